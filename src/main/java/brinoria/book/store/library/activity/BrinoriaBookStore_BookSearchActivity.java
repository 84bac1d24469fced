/*
 * Runs a paged book search. search() clears the list and resets lastId, then loadBooks posts the
 * query on a worker thread, and BookSearchHandler brings the reply back to the UI thread for
 * BookSearchResultTask. loadBooks sets isLoading, and search() refuses to start over while it is
 * set. BookGridAdapter draws each result and handles its wishlist and cart taps, sending guests to
 * sign-up before a cart add.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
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
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Book search: the typed words are sent when the keyboard's search key is pressed (a blank query
 * lists every book), and the results page on by the count already shown (lastId) as the list is
 * scrolled to its end. Rows have the wishlist heart and cart icon of the other book grids.
 */
public class BrinoriaBookStore_BookSearchActivity extends AppCompatActivity {

    /**
     * Shared with the adapter by reference, so clearing or filling it here changes what the grid
     * shows once notified.
     */
    ArrayList<HashMap<String, String>> bookList = new ArrayList<>();
    EditText searchEditText;
    /**
     * The paging offset, sent as last_id; search() resets it to 0 for a fresh result set.
     */
    String lastId = "0";
    String tag = "dragon_test";
    String logPrefix = "BookSearchActivity Exception : ";
    PrefsHelper sharedPreference = new PrefsHelper();
    SQLiteDatabase database;
    BookGridAdapter adapter;
    RecyclerView recyclerView;
    View progressLayout;
    AnimationDrawable progressAnimation;
    /**
     * Set true by loadBooks when a request starts; search() returns early while it is set, and
     * onDestroy checks it before closing the database.
     */
    boolean isLoading;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    int visibleItemCount, totalItemCount, pastVisibleItems, loadMoreLock;
    GridLayoutManager layoutManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_book_search_activity_lay);
        // fav_table holds the bookids a guest has wishlisted. Because of create if not exists,
        // reopening the screen keeps the existing rows.
        database = openOrCreateDatabase("fav_db", MODE_PRIVATE, null);
        database.execSQL("create table if not exists fav_table(id integer primary key autoincrement,bookid text)");
        searchEditText = findViewById(IdRes.search_edit);
        recyclerView = findViewById(IdRes.recyclerView);
        layoutManager = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new BookGridAdapter(this, bookList);
        recyclerView.setAdapter(adapter);
        progressLayout = findViewById(IdRes.progress_lay);
        progressAnimation = (AnimationDrawable) ((ImageView) findViewById(IdRes.img_loading)).getDrawable();
        refreshLayout = findViewById(IdRes.swipe_refresh);
        emptyText = findViewById(IdRes.empty_txttt);
        refreshLayout.setOnRefreshListener(() -> {
            // The pull spinner is stopped at once; the screen's own progress layout shows the load
            // instead.
            refreshLayout.setRefreshing(false);
            search();
        });
        searchEditText.setOnEditorActionListener((TextView v, int actionId, KeyEvent event) -> {
            // Only the search key runs a query. Returning true consumes the action, so it is not
            // handled again.
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                BookStoreUtils.hideKeyboard(this, searchEditText);
                search();
                return true;
            }
            return false;
        });
        // The box starts empty, so the first load sends a blank query.
        search();
    }

    @Override
    protected void onDestroy() {
        // A page still loading reads the guests' wishlist from the database when it arrives.
        if (!isLoading) {
            database.close();
        }
        super.onDestroy();
    }

    /** Starts over with the words in the search box. */
    void search() {
        // Ignored while a page is loading, so a refresh or a search key press during a request
        // does not clear the list under it.
        if (isLoading) {
            return;
        }
        bookList.clear();
        adapter.notifyDataSetChanged();
        lastId = "0";
        // The query is trimmed, so a query of only spaces is sent blank.
        loadBooks(searchEditText.getText().toString().trim());
    }

    /** Asks for the results after the lastId books shown. */
    void loadBooks(String query) {
        showNoData(false);
        // When offline nothing is sent and isLoading stays false, so a later search can retry.
        if (!BookStoreUtils.isNetworkAvailable(this)) {
            emptyText.setText(Messages.noInternet);
            emptyText.setVisibility(View.VISIBLE);
            return;
        }
        isLoading = true;
        refreshLayout.setEnabled(false);
        progressLayout.setVisibility(View.VISIBLE);
        progressAnimation.start();
        // A one-slot array lets the worker thread hand its reply to the handler, which a local
        // variable captured by the lambda cannot do. It stays null if the post fails.
        final String[] responses = new String[1];
        // Bound to the calling thread's looper, so the message is handled on the thread that
        // started the load.
        final BookSearchHandler handler = new BookSearchHandler(this, Looper.myLooper(), responses);
        final String userId = sharedPreference.getString(this, "books_user_id");
        // lastId is copied now, so a change to it before the thread runs does not alter this
        // request's offset.
        final String from = lastId;
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("link", "search");
                body.put("search", query);
                body.put("last_id", from);
                body.put("user_id", userId);
                responses[0] = new ApiClient().post(BookStoreUtils.homeUrl, body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent after the catch as well, so the UI side hears back even when building the body
            // failed and the reply is null.
            handler.sendEmptyMessage(0);
        }).start();
    }

    void showNoData(boolean show) {
        // showNoData and showNoSearchResult share one text view, so whichever ran last decides its
        // message.
        emptyText.setText(Messages.noBooks);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showNoSearchResult(boolean show) {
        emptyText.setText(Messages.noBooksFound);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    boolean signedIn() {
        // Signed in means exactly this status string is stored; any other value counts as a guest.
        return sharedPreference.getString(this, "books_reg_status").equals("Registration complete");
    }

    /**
     * A static nested class that holds its screen explicitly, so the handlers and tasks can reach
     * both the adapter and the activity.
     */
    static class BookGridAdapter extends RecyclerView.Adapter<BookGridAdapter.BookHolder> {
        final BrinoriaBookStore_BookSearchActivity activity;
        final List<HashMap<String, String>> items;

        BookGridAdapter(BrinoriaBookStore_BookSearchActivity activity, List<HashMap<String, String>> items) {
            this.activity = activity;
            this.items = items;
        }

        @NonNull
        @Override
        public BookHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BookHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.brinoria_book_store_module_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull BookHolder holder, int position) {
            HashMap<String, String> book = items.get(position);
            holder.title.setText(book.get("title"));
            // The rupee sign is put before discount_am, and the value is shown as sent.
            holder.price.setText("\u20B9" + book.get("discount_am"));
            Glide.with(activity).load(book.get("thumbnail_image"))
                    .placeholder(BookStoreDrawables.brinoria_book_store_loading_slider).into(holder.image);
            // Rows are recycled, so both icons are set on every bind from the map's flags: "1"
            // means on, and any other value or none means off.
            holder.wishlistImage.setImageResource("1".equals(book.get("wishlist"))
                    ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
            holder.cartImage.setImageResource("1".equals(book.get("in_cart"))
                    ? BookStoreDrawables.brinoria_book_store_shopping_cart_checkout : BookStoreDrawables.brinoria_book_store_cart_icon);
            holder.itemView.setOnClickListener(v -> {
                // getAdapterPosition is read at tap time rather than using the bound position, so
                // the tap reaches the right item after inserts or removals above it.
                HashMap<String, String> tapped = items.get(holder.getAdapterPosition());
                activity.sharedPreference.putString(activity, "books_title", tapped.get("title"));
                BookStoreUtils.handleBooksUri(activity, tapped.get("app_url"));
            });
            holder.wishlistImage.setOnClickListener(v -> toggleWish(holder, holder.getAdapterPosition()));
            holder.cartImage.setOnClickListener(v -> addToCart(holder, holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /** Guests keep their wishlist in fav_table; a signed-in user's is on the server. */
        void toggleWish(BookHolder holder, int position) {
            HashMap<String, String> book = items.get(position);
            // adding is 1 to add and 0 to remove: a book whose wishlist is "1" gets removed.
            int adding = "1".equals(book.get("wishlist")) ? 0 : 1;
            if (!activity.signedIn()) {
                if (adding == 1) {
                    activity.database.execSQL("insert into fav_table(bookid) values(?)", new Object[]{book.get("bookid")});
                } else {
                    activity.database.execSQL("delete from fav_table where bookid = ?", new Object[]{book.get("bookid")});
                }
                // The map is updated too, so a later rebind of this row keeps the new heart.
                book.put("wishlist", "" + adding);
                holder.wishlistImage.setImageResource(adding == 1
                        ? BookStoreDrawables.brinoria_book_store_whislist_1 : BookStoreDrawables.brinoria_book_store_whislist_0);
                BookStoreUtils.showToast(activity, adding == 1 ? Messages.wishlistAdded : Messages.wishlistRemoved);
            } else if (!BookStoreUtils.isNetworkAvailable(activity)) {
                BookStoreUtils.showToast(activity, Messages.noInternet);
            } else {
                // For a signed-in user the change goes to the server, and the reply is passed to a
                // WishlistToggleHandler with the row's position, holder and the adding flag.
                new BookStoreActivity(activity, null).send(adding == 1 ? "add_wishlist" : "remove_wishlist", book.get("bookid"),
                        responses -> new WishlistToggleHandler(this, Looper.myLooper(), responses, adding, position, holder));
            }
        }

        /** A book already in the cart opens the cart; adding needs an account. */
        void addToCart(BookHolder holder, int position) {
            HashMap<String, String> book = items.get(position);
            // A book with in_cart "1" only opens the cart; nothing is sent.
            if ("1".equals(book.get("in_cart"))) {
                activity.startActivity(new Intent(activity, BrinoriaBookStore_Cart_list.class));
            } else if (!activity.signedIn()) {
                // Guests go to sign-up carrying the book id and the add_to_cart action, so the
                // sign-in flow can finish the add afterwards through AddToCartHandler.
                Intent intent = new Intent(activity, BrinoriaBookStore_Main_num_reg.class);
                intent.putExtra("action", "add_to_cart");
                intent.putExtra("book_id", book.get("bookid"));
                activity.startActivity(intent);
            } else if (!BookStoreUtils.isNetworkAvailable(activity)) {
                BookStoreUtils.showToast(activity, Messages.noInternet);
            } else {
                // The reply is passed to an AddToCartHandler carrying this row's position and
                // holder, whose task updates the row.
                new BookStoreActivity(activity, null).send("add_to_cart", book.get("bookid"),
                        responses -> new AddToCartHandler(this, Looper.myLooper(), responses, position, holder));
            }
        }

        static class BookHolder extends RecyclerView.ViewHolder {
            final ImageView wishlistImage;
            final ImageView cartImage;
            final ImageView image;
            final TextView title;
            final TextView price;

            /**
             * Looks up the five views once per holder, so each bind reuses them.
             */
            BookHolder(View itemView) {
                super(itemView);
                wishlistImage = itemView.findViewById(IdRes.wish_img);
                cartImage = itemView.findViewById(IdRes.cart_img);
                image = itemView.findViewById(IdRes.main_imgg);
                title = itemView.findViewById(IdRes.title_txt);
                price = itemView.findViewById(IdRes.discount_am);
            }
        }
    }
}
