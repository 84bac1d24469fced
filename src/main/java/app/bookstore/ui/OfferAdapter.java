/*
 * Shows offer thumbnails in a RecyclerView from HashMap items keyed "thumbnail_image" and
 * "app_url". Position 0 is hidden. Every other row loads its thumbnail with Glide behind an
 * animated placeholder. When tapped with a network connection it opens its app_url through
 * BookStoreUtils.handleBooksUri; without one it shows the no-internet toast.
 */
package app.bookstore.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;

public class OfferAdapter extends RecyclerView.Adapter {
    private ArrayList items;
    Context context;
    Activity activity;

    public class OfferViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnailView;
        CardView cardView;

        public OfferViewHolder(View itemView) {
            super(itemView);

            this.thumbnailView = itemView.findViewById(IdRes.main_imgg);
            this.cardView = itemView.findViewById(IdRes.back_card);
        }
    }

    public OfferAdapter(Context context, ArrayList items) {
        this.items = items;
        this.context = context;
        // The context must be an Activity, or this cast throws ClassCastException. Glide loads
        // with the application context taken from it.
        this.activity = (Activity) context;
    }

    @Override
    public OfferViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View slideMenuView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.brinoria_book_store_offer_list_item, parent, false);
        return new OfferViewHolder(slideMenuView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        OfferViewHolder offerViewHolder = (OfferViewHolder) holder;
        int listPosition = position;
        bindOffer(offerViewHolder, listPosition);
    }

    /**
     * One view type per position keeps the invisible holder made for position 0 from being rebound
     * at another position, where it would stay hidden.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindOffer(OfferViewHolder holder, int listPosition) {
        // For n items, n - 1 cards appear; a one-item list shows nothing visible.
        if (listPosition > 0) {
            ImageView imageView = new ImageView(context);
            imageView.setImageResource(BookStoreDrawables.brinoria_book_store_loading_slider);
            AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
            animation.start();

            // Glide is bound to the application context, so the load is not tied to the activity's
            // lifecycle.
            com.bumptech.glide.Glide.with(activity.getApplicationContext()).load("" + ((HashMap) items.get(listPosition)).get("thumbnail_image").toString()).placeholder(animation).error(animation).into(holder.thumbnailView);

            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BookStoreUtils.isNetworkAvailable(context)) {
                        BookStoreUtils.handleBooksUri(context, "" + ((HashMap) items.get(listPosition)).get("app_url").toString());
                    } else {
                        BookStoreUtils.showToast(context, Messages.noInternet);
                    }
                }
            });
        } else {
            // The first entry is not shown.
            holder.cardView.setVisibility(View.INVISIBLE);
        }
    }
}
