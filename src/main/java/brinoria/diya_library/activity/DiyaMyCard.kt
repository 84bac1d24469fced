/*
 * Shows the signed-in user's shopping cart from a remote API and lets the user change quantities,
 * remove items and start checkout. loadCart refills three shared lists (cartList, summaryList,
 * paymentList) and then rebuilds CartAdapter over cartList, whose trailing null entry becomes a
 * totals footer row. Quantity changes and removals send their own requests and, on success, call
 * loadCart again, so the server's reply is the only source of the screen's state. placeOrder
 * writes the lists as JSON into shared preferences and sets reloadOnResume, so onResume refetches
 * the cart when the user comes back from the next screen.
 */
package brinoria.diya_library.activity

import android.app.Dialog
import com.bumptech.glide.load.engine.DiskCacheStrategy
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.text.Html
import android.view.Gravity
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.bumptech.glide.Glide
import com.google.android.material.snackbar.Snackbar
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import td.ApiClient
import td.ApiService

import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import diya.R

import brinoria.diya_library.anim_wishlist.LikeButton
import brinoria.diya_library.pojo.CartDetailsResponse
import brinoria.diya_library.pojo.CartWishlistItem
import brinoria.diya_library.pojo.UserProfileResponse
import brinoria.diya_library.register.DiyaActivityMobileVerify
import brinoria.diya_library.register.DiyaActivityUserReg
import com.facebook.shimmer.ShimmerFrameLayout

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The companion helpers and the adapter's helpers take this activity as a parameter and reach into
 * its views, lists and prefs, so these members are shared by every code path below.
 */
class DiyaMyCard : AppCompatActivity() {

    /**
     * placeOrder sets this to 1, and onResume sets it back to 0 and reloads the cart, so each
     * return from the checkout or registration screens refetches once; any other value means no
     * reload.
     */
    private var reloadOnResume = 0
    private var apiService: ApiService? = null
    /**
     * Opened in onCreate and closed in onDestroy, so it lives exactly as long as the activity.
     */
    private var database: SQLiteDatabase? = null
    private val prefs = DiyaSharedPreference()
    /**
     * Holds one entry per cart item plus a trailing null after a successful load. CartAdapter is
     * given this same instance, so clearing or trimming it here changes what the adapter reads.
     */
    private val cartList = ArrayList<CartDetailsResponse.CartDetail?>()
    /**
     * Filled from the response's itemDetails; only element 0 is ever read, by the summary views
     * and by CartSummaryHolder.
     */
    private val summaryList = ArrayList<CartDetailsResponse.CartTotals>()
    /**
     * Kept untyped and only passed on as JSON by placeOrder.
     */
    private val paymentList = ArrayList<Any?>()
    private var pendingCartId = ""

    lateinit var recyclerView: RecyclerView
    var adapter: CartAdapter? = null
    lateinit var warningTextClick: TextView
    lateinit var warningText: TextView
    lateinit var warningImage: ImageView
    lateinit var parentLayout: RelativeLayout
    lateinit var menuLayout: RelativeLayout
    lateinit var warningLayout: RelativeLayout
    lateinit var includedLayout: RelativeLayout
    lateinit var swipeRefreshLayout: SwipeRefreshLayout
    /**
     * Nullable, but loadCart dereferences it with !!, so the layout must contain
     * shimmer_view_container before the first load.
     */
    private var shimmerLayout: ShimmerFrameLayout? = null

    private var toolbar: Toolbar? = null
    /**
     * Stays null until onCreateOptionsMenu binds it, which may happen after a load has already
     * finished, so every write to it first checks for null.
     */
    var totalAmountMenuText: TextView? = null
        private set
    var totalItemsText: TextView? = null
        private set
    var totalItemsQuantityText: TextView? = null
        private set
    var totalItemsAmountText: TextView? = null
        private set
    var shippingChargeText: TextView? = null
        private set
    var totalAmountText: TextView? = null
        private set

