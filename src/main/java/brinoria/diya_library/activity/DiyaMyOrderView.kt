/*
 * Shows the details of one order. The order id comes from the launching intent and is posted,
 * together with the user's stored mobile, app and language values, to the order-details endpoint.
 * The summary, address and status views are then filled from the first element of the reply. Three
 * sibling layouts act as screen states (progress, content in layout_menu, and warning), and each
 * load outcome leaves exactly one of them visible. The product and tracking ArrayLists belong to
 * the activity and are shared by reference with fresh OrderAdapter and TrackAdapter instances,
 * which loadOrderDetails builds after it clears and refills those lists. The warning button's text
 * also carries state: "Retry" reloads and "Shop now" closes the screen.
 */
package brinoria.diya_library.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar

import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import diya.R

import com.bumptech.glide.load.engine.DiskCacheStrategy

import java.util.Locale

import brinoria.diya_library.pojo.OrderDetails
import brinoria.diya_library.pojo.OrderDetails.OrderPayment
import brinoria.diya_library.pojo.OrderDetails.OrderProduct
import brinoria.diya_library.pojo.OrderDetails.OrderTrack
import brinoria.diya_library.pojo.OrderDetails.ShippingAddress
import brinoria.diya_library.timeline_view.TimelineView

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import td.ApiClient
import td.ApiService

class DiyaMyOrderView : AppCompatActivity() {
    lateinit var parentLayout: RelativeLayout
    lateinit var layout_progress: RelativeLayout
    lateinit var layout_menu: RelativeLayout
    lateinit var layout_warning: RelativeLayout
    lateinit var warning_text_click: TextView
    lateinit var warning_text: TextView
    lateinit var warning_imageView: ImageView
    lateinit var text_total_items: TextView
    lateinit var text_total_items_quantity: TextView
    lateinit var text_total_items_amount: TextView
    lateinit var text_shipping_charge: TextView
    lateinit var text_total_amount: TextView
    lateinit var text_order_id: TextView
    lateinit var text_name: TextView
    lateinit var text_address: TextView
    lateinit var text_number: TextView
    lateinit var text_pincode: TextView
    lateinit var textTrackId: TextView
    lateinit var text_status: TextView
    lateinit var text_date_time: TextView
    lateinit var textTrack: TextView
    lateinit var text_invoice: TextView
    lateinit var cardTrack: CardView
    lateinit var card_invoice: CardView
    lateinit var layout_track_id: LinearLayout
    private var toolbar: Toolbar? = null
    private var orderApi: ApiService? = null
    lateinit var image_loading: ImageView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var orderAdapter: OrderAdapter? = null
    var trackAdapter: TrackAdapter? = null
    lateinit var recyclerView: RecyclerView
    lateinit var recyclerViewTrack: RecyclerView

    /**
     * Read on every request for the user's mobile, app and language values, and written with a
     * zero cart count when the reply status is not "Success".
     */
    val sharedPreference = DiyaSharedPreference()
    /**
     * Holds the whole reply list, but only element 0 is ever read. onInvoiceClick indexes it
     * directly, so that click relies on a successful load having filled it.
     */
    val orderDetails = ArrayList<OrderDetails>()
    /**
     * Entries are nullable because a null entry stands for the footer row:
     * OrderAdapter.getItemViewType maps null to the footer view type.
     */
    val productList = ArrayList<OrderProduct?>()
    val userList = ArrayList<ShippingAddress>()
    val paymentList = ArrayList<OrderPayment>()
    val trackList = ArrayList<OrderTrack>()

