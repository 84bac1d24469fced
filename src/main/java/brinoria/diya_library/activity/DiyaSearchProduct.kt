/*
 * Shows a searchable two-column grid of products fetched from the server, with paging on scroll,
 * voice input, and per-item cart and wishlist actions. searchProducts loads the first page and
 * builds a new ProductAdapter over the shared products list. The adapter's scroll listener calls
 * back into the activity, and loadMore appends the next page. A trailing null in products marks a
 * footer row, which is either a loading spinner or an offline footer. The activity's loadState and
 * the adapter's loading flag together keep only one page request in flight. Wishlist state comes
 * from the server for registered users and from the local SQLite wishlist table otherwise.
 */
package brinoria.diya_library.activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.Color
import android.os.Bundle
import android.speech.RecognizerIntent
import android.text.Editable
import android.text.Html
import android.text.TextWatcher
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.diya.ColorIds
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import app.diya.DrawableIds
import app.diya.IdRes
import app.diya.LayoutRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.material.snackbar.Snackbar
import brinoria.diya_library.anim_wishlist.LikeButton
import brinoria.diya_library.pojo.CartItem
import brinoria.diya_library.pojo.CartWishlistItem
import brinoria.diya_library.register.DiyaActivityMobileVerify
import com.facebook.shimmer.ShimmerFrameLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import td.ApiClient
import td.ApiService

class DiyaSearchProduct : AppCompatActivity() {
    /**
     * Search button card. It is enabled and fully opaque only while the trimmed text in
     * search_edit is non-blank; the TextWatcher set in onCreate keeps it in step.
     */
    lateinit var card_search: CardView
    /**
     * Opened in onCreate and closed in onDestroy. Holds the local wishlist table, which is read
     * and written only when USER_REG_STATUS is not "SUCCESS".
     */
    lateinit var sqLiteDatabase: SQLiteDatabase
    lateinit var warning_text_click: TextView
    lateinit var warning_text: TextView
    lateinit var warning_imageView: ImageView
    /**
     * 0 means an unfiltered listing, used on first load, refresh and retry, where the text box is
     * cleared first. 1 means a user-typed key. It decides whether searchProducts shows a progress
     * dialog and whether loadMore sends the typed key or an empty one.
     */
    private var searchMode = 0
    lateinit var search_edit: AppCompatEditText
    var api: ApiService? = null
        private set
    /**
     * Replaced with a new instance on every successful first-page response in searchProducts. Code
     * that uses it must allow for null before the first success.
     */
    var adapter: ProductAdapter? = null
    lateinit var recyclerView: RecyclerView
    lateinit var parentLayout: RelativeLayout
    lateinit var layout_menu: RelativeLayout
    lateinit var layout_warning: RelativeLayout
    /**
     * Set to 1 in onLoadMore just before loadMore runs, and back to 0 by loadMore's callbacks or a
     * fresh searchProducts. This stops a second page request while one is pending.
     */
    var loadState = 0 // 0 = Not Loading. 1 = Loading
    lateinit var mShimmerViewContainer: ShimmerFrameLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Passed to startActivityForResult in searchVoice and matched again in onActivityResult to
     * pick out speech results.
     */
    private var speechRequestCode = 2525
    val prefs = DiyaSharedPreference()
    /**
     * The same list instance is handed to ProductAdapter as arrayListAdapter, so changes made here
     * are what the adapter renders. A null entry, only ever appended at the end, becomes the
     * footer row.
     */
    val products = ArrayList<CartItem?>()

