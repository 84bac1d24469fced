/*
 * Shows the wishlist and lets each row be removed or added to the cart. For a guest, the book ids
 * are read from the local fav_table and sent to the server to get book details; for a signed-in
 * user, the server builds the list from the user id. load() chooses the request body and its
 * handler with signedIn(), a background thread posts the request, and a main-looper handler passes
 * the reply to a task on the UI thread. Signed-in row actions follow the same reply-then-handler
 * pattern. The database stays open from onCreate until onDestroy.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.bookstore.ui.BookStoreActivity;
import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The wishlist: a guest's is the book ids in fav_table (looked up on the server), a signed-in
 * user's is kept on the server. Each row can be removed or added to the cart.
 */
public class BrinoriaBookStore_Wish_list extends AppCompatActivity {

    /**
     * The same list object is handed to the adapter, so clearing or removing here changes what the
     * adapter shows.
     */
    ArrayList<HashMap<String, String>> wishItems = new ArrayList<>();
    WishListAdapter wishAdapter;
    View listView;
    View loadingView;
    AnimationDrawable loader;
    View refreshButton;
    TextView emptyText, cartCountText;
    String logTag = "dragon_test";
    String logPrefix = "Wish_list Exception : ";
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Opened in onCreate and closed in onDestroy; guest loads and guest removals both go through
     * this one connection.
     */
    SQLiteDatabase database;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_whish_list_item);
        Toolbar toolbar = findViewById(IdRes.app_bar);
        toolbar.setTitle("My wishlist");
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());
        database = openOrCreateDatabase("fav_db", MODE_PRIVATE, null);
        // Creating the table when it is missing lets a first run read an empty fav_table instead
        // of failing on the query.
        database.execSQL("create table if not exists fav_table(id integer primary key autoincrement,bookid text)");
        RecyclerView list = findViewById(IdRes.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        wishAdapter = new WishListAdapter(this, wishItems);
        list.setAdapter(wishAdapter);
        listView = list;
        loadingView = findViewById(IdRes.progress_lay);
        loader = (AnimationDrawable) ((ImageView) findViewById(IdRes.img_loading)).getDrawable();
        refreshButton = findViewById(IdRes.retry_but);
        emptyText = findViewById(IdRes.empty_txttt);
        cartCountText = findViewById(IdRes.cart_count);
        // The cart area opens the cart, and the retry button reruns load().
        findViewById(IdRes.cart_lay).setOnClickListener(v -> openCart());
        refreshButton.setOnClickListener(v -> load());
        refreshCartCount();
        load();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Another screen sets this shared flag when data changes. It is cleared before reloading,
        // so one change causes one reload when the user comes back to this screen.
        if (BookStoreUtils.dataChanged) {
            BookStoreUtils.dataChanged = false;
            load();
        }
    }

    @Override
    protected void onDestroy() {
        if (database != null) {
            database.close();
        }
        super.onDestroy();
    }

    /**
     * Signed in means the saved registration status equals exactly "Registration complete"; any
     * other value is treated as a guest.
     */
    boolean signedIn() {
        return prefs.getString(this, "books_reg_status").equals("Registration complete");
    }

    void load() {
        // Hides the empty message and the retry button before each attempt.
        showEmptyState(false);
        if (!BookStoreUtils.isNetworkAvailable(this)) {
            // Returns before clearing, so rows already shown stay on screen and the retry button
            // is offered.
            showNoInternet(true);
            return;
        }
        wishItems.clear();
        wishAdapter.notifyDataSetChanged();
        // Disabled so it cannot start a second request while this one runs.
        refreshButton.setEnabled(false);
        loadingView.setVisibility(View.VISIBLE);
        loader.start();
        final String[] response = new String[1];
        JSONObject body = new JSONObject();
        Handler handler;
        // The signed-in check decides both the body and which handler reads the reply, since the
        // two replies are handled by different tasks.
        try {
            if (signedIn()) {
                body.put("action", "wishlist");
                body.put("user_id", prefs.getString(this, "books_user_id"));
                handler = new AfterLoginLoader(this, response);
            } else {
                StringBuilder ids = new StringBuilder();
                // try-with-resources closes the cursor even if reading a row fails.
                try (Cursor cursor = database.rawQuery("select bookid from fav_table", null)) {
                    while (cursor.moveToNext()) {
                        // Ids are joined with commas and no trailing comma: rows 12, 7 and 30 give
                        // "12,7,30", and an empty table gives an empty string.
                        ids.append(ids.length() == 0 ? "" : ",").append(cursor.getString(0));
                    }
                }
                body.put("action", "wishlist_before_login");
                body.put("bookidlist", ids.toString());
                handler = new BeforeLoginLoader(this, response);
            }
        } catch (JSONException e) {
            // A JSONException is rethrown unchecked, so no request goes out with a half-built
            // body.
            throw new IllegalStateException(e);
        }
        post(body, response, handler);
    }

    /**
     * The worker stores the reply in response[0] before it signals the handler, so the handler's
     * task sees the written value.
     */
    static void post(JSONObject body, String[] response, Handler handler) {
        new Thread(() -> {
            response[0] = new ApiClient().post(BookStoreUtils.dataUrl, body);
            handler.sendEmptyMessage(0);
        }).start();
    }

    void showEmptyState(boolean show) {
        // Every call also hides the retry button; only showNoInternet can show it.
        emptyText.setText(Messages.emptyWishlist);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
        refreshButton.setVisibility(View.GONE);
    }

    void showNoInternet(boolean show) {
        emptyText.setText(Messages.noInternet);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
        refreshButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows pref "global_cart_count" on the cart badge. */
    void refreshCartCount() {
        String count = prefs.getString(this, "global_cart_count");
        cartCountText.setText(count);
        // The badge hides for an empty count or "0": "3" is shown, "0" is not.
        cartCountText.setVisibility(count.isEmpty() || count.equals("0") ? View.GONE : View.VISIBLE);
    }

    void openCart() {
        startActivity(new Intent(this, BrinoriaBookStore_Cart_list.class));
    }

    static class AfterLoginLoader extends Handler {
        final BrinoriaBookStore_Wish_list activity;
        final String[] response;

        AfterLoginLoader(BrinoriaBookStore_Wish_list activity, String[] response) {
            // Bound to the main looper, so the message is handled on the UI thread whichever
            // thread sends it, and runOnUiThread then runs the task at once.
            super(Looper.getMainLooper());
            this.activity = activity;
            this.response = response;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.runOnUiThread(new WishLoadAfterLoginTask(this));
        }
    }

    /**
     * Same pattern as AfterLoginLoader, but the reply goes to the guest task.
     */
    static class BeforeLoginLoader extends Handler {
        final BrinoriaBookStore_Wish_list activity;
        final String[] response;

        BeforeLoginLoader(BrinoriaBookStore_Wish_list activity, String[] response) {
            super(Looper.getMainLooper());
            this.activity = activity;
            this.response = response;
        }

        @Override
        public void handleMessage(Message msg) {
            activity.runOnUiThread(new WishLoadBeforeLoginTask(this));
        }
    }

    static class WishListAdapter extends RecyclerView.Adapter<WishListAdapter.WishHolder> {
        final BrinoriaBookStore_Wish_list activity;
        final ArrayList<HashMap<String, String>> items;

        WishListAdapter(BrinoriaBookStore_Wish_list activity, ArrayList<HashMap<String, String>> items) {
            this.activity = activity;
            this.items = items;
        }

        @NonNull
        @Override
        public WishHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new WishHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.brinoria_book_store_whish_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull WishHolder holder, int position) {
            HashMap<String, String> book = items.get(position);
            holder.titleView.setText(book.get("title"));
            holder.priceView.setText("\u20B9 " + book.get("discount_am"));
            // Only the exact value "1" in in_cart marks the book as already in the cart; any other
            // or missing value shows ADD TO CART.
            holder.cartButton.setText("1".equals(book.get("in_cart")) ? "GO TO CART" : "ADD TO CART");
            // Glide shows the loading drawable until the thumbnail loads into this row's image.
            Glide.with(activity).load(book.get("thumbnail_image"))
                    .placeholder(BookStoreDrawables.brinoria_book_store_loading_slider).into(holder.imageView);
            holder.itemView.setOnClickListener(v -> {
                // The row is looked up by its position at tap time, and its title is saved to the
                // books_title pref before its app_url is handled.
                HashMap<String, String> tapped = items.get(holder.getAdapterPosition());
                activity.prefs.putString(activity, "books_title", tapped.get("title"));
                BookStoreUtils.handleBooksUri(activity, tapped.get("app_url"));
            });
            // Both actions also take the position at tap time, not the one bound here.
            holder.removeView.setOnClickListener(v -> remove(holder.getAdapterPosition()));
            holder.cartButton.setOnClickListener(v -> addToCart(holder, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /** A guest's book leaves fav_table; a signed-in user's leaves the server's list. */
        void remove(int position) {
            String bookId = items.get(position).get("bookid");
            if (!activity.signedIn()) {
                // The id is bound as a parameter, and every fav_table row with that bookid is
                // deleted, duplicates included.
                activity.database.execSQL("delete from fav_table where bookid = ?", new Object[]{bookId});
                items.remove(position);
                // notifyDataSetChanged redraws every row, so later rows pick up their shifted
                // positions.
                notifyDataSetChanged();
                BookStoreUtils.showToast(activity, Messages.wishlistRemoved);
                // Removing the last book switches the screen to the empty message.
                if (items.isEmpty()) {
                    activity.showEmptyState(true);
                }
            } else if (!BookStoreUtils.isNetworkAvailable(activity)) {
                BookStoreUtils.showToast(activity, Messages.noInternet);
            } else {
                // send is given a factory that wraps its String[] reply, together with this row's
                // position, in a RemoveWishRequest handler.
                new BookStoreActivity(activity, null).send("remove_wishlist", bookId,
                        response -> new RemoveWishRequest(this, response, position));
            }
        }

        /** A book already in the cart opens the cart; adding needs an account. */
        void addToCart(WishHolder holder, int position) {
            HashMap<String, String> book = items.get(position);
            // The in_cart check comes first, so even a guest's row marked in the cart goes
            // straight to the cart.
            if ("1".equals(book.get("in_cart"))) {
                activity.openCart();
            } else if (!activity.signedIn()) {
                // A guest is sent to registration with the pending action and the book id as
                // extras.
                Intent intent = new Intent(activity, BrinoriaBookStore_Main_num_reg.class);
                intent.putExtra("action", "add_to_cart");
                intent.putExtra("book_id", book.get("bookid"));
                activity.startActivity(intent);
            } else if (!BookStoreUtils.isNetworkAvailable(activity)) {
                BookStoreUtils.showToast(activity, Messages.noInternet);
            } else {
                // The factory wraps send's String[] reply, together with this row's position and
                // holder, in an AddToCartRequest handler.
                new BookStoreActivity(activity, null).send("add_to_cart", book.get("bookid"),
                        response -> new AddToCartRequest(this, response, position, holder));
            }
        }

        /**
         * A main-looper handler that carries the reply, adapter, position and holder to a task run
         * on the UI thread.
         */
        static class AddToCartRequest extends Handler {
            final String[] response;
            final WishListAdapter owner;
            final int position;
            final WishHolder holder;

            AddToCartRequest(WishListAdapter owner, String[] response, int position, WishHolder holder) {
                super(Looper.getMainLooper());
                this.response = response;
                this.owner = owner;
                this.position = position;
                this.holder = holder;
            }

            @Override
            public void handleMessage(Message msg) {
                owner.activity.runOnUiThread(new WishAddToCartTask(this));
            }
        }

        /**
         * Carries the reply and position of a signed-in removal to its UI-thread task.
         */
        static class RemoveWishRequest extends Handler {
            final String[] response;
            final WishListAdapter owner;
            final int position;

            RemoveWishRequest(WishListAdapter owner, String[] response, int position) {
                super(Looper.getMainLooper());
                this.response = response;
                this.owner = owner;
                this.position = position;
            }

            @Override
            public void handleMessage(Message msg) {
                owner.activity.runOnUiThread(new RemoveWishTask(this));
            }
        }

        /**
         * Looks up the row's views once, so binding only sets text, images and listeners.
         */
        static class WishHolder extends RecyclerView.ViewHolder {
            final TextView titleView, priceView, cartButton;
            final ImageView imageView, removeView;

            WishHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(IdRes.title_txt);
                priceView = itemView.findViewById(IdRes.amount_txt);
                cartButton = itemView.findViewById(IdRes.cart_but);
                imageView = itemView.findViewById(IdRes.main_imgg);
                removeView = itemView.findViewById(IdRes.wish_img);
            }
        }
    }
}
