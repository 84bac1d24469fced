/*
 * Lists categories in a RecyclerView, one row per HashMap item keyed "cname" and "app_url", each
 * row with a name button, an icon and a card. The button, the card and the icon carry the same
 * click handler. With a network connection it saves the category name under "books_title" and
 * passes the item's app_url to BookStoreUtils.handleBooksUri. Without one it shows the no-internet
 * toast. No card colour is set here.
 */
package app.bookstore.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.util.BookStoreUtils;
import app.util.Messages;
import app.notify.PrefsHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class CategoryListAdapter extends RecyclerView.Adapter {

    /**
     * Each entry must be a HashMap with non-null "cname" and "app_url" values, since toString is
     * called on them at bind and click time.
     */
    private ArrayList items;
    String categoryName;
    Context context;
    PrefsHelper bookHelper = new PrefsHelper();

    public class CategoryListViewHolder extends RecyclerView.ViewHolder {
        Button nameButton;
        ImageView iconView;
        CardView cardView;

        public CategoryListViewHolder(View itemView) {
            super(itemView);

            this.nameButton = itemView.findViewById(IdRes.cat_but);
            this.iconView = itemView.findViewById(IdRes.iconn);
            this.cardView = itemView.findViewById(IdRes.cat_cardd);
        }
    }

    public CategoryListAdapter(Context context, String categoryName, ArrayList items) {
        this.items = items;
        this.context = context;
        this.categoryName = categoryName;
    }

    @Override
    public CategoryListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.brinoria_book_store_cate_list_item1, parent, false);
        return new CategoryListViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        CategoryListViewHolder categoryHolder = (CategoryListViewHolder)holder;
        int listPosition = position;
        bindCategoryItem(categoryHolder, listPosition);
    }

    /**
     * Each position is its own view type, so holders are not shared between rows.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void bindCategoryItem(CategoryListViewHolder holder, int listPosition) {
        Button nameButton = holder.nameButton;
        // A missing "cname" key throws NullPointerException during binding.
        nameButton.setText("" + ((HashMap) items.get(listPosition)).get("cname").toString());
        nameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs at click time, so a row bound while online still shows
                // the no-internet toast if the connection is lost later.
                if (BookStoreUtils.isNetworkAvailable(context)) {
                    bookHelper.putString(context, "books_title", "" + ((HashMap) items.get(listPosition)).get("cname").toString());
                    BookStoreUtils.handleBooksUri(context, "" + ((HashMap) items.get(listPosition)).get("app_url").toString());
                } else {
                    BookStoreUtils.showToast(context, Messages.noInternet);
                }
            }
        });

        // Gives the whole card the same action as the button, so taps outside the label also open
        // the category.
        holder.cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BookStoreUtils.isNetworkAvailable(context)) {
                    bookHelper.putString(context, "books_title", "" + ((HashMap) items.get(listPosition)).get("cname").toString());
                    BookStoreUtils.handleBooksUri(context, "" + ((HashMap) items.get(listPosition)).get("app_url").toString());
                } else {
                    BookStoreUtils.showToast(context, Messages.noInternet);
                }
            }
        });

        // The icon gets the same handler too; all three use the listPosition captured when the row
        // was bound.
        holder.iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (BookStoreUtils.isNetworkAvailable(context)) {
                    bookHelper.putString(context, "books_title", "" + ((HashMap) items.get(listPosition)).get("cname").toString());
                    BookStoreUtils.handleBooksUri(context, "" + ((HashMap) items.get(listPosition)).get("app_url").toString());
                } else {
                    BookStoreUtils.showToast(context, Messages.noInternet);
                }
            }
        });
    }
}
