/*
 * Hosts a WebView that posts a UPI transaction result to a callback URL and then lets the returned
 * page drive navigation. onCreate reads the callback URL and a map of TXN_* values from the
 * launching intent, form-encodes them into a POST body and loads it. The page calls back through a
 * JavaScript object named Android, whose showToast command string closes this screen or opens
 * home, orders or the cart. Separately, onActivityResult hands a response string from request
 * 10001 to processPaymentResponse, which parses key=value pairs and shows a success, cancelled or
 * failed toast.
 */
package brinoria.diya_library.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import app.diya.R
import td.ApiClient
import td.ApiService
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.Locale

class DiyaActivityPaymentUpiNew : AppCompatActivity() {
    lateinit var toolbar: Toolbar
    lateinit var webView: WebView
    private lateinit var apiService: ApiService

    /**
     * Preference helper read for USER_APP when building the POST body, and for DIRECT_APP when the
     * page asks to go home.
     */
    val pref = DiyaSharedPreference()
    /**
     * Target of the POST sent in onCreate, taken from the url intent extra.
     */
    private var CALLBACK_URL: String? = ""
    /**
     * Transaction values keyed TXN_STATUS, TXN_ORDERID and so on; replaced by the hashMap extra of
     * the launching intent.
     */
    private var hashMap: HashMap<String, Any> = HashMap()

    private fun recordStatus(status: String) {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.diya_layout_web)
        val intent = intent
        if (intent != null) {
            CALLBACK_URL = intent.getStringExtra("url")
            hashMap = intent.getSerializableExtra("hashMap") as java.util.HashMap<String, Any>
        }
        println("onTransactionResponse CalendarServicePaymentUpiNew : $hashMap")
        println("onTransactionResponse CalendarServicePaymentUpiNew CALLBACK_URL : $CALLBACK_URL")

        apiService = ApiClient.getClient().create(ApiService::class.java)

        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(R.drawable.diya_icon_back_arrow)