    /**
     * Views and apiService are bound before the network check at the end, because loadCart and its
     * callbacks touch the lateinit views and dereference apiService with !!.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diya_layout_mycart)
        database = openOrCreateDatabase("diya_database", Context.MODE_PRIVATE, null)
        // Resets the flag on every open; placeOrder recomputes it from the current cart items.
        prefs.putInt(this, "COD_FLAG", 0)

        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        // supportActionBar is non-null only after setSupportActionBar above; calling these first
        // would throw on the !!.
        supportActionBar!!.setTitle("My Cart")
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.diya_icon_back_arrow)

        warningTextClick = findViewById(R.id.warning_text_click)
        warningText = findViewById(R.id.warning_text)
        warningImage = findViewById(R.id.warning_imageView)
        warningImage.setImageResource(R.drawable.diya_image_cart_empty)

        totalItemsText = findViewById(R.id.text_total_items)
        totalItemsQuantityText = findViewById(R.id.text_total_items_quantity)
        totalItemsAmountText = findViewById(R.id.text_total_items_amount)
        shippingChargeText = findViewById(R.id.text_shipping_charge)
        totalAmountText = findViewById(R.id.text_total_amount)

        parentLayout = findViewById(R.id.parentLayout)
        menuLayout = findViewById(R.id.layout_menu)
        warningLayout = findViewById(R.id.layout_warning)
        includedLayout = findViewById(R.id.layout_include)
        shimmerLayout = findViewById(R.id.shimmer_view_container)

        recyclerView = findViewById(R.id.recyclerView)
        // A span count of 1 gives a single column. CartAdapter casts the layout manager to
        // LinearLayoutManager, which works because GridLayoutManager extends it.
        val gridLayoutManager = GridLayoutManager(this, 1)
        recyclerView.setLayoutManager(gridLayoutManager)

        // Must be created before loadCart runs, because loadCart and the adapter's requests
        // dereference it with !!.
        apiService = ApiClient.getClient().create(ApiService::class.java)

        // The warning action button changes meaning with its label: "Shop now" leaves the screen,
        // while "Retry" or "Try again" reloads. Other paths set that label before showing the
        // warning panel.
        warningTextClick.setOnClickListener { v -> onWarningClick(this,v)
        }

        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout)
        // The same theme color is given three times, so the refresh spinner cycles through a
        // single color.
        val diyaRandomColors = intArrayOf(R.color.app_theme_color, R.color.app_theme_color, R.color.app_theme_color)
        swipeRefreshLayout.setColorSchemeResources(*diyaRandomColors)
        swipeRefreshLayout.setOnRefreshListener{ onRefresh(this) }

        // Fetches only when a network is available; otherwise it shows the offline warning with
        // "Retry", which onWarningClick turns into a load once the network is back.
        if (DiyaUtils.isNetworkAvailable(this)) {
            menuLayout.setVisibility(View.VISIBLE)
            warningLayout.setVisibility(View.GONE)
            loadCart(this)
        } else {
            menuLayout.setVisibility(View.GONE)
            warningLayout.setVisibility(View.VISIBLE)
            warningImage.setImageResource(R.drawable.diya_image_net_check)
            warningText.setText(DiyaConstants.NET_CHECK)
            warningTextClick.setText("Retry")
        }
    }

    /**
     * These helpers hold no state; each one receives the activity explicitly and acts on its
     * views.
     */
    companion object {
        /**
         * Decides by the button's current label. With "Shop now", the activity finishes when
         * DIRECT_APP is 0 or when a main activity class is found; with DIRECT_APP non-zero and no
         * such class, the tap does nothing. Any other label reloads the cart. When offline, it
         * only shows a snackbar.
         */
        private fun onWarningClick(card: DiyaMyCard, v: View){
            val prefs = card.prefs
            if (DiyaUtils.isNetworkAvailable(card)) {
                if (card.warningTextClick.text.toString() == "Shop now") {
                    if (prefs?.getInt(v.context, "DIRECT_APP") == 0) {
                        card.finish()
                    } else if (DiyaUtils.getMainActivityClass(v.context) != null) {
                        card.finish()
                    }
                } else {
                    card.menuLayout.setVisibility(View.VISIBLE)
                    card.warningLayout.setVisibility(View.GONE)
                    card.loadCart(card)
                }
            } else Snackbar.make(card.parentLayout, DiyaConstants.NET_CHECK, Snackbar.LENGTH_LONG).show()
        }

        /**
         * Pull-to-refresh handler. Online, it restores the list and menu views and reloads, and
         * the load callbacks later stop the spinner.
         */
        private fun onRefresh(card: DiyaMyCard){
            if (DiyaUtils.isNetworkAvailable(card)) {
                if (card.adapter != null) card.adapter!!.notifyDataSetChanged()
                card.menuLayout.setVisibility(View.VISIBLE)
                card.includedLayout.setVisibility(View.GONE)
                card.warningLayout.setVisibility(View.GONE)
                card.recyclerView.setVisibility(View.VISIBLE)
                card.loadCart(card)
            } else {
                // No request is sent on this path, so no callback will stop the spinner; it has to
                // be stopped here.
                card.swipeRefreshLayout.setRefreshing(false)
                card.menuLayout.setVisibility(View.GONE)
                card.warningLayout.setVisibility(View.VISIBLE)
                card.warningImage.setImageResource(R.drawable.diya_image_net_check)
                card.warningText.setText(DiyaConstants.NET_CHECK)
                card.warningTextClick.setText("Retry")
            }
        }

        /**
         * Forwards the toolbar total's click to onOptionsItemSelected. The item is not
         * android.R.id.home, so only the superclass handling applies.
         */
        private fun onCartIconClick(card: DiyaMyCard,menuItem: MenuItem, v: View){
            card.onOptionsItemSelected(menuItem)
        }

        /**
         * Opens registration in "update" mode with "my_place_order" as the origin; this is the
         * Update button of placeOrder's incorrect-address alert.
         */
        private fun onUpdateAddressClick(card: DiyaMyCard,dialog: DialogInterface?, which: Int){
            val intent = Intent(card, DiyaActivityUserReg::class.java)
            intent.putExtra("click", "update")
            intent.putExtra("activity_from", "my_place_order")
            card.startActivity(intent)
        }
    }

