/*
 * Shows a cash-on-delivery payment page in a WebView by posting the saved user, cart and totals
 * data to it, then lets that page send navigation commands back. onCreate reads three JSON arrays
 * from DiyaSharedPreference and joins the cart rows into comma-separated id, cart id and quantity
 * strings. It then builds a URL-encoded form body and posts it to DiyaConstants.URL_COD_PAYMENT,
 * and after that sets up the WebView, its dark rendering and a client that sends tel: links to the
 * dialer. The page reports outcomes through PaymentJsInterface, which finishes this screen or
 * starts another screen in a cleared task; back presses and long presses are swallowed.
 */
package brinoria.diya_library.activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import td.ApiClient
import td.ApiService
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import diya.R
import brinoria.diya_library.pojo.CartDetailsResponse
import brinoria.diya_library.pojo.UserProfileResponse
import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URLEncoder
import java.util.Locale

class DiyaActivityPaymentCod : AppCompatActivity() {

    lateinit var toolbar: Toolbar
    /**
     * One field serves all three Gson decodes in onCreate, so it is reassigned to the matching
     * TypeToken right before each fromJson call.
     */
    private lateinit var type: Type
    lateinit var webView: WebView
    private lateinit var apiService: ApiService
    /**
     * Created in onCreate before any decode, which is why later uses can unwrap it with !!.
     */
    private var gson: Gson? = null

