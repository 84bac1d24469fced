/*
 * Loads a checkout page into a WebView by POSTing cart and user data to it, then reacts to text
 * the page sends back through a JavaScript bridge. onCreate reads three JSON arrays from shared
 * preferences and joins the cart items' fields into comma-separated strings. It then URL-encodes
 * those strings, the first user profile and the first totals entry into a form body and posts it
 * to DiyaConstants.URL_PAYMENT. A WebViewClient keeps every navigation inside the view except tel:
 * links, which open the dialer. Strings the page passes to showToast decide whether the activity
 * just finishes or clears the task and opens the main, orders or cart screen.
 */
package brinoria.diya_library.activity

import com.google.gson.Gson
import android.content.Context
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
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

import com.google.gson.reflect.TypeToken

import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import app.diya.DrawableIds
import app.diya.IdRes
import app.diya.LayoutRes

import java.io.UnsupportedEncodingException
import java.lang.reflect.Type
import java.net.URLEncoder

import brinoria.diya_library.pojo.CartDetailsResponse
import brinoria.diya_library.pojo.UserProfileResponse

import td.ApiClient
import td.ApiService

class DiyaActivityPayment : AppCompatActivity() {

    lateinit var webView: WebView
    lateinit var toolbar: Toolbar

    private lateinit var apiService: ApiService
    private lateinit var gson: Gson
    /**
     * Reused for three successive Gson TypeTokens in onCreate; each fromJson call relies on the
     * value assigned just before it.
     */
    private lateinit var type: Type

    val sharedPreference = DiyaSharedPreference()

    /**
     * These start empty but are replaced wholesale by the Gson results in onCreate.
     */
    private var userDetails = ArrayList<UserProfileResponse.UserProfile>()
    private var paymentDetails = ArrayList<CartDetailsResponse.CartTotals>()
    private var placeOrderList = ArrayList<CartDetailsResponse.CartDetail>()