    /**
     * Starts a fresh first-page query. It empties the list, shows shimmer and a progress dialog in
     * mode 1, posts the search, and on success installs a new adapter whose load-more listener
     * drives paging through loadMore.
     */
    private fun searchProducts() {
        // Clearing the list before building the request means the limit sent below is always 0, so
        // the server is asked for the first page.
        loadState = 0
        products.clear()
        adapter?.notifyDataSetChanged()
        // The dialog is created on every call but shown only in mode 1. Both callbacks dismiss it
        // only if it is showing.
        val progress = ProgressDialog(this@DiyaSearchProduct)
        if (searchMode == 1) {
            progress.setMessage("Loading...")
            progress.setCancelable(false)
            progress.show()
        }
        mShimmerViewContainer.startShimmer()
        mShimmerViewContainer.visibility = View.VISIBLE
        val sendData = HashMap<String, String>()
        sendData["action"] = "get_search_key"
        // Both modes send the trimmed box text. In mode 0 the callers clear the box first, so the
        // key is empty and the server returns an unfiltered listing.
        sendData["search_key"] = "" + search_edit.text.toString().trim { it <= ' ' }
        sendData["limit"] = "" + products.size
        sendData["mobileno"] = "" + prefs.getString(this@DiyaSearchProduct, "USER_MOBILE")
        sendData["from_app"] = "" + prefs.getString(this@DiyaSearchProduct, "USER_APP")
        sendData["lang"] = "" + prefs.getString(this@DiyaSearchProduct, "USER_LANGUAGE")
        sendData["user_id"] = "" + prefs.getString(this@DiyaSearchProduct, "USER_ID")

        System.out.println("==kiran 123456 ")
        System.out.println("==limit " + products.size)
        System.out.println("==send data $sendData")
        // api is assigned in onCreate, so this call needs onCreate to have run first. The
        // callbacks run on the main thread, so they can touch views directly.
        api!!.searchProduct(sendData).enqueue(object : Callback<List<CartItem>> {
            // A network or parse failure swaps the grid for the warning panel. Its "Try again"
            // label sits on warning_text_click, which runs onSearchClick and reloads in mode 0.
            override fun onFailure(call: Call<List<CartItem>>, t: Throwable) {
                call.cancel()
                swipeRefreshLayout.isRefreshing = false
                layout_menu.visibility = View.GONE
                layout_warning.visibility = View.VISIBLE
                warning_imageView.setImageResource(DrawableIds.diya_image_something_wrong)
                warning_text.text = DiyaConstants.RESPONSE_MSG
                warning_text_click.text = "Try again"
                if (progress.isShowing) {
                    progress.dismiss()
                }
            }

            override fun onResponse(call: Call<List<CartItem>>, response: Response<List<CartItem>>) {
                val feedsList = response.body()
                if (feedsList != null) {
                    // The status is carried on each item, and only the first one is checked. An
                    // empty list or a non-"Success" status goes to the "not available" branch with
                    // the empty-cart image.
                    if (feedsList.isNotEmpty() && feedsList[0].getStatus() == "Success") {
                        products.addAll(feedsList)
                        // Each successful search gets a new adapter. Its init block clears the
                        // RecyclerView's scroll listeners, so only this adapter's loading flag and
                        // listener stay attached.
                        adapter = ProductAdapter(this@DiyaSearchProduct, products, recyclerView)
                        recyclerView.setAdapter(adapter)
                        adapter!!.setLoadMoreListener(object : LoadMoreListener {
                            override fun onLoadMore() {
                                // Offline: a null footer is appended with footerMode 1, so the
                                // offline footer layout is inflated and no request is made.
                                // setFooterMode runs before notifyItemInserted because
                                // onCreateViewHolder reads the mode when it creates the row.
                                if (!DiyaUtils.isNetworkAvailable(this@DiyaSearchProduct)) {
                                    products.add(null)
                                    adapter!!.setFooterMode(1)
                                    adapter!!.notifyItemInserted(products.size - 1)
                                } else {
                                    System.out.println("=====load 2 " + products.size)
                                    // Paging only starts once the list holds at least 10 entries
                                    // and no page request is pending. For example, 10 products
                                    // plus an appended footer gives size 11, and loadMore then
                                    // sends limit 10.
                                    if (products.size > 9 && loadState == 0) {
                                        products.add(null)
                                        adapter!!.setFooterMode(0)
                                        adapter!!.notifyItemInserted(products.size - 1)
                                        loadState = 1
                                        loadMore()
                                        System.out.println("==kiran 123456789 ")
                                    }
                                }
                            }
                        })
                        mShimmerViewContainer.stopShimmer()
                        mShimmerViewContainer.visibility = View.GONE
                        swipeRefreshLayout.isRefreshing = false
                        layout_menu.visibility = View.VISIBLE
                        layout_warning.visibility = View.GONE
                    } else {
                        layout_menu.visibility = View.GONE
                        layout_warning.visibility = View.VISIBLE
                        warning_imageView.setImageResource(DrawableIds.diya_image_cart_empty)
                        warning_text.text = "Searched product is not available in our list"
                        warning_text_click.text = "Refresh"
                    }
                } else {
                    layout_menu.visibility = View.GONE
                    layout_warning.visibility = View.VISIBLE
                    warning_imageView.setImageResource(DrawableIds.diya_image_something_wrong)
                    warning_text.text = DiyaConstants.RESPONSE_MSG
                    warning_text_click.text = "Try again"
                }
                // Every response path stops the swipe indicator and closes the dialog, whether or
                // not results came back.
                swipeRefreshLayout.isRefreshing = false
                if (progress.isShowing) {
                    progress.dismiss()
                }
            }
        })
    }

    /**
     * Fetches the next page and replaces the footer placeholder with the new items. It expects
     * onLoadMore to have appended a null footer and set loadState to 1 beforehand.
     */
    private fun loadMore() {
        System.out.println("==load more1 " + products.size)
        val sendData = HashMap<String, String>()
        sendData["action"] = "get_search_key"
        // In mode 0 the key is sent empty, so paging continues the unfiltered listing even if the
        // user has typed text without searching.
        if (searchMode == 1) {
            sendData["search_key"] = "" + search_edit.text.toString().trim { it <= ' ' }
        } else {
            sendData["search_key"] = ""
        }
        // Subtracts one to leave out the null footer already appended. For example, 20 products
        // plus the footer gives size 21, so the request sends limit 20 as the offset.
        sendData["limit"] = "" + (products.size - 1)
        sendData["mobileno"] = "" + prefs.getString(this@DiyaSearchProduct, "USER_MOBILE")
        sendData["from_app"] = "" + prefs.getString(this@DiyaSearchProduct, "USER_APP")
        sendData["lang"] = "" + prefs.getString(this@DiyaSearchProduct, "USER_LANGUAGE")
        sendData["user_id"] = "" + prefs.getString(this@DiyaSearchProduct, "USER_ID")
        api!!.searchProduct(sendData).enqueue(object : Callback<List<CartItem>> {
            // On failure the trailing footer is removed if present, and both flags are reset. The
            // next scroll to the end can then try again.
            override fun onFailure(call: Call<List<CartItem>>, t: Throwable) {
                System.out.println("====getStaff " + t.message)
                call.cancel()
                if (products.size != 0 && products[products.size - 1] == null) {
                    products.removeAt(products.size - 1)
                    adapter?.notifyItemRemoved(products.size)
                }
                adapter?.disableLoadMore()
                loadState = 0
            }

            override fun onResponse(call: Call<List<CartItem>>, response: Response<List<CartItem>>) {
                val movieResults = response.body()
                if (movieResults != null) {
                    if (movieResults.size > 0) {
                        if (movieResults[0].getStatus() == "Success") {
                            // The last entry is the footer added by onLoadMore. After removal,
                            // products.size is that footer's old index, which is the position
                            // reported to notifyItemRemoved.
                            if (products.size != 0) {
                                products.removeAt(products.size - 1)
                                val scrollPosition = products.size
                                adapter!!.notifyItemRemoved(scrollPosition)
                            }
                            products.addAll(movieResults)
                            // Clearing the loading flag lets the scroll listener request the next
                            // page.
                            adapter!!.disableLoadMore()
                            adapter!!.notifyDataSetChanged()
                            System.out.println("==load more123 " + products.size)
                            loadState = 0
                        } else {
                            // A non-"Success" status drops only the footer and appends nothing.
                            if (products.size != 0) {
                                products.removeAt(products.size - 1)
                                val scrollPosition = products.size
                                adapter!!.notifyItemRemoved(scrollPosition)
                            }
                        }
                    }
                }
            }
        })
    }