    val sharedPreference = DiyaSharedPreference()
    /**
     * Filled from shared preferences in onCreate; only element 0 of this list and of itemDetails
     * is ever read, so an empty stored array throws IndexOutOfBoundsException there.
     */
    private var userDetails = ArrayList<UserProfileResponse.UserProfile>()
    private var itemDetails = ArrayList<CartDetailsResponse.CartTotals>()
    private var placeOrderList = ArrayList<CartDetailsResponse.CartDetail>()
    /**
     * These three strings start empty and are built in onCreate as comma-joined values, one entry
     * per cart row in placeOrderList order.
     */
    private var proIds: String = ""
    private var cartIds: String = ""
    private var quantities: String = ""
    private var paymentUrl: String = ""


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diya_layout_web)

        apiService = ApiClient.getClient().create(ApiService::class.java)
        gson = Gson()

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // The non-null assertions rely on setSupportActionBar having just installed the toolbar as
        // the action bar.
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.diya_icon_back_arrow)

        webView = findViewById(R.id.web)


        val stringUserDetails = sharedPreference.getString(this, "ARRAY_USER_DETAILS")
        val stringPlaceOrderList = sharedPreference.getString(this, "ARRAY_USER_PLACE_ORDER_LIST")
        val stringItemDetails = sharedPreference.getString(this, "ARRAY_USER_PAY_DETAILS")

        // The decoded lists replace the empty ArrayLists the fields were initialised with.
        type = object : TypeToken<ArrayList<UserProfileResponse.UserProfile>>() {}.type
        userDetails = gson!!.fromJson(stringUserDetails, type)

        type = object : TypeToken<ArrayList<CartDetailsResponse.CartDetail>>() {}.type
        placeOrderList = gson!!.fromJson(stringPlaceOrderList, type)

        type = object : TypeToken<ArrayList<CartDetailsResponse.CartTotals>>() {}.type
        itemDetails = gson!!.fromJson(stringItemDetails, type)

        for (i in 0 until placeOrderList.size) {
            // The empty-string check keeps a leading comma out: rows with ids 5 and 9 give "5",
            // then "5,9". With no rows, all three strings stay empty and are posted as empty
            // values.
            proIds = if (proIds == "") {
                placeOrderList[i].id
            } else {
                "$proIds,${placeOrderList[i].id}"
            }

            cartIds = if (cartIds == "") {
                placeOrderList[i].cartId
            } else {
                "$cartIds,${placeOrderList[i].cartId}"
            }

            quantities = if (quantities == "") {
                placeOrderList[i].qty
            } else {
                "$quantities,${placeOrderList[i].qty}"
            }
        }

        paymentUrl = DiyaConstants.URL_COD_PAYMENT

        // Stays null only if the encoding call throws; UTF-8 is always available on Java, so in
        // practice the body is always built before the !! below.
        var postData: String? = null
        try {
            println("== diya login_mobile " + userDetails[0].loginMobile)
            println("== diya mobile " + userDetails[0].mobile)
            println("== diya url " + paymentUrl)
            // The trim lambda removes leading and trailing characters whose code is at or below a
            // space, so control characters go as well as blanks.
            println("== diya c " + sharedPreference.getString(this, "USER_CAMPAIGN").trim { it <= ' ' })
            println("== diya s " + sharedPreference.getString(this, "USER_SOURCE").trim { it <= ' ' })
            println("== diya m " + sharedPreference.getString(this, "USER_MEDIUM").trim { it <= ' ' })
            // Both values go through toInt and are added, e.g. 250 and 40 give total_amt 290. A
            // value that cannot be parsed throws NumberFormatException, which the
            // UnsupportedEncodingException catch does not handle.
            val totalAmt = itemDetails[0].proAmt.toInt() + itemDetails[0].cod_shipping_amt.toInt()
            println("== diya total_amt " + totalAmt)

            // Form-encoded body posted to the COD payment page
            postData = "pro_id[]=" + URLEncoder.encode("" + proIds, "UTF-8") +
                    "&card_id[]=" + URLEncoder.encode("" + cartIds, "UTF-8") +
                    "&total_qty[]=" + URLEncoder.encode("" + quantities, "UTF-8") +
                    "&total_amt=" + URLEncoder.encode("" + totalAmt, "UTF-8") +
                    "&from_app=" + URLEncoder.encode("" + sharedPreference.getString(this, "USER_APP"), "UTF-8") +
                    "&lang_id=" + URLEncoder.encode("" + sharedPreference.getString(this, "USER_LANGUAGE"), "UTF-8") +
                    "&user_id=" + URLEncoder.encode("" + userDetails[0].user_id, "UTF-8") +
                    "&name=" + URLEncoder.encode("" + userDetails[0].name, "UTF-8") +
                    "&mobile=" + URLEncoder.encode("" + userDetails[0].mobile, "UTF-8") +
                    "&login_mobile=" + URLEncoder.encode("" + userDetails[0].loginMobile, "UTF-8") +
                    "&state=" + URLEncoder.encode("" + userDetails[0].state_id, "UTF-8") +
                    "&email=" + URLEncoder.encode("" + userDetails[0].email, "UTF-8") +
                    "&address=" + URLEncoder.encode("" + userDetails[0].address, "UTF-8") +
                    "&pincode=" + URLEncoder.encode("" + userDetails[0].pincode, "UTF-8") +
                    "&door_no=" + URLEncoder.encode("" + userDetails[0].door_number, "UTF-8") +
                    "&street_name=" + URLEncoder.encode("" + userDetails[0].street, "UTF-8") +
                    "&city=" + URLEncoder.encode("" + userDetails[0].town_city, "UTF-8") +
                    "&district=" + URLEncoder.encode("" + userDetails[0].district, "UTF-8") +
                    "&c=" + URLEncoder.encode("" + sharedPreference.getString(this, "USER_CAMPAIGN").trim { it <= ' ' }, "UTF-8") +
                    "&s=" + URLEncoder.encode("" + sharedPreference.getString(this, "USER_SOURCE").trim { it <= ' ' }, "UTF-8") +
                    "&m=" + URLEncoder.encode("" + sharedPreference.getString(this, "USER_MEDIUM").trim { it <= ' ' }, "UTF-8");
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        println("== diya postData $postData")
        println("== diya postData ${postData!!.toByteArray()}")
        // postUrl loads the page with a POST whose body is these bytes. Each joined list travels
        // as a single value, so ids 5 and 9 arrive as pro_id[]=5%2C9, with the comma encoded.
        webView.postUrl(paymentUrl, postData.toByteArray())

        // The page reaches PaymentJsInterface as window.Android, and only its @JavascriptInterface
        // method, showToast, is callable from script.
        webView.addJavascriptInterface(PaymentJsInterface(this), "Android")

        // Initial scale 1 together with overview mode and a wide viewport makes the page start
        // zoomed out to fit the screen width.
        webView.setInitialScale(1)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setJavaScriptEnabled(true)

        // Clearing history, form data and cache, plus LOAD_NO_CACHE, means the payment page is
        // fetched from the network each time rather than reused from a stored copy.
        webView.clearHistory()
        webView.clearFormData()
        webView.clearCache(true)
        val webSettings = webView.settings
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Check and apply force dark mode based on configuration mode
        if (DiyaUtils.isConfigModeChanged(this)) {
            // On Android Q and later, algorithmic darkening is tried first. If that call throws,
            // FORCE_DARK is used instead, but only when the WebView reports that feature as
            // supported.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webView.settings, WebSettings.FORCE_DARK_ON)
                }
            } else {
                // Below Q, only the FORCE_DARK setting is available, and it is applied only when
                // supported.
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webView.settings, WebSettings.FORCE_DARK_ON)
            }
        } else {
            // Mirrors the branch above but switches darkening off when
            // DiyaUtils.isConfigModeChanged returns false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webView.settings, WebSettings.FORCE_DARK_OFF)
                }
            } else {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webView.settings, WebSettings.FORCE_DARK_OFF)
            }
        }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Returning true in both branches means the WebView never follows a link by itself.
            // tel: links open the dialer, with any failure ignored, and every other URL is loaded
            // into this same WebView.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                println("==== link $url")
                if (url.startsWith("tel:")) {
                    try {
                        val intent = Intent(Intent.ACTION_DIAL)
                        intent.setData(Uri.parse(url))
                        startActivity(intent)
                    } catch (e: Exception) {

                    }
                } else {
                    try {
                        view.loadUrl(url)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return true
            }

            // Load errors trigger no extra handling here; the WebView shows whatever it renders
            // for the failure.
            override fun onReceivedError(
                view: WebView,
                errorCode: Int,
                description: String,
                failingUrl: String
            ) {

            }
        }

        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(View.OnLongClickListener { view -> consumeLongClick(view) })
    }

    private fun consumeLongClick(view: View): Boolean {
        return true
    }

    /**
     * Inner class, so its startActivity and finish calls act on the enclosing
     * DiyaActivityPaymentCod.
     */
    private inner class PaymentJsInterface(activity: DiyaActivityPaymentCod) {

        /**
         * Serves as the Context for intents, preference reads, network checks and toasts.
         */
        private val activity: Context = activity

        @JavascriptInterface
        fun showToast(msg: String) {
            println("== diya response : $msg")
            // Each command is compared in lowercase, so "HOME" and "home" match alike. The values
            // are distinct, so at most one branch runs, and any other message is only printed.
            if (msg.lowercase(Locale.getDefault()) == "try_again") {
                finish()
            }
            if (msg.lowercase(Locale.getDefault()) == "home") {
                if (DiyaUtils.isNetworkAvailable(activity)) {
                    // A stored DIRECT_APP of 0 opens the library's DiyaMainPage with activity_from
                    // "payment". Any other value opens the class returned by
                    // DiyaUtils.getMainActivityClass with activity_from "home".
                    if (sharedPreference.getInt(activity, "DIRECT_APP") == 0) {
                        val intent = Intent(activity, DiyaMainPage::class.java)
                        // NEW_TASK with CLEAR_TASK starts the target as the root of a fresh task,
                        // so this payment screen is not left underneath it; finish ends it as
                        // well.
                        intent.setFlags(
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                    or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        )
                        intent.putExtra("activity_from", "payment")
                        startActivity(intent)
                        finish()
                    } else {
                        // When no main activity class is found, nothing happens and the payment
                        // page stays open.
                        if (DiyaUtils.getMainActivityClass(activity) != null) {
                            val intent = Intent(activity, DiyaUtils.getMainActivityClass(activity))
                            intent.setFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                        or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            )
                            intent.putExtra("activity_from", "home")
                            startActivity(intent)
                            finish()
                        }
                    }
                } else {
                    // When offline, only a centered toast is shown and this screen stays open so
                    // the user can retry.
                    DiyaUtils.showCenteredToast(activity,DiyaConstants.NET_CHECK)
                }
            }
            if (msg.lowercase(Locale.getDefault()) == "my_order") {
                if (DiyaUtils.isNetworkAvailable(activity)) {
                    val intent = Intent(activity, DiyaMyOrder::class.java)
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    intent.putExtra("activity_from", "payment")
                    startActivity(intent)
                    finish()
                } else {
                    DiyaUtils.showCenteredToast(activity, DiyaConstants.NET_CHECK)
                }
            }
            if (msg.lowercase(Locale.getDefault()) == "my_cart") {
                if (DiyaUtils.isNetworkAvailable(activity)) {
                    // Unlike the home and my_order branches, this intent carries no activity_from
                    // extra.
                    val intent = Intent(activity, DiyaMyCard::class.java)
                    intent.setFlags(
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP
                                or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    )
                    startActivity(intent)
                    finish()
                } else {
                    DiyaUtils.showCenteredToast(activity,DiyaConstants.NET_CHECK)
                }
            }
        }

    }

    override fun onResume() {
        super.onResume()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }
}
