/*
 * Binds each book map into a grid cell with its title, discounted price, thumbnail, wishlist heart
 * and cart icon, and handles three taps. A cell tap stores the title under "books_title" and
 * follows the book's app_url. The heart flips the "wishlist" flag: for guests in the local
 * fav_table, and for signed-in users on the server through BookStoreActivity.addOrRemoveWish. The
 * cart icon opens the cart list, sends guests to registration, or posts add_to_cart and flips the
 * icon once the server has answered. Each handler writes the new flag back into the row map, so a
 * later rebind shows the same state.
 */
package adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.bookstore.ui.BookStoreActivity;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

import brinoria.book.store.library.activity.BrinoriaBookStore_Cart_list;
import brinoria.book.store.library.activity.BrinoriaBookStore_Main_num_reg;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The book grid of the store's list tabs: each book with its wishlist heart (guests' in fav_table,
 * a signed-in user's on the server) and cart icon (adding needs an account).
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookHolder> {

    /** Told when the cart count has changed. */
    public interface CartListener {
        /**
         * Called from addToCart's success callback, after the row's in_cart is set to "1" and
         * refreshRequired is raised.
         */
        void onCartChanged();
    }

    final Context context;
    /**
     * Elements must be HashMap<String, String>, since row() casts them; the maps belong to the
     * owner's list, so the puts made here change the caller's data too.
     */
    final ArrayList items;
    final CartListener cartListener;
    final PrefsHelper prefs = new PrefsHelper();

    public BookAdapter(Context context, ArrayList items, CartListener cartListener) {
        this.context = context;
        this.items = items;
        this.cartListener = cartListener;
    }

    /**
     * Unchecked cast of the raw list element; an element of another type throws ClassCastException
     * at bind or tap time.
     */
    @SuppressWarnings("unchecked")
    HashMap<String, String> row(int position) {
        return (HashMap<String, String>) items.get(position);
    }

    @NonNull
    @Override
    public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BookHolder(LayoutInflater.from(parent.getContext())
                .inflate(LayoutIds.brinoria_book_store_module_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BookHolder holder, int position) {
        HashMap<String, String> book = row(position);
        holder.title.setText(book.get("title"));
        // String concatenation turns a missing discount_am into the text "₹null" rather than
        // failing.
        holder.price.setText("\u20B9" + book.get("discount_am"));
        Glide.with(context).load(book.get("thumbnail_image"))
                .placeholder(BookStoreDrawables.brinoria_book_store_loading_slider).into(holder.image);
        // Only the exact string "1" counts as set, and "1".equals(...) tolerates a missing key, so
        // a book with no "wishlist" entry shows the empty heart.
        holder.wishImage.setImageResource("1".equals(book.get("wishlist"))
                ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
        holder.cartImage.setImageResource("1".equals(book.get("in_cart"))
                ? BookStoreDrawables.brinoria_book_store_shopping_cart_checkout : BookStoreDrawables.brinoria_book_store_cart_icon);
        holder.itemView.setOnClickListener(v -> {
            // The position is read at tap time rather than captured at bind, because the holder
            // may since have been rebound or the list may have shifted.
            HashMap<String, String> tapped = row(holder.getAdapterPosition());
            prefs.putString(context, "books_title", tapped.get("title"));
            BookStoreUtils.handleBooksUri(context, tapped.get("app_url"));
        });
        holder.wishImage.setOnClickListener(v -> toggleWish(holder, holder.getAdapterPosition()));
        holder.cartImage.setOnClickListener(v -> addToCart(holder, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    boolean signedIn() {
        // Only the exact stored status "Registration complete" counts as signed in; any other
        // value takes the guest paths in toggleWish and addToCart.
        return prefs.getString(context, "books_reg_status").equals("Registration complete");
    }

    void toggleWish(BookHolder holder, int position) {
        HashMap<String, String> book = row(position);
        // The target is the opposite of the current flag: "1" gives 0 (remove), and anything else,
        // including a missing key, gives 1 (add).
        int adding = "1".equals(book.get("wishlist")) ? 0 : 1;
        if (!signedIn()) {
            // Guest path: fav_db is opened for this one write and closed straight after; fav_table
            // itself is created in BookListActivity.onCreateView.
            SQLiteDatabase database = context.openOrCreateDatabase("fav_db", Context.MODE_PRIVATE, null);
            if (adding == 1) {
                // The id is passed as a bind argument; bookid is not unique in fav_table, so the
                // delete below removes every row holding that id.
                database.execSQL("insert into fav_table(bookid) values(?)", new Object[]{book.get("bookid")});
            } else {
                database.execSQL("delete from fav_table where bookid = ?", new Object[]{book.get("bookid")});
            }
            database.close();
            // The local write has already happened here, so the row and the toast can be updated
            // at once.
            showWish(holder, book, adding);
        } else if (!BookStoreUtils.isNetworkAvailable(context)) {
            // A signed-in user who is offline gets only a toast; neither the map nor the icon
            // changes.
            BookStoreUtils.showToast(context, Messages.noInternet);
        } else {
            // The row shows the change at once; the reply's toast tells whether the server took it.
            book.put("wishlist", "" + adding);
            holder.wishImage.setImageResource(adding == 1
                    ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
            BookStoreUtils.refreshRequired = true;
            // The cast needs the adapter's context to be an Activity, or it throws
            // ClassCastException; no MenuListener is passed, so nothing is told when the reply
            // arrives.
            new BookStoreActivity((Activity) context, null).addOrRemoveWish(book.get("bookid"), adding);
        }
    }

    /**
     * Used only on the guest path, after the fav_table write.
     */
    private void showWish(BookHolder holder, HashMap<String, String> book, int adding) {
        book.put("wishlist", "" + adding);
        holder.wishImage.setImageResource(adding == 1
                ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
        BookStoreUtils.showToast(context, adding == 1 ? Messages.wishlistAdded : Messages.wishlistRemoved);
    }

    void addToCart(BookHolder holder, int position) {
        HashMap<String, String> book = row(position);
        // A book already in the cart opens the cart list instead of being added again.
        if ("1".equals(book.get("in_cart"))) {
            context.startActivity(new Intent(context, BrinoriaBookStore_Cart_list.class));
        } else if (!signedIn()) {
            // Guests go to registration, with action "add_to_cart" and book_id extras naming this
            // book.
            Intent intent = new Intent(context, BrinoriaBookStore_Main_num_reg.class);
            intent.putExtra("action", "add_to_cart");
            intent.putExtra("book_id", book.get("bookid"));
            context.startActivity(intent);
        } else if (!BookStoreUtils.isNetworkAvailable(context)) {
            BookStoreUtils.showToast(context, Messages.noInternet);
        } else {
            // This lambda is the MenuListener, so the map, the icon and the badge change only when
            // the server's reply has been handled, unlike the wishlist path, which changes the row
            // first.
            new BookStoreActivity((Activity) context, () -> {
                book.put("in_cart", "1");
                holder.cartImage.setImageResource(BookStoreDrawables.brinoria_book_store_shopping_cart_checkout);
                BookStoreUtils.refreshRequired = true;
                cartListener.onCartChanged();
            }).addToCart(book.get("bookid"));
        }
    }

    /**
     * Looks its five views up once per inflated cell, so binding only sets their contents.
     */
    static class BookHolder extends RecyclerView.ViewHolder {
        final ImageView wishImage, cartImage, image;
        final TextView title, price;

        BookHolder(View itemView) {
            super(itemView);
            wishImage = itemView.findViewById(IdRes.wish_img);
            cartImage = itemView.findViewById(IdRes.cart_img);
            image = itemView.findViewById(IdRes.main_imgg);
            title = itemView.findViewById(IdRes.title_txt);
            price = itemView.findViewById(IdRes.discount_am);
        }
    }
}
