/*
 * Shows the products of one category in a two-column grid, pages through them from a remote API,
 * and lets the user add items to the cart or toggle them in a wishlist. onCreateView wires the
 * views and starts loadProducts, which fetches the first page, builds a fresh ProductAdapter over
 * the shared products list and hooks its scroll-driven load-more callback to loadMoreProducts.
 * Paging is gated by three things together: the products list, loadMoreState and the adapter's
 * loading flag, with a null entry in products standing for the footer row. For registered users,
 * cart and wishlist changes go to the API through postAction; for other users, the wishlist lives
 * in a local SQLite table. Either path reports back to the host activity through
 * OnCartChangedListener.
 */
package app.product

import android.app.ProgressDialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson

import app.diya.ColorIds
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import app.diya.DrawableIds
import app.diya.IdRes
import app.diya.LayoutRes

import brinoria.diya_library.activity.DiyaMainPage
import brinoria.diya_library.activity.DiyaMyCard
import brinoria.diya_library.activity.DiyaMyWishList
import brinoria.diya_library.activity.DiyaProductView
import brinoria.diya_library.activity.LoadMoreListener
import brinoria.diya_library.anim_wishlist.LikeButton
import brinoria.diya_library.anim_wishlist.OnLikeListener
import brinoria.diya_library.pojo.CartItem
import brinoria.diya_library.pojo.CartWishlistItem
import brinoria.diya_library.register.DiyaActivityMobileVerify
import com.facebook.shimmer.ShimmerFrameLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import td.ApiClient
import td.ApiService

import java.util.HashMap

class ProductListFragment : Fragment() {

    lateinit var recyclerView: RecyclerView
    var adapter: ProductAdapter? = null
    /**
     * Set in onAttach from the host activity. Cart and wishlist changes call onCartChanged on it
     * so the host can refresh its badge.
     */
    private var listener: OnCartChangedListener? = null
    var apiService: ApiService? = null

    /**
     * Read from the "cat_id" argument in onCreateView and sent with every product request. A
     * missing argument leaves it null, and string concatenation then sends it as the text "null".
     */
    private var categoryId: String? = ""
    /**
     * Backing list shared by reference with ProductAdapter.items, so changes made here are what
     * the grid shows. A null entry is the footer row at the end, present while a next page is
     * pending or the network is down; getItemViewType maps it to TYPE_LOADING.
     */
    var products: ArrayList<CartItem?> = ArrayList()
    /**
     * Opened in onCreateView and closed in onDestroyView. It holds the wishlist table used for
     * users whose USER_REG_STATUS is not SUCCESS.
     */
    var database: SQLiteDatabase? = null

    /**
     * Shown while the first page loads and stopped once a successful first page arrives.
     */
    private lateinit var shimmerContainer: ShimmerFrameLayout
    lateinit var layoutMenu: RelativeLayout
    lateinit var layoutWarning: RelativeLayout
    lateinit var parentLayout: RelativeLayout
    lateinit var warningTextClick: TextView
    lateinit var warningText: TextView
    lateinit var warningImage: ImageView
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    var pageNumber = 0
    /**
     * 0 when another page may be requested, 1 while a load-more call is in flight. loadProducts
     * and a successful or failed load-more call set it back to 0.
     */
    var loadMoreState = 0
    var scrollOffset = 0
    var sessionManager = DiyaSharedPreference()

    /**
     * Must be implemented by the activity hosting this fragment, because onAttach casts to it.
     */
    interface OnCartChangedListener {
        fun onCartChanged()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Throws ClassCastException if the host does not implement OnCartChangedListener, so the
        // fragment can only be attached to such an activity.
        listener = context as OnCartChangedListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(LayoutRes.diya_layout_test, container, false)

        // Arguments must be set before the fragment is shown, otherwise the !! throws.
        categoryId = arguments!!.getString("cat_id")
        println( "=====category_id  " + categoryId )

        //        initialize data base
        database = requireActivity().openOrCreateDatabase("diya_database", Context.MODE_PRIVATE, null)

        warningTextClick = rootView.findViewById(IdRes.warning_text_click)
        warningText = rootView.findViewById(IdRes.warning_text)
        warningImage = rootView.findViewById(IdRes.warning_imageView)
        warningImage.setImageResource(DrawableIds.diya_image_cart_empty)

        parentLayout = rootView.findViewById(IdRes.parentLayout)
        layoutMenu = rootView.findViewById(IdRes.layout_menu)
        layoutWarning = rootView.findViewById(IdRes.layout_warning)
        shimmerContainer = rootView.findViewById(IdRes.shimmer_view_container)
        recyclerView = rootView.findViewById(IdRes.recyclerView)
        // GridLayoutManager is a subclass of LinearLayoutManager, which the cast in
        // ProductAdapter's init relies on.
        recyclerView.layoutManager = GridLayoutManager(context, 2) // 2 columns

        //        initialize api service
        apiService = ApiClient.getClient().create(ApiService::class.java)

