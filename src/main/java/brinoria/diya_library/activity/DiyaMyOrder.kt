/*
 * Shows the signed-in user's order history as a list fetched from the server, with a shimmer
 * placeholder while loading and a warning panel when the list is empty, the request fails or there
 * is no network. onCreate binds the views, toolbar, retry tap and pull-to-refresh, then calls
 * loadOrders when online. loadOrders clears the shared orderList, sends the stored user values
 * and, on success, builds a new OrderAdapter over that same list. Every other outcome hides
 * layout_menu and fills layout_warning with an image, a message and an action label. The tap
 * handler later reads that label to decide whether to close the screen or reload.
 */
package brinoria.diya_library.activity

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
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
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import td.ApiClient
import td.ApiService
import com.google.android.material.snackbar.Snackbar
import app.diya.ColorIds
import app.diya.DiyaConstants
import app.diya.DiyaUtils
import app.diya.DiyaSharedPreference
import app.diya.DrawableIds
import app.diya.IdRes
import app.diya.LayoutRes
import com.google.gson.Gson
import brinoria.diya_library.pojo.OrderHistoryItem
import com.facebook.shimmer.ShimmerFrameLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The activity and its inner OrderAdapter share orderList: the adapter is handed this same
 * ArrayList, so clearing it here empties the adapter's data too.
 */
class DiyaMyOrder() : AppCompatActivity() {
    private lateinit var database: SQLiteDatabase
    private lateinit var toolbar: Toolbar
    lateinit var parentLayout: RelativeLayout
    lateinit var warning_text_click: TextView
    lateinit var warning_text: TextView
    lateinit var warning_imageView: ImageView
    lateinit var layout_menu: RelativeLayout
    lateinit var layout_warning: RelativeLayout
    lateinit var recyclerView: RecyclerView
    /**
     * Reset to 0 when a load starts and set to 1 after a successful response.
     */
    var currentPage = 0
    private var itemCounter = 0
    private var apiService: ApiService? = null
    private var shimmerLayout: ShimmerFrameLayout? = null
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    private val helper = DiyaSharedPreference()
    /**
     * Elements are nullable because the adapter renders a null entry as a loading or footer row
     * instead of an order row.
     */
    val orderList = ArrayList<OrderHistoryItem?>()
    var adapter: OrderAdapter? = null
    /**
     * Filled from the "activity_from" extra in onCreate and stays null if the extra is absent;
     * only the value "payment" changes how back navigation behaves.
     */
    private var activityFrom: String? = ""

