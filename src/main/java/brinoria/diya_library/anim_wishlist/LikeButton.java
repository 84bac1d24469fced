/*
 * An image view that switches between two drawables on each tap and reports the new state to an
 * optional listener. setLiked, setLikeDrawableRes and setUnlikeDrawableRes each redraw through
 * show(), so they can be called in any order.
 */
package brinoria.diya_library.anim_wishlist;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A heart button: it starts unliked and shows the unlike drawable; a tap turns it liked (the like
 * drawable) or back, and tells its listener.
 */
public class LikeButton extends AppCompatImageView {

    private int likeDrawableRes;
    private int unlikeDrawableRes;
    private boolean liked;
    private OnLikeListener onLikeListener;

    public LikeButton(Context context) {
        this(context, null);
    }

    public LikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // The state flips first, so the listener already sees isLiked() return the new value.
        setOnClickListener(v -> {
            setLiked(!liked);
            if (onLikeListener != null) {
                if (liked) {
                    onLikeListener.liked(this);
                } else {
                    onLikeListener.unLiked(this);
                }
            }
        });
    }

    public void setLikeDrawableRes(int resId) {
        likeDrawableRes = resId;
        show();
    }

    public void setUnlikeDrawableRes(int resId) {
        unlikeDrawableRes = resId;
        show();
    }

    public void setOnLikeListener(OnLikeListener listener) {
        onLikeListener = listener;
    }

    public boolean isLiked() {
        return liked;
    }

    /**
     * Only taps notify the listener; setting the state from code just redraws.
     */
    public void setLiked(boolean liked) {
        this.liked = liked;
        show();
    }

    private void show() {
        int res = liked ? likeDrawableRes : unlikeDrawableRes;
        // A resource of 0 means none has been set yet, so the current image is kept.
        if (res != 0) {
            setImageResource(res);
        }
    }
}