        //        initialize refresh layout
        swipeRefreshLayout = rootView.findViewById(IdRes.swipeRefreshLayout)
        swipeRefreshLayout.setColorSchemeResources(ColorIds.app_theme_color, ColorIds.app_theme_color, ColorIds.app_theme_color)
        // Pull-to-refresh reloads from the first page. Offline, it only stops the spinner and
        // shows a snackbar, leaving the current rows in place.
        swipeRefreshLayout.setOnRefreshListener {
            if (DiyaUtils.isNetworkAvailable(requireActivity())) {
                // scrollOffset and pageNumber are reset here. loadProducts resets pageNumber again
                // and clears the list itself.
                scrollOffset = 0
                adapter?.notifyDataSetChanged()
                pageNumber = 0
                layoutMenu.visibility = View.VISIBLE
                layoutWarning.visibility = View.GONE
                loadProducts()
            } else {
                swipeRefreshLayout.isRefreshing = false
                Snackbar.make(parentLayout, "" + DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG).show()
            }
        }

        //        warning text try again
        warningTextClick.setOnClickListener {
            // Retry button of the warning panel. Offline, it keeps the panel showing and only adds
            // a snackbar.
            if (DiyaUtils.isNetworkAvailable(requireActivity())) {
                layoutMenu.visibility = View.VISIBLE
                layoutWarning.visibility = View.GONE
                loadProducts()
            } else {
                Snackbar.make(parentLayout, DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG).show()
            }
        }

        // First load when the view is created. Offline, the warning panel takes over with a Retry
        // button that runs the click listener above.
        if (DiyaUtils.isNetworkAvailable(requireActivity())) {
            scrollOffset = 0
            layoutMenu.visibility = View.VISIBLE
            layoutWarning.visibility = View.GONE
            loadProducts()
        } else {
            layoutMenu.visibility = View.GONE
            layoutWarning.visibility = View.VISIBLE
            warningImage.setImageResource(DrawableIds.diya_image_net_check)
            warningText.text = DiyaConstants.NET_CHECK
            warningTextClick.text = "Retry"
        }

        return rootView
    }

    /**
     * Restarts paging from scratch by clearing products and resetting loadMoreState, so the first
     * page is requested with limit 0. Each call ends in one of four states: rows shown in a new
     * adapter; an empty-list message when the first element's status is not Success; a generic
     * error for an empty array or null body; or the error panel on failure.
     */
    private fun loadProducts() {
        pageNumber = 0
        loadMoreState = 0
        products.clear()
        // Notifying before the request removes the old rows from the grid at once, while the
        // shimmer stands in.
        adapter?.notifyDataSetChanged()

        shimmerContainer.startShimmer()
        shimmerContainer.visibility = View.VISIBLE

        val sendData: MutableMap<String, String> = HashMap()
        sendData["action"] = "get_product"
        sendData["cat_id"] = "" + categoryId
        // Offset of rows already held. It is always 0 here because products was just cleared.
        sendData["limit"] = "" + products.size
        sendData["mobileno"] = "" + sessionManager.getString(activity, "USER_MOBILE")
        sendData["from_app"] = "" + sessionManager.getString(activity, "USER_APP")
        sendData["lang"] = "" + sessionManager.getString(activity, "USER_LANGUAGE")
        sendData["user_id"] = "" + sessionManager.getString(activity, "USER_ID")

        println( "==devuser 123456 " )
        println( "==limit " + products.size )
        println( "==send data " + sendData )

        // Retrofit delivers these callbacks on the Android main thread, so views are changed
        // directly inside them.
        apiService!!.fetchProducts(sendData).enqueue(object : Callback<List<CartItem?>> {
            override fun onResponse(call: Call<List<CartItem?>>, response: Response<List<CartItem?>>) {
                println( "==Response : " +   Gson().toJson(response.body()))
                if (response.body() != null) {
                    println( "==send received " +   response.body())
                    val listData = response.body()!!
                    println( "==send received " +   listData.firstOrNull()?.status)

                    // Only the first element's status is checked, and it decides for the whole
                    // reply.
                    if (listData.size > 0) {
                        if (listData[0]!!.status == "Success") {
                            products.addAll(response.body()!!)
                            // A new adapter is built for every first-page load. The load-more
                            // listener must therefore be attached again each time.
                            // A reply that arrives after the fragment has left its activity has no screen to fill.
                            adapter = ProductAdapter(context ?: return, products, recyclerView)
                            recyclerView.adapter = adapter

                            // Called by the scroll listener in ProductAdapter when the last row
                            // comes into view, and only while its loading flag is false.
                            adapter!!.setOnLoadMoreListener(object : LoadMoreListener {
                                override fun onLoadMore() {
                                    // Offline, a null row is appended with footer type 1 so that a
                                    // FooterViewHolder appears. The adapter's loading flag stays
                                    // true, as the scroll listener set it, so no further
                                    // onLoadMore comes until that flag is reset.
                                    if (!DiyaUtils.isNetworkAvailable(requireActivity())) {
                                        products.add(null)
                                        adapter!!.setFooterType(1)
                                        adapter!!.notifyItemInserted(products.size - 1)
                                        return
                                    }

                                    println( "=====load 2 " + products.size )
                                    // Paging starts only when the first page held at least 10 rows
                                    // and no load-more call is in flight. Example: a 10-row first
                                    // page gives size 10 > 9, so a null placeholder is added (size
                                    // 11), loadMoreState becomes 1 and loadMoreProducts asks for
                                    // limit 10. With fewer rows nothing is requested and the
                                    // loading flag stays true.
                                    if (products.size > 9 && loadMoreState == 0) {
                                        products.add(null)
                                        // Footer type 0 is set before notifyItemInserted so that
                                        // onCreateViewHolder builds a LoadingViewHolder for the
                                        // new null row.
                                        adapter!!.setFooterType(0)
                                        adapter!!.notifyItemInserted(products.size - 1)
                                        loadMoreState = 1
                                        loadMoreProducts()
                                        println( "==devuser 123456789 " )
                                    }
                                }
                            })

                            shimmerContainer.stopShimmer()
                            shimmerContainer.visibility = View.GONE
                            swipeRefreshLayout.isRefreshing = false
                            pageNumber = 1
                            layoutMenu.visibility = View.VISIBLE
                            layoutWarning.visibility = View.GONE
                        } else {
                            // A non-Success status in the first element is shown as an empty list.
                            // Its Refresh button runs loadProducts again through the click
                            // listener set in onCreateView.
                            layoutMenu.visibility = View.GONE
                            layoutWarning.visibility = View.VISIBLE
                            warningImage.setImageResource(DrawableIds.diya_image_cart_empty)
                            warningText.text = "Product list is empty!"
                            warningTextClick.text = "Refresh"
                        }
                    } else {
                        // An empty array and a null body (below) both get the generic response
                        // message with Try again.
                        layoutMenu.visibility = View.GONE
                        layoutWarning.visibility = View.VISIBLE
                        warningImage.setImageResource(DrawableIds.diya_image_something_wrong)
                        warningText.text = DiyaConstants.RESPONSE_MSG
                        warningTextClick.text = "Try again"
                    }
                } else {
                    layoutMenu.visibility = View.GONE
                    layoutWarning.visibility = View.VISIBLE
                    warningImage.setImageResource(DrawableIds.diya_image_something_wrong)
                    warningText.text = DiyaConstants.RESPONSE_MSG
                    warningTextClick.text = "Try again"
                }
            }

            // Covers network errors and replies Retrofit could not convert. It stops the pull
            // spinner and swaps the grid for the error panel.
            override fun onFailure(call: Call<List<CartItem?>>, t: Throwable) {
                call.cancel()
                swipeRefreshLayout.isRefreshing = false
                layoutMenu.visibility = View.GONE
                layoutWarning.visibility = View.VISIBLE
                warningImage.setImageResource(DrawableIds.diya_image_something_wrong)
                warningText.text = DiyaConstants.RESPONSE_MSG
                warningTextClick.text = "Try again"
            }
        })
    }