    /**
     * Built in placeOrderList order, so the nth entry of productIds, cartIds and quantities all
     * describe the same cart item.
     */
    private var productIds: String = ""
    private var cartIds: String = ""
    private var quantities: String = ""
    private var paymentUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.diya_layout_web)

        apiService = ApiClient.getClient().create(ApiService::class.java)
        gson = Gson()

        toolbar = findViewById(IdRes.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(DrawableIds.diya_icon_back_arrow)

        webView = findViewById(IdRes.web)


        // Each key must already hold a JSON array; the !! throws NullPointerException if getString
        // returns null.
        var str1 = sharedPreference.getString(this@DiyaActivityPayment, "ARRAY_USER_DETAILS")!!
        var str2 = sharedPreference.getString(this@DiyaActivityPayment, "ARRAY_USER_PLACE_ORDER_LIST")!!
        var str3 = sharedPreference.getString(this@DiyaActivityPayment, "ARRAY_USER_PAY_DETAILS")!!

        // The anonymous TypeToken subclass captures the generic element type, so Gson builds
        // UserProfile objects instead of generic maps.
        type = object : TypeToken<java.util.ArrayList<UserProfileResponse.UserProfile?>?>() {}.type
        userDetails = gson.fromJson(str1, type)

        type = object : TypeToken<java.util.ArrayList<CartDetailsResponse.CartDetail?>?>() {}.type
        placeOrderList = gson.fromJson(str2, type)

        type = object : TypeToken<java.util.ArrayList<CartDetailsResponse.CartTotals?>?>() {}.type
        paymentDetails = gson.fromJson(str3, type)

        // The empty-string check avoids a leading comma. For example, ids 5 and 9, cart ids 21 and
        // 22 and qty 1 and 3 give "5,9", "21,22" and "1,3".
        for (i in 0 until placeOrderList.size) {
            productIds = if (productIds == "") placeOrderList[i].id else "$productIds,${placeOrderList[i].id}"
            cartIds = if (cartIds == "") placeOrderList[i].cartId else "$cartIds,${placeOrderList[i].cartId}"
            quantities = if (quantities == "") placeOrderList[i].qty else "$quantities,${placeOrderList[i].qty}"
        }

        println("== diya USER_CAMPAIGN ${sharedPreference.getString(this@DiyaActivityPayment, "USER_CAMPAIGN")!!.trim()}")
        paymentUrl = DiyaConstants.URL_PAYMENT

        // Stays null only when the encoding call below throws.
        var postData: String? = null
        try {
            println("== diya login_mobile ${userDetails[0].loginMobile}")
            println("== diya mobile ${userDetails[0].mobile}")
            println("== diya url $paymentUrl")
            println("== diya c ${sharedPreference.getString(this, "USER_CAMPAIGN")!!.trim()}")
            println("== diya s ${sharedPreference.getString(this, "USER_SOURCE")!!.trim()}")
            println("== diya m ${sharedPreference.getString(this, "USER_MEDIUM")!!.trim()}")
            // Each value is encoded separately, so "5,9" is sent as 5%2C9. The "" + prefix turns a
            // null field into the text "null". Only index 0 of userDetails and paymentDetails is
            // read, and c, s and m are trimmed before encoding.
            postData = ("pro_id[]=" + URLEncoder.encode("" + productIds, "UTF-8")
                    + "&card_id[]=" + URLEncoder.encode("" + cartIds, "UTF-8")
                    + "&total_qty[]=" + URLEncoder.encode("" + quantities, "UTF-8")
                    + "&total_amt=" + URLEncoder.encode("" + paymentDetails[0].totalAmt, "UTF-8")
                    + "&from_app=" + URLEncoder.encode("" + sharedPreference.getString(this, "USER_APP"), "UTF-8")
                    + "&lang_id=" + URLEncoder.encode("" + sharedPreference.getString(this, "USER_LANGUAGE"), "UTF-8")
                    + "&user_id=" + URLEncoder.encode("" + userDetails[0].user_id, "UTF-8")
                    + "&name=" + URLEncoder.encode("" + userDetails[0].name, "UTF-8")
                    + "&mobile=" + URLEncoder.encode("" + userDetails[0].mobile, "UTF-8")
                    + "&login_mobile=" + URLEncoder.encode("" + userDetails[0].loginMobile, "UTF-8")
                    + "&state=" + URLEncoder.encode("" + userDetails[0].state_id, "UTF-8")
                    + "&email=" + URLEncoder.encode("" + userDetails[0].email, "UTF-8")
                    + "&address=" + URLEncoder.encode("" + userDetails[0].address, "UTF-8")
                    + "&pincode=" + URLEncoder.encode("" + userDetails[0].pincode, "UTF-8")
                    + "&door_no=" + URLEncoder.encode("" + userDetails[0].door_number, "UTF-8")
                    + "&street_name=" + URLEncoder.encode("" + userDetails[0].street, "UTF-8")
                    + "&city=" + URLEncoder.encode("" + userDetails[0].town_city, "UTF-8")
                    + "&district=" + URLEncoder.encode("" + userDetails[0].district, "UTF-8")
                    + "&c=" + URLEncoder.encode("${sharedPreference.getString(this,"USER_CAMPAIGN")!!.trim()}", "UTF-8")
                    + "&s=" + URLEncoder.encode("${sharedPreference.getString(this,"USER_SOURCE")!!.trim()}", "UTF-8")
                    + "&m=" + URLEncoder.encode("${sharedPreference.getString(this,"USER_MEDIUM")!!.trim()}", "UTF-8"))

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }
        println("== diya postData $postData")
        // This prints the ByteArray's default toString, not its contents.
        println("== diya postData " + postData!!.toByteArray(Charsets.UTF_8))

        // Sends the UTF-8 bytes of postData as the body of a POST request to paymentUrl.
        webView.postUrl(paymentUrl, postData.toByteArray(Charsets.UTF_8))

        // Exposes PaymentJsBridge to page scripts as the global object Android, so the page calls
        // Android.showToast(text).
        webView.addJavascriptInterface(PaymentJsBridge(this), "Android")

        // Initial scale 1 together with overview mode and a wide viewport makes the page render
        // zoomed out to fit the screen width.
        webView.setInitialScale(1)
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        // Clearing history, form data and cache, plus LOAD_NO_CACHE, makes each visit fetch the
        // pages fresh instead of from cache.
        webView.clearHistory()
        webView.clearFormData()
        webView.clearCache(true)
        val webSettings = webView.settings
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.setWebViewClient(object : WebViewClient() {

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // Returning true for every URL stops the WebView from handling links by default. URLs
            // containing "tel:" anywhere go to the dialer, and all others are loaded again in this
            // same view. A failure to start the dialer is swallowed silently.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                println("==== link $url")
                if (url.contains("tel:")) {
                    try {
                        val u = Intent(Intent.ACTION_DIAL)
                        u.data = Uri.parse(url)
                        startActivity(u)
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
        })

        // open always returns true, so long presses are consumed and the WebView's default
        // long-press handling does not run.
        webView.setOnLongClickListener { open(it) }

        // When DiyaUtils.isConfigModeChanged is true, API 29+ allows algorithmic darkening and
        // falls back to setForceDark(0x0002) if that call throws; older APIs use only
        // setForceDark. The else branch mirrors this with false and 0x0000.
        if (DiyaUtils.isConfigModeChanged(this)) {
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, true)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webView.settings, 0x0002)
                }
            } else {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webView.settings, 0x0002)
            }
        } else {
            if (Build.VERSION.SDK_INT >= 29) {
                try {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, false)
                } catch (e: Exception) {
                    e.printStackTrace()
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webView.settings, 0x0000)
                }
            } else {
                if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) WebSettingsCompat.setForceDark(webView.settings, 0x0000)
            }
        }
    }

    // Back press is ignored on the payment page
    override fun onBackPressed() {
    }

    override fun onResume() {
        super.onResume()
    }


    /**
     * Ignores the view and always reports the long click as handled.
     */
    private fun open(v: View?): Boolean {
        return true
    }

    private inner class PaymentJsBridge(activity: DiyaActivityPayment) {
        private val context: Context = activity

        /**
         * The checks below run one after another rather than as else-if, so one response can match
         * several keywords. Only "try_again" finishes without a network check. Each navigation
         * keyword first checks connectivity and, when offline, only shows the NET_CHECK toast and
         * keeps this screen.
         */
        @JavascriptInterface
        fun showToast(response: String) {
            println("== diya response : $response")
            if (response.contains("try_again", ignoreCase = true)) {
                finish()
            }
            if (response.contains("home", ignoreCase = true)) {
                if (DiyaUtils.isNetworkAvailable(context)) {
                    // A DIRECT_APP value of 0 routes to DiyaMainPage. Any other value uses the
                    // class from getMainActivityClass, and nothing happens if that class is null.
                    if (sharedPreference.getInt(context, "DIRECT_APP") == 0) {
                        val intent = Intent(
                            context,
                            DiyaMainPage::class.java
                        )
                        // NEW_TASK together with CLEAR_TASK starts the target in a fresh task, so
                        // this payment screen and the screens before it are removed from the back
                        // stack.
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // Tells the target screen where it was opened from. This branch passes
                        // "payment", the host-app branch passes "home", and the cart intent sets
                        // no extra.
                        intent.putExtra("activity_from", "payment")
                        startActivity(intent)
                        finish()
                    } else {
                        if (DiyaUtils.getMainActivityClass(context) != null) {
                            val intent = Intent(
                                context,
                                DiyaUtils.getMainActivityClass(context)
                            )
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            intent.putExtra("activity_from", "home")
                            startActivity(intent)
                            finish()
                        }
                    }
                } else {
                    DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                }
            }
            if (response.contains("my_order", ignoreCase = true)) {
                if (DiyaUtils.isNetworkAvailable(context)) {
                    val intent = Intent(
                        context,
                        DiyaMyOrder::class.java
                    )
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    intent.putExtra("activity_from", "payment")
                    startActivity(intent)
                    finish()
                } else {
                    DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                }
            }
            // Opens DiyaMyCard with the same task-clearing flags but without an activity_from
            // extra.
            if (response.contains("my_cart", ignoreCase = true)) {
                if (DiyaUtils.isNetworkAvailable(context)) {
                    val intent = Intent(
                        context,
                        DiyaMyCard::class.java
                    )
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    finish()
                } else {
                    DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                }
            }
        }
    }
}
