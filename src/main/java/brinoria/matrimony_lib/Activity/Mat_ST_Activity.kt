/*
 * Shows a message either as a web page it loads or as HTML inside a fixed template, and reroutes
 * any link tapped inside it. onCreate reads the title and message extras and picks loadUrl or
 * loadDataWithBaseURL from the message's first four characters. It then installs a WebViewClient
 * that shows the loading overlay while a page loads. That client sends each tapped link either to
 * Mat_Matrimony through openMatrimonyScreen or to an outside browser. openMatrimonyScreen starts
 * that screen in a cleared task and closes this one, so the message screen does not stay behind
 * it.
 */
package brinoria.matrimony_lib.Activity

import android.annotation.SuppressLint
import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import java.net.URLDecoder
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.R
import toast.ToastHelper

class Mat_ST_Activity : AppCompatActivity() {

    private var webView: WebView? = null
    private var notiText: TextView? = null
    /**
     * Loading overlay: shown when a page starts and hidden when it finishes; lateinit, so it may
     * be touched only after onCreate assigns it.
     */
    lateinit var centerAviLay: RelativeLayout
    private val sharedPreference = Mat_SharedPreference()
    /**
     * Both start as empty strings, but getString sets them to null when the extra key is absent.
     */
    private var title: String? = ""
    private var message: String? = ""

    @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mat_st_lay)
        webView = findViewById(R.id.web)
        centerAviLay = findViewById(R.id.center_avi_lay)

        val extras = intent.extras
        if (extras != null) {
            title = extras.getString("title")
            message = extras.getString("message")
        }

        // Swallow long presses so no text selection or context menu appears
        webView!!.setOnLongClickListener(View.OnLongClickListener { t: View? -> true })

        val tit = findViewById<TextView>(R.id.tool_titil)
        // The title arrives URL-encoded, so "A%20B" or "A+B" both show as "A B".
        tit.text = URLDecoder.decode(title.toString(), "UTF-8")

        val webSettings: WebSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        // Used only by the non-link branch: the message goes inside a page with 20px body and
        // table text and an @font-face that loads a TTF from the app assets.
        val text = "<!DOCTYPE html> <html><head><style> body { font-size:20px; } table { font-size:20px; <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style> </head> <body ><br>" +
                "$message" +
                "</body></html>"

        val messageText = message
        val prefix = if (messageText!!.length > 4) {
            messageText.substring(0, 4)
        } else {
            ""
        }

        // A message starting with "http" is a link, anything else is shown as HTML
        if (prefix == "http") {
            webView!!.loadUrl(messageText)
        } else {
            // An empty base URL and a null history URL; the data is read as UTF-8 HTML.
            webView!!.loadDataWithBaseURL(
                "", text,
                "text/html", "utf-8", null
            )
        }

        webView!!.webViewClient = object : WebViewClient() {

            override fun onPageFinished(view: WebView, url: String) {
                centerAviLay.visibility = View.GONE
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                centerAviLay.visibility = View.VISIBLE
                super.onPageStarted(view, url, favicon)
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

            }

            // Known links open the matrimony screen, other links go to an external browser
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                // Each branch checks the network first; when offline it shows a toast and returns
                // true, so neither the WebView nor any other screen opens the link.
                if (url.startsWith("weddingapp://wedding-app.example/home")) {
                    if (Mat_Utils.isNetworkAvailable(this@Mat_ST_Activity)) {
                        openMatrimonyScreen("", "", "")
                    } else {
                        ToastHelper.error(this@Mat_ST_Activity, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                        return true
                    }
                } else if (url.startsWith("https://weddings.example/tab_0")) {
                    if (Mat_Utils.isNetworkAvailable(this@Mat_ST_Activity)) {
                        openMatrimonyScreen("", "", "tab-0")
                    } else {
                        ToastHelper.error(this@Mat_ST_Activity, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                        return true
                    }
                } else if (url.startsWith("https://weddings.example/tab_1")) {
                    if (Mat_Utils.isNetworkAvailable(this@Mat_ST_Activity)) {
                        openMatrimonyScreen("", "", "tab-1")
                    } else {

                        ToastHelper.error(this@Mat_ST_Activity, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                        return true
                    }
                } else if (url.startsWith("https://weddings.example/tab_2")) {
                    if (Mat_Utils.isNetworkAvailable(this@Mat_ST_Activity)) {
                        openMatrimonyScreen("", "", "tab-2")
                    } else {

                        ToastHelper.error(this@Mat_ST_Activity, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                        return true
                    }
                } else if (url.startsWith("https://weddings.example/plan_show")) {
                    if (Mat_Utils.isNetworkAvailable(this@Mat_ST_Activity)) {
                        openMatrimonyScreen("", "", "plan_show")
                    } else {

                        ToastHelper.error(this@Mat_ST_Activity, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                        return true
                    }
                } else if (url.startsWith("https://weddings.example/")) {
                    if (Mat_Utils.isNetworkAvailable(this@Mat_ST_Activity)) {
                        openMatrimonyScreen("", "", "")
                    } else {
                        ToastHelper.error(this@Mat_ST_Activity, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                        return true
                    }
                } else {
                    // Any other link goes to an ACTION_VIEW intent marked browsable; if no app can
                    // handle it, the exception is only printed and nothing opens.
                    if (Mat_Utils.isNetworkAvailable(this@Mat_ST_Activity)) {
                        try {
                            val intent = Intent()
                            intent.action = Intent.ACTION_VIEW
                            intent.addCategory(Intent.CATEGORY_BROWSABLE)
                            intent.data = Uri.parse(url)
                            startActivity(intent)
                        } catch (anf: ActivityNotFoundException) {
                            anf.printStackTrace()
                        }
                    } else {
                        ToastHelper.error(this@Mat_ST_Activity, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                        return true
                    }
                }

                // Every path returns true, so the WebView itself never loads a tapped link.
                return true
            }
        }

        // Tapping this text closes the screen.
        notiText = findViewById(R.id.noti_txt)
        notiText!!.setOnClickListener { finish() }
    }

    @SuppressLint("CommitPrefEdits")
    fun openMatrimonyScreen(goTo: String?, userId: String?, action: String?) {
        // Both callers here pass empty goTo and userId and vary only the action; the stored token
        // and v_code are sent along from shared preferences.
        val intent = Intent(this, Mat_Matrimony::class.java)
        intent.putExtra("go_to", goTo)
        intent.putExtra("user_id", userId)
        intent.putExtra("action", action)
        intent.putExtra("fcm_token", sharedPreference.readString(baseContext, "token"))
        intent.putExtra("v_code", sharedPreference.readString(baseContext, "v_code"))
        // NEW_TASK with CLEAR_TASK removes the task's existing activities before Mat_Matrimony
        // starts, and finish() closes this one as well.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        startActivity(intent)
        finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