    /**
     * Fetches the page after the rows already held and appends it. It runs only from onLoadMore,
     * after the null placeholder has been appended, which is why the offset below leaves out one
     * row.
     */
    private fun loadMoreProducts() {
        println( "==load more1 " + products.size )
        val sendData: MutableMap<String, String> = HashMap()
        sendData["action"] = "get_product"
        sendData["cat_id"] = "" + categoryId
        // products.size - 1 skips the placeholder. With 10 products plus the null row, size is 11
        // and limit is 10.
        sendData["limit"] = "" + (products.size - 1)
        sendData["mobileno"] = "" + sessionManager.getString(activity, "USER_MOBILE")
        sendData["from_app"] = "" + sessionManager.getString(activity, "USER_APP")
        sendData["lang"] = "" + sessionManager.getString(activity, "USER_LANGUAGE")
        sendData["user_id"] = "" + sessionManager.getString(activity, "USER_ID")

        println( "==limit " + products.size )

        apiService!!.fetchProducts(sendData).enqueue(object : Callback<List<CartItem?>> {
            override fun onResponse(call: Call<List<CartItem?>>, response: Response<List<CartItem?>>) {
                println( "==Response : " +   Gson().toJson(response.body()))
                if (response.body() != null) {
                    val listData = response.body()!!
                    // An empty array or a null body leaves the placeholder row and both paging
                    // flags as they are.
                    if (listData.size > 0) {

                        println( "==load more1 " + listData[0]!!.status )
                        // On Success, the placeholder (the last element) is removed before the new
                        // rows are appended. finishLoading and loadMoreState = 0 then allow the
                        // next page to be requested. Example: 11 entries drop to 10, and a 10-row
                        // reply makes 20.
                        if (listData[0]!!.status == "Success") {
                            if (products.size != 0) {
                                products.removeAt(products.size - 1)
                                val currentList = products.size
                                adapter!!.notifyItemInserted(currentList)
                            }
                            products.addAll(response.body()!!)
                            adapter!!.finishLoading()
                            adapter!!.notifyDataSetChanged()
                            println( "==load more123 " + products.size )
                            loadMoreState = 0
                        } else {
                            // Any non-Success status is treated as the end of the list. The
                            // placeholder goes, but loadMoreState stays 1 and the adapter's
                            // loading flag stays true, so no further page is requested until
                            // loadProducts runs again.
                            if (products.size != 0) {
                                products.removeAt(products.size - 1)
                                val currentList = products.size
                                adapter!!.notifyItemRemoved(currentList)
                            }
                        }
                    }
                }
            }

            // On failure the placeholder row is removed and paging may start again.
            override fun onFailure(call: Call<List<CartItem?>>, t: Throwable) {
                println( "====getStaff " + t.message )
                call.cancel()
                // Checking that the last entry is null means only the placeholder is removed,
                // never a real product.
                if (products.size != 0 && products[products.size - 1] == null) {
                    products.removeAt(products.size - 1)
                    adapter?.notifyItemRemoved(products.size)
                }
                adapter?.finishLoading()
                loadMoreState = 0
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // DiyaMainPage.refreshFlag is a shared static flag. When another screen sets it to 1, the
        // list reloads on return, and clearing it first makes that happen once. The add-to-cart
        // and buy-now clicks set it to 0 before leaving, so returning from the screens they open
        // does not reload by itself.
        if (DiyaMainPage.refreshFlag == 1) {
            DiyaMainPage.refreshFlag = 0
            loadProducts()
        }
    }

    override fun onDestroyView() {
        // Closes the database opened in onCreateView. The adapter's wishlist code reaches it
        // through database!! while the view exists.
        database?.close()
        super.onDestroyView()
    }

    /**
     * Binds CartItem rows to product cards and null rows to a footer, and fires onLoadMoreListener
     * when scrolling reaches the end. As an inner class it reads and writes the fragment's
     * products, database, sessionManager, listener and apiService directly. items is the same list
     * as products, so rows replaced through products show up in getItemCount and onBindViewHolder.
     */
    inner class ProductAdapter(var context: Context, var items: ArrayList<CartItem?>?, recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        private val TYPE_ITEM = 0
        private val TYPE_LOADING = 1

        /**
         * Decides which footer view onCreateViewHolder builds for a null row: 0 gives the loading
         * layout and any other value gives the footer layout. It is read only when the holder is
         * created, so it has to be set before the row is inserted.
         */
        private var footerType = 0
        internal var onLoadMoreListener: LoadMoreListener? = null
        /**
         * True from the moment onLoadMore fires until finishLoading, or a successful
         * toggleWishlist, sets it back. While it is true, scrolling fires nothing.
         */
        internal var loading: Boolean = false
        /**
         * How many rows from the end still count as reaching the end.
         */
        internal val visibleThreshold = 1
        internal var lastVisibleItem = 0
        internal var totalItemCount = 0

        init {
            // The cast works with the GridLayoutManager set in onCreateView, and would throw for a
            // manager that is not a LinearLayoutManager.
            val layoutManager = recyclerView.layoutManager as LinearLayoutManager
            // request the next page when the list is scrolled near its end
            recyclerView.clearOnScrollListeners()
            // Each new adapter first clears the RecyclerView's scroll listeners, so only the
            // newest adapter's listener drives paging.
            recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    totalItemCount = layoutManager.itemCount
                    lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // Example: with 10 items and last visible position 9, 10 <= 9 + 1 holds and
                    // onLoadMore fires. loading is set to true after that call, and the callback
                    // does not reset it itself.
                    if (!loading && totalItemCount <= lastVisibleItem + visibleThreshold) {
                        onLoadMoreListener?.onLoadMore()
                        loading = true
                    }
                }
            })
        }

        override fun getItemCount(): Int {
            return items?.size ?: 0
        }

        override fun getItemViewType(position: Int): Int {
            // A null entry is the placeholder or footer row; every other entry is a product.
            return if (items!![position] == null) TYPE_LOADING else TYPE_ITEM
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is ProductViewHolder) {
                // The value is trimmed only for the comparison, so " 0 " also hides the offer. The
                // label shows the untrimmed value, e.g. "15" gives "15% offer".
                val discountPercentage: String = items!![position]!!.discountPercentage.trim { it <= ' ' }
                if (discountPercentage == "0") {
                    holder.offerText.visibility = View.GONE
                } else {
                    holder.offerText.text = "${items!![position]!!.discountPercentage}% offer"
                    holder.offerText.visibility = View.VISIBLE
                }
                val total = items!![position]!!.totalAmt.trim { it <= ' ' }
                val productAmount = items!![position]!!.proAmt.trim { it <= ' ' }

                // Equal trimmed price strings mean no discount, so the struck-through original
                // price and the saving text are hidden. Example: proAmt "500" with totalAmt "450"
                // shows ₹450 with ₹500 struck through.
                if (total == productAmount) {
                    holder.totAmtText.visibility = View.GONE
                    holder.saveText.visibility = View.GONE
                } else {
                    holder.totAmtText.visibility = View.VISIBLE
                    holder.saveText.visibility = View.VISIBLE
                }
                holder.titleText.text = items!![position]!!.title.toString()
                holder.finalAmtText.text = "₹" + items!![position]!!.totalAmt
                // Html.fromHtml turns the strike tag into a strikethrough span.
                holder.totAmtText.text = Html.fromHtml("<strike> ₹" + items!![position]!!.proAmt + "</strike>")
                holder.saveText.text = DiyaUtils.saveText(items!![position]!!.proAmt, items!![position]!!.totalAmt)
                val mainUrl = items!![position]!!.image.toString()
                // image holds comma-separated URLs, and only the first one is loaded. Example:
                // "a.jpg,b.jpg" gives "a.jpg". An empty value splits to one empty string, which
                // dropLastWhile removes, so getOrNull(0) hands null to Glide.
                val imageUrls: Array<String> = Regex(",").split(mainUrl, 0).dropLastWhile { it.isEmpty() }.toTypedArray()

                // skipMemoryCache bypasses the memory cache, while DiskCacheStrategy.ALL keeps
                // both the source and the transformed image on disk.
                Glide.with(context)
                    .load(imageUrls.getOrNull(0))
                    .error(DrawableIds.diya_image_loading)
                    .placeholder(DrawableIds.diya_image_loading)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .centerCrop()
                    .into(holder.mainImage)

                // Listeners are set anew on every bind, and each one captures the position from
                // that bind.
                holder.itemView.setOnClickListener {
                    // click product
                    if (DiyaUtils.isNetworkAvailable(context)) {
                        val intent = Intent(it.context, DiyaProductView::class.java)
                        intent.putExtra("activity_from", "home")
                        intent.putExtra("product_id", items!![position]!!.id)
                        startActivity(intent)
                    } else {
                        DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                    }
                }

                // Registered users (USER_REG_STATUS is SUCCESS) add the product through addToCart
                // with from = 0, or open the cart when the button already reads "Go to cart"; the
                // button text itself carries the in-cart state. For other users, the product id is
                // stored as USER_ADD_TO_CART_ID before they are sent to mobile verification.
                holder.addToCartText.setOnClickListener {
                    // to fav and cart
                    DiyaMainPage.refreshFlag = 0
                    if (sessionManager.getString(context, "USER_REG_STATUS") == "SUCCESS") {
                        if (DiyaUtils.isNetworkAvailable(context)) {
                            if (holder.addToCartText.text == "Go to cart") {
                                startActivity(Intent(context, DiyaMyCard::class.java))
                            } else {
                                val proId = items!![position]!!.id
                                addToCart(position, holder.addToCartText, 0, proId)
                            }
                        } else {
                            DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                        }
                    } else {
                        if (DiyaUtils.isNetworkAvailable(context)) {
                            sessionManager.putString(context, "USER_ADD_TO_CART_ID", items!![position]!!.id)
                            val intent = Intent(context, DiyaActivityMobileVerify::class.java)
                            intent.putExtra("click_from", "my_cart")
                            startActivity(intent)
                        } else {
                            DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                        }
                    }
                }

                // Same flow as the add-to-cart button, but it passes from = 1, so a successful add
                // opens the cart at once. It also reads addToCartText to decide whether the
                // product is already in the cart.
                holder.buyNowText.setOnClickListener {
                    // to fav and cart
                    DiyaMainPage.refreshFlag = 0
                    if (sessionManager.getString(context, "USER_REG_STATUS") == "SUCCESS") {
                        if (DiyaUtils.isNetworkAvailable(context)) {
                            if (holder.addToCartText.text == "Go to cart") {
                                startActivity(Intent(context, DiyaMyCard::class.java))
                            } else {
                                val proId = items!![position]!!.id
                                addToCart(position, holder.addToCartText, 1, proId)
                            }
                        } else {
                            DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                        }
                    } else {
                        if (DiyaUtils.isNetworkAvailable(context)) {
                            sessionManager.putString(context, "USER_ADD_TO_CART_ID", items!![position]!!.id)
                            val intent = Intent(context, DiyaActivityMobileVerify::class.java)
                            intent.putExtra("click_from", "my_cart")
                            startActivity(intent)
                        } else {
                            DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                        }
                    }
                }

                // Registered users toggle through the API using the row's wishlist_in value: "0"
                // adds, anything else removes. Other users toggle a row in the local wishlist
                // table, keyed by product id.
                holder.favImage.setOnClickListener {
                    if (sessionManager.getString(context, "USER_REG_STATUS") == "SUCCESS") {
                        if (DiyaUtils.isNetworkAvailable(context)) {
                            val wishlistIn = items!![position]!!.wishlist_in
                            val proId = items!![position]!!.id
                            toggleWishlist(position, proId, wishlistIn)
                        } else {
                            DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                        }
                    } else {
                        val proId = items!![position]!!.id
                        try {
                            //Insert or delete things to the SQLite database..............................................................................
                            val cursor = database!!.rawQuery("select * from wishlist where wishlist_id = ?", arrayOf("" + proId))
                            cursor.moveToFirst()
                            // An empty cursor means the product is not yet saved, so it is
                            // inserted; otherwise it is deleted, which makes each tap a toggle.
                            // diya_icon_unfav marks a saved product here, matching
                            // updateWishlistIcon.
                            if (cursor.count == 0) {
                                database!!.execSQL("Insert into wishlist (wishlist_id) values (?)", arrayOf("" + proId))

                                holder.favImage.setImageResource(DrawableIds.diya_icon_unfav)
                                Snackbar.make(parentLayout, "Added to Wishlist", Snackbar.LENGTH_LONG).setAction("Go to Wishlist") { v -> openWishlist(v) }.setActionTextColor(Color.RED).show()
                            } else {
                                database!!.execSQL("Delete from wishlist where wishlist_id = ?", arrayOf("" + proId))

                                holder.favImage.setImageResource(DrawableIds.diya_icon_fav)
                                Snackbar.make(parentLayout, "Removed from Wishlist", Snackbar.LENGTH_LONG).show()
                            }
                            try {
                                // The count of all rows in the wishlist table is stored as
                                // USER_WISHLIST_COUNT before the host is told. A failure while
                                // counting is logged and does not stop the listener call.
                                val wishlistCursor = database!!.rawQuery("select * from wishlist", null)
                                wishlistCursor.moveToFirst()
                                sessionManager.putInt(context, "USER_WISHLIST_COUNT", wishlistCursor.count)
                                println( "Error count : ${wishlistCursor.count}" )
                                wishlistCursor.close()
                            } catch (e: java.lang.Exception) {
                                e.printStackTrace()
                                println( "Error : ${e.message}" )
                            }
                            cursor.close()

                            // call the listener to show cart badge
                            listener!!.onCartChanged()
                        } catch (s: java.lang.Exception) {
                            s.printStackTrace()
                            println( "Error : ${s.message}" )
                        }
                    }
                }

                // liked does nothing; only unLiked acts. For registered users it always sends "1"
                // (remove_favorite), whatever wishlist_in holds. For other users it toggles the
                // local table like favImage does, but without changing the icon or showing a
                // snackbar.
                holder.likeButton.setOnLikeListener(object : OnLikeListener {
                    override fun liked(likeButton: LikeButton?) {
                    }

                    override fun unLiked(likeButton: LikeButton?) {
                        if (sessionManager.getString(context, "USER_REG_STATUS") == "SUCCESS") {
                            if (DiyaUtils.isNetworkAvailable(this@ProductListFragment.requireContext())) {
                                val proId = items!![position]!!.id
                                toggleWishlist(position, proId, "1")
                            } else {
                                DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                            }
                        } else {
                            val proId = items!![position]!!.id
                            try {
                                //Insert or delete things to the SQLite database..............................................................................
                                val cursor = database!!.rawQuery("select * from wishlist where wishlist_id = ?", arrayOf("" + proId))
                                cursor.moveToFirst()
                                if (cursor.count == 0) {
                                    database!!.execSQL("Insert into wishlist (wishlist_id) values (?)", arrayOf("" + proId))
                                } else {
                                    database!!.execSQL("Delete from wishlist where wishlist_id = ?", arrayOf("" + proId))
                                }
                                try {
                                    val wishlistCursor = database!!.rawQuery("select * from wishlist", null)
                                    wishlistCursor.moveToFirst()
                                    sessionManager.putInt(context, "USER_WISHLIST_COUNT", wishlistCursor.count)
                                    println( "Error count : ${wishlistCursor.count}" )
                                    wishlistCursor.close()
                                } catch (e: java.lang.Exception) {
                                    e.printStackTrace()
                                    println( "Error : ${e.message}" )
                                }
                                cursor.close()

                                // call the listener to show cart badge
                                listener!!.onCartChanged()
                            } catch (s: java.lang.Exception) {
                                s.printStackTrace()
                                println( "Error : ${s.message}" )
                            }
                        }
                    }
                })

                //Update the cart button to 'Go to Cart'...................
                if (items!![position]!!.cart_list_in == "1") {
                    // cart_list_in "1" means the product is already in the cart. The click
                    // handlers above test this button text.
                    holder.addToCartText.text = "Go to cart"
                } else {
                    holder.addToCartText.text = "Add to cart"
                }

                // Unregistered users' icons come from the local table; registered users' icons
                // come from the server's wishlist_in flag.
                if (sessionManager.getString(context, "USER_REG_STATUS") != "SUCCESS") {
                    updateWishlistIcon(items!![position]!!.id, holder.favImage)
                } else {
                    if ((items!![position]!!.wishlist_in) == "1") {
                        holder.favImage.setImageResource(DrawableIds.diya_icon_unfav)
                    } else {
                        holder.favImage.setImageResource(DrawableIds.diya_icon_fav)
                    }
                }

            } else if (holder is FooterViewHolder) {
                // Offline footer row (footerType other than 0). The id text is hidden, and a
                // snackbar repeats the network message each time the row is bound while offline.
                holder.idText.visibility = View.GONE
                if (!DiyaUtils.isNetworkAvailable(context)) {
                    Snackbar.make(parentLayout, DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG).show()
                }
            } else if (holder is LoadingViewHolder) {
                holder.progressBar.visibility = View.GONE
            }
        }