    /**
     * Clears all three lists and notifies the current adapter first, so stale rows disappear while
     * the shimmer placeholder shows. It then posts the user's stored identifiers and rebuilds
     * everything from the reply. Every success path of add and remove ends here.
     */
    private fun loadCart(context: Context) {
        cartList.clear()
        summaryList.clear()
        paymentList.clear()
        adapter?.notifyDataSetChanged()
        shimmerLayout!!.startShimmer()
        shimmerLayout!!.setVisibility(View.VISIBLE)

        val params = HashMap<String?, String?>()

        params["action"] = "get_card_list"
        // Prefixing "" forces each value to a String for the map, whatever getString returns.
        params["mobileno"] = "" + prefs.getString(context, "USER_MOBILE")
        params["user_id"] = "" + prefs.getString(context, "USER_ID")
        params["from_app"] = "" + prefs.getString(context, "USER_APP")
        params["lang"] = "" + prefs.getString(context, "USER_LANGUAGE")

        println("==== map : $params")

        // Retrofit delivers these callbacks on the Android main thread, so they update views
        // directly.
        apiService!!.getCartList(params).enqueue(object : Callback<List<CartDetailsResponse?>?> {
            override fun onFailure(call: Call<List<CartDetailsResponse?>?>, t: Throwable) {
                // Network failure: the placeholder and spinner stop, and the warning panel offers
                // "Try again", which onWarningClick treats as a reload.
                call.cancel()

                shimmerLayout!!.stopShimmer()
                shimmerLayout!!.setVisibility(View.GONE)

                swipeRefreshLayout.setRefreshing(false)
                menuLayout.setVisibility(View.GONE)
                includedLayout.setVisibility(View.GONE)
                warningLayout.setVisibility(View.VISIBLE)
                warningText.setText(DiyaConstants.RESPONSE_MSG)
                warningImage.setImageResource(R.drawable.diya_image_something_wrong)
                warningTextClick.setText("Try again")

                supportActionBar!!.setTitle("My Cart")
            }

            override fun onResponse(call: Call<List<CartDetailsResponse?>?>, response: Response<List<CartDetailsResponse?>?>) {
                if (response.body() != null) {
                    // The chain of firstOrNull calls sends an empty reply list, or an empty
                    // cartDetails list, to the empty-cart branch instead of throwing. Only a first
                    // detail whose status is "Success" counts as a filled cart.
                    if (response.body()!!.firstOrNull()?.cartDetails?.firstOrNull()?.status == "Success") {
                        // Once the status matches, cartDetails, itemDetails and paymentDetails are
                        // all dereferenced with !!, so the server must send all three.
                        cartList.addAll(response.body()!!.get(0)?.cartDetails!!)
                        summaryList.addAll(response.body()!!.get(0)?.itemDetails!!)
                        paymentList.addAll(response.body()!!.get(0)?.paymentDetails!!)
                        // a null entry marks the summary footer row
                        cartList.add(null)

                        // A fresh adapter is built on each successful load. setAdapter calls
                        // onDetachedFromRecyclerView on the previous adapter, which removes that
                        // adapter's scroll listener, so listeners do not pile up on recyclerView.
                        adapter = CartAdapter(context, cartList, recyclerView)
                        recyclerView.setAdapter(adapter)

                        // totalCart is a string parsed with toInt, so non-numeric text throws
                        // NumberFormatException inside the callback.
                        prefs.putInt(this@DiyaMyCard,"USER_CART_COUNT", response.body()!!.get(0)?.itemDetails!![0]!!.totalCart!!.toInt())
                        // The activity's own summary views show the same itemDetails[0] totals as
                        // the adapter's footer row. The toolbar amount uses proAmt, not totalAmt.
                        totalItemsText!!.setText("" + response.body()!!.get(0)?.itemDetails!![0].totalCart)
                        totalItemsQuantityText!!.setText("" + response.body()!!.get(0)?.itemDetails!![0].totalQty)
                        totalItemsAmountText!!.setText("₹" + response.body()!!.get(0)?.itemDetails!![0].proAmt)
                        shippingChargeText!!.setText("₹" + response.body()!!.get(0)?.itemDetails!![0].shippingChages)
                        totalAmountText!!.setText("₹" + response.body()!!.get(0)?.itemDetails!![0].totalAmt)
                        if (totalAmountMenuText != null) totalAmountMenuText!!.setText("₹" + response.body()!!.get(0)?.itemDetails!![0].proAmt)

                        shimmerLayout!!.stopShimmer()
                        shimmerLayout!!.setVisibility(View.GONE)

                        swipeRefreshLayout.setRefreshing(false)

                        if (cartList.size == 0) {
                            supportActionBar!!.setTitle("My Cart")
                        } else {
                            // Puts the server's item count in the title; for example, totalCart
                            // "3" gives "My Cart (3)".
                            supportActionBar!!.setTitle("My Cart (" + response.body()!!.get(0)?.itemDetails!![0].totalCart + ")")
                        }

                        menuLayout.setVisibility(View.VISIBLE)
                        warningLayout.setVisibility(View.GONE)
                        includedLayout.setVisibility(View.VISIBLE)
                    } else {
                        // A reply without a "Success" first detail means an empty cart: the stored
                        // count drops to 0 and the warning offers "Shop now", which leaves the
                        // screen.
                        prefs.putInt(this@DiyaMyCard,"USER_CART_COUNT", 0)
                        menuLayout.setVisibility(View.GONE)
                        includedLayout.setVisibility(View.GONE)
                        warningLayout.setVisibility(View.VISIBLE)
                        warningText.setText("Your cart is empty!")
                        warningTextClick.setText("Shop now")

                        supportActionBar!!.setTitle("My Cart")
                    }
                } else {
                    // Retrofit gives a null body for non-2xx replies or an unreadable one; the
                    // screen shows the generic error with "Try again".
                    menuLayout.setVisibility(View.GONE)
                    includedLayout.setVisibility(View.GONE)
                    warningLayout.setVisibility(View.VISIBLE)
                    warningText.setText(DiyaConstants.RESPONSE_MSG)
                    warningImage.setImageResource(R.drawable.diya_image_something_wrong)
                    warningTextClick.setText("Try again")

                    supportActionBar!!.setTitle("My Cart")
                }

                // Runs after every branch. cartList is non-empty only when the success branch
                // filled it (loadCart cleared it before the request), so the else branch reads
                // response.body() only when it is known to be non-null. Empty and error paths
                // clear the toolbar amount.
                if (cartList.size == 0) {
                    supportActionBar!!.setTitle("My Cart")
                    if (totalAmountMenuText != null) totalAmountMenuText!!.setText("")
                } else {
                    supportActionBar!!.setTitle("My Cart (" + response.body()!!.get(0)?.itemDetails!![0].totalCart + ")")
                    if (totalAmountMenuText != null) totalAmountMenuText!!.setText("₹" + response.body()!!.get(0)?.itemDetails!![0].proAmt)
                }

                // Repeated here so that the spinner and placeholder stop on every response path,
                // not just on success.
                swipeRefreshLayout.setRefreshing(false)
                shimmerLayout!!.stopShimmer()
                shimmerLayout!!.setVisibility(View.GONE)
            }
        })
    }

