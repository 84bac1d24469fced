/*
 * Shows book cover images in a RecyclerView, one row per HashMap in items, read through the keys
 * purl, pname and app_url. onCreateViewHolder inflates the row layout, and onBindViewHolder hands
 * each holder to loadBook, which loads the cover with Glide behind an animated placeholder and
 * sets the click handler. A click while online stores the title under books_title through
 * PrefsHelper and opens app_url through BookStoreUtils; offline, it shows the no-internet toast.
 */
package app.bookstore.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.util.BookStoreUtils;
import app.util.Messages;

import com.bumptech.glide.Glide;

import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class BookListAdapter extends RecyclerView.Adapter {

    Activity activity;
    PrefsHelper helper = new PrefsHelper();
    Context context;
    String type;
    private ArrayList items;

    public BookListAdapter(Context context, String type, ArrayList items) {
        this.items = items;
        this.context = context;
        this.type = type;
        // The cast requires an Activity as the context; any other Context throws
        // ClassCastException here.
        activity = (Activity) context;
    }

    public void loadBook(ViewHolder holder, final int position) {
        // This ImageView only hosts the loading animation, so the drawable must be an animation
        // list or the cast below throws ClassCastException. The same running animation serves as
        // both the placeholder and the error image.
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(BookStoreDrawables.brinoria_book_store_loading_slider);
        AnimationDrawable animation = (AnimationDrawable) imageView.getDrawable();
        animation.start();
        // Glide is tied to the application context, so these loads are not cancelled with the
        // activity's lifecycle.
        Glide.with(activity.getApplicationContext()).load("" + ((HashMap) items.get(position)).get("purl").toString()).placeholder(animation).error(animation).into(holder.image);
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (BookStoreUtils.isNetworkAvailable(context)) {
                    helper.putString(context, "books_title", "" + ((HashMap) items.get(position)).get("pname").toString());
                    BookStoreUtils.handleBooksUri(context, "" + ((HashMap) items.get(position)).get("app_url").toString());
                } else {
                    BookStoreUtils.showToast(context, Messages.noInternet);
                }

            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.brinoria_book_store_pub_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is its own view type, so a holder is only reused for the same position.
        return position;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        loadBook((ViewHolder) holder, position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(IdRes.imgg_pub);
        }
    }
}