        // open wishlist
        private fun openWishlist(v: View) {
            // Action of the "Added to Wishlist" snackbar. It opens the wishlist screen only when
            // the network is up.
            if (DiyaUtils.isNetworkAvailable(this@ProductListFragment.requireActivity())) {
                startActivity(Intent(this@ProductListFragment.activity, DiyaMyWishList::class.java))
            } else {
                DiyaUtils.showCenteredToast(this@ProductListFragment.activity, DiyaConstants.NET_CHECK)
            }
        }

        /**
         * Posts an "add_card" action with qty 1 under a non-cancelable progress dialog, which is
         * dismissed once the reply is handled. On Success, the row at position is replaced with a
         * copy whose cart_list_in is "1", the server's cartItem count is stored as USER_CART_COUNT
         * and the host is told. Then from = 0 offers a Go to Cart snackbar, and any other value
         * opens the cart.
         */
        private fun addToCart(position: Int, addToCartText: TextView, from: Int, proId: String) {
            val cartDialog = ProgressDialog(context).apply {
                setMessage("Adding...")
                setCancelable(false)
                show()
            }

            val sendData: MutableMap<String, String> = HashMap()
            sendData["action"] = "add_card"
            sendData["pro_id"] = "" + proId
            sendData["mobileno"] = "" + sessionManager.getString(context, "USER_MOBILE")
            sendData["user_id"] = "" + sessionManager.getString(context, "USER_ID")
            sendData["lang_id"] = "" + sessionManager.getString(context, "USER_LANGUAGE")
            sendData["qty"] = "1"

            println( "==pro_id ${proId}" )
            println( "==mobileno ${sessionManager.getString(context, "USER_MOBILE")}" )

            val call = apiService!!.postAction(sendData)
            call.enqueue(object : Callback<List<CartWishlistItem>> {
                override fun onResponse(call: Call<List<CartWishlistItem>>, response: Response<List<CartWishlistItem>>) {
                    if (response.body() != null) {
                        val result = response.body()!!
                        // The first element carries both the status and, on Success, the new cart
                        // item count.
                        if (result[0].status == "Success") {
                            // The row is copied field by field so that only cart_list_in changes.
                            val addedItem = CartItem()
                            addedItem.apply {
                                id = items?.get(position)!!.id
                                card_id = items?.get(position)!!.card_id
                                wishlist_in = items?.get(position)!!.wishlist_in
                                cart_list_in = "1"
                                discountAmt = items?.get(position)!!.discountAmt
                                discountPercentage = items?.get(position)!!.discountPercentage
                                discription = items?.get(position)!!.discription
                                image = items?.get(position)!!.image
                                proAmt = items?.get(position)!!.proAmt
                                qty = items?.get(position)!!.qty
                                shippingAmt = items?.get(position)!!.shippingAmt
                                shippingCharges = items?.get(position)!!.shippingCharges
                                status = items?.get(position)!!.status
                                subtags = items?.get(position)!!.subtags
                                title = items?.get(position)!!.title
                                totalAmt = items?.get(position)!!.totalAmt
                                weight = items?.get(position)!!.weight
                            }

                            // Written through products, which is the same list as items. The
                            // button text is updated directly below.
                            products[position] = addedItem

                            if (from == 0) {
                                Snackbar.make(parentLayout, "Added to Cart", Snackbar.LENGTH_LONG)
                                    .setAction("Go to Cart") {
                                        if (DiyaUtils.isNetworkAvailable(requireActivity())) {
                                            startActivity(Intent(activity, DiyaMyCard::class.java))
                                        } else {
                                            DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                                        }
                                    }
                                    .setActionTextColor(Color.RED)
                                    .show()
                                addToCartText.text = "Go to cart"
                                // call the listener to show cart badge
                                sessionManager.putInt(context, "USER_CART_COUNT", Integer.parseInt(result[0].cartItem))
                                listener!!.onCartChanged()
                            } else {
                                addToCartText.text = "Go to cart"
                                // call the listener to show cart badge
                                sessionManager.putInt(context, "USER_CART_COUNT", Integer.parseInt(result[0].cartItem))
                                listener!!.onCartChanged()
                                startActivity(Intent(context, DiyaMyCard::class.java))
                            }
                        } else {
                            DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                        }
                    } else {
                        DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                    }

                    cartDialog.dismiss()
                }

                // On failure only the dialog is closed and a toast shown; the row keeps its old
                // state.
                override fun onFailure(call: Call<List<CartWishlistItem>>, e: Throwable) {
                    println( "==error ${e.message}" )
                    cartDialog.dismiss()
                    call.cancel()
                    DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                }
            })
        }

