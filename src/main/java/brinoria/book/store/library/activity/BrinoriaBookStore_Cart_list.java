/*
 * Shows the signed-in user's cart from the server and sends quantity changes and removals. Each
 * request goes through send, which posts action, user_id and an optional bookid and quantity to
 * BookStoreUtils.dataUrl on a worker thread, then messages a handler. CartLoader handles the list,
 * CartUpdater a quantity change and RemoveCartHandler a removal, and each reads the reply from its
 * own one-slot responses array. cartItems and cartInfo are shared with CartItemAdapter by
 * reference, so changes to them show once the adapter is notified.
 */
package brinoria.book.store.library.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's cart: one row per book with its quantity (1 to 5, from a popup) and a
 * remove button, then a price summary row (the null item at the end of cartItems), and the
 * checkout button.
 */
public class BrinoriaBookStore_Cart_list extends AppCompatActivity {

    /**
     * Book maps in display order; a null entry marks the summary row, which getItemViewType maps
     * to type 1.
     */
    ArrayList<Map<String, String>> cartItems = new ArrayList<>();
    /**
     * Totals read by the summary row under total_price and total_qty; the adapter holds this same
     * map object.
     */
    HashMap<String, String> cartInfo = new HashMap<>();
    PrefsHelper prefs = new PrefsHelper();
    TextView cartTitleView, totalPriceView, emptyText;
    CartItemAdapter cartAdapter;
    View summaryView, bottomBar, loadingLayout, checkoutButton, retryButton;
    AnimationDrawable loadingAnimation;
    String logTag = "dragon_test";
    String exceptionPrefix = "Cart_list Exception : ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_cart_list);
        Toolbar toolbar = findViewById(IdRes.app_bar);
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());
        cartTitleView = findViewById(IdRes.title);
        totalPriceView = findViewById(IdRes.total_amount_txt);
        emptyText = findViewById(IdRes.empty_txttt);
        // Looked up by the same id as the list, so summaryView is the RecyclerView itself, and
        // hiding it hides every row.
        summaryView = findViewById(IdRes.recyclerView);
        bottomBar = findViewById(IdRes.bottom_lay);
        loadingLayout = findViewById(IdRes.progress_lay);
        // The loader image's drawable must be an AnimationDrawable, or this cast throws during
        // onCreate.
        loadingAnimation = (AnimationDrawable) ((ImageView) findViewById(IdRes.img_loading)).getDrawable();
        checkoutButton = findViewById(IdRes.order_but);
        retryButton = findViewById(IdRes.retry_but);
        RecyclerView list = findViewById(IdRes.recyclerView);
        list.setLayoutManager(new LinearLayoutManager(this));
        cartAdapter = new CartItemAdapter(this, cartItems);
        list.setAdapter(cartAdapter);
        checkoutButton.setOnClickListener(v -> startActivity(new Intent(this, BrinoriaBookStore_Check_out.class)));
        // Retry runs the whole load again, including the network check.
        retryButton.setOnClickListener(v -> loadCart());
        loadCart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs only when the activity comes back from being stopped, so the first load
        // stays in onCreate. The static flag is cleared before loading, so each time it is raised
        // triggers one reload.
        if (BookStoreUtils.cartListRefreshRequired) {
            BookStoreUtils.cartListRefreshRequired = false;
            loadCart();
        }
    }

    void loadCart() {
        // Clears any earlier message first, so a retry that gets through leaves no stale error on
        // screen.
        showEmpty(false, "");
        if (!BookStoreUtils.isNetworkAvailable(this)) {
            // Offline, the earlier rows stay in place, and only the message and retry button show.
            showNoInternet(true);
            return;
        }
        // Clearing and notifying together keeps the adapter from drawing a row that is gone.
        cartItems.clear();
        cartAdapter.notifyDataSetChanged();
        summaryView.setVisibility(View.GONE);
        bottomBar.setVisibility(View.GONE);
        // Checkout is disabled for the length of the load.
        checkoutButton.setEnabled(false);
        loadingLayout.setVisibility(View.VISIBLE);
        loadingAnimation.start();
        final String[] responses = new String[1];
        final CartLoader loader = new CartLoader(this, Looper.myLooper(), responses);
        // view_cart needs only user_id; the null itemId and quantity leave those keys out of the
        // body.
        send(loader, responses, "view_cart", prefs.getString(this, "books_user_id"), null, null);
    }

    /** The cart could not be read: says so, with a retry button. */
    void reloadCart(boolean show) {
        // Shows the generic error together with the retry button, and hides both when show is
        // false.
        showEmpty(show, Messages.genericError);
        retryButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    void showNoInternet(boolean show) {
        showEmpty(show, Messages.noInternet);
        retryButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** The server holds no books in this cart. */
    void showLoadError(boolean show) {
        // Unlike the other messages, this leaves the retry button as it is; when shown it sets the
        // title to "My Cart(0)" and hides the list and bottom bar.
        showEmpty(show, Messages.emptyCart);
        if (show) {
            cartTitleView.setText("My Cart(0)");
            summaryView.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
        }
    }

    private void showEmpty(boolean show, String text) {
        emptyText.setText(text);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Sets a book's quantity. */
    void sendCartRequest(String action, String userId, String itemId, String quantity) {
        // A progress dialog is shown while the update is sent; no reference to it is kept in this
        // method.
        BookStoreUtils.createProgressDialog(this, Messages.loadingMessage, false).show();
        final String[] responses = new String[1];
        send(new CartUpdater(this, Looper.myLooper(), responses), responses, action, userId, itemId, quantity);
    }

    /**
     * Shared by every cart request: the body always has action and user_id, plus bookid and
     * quantity only when they are not null. For example, action "view_cart" with user "42" gives
     * {"action":"view_cart","user_id":"42"}.
     */
    void send(Handler handler, String[] responses, String action, String userId, String itemId, String quantity) {
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("action", action);
                body.put("user_id", userId);
                if (itemId != null) {
                    body.put("bookid", itemId);
                }
                if (quantity != null) {
                    body.put("quantity", quantity);
                }
                // Runs on the worker thread; if building the body throws, responses[0] stays null.
                responses[0] = new ApiClient().post(BookStoreUtils.dataUrl, body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent on every path, so the handler runs even when the body could not be built.
            handler.sendEmptyMessage(0);
        }).start();
    }

    /**
     * Inner class that also keeps cartList and cartInfo as fields. cartInfo is captured once in
     * the constructor, so the activity's map has to be updated in place, not replaced.
     */
    class CartItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        final BrinoriaBookStore_Cart_list cartList;
        final ArrayList<Map<String, String>> items;
        final Context context;
        final HashMap<String, String> cartInfo;

        CartItemAdapter(BrinoriaBookStore_Cart_list cartList, ArrayList<Map<String, String>> items) {
            this.cartList = cartList;
            this.items = items;
            this.context = cartList;
            this.cartInfo = cartList.cartInfo;
        }

        /** Removes a book. */
        void sendCartRequest(String action, String userId, String itemId, int position) {
            BookStoreUtils.createProgressDialog(cartList, Messages.loadingMessage, false).show();
            final String[] responses = new String[1];
            // quantity is null, so the body carries only action, user_id and bookid;
            // RemoveCartHandler also gets the row position.
            cartList.send(new RemoveCartHandler(this, Looper.myLooper(), responses, position), responses, action, userId, itemId, null);
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 is the summary row for the null entry, and type 0 is a book row.
            return items.get(position) == null ? 1 : 0;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            if (viewType == 1) {
                // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the
                // summary layout.
                return new RecyclerView.ViewHolder(inflater.inflate(LayoutIds.brinoria_book_store_cart_price_details_lay, parent, false)) {
                };
            }
            return new CartItemHolder(inflater.inflate(LayoutIds.brinoria_book_store_cart_list_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            Map<String, String> item = items.get(position);
            // The summary row has no map of its own and is filled from cartInfo.
            if (item == null) {
                ((TextView) holder.itemView.findViewById(IdRes.txt_grant)).setText("\u20B9 " + cartInfo.get("total_price"));
                ((TextView) holder.itemView.findViewById(IdRes.quantity)).setText("" + cartInfo.get("total_qty"));
                return;
            }
            CartItemHolder row = (CartItemHolder) holder;
            row.titleView.setText(item.get("title"));
            row.priceView.setText("\u20B9 " + item.get("price"));
            row.quantityView.setText(item.get("quantity"));
            Glide.with(context).load(item.get("image"))
                    .placeholder(BookStoreDrawables.brinoria_book_store_loading_slider).into(row.imageView);
            // Both listeners take the position at bind time, which stays the same until this row
            // is bound again.
            row.quantityView.setOnClickListener(new QtyClickListener(this, row, position));
            row.removeView.setOnClickListener(new RemoveClickListener(this, position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class CartItemHolder extends RecyclerView.ViewHolder {
            final TextView quantityView, titleView, priceView;
            final ImageView imageView;
            final View removeView;

            CartItemHolder(View itemView) {
                super(itemView);
                quantityView = itemView.findViewById(IdRes.quantity);
                titleView = itemView.findViewById(IdRes.title_txt);
                priceView = itemView.findViewById(IdRes.amount_txt);
                imageView = itemView.findViewById(IdRes.main_imgg);
                removeView = itemView.findViewById(IdRes.remove_txt);
            }
        }
    }
}
