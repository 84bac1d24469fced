package brinoria.diya_library.anim_wishlist;

/** Told when a LikeButton is tapped to liked or back to unliked. */
public interface OnLikeListener {
    void liked(LikeButton likeButton);

    void unLiked(LikeButton likeButton);
}
