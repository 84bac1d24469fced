/*
 * Lists the store's categories, one button per category, with an arrow that shows whether the
 * category opens its books directly or leads to a sub-category list. A tap on the button, the icon
 * or the card runs the same listener: offline it only shows a toast, otherwise it stores the
 * category name and either follows the category's app_url or stores its raw sub_cat text and opens
 * BrinoriaBookStore_Subcat_List.
 */
package app.bookstore.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

import brinoria.book.store.library.activity.BrinoriaBookStore_Subcat_List;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The categories tab: a category without sub-categories opens its books' link; one with them
 * stores them (pref "subcat") with its name (pref "books_title") and opens the sub-category list.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.CategoryHolder> {

    final Context context;
    /**
     * Each element is a map holding "cname", "sub_cat" and "app_url"; a missing cname or sub_cat
     * makes toString throw NullPointerException during bind.
     */
    final ArrayList items;
    final PrefsHelper prefs = new PrefsHelper();

    public CategoryAdapter(Context context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @NonNull
    @Override
    public CategoryHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CategoryHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.brinoria_book_store_cate_list_item1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryHolder holder, int position) {
        HashMap category = (HashMap) items.get(position);
        // A category counts as a leaf when its sub_cat text contains Messages.subCatFlag; that one
        // test picks both the arrow icon and what a tap does.
        boolean leaf = category.get("sub_cat").toString().contains(Messages.subCatFlag);
        holder.button.setText(category.get("cname").toString());
        holder.icon.setImageResource(leaf ? BookStoreDrawables.brinoria_book_store_leftt_arrow_icon
                : BookStoreDrawables.brinoria_book_store_down_arrow_icon);
        // One listener serves the button, icon and card, so a tap on any part of the cell acts the
        // same way.
        View.OnClickListener open = v -> {
            // When offline, nothing is stored and no screen opens.
            if (!BookStoreUtils.isNetworkAvailable(context)) {
                BookStoreUtils.showToast(context, Messages.noInternet);
                return;
            }
            // The name is stored before branching, so it is set on both paths.
            prefs.putString(context, "books_title", category.get("cname").toString());
            if (leaf) {
                BookStoreUtils.handleBooksUri(context, category.get("app_url").toString());
            } else {
                // The sub_cat value is stored unparsed, as text, under "subcat".
                prefs.putString(context, "subcat", category.get("sub_cat").toString());
                context.startActivity(new Intent(context, BrinoriaBookStore_Subcat_List.class));
            }
        };
        holder.button.setOnClickListener(open);
        holder.icon.setOnClickListener(open);
        holder.card.setOnClickListener(open);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Finds its three views once per inflated cell.
     */
    static class CategoryHolder extends RecyclerView.ViewHolder {
        final Button button;
        final ImageView icon;
        final View card;

        CategoryHolder(View itemView) {
            super(itemView);
            button = itemView.findViewById(IdRes.cat_but);
            icon = itemView.findViewById(IdRes.iconn);
            card = itemView.findViewById(IdRes.cat_cardd);
        }
    }
}
