/*
 * Shows the user's saved wishlist as a two-column grid. The product ids come from a local SQLite
 * table and the full product details come from the server. onCreate binds the views, opens the
 * database and, when online, calls loadWishList, which sends every local id in one comma-separated
 * request and fills wishList before installing a fresh WishListAdapter; pull-to-refresh, the
 * warning-panel button and onResume reuse that same path. Removal goes through a confirmation
 * dialog: registered users go through removeItemById, which deletes on the server and locally and
 * then reloads, while other users only toggle the local row.
 */
package brinoria.diya_library.activity

import android.app.Dialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import td.ApiClient
import td.ApiService
import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import diya.R
import brinoria.diya_library.anim_wishlist.LikeButton
import brinoria.diya_library.pojo.CartItem
import brinoria.diya_library.pojo.CartWishlistItem
import com.facebook.shimmer.ShimmerFrameLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DiyaMyWishList : AppCompatActivity() {
    /**
     * Position the grid scrolls to after each load; a removal sets it to the removed item's
     * position, and the initial load and pull-to-refresh reset it to 0.
     */
    var scrollPosition = 0
    private var apiService: ApiService? = null
    private var shimmerView: ShimmerFrameLayout? = null
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Opened in onCreate and closed in onDestroy; every load and removal queries its wishlist
     * table, so it must be open before loadWishList runs.
     */
    var database: SQLiteDatabase? = null
        private set
    private var toolbar: Toolbar? = null
    lateinit var warning_text_click: TextView
    lateinit var warning_text: TextView
    lateinit var warning_imageView: ImageView
    /**
     * Replaced by a new instance after each successful load; it may be null until the first load
     * succeeds, hence the safe calls.
     */
    var adapter: WishListAdapter? = null
    lateinit var recyclerView: RecyclerView
    lateinit var parentLayout: RelativeLayout
    lateinit var layout_menu: RelativeLayout
    lateinit var layout_warning: RelativeLayout
    /**
     * Reset to 0 when a load starts and set to 1 once the server returns products.
     */
    var pageIndex = 0
    private var loadCount = 0
    val prefs = DiyaSharedPreference()
    /**
     * Receives the same products as wishList on each successful load; loadWishList clears only
     * wishList, so entries here build up across reloads.
     */
    var backupList = ArrayList<CartItem?>()
        private set
    /**
     * The list handed to WishListAdapter, so changes made here are what the grid shows; the public
     * getter lets other code read it, but only this class replaces it.
     */
    var wishList = ArrayList<CartItem?>()
        private set

    /**
     * Rebuilds the grid from scratch. It clears wishList and notifies the current adapter first so
     * old cards disappear while the shimmer placeholder runs, then collects the local ids and
     * requests their details asynchronously. All UI updates happen in the Retrofit callbacks.
     */
    private fun loadWishList(context: Context) {
        pageIndex = 0
        loadCount = 0
        wishList.clear()
        adapter?.notifyDataSetChanged()
        shimmerView!!.startShimmer()
        shimmerView!!.setVisibility(VISIBLE)
        // Every saved id is sent; the server resolves them into product details.
        val cursor = database!!.rawQuery("select wishlist_id from wishlist", null)
        // comma-separated ids of the locally saved wishlist items
        var str = StringBuilder()
        // Joins the ids with commas, e.g. rows 12, 7 and 30 give "12,7,30"; an empty table leaves
        // the builder empty, and the request is still sent.
        while (cursor.moveToNext()) {
            if (str.isEmpty()) {
                str = StringBuilder(cursor.getString(0))
            } else {
                str.append(",").append(cursor.getString(0))
            }
        }
        cursor.close()
        println("== diya pro_id $str")
        println("== diya mobileno ${prefs.getString(this, "USER_MOBILE")}")
        println("== diya lang ${prefs.getString(this, "USER_LANGUAGE")}")
        println("== diya from_app ${prefs.getString(this, "USER_APP")}")
        val map = HashMap<String, String>()
        map["action"] = "get_product_wishlist"
        map["pro_id"] = "" + str
        // The mobile number is sent only for users whose registration status is SUCCESS; everyone
        // else sends an empty value.
        if (prefs.getString(this, "USER_REG_STATUS") == "SUCCESS") {
            map["mobileno"] = "" + prefs.getString(this, "USER_MOBILE")
        } else {
            map["mobileno"] = ""
        }
        map["from_app"] = "" + prefs.getString(this, "USER_APP")
        map["lang"] = "" + prefs.getString(this, "USER_LANGUAGE")
        println("=== map : $map")
        // The callbacks run later on the main thread, so the lists and views they touch must still
        // be bound when the reply arrives.
        apiService!!.getProductWishlist(map).enqueue(object : Callback<List<CartItem>> {
                // Network or parsing failure: hides the grid area and shows the generic error
                // panel, whose "Try again" label makes the warning click handler call loadWishList
                // again.
                override fun onFailure(
                    call: Call<List<CartItem>>,
                    t: Throwable,
                ) {
                    call.cancel()
                    swipeRefreshLayout.setRefreshing(false)
                    layout_menu.setVisibility(GONE)
                    layout_warning.setVisibility(VISIBLE)
                    warning_imageView.setImageResource(R.drawable.diya_image_something_wrong)
                    warning_text.text = DiyaConstants.RESPONSE_MSG
                    warning_text_click.text = "Try again"
                    supportActionBar!!.setTitle("My Wishlist")
                }

                override fun onResponse(
                    call: Call<List<CartItem>>,
                    response: Response<List<CartItem>>,
                ) {
                    // A null body (for example, on an HTTP error) falls to the error branch below.
                    if (response.body() != null) {
                        // Only the first element's status is checked. An empty list gives null
                        // from firstOrNull and is treated like a non-success reply, so the user
                        // sees the empty-wishlist panel.
                        if (response.body()!!.firstOrNull()?.status == "Success") {
                            wishList.addAll(response.body()!!)
                            backupList.addAll(response.body()!!)
                            println("=====load 11 ${wishList.size}")
                            // Built only after wishList is filled; the adapter's init reads the
                            // grid's layout manager and replaces the scroll listeners.
                            adapter = WishListAdapter(context, wishList, recyclerView)
                            recyclerView.setAdapter(adapter)
                            shimmerView!!.stopShimmer()
                            shimmerView!!.setVisibility(GONE)
                            pageIndex = 1
                            // The count in the title is the number of products returned, e.g. 3
                            // items give "My Wishlist (3)".
                            supportActionBar!!.setTitle("My Wishlist (${wishList.size})")
                        } else {
                            layout_menu.setVisibility(GONE)
                            layout_warning.setVisibility(VISIBLE)
                            warning_imageView.setImageResource(R.drawable.diya_image_wishlist_empty)
                            warning_text.text = "Your wishlist is empty!"
                            // "Shop now" makes the warning click handler finish the activity
                            // instead of reloading.
                            warning_text_click.text = "Shop now"
                            supportActionBar!!.setTitle("My Wishlist")
                        }
                    } else {
                        layout_menu.setVisibility(GONE)
                        layout_warning.setVisibility(VISIBLE)
                        warning_imageView.setImageResource(R.drawable.diya_image_something_wrong)
                        warning_text.text = DiyaConstants.RESPONSE_MSG
                        warning_text_click.text = "Try again"
                        supportActionBar!!.setTitle("My Wishlist")
                    }
                    // Runs for every response path, so the pull-to-refresh spinner always stops
                    // once a reply arrives.
                    swipeRefreshLayout.setRefreshing(false)
                    // Brings the user back near the card they removed, because removeItemById
                    // reloads after a removal and showRemoveDialog stored that card's position.
                    recyclerView.smoothScrollToPosition(scrollPosition)
                }
            }
        )
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Every view lookup and the database must be ready before the first loadWishList call at
        // the end of this method, since the callbacks use them unconditionally.
        setContentView(R.layout.diya_layout_mywishlist)
        database = openOrCreateDatabase("diya_database", Context.MODE_PRIVATE, null)
        toolbar = findViewById(R.id.toolbar) as Toolbar
        setSupportActionBar(toolbar)
        supportActionBar!!.setTitle("My Wishlist")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.diya_icon_back_arrow)
        warning_text_click = findViewById(R.id.warning_text_click) as TextView
        warning_text = findViewById(R.id.warning_text) as TextView
        warning_imageView = findViewById(R.id.warning_imageView) as ImageView
        parentLayout = findViewById(R.id.parentLayout) as RelativeLayout
        layout_menu = findViewById(R.id.layout_menu) as RelativeLayout
        layout_warning = findViewById(R.id.layout_warning) as RelativeLayout
        shimmerView = findViewById(R.id.shimmer_view_container) as ShimmerFrameLayout
        recyclerView = findViewById(R.id.recyclerView) as RecyclerView
        // Two columns; GridLayoutManager extends LinearLayoutManager, which is what the adapter's
        // cast in its init expects.
        recyclerView.setLayoutManager(GridLayoutManager(this, 2))
        apiService = ApiClient.getClient().create(ApiService::class.java)
        // The warning panel doubles as a button: "Shop now" closes the screen, and any other label
        // ("Try again", "Retry") restores the grid area and reloads. Offline, only a snackbar is
        // shown.
        warning_text_click.setOnClickListener(
            View.OnClickListener {
                if (DiyaUtils.isNetworkAvailable(this@DiyaMyWishList)) {
                    if (warning_text_click.getText().toString() == "Shop now") {
                        finish()
                    } else {
                        layout_menu.setVisibility(VISIBLE)
                        layout_warning.setVisibility(GONE)
                        loadWishList(this@DiyaMyWishList)
                    }
                } else {
                    Snackbar.make(parentLayout, DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG).show()
                }
            }
        )
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout) as SwipeRefreshLayout
        swipeRefreshLayout.setColorSchemeResources(
            R.color.app_theme_color,
            R.color.app_theme_color,
            R.color.app_theme_color
        )
        // A pull resets scrollPosition so the refreshed list starts at the top. Offline, it stops
        // the spinner and shows the network warning with "Retry".
        swipeRefreshLayout.setOnRefreshListener(
            SwipeRefreshLayout.OnRefreshListener {
                if (DiyaUtils.isNetworkAvailable(this@DiyaMyWishList)) {
                    scrollPosition = 0
                    adapter?.notifyDataSetChanged()
                    layout_menu.setVisibility(VISIBLE)
                    layout_warning.setVisibility(GONE)
                    loadWishList(this@DiyaMyWishList)
                } else {
                    swipeRefreshLayout.setRefreshing(false)
                    layout_menu.setVisibility(GONE)
                    layout_warning.setVisibility(VISIBLE)
                    warning_imageView.setImageResource(R.drawable.diya_image_net_check)
                    warning_text.text = DiyaConstants.NET_CHECK
                    warning_text_click.text = "Retry"
                }
            }
        )
        // Initial load; offline, the same network warning panel as in the refresh listener is
        // shown instead.
        if (DiyaUtils.isNetworkAvailable(this)) {
            scrollPosition = 0
            layout_menu.setVisibility(VISIBLE)
            layout_warning.setVisibility(GONE)
            loadWishList(this)
        } else {
            layout_menu.setVisibility(GONE)
            layout_warning.setVisibility(VISIBLE)
            warning_imageView.setImageResource(R.drawable.diya_image_net_check)
            warning_text.text = DiyaConstants.NET_CHECK
            warning_text_click.text = "Retry"
        }
    }

    override fun onDestroy() {
        // Closed before super so no further queries run on it from this activity.
        database?.close()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // The toolbar's up arrow behaves like the back key; the call then still returns the
        // superclass result.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    override fun onResume() {
        super.onResume()
        // The shared flag is cleared before reloading, so each time it is set, only one resume
        // triggers a reload.
        if (needsReload == 1) {
            needsReload = 0
            if (DiyaUtils.isNetworkAvailable(this)) {
                layout_menu.setVisibility(VISIBLE)
                layout_warning.setVisibility(GONE)
                loadWishList(this)
            } else {
                layout_menu.setVisibility(GONE)
                layout_warning.setVisibility(VISIBLE)
                warning_imageView.setImageResource(R.drawable.diya_image_net_check)
                warning_text.text = DiyaConstants.NET_CHECK
                warning_text_click.text = "Retry"
            }
        }
    }

    /**
     * Server-side removal for registered users. A non-cancelable progress dialog blocks input
     * until the reply or failure dismisses it, so the user cannot start a second removal
     * meanwhile.
     */
    private fun removeItemById(pro_id: String) {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Removing...")
        progressDialog.setCancelable(false)
        progressDialog.show()
        val map = HashMap<String, String>()
        map["action"] = "remove_favorite"
        map["pro_id"] = "" + pro_id
        map["mobileno"] = "" + prefs.getString(this, "USER_MOBILE")
        map["user_id"] = "" + prefs.getString(this, "USER_ID")
        println("==pro_id $pro_id")
        println("==mobileno ${prefs.getString(this, "USER_MOBILE")}")
        println("=== map : $map")
        apiService!!.removeFavorite(map).enqueue(object : Callback<List<CartWishlistItem>> {
                override fun onResponse(
                    call: Call<List<CartWishlistItem>>,
                    response: Response<List<CartWishlistItem>>,
                ) {
                    // The local row is deleted only after the server confirms, so a failed request
                    // leaves both copies unchanged.
                    if (response.body() != null) {
                        if (response.body()!![0].status == "Success") {
                            try {
                                // The parameterized query checks whether the id is stored locally;
                                // the delete runs only when a row exists, and database errors are
                                // logged rather than stopping the success path.
                                val cursor = database!!.rawQuery("select * from wishlist where wishlist_id = ?", arrayOf(pro_id))
                                if (cursor.getCount() != 0) {
                                    database!!.execSQL("Delete from wishlist where wishlist_id = ?", arrayOf(pro_id))
                                }
                                cursor.close()
                            } catch (e: Exception) {
                                e.printStackTrace()
                                println("Error : ${e.message}")
                            }
                            // The wishlist count in preferences is taken from the server's reply
                            // rather than counted locally.
                            prefs.putInt(this@DiyaMyWishList, "USER_WISHLIST_COUNT", response.body()!![0].wislistItem.toInt())
                            Snackbar.make(parentLayout, "Item removed successfully", Snackbar.LENGTH_LONG).show()
                            // The grid is rebuilt from the database, which no longer holds this
                            // id, so the removed card disappears.
                            loadWishList(this@DiyaMyWishList)
                        } else {
                            DiyaUtils.showCenteredToast(this@DiyaMyWishList, DiyaConstants.RESPONSE_MSG)
                        }
                    } else {
                        DiyaUtils.showCenteredToast(this@DiyaMyWishList, DiyaConstants.RESPONSE_MSG)
                    }
                    // Runs on every response path, so the dialog never stays up after a reply.
                    progressDialog.dismiss()
                }

                override fun onFailure(
                    call: Call<List<CartWishlistItem>>,
                    t: Throwable,
                ) {
                    progressDialog.dismiss()
                    call.cancel()
                    DiyaUtils.showCenteredToast(this@DiyaMyWishList, DiyaConstants.RESPONSE_MSG)
                }
            }
        )
    }

    /**
     * Adapter over the activity's wishList. Null entries are reserved for a loading or footer row,
     * and every other entry is a product card. Card clicks open the product view, and the remove
     * card goes through showRemoveDialog.
     */
    inner class WishListAdapter(activity: Context, arrayListAdapter: ArrayList<CartItem?>, list: RecyclerView) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * View type 0 is a product card and loadingType (1) marks a null entry.
         */
        private var itemType = 0
        private val loadingType = 1
        /**
         * When a null entry is inflated, 0 selects the loading layout and any other value selects
         * the footer layout.
         */
        private var footerState = 0
        private var loadMoreListener: LoadMoreListener? = null
        /**
         * Set once the scroll listener fires onLoadMore; nothing in this adapter clears it, so
         * each adapter instance requests more at most once.
         */
        private var loading = false
        private var lastCount = 0
        private var totalCount = 0
        /**
         * How close to the end the last visible item must be before more items are requested.
         */
        private val threshold = 1
        private var activity: Context = activity
        private var arrayListAdapter: ArrayList<CartItem?>? = arrayListAdapter

        /**
         * Clears the listeners first so that rebuilding the adapter on each reload leaves only one
         * load-more listener on the RecyclerView.
         */
        init {
            val layoutManager = list.getLayoutManager() as LinearLayoutManager?
            list.clearOnScrollListeners()
            list.addOnScrollListener(WishListScrollListener(layoutManager, this))
        }

        inner class WishListScrollListener(private val manager: LinearLayoutManager?, private val adapter: WishListAdapter) :
            RecyclerView.OnScrollListener() {
            /**
             * Triggers when the item count is at most the last visible position plus threshold.
             * Example: 10 items with position 9 visible gives 10 <= 10 and triggers; with position
             * 8 visible it gives 10 <= 9 and does not.
             */
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                adapter.totalCount = manager!!.itemCount
                adapter.lastCount = manager.findLastVisibleItemPosition()
                println("total count : ${adapter.totalCount}")
                println("last count : ${adapter.lastCount}")
                if (!adapter.loading && adapter.totalCount <= adapter.lastCount + adapter.threshold) {
                    adapter.loadMoreListener?.onLoadMore()
                    adapter.loading = true
                }
            }
        }

        /**
         * The buttons are relabelled so that "no" performs the removal and "yes" cancels.
         * Registered users remove through the server; others toggle the local row, which deletes
         * it because it is on the list. The position is stored so the reload scrolls back to it.
         */
        private fun showRemoveDialog(position: Int, id: String) {
            val dialog = Dialog(this@DiyaMyWishList, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
            dialog.setContentView(R.layout.diya_layout_dialog_warning)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)
            val no = dialog.findViewById(R.id.text_no) as TextView
            val yes = dialog.findViewById(R.id.text_yes) as TextView
            val head = dialog.findViewById(R.id.text_head) as AppCompatTextView
            val contents = dialog.findViewById(R.id.text_content) as AppCompatTextView
            no.setText("Remove")
            yes.setText("Cancel")
            head.setVisibility(GONE)
            // The product title is shown in red through an HTML font tag.
            contents.setText(
                Html.fromHtml(
                    "Are you sure want to remove <font color=red>" + arrayListAdapter!![position]!!.title + "</font>?"
                )
            )
            no.setOnClickListener(
                View.OnClickListener {
                    if (prefs.getString(activity, "USER_REG_STATUS") == "SUCCESS") {
                        dialog.dismiss()
                        scrollPosition = position
                        removeItemById(id)
                    } else {
                        dialog.dismiss()
                        toggleWishlistItem(position)
                    }
                }
            )
            yes.setOnClickListener(View.OnClickListener { dialog.dismiss() })
            dialog.show()
        }

        /**
         * Deletes the product's local row when it exists (and removes the card), or inserts it
         * otherwise. The stored count is then recalculated from the table, and the empty panel or
         * the titled grid is shown depending on what remains.
         */
        private fun toggleWishlistItem(position: Int) {
            try {
                val cursor = database!!.rawQuery("select * from wishlist where wishlist_id = ?", arrayOf(arrayListAdapter!![position]!!.id))
                cursor.moveToFirst()
                if (cursor.getCount() != 0) {
                    database!!.execSQL("Delete from wishlist where wishlist_id = ?", arrayOf(arrayListAdapter!![position]!!.id))
                    Snackbar.make(parentLayout, "Removed from Wishlist", Snackbar.LENGTH_LONG).show()
                    // arrayListAdapter is the same list object as wishList, so removing here also
                    // removes the entry the adapter shows.
                    wishList.removeAt(position)
                    adapter!!.notifyItemRemoved(position)
                    // Click listeners capture the position at bind time, so the remaining cards
                    // are fully rebound after the removal animation to refresh those positions.
                    Handler().postDelayed({ adapter!!.notifyDataSetChanged() }, 500)
                } else {
                    database!!.execSQL("Insert into wishlist (wishlist_id) values (?)", arrayOf(arrayListAdapter!![position]!!.id))
                    Snackbar.make(parentLayout, "Added to Wishlist", Snackbar.LENGTH_LONG).show()
                }
                cursor.close()
                try {
                    // The count saved to preferences equals the number of rows left in the local
                    // table, e.g. 4 rows left stores 4.
                    val countCursor = database!!.rawQuery("select * from wishlist", null)
                    countCursor.moveToFirst()
                    prefs.putInt(activity, "USER_WISHLIST_COUNT", countCursor.getCount())
                    println("Error count : ${countCursor.getCount()}")
                    countCursor.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    println("Error : ${e.message}")
                }
                // Once the last card is gone, the empty-wishlist panel replaces the grid and "Shop
                // now" closes the screen when tapped.
                if (wishList.size == 0) {
                    layout_menu.setVisibility(GONE)
                    layout_warning.setVisibility(VISIBLE)
                    swipeRefreshLayout.setRefreshing(false)
                    supportActionBar!!.setTitle("My Wishlist")
                    warning_imageView.setImageResource(R.drawable.diya_image_wishlist_empty)
                    warning_text.text = "Your wishlist is empty!"
                    warning_text_click.text = "Shop now"
                    return
                }
                layout_menu.setVisibility(VISIBLE)
                layout_warning.setVisibility(GONE)
                supportActionBar!!.setTitle("My Wishlist (${wishList.size})")
            } catch (e: Exception) {
                e.printStackTrace()
                println("Error : ${e.message}")
            }
        }

        override fun getItemCount(): Int {
            return if (arrayListAdapter == null) 0 else arrayListAdapter!!.size
        }

        /**
         * Null entries map to loadingType, so onCreateViewHolder can give them a loading or footer
         * row instead of a product card.
         */
        override fun getItemViewType(position: Int): Int {
            return if (arrayListAdapter!![position] == null) loadingType else itemType
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            // Three manual trims strip characters at or below a space from both ends of the
            // discount and both amounts. Example: a discount of " 0 " trims to "0", so the offer
            // badge is hidden, while " 15" shows "15% offer".
            if (viewHolder is WishListItemViewHolder) {
                // trim surrounding whitespace before comparing with "0"
                var discountPercentage = arrayListAdapter!![position]!!.discountPercentage
                var startIndex = 0
                var endIndex = discountPercentage.length - 1
                var startFound = false
                while (startIndex <= endIndex) {
                    val index = if (startFound) endIndex else startIndex
                    val match = discountPercentage.get(index).compareTo(' ') <= 0
                    if (!startFound) {
                        if (!match) {
                            startFound = true
                        } else {
                            startIndex++
                        }
                    } else if (!match) {
                        break
                    } else {
                        endIndex--
                    }
                }
                if (discountPercentage.subSequence(startIndex, endIndex + 1).toString() == "0") {
                    // INVISIBLE keeps the badge's space, so cards with and without an offer keep
                    // the same layout.
                    viewHolder.offerText.setVisibility(View.INVISIBLE)
                } else {
                    viewHolder.offerText.text = arrayListAdapter!![position]!!.discountPercentage + "% offer"
                    viewHolder.offerText.setVisibility(VISIBLE)
                }
                // trimmed final and original amounts, compared to decide whether a saving is shown
                var totalAmt = arrayListAdapter!![position]!!.totalAmt
                var startIndex2 = 0
                var endIndex2 = totalAmt.length - 1
                var startFound2 = false
                while (startIndex2 <= endIndex2) {
                    val index2 = if (startFound2) endIndex2 else startIndex2
                    val match2 = totalAmt.get(index2).compareTo(' ') <= 0
                    if (!startFound2) {
                        if (!match2) {
                            startFound2 = true
                        } else {
                            startIndex2++
                        }
                    } else if (!match2) {
                        break
                    } else {
                        endIndex2--
                    }
                }
                totalAmt = totalAmt.subSequence(startIndex2, endIndex2 + 1).toString()
                var proAmt = arrayListAdapter!![position]!!.proAmt
                var startIndex3 = 0
                var endIndex3 = proAmt.length - 1
                var startFound3 = false
                while (startIndex3 <= endIndex3) {
                    val index3 = if (startFound3) endIndex3 else startIndex3
                    val match3 = proAmt.get(index3).compareTo(' ') <= 0
                    if (!startFound3) {
                        if (!match3) {
                            startFound3 = true
                        } else {
                            startIndex3++
                        }
                    } else if (!match3) {
                        break
                    } else {
                        endIndex3--
                    }
                }
                proAmt = proAmt.subSequence(startIndex3, endIndex3 + 1).toString()
                // When the trimmed final and original amounts match, e.g. "499" and "499", there
                // is no saving, so the struck-through price and the saving text are hidden; "399"
                // against "499" shows both.
                if (totalAmt == proAmt) {
                    viewHolder.totalAmountText.setVisibility(GONE)
                    viewHolder.saveText.setVisibility(GONE)
                } else {
                    viewHolder.totalAmountText.setVisibility(VISIBLE)
                    viewHolder.saveText.setVisibility(VISIBLE)
                }
                // The badge text is written again here, but its visibility, set earlier, still
                // decides whether it appears.
                viewHolder.offerText.text = arrayListAdapter!![position]!!.discountPercentage + "% offer"
                viewHolder.titleText.text = arrayListAdapter!![position]!!.title.toString()
                viewHolder.finalAmountText.text = "₹" + arrayListAdapter!![position]!!.totalAmt
                viewHolder.totalAmountText.text = Html.fromHtml("<strike> ₹" + arrayListAdapter!![position]!!.proAmt + "</strike>")
                // Receives the trimmed original and final amounts in that order.
                viewHolder.saveText.text = DiyaUtils.saveText(proAmt, totalAmt)
                // The image field can hold several comma-separated paths, and only the first is
                // loaded, e.g. "a.jpg,b.jpg" loads "a.jpg".
                var imagePath = arrayListAdapter!![position]!!.image.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                Glide.with(activity)
                    .load(imagePath[0])
                    .error(R.drawable.diya_image_loading)
                    .placeholder(R.drawable.diya_image_loading)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .dontAnimate()
                    .centerCrop()
                    .into(viewHolder.mainImage)
                viewHolder.itemView.setOnClickListener(
                    View.OnClickListener { v: View ->
                        val intent = Intent(v.getContext(), DiyaProductView::class.java)
                        intent.putExtra("activity_from", "wishlist")
                        // Opens the product view with this product's id and marks the request as
                        // coming from the wishlist.
                        intent.putExtra("product_id", arrayListAdapter!![position]!!.id)
                        this@DiyaMyWishList.startActivity(intent)
                    }
                )
                // Both branches set "View more", so the button below always takes the "View more"
                // path and opens the product view.
                if (arrayListAdapter!![position]!!.cart_list_in == "1") {
                    viewHolder.addToCartText.setText("View more")
                } else {
                    viewHolder.addToCartText.setText("View more")
                }
                // The like button is hidden; removal on this screen goes through the remove card
                // only.
                viewHolder.favButton.setVisibility(GONE)
                viewHolder.addToCartText.setOnClickListener(
                    View.OnClickListener { view: View ->
                        if (DiyaUtils.isNetworkAvailable(activity)) {
                            if (viewHolder.addToCartText.getText() == "Go to cart") {
                                this@DiyaMyWishList.startActivity(Intent(activity, DiyaMyCard::class.java))
                                return@OnClickListener
                            }
                            if (viewHolder.addToCartText.getText() == "View more") {
                                val intent = Intent(view.getContext(), DiyaProductView::class.java)
                                intent.putExtra("activity_from", "wishlist")
                                intent.putExtra("product_id", arrayListAdapter!![position]!!.id)
                                this@DiyaMyWishList.startActivity(intent)
                                return@OnClickListener
                            }
                            return@OnClickListener
                        }
                        DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                    }
                )
                viewHolder.removeCard.setOnClickListener(
                    View.OnClickListener { view: View? ->
                        if (DiyaUtils.isNetworkAvailable(activity)) {
                            // Sets the main page's cartRequested flag before the removal dialog
                            // opens.
                            DiyaMainPage.cartRequested = 1
                            showRemoveDialog(position, arrayListAdapter!![position]!!.id)
                        } else {
                            DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                        }
                    }
                )
            } else if (viewHolder is FooterViewHolder) {
                // The footer row shows a network message when offline and a fixed message
                // otherwise.
                if (!DiyaUtils.isNetworkAvailable(activity)) {
                    viewHolder.idText.setText(DiyaConstants.NET_CHECK)
                } else {
                    viewHolder.idText.setText("No more admin details")
                }
            } else if (viewHolder is LoadingViewHolder) {
                // Loading rows are bound with the progress bar hidden.
                viewHolder.progressBar.setVisibility(GONE)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, i: Int): RecyclerView.ViewHolder {
            // Null entries with the default footerState get a loading row; unknown view types fall
            // back to a product card.
            return if (i == itemType) {
                WishListItemViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.diya_layout_list_item_wishlist, parent, false))
            } else if (i == loadingType) {
                if (footerState == 0) {
                    LoadingViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.diya_layout_item_loading, parent, false))
                } else {
                    FooterViewHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.diya_layout_footer_layout, parent, false))
                }
            } else {
                WishListItemViewHolder(LayoutInflater.from(activity)
                    .inflate(R.layout.diya_layout_list_item_wishlist, parent, false))
            }
        }

        /**
         * Looks up every view on a product card once, so binding only sets values on them.
         */
        inner class WishListItemViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val saveText: TextView
            val offerText: TextView
            val favButton: LikeButton
            val mainImage: ImageView
            val titleText: TextView
            val finalAmountText: TextView
            val addToCartText: TextView
            val totalAmountText: TextView
            val removeCard: CardView

            init {
                saveText = this.itemView.findViewById(R.id.save_txt) as TextView
                offerText = this.itemView.findViewById(R.id.offer_txt) as TextView
                favButton = this.itemView.findViewById(R.id.fav_img) as LikeButton
                mainImage = this.itemView.findViewById(R.id.main_img) as ImageView
                titleText = this.itemView.findViewById(R.id.title) as TextView
                finalAmountText = this.itemView.findViewById(R.id.final_amt_txt) as TextView
                addToCartText = this.itemView.findViewById(R.id.text_addtocart) as TextView
                totalAmountText = this.itemView.findViewById(R.id.tot_amt_txt) as TextView
                removeCard = this.itemView.findViewById(R.id.card_remove) as CardView
            }
        }

        inner class LoadingViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val progressBar: ProgressBar

            init {
                progressBar = itemView.findViewById(R.id.progressBar) as ProgressBar
            }
        }


        inner class FooterViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
            val idText: TextView

            init {
                idText = itemView.findViewById(R.id.id_no) as TextView
            }
        }
    }

    companion object {
        /**
         * Shared across instances; onResume reloads the list only while it is 1 and clears it
         * first.
         */
        private var needsReload = 0
    }
}
