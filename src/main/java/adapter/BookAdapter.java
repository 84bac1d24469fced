package adapter;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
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
import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

import brinoria.book.store.library.activity.BrinoriaBookStore_Cart_list;
import brinoria.book.store.library.activity.BrinoriaBookStore_Main_num_reg;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The book grid of the store's list tabs: each book with its wishlist heart (guests' in fav_table,
 * a signed-in user's on the server) and cart icon (adding needs an account).
 */
public class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookHolder> {

    /** Told when the cart count has changed. */
    public interface CartListener {
        void onCartChanged();
    }

    final Context context;
    final ArrayList items;
    final CartListener cartListener;
    final PrefsHelper prefs = new PrefsHelper();

    public BookAdapter(Context context, ArrayList items, CartListener cartListener) {
        this.context = context;
        this.items = items;
        this.cartListener = cartListener;
    }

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
        holder.price.setText("\u20B9" + book.get("discount_am"));
        Glide.with(context).load(book.get("thumbnail_image"))
                .placeholder(BookStoreDrawables.brinoria_book_store_loading_slider).into(holder.image);
        holder.wishImage.setImageResource("1".equals(book.get("wishlist"))
                ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
        holder.cartImage.setImageResource("1".equals(book.get("in_cart"))
                ? BookStoreDrawables.brinoria_book_store_shopping_cart_checkout : BookStoreDrawables.brinoria_book_store_cart_icon);
        holder.itemView.setOnClickListener(v -> {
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
        return prefs.getString(context, "books_reg_status").equals("Registration complete");
    }

    void toggleWish(BookHolder holder, int position) {
        HashMap<String, String> book = row(position);
        int adding = "1".equals(book.get("wishlist")) ? 0 : 1;
        if (!signedIn()) {
            SQLiteDatabase database = context.openOrCreateDatabase("fav_db", Context.MODE_PRIVATE, null);
            if (adding == 1) {
                database.execSQL("insert into fav_table(bookid) values(?)", new Object[]{book.get("bookid")});
            } else {
                database.execSQL("delete from fav_table where bookid = ?", new Object[]{book.get("bookid")});
            }
            showWish(holder, book, adding);
        } else if (!BookStoreUtils.isNetworkAvailable(context)) {
            BookStoreUtils.showToast(context, Messages.noInternet);
        } else {
            send(adding == 1 ? "add_wishlist" : "remove_wishlist", book.get("bookid"), reply -> {
                String status = new JSONArray(reply).getJSONObject(0).getString("status").trim();
                if (!status.equals("exist") && !status.equals("new")) {
                    return false;
                }
                showWish(holder, book, adding);
                BookStoreUtils.refreshRequired = true;
                return true;
            });
        }
    }

    private void showWish(BookHolder holder, HashMap<String, String> book, int adding) {
        book.put("wishlist", "" + adding);
        holder.wishImage.setImageResource(adding == 1
                ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
        BookStoreUtils.showToast(context, adding == 1 ? Messages.wishlistAdded : Messages.wishlistRemoved);
    }

    void addToCart(BookHolder holder, int position) {
        HashMap<String, String> book = row(position);
        if ("1".equals(book.get("in_cart"))) {
            context.startActivity(new Intent(context, BrinoriaBookStore_Cart_list.class));
        } else if (!signedIn()) {
            Intent intent = new Intent(context, BrinoriaBookStore_Main_num_reg.class);
            intent.putExtra("action", "add_to_cart");
            intent.putExtra("book_id", book.get("bookid"));
            context.startActivity(intent);
        } else if (!BookStoreUtils.isNetworkAvailable(context)) {
            BookStoreUtils.showToast(context, Messages.noInternet);
        } else {
            send("add_to_cart", book.get("bookid"), reply -> {
                if (!reply.contains(Messages.statusSuccess)) {
                    return false;
                }
                prefs.putString(context, "global_cart_count", new JSONArray(reply).getJSONObject(0).getString("cart_count"));
                book.put("in_cart", "1");
                holder.cartImage.setImageResource(BookStoreDrawables.brinoria_book_store_shopping_cart_checkout);
                BookStoreUtils.refreshRequired = true;
                cartListener.onCartChanged();
                BookStoreUtils.showToast(context, Messages.cartAdded);
                return true;
            });
        }
    }

    interface Reply {
        boolean apply(String reply) throws JSONException;
    }

    /** Posts the action; on the main thread, a reply the step doesn't accept shows an error. */
    private void send(String action, String bookId, Reply step) {
        BookStoreUtils.createProgressDialog(context, Messages.loadingMessage, false).show();
        String userId = prefs.getString(context, "books_user_id");
        Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            String reply = null;
            try {
                reply = new ApiClient().post(BookStoreUtils.dataUrl, new JSONObject()
                        .put("action", action).put("user_id", userId).put("bookid", bookId));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String result = reply;
            main.post(() -> {
                boolean done = false;
                try {
                    done = result != null && step.apply(result);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (!done) {
                    BookStoreUtils.showToast(context, Messages.genericError);
                }
                BookStoreUtils.progressDialog.dismiss();
            });
        }).start();
    }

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