        // favourite action
        private fun toggleWishlist(position: Int, proId: String?, state: String) {
            // Sends add_wishlist when state trims to "0" and remove_favorite otherwise. On
            // Success, the row is replaced by a copy with wishlist_in set to "1" or "0"
            // respectively, and the host is told. A failure or a non-Success reply leaves the row
            // untouched.
            val sendData: MutableMap<String, String> = HashMap()
            if (state.trim { it <= ' ' } == "0") {
                sendData["action"] = "add_wishlist"
            } else {
                sendData["action"] = "remove_favorite"
            }
            sendData["pro_id"] = "" + proId
            sendData["mobileno"] = "" + sessionManager.getString(context, "USER_MOBILE")
            sendData["user_id"] = "" + sessionManager.getString(context, "USER_ID")
            sendData["lang_id"] = "" + sessionManager.getString(context, "USER_LANGUAGE")

            println( "==pro_id ${proId}" )
            println( "==mobileno ${sessionManager.getString(context, "USER_MOBILE")}" )

            val call = apiService!!.postAction(sendData)
            call.enqueue(object : Callback<List<CartWishlistItem>> {
                override fun onResponse(call: Call<List<CartWishlistItem>>, response: Response<List<CartWishlistItem>>) {
                    if (response.body() != null) {
                        val result = response.body()!!
                        // firstOrNull makes an empty reply count as non-Success.
                        if (result.firstOrNull()?.status == "Success") {
                            // Also clears the adapter's paging flag, so scrolling to the end can
                            // fire onLoadMore again.
                            loading = false
                            if (state.trim { it <= ' ' } == "0") {
                                // invalidate wishlist icon
                                val changeFav = CartItem()
                                changeFav.apply {
                                    id = items?.get(position)!!.id
                                    card_id = items?.get(position)!!.card_id
                                    wishlist_in = "1"
                                    cart_list_in = items?.get(position)!!.cart_list_in
                                    discountAmt = items?.get(position)!!.discountAmt
                                    discountPercentage = items?.get(position)!!.discountPercentage
                                    discription = items?.get(position)!!.discription
                                    image = items?.get(position)!!.image
                                    proAmt = items?.get(position)!!.proAmt
                                    qty = items?.get(position)!!.qty
                                    shippingAmt = items?.get(position)!!.shippingAmt
                                    shippingCharges = items?.get(position)!!.shippingCharges
                                    status = items?.get(position)!!.status
                                    subtags = items?.get(position)!!.subtags
                                    title = items?.get(position)!!.title
                                    totalAmt = items?.get(position)!!.totalAmt
                                    weight = items?.get(position)!!.weight
                                }
                                // Calling removeAt and then add at the same index keeps the row's
                                // position while swapping in the new object.
                                products.removeAt(position)
                                products.add(position, changeFav)

                                if (listener != null) {
                                    listener!!.onCartChanged() // Notify the listener about the change
                                }
                            } else {
                                // invalidate wishlist icon
                                val changeFav = CartItem()
                                changeFav.apply {
                                    id = items?.get(position)!!.id
                                    card_id = items?.get(position)!!.card_id
                                    wishlist_in = "0"
                                    cart_list_in = items?.get(position)!!.cart_list_in
                                    discountAmt = items?.get(position)!!.discountAmt
                                    discountPercentage = items?.get(position)!!.discountPercentage
                                    discription = items?.get(position)!!.discription
                                    image = items?.get(position)!!.image
                                    proAmt = items?.get(position)!!.proAmt
                                    qty = items?.get(position)!!.qty
                                    shippingAmt = items?.get(position)!!.shippingAmt
                                    shippingCharges = items?.get(position)!!.shippingCharges
                                    status = items?.get(position)!!.status
                                    subtags = items?.get(position)!!.subtags
                                    title = items?.get(position)!!.title
                                    totalAmt = items?.get(position)!!.totalAmt
                                    weight = items?.get(position)!!.weight
                                }
                                products.removeAt(position)
                                products.add(position, changeFav)

                                if (listener != null) {
                                    listener!!.onCartChanged() // Notify the listener about the change
                                }
                            }
                        }
                    }
                }

                override fun onFailure(call: Call<List<CartWishlistItem>>, e: Throwable) {
                    call.cancel()
                }
            })
        }

