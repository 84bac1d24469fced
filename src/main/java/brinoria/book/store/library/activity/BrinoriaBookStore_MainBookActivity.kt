/*
 * Runs the store's main screen: a navigation drawer, a row of category tabs kept in step with a
 * pager, a cart badge, and toolbar shortcuts for search, cart and calling. Most actions first
 * check the network, then read the stored "books_reg_status" preference. When it equals
 * "Registration complete", the user goes straight to the cart, orders or profile; otherwise the
 * number registration screen opens with an "action" extra naming the wanted destination. Contact
 * numbers and the profile are fetched on worker threads, which write the reply into a one-slot
 * array and then signal a Handler that reads that slot and updates the UI. onResume refreshes the
 * badge and consumes one-shot navigation targets held in BookStoreUtils.
 */
package brinoria.book.store.library.activity

import android.app.Dialog
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.util.Linkify
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.Toolbar
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

import app.bookstore.resources.BookStoreDrawables
import app.bookstore.resources.ColorIds
import app.bookstore.resources.IdRes
import app.bookstore.resources.LayoutIds
import app.bookstore.resources.StringIds
import app.bookstore.ui.CategoryPagerAdapter
import app.util.BookStoreUtils
import app.util.Messages

import app.notify.PrefsHelper

import com.google.android.material.internal.NavigationMenuView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout

import brinoria.book.store.library.custom_views.BrinoriaBookStore_CustomViewPager

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import listeners.CartBadgeListener
import listeners.MenuItemsListener
import listeners.TabScrollListener

import app.notify.ApiClient

/**
 * The activity is itself the listener for cart badge updates, drawer item selection, tab scrolling
 * and extra drawer items, so other components call back into it through these interfaces rather
 * than holding their own references to the views.
 */
class BrinoriaBookStore_MainBookActivity : AppCompatActivity(), CartBadgeListener, NavigationView.OnNavigationItemSelectedListener, TabScrollListener, MenuItemsListener {

    /**
     * These lateinit views are assigned in onCreate; any callback reaching them before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDrawerLayout: DrawerLayout
    lateinit var tabs: TabLayout
    lateinit var mDrawerToggle: ActionBarDrawerToggle
    lateinit var navigationView: NavigationView
    /**
     * mainMenu is the drawer's menu, and moreMenu is the "More Information" submenu that onCreate
     * adds to it; addMoreMenuItems depends on moreMenu already existing.
     */
    private var mainMenu: Menu? = null
    private var moreMenu: Menu? = null

    lateinit var content_viewpager: BrinoriaBookStore_CustomViewPager
    lateinit var pagerAdapter: CategoryPagerAdapter
    /**
     * Local favourites database, opened in onCreate and closed in onDestroy.
     */
    lateinit var myDb: SQLiteDatabase

    lateinit var cart_lay: LinearLayout
    lateinit var cart_count: TextView
    /**
     * Set by the first addMoreMenuItems call, so the drawer's extra entries are added at most once
     * per activity instance.
     */
    private var menuLoaded: Boolean = false
    /**
     * Read from the "via_deeplink" launch extra; it changes what onBackPressed does on the first
     * tab.
     */
    private var openedViaDeeplink: Boolean = false

    lateinit var call_lay: LinearLayout
    lateinit var search_lay: RelativeLayout
    lateinit var search_edit: AppCompatEditText

    /**
     * Every registration, profile and cart value this screen reads or writes goes through this
     * helper, keyed by string names.
     */
    val sharedPreference: PrefsHelper = PrefsHelper()
    /**
     * The log tag and the three prefixes below are read by the worker threads and the handler
     * through the activity reference when they log responses and errors.
     */
    val logTag = "dragon_test"
    val exceptionPrefix = "MainBookActivity Exception : "


    val threadPrefix = "MainBookActivity Thread Response : "


    val handlerPrefix = "MainBookActivity Handler Response : "


