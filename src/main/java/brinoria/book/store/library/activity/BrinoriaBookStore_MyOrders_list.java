/*
 * Fetches the signed-in user's orders from the store server and lists them, and tapping a row
 * opens a details screen. load() clears the list and shows the animated loader. It then posts
 * action my_orders with the stored user id from a background thread. The raw reply comes back
 * through a one-slot array and a handler that does its UI work on the main thread. Both onCreate
 * and swipe-to-refresh call load(), and the orders list is the one store the adapter reads from.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.ArrayList;

import model.OrderDetails;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's orders, newest first as the server sends them. Tapping one opens its
 * details.
 */
public class BrinoriaBookStore_MyOrders_list extends AppCompatActivity {

    /**
     * Filled from the server reply and read by the adapter for both the count and the rows.
     */
    ArrayList<OrderDetails> orders = new ArrayList<>();
    RecyclerView.Adapter adapter;
    RecyclerView recyclerView;
    /** The loader layout and its animation. */
    View progressLayout;
    AnimationDrawable progressAnimation;
    /** The list's frame, shown once a reply is in. */
    View listLayout;
    SwipeRefreshLayout refreshLayout;
    TextView emptyText;
    String logTag = "dragon_test";
    String logPrefix = "MyOrders_list Exception : ";
    PrefsHelper prefs = new PrefsHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_my_order_list);
        Toolbar toolbar = findViewById(IdRes.app_bar);
        toolbar.setTitle("My orders");
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(view -> finish());
        recyclerView = findViewById(IdRes.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new OrderAdapter();
        recyclerView.setAdapter(adapter);
        progressLayout = findViewById(IdRes.progress_lay);
        progressAnimation = (AnimationDrawable) ((ImageView) findViewById(IdRes.img_loading)).getDrawable();
        refreshLayout = findViewById(IdRes.swipe_refresh);
        // listLayout is the same view as refreshLayout, not a separate frame.
        listLayout = refreshLayout;
        emptyText = findViewById(IdRes.empty_txttt);
        // The swipe spinner is stopped at once because load() shows its own progress layout
        // instead.
        refreshLayout.setOnRefreshListener(() -> {
            refreshLayout.setRefreshing(false);
            load();
        });
        load();
    }

    void load() {
        // Both messages share emptyText, so the last show call decides its text. Hiding it here
        // clears either message before a new attempt.
        showNoOrders(false);
        if (!BookStoreUtils.isNetworkAvailable(this)) {
            // Returns before clearing, so with no network any rows already loaded stay on screen
            // under the error.
            showNetworkError(true);
            return;
        }
        // Clearing and notifying together keeps the adapter's count in step with the emptied list
        // while the new reply is pending.
        orders.clear();
        adapter.notifyDataSetChanged();
        // Swipe-to-refresh is switched off so a second pull cannot start an overlapping request
        // while this one runs.
        refreshLayout.setEnabled(false);
        progressLayout.setVisibility(View.VISIBLE);
        progressAnimation.start();
        // The worker thread writes the reply into this one-slot array, and the handler holds the
        // same array; that is how the result crosses threads.
        final String[] results = new String[1];
        // Looper.myLooper() is the caller's looper. load() runs from onCreate and from the refresh
        // listener, both on the main thread, so the message is handled there and runOnUiThread
        // runs its task straight away.
        final BrinoriaBookStore_MyOrders_list$OrdersHandler handler = new BrinoriaBookStore_MyOrders_list$OrdersHandler(this, Looper.myLooper(), results);
        // The user id is read here on the UI thread, before the worker starts.
        final String userId = prefs.getString(this, "books_user_id");
        new Thread(() -> {
            try {
                JSONObject body = new JSONObject();
                body.put("action", "my_orders");
                body.put("user_id", userId);
                // The body holds only action my_orders and the user id; the reply string is stored
                // as is.
                results[0] = new ApiClient().post(BookStoreUtils.dataUrl, body);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Sent after the try, so the handler still runs when building the body fails, with
            // results[0] left null.
            handler.sendEmptyMessage(0);
        }).start();
    }

    /** Shows or hides "no orders". */
    void showNoOrders(boolean show) {
        emptyText.setText(Messages.noOrdersFound);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows or hides the network error. */
    void showNetworkError(boolean show) {
        emptyText.setText(Messages.noInternet);
        emptyText.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads the activity's orders list directly, so it must be notified after each change to that
     * list.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderHolder> {

        @NonNull
        @Override
        public OrderHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new OrderHolder(LayoutInflater.from(parent.getContext())
                    .inflate(LayoutIds.brinoria_book_store_my_order_parent_item, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull OrderHolder holder, int position) {
            OrderDetails order = orders.get(position);
            holder.orderId.setText("Order ID : " + order.getOrder_id());
            holder.date.setText(order.getOrder_at());
            // The amount follows the rupee sign, for example 250 gives "₹ 250".
            holder.amount.setText("\u20B9 " + order.getAmounttopay());
            holder.status.setText(order.getStatus());
            holder.itemView.setOnClickListener(view -> {
                Intent intent = new Intent(BrinoriaBookStore_MyOrders_list.this, BrinoriaBookStore_MyOrderViewPage.class);
                // The position is read at tap time rather than captured at bind time, and the
                // tapped order is passed whole as the order_details extra.
                intent.putExtra("order_details", orders.get(holder.getAdapterPosition()));
                startActivity(intent);
            });
        }

        @Override
        public int getItemCount() {
            return orders.size();
        }

        class OrderHolder extends RecyclerView.ViewHolder {
            final TextView orderId, date, amount, status;

            OrderHolder(View itemView) {
                super(itemView);
                orderId = itemView.findViewById(IdRes.order_id_txt);
                date = itemView.findViewById(IdRes.datee_txt);
                amount = itemView.findViewById(IdRes.amount_txt);
                status = itemView.findViewById(IdRes.status);
            }
        }
    }
}