    /**
     * Starts a fresh load on every call: the list, counters and shimmer are reset before the
     * request, and the response callback decides between the list and the warning panel.
     */
    private fun loadOrders(context: Context) {
        currentPage = 0
        itemCounter = 0
        orderList.clear()
        // The old adapter is told about the cleared list so it does not bind positions that no
        // longer exist while the request is in flight.
        adapter?.notifyDataSetChanged()

        shimmerLayout!!.startShimmer()
        shimmerLayout!!.visibility = View.VISIBLE

        // The "" + prefix turns each stored value into a String, so a null preference would be
        // sent as the text null rather than omitted.
        val params = HashMap<String, String>()
        params["action"] = "my_orders"
        params["mobileno"] = "" + helper.getString(context, "USER_MOBILE")
        params["user_id"] = "" + helper.getString(context, "USER_ID")
        params["from_app"] = "" + helper.getString(context, "USER_APP")
        params["lang"] = "" + helper.getString(context, "USER_LANGUAGE")

        // enqueue is asynchronous, and Retrofit on Android delivers these callbacks on the main
        // thread, so they can touch views directly.
        val call: Call<List<OrderHistoryItem>> = apiService!!.getMyOrders(params)
        call.enqueue(object : Callback<List<OrderHistoryItem>> {
            override fun onResponse(call: Call<List<OrderHistoryItem>>, response: Response<List<OrderHistoryItem>>) {
                println("Response : " + Gson().toJson(response.body()))
                // A null body means Retrofit could not supply a list (for example a non-2xx
                // reply), which leads to the generic error panel further down.
                if (response.body() != null) {
                    // Only the first element's status is checked. An empty list gives
                    // firstOrNull() == null, so [] falls to the empty-orders panel rather than the
                    // error panel.
                    if (response.body()?.firstOrNull()?.status == "Success") {
                        orderList.addAll(response.body()!!)
                        // A new adapter is made on each successful load; its init clears the
                        // RecyclerView's scroll listeners first, so repeated refreshes do not
                        // stack listeners.
                        adapter = OrderAdapter(context, orderList, recyclerView)
                        recyclerView.adapter = adapter
                        shimmerLayout!!.stopShimmer()
                        shimmerLayout!!.visibility = View.GONE
                        currentPage = 1
                        // The title carries the row count, e.g. three orders give "My Orders (3)".
                        supportActionBar!!.setTitle("My Orders (" + orderList.size + ")")
                    } else {
                        layout_menu.visibility = View.GONE
                        layout_warning.visibility = View.VISIBLE
                        warning_imageView.setImageResource(DrawableIds.diya_image_cart_empty)
                        warning_text.text = "Your order list is empty!"
                        // "Shop now" is read back by the warning tap handler in onCreate, which
                        // closes the screen instead of reloading.
                        warning_text_click.text = "Shop now"
                        supportActionBar!!.setTitle("My Orders")
                    }
                } else {
                    layout_menu.visibility = View.GONE
                    layout_warning.visibility = View.VISIBLE
                    warning_imageView.setImageResource(DrawableIds.diya_image_something_wrong)
                    warning_text.text = DiyaConstants.RESPONSE_MSG
                    // "Try again" makes the warning tap handler restore the list layout and call
                    // loadOrders again.
                    warning_text_click.text = "Try again"
                    supportActionBar!!.setTitle("My Orders")
                }
                // Stops the pull-to-refresh spinner whichever branch ran.
                swipeRefreshLayout.isRefreshing = false
            }

            // Called for transport errors or failed conversion; it shows the same retryable error
            // panel as a null body.
            override fun onFailure(call: Call<List<OrderHistoryItem>>, t: Throwable) {
                call.cancel()
                swipeRefreshLayout.isRefreshing = false
                layout_menu.visibility = View.GONE
                layout_warning.visibility = View.VISIBLE
                warning_imageView.setImageResource(DrawableIds.diya_image_something_wrong)
                warning_text.text = DiyaConstants.RESPONSE_MSG
                warning_text_click.text = "Try again"
                supportActionBar!!.setTitle("My Orders")
            }

        })
    }

    /**
     * When opened after a payment, the screen starts a main screen instead of returning to the
     * previous one. DIRECT_APP == 0 picks DiyaMainPage, otherwise the class from
     * DiyaUtils.getMainActivityClass; if that returns null, the press does nothing.
     */
    override fun onBackPressed() {
        if (activityFrom == "payment") {
            if (helper.getInt(this, "DIRECT_APP") == 0) {
                val intent = Intent(this, DiyaMainPage::class.java)
                intent.putExtra("activity_from", activityFrom)
                startActivity(intent)
                finish()
            } else if (DiyaUtils.getMainActivityClass(this) != null) {
                val intent = Intent(this, DiyaUtils.getMainActivityClass(this))
                intent.putExtra("activity_from", activityFrom)
                startActivity(intent)
                finish()
            }

        } else {
            finish()
        }
    }