        /**
         * Reads the local wishlist table for unregistered users. No matching row shows
         * diya_icon_fav, a match shows diya_icon_unfav, and the icon is made visible either way.
         */
        private fun updateWishlistIcon(proId: String, favImage: ImageView) {
            val cursor = database!!.rawQuery("select * from wishlist where wishlist_id = ?", arrayOf(proId))
            cursor.moveToFirst()
            if (cursor.count == 0) {
                favImage.visibility = View.VISIBLE
                favImage.setImageResource(DrawableIds.diya_icon_fav)
            } else {
                favImage.visibility = View.VISIBLE
                favImage.setImageResource(DrawableIds.diya_icon_unfav)
            }
            cursor.close()
        }

        /**
         * Has to be called before notifyItemInserted for a null row, as onLoadMore does, because
         * the value is read when the holder is created.
         */
        fun setFooterType(currentFooterType: Int) {
            this.footerType = currentFooterType
        }

        /**
         * Lets the scroll listener fire onLoadMore again.
         */
        fun finishLoading() {
            loading = false
        }

        // paging to next set of data
        fun setOnLoadMoreListener(loadMoreListener: LoadMoreListener?) {
            this.onLoadMoreListener = loadMoreListener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            // viewType comes from getItemViewType. The final else matches no value that method
            // returns, and it falls back to a product card.
            return if (viewType == TYPE_ITEM) {
                val view = LayoutInflater.from(context).inflate(LayoutRes.diya_layout_list_item, parent, false)
                ProductViewHolder(view)
            } else if (viewType == TYPE_LOADING) {
                if (footerType == 0) {
                    val footerView = LayoutInflater.from(context).inflate(LayoutRes.diya_layout_item_loading, parent, false)
                    LoadingViewHolder(footerView)
                } else {
                    val footerView = LayoutInflater.from(context).inflate(LayoutRes.diya_layout_footer_layout, parent, false)
                    FooterViewHolder(footerView)
                }
            } else {
                val view = LayoutInflater.from(context).inflate(LayoutRes.diya_layout_list_item, parent, false)
                ProductViewHolder(view)
            }
        }

        /**
         * Footer for the offline case; idText is hidden when the row is bound.
         */
        inner class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val idText: TextView = itemView.findViewById(IdRes.id_no)
        }

        inner class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val progressBar: ProgressBar

            init {
                progressBar = itemView.findViewById(IdRes.progressBar)
            }
        }

        /**
         * favImage and likeButton are separate views, each with its own handler in
         * onBindViewHolder.
         */
        inner class ProductViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val saveText: TextView = itemView.findViewById(IdRes.save_txt)
            val offerText: TextView = itemView.findViewById(IdRes.offer_txt)
            val favImage: ImageView = itemView.findViewById(IdRes.fav_img1)
            val likeButton: LikeButton= itemView.findViewById(IdRes.fav_img)
            val mainImage: ImageView = itemView.findViewById(IdRes.main_img)
            val titleText: TextView = itemView.findViewById(IdRes.title)
            val finalAmtText: TextView = itemView.findViewById(IdRes.final_amt_txt)
            val addToCartText: TextView = itemView.findViewById(IdRes.text_addtocart)
            val buyNowText: TextView = itemView.findViewById(IdRes.text_buynow)
            val totAmtText: TextView = itemView.findViewById(IdRes.tot_amt_txt)
        }
    }
}
