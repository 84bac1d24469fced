/*
 * Runs the payment page: the "link" extra is either loaded directly or sent the "data" extra as a
 * POST body, on a window secured against screenshots. The page reports its outcome through the
 * JavaScript bridge. Its Payment_status stores paymentStatus and, on "TXN_SUCCESS", writes paid
 * flags to shared preferences according to paymentType. It also marks the first fragment of
 * Mat_Match_List_New as having a live plan, refreshes that screen's menu and finishes
 * Mat_Payment_Activity.instance. The back key and the Up item close this screen, and after a
 * success they also finish Mat_Payment_Activity. The WebViewClient toggles the loading overlay,
 * keeps navigation inside the view and turns tel: links into dial intents.
 */
package brinoria.matrimony_lib.Activity

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.firebase.analytics.FirebaseAnalytics

import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Fragments
import brinoria.matrimony_lib.R
import toast.ToastHelper

class Mat_Payment_Second : AppCompatActivity() {
    var sharedPreference: Mat_SharedPreference? = null
    lateinit var centerAviLayout: RelativeLayout
    lateinit var webView: WebView
    lateinit var retryText: TextView
    private var link: String? = null
    private var data: String? = null
    /**
     * paymentStatus is set to "not" in onCreate and replaced only by Payment_status. paymentType
     * holds the "what" extra: "0" and "3" map to the "pay" key, "1" to "pay_interest" and "2" to
     * "pay_photo".
     */
    var paymentStatus: String ?= null
    var paymentType: String ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        Mat_Utils.applySavedLanguage(this@Mat_Payment_Second)
        setContentView(R.layout.mat_payment_account)
        paymentStatus = "not"
        sharedPreference = Mat_SharedPreference()
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        toolbar.setTitle(R.string.app_name_tamil)

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        // The Up arrow is not displayed, though onOptionsItemSelected still handles
        // android.R.id.home.
        actionBar!!.setDisplayHomeAsUpEnabled(false)

        val b = intent.extras
        if (b != null) {
            link = b.getString("link").toString()
            // An absent extra becomes the text "null" through toString(). For "data" that value is
            // not "", so the POST branch below is taken.
            data = b.getString("data").toString()
            paymentType = b.getString("what").toString()

        }
        println("pay--- $link$data")

        centerAviLayout = findViewById<View>(R.id.center_avi_lay) as RelativeLayout
        webView = findViewById<View>(R.id.load_pay) as WebView
        retryText = findViewById<View>(R.id.retry) as TextView
        retryText.visibility = View.GONE

        val webSettings = webView.settings
        webSettings.javaScriptEnabled = true

        // Without post data the link is opened directly, otherwise the data is posted to it
        if (data == "") {
            webView.loadUrl("" + link)
        } else {
            // toByteArray encodes the body as UTF-8, and the !! relies on link having been read
            // from the extras.
            webView.postUrl(link!!, data!!.toByteArray())
        }

        // Page scripts reach Payment_status by calling Android.Payment_status(status, close).
        webView.addJavascriptInterface(WebAppInterface(this), "Android")
        webView.setInitialScale(1)
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.clearHistory()
        webView.clearFormData()
        webView.canGoBack()
        webView.clearCache(true)
        val webSetting = webView.settings
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        Mat_Utils.applyForceDark(webView,this@Mat_Payment_Second)