    /**
     * Shows a non-cancelable progress dialog and posts "remove_card" for the given cart id. On
     * success it shows a snackbar, updates the stored count and calls loadCart to rebuild the
     * list. The dialog is dismissed on every outcome.
     */
    private fun removeCartItem(cartId: String?) {
        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage("Removing...")
        progressDialog.setCancelable(false)
        progressDialog.show()

        val params = HashMap<String?, String?>()
        params["action"] = "remove_card"
        params["cart_id"] = "" + cartId
        params["mobileno"] = "" + prefs.getString(this, "USER_MOBILE")

        println("==pro_id $cartId")
        println("==mobileno " + prefs.getString(this, "USER_MOBILE"))

        apiService!!.updateCart(params).enqueue(object : Callback<List<CartWishlistItem?>?> {
            override fun onFailure(call: Call<List<CartWishlistItem?>?>, t: Throwable) {
                progressDialog.dismiss()
                call.cancel()
                DiyaUtils.showCenteredToast(this@DiyaMyCard,DiyaConstants.RESPONSE_MSG)
            }

            override fun onResponse(call: Call<List<CartWishlistItem?>?>, response: Response<List<CartWishlistItem?>?>) {
                if (response.body() != null) {
                    // Reads only the first element of the reply for both the status and the new
                    // cart count.
                    if (response.body()!!.get(0)!!.status == "Success") {
                        val snackbar = Snackbar.make(parentLayout, "Item removed from cart", Snackbar.LENGTH_LONG)
                        val snackbarLayout = snackbar.view
                        val layoutParams = snackbarLayout.layoutParams as FrameLayout.LayoutParams
                        // CENTER_VERTICAL moves the snackbar to the middle of its parent instead
                        // of the default bottom edge.
                        layoutParams.gravity = Gravity.CENTER_VERTICAL
                        snackbarLayout.setLayoutParams(layoutParams)
                        snackbar.show()

                        // The server's cartItem string becomes the stored cart count; like
                        // totalCart, it must be numeric.
                        prefs.putInt(this@DiyaMyCard,"USER_CART_COUNT", response.body()!!.get(0)?.cartItem!!.toInt())
                        loadCart(this@DiyaMyCard) //update ui
                    } else {
                        DiyaUtils.showCenteredToast(this@DiyaMyCard,DiyaConstants.RESPONSE_MSG)
                    }
                } else {
                    DiyaUtils.showCenteredToast(this@DiyaMyCard,DiyaConstants.RESPONSE_MSG)
                }
                progressDialog.dismiss()
            }
        })
    }

