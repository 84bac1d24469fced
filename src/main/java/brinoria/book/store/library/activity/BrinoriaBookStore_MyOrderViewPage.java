/*
 * Shows one order, passed in as a serialized OrderDetails under "order_details". The page has
 * header fields, a vertical status timeline and a horizontal strip of the ordered books. onCreate
 * does all the work in one pass, deriving the list price and shipping charge from the item prices
 * and the amount to pay; it fills nothing when the activity starts without extras.
 * OrderItemsAdapter binds each OrderItem with a Glide-loaded thumbnail and opens the item's app
 * link on tap. Both that tap and the invoice card check the network first and show a toast when it
 * is down.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.bookstore.ui.TimelineAdapter;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;
import app.util.Messages;
import model.OrderDetails;
import model.OrderItem;
import model.TimelineEntry;
import model.TimelineRow;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class BrinoriaBookStore_MyOrderViewPage extends AppCompatActivity {
    PrefsHelper prefs;
    Toolbar toolbar;
    TextView pageTitle;
    OrderDetails order;
    ArrayList<OrderItem> orderItems;
    ArrayList<TimelineEntry> statusTimeline;
    RecyclerView orderItemsList;
    ArrayList<TimelineRow> timelineItems;

    TextView orderIdText;
    TextView userNameText;
    TextView addressText;
    TextView phoneText;
    TextView paymentModeText;
    TextView titleText;
    TextView statusText;
    TextView dispatchNumberText;
    TextView dateText;
    TextView listPriceText;
    TextView shippingChargeText;
    TextView totalAmountText;
    /**
     * Running sum of item prices, filled once in onCreate and used for both the list price and the
     * shipping charge.
     */
    int totalPrice = 0;

    CardView invoiceCard;
    LinearLayout dispatchNumberLayout;

    OrderItemsAdapter itemAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_my_order_view_page);

        prefs = new PrefsHelper();

        orderItems = new ArrayList<>();
        statusTimeline = new ArrayList<>();
        timelineItems = new ArrayList<>();

        toolbar = findViewById(IdRes.app_bar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(BookStoreDrawables.brinoria_book_store_new_back_arrow);

        pageTitle = findViewById(IdRes.title);
        pageTitle.setText("Order details");

        orderIdText = findViewById(IdRes.order_id_txt);
        userNameText = findViewById(IdRes.user_name_txt);
        addressText = findViewById(IdRes.address_txt);
        phoneText = findViewById(IdRes.phone_number_txt);
        listPriceText = findViewById(IdRes.list_price_txt);
        shippingChargeText = findViewById(IdRes.shipping_charge_txt);
        totalAmountText = findViewById(IdRes.total_amount_txt);

        titleText = findViewById(IdRes.title_txt);
        paymentModeText = findViewById(IdRes.payment_mode);
        statusText = findViewById(IdRes.status);
        dispatchNumberText = findViewById(IdRes.dispatch_number);
        dateText = findViewById(IdRes.datee_txt);

        invoiceCard = findViewById(IdRes.invoice_card);

        dispatchNumberLayout = findViewById(IdRes.dispatch_number_lay);

        orderItemsList = findViewById(IdRes.my_order_list);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // From here on order is assumed non-null, and every view below is filled from it.
            order = (OrderDetails) bundle.getSerializable("order_details");

            orderIdText.setText(order.getOrder_id() + "");
            paymentModeText.setText(order.getPaymethod() + "");
            statusText.setText(order.getStatus() + "");

            // A blank or whitespace-only dispatch number hides the whole dispatch row instead of
            // showing an empty value.
            if (!order.getDispatch_number().trim().isEmpty()) {
                dispatchNumberText.setText(order.getDispatch_number() + "");
            } else {
                dispatchNumberLayout.setVisibility(View.GONE);
            }

            dateText.setText(order.getOrder_at() + "");


            // The listener reads order only when tapped. It opens the invoice link in a web dialog
            // titled "Invoice Details" while a network is available.
            invoiceCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BookStoreUtils.isNetworkAvailable(BrinoriaBookStore_MyOrderViewPage.this)) {
                        BookStoreUtils.showWebDialog(BrinoriaBookStore_MyOrderViewPage.this, "Invoice Details", order.getInvoice_link());
                    } else {
                        BookStoreUtils.showToast(BrinoriaBookStore_MyOrderViewPage.this, Messages.noInternet);
                    }
                }
            });

            orderItems = order.getOrder_details();

            totalAmountText.setText("₹ " + order.getAmounttopay());

            userNameText.setText(order.getName().trim());
            phoneText.setText(order.getMobileNumber().trim());
            addressText.setText(order.getAddressDetails().trim());

            // Each price string is parsed as a whole-number int and added as given, so a value
            // like "199.00" throws NumberFormatException. For example, prices "200" and "150" give
            // a totalPrice of 350.
            for (int i = 0; i < orderItems.size(); i++) {
                totalPrice += Integer.parseInt(orderItems.get(i).getPrice());
            }

            // With amounttopay "450" and the 350 above, the list price reads ₹ 350 and the
            // shipping charge ₹ 100. amounttopay must also parse as an int.
            listPriceText.setText("₹ " + totalPrice);
            // shipping charge is what remains of the amount to pay after the item prices
            shippingChargeText.setText("₹ " + (Integer.parseInt(order.getAmounttopay()) - totalPrice));

            statusTimeline = order.getStatus_timeline();

            RecyclerView rvTimeline = findViewById(IdRes.recyclerView);
            rvTimeline.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            // The adapter holds timelineItems itself, so the rows appended below are what it
            // shows. They are added inside onCreate, before the list's first layout.
            rvTimeline.setAdapter(new TimelineAdapter(this, timelineItems));

            for (int i = 0; i < statusTimeline.size(); i++) {
                timelineItems.add(new TimelineRow(statusTimeline.get(i).getMsg(),
                        statusTimeline.get(i).getAt(),
                        statusTimeline.get(i).getIsconformed()));
            }
            // With zero or one status entry, a pending "Waiting for Dispatch" row with "0" as its
            // confirmation value is appended, so the timeline shows a next step. Two or more
            // entries add nothing.
            if (timelineItems.size() < 2) {
                timelineItems.add(new TimelineRow("Waiting for Dispatch", "Processing", "0"));
            }

            // Horizontal list of the ordered items, backed by the same orderItems list used for
            // the price sum.
            orderItemsList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            itemAdapter = new OrderItemsAdapter(this, orderItems);
            orderItemsList.setAdapter(itemAdapter);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The home arrow only closes this page; there is no caller-dependent route here.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Adapter over the order's items. It keeps the list reference it is given, so getItemCount and
     * every bind read that list directly.
     */
    public class OrderItemsAdapter extends RecyclerView.Adapter {
        private ArrayList<OrderItem> items;
        Context context;
        PrefsHelper prefs = new PrefsHelper();

        public class OrderItemViewHolder extends RecyclerView.ViewHolder {
            ImageView thumbnail;
            TextView titleText;
            TextView quantityText;
            TextView priceText;

            CardView backCard;

            public OrderItemViewHolder(View view) {
                super(view);

                thumbnail = itemView.findViewById(IdRes.main_imgg);
                titleText = itemView.findViewById(IdRes.title_txt);
                quantityText = itemView.findViewById(IdRes.quantity);
                priceText = itemView.findViewById(IdRes.amount_txt);

                backCard=itemView.findViewById(IdRes.back_card);

            }
        }

        public OrderItemsAdapter(Context context, ArrayList<OrderItem> items) {
            this.items = items;
            this.context = context;
        }

        /**
         * viewType is ignored, so every row uses the same item layout.
         */
        @Override
        public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutIds.brinoria_book_store_my_order_list_item, parent, false);
            return new OrderItemViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((OrderItemViewHolder) holder, position);
        }

        /**
         * Fills the title, quantity and price text, loads the thumbnail and sets a tap handler
         * that captures this position.
         */
        public void bindItem(OrderItemViewHolder holder, final int position) {
            holder.titleText.setText("" + items.get(position).getTitle());
            holder.quantityText.setText("Quantity : " + items.get(position).getQuantity());
            holder.priceText.setText("₹ " + items.get(position).getPrice());

            // A fresh ImageView is made on each bind only to get the started loading animation for
            // the Glide request below. The cast requires brinoria_book_store_loading_slider to be an
            // animation drawable.
            ImageView img = new ImageView(context);
            img.setImageResource(BookStoreDrawables.brinoria_book_store_loading_slider);

            final AnimationDrawable animationDrawable = (AnimationDrawable) img.getDrawable();
            animationDrawable.start();

            // The same running animation serves as the placeholder while loading and as the error
            // image when the load fails.
            Glide.with(context).load(items.get(position).getThumbnail_image() + "").
                    placeholder(animationDrawable).error(animationDrawable).into(holder.thumbnail);

            holder.backCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (BookStoreUtils.isNetworkAvailable(BrinoriaBookStore_MyOrderViewPage.this)) {
                        // The item's app_url is trimmed and "&view_order" is appended. The result
                        // goes to the deep-link handler with "my_order_view" as the source tag; an
                        // offline tap only shows the no-internet toast.
                        BookStoreUtils.handleDeepLink(context, "" + items.get(position).getApp_url().trim() + "&view_order", "my_order_view");
                    } else {
                        BookStoreUtils.showToast(BrinoriaBookStore_MyOrderViewPage.this, Messages.noInternet);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public int getItemViewType(int position) {
            // Returning the position gives every row its own view type, so RecyclerView reuses a
            // holder only for the same position.
            return position;
        }
    }
}