    /**
     * The order matters here: the toolbar must be set as the support action bar before
     * supportActionBar!! is used, and every lateinit view and apiService must be assigned before
     * loadOrders runs, because its callbacks read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.diya_layout_myorder)
        toolbar = findViewById(IdRes.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle("My Orders")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(DrawableIds.diya_icon_back_arrow)

        if (intent != null) {
            activityFrom = intent.getStringExtra("activity_from")
        }

        // Closed in onDestroy.
        database = this.openOrCreateDatabase("diya_database", MODE_PRIVATE, null)

        warning_text_click = findViewById(IdRes.warning_text_click)
        warning_text = findViewById(IdRes.warning_text)
        warning_imageView = findViewById(IdRes.warning_imageView)
        layout_menu = findViewById(IdRes.layout_menu)
        layout_warning = findViewById(IdRes.layout_warning)
        parentLayout = findViewById(IdRes.parentLayout)
        shimmerLayout = findViewById(IdRes.shimmer_view_container)

        recyclerView = findViewById(IdRes.recyclerView)
        // A one-column GridLayoutManager is a LinearLayoutManager subclass, so the adapter's cast
        // to LinearLayoutManager succeeds.
        recyclerView.layoutManager = GridLayoutManager(this, 1)

        // Must be created before the first loadOrders call, which dereferences apiService with !!.
        apiService = ApiClient.getClient().create(ApiService::class.java)

        // The label text acts as state. "Shop now" finishes the activity, while "Try again" or
        // "Retry" show the list layout again and reload. When offline, only a Snackbar appears.
        warning_text_click.setOnClickListener {
            if (DiyaUtils.isNetworkAvailable(this)) {
                if (warning_text_click.text.toString() == "Shop now") {
                    finish()
                } else {
                    layout_menu.visibility = View.VISIBLE
                    layout_warning.visibility = View.GONE
                    loadOrders(this)
                }
            } else {
                Snackbar.make(parentLayout, DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG).show()
            }
        }

        swipeRefreshLayout = findViewById(IdRes.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(ColorIds.app_theme_color, ColorIds.app_theme_color, ColorIds.app_theme_color)
        // A refresh reloads from the start, and offline it stops the spinner at once so it does
        // not spin with no request pending.
        swipeRefreshLayout.setOnRefreshListener {
            if (DiyaUtils.isNetworkAvailable(this)) {
                adapter?.notifyDataSetChanged()
                layout_menu.visibility = View.VISIBLE
                layout_warning.visibility = View.GONE
                loadOrders(this)
            } else {
                swipeRefreshLayout.isRefreshing = false
                Snackbar.make(parentLayout, DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG).show()
            }
        }

        // Initial load. When offline the warning panel shows "Retry", which the tap handler treats
        // as a reload.
        if (DiyaUtils.isNetworkAvailable(this)) {
            layout_menu.visibility = View.VISIBLE
            layout_warning.visibility = View.GONE
            loadOrders(this)
        } else {
            layout_menu.visibility = View.GONE
            layout_warning.visibility = View.VISIBLE
            warning_imageView.setImageResource(DrawableIds.diya_image_net_check)
            warning_text.text = DiyaConstants.NET_CHECK
            warning_text_click.text = "Retry"
        }
    }

    /**
     * Renders OrderHistoryItem entries, choosing the row type by whether an entry is null, and
     * watches scrolling to call loadMoreListener near the end of the list.
     */
    inner class OrderAdapter(private var activity: Context, private var arrayListAdapter: ArrayList<OrderHistoryItem?>?, list: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        private var loadMoreListener: LoadMoreListener? = null
        private var loading = false
        private var totalCount = 0
        private var lastCount = 0
        private val threshold = 1

        private val viewTypeItem = 0
        private val viewTypeFooter = 1
        private var loadingState = 0

        init {
            val layoutManager = list.layoutManager as LinearLayoutManager?
            // Asks for more items once the last visible position reaches the end of the list
            list.clearOnScrollListeners()
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // itemCount is the adapter's total row count; findLastVisibleItemPosition is
                    // zero-based, or -1 when nothing is visible.
                    totalCount = layoutManager!!.itemCount
                    lastCount = layoutManager.findLastVisibleItemPosition()
                    println("total count : $totalCount")
                    println("last count : $lastCount")
                    // With threshold 1, ten rows and last visible position 9 give 10 <= 10, so
                    // onLoadMore fires; at position 7, 10 <= 8 is false. Setting loading blocks
                    // further calls while it stays true.
                    if (!loading && totalCount <= lastCount + threshold) {
                        loadMoreListener?.onLoadMore()
                        loading = true
                    }
                }
            })
        }

        override fun getItemCount(): Int {
            // A null list reports zero rows rather than throwing.
            return arrayListAdapter?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // A null entry maps to viewTypeFooter, and onCreateViewHolder turns that into a
            // loading or footer row depending on loadingState.
            return if (arrayListAdapter!![position] != null) viewTypeItem else viewTypeFooter
        }

        /**
         * Click listeners are set again on every bind, so the position each lambda captures
         * matches the item currently shown in that recycled holder.
         */
        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            when (viewHolder) {
                is OrderViewHolder -> {
                    viewHolder.orderIdView.text = "Order ID : " + arrayListAdapter!![position]!!.orderId
                    viewHolder.trackIdView.text = "" + arrayListAdapter!![position]!!.trackId
                    viewHolder.statusView.text = "" + arrayListAdapter!![position]!!.productStatus
                    viewHolder.dateTimeView.text = arrayListAdapter!![position]!!.orderDate + " " + arrayListAdapter!![position]!!.orderTime
                    // isDispatch "0" hides the track-ID row; any other value, including an empty
                    // string, shows it.
                    if (arrayListAdapter!![position]!!.isDispatch == "0") {
                        viewHolder.layoutTrackId.visibility = View.GONE
                        viewHolder.cardTrack.visibility = View.GONE
                    } else {
                        viewHolder.layoutTrackId.visibility = View.VISIBLE
                        viewHolder.cardTrack.visibility = View.GONE
                    }

                    // Opens the order detail screen with this row's orderId when online; otherwise
                    // only a centered toast appears.
                    viewHolder.itemView.setOnClickListener {
                        if (DiyaUtils.isNetworkAvailable(activity)) {
                            val intent = Intent(activity, DiyaMyOrderView::class.java)
                            intent.putExtra("order_id", arrayListAdapter!![position]!!.orderId)
                            startActivity(intent)
                        } else {
                            DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                        }
                    }
                    viewHolder.trackView.setOnClickListener {
                        if (DiyaUtils.isNetworkAvailable(activity)) {
                            val url = if (arrayListAdapter!![position]!!.trackUrl.startsWith("https://")) {
                                "" + arrayListAdapter!![position]!!.trackUrl
                            } else {
                                "https://" + arrayListAdapter!![position]!!.trackUrl
                            }

                            DiyaUtils.openUrl(activity, "$url")

                        } else {
                            DiyaUtils.showCenteredToast(it.context, DiyaConstants.NET_CHECK)
                        }
                    }
                    viewHolder.invoiceView.setOnClickListener {
                        if (DiyaUtils.isNetworkAvailable(activity)) {
                            val url = if (arrayListAdapter!![position]!!.invoice.startsWith("https://")) {
                                "" + arrayListAdapter!![position]!!.invoice
                            } else {
                                "" + arrayListAdapter!![position]!!.invoice
                            }

                            DiyaUtils.openUrl(activity, "$url")
                        } else {
                            DiyaUtils.showCenteredToast(it.context, DiyaConstants.NET_CHECK)
                        }
                    }

                }
                is FooterViewHolder -> {
                    // The footer text reflects network state at bind time and is not updated until
                    // the row is bound again.
                    if (!DiyaUtils.isNetworkAvailable(activity)) {
                        viewHolder.idNoView.text = DiyaConstants.NET_CHECK
                    } else {
                        viewHolder.idNoView.text = "No more admin details"
                    }
                }

                is LoadingViewHolder -> {
                    viewHolder.progressBar.visibility = View.GONE
                }

            }
        }

        /**
         * View type 0 inflates an order row, and type 1 inflates a loading row while loadingState
         * is 0 or a footer row otherwise. Any other type falls back to the order row layout.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if (viewType == viewTypeItem) {
                val view = LayoutInflater.from(activity).inflate(LayoutRes.diya_layout_list_item_order, parent, false)
                OrderViewHolder(view)
            } else {
                if (viewType == viewTypeFooter) {
                    if (loadingState == 0) {
                        val view = LayoutInflater.from(activity).inflate(LayoutRes.diya_layout_item_loading, parent, false)
                        LoadingViewHolder(view)
                    } else {
                        val view = LayoutInflater.from(activity).inflate(LayoutRes.diya_layout_footer_layout, parent, false)
                        FooterViewHolder(view)
                    }
                } else {
                    val view = LayoutInflater.from(activity).inflate(LayoutRes.diya_layout_list_item_order, parent, false)
                    OrderViewHolder(view) // Default to item layout
                }
            }

        }


        /**
         * Looks up every child view once when the holder is created, so binding only sets text,
         * visibility and listeners.
         */
        inner class OrderViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val orderIdView: TextView = itemView.findViewById(IdRes.text_order_id)
            val trackIdView: TextView = itemView.findViewById(IdRes.text_track_id)
            val statusView: TextView = itemView.findViewById(IdRes.text_status)
            val dateTimeView: TextView = itemView.findViewById(IdRes.text_date_time)
            val trackView: TextView = itemView.findViewById(IdRes.text_track)
            val invoiceView: TextView = itemView.findViewById(IdRes.text_invoice)
            val cardTrack: CardView = itemView.findViewById(IdRes.card_track)
            val layoutTrackId: LinearLayout = itemView.findViewById(IdRes.layout_track_id)
        }

        inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val progressBar: ProgressBar = itemView.findViewById(IdRes.progressBar)
        }

        inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val idNoView: TextView = itemView.findViewById(IdRes.id_no)
        }

    }


    /**
     * The isInitialized check avoids an UninitializedPropertyAccessException if the activity is
     * destroyed before onCreate has assigned database.
     */
    override fun onDestroy() {
        if (::database.isInitialized) {
            database.close()
        }
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow goes through onBackPressed, so the payment-return routing applies to
     * it as well.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }
}
