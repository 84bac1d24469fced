/*
 * Shows a testimonial web page in a secured window, with the toolbar titled with the app name. The
 * page URL is the testimonial field of the first entry in Mat_Match_List_New.fragmentList, so that
 * list must already be filled when this screen opens. The WebView runs JavaScript with DOM
 * storage, fits the page to the screen width, skips the cache and hands downloads to an outside
 * app. The back key and the Up arrow both reapply the saved language before closing.
 */
package brinoria.matrimony_lib.Activity

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.google.firebase.analytics.FirebaseAnalytics
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.R

class Mat_Testimonial : AppCompatActivity() {

    lateinit var webView: WebView
    private var sharedPreference: Mat_SharedPreference? = null

    @SuppressLint("SetJavaScriptEnabled", "CommitPrefEdits", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        Mat_Utils.applySavedLanguage(this)
        // Reuses the payment account layout, whose WebView has the id load_pay.
        setContentView(R.layout.mat_payment_account)
        sharedPreference = Mat_SharedPreference()
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.app_name_tamil)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)


        webView = findViewById(R.id.load_pay)
        webView.settings.javaScriptEnabled = true
        webView.loadUrl(Mat_Match_List_New.fragmentList[0].testmonial!!)
        // A scale of 1 with overview mode and a wide viewport makes the page zoom out until it
        // fits the screen width.
        webView.setInitialScale(1)
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.javaScriptEnabled = true
        webView.settings.domStorageEnabled = true
        // History, form data and cache are cleared and caching is turned off, so each visit
        // fetches the page fresh from the network.
        webView.clearHistory()
        webView.clearFormData()
        webView.clearCache(true)
        webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        Mat_Utils.applyForceDark(webView, this)

        webView.setOnLongClickListener(View.OnLongClickListener { true })
        // Downloads are handed to whatever app handles the link
        webView.setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            val i = Intent(Intent.ACTION_VIEW)
            // Only the URL is used; the user agent, disposition, MIME type and length are ignored.
            i.data = Uri.parse(url)
            webView.context.startActivity(i)
        }
    }

    override fun onBackPressed() {
        // The saved language is reapplied before the screen closes, the same as the Up arrow path
        // below.
        Mat_Utils.applySavedLanguage(this)
        finish()
    }

    @SuppressLint("CommitPrefEdits")
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                Mat_Utils.applySavedLanguage(this)
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Reapplied on each resume so the locale stays in effect after the user returns from
        // another screen.
        Mat_Utils.applySavedLanguage(this)
        val firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(firebaseAnalytics, "Testimonial Screen")
    }
}
