/*
 * Opens the one page named by the "url" extra in a WebView, under a toolbar with a back arrow.
 */
package brinoria.diya_library.activity

import android.os.Bundle
import android.view.MenuItem
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.diya.DrawableIds
import app.diya.IdRes
import app.diya.LayoutRes

/** A web page inside the store (terms, privacy policy, other store links): the "url" extra. */
class DiyaPrivacyPolicy : AppCompatActivity() {

    /**
     * Assigned in onCreate; reading it before then throws.
     */
    lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutRes.diya_layout_web)
        setSupportActionBar(findViewById<Toolbar>(IdRes.toolbar))
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(DrawableIds.diya_icon_back_arrow)
        webView = findViewById(IdRes.web)
        webView.settings.javaScriptEnabled = true
        // With a plain WebViewClient, links the page follows load inside this WebView rather than
        // in a browser.
        webView.webViewClient = WebViewClient()
        // A missing extra falls back to an empty string, because loadUrl needs a non-null one.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
