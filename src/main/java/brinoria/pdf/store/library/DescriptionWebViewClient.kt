package brinoria.pdf.store.library

import android.app.Activity
import android.graphics.Bitmap
import android.webkit.WebView
import android.webkit.WebViewClient
import quadevik.QuadeVikUtils
import quadevik.StringIds

/**
 * Shows the loading dialog while a product description loads; the store's own links open in
 * place, any other link in the browser.
 */
class DescriptionWebViewClient(private val activity: Activity) : WebViewClient() {

    override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
        try {
            QuadeVikUtils.showProgressDialog(activity, activity.resources.getString(StringIds.loading_page_pdf), true).show()
        } catch (e: Exception) {
        }
        super.onPageStarted(view, url, favicon)
    }

    override fun onPageFinished(view: WebView, url: String) {
        try {
            QuadeVikUtils.progressDialog.dismiss()
        } catch (e: Exception) {
        }
        super.onPageFinished(view, url)
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        if (url.startsWith("https://apps.example/") || url.startsWith("https://pdfshop.example/")) {
            view.loadUrl(url)
        } else {
            QuadeVikUtils.openUrl(activity, url)
        }
        return true
    }
}