        webView = findViewById(R.id.web)
        var post: String? = null
        // Each value is read by its TXN_ key, turned into a string and URL-encoded. A missing key
        // becomes the text null, because joining an empty string with null yields null. For
        // example, TXN_AMOUNT 100.00 and no TXN_BANKTXNID give TXNAMOUNT=100.00 and
        // BANKTXNID=null. from_app comes from the USER_APP preference and payment_type is always
        // upi_payment.
        try {
            post = "STATUS=" + URLEncoder.encode("" + hashMap["TXN_STATUS"], "UTF-8") +
                "&CHECKSUMHASH=" + URLEncoder.encode("" + hashMap["TXN_CHECKSUMHASH"], "UTF-8") +
                "&ORDERID=" + URLEncoder.encode("" + hashMap["TXN_ORDERID"], "UTF-8") +
                "&TXNAMOUNT=" + URLEncoder.encode("" + hashMap["TXN_AMOUNT"], "UTF-8") +
                "&MID=" + URLEncoder.encode("" + hashMap["TXN_MID"], "UTF-8") +
                "&TXNID=" + URLEncoder.encode("" + hashMap["TXN_ID"], "UTF-8") +
                "&RESPCODE=" + URLEncoder.encode("" + hashMap["TXN_RESPCODE"], "UTF-8") +
                "&BANKTXNID=" + URLEncoder.encode("" + hashMap["TXN_BANKTXNID"], "UTF-8") +
                "&CURRENCY=" + URLEncoder.encode("" + hashMap["TXN_CURRENCY"], "UTF-8") +
                "&RESPMSG=" + URLEncoder.encode("" + hashMap["TXN_RESPMSG"], "UTF-8") +
                "&from_app=" + URLEncoder.encode("" + pref.getString(this, "USER_APP"), "UTF-8") +
                "&payment_type=" + URLEncoder.encode("upi_payment", "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // Sends the encoded body as a UTF-8 POST to the callback URL; the page that comes back is
        // the one the bridge below talks to.
        webView.postUrl(CALLBACK_URL!!, post!!.toByteArray(Charsets.UTF_8))

        // Exposes showToast to page scripts as Android.showToast, which is how the result page
        // triggers navigation.
        webView.addJavascriptInterface(JavascriptBridge(this@DiyaActivityPaymentUpiNew), "Android")
        // Scale 1 together with overview mode and a wide viewport makes the page zoom out to fit
        // the screen width.
        webView.setInitialScale(1)
        webView.settings.loadWithOverviewMode = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        // History, form data and cache are cleared and caching is switched off, so every load goes
        // to the network instead of reusing earlier payment pages.
        webView.clearHistory()
        webView.clearFormData()
        webView.clearCache(true)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
            }

            // tel: links open the dialer; every other URL loads in this same WebView. Returning
            // true tells the WebView the navigation was handled here, so nothing opens in an
            // external browser. A failure to start the dialer is ignored.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                println("==== link $url")
                if (url.startsWith("tel:")) {
                    try {
                        val update_contact_detail_intent = Intent(Intent.ACTION_DIAL)
                        update_contact_detail_intent.data = Uri.parse(url)
                        startActivity(update_contact_detail_intent)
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

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {}
        }

        // The handler returns false, so the long click is not consumed and the WebView's default
        // long-press handling still runs.
        webView.setOnLongClickListener { v -> onWebLongClick(v) }

    }

    /**
     * super is not called, so the back key neither closes this activity nor navigates the WebView;
     * leaving happens only through the bridge commands.
     */
    override fun onBackPressed() {
    }

    private fun onWebLongClick(v: View): Boolean {
        return false
    }

    /**
     * Parses a UPI app response of the form key=value&key=value and reports the outcome by toast.
     * Keys are matched case-insensitively: Status sets the lower-cased status, and ApprovalRefNo
     * or txnRef set the reference. Any segment without a value, such as a bare word or key=, marks
     * the payment as cancelled. Success wins over cancellation, and anything else counts as
     * failure. Only the first element of params is read.
     */
    fun processPaymentResponse(mDiyaActivityPaymentUpi: Activity?, params: ArrayList<String?>, pref: DiyaSharedPreference, webView: WebView?) {
        // With no network nothing is parsed; only the connectivity toast is shown.
        if (!DiyaUtils.isNetworkAvailable(mDiyaActivityPaymentUpi!!)) {
            DiyaUtils.showCenteredToast(mDiyaActivityPaymentUpi, DiyaConstants.NET_CHECK)
            return
        }
        val response: String? = params.get(0)
        Log.d("=====", "upiPaymentDataOperation: $response")
        Log.d("UPIPAY", "upiPaymentDataOperation: $response")

        var paymentCancel = ""
        // A missing response is parsed as "discard"
        val str = (response ?: "discard").split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        var paymentStatus = ""
        var responseStr = ""
        // Example: Status=SUCCESS&txnRef=T1 gives paymentStatus success and responseStr T1. A null
        // response becomes the single segment discard, which has no = and so sets paymentCancel.
        for (i in str.indices) {
            // dropLastWhile removes an empty trailing value, so key= splits into one part and
            // falls into the cancel branch.
            val paymentResponse = str[i].split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            if (paymentResponse.size >= 2) {
                if (paymentResponse[0].lowercase(Locale.getDefault()).equals("Status".lowercase(Locale.getDefault()))) {
                    paymentStatus = paymentResponse[1].lowercase(Locale.getDefault())
                } else if (paymentResponse[0].lowercase(Locale.getDefault()).equals("ApprovalRefNo".lowercase(Locale.getDefault())) ||
                        paymentResponse[0].lowercase(Locale.getDefault()).equals("txnRef".lowercase(Locale.getDefault()))) {
                    responseStr = paymentResponse[1]
                }
            } else {
                paymentCancel = "Payment cancelled by user."
            }
        }

        pref.getString(mDiyaActivityPaymentUpi, "EMPLOYER_PLAN_AMOUND")
        pref.getString(mDiyaActivityPaymentUpi, "EMPLOYER_PLAN_ID")

        // The status was lower-cased while parsing, so SUCCESS and Success both match here.
        if (paymentStatus == "success") {
            DiyaUtils.showCenteredToast(mDiyaActivityPaymentUpi, "Transaction successful.")
            Log.d("UPI", "responseStr: $responseStr")
            recordStatus("TXN_${paymentStatus.uppercase(Locale.getDefault())}")

        } else if ("Payment cancelled by user." == paymentCancel) {
            DiyaUtils.showCenteredToast(mDiyaActivityPaymentUpi, "Payment cancelled by user.")
            recordStatus("TXN_FAILURE")

        } else {
            DiyaUtils.showCenteredToast(mDiyaActivityPaymentUpi, "Transaction failed.Please try again")
            recordStatus("TXN_FAILURE")
        }
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Only request code 10001 with non-null data is handled. The response extra is wrapped as the
     * single list element that processPaymentResponse reads.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.d("=====", "onActivityResult: $data")
        if (data != null) {
            if (requestCode == 10001) {
                Log.d("=====", "onActivityResult: $data")
                val response: String? = data.getStringExtra("response")
                val params: ArrayList<String?> = ArrayList()
                params.add(response)
                processPaymentResponse(this@DiyaActivityPaymentUpiNew, params, pref, webView)
            }
        }
    }

    /**
     * Receives command strings from the page's script and compares each one lower-cased, so HOME
     * and home act alike. try_again just closes this screen. home, my_order and my_cart first
     * check the network and show the connectivity toast when offline. The started activities use
     * new-task and clear-task flags, so the whole back stack, this screen included, is replaced.
     * Any exception is caught and printed.
     */
    private inner class JavascriptBridge(diyaActivityPayment: DiyaActivityPaymentUpiNew) {
        private var context: Context = diyaActivityPayment

        @JavascriptInterface
        fun showToast(text: String) {
            try {
                println("== diya response : $text")
                if (text.lowercase(Locale.getDefault()) == "try_again") {
                    finish()
                }
                if (text.lowercase(Locale.getDefault()) == "home") {

                    if (DiyaUtils.isNetworkAvailable(context)) {
                        // A DIRECT_APP of 0 opens the library main page with activity_from
                        // payment. Any other value opens the host main activity class with
                        // activity_from home, if DiyaUtils returns one; otherwise nothing happens.
                        if (pref.getInt(context, "DIRECT_APP") == 0) {
                            val intent = Intent(
                                context,
                                DiyaMainPage::class.java
                            )
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            intent.putExtra("activity_from", "payment")
                            startActivity(intent)
                            finish()
                        }
                        else if (DiyaUtils.getMainActivityClass(context) != null) {
                            val intent = Intent(
                                context, DiyaUtils.getMainActivityClass(context)
                            )
                            intent.flags =
                                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                            intent.putExtra("activity_from", "home")
                            startActivity(intent)
                            finish()
                        }
                    }
                    else {
                        DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                    }
                }
                if (text.lowercase(Locale.getDefault()) == "my_order") {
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
                    }
                    else {
                        DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                    }
                }
                if (text.lowercase(Locale.getDefault()) == "my_cart") {
                    if (DiyaUtils.isNetworkAvailable(context)) {
                        val intent = Intent(
                            context,
                            DiyaMyCard::class.java
                        )
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
                        // Unlike the other targets, the cart screen gets no activity_from extra.
                        startActivity(intent)
                        finish()
                    }
                    else {
                        DiyaUtils.showCenteredToast(context, DiyaConstants.NET_CHECK)
                    }
                }
            } catch (e: Exception) {
                println("== diya response error : " + e.message)
            }
        }
    }
}