    /**
     * Online only. When the user came from the account screen (from_account 1), it clears that
     * flag and restarts the main screen as a new task. Otherwise it just finishes. With DIRECT_APP
     * non-zero and no main activity class found, the flag is cleared but nothing is launched.
     */
    fun continueShopping(v: View) {
        if (!DiyaUtils.isNetworkAvailable(v.context)) {
            DiyaUtils.showCenteredToast(v.context,DiyaConstants.NET_CHECK)
        } else {
            if (prefs?.getInt(v.context, "from_account") == 1) {
                prefs.putInt(v.context,"from_account", 0)
                if (prefs.getInt(v.context, "DIRECT_APP") == 0) {
                    val intent = Intent(v.context, DiyaMainPage::class.java)
                    // NEW_TASK together with CLEAR_TASK removes the whole back stack, so the main
                    // screen becomes the only activity left and the cart is not returned to with
                    // Back.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("activity_from", "my_cart")
                    startActivity(intent)
                } else if (DiyaUtils.getMainActivityClass(v.context) != null) {
                    val intent = Intent(v.context, DiyaUtils.getMainActivityClass(v.context))
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    intent.putExtra("activity_from", "my_cart")
                    startActivity(intent)
                }
            } else {
                finish()
            }
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    /**
     * Binds the action view's total text into totalAmountMenuText. Until the next loadCart
     * response writes to it, that text stays as the layout defines it.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        val inflater = menuInflater
        inflater.inflate(R.menu.diya_toolmenu_cart, menu)

        val item = menu.findItem(R.id.action_text)
        item.setVisible(true)

        val itemLayout = item.actionView
        // The !! requires the action_text item to declare an action view in diya_toolmenu_cart.
        totalAmountMenuText = itemLayout!!.findViewById(R.id.text_total_amount)

        itemLayout.setOnClickListener { v -> onCartIconClick(this,item, v) }

        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Closes the database before super.onDestroy tears down the activity.
     */
    override fun onDestroy() {
        database?.close()
        super.onDestroy()
    }

    /**
     * The toolbar's up arrow behaves like Back; every item, including home, then also reaches
     * super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed()
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Reloads only when placeOrder set the flag. The flag is cleared before loading, so each
     * return triggers at most one refetch, and it reloads only when online.
     */
    override fun onResume() {
        super.onResume()

        if (reloadOnResume == 1) {
            reloadOnResume = 0

            if (DiyaUtils.isNetworkAvailable(this)) {
                menuLayout.setVisibility(View.VISIBLE)
                warningLayout.setVisibility(View.GONE)
                loadCart(this)
            } else {
                menuLayout.setVisibility(View.GONE)
                warningLayout.setVisibility(View.VISIBLE)
                warningImage.setImageResource(R.drawable.diya_image_net_check)
                warningText.setText(DiyaConstants.NET_CHECK)
                warningTextClick.setText("Retry")
            }
        }
    }

    /**
     * Checkout entry point. It stores the cart, totals and payment data as JSON in prefs, works
     * out COD_FLAG, and then routes by the stored user profile: registration for a "New User", an
     * address alert when door_number is blank, otherwise the place-order screen. reloadOnResume is
     * set first, so every route leads to a refetch on return.
     */
    fun placeOrder(v: View) {
        if (!DiyaUtils.isNetworkAvailable(v.context)) {
            DiyaUtils.showCenteredToast(v.context,DiyaConstants.NET_CHECK)
        } else {
            reloadOnResume = 1

            val gson = Gson()
            // ARRAY_USER_DETAILS must hold a JSON array of UserProfile; only its first element is
            // read, both here and in the routing below.
            val userList: ArrayList<UserProfileResponse.UserProfile?> = gson.fromJson(
                prefs.getString(this, "ARRAY_USER_DETAILS"),
                object : TypeToken<ArrayList<UserProfileResponse.UserProfile?>?>() {
                }.type
            )

            println("== diya getUser_status " + userList!!.get(0)!!.user_status)

            val stringArrayPay = gson.toJson(summaryList)
            prefs?.putString(this,"ARRAY_USER_PAY_DETAILS", stringArrayPay)

            // drop the footer marker before handing the list on
            cartList.removeAt(cartList.size - 1)

            // With the marker gone, the serialized list holds only real items, and the loop below
            // can dereference each entry with !!.
            val stringArrayCart = gson.toJson(cartList)
            prefs.putString(v.context,"ARRAY_USER_PLACE_ORDER_LIST", stringArrayCart)

            val stringArrayPayment = gson.toJson(paymentList)
            prefs.putString(v.context,"ARRAY_USER_PAYMENT_DETAILS_LIST", stringArrayPayment)

            // Collects each item's is_cod value, as sent by the server, for the flag decision
            // below.
            val codArray: MutableList<String?> = java.util.ArrayList<String?>()
            for (i in cartList.indices) {
                codArray += cartList.get(i)!!.is_cod
            }

            println("==== cod array - " + codArray)

            // COD_FLAG becomes 1 only when some item has "1" and none has "0"; values other than
            // "0" and "1" are ignored. For example, ["1","1"] gives 1, ["1","0"] gives 0,
            // ["1","x"] gives 1, and an empty list gives 0.
            if (codArray.contains("1") && codArray.contains("0")) {
                prefs.putInt(this,"COD_FLAG", 0)
            } else if (codArray.contains("1")) {
                prefs.putInt(this,"COD_FLAG", 1)
            } else if (codArray.contains("0")) {
                prefs.putInt(this,"COD_FLAG", 0)
            } else {
                prefs.putInt(this,"COD_FLAG", 0)
            }

            if (userList[0]!!.user_status == "New User") {
                val intent = Intent(this, DiyaActivityUserReg::class.java)
                intent.putExtra("click", "add")
                intent.putExtra("activity_from", "my_place_order")
                startActivity(intent)
            } else {
                // A blank door number counts as an incorrect address. The non-cancelable alert can
                // only be left through Update, which opens registration in update mode.
                if (userList[0]!!.door_number == "") {
                    val alertDialog = AlertDialog.Builder(this)
                    alertDialog.setMessage("Your address is incorrect please update")
                        .setCancelable(false)
                        .setPositiveButton("Update") { dialog, which -> onUpdateAddressClick(this,dialog, which) }

                    val show = alertDialog.create()
                    show.setTitle("Alert")
                    show.show()
                } else {
                    startActivity(Intent(this, DiyaActivityPlaceOrder::class.java))
                }
            }
        }
    }

    /**
     * These getters return the live lists, apiService and prefs instead of copies, so any change a
     * caller makes shows up on this screen.
     */
    fun getSummaryList(): ArrayList<CartDetailsResponse.CartTotals> {
        return summaryList
    }

    fun getCartList(): ArrayList<CartDetailsResponse.CartDetail?> {
        return cartList
    }

    fun getPaymentList(): ArrayList<Any?> {
        return paymentList
    }

    fun getApiService(): ApiService? {
        return apiService
    }

    fun getPrefs(): DiyaSharedPreference {
        return prefs
    }

    /**
     * Renders cartList. Each non-null entry becomes an item row with price, image and quantity
     * controls, and the null marker becomes a footer. Item actions either call back into the
     * activity (removeCartItem, loadCart) or open other screens.
     */
    inner class CartAdapter(
        private var context: Context, private var items: ArrayList<CartDetailsResponse.CartDetail?>?, list: RecyclerView
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * itemType 0 and footerType 1 are the two view types returned by getItemViewType.
         */
        private var itemType = 0
        /**
         * A footerStyle of 0 makes the footer the totals row; other values use the plain footer
         * layout.
         */
        private var footerStyle = 0
        private var loadMoreListener: LoadMoreListener? = null
        private var loading = false
        private var lastCount = 0
        private var totalCount = 0
        private val footerType = 1
        private val visibleThreshold = 1
        private var scrollListener: RecyclerView.OnScrollListener? = null

        /**
         * Hooks a scroll listener into the list. When the last visible position comes within
         * visibleThreshold of the end, it calls loadMoreListener (if one is set) and sets loading,
         * so it fires once instead of on every scroll event. For example, itemCount 5 with last
         * visible 4 gives 5 <= 4 + 1, which fires.
         */
        init {
            val linearLayoutManager = list.layoutManager as LinearLayoutManager?

            scrollListener = object : RecyclerView.OnScrollListener() {
                override fun onScrolled(rv: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(rv, dx, dy)
                    totalCount = linearLayoutManager!!.itemCount
                    lastCount = linearLayoutManager.findLastVisibleItemPosition()

                    println("total count : $totalCount")
                    println("last count : $lastCount")

                    if (!loading && totalCount <= lastCount + visibleThreshold) {
                        if (loadMoreListener != null) loadMoreListener!!.onLoadMore()
                        loading = true
                    }
                }
            }
            list.addOnScrollListener(scrollListener!!)
        }

        /**
         * Called when loadCart's setAdapter replaces this adapter; it removes the listener that
         * init added.
         */
        override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
            super.onDetachedFromRecyclerView(recyclerView)
            scrollListener?.let { recyclerView.removeOnScrollListener(it) }
        }

        /**
         * The null footer marker is the only entry that maps to footerType.
         */
        override fun getItemViewType(position: Int): Int {
            return if (items!!.get(position) == null) footerType else itemType
        }

        /**
         * An unknown view type falls back to the item layout, so a holder is always returned.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val viewHold: RecyclerView.ViewHolder
            if (viewType == itemType) {
                viewHold = CartItemHolder(LayoutInflater.from(context).inflate(R.layout.diya_layout_list_item_cart, parent, false))
            } else if (viewType == footerType) {
                if (footerStyle == 0) {
                    viewHold = CartSummaryHolder(LayoutInflater.from(context).inflate(R.layout.diya_layout_cart_bottom, parent, false))
                } else {
                    viewHold = FooterHolder(LayoutInflater.from(context).inflate(R.layout.diya_layout_footer_layout, parent, false))
                }
            } else {
                viewHold = CartItemHolder(LayoutInflater.from(context).inflate(R.layout.diya_layout_list_item_cart, parent, false))
            }

            return viewHold
        }

        /**
         * Item rows hide the struck-through price and the saving text when totalAmt equals proAmt
         * after trimming spaces and control characters. For example, "450 " and "450" count as
         * equal, so both views are hidden.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            if (holder is CartItemHolder) {
                val item = items!!.get(position)
                val summa = item!!.totalAmt
                val proAmt = item.proAmt

                if (summa.trim { it <= ' ' } == proAmt.trim { it <= ' ' }) {
                    holder.totalAmountText.setVisibility(View.GONE)
                    holder.saveText.setVisibility(View.GONE)
                } else {
                    holder.totalAmountText.setVisibility(View.VISIBLE)
                    holder.saveText.setVisibility(View.VISIBLE)
                }

                holder.offerText.setText(item.discountPercentage + "% offer")
                holder.titleText.setText(item.title.toString())
                holder.finalAmountText.setText("₹" + item.totalAmt)
                // The strike tag, rendered by Html.fromHtml, crosses out proAmt, the price before
                // discount.
                holder.totalAmountText.setText(Html.fromHtml("<strike> ₹" + item.proAmt + "</strike>"))
                // The saving is proAmt - totalAmt as decimals; for example, "500" and "450" give
                // "Save ₹50".
                holder.saveText.setText(DiyaUtils.saveText(proAmt, summa))
                holder.quantityText.setText("" + item.qty)

                // The image field is a comma-separated list, and only the first entry is loaded.
                // For example, "a.jpg,b.jpg," splits to ["a.jpg","b.jpg"] because dropLastWhile
                // removes the trailing empty piece.
                val multipleImages = item.image.toString().split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                // skipMemoryCache with DiskCacheStrategy.ALL keeps images out of Glide's memory
                // cache but still caches them on disk.
                Glide.with(context).load(multipleImages[0]).error(R.drawable.diya_image_loading).placeholder(R.drawable.diya_image_loading).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().centerCrop().into(holder.mainImage)

                // Listeners are set on every bind and capture this bind's position. Any cart
                // change goes through loadCart, which builds a new adapter, so these positions are
                // never reused for a reordered list.
                holder.itemView.setOnClickListener { v -> openProductDetail(this,position,this@DiyaMyCard,v) }
                holder.removeCard.setOnClickListener { v -> onRemoveClick(this,position, v) }
                // Tapping either the quantity text or its layout opens the same quantity popup.
                holder.quantityText.setOnClickListener { v -> showQuantityMenuFromText(this,holder,this@DiyaMyCard,position, v) }
                holder.quantityLayout.setOnClickListener { v -> showQuantityMenu(this,holder,this@DiyaMyCard,position, v) }
            } else if (holder is CartSummaryHolder) {
                holder.totalItemsText.setText("" + summaryList.get(0).totalCart)
                holder.totalItemsQuantityText.setText("" + summaryList.get(0).totalQty)
                holder.totalItemsAmountText.setText("₹" + summaryList.get(0).proAmt)
                holder.shippingChargeText.setText("₹" + summaryList.get(0).shippingChages)
                holder.totalAmountText.setText("₹" + summaryList.get(0).totalAmt)
            }
        }

        fun getContext(): Context {
            return context
        }

        /**
         * The count includes the footer marker, so a loaded cart with two items reports 3.
         */
        override fun getItemCount(): Int {
            return if (items == null) 0 else items!!.size
        }

        inner class CartItemHolder(view: View) : RecyclerView.ViewHolder(view) {
            val offerText: TextView
            val saveText: TextView
            private val favButton: LikeButton
            val mainImage: ImageView
            val titleText: TextView
            val finalAmountText: TextView
            val quantityText: TextView
            val totalAmountText: TextView
            val removeCard: CardView
            val quantityLayout: LinearLayout

            init {
                offerText = itemView.findViewById<TextView>(R.id.offer_txt)
                saveText = itemView.findViewById<TextView>(R.id.save_txt)
                favButton = itemView.findViewById<LikeButton>(R.id.fav_img)
                mainImage = itemView.findViewById<ImageView>(R.id.main_img)
                titleText = itemView.findViewById<TextView>(R.id.title)
                finalAmountText = itemView.findViewById<TextView>(R.id.final_amt_txt)
                quantityText = itemView.findViewById<TextView>(R.id.text_quantity)
                totalAmountText = itemView.findViewById<TextView>(R.id.tot_amt_txt)
                removeCard = itemView.findViewById<CardView>(R.id.card_remove)
                quantityLayout = itemView.findViewById<LinearLayout>(R.id.layout_quantity)
            }
        }

        inner class CartSummaryHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val totalItemsText: TextView
            val totalItemsQuantityText: TextView
            val totalItemsAmountText: TextView
            val shippingChargeText: TextView
            val totalAmountText: TextView

            init {
                totalItemsText = itemView.findViewById<TextView>(R.id.text_total_items)
                totalItemsQuantityText = itemView.findViewById<TextView>(R.id.text_total_items_quantity)
                totalItemsAmountText = itemView.findViewById<TextView>(R.id.text_total_items_amount)
                shippingChargeText = itemView.findViewById<TextView>(R.id.text_shipping_charge)
                totalAmountText = itemView.findViewById<TextView>(R.id.text_total_amount)
            }
        }

        inner class FooterHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            private val idNoText: TextView

            init {
                idNoText = itemView.findViewById<TextView>(R.id.id_no)
            }
        }

