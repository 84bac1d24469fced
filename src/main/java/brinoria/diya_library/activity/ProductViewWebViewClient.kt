package brinoria.diya_library.activity

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient

import app.diya.DiyaUtils

/**
 * Keeps the activity it was created with for as long as the WebView holds this client.
 */
class ProductViewWebViewClient (activity: DiyaProductView) : WebViewClient() {
    private var activity: DiyaProductView? = activity

    /**
     * Errors from the loading view are swallowed so page callbacks never throw.
     */
    override fun onPageFinished(view: WebView, url: String) {
        try {
            activity!!.loadingView.visibility = View.GONE
        } catch (e: Exception) {
        }
        super.onPageFinished(view, url)
    }

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        try {
            activity!!.loadingView.visibility = View.VISIBLE
        } catch (e: Exception) {
        }
        super.onPageStarted(view, url, favicon)
    }

    /**
     * Returning true keeps every link out of this WebView. tel: links open the dialer and all
     * others go to DiyaUtils.openUrl.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        println("==== link $url")
        if (url.startsWith("tel:")) {
            try {
                val i = Intent(Intent.ACTION_DIAL)
                i.setData(Uri.parse(url))
                activity!!.startActivity(i)
            }catch (_:Exception){}
        } else {
            try {
                DiyaUtils.openUrl(activity!!,url)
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
