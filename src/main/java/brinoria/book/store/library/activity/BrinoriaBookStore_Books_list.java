/*
 * Shows a two-column grid of books fetched page by page from BookStoreUtils.gridSingleUrl, with
 * the query string taken from pref "books_campaign", and lets the user open a book, flip its
 * wishlist heart or add it to the cart. loadBooks posts the request on a worker thread and passes
 * the reply through a one-slot results array to BrinoriaBookStore_Books_list$PageHandler, which
 * runs the page's runnable on the UI thread. The books list is shared by reference with
 * BookAdapter, so what is put into it here is what the grid draws once the adapter is notified.
 * Guests keep wishlist changes in the local fav_table, and signed-in users send them to the
 * server.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
 * A two-column grid of the books behind the link in pref "app_url" (its part after ".php?" in
 * "books_campaign"), paged by the count of books shown so far (lastId). Each row has a wishlist heart
 * and a cart icon.
 */
public class BrinoriaBookStore_Books_list extends AppCompatActivity {

    /**
     * Reads and writes this app's string prefs; each call passes the activity as its context.
     */
    PrefsHelper prefs = new PrefsHelper();
    /**
     * Opened in onCreate and closed in onDestroy; BookAdapter writes guest wishlist rows to it
     * through the activity field.
     */
    SQLiteDatabase database;
    /** Books loaded so far: the next page's last_id. */
    String lastId = "0";
    /**
     * One map per book, keyed by field names such as title, bookid, wishlist and in_cart; this
     * same list object is handed to BookAdapter.
     */
    ArrayList<HashMap<String, String>> books = new ArrayList<>();
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    /** The loader layout and its animation. */
    View progressLayout;
    AnimationDrawable progressAnimation;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    TextView cartCountText;
    String logTag = "dragon_test";
    String logPrefix = "Books_list Exception : ";
    /** 1 while a next page is on its way. */
    int loadMoreLock;
    int pastVisibleItems, visibleItemCount, totalItemCount;
    GridLayoutManager layoutManager;
    /** true while a page is loading. */
    boolean isLoading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_books_list);
        Toolbar toolbar = findViewById(IdRes.app_bar);
        // Pref "books_title" is also written by a tap on a book in this grid, which saves that
        // book's title under it.
        toolbar.setTitle(prefs.getString(this, "books_title"));
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());
        // MODE_PRIVATE keeps fav_db to this app, and the create-if-not-exists statement makes the
        // first launch and every later one behave alike.
        database = openOrCreateDatabase("fav_db", MODE_PRIVATE, null);
        // bookid has no unique rule, so repeated inserts of one bookid would each add a row.
        database.execSQL("create table if not exists fav_table(id integer primary key autoincrement,bookid text)");
        recyclerView = findViewById(IdRes.recyclerView);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps a reference to books, not a copy, so later changes to books show only
        // after a notify call.
        adapter = new BookAdapter(this, books);
        recyclerView.setAdapter(adapter);
        progressLayout = findViewById(IdRes.progress_lay);
        // The loader image's drawable must be an AnimationDrawable, or this cast throws during
        // onCreate.
        progressAnimation = (AnimationDrawable) ((ImageView) findViewById(IdRes.img_loading)).getDrawable();
        refreshLayout = findViewById(IdRes.swipe_refresh);
        emptyText = findViewById(IdRes.empty_txttt);
        cartCountText = findViewById(IdRes.cart_count);
        findViewById(IdRes.cart_lay).setOnClickListener(v -> startActivity(new Intent(this, BrinoriaBookStore_Cart_list.class)));
        refreshLayout.setOnRefreshListener(() -> {
            // The built-in spinner is hidden at once; progressLayout shows progress instead.
            refreshLayout.setRefreshing(false);
            // A pull during a load is ignored; loadBooks also disables the refresh layout while it
            // loads.
            if (!isLoading) {
                books.clear();
                adapter.notifyDataSetChanged();
                // Back to "0" so the next request starts from the first page again.
                lastId = "0";
                loadBooks();
            }
        });
        // The badge is drawn from the pref before the first page arrives.
        updateCartCount();
        loadBooks();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static and shared between screens; clearing it before the refresh means the
        // badge rereads the pref once each time the flag is raised.
        if (BookStoreUtils.cartCountRefreshRequired) {
            BookStoreUtils.cartCountRefreshRequired = false;
            updateCartCount();
        }
    }

    @Override
    protected void onDestroy() {
        // A page still loading reads the guests' wishlist from database when it arrives.
        if (database != null && !isLoading) {
            database.close();
        }
        super.onDestroy();
    }

    /** Loads the page after the lastId books shown. */
    void loadBooks() {
        // Offline, it returns before isLoading is set and before the refresh layout is disabled,
        // so a pull can try again.
        if (!BookStoreUtils.isNetworkAvailable(this)) {
            showNoInternet(true);
            // Released here, since no request goes out that could clear it.
            loadMoreLock = 0;
            return;
        }
        showNoBooks(false);
        // While this is true, the refresh listener skips reloading and onDestroy leaves the
        // database open.
        isLoading = true;
        refreshLayout.setEnabled(false);
        progressLayout.setVisibility(View.VISIBLE);
        progressAnimation.start();
        // One-slot box shared with the worker thread and the handler: the worker writes the reply,
        // and the runnable reads it after the message.
        final String[] results = new String[1];
        // Looper.myLooper() is the calling thread's looper; loadBooks is called from onCreate and
        // the refresh listener, both on the main thread, so the handler is bound there.
        final BrinoriaBookStore_Books_list$PageHandler handler = new BrinoriaBookStore_Books_list$PageHandler(this, Looper.myLooper(), results);
        // With books_campaign "cat=7" the request goes to gridSingleUrl followed by "?cat=7".
        final String url = BookStoreUtils.gridSingleUrl + "?" + prefs.getString(this, "books_campaign");
        final String userId = prefs.getString(this, "books_user_id");
        // Copied into a final local so the worker posts the lastId of this call, even if the field
        // changes before the thread runs.
        final String lastId = this.lastId;
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("user_id", userId);
                body.put("last_id", lastId);
                // The blocking post runs on this worker thread, not the UI thread. If building the
                // body throws, results[0] stays null.
                results[0] = new ApiClient().post(url, body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent on every path, including after a JSONException, so the handler always runs and
            // sees null in results[0] when the body could not be built.
            handler.sendEmptyMessage(0);
        }).start();
    }

    /** Shows or hides "no books". */
    void showNoBooks(boolean show) {
        // showNoBooks and showNoInternet share emptyText, so whichever ran last decides its text.
        emptyText.setText(Messages.noBooksFound);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows pref "global_cart_count" on the cart badge. */
    void updateCartCount() {
        String count = prefs.getString(this, "global_cart_count");
        cartCountText.setText(count);
        // Hidden for an empty pref or "0"; a value of "3" shows the badge with 3.
        cartCountText.setVisibility(count.isEmpty() || count.equals("0") ? View.GONE : View.VISIBLE);
    }

    /** Shows or hides "no internet". */
    void showNoInternet(boolean show) {
        emptyText.setText(Messages.noInternet);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    boolean signedIn() {
        // Exact, case-sensitive match; any other value, including an empty pref, counts as a
        // guest.
        return prefs.getString(this, "books_reg_status").equals("Registration complete");
    }

    /**
     * Static nested class, so it reaches the screen only through the activity field: its prefs,
     * database and signedIn.
     */
    static class BookAdapter extends RecyclerView.Adapter<BookAdapter.BookHolder> {
        final BrinoriaBookStore_Books_list activity;
        /**
         * Raw list; row() casts each element when it is read.
         */
        final ArrayList books;

        BookAdapter(BrinoriaBookStore_Books_list activity, ArrayList rows) {
            this.activity = activity;
            books = rows;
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
            // The price shown is discount_am after the rupee sign, so "199" shows as the rupee
            // sign followed by 199.
            holder.price.setText("\u20B9" + book.get("discount_am"));
            Glide.with(activity).load(book.get("thumbnail_image"))
                    .placeholder(BookStoreDrawables.brinoria_book_store_loading_slider).into(holder.image);
            // Null-safe comparison: a missing wishlist key shows the empty heart, the same as "0".
            holder.wishImage.setImageResource("1".equals(book.get("wishlist"))
                    ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
            holder.cartImage.setImageResource("1".equals(book.get("in_cart"))
                    ? BookStoreDrawables.brinoria_book_store_shopping_cart_checkout : BookStoreDrawables.brinoria_book_store_cart_icon);
            holder.itemView.setOnClickListener(v -> {
                // getAdapterPosition() is read at tap time, so the tap maps to the book now at
                // that row even after the list shifts.
                HashMap<String, String> tapped = row(holder.getAdapterPosition());
                // Saved under "books_title", the key this activity's onCreate uses for its toolbar
                // title.
                activity.prefs.putString(activity, "books_title", tapped.get("title"));
                BookStoreUtils.handleBooksUri(activity, tapped.get("app_url"));
            });
            holder.wishImage.setOnClickListener(v -> toggleWish(holder, holder.getAdapterPosition()));
            holder.cartImage.setOnClickListener(v -> addToCart(holder, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return books.size();
        }

        @SuppressWarnings("unchecked")
        HashMap<String, String> row(int position) {
            // Unchecked cast: every element must be a HashMap<String, String>, or this throws
            // ClassCastException.
            return (HashMap<String, String>) books.get(position);
        }

        /** Guests keep their wishlist in fav_table; a signed-in user's is on the server. */
        void toggleWish(BookHolder holder, int position) {
            HashMap<String, String> book = row(position);
            // 1 means add and 0 means remove, decided from the row's current flag: "1" gives 0,
            // and anything else, including a missing key, gives 1.
            int adding = "1".equals(book.get("wishlist")) ? 0 : 1;
            // The guest path is local only and needs no network.
            if (!activity.signedIn()) {
                if (adding == 1) {
                    // Bound arguments keep bookid out of the SQL text.
                    activity.database.execSQL("insert into fav_table(bookid) values(?)", new Object[]{book.get("bookid")});
                } else {
                    activity.database.execSQL("delete from fav_table where bookid = ?", new Object[]{book.get("bookid")});
                }
                // The row's map is updated too, so a rebind draws the new heart and the next tap
                // flips it back.
                book.put("wishlist", "" + adding);
                holder.wishImage.setImageResource(adding == 1
                        ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
                BookStoreUtils.showToast(activity, adding == 1 ? Messages.wishlistAdded : Messages.wishlistRemoved);
                return;
            }
            // Only signed-in users need the network; guests never reach this check.
            if (!BookStoreUtils.isNetworkAvailable(activity)) {
                BookStoreUtils.showToast(activity, Messages.noInternet);
                return;
            }
            // Hands the reply, the chosen direction, the holder and the position to a
            // WishlistToggleHandler; the row's map and icon are left unchanged here.
            new BookStoreActivity(activity, null).send(adding == 1 ? "add_wishlist" : "remove_wishlist", book.get("bookid"),
                    results -> new BrinoriaBookStore_Books_list$BookAdapter$WishlistToggleHandler(this, Looper.myLooper(), results, adding, holder, position));
        }

        /** A book already in the cart opens the cart; adding needs an account. */
        void addToCart(BookHolder holder, int position) {
            HashMap<String, String> book = row(position);
            // Checked first, so a book already in the cart opens the cart even when offline or
            // signed out.
            if ("1".equals(book.get("in_cart"))) {
                activity.startActivity(new Intent(activity, BrinoriaBookStore_Cart_list.class));
            } else if (!activity.signedIn()) {
                // Guests go to registration, and the extras name the pending action and the book.
                Intent intent = new Intent(activity, BrinoriaBookStore_Main_num_reg.class);
                intent.putExtra("action", "add_to_cart");
                intent.putExtra("book_id", book.get("bookid"));
                activity.startActivity(intent);
            } else if (!BookStoreUtils.isNetworkAvailable(activity)) {
                BookStoreUtils.showToast(activity, Messages.noInternet);
            } else {
                // Sends action "add_to_cart" with the bookid; the row's in_cart flag is not
                // changed before the reply reaches AddToCartHandler.
                new BookStoreActivity(activity, null).send("add_to_cart", book.get("bookid"),
                        results -> new BrinoriaBookStore_Books_list$BookAdapter$AddToCartHandler(this, Looper.myLooper(), results, position, holder));
            }
        }

        static class BookHolder extends RecyclerView.ViewHolder {
            /** The wishlist heart. */
            final ImageView wishImage;
            /** The cart icon. */
            final ImageView cartImage;
            final ImageView image;
            final TextView title;
            final TextView price;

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
}