    /**
     * Copies the chosen recognition result into the box and puts the cursor at its end. It does
     * not start a search; the text change only enables the search card through the TextWatcher.
     */
    private fun onSuggestionSelected(
        strings: ArrayList<String>,
        dialog: Dialog,
        adapterView: AdapterView<*>,
        view: View,
        item: Int,
        l: Long
    ) {
        search_edit.setText(strings[item])
        search_edit.setSelection(strings[item].length)
        dialog.dismiss()
    }

    /**
     * Handler for the warning panel's action text. Clearing the box also disables the search card
     * through the TextWatcher before the unfiltered reload starts in mode 0.
     */
    private fun onSearchClick(v: View) {
        if (DiyaUtils.isNetworkAvailable(v.context)) {
            searchMode = 0
            search_edit.setText("")
            layout_menu.visibility = View.VISIBLE
            layout_warning.visibility = View.GONE
            searchProducts()
        } else {
            Snackbar.make(parentLayout, DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Handler for the search card. The blank check repeats what the card's enabled state already
     * enforces. Offline, it shows the warning panel instead of a snackbar.
     */
    private fun onSearchButtonClick(v: View) {
        if (DiyaUtils.isNetworkAvailable(v.context)) {
            val search = "" + search_edit.text.toString().trim { it <= ' ' }
            if (search.length == 0) {
                DiyaUtils.showCenteredToast(this@DiyaSearchProduct, "Enter product to search")
                return
            }
            DiyaUtils.hideKeyboard(v.context, v)
            searchMode = 1
            layout_menu.visibility = View.GONE
            layout_warning.visibility = View.GONE
            searchProducts()
        } else {
            layout_menu.visibility = View.GONE
            layout_warning.visibility = View.VISIBLE
            warning_imageView.setImageResource(DrawableIds.diya_image_net_check)
            warning_text.text = DiyaConstants.NET_CHECK
            warning_text_click.text = "Retry"
        }
    }

    /**
     * Runs only for the keyboard's search action. It returns false on every path, so the event is
     * never reported as consumed. Unlike the card click, it leaves layout_menu visible while the
     * request runs.
     */
    private fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            if (DiyaUtils.isNetworkAvailable(v.context)) {
                val search = "" + search_edit.text.toString().trim { it <= ' ' }
                if (search.length == 0) {
                    search_edit.requestFocus()
                    DiyaUtils.showCenteredToast(this@DiyaSearchProduct, "Enter product to search")
                    return false
                }
                DiyaUtils.hideKeyboard(v.context, v)
                layout_menu.visibility = View.VISIBLE
                layout_warning.visibility = View.GONE
                searchMode = 1
                searchProducts()
                return false
            } else {
                layout_menu.visibility = View.GONE
                layout_warning.visibility = View.VISIBLE
                warning_imageView.setImageResource(DrawableIds.diya_image_net_check)
                warning_text.text = DiyaConstants.NET_CHECK
                warning_text_click.text = "Retry"
            }
        }
        return false
    }

    /**
     * Swipe-to-refresh handler. It reloads the unfiltered listing in mode 0. Offline, it stops the
     * spinner at once, because no request callback will run to stop it.
     */
    private fun onRefresh() {
        if (DiyaUtils.isNetworkAvailable(this@DiyaSearchProduct)) {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
            searchMode = 0
            search_edit.setText("")
            layout_menu.visibility = View.VISIBLE
            layout_warning.visibility = View.GONE
            searchProducts()
        } else {
            swipeRefreshLayout.isRefreshing = false
            Snackbar.make(parentLayout, DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG).show()
        }
    }

    /**
     * Handles only a successful result carrying the speech request code. The recognizer's
     * candidate strings are listed in a dialog, and tapping one fills the search box.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // speech input
        if (requestCode == speechRequestCode && resultCode == RESULT_OK) {
            System.out.println("==== result " + data!!.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS))
            val dialog = Dialog(this@DiyaSearchProduct)
            dialog.setContentView(LayoutRes.diya_layout_dialog_search_key)
            dialog.setTitle("Select Matching Text")
            val list = dialog.findViewById<View>(IdRes.list) as ListView
            val strings = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS)
            val adapter = ArrayAdapter(
                this@DiyaSearchProduct,
                android.R.layout.simple_list_item_1, strings!!
            )
            list.setAdapter(adapter)
            list.onItemClickListener = object : AdapterView.OnItemClickListener {
                override fun onItemClick(
                    adapterView: AdapterView<*>, view: View, item: Int,
                    l: Long
                ) {
                    onSuggestionSelected(strings, dialog, adapterView, view, item, l)
                }
            }
            // The dialog is skipped when the activity is already finishing, so it is never shown
            // on a window that is going away.
            if (!isFinishing) {
                dialog.show()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * The order matters. Views, the layout manager and api must all be set before the initial
     * searchProducts call at the end, because that call and its callbacks use them. The adapter's
     * init also casts the layout manager, so it must already be set.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.diya_layout_search)
        search_edit = findViewById(IdRes.search_edit)
        sqLiteDatabase = this@DiyaSearchProduct.openOrCreateDatabase("diya_database", Context.MODE_PRIVATE, null)
        card_search = findViewById(IdRes.card_search)
        parentLayout = findViewById(IdRes.parentLayout)
        layout_menu = findViewById(IdRes.layout_menu)
        layout_warning = findViewById(IdRes.layout_warning)
        mShimmerViewContainer = findViewById(IdRes.shimmer_view_container)
        recyclerView = findViewById(IdRes.recyclerView)
        // A GridLayoutManager is a LinearLayoutManager, which is what lets ProductAdapter's init
        // cast it and use findLastVisibleItemPosition.
        recyclerView.setLayoutManager(GridLayoutManager(this@DiyaSearchProduct, 2))
        api = ApiClient.getClient().create(ApiService::class.java)
        warning_text_click = findViewById(IdRes.warning_text_click)
        warning_text = findViewById(IdRes.warning_text)
        warning_imageView = findViewById(IdRes.warning_imageView)
        warning_imageView.setImageResource(DrawableIds.diya_image_cart_empty)
        warning_text_click.setOnClickListener { onSearchClick(it) }
        // The box starts empty, so the card starts disabled and dimmed. The TextWatcher then keeps
        // the card's enabled state and opacity in step with the trimmed text.
        card_search.isEnabled = false
        card_search.alpha = 0.5f
        card_search.setOnClickListener { onSearchButtonClick(it) }
        search_edit.requestFocus()
        search_edit.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {}
            override fun afterTextChanged(editable: Editable) {
                val search = editable.toString().trim { it <= ' ' }
                if (search.length == 0) {
                    card_search.isEnabled = false
                    card_search.alpha = 0.5f
                } else {
                    card_search.isEnabled = true
                    card_search.alpha = 1f
                }
            }
        })
        search_edit.setOnEditorActionListener { v, actionId, event -> onEditorAction(v, actionId, event) }
        swipeRefreshLayout = findViewById(IdRes.swipeRefreshLayout)
        val currentneve_n = intArrayOf(ColorIds.app_theme_color, ColorIds.app_theme_color, ColorIds.app_theme_color)
        swipeRefreshLayout.setColorSchemeResources(*currentneve_n)
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        // The first load runs with searchMode still 0 and an empty box, so it shows the unfiltered
        // listing.
        if (DiyaUtils.isNetworkAvailable(this@DiyaSearchProduct)) {
            layout_menu.visibility = View.VISIBLE
            layout_warning.visibility = View.GONE
            searchProducts()
        } else {
            layout_menu.visibility = View.GONE
            layout_warning.visibility = View.VISIBLE
            warning_imageView.setImageResource(DrawableIds.diya_image_net_check)
            warning_text.text = DiyaConstants.NET_CHECK
            warning_text_click.text = "Retry"
        }
    }

    /**
     * onWishlistClick sets DiyaMainPage.reloadFlag to 1, and the detail and cart handlers set it
     * to 0. When it is 1, the flag is reset and the whole search reruns to pick up server-side
     * wishlist changes. Otherwise a rebind is enough to show local changes such as the SQLite
     * wishlist.
     */
    override fun onResume() {
        super.onResume()
        if (DiyaMainPage.reloadFlag == 1) {
            DiyaMainPage.reloadFlag = 0
            searchProducts()
        } else {
            if (adapter != null) {
                adapter!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * The database is closed before the superclass teardown. Adapter code that queries it must not
     * run after this point.
     */
    override fun onDestroy() {
        sqLiteDatabase.close()
        super.onDestroy()
    }

    /**
     * Launches free-form speech recognition; the result arrives in onActivityResult. Any
     * exception, such as when no activity handles the intent, is swallowed, so nothing visible
     * happens.
     */
    fun searchVoice(view: View?) {
        try {
            val intent = Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
            intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM
            )
            startActivityForResult(intent, speechRequestCode)
        } catch (e: Exception) {
        }
    }

    /**
     * Binds the shared products list to grid cells, with null entries shown as a footer. Its
     * scroll listener reports reaching the end to loadMoreListener. Cart and wishlist taps go
     * through the handlers below, which call the server or the local table.
     */
    inner class ProductAdapter(
        val activity: Context,
        val arrayListAdapter: ArrayList<CartItem?>?,
        list: RecyclerView
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * 0 for product rows. footerViewType is 1 for the null footer row; getItemViewType chooses
         * between them.
         */
        private var itemViewType = 0
        /**
         * 0 inflates the loading spinner and any other value inflates the offline footer. It is
         * read only when a footer view holder is created.
         */
        private var footerMode = 0
        internal var loadMoreListener: LoadMoreListener? = null
        // true while a load-more request is pending; reset by disableLoadMore()
        internal var loading = false
        /**
         * These two are refreshed on every scroll event and compared with visibleThreshold to
         * decide when to ask for more.
         */
        internal var lastVisibleItem = 0
        internal var totalCount = 0
        private val footerViewType = 1
        internal val visibleThreshold = 1
        fun setFooterMode(footerMode: Int) {
            this.footerMode = footerMode
        }

        /**
         * The only place loading is cleared. loadMore calls it once a page request finishes, which
         * re-arms the scroll trigger.
         */
        fun disableLoadMore() {
            loading = false
        }

        fun setLoadMoreListener(loadMoreListener: LoadMoreListener) {
            this.loadMoreListener = loadMoreListener
        }

        /**
         * Posts add_card for one unit of product id. On success, the row at position is replaced
         * by a copy whose cart_list_in is "1", and the cart count returned by the server is saved
         * under USER_CART_COUNT. isGoToCart 0 stays on the page with a snackbar, and 1 opens the
         * cart screen.
         */
        private fun addToCart(position: Int, addToCartTxt: TextView, isGoToCart: Int, id: String?) {
            val progress = ProgressDialog(activity)
            progress.setMessage("Adding...")
            progress.setCancelable(false)
            progress.show()
            val sendData = HashMap<String, String>()
            sendData["action"] = "add_card"
            sendData["pro_id"] = "" + id
            sendData["mobileno"] = "" + prefs.getString(activity, "USER_MOBILE")
            sendData["user_id"] = "" + prefs.getString(activity, "USER_ID")
            sendData["lang_id"] = "" + prefs.getString(activity, "USER_LANGUAGE")
            sendData["qty"] = "1"
            System.out.println("==pro_id $id")
            System.out.println("==mobileno " + prefs.getString(activity, "USER_MOBILE"))

            api!!.postAction(sendData).enqueue(object : Callback<List<CartWishlistItem?>?> {
                override fun onResponse(call: Call<List<CartWishlistItem?>?>, response: Response<List<CartWishlistItem?>?>) {
                    val feedsList = response.body()
                    if (feedsList != null) {
                        // Only the first response element's status is checked, and its cartItem
                        // string is parsed as the new cart count.
                        if (feedsList[0]!!.status == "Success") {
                            val item: CartItem = arrayListAdapter!!.get(position)!!
                            // A new CartItem is built field by field instead of editing the
                            // existing one. Only cart_list_in differs from the original.
                            val cartItem = CartItem()
                            cartItem.id = item.id
                            cartItem.card_id = item.card_id
                            cartItem.wishlist_in = item.wishlist_in
                            cartItem.cart_list_in = "1"
                            cartItem.discountAmt = item.discountAmt
                            cartItem.discountPercentage = item.discountPercentage
                            cartItem.discription = item.discription
                            cartItem.image = item.image
                            cartItem.proAmt = item.proAmt
                            cartItem.qty = item.qty
                            cartItem.shippingAmt = item.shippingAmt
                            cartItem.shippingCharges = item.shippingCharges
                            cartItem.status = item.status
                            cartItem.subtags = item.subtags
                            cartItem.title = item.title
                            cartItem.totalAmt = item.totalAmt
                            cartItem.weight = item.weight
                            // products and arrayListAdapter are the same list, so this replacement
                            // is what the rebind below renders.
                            products[position] = cartItem
                            if (isGoToCart == 0) {
                                val snackbar =
                                    Snackbar.make(parentLayout, "Added to Cart", Snackbar.LENGTH_LONG)
                                        .setAction("Go to Cart") {
                                            if (DiyaUtils.isNetworkAvailable(activity)) {
                                                startActivity(Intent(activity, DiyaMyCard::class.java))
                                            } else {
                                                DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                                            }
                                        }
                                snackbar.setActionTextColor(Color.RED)
                                snackbar.show()
                                addToCartTxt.text = "Go to cart"
                                prefs.putInt(
                                    activity,
                                    "USER_CART_COUNT", feedsList[0]!!.cartItem.toInt()
                                )
                            } else {
                                prefs.putInt(
                                    activity,
                                    "USER_CART_COUNT", feedsList[0]!!.cartItem.toInt()
                                )
                                val intent = Intent(activity, DiyaMyCard::class.java)
                                startActivity(intent)
                            }
                            // Runs in both branches, so the count and label are set even when the
                            // cart screen is being opened.
                            addToCartTxt.text = "Go to cart"
                            prefs.putInt(
                                activity,
                                "USER_CART_COUNT", feedsList[0]!!.cartItem.toInt()
                            )
                        } else {
                            DiyaUtils.showCenteredToast(activity, DiyaConstants.RESPONSE_MSG)
                        }
                    } else {
                        DiyaUtils.showCenteredToast(activity, DiyaConstants.RESPONSE_MSG)
                    }
                    progress.dismiss()
                    // Rebinding every row re-derives the "Go to cart" label from cart_list_in.
                    // This runs whether or not the request succeeded.
                    notifyDataSetChanged()
                }

                // On failure the dialog closes and a generic message shows, and the row is left as
                // it was.
                override fun onFailure(call: Call<List<CartWishlistItem?>?>, t: Throwable) {
                    System.out.println("==error " + t.message)
                    progress.dismiss()
                    call.cancel()
                    DiyaUtils.showCenteredToast(activity, DiyaConstants.RESPONSE_MSG)
                }
            })
        }

        /**
         * Public wrapper that lets callers outside the adapter reach the private toggleWishlist.
         */
        fun callToggleWishlist(position: Int, in_wishlist: String, id: String?) = toggleWishlist(position, in_wishlist, id)

        /**
         * Picks the server action from the current flag. A trimmed value of "0" adds to the
         * wishlist, and any other value, "1" included, removes. The response, with this adapter
         * and the row position, is handled by WishlistResponseCallback. id must be non-null, or
         * the call throws before any request is made.
         */
        private fun toggleWishlist(position: Int, in_wishlist: String, id: String?) {
            val sendData = HashMap<String, String>()
            if (("" + in_wishlist.trim { it <= ' ' }) == "0") {
                sendData["action"] = "add_wishlist"
            } else {
                sendData["action"] = "remove_favorite"
            }
            sendData["pro_id"] = "" + id
            sendData["mobileno"] = "" + prefs.getString(activity, "USER_MOBILE")
            sendData["user_id"] = "" + prefs.getString(activity, "USER_ID")
            sendData["lang_id"] = "" + prefs.getString(activity, "USER_LANGUAGE")
            System.out.println("==pro_id $id")
            System.out.println("==status $in_wishlist")
            System.out.println("==mobileno " + prefs.getString(activity, "USER_MOBILE"))

            api!!.postAction(sendData).enqueue(
                WishlistResponseCallback(
                    this@DiyaSearchProduct, id!!,
                    this, in_wishlist, position
                )
            )
        }

        /**
         * Looks up the product in the local wishlist table. No row means not saved and shows the
         * fav drawable; a row means saved and shows the unfav drawable, the same pairing
         * onWishlistClick uses.
         */
        private fun updateWishlistIcon(id: String?, favImg1: ImageView) {
            val c = sqLiteDatabase.rawQuery(
                "select * from wishlist where wishlist_id = ?", arrayOf("" + id)
            )
            c.moveToFirst()
            if (c.count == 0) {
                favImg1.visibility = View.VISIBLE
                favImg1.setImageResource(DrawableIds.diya_icon_fav)
            } else {
                favImg1.visibility = View.VISIBLE
                favImg1.setImageResource(DrawableIds.diya_icon_unfav)
            }
            c.close()
        }

        /**
         * Sets reloadFlag to 0 so returning here does not rerun the search. It passes "search" as
         * the source and the product id to the detail screen.
         */
        private fun openProductDetail(position: Int, it: View) {
            DiyaMainPage.reloadFlag = 0
            if (DiyaUtils.isNetworkAvailable(activity)) {
                val intent = Intent(it.context, DiyaProductView::class.java)
                intent.putExtra("activity_from", "search")
                intent.putExtra("product_id", arrayListAdapter!![position]!!.id)
                startActivity(intent)
            } else {
                DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
            }
        }

        /**
         * Sets reloadFlag to 1, so onResume reruns the search after this screen is left and shown
         * again. Registered users toggle on the server with the row's wishlist_in flag. Other
         * users toggle a row in the local table, the icon is changed directly, and the table's row
         * count is saved as USER_WISHLIST_COUNT.
         */
        private fun onWishlistClick(position: Int, holder: RecyclerView.ViewHolder, it: View) {
            DiyaMainPage.reloadFlag = 1
            if (prefs.getString(activity, "USER_REG_STATUS") == "SUCCESS") {
                if (DiyaUtils.isNetworkAvailable(activity)) {
                    val in_wishlist: String = arrayListAdapter!![position]!!.wishlist_in
                    val id: String = arrayListAdapter[position]!!.id
                    toggleWishlist(position, in_wishlist, id)
                } else {
                    DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                }
            } else {
                val id = arrayListAdapter!![position]!!.id
                try {
                    val c = sqLiteDatabase.rawQuery(
                        "select * from wishlist where wishlist_id =?",
                        arrayOf("" + id)
                    )
                    c.moveToFirst()
                    // No matching row means the product is not saved yet. It is inserted and shown
                    // with the unfav drawable; otherwise the row is deleted and the fav drawable
                    // is shown.
                    if (c.count == 0) {
                        sqLiteDatabase.execSQL(
                            "Insert into wishlist (wishlist_id) values (?)",
                            arrayOf("" + id)
                        )
                        (holder as ProductViewHolder).favImg1.setImageResource(DrawableIds.diya_icon_unfav)
                        val snackbar =
                            Snackbar.make(parentLayout, "Added to Wishlist", Snackbar.LENGTH_LONG)
                                .setAction("Go to Wishlist") { view -> openWishlist(view) }
                        snackbar.setActionTextColor(Color.RED)
                        snackbar.show()
                    } else {
                        sqLiteDatabase.execSQL(
                            "Delete from wishlist where wishlist_id = ?",
                            arrayOf("" + id)
                        )
                        (holder as ProductViewHolder).favImg1.setImageResource(DrawableIds.diya_icon_fav)
                        Snackbar.make(parentLayout, "Removed from Wishlist", Snackbar.LENGTH_LONG)
                            .show()
                    }
                    // The count is taken from all rows after the change. For example, two saved
                    // items plus this insert stores 3.
                    try {
                        val countCursor = sqLiteDatabase.rawQuery(
                            "select * from wishlist",
                            null
                        )
                        countCursor.moveToFirst()
                        prefs.putInt(activity, "USER_WISHLIST_COUNT", countCursor.count)
                        System.out.println("Error count : " + countCursor.count)
                        countCursor.close()
                    } catch (e: Exception) {
                        e.printStackTrace()
                        System.out.println("Error : " + e.message)
                    }
                    c.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                    System.out.println("Error : " + e.message)
                }
            }
        }

        /**
         * Opens the wishlist screen only when online; otherwise it shows the network message.
         */
        private fun openWishlist(view: View) {
            if (DiyaUtils.isNetworkAvailable(this@DiyaSearchProduct)) {
                startActivity(Intent(this@DiyaSearchProduct, DiyaMyWishList::class.java))
            } else {
                DiyaUtils.showCenteredToast(
                    this@DiyaSearchProduct,
                    DiyaConstants.NET_CHECK
                )
            }
        }

        /**
         * For registered users, the label decides the action. "Go to cart" opens the cart straight
         * away; otherwise addToCart runs with isGoToCart 1, so the cart opens after a successful
         * add. Unregistered users have the product id saved under USER_ADD_TO_CART_ID and are sent
         * to mobile verification with click_from "my_cart".
         */
        private fun onBuyNowClick(holder: RecyclerView.ViewHolder, position: Int, it: View) {
            DiyaMainPage.reloadFlag = 0
            if (prefs.getString(activity, "USER_REG_STATUS") == "SUCCESS") {
                if (DiyaUtils.isNetworkAvailable(activity)) {
                    if ((holder as ProductViewHolder).addToCartTxt.text == "Go to cart") {
                        startActivity(Intent(activity, DiyaMyCard::class.java))
                    } else {
                        addToCart(position, holder.addToCartTxt, 1, arrayListAdapter!![position]!!.id)
                    }
                } else {
                    DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                }
            } else {
                if (DiyaUtils.isNetworkAvailable(activity)) {
                    prefs.putString(activity, "USER_ADD_TO_CART_ID", arrayListAdapter!![position]!!.id)
                    val login = Intent(activity, DiyaActivityMobileVerify::class.java)
                    login.putExtra("click_from", "my_cart")
                    startActivity(login)
                } else {
                    DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                }
            }
        }

        /**
         * Same flow as onBuyNowClick, except that addToCart gets isGoToCart 0. After a successful
         * add the user stays here and sees a snackbar with a "Go to Cart" action.
         */
        private fun onAddToCartClick(holder: RecyclerView.ViewHolder, position: Int, it: View) {
            DiyaMainPage.reloadFlag = 0
            if (prefs.getString(activity, "USER_REG_STATUS") == "SUCCESS") {
                if (DiyaUtils.isNetworkAvailable(activity)) {
                    if ((holder as ProductViewHolder).addToCartTxt.text == "Go to cart") {
                        startActivity(Intent(activity, DiyaMyCard::class.java))
                    } else {
                        addToCart(position, holder.addToCartTxt, 0, arrayListAdapter!![position]!!.id)
                    }
                } else {
                    DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                }
            } else {
                if (DiyaUtils.isNetworkAvailable(activity)) {
                    prefs.putString(activity, "USER_ADD_TO_CART_ID", arrayListAdapter!![position]!!.id)
                    val login = Intent(activity, DiyaActivityMobileVerify::class.java)
                    login.putExtra("click_from", "my_cart")
                    startActivity(login)
                } else {
                    DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                }
            }
        }

        /**
         * A null entry is the footer; every non-null entry is a product row.
         */
        override fun getItemViewType(position: Int): Int {
            return if (arrayListAdapter!![position] == null) {
                footerViewType
            } else itemViewType
        }

        /**
         * The cast works because onCreate sets a GridLayoutManager. Clearing listeners first
         * removes the listener left by the previous adapter instance, so an older adapter cannot
         * trigger paging.
         */
        init {
            val linearLayoutManager = list.layoutManager as LinearLayoutManager
            list.clearOnScrollListeners()
            list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // itemCount includes any footer row already present.
                    totalCount = linearLayoutManager.itemCount
                    lastVisibleItem = linearLayoutManager.findLastVisibleItemPosition()
                    // visibleThreshold is 1 here, so this fires when the last visible position is
                    // at most one short of the item count. For example, 10 items with position 9
                    // visible gives 10 <= 10. Once it fires, loading blocks further calls
                    // until disableLoadMore() runs.
                    if (!loading && totalCount <= lastVisibleItem + visibleThreshold) {
                        loadMoreListener?.onLoadMore()
                        loading = true
                    }
                }
            })
        }

        /**
         * Offline footer row. Its idNo text is hidden on bind.
         */
        inner class FooterViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val idNo: TextView

            init {
                idNo = itemView.findViewById<View>(IdRes.id_no) as TextView
            }
        }