        /**
         * Offers the quantities defined in diya_quantity_menu_item. Choosing one updates the row's
         * text at once. A registered user (USER_REG_STATUS "SUCCESS") then gets an add_card
         * request; anyone else has the product id stored under USER_ADD_TO_CART_ID and is sent to
         * mobile verification with click_from "my_cart".
         */
        private fun showQuantityMenu(adapter: CartAdapter,holder: RecyclerView.ViewHolder,card: DiyaMyCard,position: Int, v: View) {
            if (DiyaUtils.isNetworkAvailable(adapter.getContext())) {
                val popupMenu = PopupMenu(adapter.getContext(), v)
                popupMenu.inflate(R.menu.diya_quantity_menu_item)
                popupMenu.setOnMenuItemClickListener { item ->
                    var holderCast: CartItemHolder? = null
                    holderCast = holder as CartItemHolder
                    // The chosen item's title doubles as the quantity; for example, a title of "3"
                    // shows and sends "3".
                    holderCast.quantityText.setText("" + item.title)
                    if (card.prefs.getString(adapter.getContext(), "USER_REG_STATUS") == "SUCCESS") {
                        if (DiyaUtils.isNetworkAvailable(adapter.getContext())) {
                            adapter.addToCart(adapter.items!!.get(position)!!.id, "" + item.title)
                        } else DiyaUtils.showCenteredToast(adapter.getContext(),DiyaConstants.NET_CHECK)
                    } else {
                        if (DiyaUtils.isNetworkAvailable(adapter.getContext())) {
                            card.prefs.putString(adapter.getContext(),"USER_ADD_TO_CART_ID", adapter.items!!.get(position)!!.id)

                            val intent = Intent(adapter.getContext(), DiyaActivityMobileVerify::class.java)
                            intent.putExtra("click_from", "my_cart")
                            card.startActivity(intent)
                        } else DiyaUtils.showCenteredToast(adapter.getContext(),DiyaConstants.NET_CHECK)
                    }
                    false
                }

                popupMenu.show()
            } else DiyaUtils.showCenteredToast(adapter.getContext(),DiyaConstants.NET_CHECK)
        }

