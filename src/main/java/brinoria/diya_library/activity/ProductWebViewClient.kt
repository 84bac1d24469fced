/*
 * Page and link callbacks for a WebView: onPageStarted and onPageFinished toggle the loading view,
 * and shouldOverrideUrlLoading returns true for every URL, so the WebView itself never navigates.
 */
package brinoria.diya_library.activity

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import app.diya.DiyaUtils

/**
 * Shows the product page's loading image while the description page loads, and sends every link
 * out of the WebView. Both product pages (DiyaProductView, DiyaProductFullView) use it.
 */
class ProductWebViewClient(private val productView: Activity, private val loading: View) : WebViewClient() {

    /**
     * Exceptions from changing the view's visibility are swallowed, so a failure there cannot
     * break page loading.
     */
    override fun onPageFinished(view: WebView, url: String) {
        try {
            loading.visibility = View.GONE
        } catch (e: Exception) {
        }

        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        try {
            loading.visibility = View.VISIBLE
        } catch (e: Exception) {
        }

        super.onPageStarted(view, url, favicon)
    }

    /**
     * "tel:" links open the dialer with the number filled in; ACTION_DIAL does not place the call.
     * Every other URL goes to DiyaUtils.openUrl. Exceptions from either path are caught.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        println("==== link $url")
        if (url.startsWith("tel:")) {
            try {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse(url)
                productView.startActivity(intent)
            } catch (e: Exception) {
            }

        } else {
            try {
                DiyaUtils.openUrl(productView, url)
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }

        return true
    }

    override fun onReceivedError(
        view: WebView,
        errorCode: Int,
        description: String,
        failingUrl: String
    ) {
    }
}
