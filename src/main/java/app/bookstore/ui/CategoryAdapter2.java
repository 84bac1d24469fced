/*
 * Shows categories as coloured cards with a name button in a RecyclerView. Each list item is a
 * HashMap whose "color", "cname" and "app_url" entries set the card colour, the label and the
 * place a tap opens. When the network is available, tapping the button saves the name under
 * "books_title" through PrefsHelper and hands the URL to BookStoreUtils.handleBooksUri. Offline,
 * it shows a toast instead.
 */
package app.bookstore.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.util.BookStoreUtils;
import app.util.Messages;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryAdapter2 extends RecyclerView.Adapter {
    private ArrayList items;
    String categoryName;
    Context context;
    PrefsHelper bookHelper = new PrefsHelper();

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        Button nameButton;
        CardView cardView;

        public CategoryViewHolder(View itemView) {
            super(itemView);
            this.cardView = itemView.findViewById(IdRes.cat_cardd);
            this.nameButton = itemView.findViewById(IdRes.cat_but);
        }
    }

    public CategoryAdapter2(Context context, String categoryName,ArrayList items) {
        this.items = items;
        this.context = context;
        this.categoryName = categoryName;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.brinoria_book_store_cate_list_item, parent, false);
        return new CategoryViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryViewHolder categoryHolder = (CategoryViewHolder)holder;
        int listPosition = position;
        bindCategory(categoryHolder, listPosition);
    }

    /**
     * Returns the position itself, so every row has its own view type and a holder is only rebound
     * at the position it was created for.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindCategory(CategoryViewHolder holder, int listPosition) {
        CardView cardView = holder.cardView;
        // Color.parseColor accepts a string such as "#FF5722" and throws IllegalArgumentException
        // on anything it cannot parse. A missing "color" key throws on toString.
        cardView.setCardBackgroundColor(Color.parseColor("" + ((HashMap) items.get(listPosition)).get("color").toString()));

        Button nameButton = holder.nameButton;
        nameButton.setText("" + ((HashMap) items.get(listPosition)).get("cname").toString());

        nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BookStoreUtils.isNetworkAvailable(context)) {
                    // Stored before handleBooksUri is called, so the saved title is already in
                    // place when navigation starts.
                    bookHelper.putString(context, "books_title", "" + ((HashMap) items.get(listPosition)).get("cname").toString());
                    BookStoreUtils.handleBooksUri(context, "" + ((HashMap) items.get(listPosition)).get("app_url").toString());
                } else {
                    BookStoreUtils.showToast(context, Messages.noInternet);
                }
            }
        });
    }
}