        /**
         * Follows exactly the same steps as showQuantityMenu; the quantity text uses this one and
         * the quantity layout uses the other.
         */
        private fun showQuantityMenuFromText(adapter: CartAdapter,holder: RecyclerView.ViewHolder,card: DiyaMyCard,position: Int, v: View) {
            if (DiyaUtils.isNetworkAvailable(adapter.getContext())) {
                val popupMenu = PopupMenu(adapter.getContext(), v)
                popupMenu.inflate(R.menu.diya_quantity_menu_item)
                popupMenu.setOnMenuItemClickListener { item ->
                    var holderCast: CartItemHolder? = null
                    holderCast = holder as CartItemHolder
                    holderCast.quantityText.setText("" + item.title)
                    if (card.prefs.getString(adapter.getContext(), "USER_REG_STATUS") == "SUCCESS") {
                        if (DiyaUtils.isNetworkAvailable(adapter.getContext())) {
                            adapter.addToCart(adapter.items!!.get(position)!!.id, "" + item.title)
                        } else DiyaUtils.showCenteredToast(adapter.getContext(),DiyaConstants.NET_CHECK)
                    } else {
                        if (DiyaUtils.isNetworkAvailable(adapter.getContext())) {
                            card.prefs.putString(adapter.getContext(),"USER_ADD_TO_CART_ID", adapter.items!!.get(position)!!.id)

                            val intent = Intent(adapter.getContext(), DiyaActivityMobileVerify::class.java)
                            intent.putExtra("click_from", "my_cart")
                            card.startActivity(intent)
                        } else DiyaUtils.showCenteredToast(adapter.getContext(),DiyaConstants.NET_CHECK)
                    }
                    false
                }
                popupMenu.show()
            } else {
                DiyaUtils.showCenteredToast(adapter.getContext(),DiyaConstants.NET_CHECK)
            }
        }