        webView.setOnLongClickListener { true }

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The overlay is hidden whenever any page finishes, whether or not it was shown.
                centerAviLayout.visibility = View.GONE
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                if(Mat_Utils.isNetworkAvailable(this@Mat_Payment_Second)){
                    centerAviLayout.visibility = View.VISIBLE
                }
                else{
                    // When offline, only the toast appears, and the overlay keeps its current
                    // visibility.
                    ToastHelper.makeToast(this@Mat_Payment_Second, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            }

            // Always returns true, so every navigation is handled here. tel: URLs open the dialer,
            // other URLs load in this view when online, and taps made while offline are dropped
            // with a toast.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if(Mat_Utils.isNetworkAvailable(this@Mat_Payment_Second)) {

                    if (url!!.startsWith("tel:")) {
                        // A tel: link may carry several comma-separated numbers to choose from
                        val b = "\\,".toRegex().split(url, 0).toTypedArray()
                        if (b.size > 1) {
                            val builder = AlertDialog.Builder(this@Mat_Payment_Second)
                            builder.setTitle(R.string.choose_number).setItems(
                                b
                            ) { _, i ->

                                val intent = Intent(Intent.ACTION_DIAL)
                                // The prefix is restored where it is missing: "tel:111" stays as
                                // it is, while " 222" becomes "tel:222". Trimming applies only to
                                // entries without the prefix.
                                intent.data = Uri.parse(if (b[i].startsWith("tel:")) b[i] else "tel:" + b[i].trim())
                                startActivity(intent)
                            }
                            val alert = builder.create()
                            alert.show()
                        } else {

                            val intent = Intent(Intent.ACTION_DIAL)
                            // With no comma, b[0] is the whole URL, scheme included.
                            intent.data = Uri.parse(b[0])
                            // ACTION_DIAL fills in the dialer without placing the call.
                            startActivity(intent)
                        }
                    } else {
                        view?.loadUrl(url)
                    }
                }
                else{
                    ToastHelper.makeToast(this@Mat_Payment_Second, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
                return true
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (event.action == KeyEvent.ACTION_DOWN) {
            when (keyCode) {
                // A back press ends this screen for every status. After "TXN_SUCCESS" it also
                // finishes Mat_Payment_Activity through its static instance. Returning true stops
                // the default back handling from running.
                KeyEvent.KEYCODE_BACK -> {
                    if(paymentStatus != null && paymentStatus == "TXN_SUCCESS") {
                        Mat_Payment_Activity.instance!!.finish()
                        finish()
                    }
                    else if(paymentStatus != null && paymentStatus == "TXN_FAILURE"){
                        finish()
                    }
                    else{
                        finish()
                    }
                    return true
                }
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // Repeats the success bookkeeping done in Payment_status; writing the same "yes"
                // values again leaves the preferences unchanged.
                if(paymentStatus != null && paymentStatus == "TXN_SUCCESS"){
                   if(paymentType != null){
                       when(paymentType){
                           "0" -> sharedPreference!!.writeString(this,"pay","yes")
                           "1" -> sharedPreference!!.writeString(this,"pay_interest","yes")
                           "2" -> sharedPreference!!.writeString(this,"pay_photo","yes")
                           "3" -> sharedPreference!!.writeString(this,"pay","yes")
                       }
                   }
                    // "pay" is written for every paymentType, so types "1" and "2" set both their
                    // own key and "pay".
                    sharedPreference!!.writeString(this,"pay","yes")
                    (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).livePlan = "1"
                    (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).plan_available = "1"

                    Mat_Match_List_New.invalidateOptionsMenu(this)
                    Mat_Payment_Activity.instance!!.finish()
                    finish()
                }
                else if(paymentStatus != null && paymentStatus == "TXN_FAILURE"){
                    finish()
                }
                else{
                    finish()
                }
            }

        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(firebaseAnalytics, "Payment Result Screen")
    }

    // Exposed to the payment page's JavaScript as "Android"
    private inner class WebAppInterface internal constructor(paymentActivity: Mat_Payment_Second) {
        private var context: Context = paymentActivity

        /**
         * Called from page JavaScript, which Android runs on a WebView background thread rather
         * than on the main thread.
         */
        @JavascriptInterface
        fun Payment_status(status: String, close: String) {
            paymentStatus = status
            if(paymentStatus == "TXN_SUCCESS"){

                if(paymentType != null){
                    when(paymentType){
                        "0" -> sharedPreference!!.writeString(this@Mat_Payment_Second,"pay","yes")
                        "1" -> sharedPreference!!.writeString(this@Mat_Payment_Second,"pay_interest","yes")
                        "2" -> sharedPreference!!.writeString(this@Mat_Payment_Second,"pay_photo","yes")
                        "3" -> sharedPreference!!.writeString(this@Mat_Payment_Second,"pay","yes")
                    }
                }
                sharedPreference!!.writeString(this@Mat_Payment_Second,"pay","yes")
                (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).livePlan = "1"
                (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).plan_available = "1"
                Mat_Match_List_New.invalidateOptionsMenu(this@Mat_Payment_Second)
                // On success, the earlier payment screen is finished here even if this page stays
                // open.
                Mat_Payment_Activity.instance!!.finish()
            }
            // close decides what gets closed. "not" keeps this page open, "back" finishes
            // Mat_Payment_Activity and this screen, and any other value finishes only this screen.
            // For example, ("TXN_SUCCESS", "not") records the payment but leaves the page showing.
            if (close != "not") {
                if(close == "back"){
                    Mat_Payment_Activity.instance!!.finish()
                }

                finish()
            }
        }
    }
}