    /**
     * Opens the stored link of a drawer extra in a web dialog, using the map's "title" and "link"
     * values. A missing key becomes the text "null" through toString. Returning true marks the
     * click as handled, and the drawer closes whether or not the device is online.
     */
    private fun onMoreMenuItemClick(map: HashMap<*, *>, item: MenuItem): Boolean {
        if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
            BookStoreUtils.showWebDialog(this@BrinoriaBookStore_MainBookActivity,
                map["title"].toString(),
                map["link"].toString())
        } else {
            BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                Messages.noInternet)
        }
        mDrawerLayout.closeDrawer(GravityCompat.START)
        return true
    }

    /**
     * Registered users get their profile fetched from the server before the profile screen opens;
     * anyone else is sent to registration with action "my_account". The drawer closes in every
     * case, including offline.
     */
    private fun onLoginClick(view: View) {
        if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
            if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                    "books_reg_status") == "Registration complete"
            ) {
                val user_id =
                    sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "books_user_id")
                loadUserProfile(user_id)
            } else {
                val num_regIntent =
                    Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Main_num_reg::class.java)
                num_regIntent.putExtra("action", "my_account")
                startActivity(num_regIntent)
            }
        } else {
            BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                Messages.noInternet)
        }
        mDrawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * Same flow as onLoginClick, bound to the header's profile image instead of the login row.
     */
    private fun onProfileImageClick(view: View) {
        if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
            if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                    "books_reg_status") == "Registration complete"
            ) {
                val user_id =
                    sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "books_user_id")
                loadUserProfile(user_id)
            } else {
                val num_regIntent =
                    Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Main_num_reg::class.java)
                num_regIntent.putExtra("action", "my_account")
                startActivity(num_regIntent)
            }
        } else {
            BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                Messages.noInternet)
        }
        mDrawerLayout.closeDrawer(GravityCompat.START)
    }

    /**
     * The search screen opens only when online; the tap on the search layout and the tap on its
     * edit field both lead here or to onSearchEditClick with identical behaviour.
     */
    private fun onSearchLayClick(view: View) {
        if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
            val intent =
                Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_BookSearchActivity::class.java)
            startActivity(intent)
        } else {
            BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                Messages.noInternet)
        }
    }

    private fun onSearchEditClick(view: View) {
        if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
            val intent =
                Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_BookSearchActivity::class.java)
            startActivity(intent)
        } else {
            BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                Messages.noInternet)
        }
    }

    /**
     * Returning true consumes every touch on the pager, so pages cannot be swiped and change only
     * through tab selection.
     */
    private fun onPageTouchBlock(view: View, event: MotionEvent): Boolean {
        return true
    }

    /**
     * Cart button: registered users open the cart list, and others go to registration with action
     * "my_cart" so it can return them to the cart.
     */
    private fun onCartClick(view: View) {
        if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
            if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                    "books_reg_status") == "Registration complete"
            ) {
                val cartIntent = Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Cart_list::class.java)
                startActivity(cartIntent)
            } else {
                val num_regIntent =
                    Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Main_num_reg::class.java)
                num_regIntent.putExtra("action", "my_cart")
                startActivity(num_regIntent)
            }
        } else {
            BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                Messages.noInternet)
        }
    }

    /**
     * Fetching happens only when online; the call dialog itself is built later in
     * loadContactNumbers' handler.
     */
    private fun onCallClick(view: View) {
        if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
            loadContactNumbers()
        } else {
            BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                Messages.noInternet)
        }
    }

    /**
     * Dispatches drawer items by id. Ids not listed fall through with no action, yet the drawer
     * still closes and true is returned, which marks the item as selected.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {

        when (item.itemId) {
            // Selecting tab 0 fires the tab listener, which moves the pager to the first page;
            // nothing happens if it is already selected.
            IdRes.my_home -> {
                if (tabs.getSelectedTabPosition() != 0) {
                    tabs.selectTab(tabs.getTabAt(0))

                }
            }
            IdRes.my_cart -> {
                if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
                    if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                            "books_reg_status") == "Registration complete"
                    ) {
                        val cartIntent = Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Cart_list::class.java)
                        startActivity(cartIntent)
                    } else {
                        val num_regIntent =
                            Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Main_num_reg::class.java)
                        num_regIntent.putExtra("action", "my_cart")
                        startActivity(num_regIntent)
                    }
                } else {
                    BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                        Messages.noInternet)
                }
            }
            // Orders need registration as well; unregistered users are sent to registration with
            // action "my_orders".
            IdRes.my_order -> {
                if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
                    if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                            "books_reg_status") == "Registration complete"
                    ) {
                        val myOrderListe =
                            Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_MyOrders_list::class.java)
                        startActivity(myOrderListe)
                    } else {
                        val num_regIntent =
                            Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Main_num_reg::class.java)
                        num_regIntent.putExtra("action", "my_orders")
                        startActivity(num_regIntent)
                    }
                } else {
                    BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                        Messages.noInternet)
                }
            }
            // Unlike cart, orders and account, the wishlist opens without checking registration
            // status.
            IdRes.my_wishlist -> {
                if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
                    if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
                        startActivity(Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Wish_list::class.java))
                    } else {
                        BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity, "Please connect internet")
                    }
                } else {
                    BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                        Messages.noInternet)
                }
            }

            // Same registration gate as onLoginClick, reached from the drawer item.
            IdRes.my_account -> {
                if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
                    if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                            "books_reg_status") == "Registration complete"
                    ) {
                        val user_id =
                            sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "books_user_id")
                        loadUserProfile(user_id)
                    } else {
                        val num_regIntent =
                            Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Main_num_reg::class.java)
                        num_regIntent.putExtra("action", "my_account")
                        startActivity(num_regIntent)
                    }
                } else {
                    BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                        Messages.noInternet)
                }
            }
        }
        mDrawerLayout.closeDrawer(GravityCompat.START)
        return true
    }


    /**
     * Must be called on a thread with a Looper, since the handler binds to Looper.myLooper() and
     * the !! throws otherwise. The holder starts as null, so a request that throws before storing
     * a reply is reported as no server response.
     */
    fun loadContactNumbers() {
        val responseHolder = arrayOf<String?>(null)
        val handler: Handler = object : Handler(Looper.myLooper()!!) {

            override fun handleMessage(msg: Message) {
                // The handler runs on the looper of the thread that created it; runOnUiThread
                // makes sure the dialog and toasts are built on the UI thread.
                runOnUiThread { handleContactResult(responseHolder, this@BrinoriaBookStore_MainBookActivity) }
            }

            private fun handleContactResult(result: Array<String?>, activity: BrinoriaBookStore_MainBookActivity) {
                // A reply is accepted only if it is non-null and contains neither the
                // server-failed message nor "[]". For example, a reply of "[]" skips the dialog
                // and goes to the branch below, which shows the no-response toast when online.
                if (result[0] != null && !result[0]!!.contains(Messages.serverFailed) && !result[0]!!.contains("[]")) {
                    try {
                        val jsonarr = JSONArray(result[0])
                        // Only the first object of the array is used, and its "contact" field
                        // holds every number in one string.
                        val jsonObject = jsonarr.getJSONObject(0)
                        val dialog = Dialog(activity,
                            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
                        dialog.setContentView(LayoutIds.brinoria_book_store_call_dia_lay)
                        val mobileNumberTxt = dialog.findViewById<TextView>(IdRes.mobile_number_txt)
                        val mobileNumberLay = dialog.findViewById<LinearLayout>(IdRes.mobile_number_lay)

                        val contact = jsonObject.getString("contact")

                        val splitter = Regex("#@#")
                        // Numbers are separated by "#@#", and trailing empty pieces are dropped.
                        // For example, "111#@#222#@#" gives ["111", "222"], shown as "+91 111" and
                        // "+91 222". An empty piece in the middle is kept and shows as a bare "+91
                        // " line.
                        val list = splitter.split(contact, 0).dropLastWhile { it.isEmpty() }
                        val temp = list.toTypedArray()

                        val countryPacksTextView = arrayOfNulls<TextView>(temp.size)
                        // Clears any views the layout already holds in this container, so only the
                        // fetched numbers are listed.
                        mobileNumberLay.removeAllViews()
                        for (i in 0 until temp.size) {
                            countryPacksTextView[i] = TextView(activity)
                            countryPacksTextView[i]!!.setText("+91 " + temp[i])
                            countryPacksTextView[i]!!.setLinksClickable(true)
                            // Linkify turns the phone-number text into tappable links, and the
                            // link colour is set to the app text colour just below.
                            Linkify.addLinks(countryPacksTextView[i]!!, Linkify.PHONE_NUMBERS)
                            countryPacksTextView[i]!!.setLinkTextColor(activity.getResources().getColor(ColorIds.brinoria_book_store_app_txt_color))
                            countryPacksTextView[i]!!.setPadding(0, 10, 0, 0)
                            countryPacksTextView[i]!!.setOnClickListener(View.OnClickListener { v: View -> onItemClick(v) })
                            mobileNumberLay.addView(countryPacksTextView[i])
                        }
                        dialog.show()
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Log.i(logTag, "${handlerPrefix}get_contact$e")
                    }
                } else if (result[0] != null) {
                    if (BookStoreUtils.isNetworkAvailable(activity)) {
                        BookStoreUtils.showToast(activity, Messages.serverNotRes)
                    } else {
                        BookStoreUtils.showToast(activity, Messages.noInternet)
                    }
                } else {
                    BookStoreUtils.showToast(activity, Messages.serverNotRes)
                }
            }

            private fun onItemClick(v: View) {

            }

        }
        // The handler exists before the thread starts, so the thread's message always has a
        // receiver.
        ContactFetchThread(responseHolder, this, handler).start()
    }


    /**
     * Posts {"action":"get_contact"} to BookStoreUtils.dataUrl and stores the raw reply in ss[0].
     * The empty message is sent after the try in every case, including an exception, so the
     * handler always runs and shows either the dialog or a toast.
     */
    private class ContactFetchThread(private val ss: Array<String?>, private val activity: BrinoriaBookStore_MainBookActivity, private val handler: Handler) : Thread() {
        override fun run() {
            try {

                val apiClient = ApiClient()
                val obj = JSONObject()
                try {
                    obj.put("action", "get_contact")
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                ss[0] = apiClient.post(BookStoreUtils.dataUrl, obj)

                println("${activity.logTag} ${activity.threadPrefix}${ss[0]}")
                Log.i(activity.logTag, "${activity.threadPrefix}get_contact${ss[0]}")

            } catch (e: Exception) {
                e.printStackTrace()
                Log.i(activity.logTag, "${activity.exceptionPrefix}get_contact${e.message}")

            }
            handler.sendEmptyMessage(0)
        }
    }


    /**
     * Shows the trimmed "global_cart_count" value on the badge. A null, blank or "0" value hides
     * it; for example, " 3 " is trimmed and shown as "3".
     */
    override fun updateCartBadge() {
        if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "global_cart_count") != null) {
            if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "global_cart_count").trim { it <= ' ' } == "") {
                cart_count.visibility = View.GONE
                return
            }
            if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "global_cart_count").trim { it <= ' ' } != "0") {
                cart_count.text =
                    sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "global_cart_count").trim { it <= ' ' }
                cart_count.visibility = View.VISIBLE
            } else {
                cart_count.visibility = View.GONE
            }
        } else {
            cart_count.visibility = View.GONE
        }
    }


    /**
     * Scrolls the tab strip by its own width, then selects the second tab, whose listener moves
     * the pager. If there is no second tab, getTabAt returns null and nothing is selected.
     */
    override fun scrollTabs() {
        tabs.scrollX = tabs.width
        val tab = tabs.getTabAt(1)
        if (tab != null) {
            tab.select()
        }
    }

    /**
     * Each map's "tid" becomes the menu item id through toInt, so a non-numeric or missing tid
     * (which becomes "null") throws NumberFormatException. menuLoaded is set even for an empty
     * list, so a later call with items is ignored.
     */
    override fun addMoreMenuItems(menu_items: ArrayList<HashMap<*, *>>) {
        if (navigationView != null && !menuLoaded) {
            if (menu_items.size != 0) {
                for (map in menu_items) {
                    val item = moreMenu!!.add(0,
                        ("" + map["tid"]).toInt(),
                        0,
                        "" + map["title"]).setCheckable(true)
                    // Each item keeps its own map, so a click opens that entry's title and link.
                    item.setOnMenuItemClickListener { item2 -> onMoreMenuItemClick(map, item2) }
                }
            }
            Log.i("almighty", "helllo")
            menuLoaded = true
        }
    }


    /**
     * Shows a progress dialog, then fetches the profile for user_id on a worker thread. The holder
     * starts as "" rather than null, so a thread that throws before replying leads to a failed
     * JSON parse in the handler instead of the null branch.
     */
    fun loadUserProfile(user_id: String) {
        val progressDialog = BookStoreUtils.createProgressDialog(this@BrinoriaBookStore_MainBookActivity,
            "Loading please wait...",
            false)
        progressDialog!!.show()
        val responseHolder = arrayOf<String?>("")
        // Same looper rule as loadContactNumbers: the caller's thread must have a Looper.
        val updateProfileHandler: Handler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                runOnUiThread { handleProfileResult(responseHolder, this@BrinoriaBookStore_MainBookActivity) }
            }

            private fun handleProfileResult(result: Array<String?>, activity: BrinoriaBookStore_MainBookActivity) {
                println("onPostExecute")
                if (result[0] != null) {
                    println("Update===" + result[0])
                    try {
                        // A reply that is not a JSON array throws here; it is only printed and the
                        // dialog is still dismissed below.
                        val json = JSONArray(result[0])
                        if (json.length() > 0) {
                            // Quotes are stripped before the text check. For example,
                            // [{"status":"No User data found"}] becomes [{status:No User data
                            // found}], which contains the marker, so nothing is stored and no
                            // screen opens.
                            if (!Regex("\"").replace(result[0]!!, "").contains("status:No User data found")) {
                                val jsonObject = json.getJSONObject(0)
                                // A found profile re-marks the user as registered and caches the
                                // "profile" and "address" fields before the profile screen opens.
                                // getString throws if either field is missing, skipping the
                                // screen.
                                activity.sharedPreference.putString(activity, "books_reg_status", "Registration complete")
                                activity.sharedPreference.putString(activity, "books_profile", jsonObject.getString("profile"))
                                activity.sharedPreference.putString(activity, "books_address", jsonObject.getString("address"))
                                val intent = Intent(activity, BrinoriaBookStore_Main_profile_Books::class.java)
                                activity.startActivity(intent)
                            }
                        }
                    } catch (e: JSONException) {
                        println("EXJSONException===$e")
                    }
                }
                // Dismissal runs after every outcome, including a null response and a parse
                // failure; the try stops a null progressDialog from throwing out of the handler.
                try {
                    BookStoreUtils.progressDialog!!.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        ProfileFetchThread(user_id, responseHolder, updateProfileHandler).start()
    }

    /**
     * Posts "get_profile" with the user id to BookStoreUtils.dataUrl and stores the raw reply in
     * ss[0]. The message is sent after the try even on failure, so the handler always runs and
     * dismisses the progress dialog.
     */
    private class ProfileFetchThread(private val userId: String, private val ss: Array<String?>, private val handler: Handler) : Thread() {
        override fun run() {
            try {
                println("feedback_update_thread starts")
                val apiClient = ApiClient()
                val obj = JSONObject()
                try {
                    obj.put("action", "get_profile")
                    obj.put("user_id", userId)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
                ss[0] = apiClient.post(BookStoreUtils.dataUrl, obj)
                println("$userId" + "response : " + ss[0])
                println("feedback_update_thread ends")
            } catch (e: Exception) {
                e.printStackTrace()
            }
            handler.sendEmptyMessage(0)
        }
    }

    /**
     * Back first closes the open drawer, then returns to the first tab, and only from the first
     * tab leaves. A deeplinked launch is replaced by the activity that
     * BookStoreUtils.getBookActivityClass returns, started with CLEAR_TOP and NEW_TASK after this
     * one finishes; otherwise the activity simply finishes.
     */
    override fun onBackPressed() {
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(GravityCompat.START)
        } else if (tabs.getSelectedTabPosition() != 0) {
            tabs.selectTab(tabs.getTabAt(0))
        } else if (openedViaDeeplink) {
            val intent = Intent(this@BrinoriaBookStore_MainBookActivity, BookStoreUtils.getBookActivityClass(this))
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            finish()
            startActivity(intent)
        } else {
            finish()
        }
    }

    /**
     * setSupportActionBar must run before the drawer toggle is built on the same toolbar. Views,
     * listeners and the database are all set up here, so the lateinit fields are ready for later
     * callbacks.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(LayoutIds.brinoria_book_store_activity_main_book)
        val toolbar = this.findViewById<Toolbar>(IdRes.app_bar)
        setSupportActionBar(toolbar)
        BookStoreUtils.loadMetaData(this@BrinoriaBookStore_MainBookActivity)
        val bundle2 = getIntent().getExtras()

        // A "callFrom" extra opens the stored "app_url" in a web dialog with an empty title.
        // "via_deeplink" defaults to false when absent.
        if (bundle2 != null) {
            if (bundle2.getString("callFrom") != null) {
                if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_MainBookActivity)) {
                    BookStoreUtils.showWebDialog(this@BrinoriaBookStore_MainBookActivity, "", sharedPreference.getString(this, "app_url"))
                } else {
                    BookStoreUtils.showToast(this@BrinoriaBookStore_MainBookActivity,
                        Messages.noInternet)
                }
            }
            openedViaDeeplink = bundle2.getBoolean("via_deeplink", false)
        }

        navigationView = this@BrinoriaBookStore_MainBookActivity.findViewById(IdRes.nav_view)
        navigationView.setNavigationItemSelectedListener(this)
        // remove nav menu scroll bar
        val navigationMenuView = navigationView.getChildAt(0) as NavigationMenuView
        navigationMenuView.isVerticalScrollBarEnabled = false
        mainMenu = navigationView.getMenu()
        // The submenu gets group 0, id 0 and order 0. addMoreMenuItems later fills it from server
        // data.
        moreMenu = mainMenu!!.addSubMenu(0, 0, 0, "More Information")
        val headerview = navigationView.getHeaderView(0)
        val user_txt = headerview.findViewById<TextView>(IdRes.user_txt)
        val log_txt = headerview.findViewById<TextView>(IdRes.log_txt)
        val slide_profile_img = headerview.findViewById<ImageView>(IdRes.slide_profile_img)
        val login_drawer_child = headerview.findViewById<LinearLayout>(IdRes.login_drawer_child)
        login_drawer_child.setOnClickListener(this::onLoginClick)
        slide_profile_img.setOnClickListener(this::onProfileImageClick)
        cart_lay = findViewById(IdRes.cart_lay)
        cart_count = findViewById(IdRes.cart_count)
        call_lay = findViewById(IdRes.call_lay)
        search_lay = findViewById(IdRes.search_lay)
        search_edit = findViewById(IdRes.search_edit)

        mDrawerLayout = findViewById(IdRes.drawer_layout)
        mDrawerToggle = object : ActionBarDrawerToggle(this@BrinoriaBookStore_MainBookActivity,
            mDrawerLayout,
            toolbar,
            StringIds.drawer_open,
            StringIds.drawer_close) {
            // The header is refreshed on every drawer state change, so name and image changes made
            // on other screens show the next time the drawer moves. An empty "book_profile_name"
            // shows "Welcome, Guest". A non-empty "book_profile_image" picks the male image for
            // "male" and the female image for any other value, and an empty one leaves the current
            // image unchanged.
            override fun onDrawerStateChanged(i: Int) {
                super.onDrawerStateChanged(i)
                if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "book_profile_name") == "") {
                    user_txt.text = "Welcome,"
                    log_txt.text = "Guest"
                } else {
                    user_txt.text = "Hello,"
                    log_txt.text = "" + sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "book_profile_name")
                }
                if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "book_profile_image").length != 0) {
                    if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                            "book_profile_image") == "male"
                    ) {
                        slide_profile_img.setImageResource(BookStoreDrawables.brinoria_book_store_male_profile_image)
                    } else {
                        slide_profile_img.setImageResource(BookStoreDrawables.brinoria_book_store_female_profile_image)
                    }
                }
            }
        }
        mDrawerLayout.addDrawerListener(mDrawerToggle)
        // syncState aligns the toolbar's drawer indicator with the drawer's current open or closed
        // state.
        mDrawerToggle.syncState()
        tabs = this.findViewById(IdRes.tabs)
        // The tab listener is added further down, so the first tab's selected tint is applied by
        // hand here. The !! calls assume tab 0 exists and has an icon.
        tabs.selectTab(tabs.getTabAt(0))
        tabs.getTabAt(0)!!.icon!!.setColorFilter(this.resources.getColor(ColorIds.brinoria_book_store_tab_ripple_color), PorterDuff.Mode.SRC_IN)

        content_viewpager = this.findViewById(IdRes.content_viewpager)
        // The adapter is given the tab count, so the pager has one page per tab at creation time.
        pagerAdapter = CategoryPagerAdapter(getSupportFragmentManager(),
            tabs.getTabCount())
        content_viewpager.setAdapter(pagerAdapter)

        // Creates fav_table on first run, with an autoincrement id and a text book id; "if not
        // exists" keeps later launches from failing.
        myDb = openOrCreateDatabase("fav_db", MODE_PRIVATE, null)
        myDb.execSQL("create table if not exists fav_table(id integer primary key autoincrement,bookid text)")


        search_lay.setOnClickListener(this::onSearchLayClick)
        search_edit.setOnClickListener(this::onSearchEditClick)
        content_viewpager.setOnTouchListener { v, event -> // return true to stop swipe gesture
            onPageTouchBlock(v, event)
        }
        // Pager to tab: a page change selects the matching tab. The tab listener below does the
        // reverse, keeping the two in step.
        content_viewpager.setOnPageChangeListener(object : BrinoriaBookStore_CustomViewPager.PageChangeListener {
            override fun onPageScrolled(i: Int, f1: Float, i1: Int) {}

            override fun onPageSelected(i: Int) {
                val tab = tabs.getTabAt(i)
                if (tab != null) {
                    tab.select()
                }
            }

            override fun onPageScrollStateChanged(i: Int) {}
        })

        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {

            // Moves the pager to the chosen tab and tints its icon with the selected colour; the
            // !! assumes every tab has an icon.
            override fun onTabSelected(tab: TabLayout.Tab) {
                content_viewpager.setCurrentItem(tab.position)
                tab.icon!!.setColorFilter(resources.getColor(ColorIds.brinoria_book_store_tab_ripple_color), PorterDuff.Mode.SRC_IN)
            }

            // Reselecting still sets the pager's item, so the page matches the tab even if the two
            // drifted apart.
            override fun onTabReselected(tab: TabLayout.Tab) {
                content_viewpager.setCurrentItem(tab.position)
            }

            // Unselected tabs get the unselected icon colour, so only the current tab stays
            // highlighted.
            override fun onTabUnselected(tab: TabLayout.Tab) {
                tab.icon!!.setColorFilter(resources.getColor(ColorIds.brinoria_book_store_tabUnselectedIconColor), PorterDuff.Mode.SRC_IN)
            }
        })
        cart_lay.setOnClickListener(this::onCartClick)
        call_lay.setOnClickListener(this::onCallClick)
    }

    /**
     * Removing the stored count means the badge stays hidden until some other code writes a new
     * count. The isInitialized check keeps close() from throwing if the activity is destroyed
     * before the database was assigned.
     */
    override fun onDestroy() {
        super.onDestroy()
        // Clear the shared preference value
        sharedPreference.remove(this@BrinoriaBookStore_MainBookActivity, "global_cart_count")
        if (::myDb.isInitialized) {
            myDb.close()
        }
    }

    /**
     * The badge check here does not trim the value: an empty string hides it, "0" hides it, and
     * any other value, such as "5", is shown as is.
     */
    override fun onResume() {
        super.onResume()
        if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "global_cart_count").length == 0) {
            cart_count.visibility = View.GONE
        } else {
            if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "global_cart_count") != "0") {
                Log.i(logTag, "cart_count " + sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "global_cart_count"))
                cart_count.text = "" + sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity, "global_cart_count")
                cart_count.visibility = View.VISIBLE
            } else {
                cart_count.visibility = View.GONE
            }
        }
        // landingPage holds a pending destination; it is cleared together with the refresh flags
        // after one attempt, so it runs at most once, and if registration is not complete the
        // destination is dropped without opening anything.
        if (BookStoreUtils.landingPage.length != 0) {
            if (BookStoreUtils.landingPage == "view_cart") {
                if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                        "books_reg_status") == "Registration complete"
                ) {
                    startActivity(Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Cart_list::class.java))
                }

            } else if (BookStoreUtils.landingPage == "my_orders") {
                if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                        "books_reg_status") == "Registration complete"
                ) {
                    startActivity(Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_MyOrders_list::class.java))
                }
            }
            BookStoreUtils.refreshRequired = false
            BookStoreUtils.cartRefreshRequired = false
            BookStoreUtils.cartCountRefreshRequired = false
            BookStoreUtils.cartListRefreshRequired = false
            BookStoreUtils.dataChanged = false
            BookStoreUtils.landingPage = ""
        }
        // Same one-shot handling for targetScreen, which can also point to the profile screen.
        if (BookStoreUtils.targetScreen.length != 0) {
            // "my_account" opens the profile screen directly from cached data, without the server
            // fetch that the drawer's account item performs.
            when (BookStoreUtils.targetScreen) {
                "view_cart" -> {
                    if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                            "books_reg_status") == "Registration complete"
                    ) {
                        startActivity(Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Cart_list::class.java))
                    }
                }
                "my_orders" -> {
                    if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                            "books_reg_status") == "Registration complete"
                    ) {
                        startActivity(Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_MyOrders_list::class.java))
                    }
                }
                "my_account" -> {
                    if (sharedPreference.getString(this@BrinoriaBookStore_MainBookActivity,
                            "books_reg_status") == "Registration complete"
                    ) {
                        val books_profile =
                            Intent(this@BrinoriaBookStore_MainBookActivity, BrinoriaBookStore_Main_profile_Books::class.java)
                        startActivity(books_profile)
                    }
                }
            }
            BookStoreUtils.refreshRequired = false
            BookStoreUtils.cartRefreshRequired = false
            BookStoreUtils.cartCountRefreshRequired = false
            BookStoreUtils.cartListRefreshRequired = false
            BookStoreUtils.dataChanged = false
            BookStoreUtils.targetScreen = ""
        }

    }


}