        /**
         * Posts "add_card" with the product id and the new quantity (note the key "lang_id", where
         * loadCart uses "lang"). On success it stores the returned count and calls loadCart, so
         * the row text set by the popup is replaced by server values. The progress dialog is
         * dismissed on every outcome.
         */
        private fun addToCart(productId: String, qty: String) {
            val progressDialog = ProgressDialog(context)
            progressDialog.setMessage("Adding...")
            progressDialog.setCancelable(false)
            progressDialog.show()

            val params = HashMap<String?, String?>()
            params["action"] = "add_card"
            params["pro_id"] = "" + productId
            params["mobileno"] = "" + prefs.getString(context, "USER_MOBILE")
            params["user_id"] = "" + prefs.getString(context, "USER_ID")
            params["lang_id"] = "" + prefs.getString(context, "USER_LANGUAGE")
            params["qty"] = "" + qty

            println("==pro_id $productId")
            println("==mobileno " + prefs.getString(context, "USER_MOBILE"))

            getApiService()!!.updateCart(params).enqueue(object : Callback<List<CartWishlistItem?>?> {
                override fun onFailure(call: Call<List<CartWishlistItem?>?>, t: Throwable) {
                    println("==error " + t.message)
                    progressDialog.dismiss()
                    call.cancel()
                    DiyaUtils.showCenteredToast(getContext(),DiyaConstants.RESPONSE_MSG)
                }

                override fun onResponse(call: Call<List<CartWishlistItem?>?>, response: Response<List<CartWishlistItem?>?>) {
                    println("Response : " + Gson().toJson(response.body()))

                    if (response.body() != null) {
                        // As in removeCartItem, only the first reply element's status and cartItem
                        // are read.
                        if (response.body()!!.get(0)!!.status == "Success") {
                            prefs.putInt(this@DiyaMyCard,"USER_CART_COUNT", response.body()!!.get(0)?.cartItem!!.toInt())
                            loadCart(this@DiyaMyCard) //update ui
                        } else {
                            DiyaUtils.showCenteredToast(getContext(),DiyaConstants.RESPONSE_MSG)
                        }
                    } else {
                        DiyaUtils.showCenteredToast(getContext(),DiyaConstants.RESPONSE_MSG)
                    }
                    progressDialog.dismiss()
                }
            })
        }
        /**
         * Reuses the generic warning dialog. The view named text_no is relabelled "Remove" and
         * confirms, while text_yes becomes "Cancel". Back and outside touches also dismiss it
         * without removing anything.
         */
        private fun showRemoveDialog(position: Int, cartId: String) {
            val dialog = Dialog(this@DiyaMyCard, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
            dialog.setContentView(R.layout.diya_layout_dialog_warning)
            dialog.setCancelable(true)
            dialog.setCanceledOnTouchOutside(true)

            val textNo = dialog.findViewById<TextView>(R.id.text_no)
            val textYes = dialog.findViewById<TextView>(R.id.text_yes)
            val textHead = dialog.findViewById<AppCompatTextView>(R.id.text_head)
            val textContent = dialog.findViewById<AppCompatTextView>(R.id.text_content)

            textNo.setText("Remove")
            textYes.setText("Cancel")
            textHead.setVisibility(View.GONE)

            // The item title is tinted with one of two colors depending on
            // DiyaUtils.isConfigModeChanged.
            if (DiyaUtils.isConfigModeChanged(this@DiyaMyCard)) {
                textContent.setText(Html.fromHtml("Are you sure want to remove <font color=#1cd682>" + items!!.get(position)!!.title + "</font>?"))
            } else {
                textContent.setText(Html.fromHtml("Are you sure want to remove <font color=red>" + items!!.get(position)!!.title + "</font>?"))
            }

            textNo.setOnClickListener{ v -> confirmRemove(this@DiyaMyCard,this,dialog,cartId,v) }
            textYes.setOnClickListener{ v: View? -> dismissDialog(dialog,v) }

            dialog.show()
        }

        /**
         * The cart entry's id is passed as product_id, the same id that addToCart sends as pro_id.
         */
        private fun openProductDetail(adapter: CartAdapter,position: Int,card: DiyaMyCard,v: View){
            if (DiyaUtils.isNetworkAvailable(adapter.getContext())) {
                val intent = Intent(v.context, DiyaProductFullView::class.java)
                intent.putExtra("product_id", adapter.items!!.get(position)!!.id)
                card.startActivity(intent)
            } else DiyaUtils.showCenteredToast(adapter.getContext(),DiyaConstants.NET_CHECK)
        }

        /**
         * Sets DiyaMainPage.cartRequested and DiyaProductView.reloadOnResume to 1 before the
         * confirmation appears, so those flags stay set even if the user cancels. Removal uses the
         * entry's cartId, not its product id.
         */
        private fun onRemoveClick(adapter: CartAdapter,position: Int,v: View){
            if (DiyaUtils.isNetworkAvailable(adapter.getContext())) {
                DiyaMainPage.cartRequested = 1
                DiyaProductView.reloadOnResume = 1

                adapter.showRemoveDialog(position,adapter.items!!.get(position)!!.cartId)
            } else DiyaUtils.showCenteredToast(adapter.getContext(),DiyaConstants.NET_CHECK)
        }
        private fun dismissDialog(dialog: Dialog,v: View?){
            dialog.dismiss()
        }

        /**
         * Only a registered user (USER_REG_STATUS "SUCCESS") reaches removeCartItem; for anyone
         * else, Remove just closes the dialog.
         */
        private fun confirmRemove(card: DiyaMyCard,adapter: CartAdapter,dialog: Dialog,cartId: String,v: View?){
            val prefs = card.prefs
            if (prefs.getString(adapter.getContext(), "USER_REG_STATUS") == "SUCCESS") {
                dialog.dismiss()
                card.removeCartItem(cartId)
            } else {
                dialog.dismiss()
            }
        }

    }
}