        /**
         * Loading row shown while loadMore's request is pending.
         */
        inner class LoadingViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val progressBar: ProgressBar

            init {
                progressBar = itemView.findViewById<View>(IdRes.progressBar) as ProgressBar
            }
        }

        /**
         * Product cell. favImg is the animated LikeButton handled by WishlistLikeListener, and
         * favImg1 is the plain image toggled by onWishlistClick and updateWishlistIcon.
         */
        inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val offerTxt: TextView
            val saveTxt: TextView
            val title: TextView
            val finalAmtTxt: TextView
            val totAmtTxt: TextView
            val addToCartTxt: TextView
            val buyNowTxt: TextView
            val favImg: LikeButton
            val favImg1: ImageView
            val mainImg: ImageView
            private val cardRemove: CardView

            init {
                offerTxt = itemView.findViewById(IdRes.offer_txt)
                saveTxt = itemView.findViewById(IdRes.save_txt)
                title = itemView.findViewById(IdRes.title)
                finalAmtTxt = itemView.findViewById(IdRes.final_amt_txt)
                totAmtTxt = itemView.findViewById(IdRes.tot_amt_txt)
                addToCartTxt = itemView.findViewById(IdRes.text_addtocart)
                buyNowTxt = itemView.findViewById(IdRes.text_buynow)
                favImg = itemView.findViewById(IdRes.fav_img)
                favImg1 = itemView.findViewById(IdRes.fav_img1)
                mainImg = itemView.findViewById(IdRes.main_img)
                cardRemove = itemView.findViewById(IdRes.card_remove)
            }
        }

        /**
         * The footer layout is chosen from footerMode when the holder is created, so setFooterMode
         * has to run before the footer row is inserted.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHolder: RecyclerView.ViewHolder
            val inflater = LayoutInflater.from(activity)
            if (viewType == itemViewType) {
                val v1 = inflater.inflate(LayoutRes.diya_layout_list_item_search, parent, false)
                viewHolder = ProductViewHolder(v1)
            } else if (viewType == footerViewType) {
                if (footerMode == 0) {
                    val v2 = inflater.inflate(LayoutRes.diya_layout_item_loading, parent, false)
                    viewHolder = LoadingViewHolder(v2)
                } else {
                    val v2 = inflater.inflate(LayoutRes.diya_layout_footer_layout, parent, false)
                    viewHolder = FooterViewHolder(v2)
                }
            } else {
                val v1 = inflater.inflate(LayoutRes.diya_layout_list_item_search, parent, false)
                viewHolder = ProductViewHolder(v1)
            }
            return viewHolder
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            if (viewHolder is ProductViewHolder) {
                // A trimmed discount of "0" hides the offer badge; any other value shows it as,
                // for example, "15% offer".
                if (("" + arrayListAdapter!![position]!!.discountPercentage.trim { it <= ' ' }) == "0") {
                    viewHolder.offerTxt.visibility = View.GONE
                } else {
                    viewHolder.offerTxt.text = "" + arrayListAdapter[position]!!.discountPercentage + "% offer"
                    viewHolder.offerTxt.visibility = View.VISIBLE
                }
                // When the final amount equals the product amount, as a text match after trimming,
                // the struck-through price and the savings line are hidden.
                if (("" + arrayListAdapter[position]!!.totalAmt.trim { it <= ' ' }) ==
                    ("" + arrayListAdapter[position]!!.proAmt.trim { it <= ' ' })) {
                    viewHolder.totAmtTxt.visibility = View.GONE
                    viewHolder.saveTxt.visibility = View.GONE
                } else {
                    viewHolder.totAmtTxt.visibility = View.VISIBLE
                    viewHolder.saveTxt.visibility = View.VISIBLE
                }
                viewHolder.title.text = arrayListAdapter[position]!!.title
                viewHolder.offerTxt.text = "" + arrayListAdapter[position]!!.discountPercentage + "% offer"
                viewHolder.title.text = arrayListAdapter[position]!!.title
                viewHolder.finalAmtTxt.setText("₹" + arrayListAdapter[position]!!.totalAmt)
                viewHolder.totAmtTxt.text =
                    Html.fromHtml("<strike> ₹" + arrayListAdapter[position]!!.proAmt + "</strike>")
                viewHolder.saveTxt.text = DiyaUtils.saveText(arrayListAdapter[position]!!.proAmt, arrayListAdapter[position]!!.totalAmt)
                val image: String = arrayListAdapter[position]!!.image
                // image holds comma-separated URLs, and only the first is loaded. For example,
                // "a.jpg,b.jpg," splits to [a.jpg, b.jpg] after trailing empty pieces are dropped,
                // so a.jpg is shown.
                val imageUrls = image.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // The memory cache is skipped and all disk caching is kept, so scrolling reloads
                // from disk rather than memory.
                Glide.with(activity).load(imageUrls.firstOrNull()).placeholder(DrawableIds.diya_image_loading)
                    .error(DrawableIds.diya_image_loading).skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate()
                    .centerCrop().into(viewHolder.mainImg)
                // The listeners capture the position at bind time. Positions stay valid only until
                // the list changes, which is why list changes go through notify calls that trigger
                // a rebind.
                viewHolder.itemView.setOnClickListener { openProductDetail(position, it) }
                viewHolder.favImg1.setOnClickListener { onWishlistClick(position, viewHolder, it) }
                viewHolder.favImg.setOnLikeListener(WishlistLikeListener(this@DiyaSearchProduct, this, position))
                viewHolder.buyNowTxt.setOnClickListener { onBuyNowClick(viewHolder, position, it) }
                viewHolder.addToCartTxt.setOnClickListener { onAddToCartClick(viewHolder, position, it) }

                // The label comes from cart_list_in, which addToCart sets to "1". The buy and add
                // handlers later compare the label text with "Go to cart".
                if (arrayListAdapter[position]!!.cart_list_in == "1") {
                    viewHolder.addToCartTxt.text = "Go to cart"
                } else {
                    viewHolder.addToCartTxt.text = "Add to cart"
                }
                // Unregistered users get the icon from the local table. Registered users get it
                // from the server's wishlist_in flag, where "1" shows the unfav drawable.
                if (prefs.getString(activity, "USER_REG_STATUS") != "SUCCESS") {
                    val id: String = arrayListAdapter[position]!!.id
                    updateWishlistIcon(id, viewHolder.favImg1)
                } else {
                    System.out.println("== diya kiran")
                    if (arrayListAdapter[position]!!.wishlist_in == "1") {
                        viewHolder.favImg1.setImageResource(DrawableIds.diya_icon_unfav)
                    } else {
                        viewHolder.favImg1.setImageResource(DrawableIds.diya_icon_fav)
                    }
                }
            } else if (viewHolder is FooterViewHolder) {
                // The offline footer hides idNo and shows a network snackbar only if the device is
                // still offline at bind time.
                viewHolder.idNo.visibility = View.GONE
                if (!DiyaUtils.isNetworkAvailable(activity)) {
                    val snackbar = Snackbar.make(parentLayout, DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG)
                    snackbar.show()
                }
            } else if (viewHolder is LoadingViewHolder) {
                viewHolder.progressBar.visibility = View.VISIBLE
            }
        }

        /**
         * The count includes null footer rows, so the footer occupies a real adapter position.
         */
        override fun getItemCount(): Int {
            return arrayListAdapter?.size ?: 0
        }
    }
}
