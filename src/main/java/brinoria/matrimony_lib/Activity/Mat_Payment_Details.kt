/*
 * Displays a web page whose URL and title arrive as the "link" and "tit" intent extras, inside a
 * WebView on a window secured against screenshots. onCreate reads the extras, configures the
 * WebView for a zoomed-out, cache-free load and wires its listeners. The WebViewClient drives the
 * loading overlay centerAviLayout: it is shown when a page starts with network available and
 * hidden when the page finishes or the device is offline. Link taps stay inside the same WebView,
 * while downloads are passed to a view intent.
 */
package brinoria.matrimony_lib.Activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.firebase.analytics.FirebaseAnalytics

import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.R
import toast.ToastHelper

class Mat_Payment_Details : AppCompatActivity() {
    private lateinit var sharedPreference: Mat_SharedPreference

    lateinit var centerAviLayout: RelativeLayout
    lateinit var webView: WebView
    lateinit var link: String
    lateinit var pageTitle: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE is set before the content view is attached, so the window's contents are
        // kept out of screenshots and non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.mat_payment_account)
        sharedPreference = Mat_SharedPreference()
        Mat_Utils.applySavedLanguage(this@Mat_Payment_Details)
        val toolbar = findViewById<View>(R.id.toolbar) as Toolbar
        // This resource title is shown only until the title from the "tit" extra is assigned
        // below.
        toolbar.setTitle(R.string.app_name_tamil)

        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        val b = intent.extras
        if (b != null) {

            // getString returns null for an absent key, and toString() turns that into the text
            // "null", so a missing extra yields the string "null", not null.
            link = b.getString("link").toString()
            pageTitle = b.getString("tit").toString()

        }
        toolbar.title = pageTitle
        webView = findViewById<View>(R.id.load_pay) as WebView
        centerAviLayout = findViewById<View>(R.id.center_avi_lay) as RelativeLayout
        webView.loadUrl(link)
        webView.setInitialScale(1)
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        webView.settings.allowFileAccess = true
        webView.settings.allowContentAccess = true
        webView.settings.javaScriptCanOpenWindowsAutomatically = true
        // Clearing history, form data and cache, together with LOAD_NO_CACHE below, makes each
        // visit fetch the page from the network.
        webView.clearHistory()
        webView.clearFormData()
        webView.clearCache(true)
        val webSetting = webView.settings
        webSetting.cacheMode = WebSettings.LOAD_NO_CACHE
        Mat_Utils.applyForceDark(webView,this@Mat_Payment_Details)


        // Returning true consumes every long press, so the WebView shows no selection or context
        // menu.
        webView.setOnLongClickListener { true }
        // Downloads are handed over to an external app
        webView.setDownloadListener { url, userAgent, contentDisposition, mimetype, contentLength ->
            if (Mat_Utils.isNetworkAvailable(this@Mat_Payment_Details)) {
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                // Whichever installed app handles the URL receives it, and the WebView itself
                // downloads nothing.
                webView.context.startActivity(i)
            } else {
                ToastHelper.makeToast(this@Mat_Payment_Details, R.string.internet_toast, Toast.LENGTH_SHORT)
                    .show()

            }

        }


        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)

                println("--------- urlp : $url")
                // isFinishing keeps the overlay untouched once finish() has been called.
                if (!isFinishing) {
                    centerAviLayout.visibility = View.GONE
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)

                println("--------- urls : $url")

                if (Mat_Utils.isNetworkAvailable(this@Mat_Payment_Details)) {

                    if (!isFinishing) {
                        centerAviLayout.visibility = View.VISIBLE
                    }
                } else {
                    // When offline, the overlay is hidden at once and a toast is shown, but the
                    // load that just started is not stopped here.
                    centerAviLayout.visibility = View.GONE
                    ToastHelper.makeToast(this@Mat_Payment_Details, R.string.internet_toast, Toast.LENGTH_SHORT)
                        .show()


                }
            }


            // Returns true in both branches, so the WebView never navigates on its own. When
            // online, the URL is loaded into the same view; when offline, the tap is dropped with
            // only a toast.
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                if (Mat_Utils.isNetworkAvailable(this@Mat_Payment_Details)) {
                    view?.loadUrl(url!!)
                } else {

                    ToastHelper.makeToast(this@Mat_Payment_Details, R.string.internet_toast, Toast.LENGTH_SHORT)
                        .show()

                }
                return true
            }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {

            android.R.id.home -> {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(firebaseAnalytics, "Payment History Screen")
    }
}