    /**
     * getStringExtra gives null when the extra is missing. Because the request builds the value
     * with "" + orderId, a null id is sent as the text "null".
     */
    private var orderId: String? = ""
    /**
     * Set from each successful reply, trimmed. The value "1" hides the invoice card, and
     * TrackAdapter reads it while binding rows that are neither "order" rows nor dispatched.
     */
    var cod_cancel = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.diya_layout_myorder_view)

        // Created once per activity. loadOrderDetails dereferences it with !!, so it has to exist
        // before any load starts.
        orderApi = ApiClient.getClient().create(ApiService::class.java)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setTitle("Order Details")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.diya_icon_back_arrow)

        // Only the "order_id" extra is read. Every later request reuses this value, including
        // refresh and retry.
        if (intent != null) orderId = intent.getStringExtra("order_id")

        image_loading = findViewById(R.id.image_loading)
        // Loads the animated loading image into the progress layout. skipMemoryCache with
        // DiskCacheStrategy.ALL makes Glide read it from disk rather than from memory.
        Glide.with(this@DiyaMyOrderView)
            .load(R.drawable.diya_icon_loading)
            .error(R.drawable.diya_image_loading)
            .placeholder(R.drawable.diya_image_loading)
            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
            .centerCrop().into(image_loading)

        recyclerView = findViewById(R.id.recyclerView)
        // The product strip scrolls horizontally. OrderAdapter's scroll listener casts this
        // manager to LinearLayoutManager and reads positions along this axis, so a different
        // manager type would break that cast.
        recyclerView.setLayoutManager(
            LinearLayoutManager(
                this@DiyaMyOrderView,
                LinearLayoutManager.HORIZONTAL,
                false
            )
        )

        recyclerViewTrack = findViewById(R.id.recyclerViewTrack)
        // The tracking timeline is a vertical list, and TrackAdapter casts its manager to
        // LinearLayoutManager in the same way.
        recyclerViewTrack.setLayoutManager(
            LinearLayoutManager(
                this@DiyaMyOrderView,
                LinearLayoutManager.VERTICAL,
                false
            )
        )


        parentLayout = findViewById(R.id.parentLayout)
        layout_progress = findViewById(R.id.layout_progress)
        layout_menu = findViewById(R.id.layout_menu)
        layout_warning = findViewById(R.id.layout_warning)
        warning_text_click = findViewById(R.id.warning_text_click)
        warning_text = findViewById(R.id.warning_text)
        warning_imageView = findViewById(R.id.warning_imageView)
        // This default image is replaced by the network or error image on the matching warning
        // paths. The empty-cart branch keeps whatever image is currently set.
        warning_imageView.setImageResource(R.drawable.diya_image_cart_empty)

        text_total_items = findViewById(R.id.text_total_items)
        text_total_items_quantity = findViewById(R.id.text_total_items_quantity)
        text_total_items_amount = findViewById(R.id.text_total_items_amount)
        text_shipping_charge = findViewById(R.id.text_shipping_charge)
        text_total_amount = findViewById(R.id.text_total_amount)

        text_order_id = findViewById(R.id.text_order_id)
        textTrackId = findViewById(R.id.text_track_id)
        text_status = findViewById(R.id.text_status)
        text_date_time = findViewById(R.id.text_date_time)
        textTrack = findViewById(R.id.text_track)
        text_invoice = findViewById(R.id.text_invoice)
        cardTrack = findViewById(R.id.card_track)
        card_invoice = findViewById(R.id.card_invoice)
        layout_track_id = findViewById(R.id.layout_track_id)
        // The track id row starts hidden, and each successful load hides it again.
        layout_track_id.visibility = View.GONE


        text_name = findViewById(R.id.text_name)
        text_address = findViewById(R.id.text_address)
        text_number = findViewById(R.id.text_number)
        text_pincode = findViewById(R.id.text_pincode)


        // Starts in the progress state until the connectivity check below picks the real state.
        layout_progress.visibility = View.VISIBLE
        layout_menu.visibility = View.GONE
        layout_warning.visibility = View.GONE

        warning_text_click.setOnClickListener { v: View? -> onWarningTextClick(v) }

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        // The same color is passed three times, so the refresh spinner cycles through a single
        // color.
        swipeRefreshLayout.setColorSchemeResources(
            R.color.app_theme_color,
            R.color.app_theme_color,
            R.color.app_theme_color
        )

        swipeRefreshLayout.setOnRefreshListener { onRefresh() }

        text_invoice.setOnClickListener { onInvoiceClick(it) }

        // A request is made only when a network is available. Offline, the warning state shows
        // with "Retry" so that the warning button reloads.
        if (DiyaUtils.isNetworkAvailable(this@DiyaMyOrderView)) {
            layout_progress.visibility = View.VISIBLE
            layout_menu.visibility = View.GONE
            layout_warning.visibility = View.GONE

            loadOrderDetails(this@DiyaMyOrderView)
        } else {
            layout_progress.visibility = View.GONE
            layout_menu.visibility = View.GONE
            layout_warning.visibility = View.VISIBLE

            warning_imageView.setImageResource(R.drawable.diya_image_net_check)
            warning_text.text = DiyaConstants.NET_CHECK
            warning_text_click.text = "Retry"
        }
    }

    /**
     * A pull-to-refresh reloads the order. The spinner is cleared by the request callback, so the
     * offline branch has to clear it itself because no callback will run.
     */
    private fun onRefresh() {
        if (DiyaUtils.isNetworkAvailable(this@DiyaMyOrderView)) {
            // Notifies the current adapter before loadOrderDetails clears the shared lists. A new
            // adapter then replaces it once the reply arrives.
            orderAdapter?.notifyDataSetChanged()

            layout_progress.visibility = View.VISIBLE
            layout_menu.visibility = View.GONE
            layout_warning.visibility = View.GONE

            loadOrderDetails(this@DiyaMyOrderView)
        } else {
            swipeRefreshLayout.isRefreshing = false
            layout_progress.visibility = View.GONE
            layout_menu.visibility = View.GONE
            layout_warning.visibility = View.VISIBLE

            warning_imageView.setImageResource(R.drawable.diya_image_net_check)
            warning_text.text = DiyaConstants.NET_CHECK
            warning_text_click.text = "Retry"
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow acts as a back press.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The button's label decides the action. "Shop now" is set only by the non-Success branch of
     * the load callback and closes this screen. Any other label, such as "Retry", reloads.
     * Offline, only a snackbar is shown and the screen state does not change.
     */
    private fun onWarningTextClick(v: View?) {
        if (DiyaUtils.isNetworkAvailable(v!!.context)) {
            if (warning_text_click.text.toString() == "Shop now") {
                finish()
            } else {
                layout_progress.visibility = View.VISIBLE
                layout_menu.visibility = View.GONE
                layout_warning.visibility = View.GONE

                loadOrderDetails(v.context)
            }
        } else {
            Snackbar.make(
                parentLayout, DiyaConstants.NET_CHECK,
                Snackbar.LENGTH_LONG
            ).show()
        }
    }

    /**
     * Opens the invoice address taken from the first reply element through DiyaUtils.openUrl. It
     * relies on orderDetails holding a loaded order.
     */
    private fun onInvoiceClick(view: View) {
        if (DiyaUtils.isNetworkAvailable(view.context)) {
            var invoice = ""
            if (!orderDetails[0].invoice.startsWith("https://")) {
                invoice = "" + orderDetails[0].invoice
            } else {
                invoice = orderDetails[0].invoice
            }

            DiyaUtils.openUrl(view.context, "" + invoice)
        } else {
            DiyaUtils.showCenteredToast(view.context, DiyaConstants.NET_CHECK)
        }
    }

    /**
     * Clears all five lists first, so a reload does not append to the previous data. Because the
     * existing adapters hold these same lists, they see empty data while the request is in flight,
     * and the progress layout hides the content during that time.
     */
    private fun loadOrderDetails(context: Context) {
        orderDetails.clear()
        productList.clear()
        userList.clear()
        paymentList.clear()
        trackList.clear()
        println("== diya order_id $orderId")
        // Request parameters are built with "" + value, so a missing preference is sent as the
        // text "null" rather than failing.
        val map: MutableMap<String, String> = HashMap()
        map["action"] = "orders_details"
        map["order_id"] = "" + orderId
        map["mobileno"] = "" + sharedPreference.getString(context, "USER_MOBILE")
        map["from_app"] = "" + sharedPreference.getString(context, "USER_APP")
        map["lang"] = "" + sharedPreference.getString(context, "USER_LANGUAGE")


        // Retrofit delivers Android callbacks on the main thread, so the callbacks below touch
        // views directly.
        orderApi!!.orderDetails(map).enqueue(object : Callback<List<OrderDetails>> {
            override fun onResponse(
                call: Call<List<OrderDetails>>,
                response: Response<List<OrderDetails>>
            ) {
                // A null body or an empty list leads to a toast and the retry state. A first
                // element whose status is "Success" fills the screen, and any other status shows
                // the empty-cart state.
                if (response.body() != null) {
                    if (response.body()!!.size > 0) {
                        if (response.body()!![0].status == "Success") {
                            // The nested lists of element 0 feed the adapters. The rest of the
                            // reply list is stored but not shown.
                            orderDetails.addAll(response.body()!!)
                            productList.addAll(response.body()!![0].productDetails)
                            userList.addAll(response.body()!![0].userDetails)
                            paymentList.addAll(response.body()!![0].paymentDetails)
                            trackList.addAll(response.body()!![0].trackDetails)

                            // A new adapter is built on every successful load. Its init clears the
                            // RecyclerView's scroll listeners before adding its own, so repeated
                            // reloads do not stack listeners.
                            orderAdapter =
                                OrderAdapter(context, productList, recyclerView)
                            recyclerView.setAdapter(orderAdapter)

                            // Called at most once per adapter, because the scroll listener sets
                            // isLoading after the first trigger. Offline, it appends a null footer
                            // row. Online, it only logs the list size.
                            orderAdapter!!.setLoadMoreListener {
                                if (!DiyaUtils.isNetworkAvailable(context)) {
                                    // a null item is shown as the footer row
                                    productList.add(null)
                                    // The footer mode is set before the insert is announced.
                                    // onCreateViewHolder reads footerMode when it builds the new
                                    // row, so mode 1 yields the text footer instead of the
                                    // progress footer.
                                    orderAdapter!!.setFooterMode(1)
                                    orderAdapter!!.notifyItemInserted(productList.size - 1)
                                } else {
                                    println("=====load 2 " + productList.size)
                                }
                            }

                            trackAdapter =
                                TrackAdapter(context, trackList, recyclerViewTrack)
                            recyclerViewTrack.setAdapter(trackAdapter)

                            // The reply must carry at least one payment entry and one user entry,
                            // because these reads index element 0 directly and an empty list would
                            // throw inside the callback.
                            text_total_items.text = "" + response.body()!![0].paymentDetails.get(0).totalCart
                            text_total_items_quantity.text =
                                "" + response.body()!![0].paymentDetails.get(0).totalQty
                            text_total_items_amount.text =
                                "₹" + response.body()!![0].paymentDetails.get(0).proAmt
                            text_shipping_charge.text =
                                "₹" + response.body()!![0].paymentDetails.get(0).shippingChages
                            text_total_amount.text =
                                "₹" + response.body()!![0].paymentDetails.get(0).totalAmt

                            text_name.text = "" + response.body()!![0].userDetails[0].name
                            // trimIndent removes the shared indent of the raw string, leaving the
                            // address and the state name on two separate lines.
                            text_address.text = """
                                ${response.body()!![0].userDetails[0].address}
                                ${response.body()!![0].userDetails[0].stateName}
                                """.trimIndent()
                            text_number.text = "Phone Number : " + response.body()!![0].userDetails[0].mobile
                            text_pincode.text = "Pincode : " + response.body()!![0].userDetails[0].pincode

                            text_order_id.text = "" + response.body()!![0].orderId
                            text_status.text = "" + response.body()!![0].productStatus
                            // Date and time are joined with a single space. For example, "12-03"
                            // and "10:30" give "12-03 10:30".
                            text_date_time.text =
                                response.body()!![0].orderDate + " " + response.body()!![0].orderTime
                            layout_track_id.visibility = View.GONE

                            // Stored in the activity so that TrackAdapter's bind can read it.
                            // Binding runs in the layout pass that follows this callback, after
                            // this assignment.
                            cod_cancel = response.body()!![0].cod_cancel.trim()

                            val invoice = response.body()!![0].invoice.trim()
                            // The invoice card shows only when the trimmed invoice is not empty
                            // and cod_cancel is not "1". For example, a non-empty invoice with
                            // cod_cancel "1" is hidden, and the same invoice with cod_cancel "0"
                            // is shown.
                            if (invoice.isEmpty()) {
                                card_invoice.visibility = View.GONE
                            } else {
                                if (cod_cancel == "1") {
                                    card_invoice.visibility = View.GONE
                                } else {
                                    card_invoice.visibility = View.VISIBLE
                                }
                            }

                            layout_progress.visibility = View.GONE
                            layout_menu.visibility = View.VISIBLE
                            layout_warning.visibility = View.GONE
                        } else {
                            // A status other than "Success" resets the stored cart count to 0 and
                            // shows the empty-cart message. Its "Shop now" label makes the warning
                            // button close this screen.
                            sharedPreference.putInt(this@DiyaMyOrderView, "USER_CART_COUNT", 0)

                            layout_progress.visibility = View.GONE
                            layout_menu.visibility = View.GONE
                            layout_warning.visibility = View.VISIBLE

                            warning_text.text = "Your cart is empty!"
                            warning_text_click.text = "Shop now"
                        }
                    } else {
                        DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                        showRetryWarning()
                    }
                } else {
                    DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                    showRetryWarning()
                }
                // Runs after every response outcome, so the refresh spinner stops whether the load
                // succeeded or not.
                swipeRefreshLayout.isRefreshing = false
            }

            override fun onFailure(call: Call<List<OrderDetails>>, t: Throwable) {
                // On a transport failure, the spinner stops and the same retry state as for a bad
                // reply is shown.
                call.cancel()
                swipeRefreshLayout.isRefreshing = false
                DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                showRetryWarning()
            }
        })
    }

    /**
     * This error state is shared by the null-body, empty-list and failure paths. Its "Retry" label
     * sends the warning button back into loadOrderDetails.
     */
    private fun showRetryWarning() {
        layout_progress.visibility = View.GONE
        layout_menu.visibility = View.GONE
        layout_warning.visibility = View.VISIBLE
        warning_imageView.setImageResource(R.drawable.diya_image_something_wrong)
        warning_text.text = DiyaConstants.RESPONSE_MSG
        warning_text_click.text = "Retry"
    }

    /*-------------------------------------------- Track Adapter -------------------------------------------------*/
    inner class TrackAdapter(private val activity: Context, list: ArrayList<OrderTrack>?, recyclerView: RecyclerView?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Scroll state read and written by TrackScrollListener. totalCount and lastCount hold the
         * latest item count and last visible position, and isLoading stops further triggers once
         * one has fired.
         */
        private var isLoading = false
        private val visibleThreshold = 1
        private var lastCount = 0
        private var totalCount = 0
        private val footerViewType = 1
        private val orderViewType = 0

        private var loadMoreListener: LoadMoreListener? = null
        /**
         * May be null. getItemCount then reports 0 rows, so no bind is attempted.
         */
        private val list: ArrayList<OrderTrack>?

        init {
            this.list = list
            // Requires that the RecyclerView already has a LinearLayoutManager, which onCreate
            // sets. Clearing the old listeners drops the one added by the previous adapter
            // instance.
            val layoutManager = recyclerView!!.layoutManager as LinearLayoutManager?
            recyclerView.clearOnScrollListeners()
            recyclerView.addOnScrollListener(TrackScrollListener(layoutManager, this))
        }

        /**
         * Both view types inflate the same track row layout and holder, so a null entry would
         * still bind as a TrackViewHolder.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == orderViewType) {
                val view = LayoutInflater.from(activity).inflate(
                    R.layout.diya_layout_list_item_track,
                    viewGroup, false
                )
                TrackViewHolder(view)
            } else {
                val view = LayoutInflater.from(activity).inflate(
                    R.layout.diya_layout_list_item_track,
                    viewGroup, false
                )
                TrackViewHolder(view)
            }
        }

        /**
         * The style is chosen in this order. A title starting with "order" gives green and an
         * active marker with no track card. Otherwise isDispatch "1" gives green, with the track
         * card shown only for a non-blank trackUrl. Otherwise cod_cancel "1" gives red with an
         * active marker. Anything else gives red with an inactive marker at half opacity.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            if (viewHolder is TrackViewHolder) {
                viewHolder.titleView.text = list!![i]!!.title
                viewHolder.statusView.text = list[i]!!.status
                viewHolder.dateTimeView.text = list[i]!!.orderDateTime

                // The comparison is case-insensitive under the default locale, so "Order placed"
                // and "ORDER placed" both match.
                if (list[i]!!.title.lowercase(Locale.getDefault()).startsWith("order")) {
                    viewHolder.timelineView.setEndLineColor(
                        resources.getColor(R.color.diyagreen),
                        0
                    )
                    viewHolder.timelineView.setStartLineColor(
                        resources.getColor(R.color.diyagreen),
                        0
                    )
                    viewHolder.timelineView.setMarker(resources.getDrawable(R.drawable.diya_icon_marker_active))
                    viewHolder.timelineView.setMarkerColor(resources.getColor(R.color.diyagreen))
                    viewHolder.layoutTrack.alpha = 1f
                    viewHolder.cardTrack.visibility = View.GONE
                } else {
                    if (list[i]!!.isDispatch == "1") {
                        viewHolder.timelineView.setEndLineColor(
                            resources.getColor(R.color.diyagreen),
                            0
                        )
                        viewHolder.timelineView.setStartLineColor(
                            resources.getColor(R.color.diyagreen),
                            0
                        )
                        viewHolder.timelineView.setMarker(resources.getDrawable(R.drawable.diya_icon_marker_active))
                        viewHolder.timelineView.setMarkerColor(resources.getColor(R.color.diyagreen))
                        viewHolder.layoutTrack.alpha = 1f
                        if (list[i]!!.trackUrl.trim().isNotEmpty()) {
                            viewHolder.cardTrack.visibility = View.VISIBLE
                        } else {
                            viewHolder.cardTrack.visibility = View.GONE
                        }
                    } else if (cod_cancel == "1") {
                        viewHolder.timelineView.setEndLineColor(
                            resources.getColor(R.color.diyared),
                            0
                        )
                        viewHolder.timelineView.setStartLineColor(
                            resources.getColor(R.color.diyared),
                            0
                        )
                        viewHolder.timelineView.setMarker(resources.getDrawable(R.drawable.diya_icon_marker_active))
                        viewHolder.timelineView.setMarkerColor(resources.getColor(R.color.diyared))
                        viewHolder.layoutTrack.alpha = 1f
                        viewHolder.cardTrack.visibility = View.GONE
                    } else {
                        viewHolder.timelineView.setEndLineColor(
                            resources.getColor(R.color.diyared),
                            0
                        )
                        viewHolder.timelineView.setStartLineColor(
                            resources.getColor(R.color.diyared),
                            0
                        )
                        viewHolder.timelineView.setMarker(resources.getDrawable(R.drawable.diya_icon_marker_inactive))
                        viewHolder.timelineView.setMarkerColor(resources.getColor(R.color.diyared))
                        // Steps that are not yet reached are drawn at half opacity with the
                        // inactive marker.
                        viewHolder.layoutTrack.alpha = .5f
                        viewHolder.cardTrack.visibility = View.GONE
                    }
                }

                // The listener captures the bind position i, and onTrackClick uses it to read that
                // row's trackUrl.
                viewHolder.cardTrack.setOnClickListener { view -> onTrackClick(i, view) }
            }
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // Null entries map to the footer type. onCreateViewHolder treats both types the same
            // way.
            return if (list!![position] == null) footerViewType else orderViewType
        }

        /**
         * Opens the row's tracking address only when online. Otherwise a centered toast shows the
         * network message.
         */
        private fun onTrackClick(i: Int, v: View) {
            if (DiyaUtils.isNetworkAvailable(activity)) {
                DiyaUtils.openUrl(activity, "" + list!![i]!!.trackUrl)
            } else {
                DiyaUtils.showCenteredToast(v.context, DiyaConstants.NET_CHECK)
            }
        }

        inner class TrackScrollListener internal constructor(private val layoutManager: LinearLayoutManager?, private val adapter: TrackAdapter) : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Recomputed on every scroll event from the layout manager, which the !! requires
                // to be a LinearLayoutManager.
                adapter.totalCount = layoutManager!!.itemCount
                adapter.lastCount = layoutManager.findLastVisibleItemPosition()
                println("total count : " + adapter.totalCount)
                println("last count : " + adapter.lastCount)

                // Example: with 4 rows and the last visible position at 2, 4 <= 2 + 1 fires the
                // listener. With the last visible position at 1, 4 <= 2 does not fire.
                if (!adapter.isLoading && adapter.totalCount <= adapter.lastCount + adapter.visibleThreshold) {
                    if (adapter.loadMoreListener != null) {
                        adapter.loadMoreListener!!.onLoadMore()
                    }
                    adapter.isLoading = true
                }
            }
        }

        inner class TrackViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var timelineView: TimelineView = itemView.findViewById(R.id.timelineView)
            var titleView: TextView = itemView.findViewById(R.id.text_track_title)
            var statusView: TextView = itemView.findViewById(R.id.text_track_status)
            var dateTimeView: TextView = itemView.findViewById(R.id.text_track_date_time)
            var cardTrack: CardView = itemView.findViewById(R.id.card_track)
            var layoutTrack: LinearLayout = itemView.findViewById(R.id.layout_track)
        }
    }

    /*--------------------------------------- Order Adapter --*/
    inner class OrderAdapter(private val activity: Context, list: ArrayList<OrderProduct?>?, recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Same scroll bookkeeping as TrackAdapter. OrderScrollListener updates these fields and
         * sets isLoading once it has called the listener.
         */
        private var isLoading = false
        private val visibleThreshold = 1
        private var lastCount = 0
        private var totalCount = 0
        private val footerViewType = 1
        private val orderViewType = 0

        /**
         * Chooses which footer layout a null entry gets. 0 gives the progress footer and any other
         * value gives the text footer. It is read only when a footer holder is created.
         */
        private var footerMode = 0
        private var loadMoreListener: LoadMoreListener? = null
        private val list: ArrayList<OrderProduct?>?

        init {
            this.list = list
            // The cast requires the horizontal LinearLayoutManager set in onCreate. The old scroll
            // listeners are cleared so that only this adapter's listener reacts.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
            recyclerView.clearOnScrollListeners()
            recyclerView.addOnScrollListener(OrderScrollListener(layoutManager, this))
        }

        fun setFooterMode(mode: Int) {
            footerMode = mode
        }

        fun setLoadMoreListener(listener: LoadMoreListener?) {
            loadMoreListener = listener
        }

        /**
         * Product rows and unknown types both get the product layout. Only the footer type
         * branches on footerMode, between the progress layout and the text layout.
         */
        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            var holder: RecyclerView.ViewHolder? = null
            if (viewType == orderViewType) {
                val view = LayoutInflater.from(activity).inflate(
                    R.layout.diya_layout_list_item_myorder,
                    viewGroup, false
                )
                holder = OrderViewHolder(view)
            } else if (viewType == footerViewType) {
                holder = if (footerMode == 0) {
                    val view = LayoutInflater.from(activity).inflate(
                        R.layout.diya_layout_cart_bottom,
                        viewGroup, false
                    )
                    ProgressViewHolder(view)
                } else {
                    val view = LayoutInflater.from(activity).inflate(
                        R.layout.diya_layout_footer_layout,
                        viewGroup, false
                    )
                    FooterViewHolder(view)
                }
            } else {
                val view = LayoutInflater.from(activity).inflate(
                    R.layout.diya_layout_list_item_myorder,
                    viewGroup, false
                )
                holder = OrderViewHolder(view)
            }
            return holder
        }

        /**
         * Fills a product row with its name, the rupee-prefixed amount and the quantity label.
         * Footer rows get their text from the connectivity at bind time.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
            if (viewHolder is OrderViewHolder) {
                viewHolder.titleView.text = list!![i]!!.productName
                viewHolder.amountView.text = "₹" + list[i]!!.productAmt
                viewHolder.quantityView.text = "Quantity : " + list[i]!!.productQty

                // productImage is a comma-separated list, and only its first entry becomes the
                // thumbnail. Trailing empty pieces are dropped, so "a.jpg,b.jpg," gives two
                // entries. A value with no non-empty entry leaves the array empty, and the error
                // image is shown.
                val split = (Regex(",").split(list[i]!!.productImage, 0))
                    .dropLastWhile { it.isEmpty() }.toTypedArray()
                // getOrNull keeps an empty split from throwing. Glide then gets a null model, and
                // its error image is shown.
                Glide.with(activity).load(split.getOrNull(0))
                    .error(R.drawable.diya_image_loading)
                    .placeholder(R.drawable.diya_image_loading)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                    .centerCrop().into(viewHolder.imageView)

                // Tapping the row and tapping "view details" both open the same product screen
                // with the row's proId.
                viewHolder.itemView.setOnClickListener { view -> onItemClick(i, view) }
                viewHolder.viewDetailsView.setOnClickListener { view -> onDetailsClick(i, view) }
            } else if (viewHolder is FooterViewHolder) {
                // The footer text is decided at bind time. It shows the network message while
                // offline and a fixed message otherwise.
                if (!DiyaUtils.isNetworkAvailable(activity)) {
                    viewHolder.idNoView.text = DiyaConstants.NET_CHECK
                } else {
                    viewHolder.idNoView.text = "No more admin details"
                }
            } else if (viewHolder is ProgressViewHolder) {
            }
        }

        override fun getItemCount(): Int {
            return list?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // A null entry, such as the one the offline load-more listener appends, is reported as
            // the footer type.
            return if (list!![position] == null) footerViewType else orderViewType
        }

        /**
         * startActivity resolves to the enclosing activity, because this is an inner class. The
         * product id is passed under "product_id".
         */
        private fun onDetailsClick(i: Int, v: View) {
            if (DiyaUtils.isNetworkAvailable(activity)) {
                val intent = Intent(v.context, DiyaProductFullView::class.java)
                intent.putExtra("product_id", list!![i]!!.proId)
                startActivity(intent)
            } else {
                DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
            }
        }

        /**
         * Behaves the same as onDetailsClick and only opens the product screen when a network is
         * available.
         */
        private fun onItemClick(i: Int, v: View) {
            if (DiyaUtils.isNetworkAvailable(activity)) {
                val intent = Intent(v.context, DiyaProductFullView::class.java)
                intent.putExtra("product_id", list!![i]!!.proId)
                startActivity(intent)
            } else {
                DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
            }
        }

        inner class OrderScrollListener internal constructor(private val layoutManager: LinearLayoutManager?, private val adapter: OrderAdapter) : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // Recomputed on each scroll event. totalCount includes any null footer row already
                // appended.
                adapter.totalCount = layoutManager!!.itemCount
                adapter.lastCount = layoutManager.findLastVisibleItemPosition()
                println("total count : " + adapter.totalCount)
                println("last count : " + adapter.lastCount)

                // Example: with 3 products and the last visible position at 2, 3 <= 2 + 1 fires
                // load-more once, and isLoading then blocks any later trigger.
                if (!adapter.isLoading && adapter.totalCount <= adapter.lastCount + adapter.visibleThreshold) {
                    if (adapter.loadMoreListener != null) {
                        adapter.loadMoreListener!!.onLoadMore()
                    }
                    adapter.isLoading = true
                }
            }
        }

        /**
         * Holds the product row views that onBindViewHolder fills and attaches the click listeners
         * to.
         */
        inner class OrderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var imageView: ImageView = itemView.findViewById(R.id.main_img)
            var titleView: TextView = itemView.findViewById(R.id.text_title)
            var amountView: TextView = itemView.findViewById(R.id.text_amount)
            var quantityView: TextView = itemView.findViewById(R.id.text_quantity)
            var viewDetailsView: TextView = itemView.findViewById(R.id.text_view_details)
        }

        /**
         * The progress footer only inflates a layout containing a ProgressBar. onBindViewHolder
         * sets nothing on it.
         */
        inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private var progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        }

        /**
         * Text footer whose message onBindViewHolder sets from the current connectivity.
         */
        inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var idNoView: TextView = itemView.findViewById(R.id.id_no)
        }
    }
}
