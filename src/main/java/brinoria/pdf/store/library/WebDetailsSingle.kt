/*
 * Shows one store book chosen by a deep link and lets the user read samples, buy it, or open files
 * already owned. The book id comes from the link and is sent to loadProductDetails, which fills
 * the book fields, renders the HTML description and sets the button labels from the price, an
 * optional second file and the comma-separated "purchased_book" preference. A purchase starts with
 * checkPaymentType: type "new" creates an order, builds a PaytmSDK and lists the installed UPI
 * apps plus card and net banking; any other type opens a dialog that leads to a web redirect or to
 * a UPI intent answered in onActivityResult. SDK results become a form-post string that
 * openPaymentWebview sends to Payment_Webview. Steps read fields set by earlier steps, such as
 * productId, discountAmount, orderId, paymentParams and callbackUrl, so they must run in that
 * order.
 */
package brinoria.pdf.store.library

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.webkit.WebView
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider

import quadevik.PrefsHelper
import quadevik.QuadeVikUtils
import app.notify.ApiClient

import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.TransactionManager

import model.PaymentTypeResponse
import model.PaymentOrder
import pdfapi.PdfApiService
import pdfapi.PaymentApi
import com.google.gson.Gson
import androidx.webkit.WebSettingsCompat
import payment.PaytmCallback

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.net.URLEncoder
import java.util.Arrays

import net.one97.paytm.nativesdk.BasePaytmSDK
import net.one97.paytm.nativesdk.PaytmSDK
import net.one97.paytm.nativesdk.Utils.Server
import net.one97.paytm.nativesdk.app.CardProcessTransactionListener
import net.one97.paytm.nativesdk.dataSource.models.UpiIntentRequestModel
import net.one97.paytm.nativesdk.instruments.upicollect.models.UpiOptionsModel
import net.one97.paytm.nativesdk.paymethods.model.processtransaction.ProcessTransactionInfo
import net.one97.paytm.nativesdk.transcation.model.TransactionInfo

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Activity that also acts as the CardProcessTransactionListener given to PaytmSDK.Builder, so the
 * SDK's UPI results arrive in the listener overrides near the end of this class.
 */
class WebDetailsSingle : AppCompatActivity(), CardProcessTransactionListener {

    lateinit var progressLayout: LinearLayout
    lateinit var viewBookText: TextView
    lateinit var buyBookText: TextView
    lateinit var lineLayout: LinearLayout

    /**
     * HTML fragment from the server's "description" field, placed inside the body of the page
     * loaded into webView.
     */
    var description: String? = ""
    /**
     * Form body "action=payment&productid=<id>" built in loadProductDetails; confirmPayment
     * appends the phone number and campaign before the web redirect.
     */
    var paymentPostData: String = ""
    /**
     * Server path of the first sample, relative to the admin base URL; its last "/" part becomes
     * the local file name.
     */
    var samplePdfUrl: String? = ""
    var samplePdfUrl1: String? = ""
    /**
     * Server "id" of the loaded book; it stays empty until loadProductDetails succeeds, and
     * onResume uses that to tell whether a book is loaded.
     */
    var productId: String = ""
    var bookTitle: String = ""
    /**
     * Server path of the full file; the "View PDF" handlers use its second "/" part as the local
     * name, so it needs at least one "/".
     */
    var pdfFileName: String = ""
    /**
     * Second full file; null or empty means the book has one file, and any other value switches
     * the buttons to the "View PDF1"/"View PDF2" pair.
     */
    var pdfFileName1: String? = ""
    /**
     * Compared as text with "0" to treat a book as free, so a value such as "0.00" still counts as
     * paid.
     */
    var price: String = ""
    /**
     * Amount shown in the payment dialog, sent as "am" in the UPI URI and reported as TXNAMOUNT in
     * onActivityResult.
     */
    var discountAmount: String = ""
    /**
     * Expected sizes passed to PdfDownloadThread with the matching file; the sample sizes go with
     * the sample downloads.
     */
    var fileSize: String = ""
    var sampleFileSize: String = ""
    var fileSize1: String = ""
    var sampleFileSize1: String = ""
    lateinit var detailBookText: TextView
    var webView: WebView? = null
    /**
     * Preferences wrapper used for the purchase list, stored purchase details, phone number and
     * campaign.
     */
    var sharedPreference: PrefsHelper? = PrefsHelper()
    /**
     * Order id and "last_id" returned by createUpiOrder; payWithUpiApp uses the order id as "tr",
     * and onActivityResult reports both.
     */
    var orderId: String = ""
    var lastId: String = ""
    lateinit var viewBook1Text: TextView
    lateinit var buyBook1Text: TextView
    lateinit var secondLineLayout: LinearLayout
    var progressText: TextView? = null

    /**
     * Assigned only in showPaymentDialog; the UPI-intent path that later dismisses it always
     * starts from that dialog.
     */
    lateinit var paymentDialog: Dialog
    /**
     * Raw product list from the last request; it is cleared before each request and only element 0
     * is read.
     */
    val productList = ArrayList<Any?>()
    private var productApi: PdfApiService? = null

    /**
     * Options shown by showUpiAppsDialog: installed UPI apps from the SDK plus three card and
     * net-banking entries whose resolveInfo is null.
     */
    private var upiAppsList: ArrayList<UpiOptionsModel>? = null

    /**
     * Order values from createUpiPayment under keys "upi_mid", "upi_order_id", "upi_token" and
     * "upi_amount", read by the SDK builder and by startUpiPaymentSdk.
     */
    val paymentParams = HashMap<String, String?>()
    /**
     * Built in createUpiPayment once an order token arrives; it stays null until then, so
     * startTransaction through ?. does nothing before that.
     */
    private var paytmSdk: PaytmSDK? = null

    /**
     * Ten-second guard started by onTransactionResponse and cancelled once the response carries
     * txnInfo; if it runs out it shows "Transaction failed".
     */
    private var timeoutTimer: CountDownTimer? = null
    /**
     * Value after "c=" in the deep link; createUpiOrder and confirmPayment send it, while
     * createUpiPayment reads the "campaign" preference instead.
     */
    var campaign: String = ""
    /**
     * Integer after "close=" in the deep link, saved as "deeb_link_via" whenever this screen hands
     * over to MainProductView.
     */
    private var deebLinkVia = 0
    /**
     * CALLBACK_URL of the SDK order; openPaymentWebview posts the transaction result to it.
     */
    var callbackUrl = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_web_details_pdf)
        webView = findViewById(R.id.web)

        viewBookText = findViewById(R.id.txt_viewbook)
        viewBook1Text = findViewById(R.id.txt_viewbook1)
        buyBook1Text = findViewById(R.id.txt_buybook1)
        buyBookText = findViewById(R.id.txt_buybook)
        detailBookText = findViewById(R.id.txt_detailbook)
        progressLayout = findViewById(R.id.progress_lay)
        progressText = findViewById(R.id.progress_text)
        lineLayout = findViewById(R.id.line)
        secondLineLayout = findViewById(R.id.line1)
        // Only the loading layout shows until loadProductDetails answers, and the two button rows
        // stay hidden until then.
        progressLayout.visibility = View.VISIBLE
        lineLayout.visibility = View.INVISIBLE
        secondLineLayout.visibility = View.INVISIBLE

        productApi = PaymentApi.getApiService()

        val bundle = intent.extras
        // A missing or empty "url" extra skips parsing and falls to the else branch, which returns
        // to MainProductView.
        if (bundle != null && bundle.getString("url") != null && bundle.getString("url") != "") {
            var urllocation = bundle.getString("url")
            try {
                // Drops the first six characters of the extra, then percent-decodes the rest as
                // UTF-8; if that encoding were unsupported, the undecoded extra would be kept.
                urllocation = URLDecoder.decode(urllocation!!.substring(6), "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            // The deep link carries the book id either as "&id=" or as the last "-" part of the path
            if (urllocation!!.contains("&id=")) {
                // Example: "...&id=42&c=abc" split on "id=" gives "42&c=abc" at index 1, and
                // splitting that on "&" leaves "42".
                val product_id = urllocation.split("id=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                println("url result : " + product_id[1])
                val productIdUrl = product_id[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                loadProductDetails(productIdUrl[0])
                // Example: "...&id=42&c=abc&x=1" gives campaign "abc", because everything from the
                // next "&" on is dropped.
                if (urllocation.contains("&c=")) {
                    val campaign_id = urllocation.split("c=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    campaign = campaign_id[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                }
            } else if (urllocation.contains("&c=")) {

                // Path form, e.g. ".../pdf_store/some-title-42?&c=abc": the part before "&c=" is
                // split on "/", giving "some-title-42?"; removing "?" and taking the last "-" part
                // gives id "42".
                val product_id = urllocation.split("&c=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                println("url result : " + product_id[1])
                val productIdUrl = product_id[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val productIdNew = productIdUrl[productIdUrl.size - 1].replace("?", "")

                val productIdResult = productIdNew.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                loadProductDetails(productIdResult[productIdResult.size - 1])

                // In this branch the campaign is read with the same "c=" then "&" split as in the
                // "&id=" branch.
                val campaign_id = urllocation.split("c=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                campaign = campaign_id[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]

            } else {

                // Neither "&id=" nor "&c=" is present; any "&close=" suffix is cut off before
                // looking for a book path.
                val product_id = urllocation.split("&close=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val previousActivity = product_id[0].split("pdf_store/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                // The same last "-" part rule applies only when "pdf_store/" appears before
                // "&close="; otherwise the link names no book and the screen hands over to the
                // main view.
                if (previousActivity.size > 1) {
                    val previousActivityNew = product_id[0].split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val productIdNew = previousActivityNew[previousActivityNew.size - 1].replace("?", "")
                    val productIdResult = productIdNew.split("-".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                    loadProductDetails(productIdResult[productIdResult.size - 1])
                } else {
                    val close = urllocation.split("close=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                    if (close.size > 1) {
                        // toInt() throws NumberFormatException if the value after "close=" is not
                        // a plain integer.
                        deebLinkVia = close[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
                    }

                    // deebLinkVia is stored before leaving so MainProductView can be opened with
                    // it saved; finish() does not stop this method, so parsing and listener setup
                    // below still run.
                    val prefsHelper = PrefsHelper()
                    prefsHelper.putInt(this, "deeb_link_via", deebLinkVia)

                    val intent = Intent(this, MainProductView::class.java)
                    startActivity(intent)
                    finish()
                }

            }

            // Re-reads "close=" for every branch so deebLinkVia is set for onBackPressed, even for
            // links that named a book.
            val close_id = urllocation.split("close=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            if (close_id.size > 1) {
                deebLinkVia = close_id[1].split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0].toInt()
            }
        } else {
            // Without a usable link there is nothing to show, so the screen saves deeb_link_via
            // and hands over to the main view.
            val prefsHelper = PrefsHelper()
            prefsHelper.putInt(this, "deeb_link_via", deebLinkVia)

            val intent = Intent(this, MainProductView::class.java)
            startActivity(intent)
            finish()
        }

        // Opens the first sample. Example: samplePdfUrl "samples/a.pdf" downloads from the admin
        // base URL plus that path and stores "a.pdf" under "sample_pdf".
        viewBookText.setOnClickListener {
            if (!QuadeVikUtils.isNetworkAvailable(this@WebDetailsSingle)) {
                QuadeVikUtils.showToast(
                    this@WebDetailsSingle,
                    resources.getString(R.string.no_network_pdf)
                )
                return@setOnClickListener
            }
            // An empty sample path does nothing; loadProductDetails makes the button visible only
            // for paid books that have not been bought.
            if (samplePdfUrl != null && samplePdfUrl != "") {
                val source = samplePdfUrl
                val filevalue = source!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val filename = filevalue[filevalue.size - 1]
                val fileUrl = "https://www.store.example/pdf_store/admin/$samplePdfUrl"
                val subFile = "sample_pdf"
                downloadAndOpenPdf(fileUrl, filename, subFile, sampleFileSize)
            }
        }

        // Same as the first sample button, with the second sample path, its size and the
        // "sample_pdf1" subfolder.
        viewBook1Text.setOnClickListener {
            if (!QuadeVikUtils.isNetworkAvailable(this@WebDetailsSingle)) {
                QuadeVikUtils.showToast(
                    this@WebDetailsSingle,
                    resources.getString(R.string.no_network_pdf)
                )
                return@setOnClickListener
            }
            if (samplePdfUrl1 != null && samplePdfUrl1 != "") {
                val source = samplePdfUrl1
                val filevalue = source!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val filename = filevalue[filevalue.size - 1]
                val fileUrl = "https://www.store.example/pdf_store/admin/$samplePdfUrl1"
                val subFile = "sample_pdf1"
                downloadAndOpenPdf(fileUrl, filename, subFile, sampleFileSize1)
            }
        }

        // The action follows the label set by loadProductDetails, onResume or onPurchaseSaved, so
        // the label text acts as the button's state.
        buyBookText.setOnClickListener {
            if (!QuadeVikUtils.isNetworkAvailable(this@WebDetailsSingle)) {
                QuadeVikUtils.showToast(
                    this@WebDetailsSingle,
                    resources.getString(R.string.no_network_pdf)
                )
                return@setOnClickListener
            }
            // "View PDF" and "View PDF1" both open pdfFileName. Example: "files/book.pdf" gives
            // local name "book.pdf" under "download_pdf".
            if (buyBookText.text.toString() == "View PDF") {
                val fileUrl = "https://www.store.example/pdf_store/admin/$pdfFileName"
                val filevalue = pdfFileName.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val filename = filevalue[1]
                val subFile = "download_pdf"
                downloadAndOpenPdf(fileUrl, filename, subFile, fileSize)
            } else if (buyBookText.text.toString() == "View PDF1") {
                val fileUrl = "https://www.store.example/pdf_store/admin/$pdfFileName"
                val filevalue = pdfFileName.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val filename = filevalue[1]
                val subFile = "download_pdf"
                downloadAndOpenPdf(fileUrl, filename, subFile, fileSize)
            } else if (sharedPreference!!.getString(
                    this@WebDetailsSingle,
                    "status"
                ) == ""
            ) {
                sharedPreference!!.putString(
                    this@WebDetailsSingle,
                    "PDR_STORE_BUY_url",
                    "https://store.example/pdf_store/paytm/pgRedirect_app.php"
                )
                sharedPreference!!.putString(
                    this@WebDetailsSingle,
                    "PDR_STORE_BUY_product_id",
                    productId
                )
                sharedPreference!!.putString(this@WebDetailsSingle, "PDR_STORE_BUY", "yes")
                sharedPreference!!.putString(this@WebDetailsSingle, "view_pdf", "yes")
                sharedPreference!!.putString(this@WebDetailsSingle, "PDR_STORE_BUY_amount", "" + price)
                sharedPreference!!.putString(this@WebDetailsSingle, "PDR_STORE_BUY_dis_amount", "" + discountAmount)
                sharedPreference!!.putString(this@WebDetailsSingle, "PDR_STORE_BUY_title", "" + bookTitle)
                sharedPreference!!.putString(this@WebDetailsSingle, "account_click", "no")
                val i = Intent(this@WebDetailsSingle, MainActivity::class.java)
                startActivity(i)

            } else {
                // With a non-empty "status", the server decides which payment flow to start.
                checkPaymentType(this@WebDetailsSingle)
            }
        }

        // The second buy button opens the second file only when labeled "View PDF2"; under any
        // other label it takes the same store-or-pay path as the first button.
        buyBook1Text.setOnClickListener {
            if (!QuadeVikUtils.isNetworkAvailable(this@WebDetailsSingle)) {
                QuadeVikUtils.showToast(
                    this@WebDetailsSingle,
                    resources.getString(R.string.no_network_pdf)
                )
                return@setOnClickListener
            }
            // pdfFileName1 uses the same rule: its second "/" part is the local name, stored under
            // "download_pdf1".
            if (buyBook1Text.text.toString() == "View PDF2") {
                val fileUrl = "https://www.store.example/pdf_store/admin/$pdfFileName1"
                val filevalue = pdfFileName1!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                val filename = filevalue[1]
                val subFile = "download_pdf1"
                downloadAndOpenPdf(fileUrl, filename, subFile, fileSize1)
            } else if (sharedPreference!!.getString(
                    this@WebDetailsSingle,
                    "status"
                ) == ""
            ) {
                sharedPreference!!.putString(
                    this@WebDetailsSingle,
                    "PDR_STORE_BUY_url",
                    "https://store.example/pdf_store/paytm/pgRedirect_app.php"
                )
                sharedPreference!!.putString(
                    this@WebDetailsSingle,
                    "PDR_STORE_BUY_product_id",
                    productId
                )
                sharedPreference!!.putString(this@WebDetailsSingle, "PDR_STORE_BUY", "yes")
                sharedPreference!!.putString(this@WebDetailsSingle, "view_pdf", "yes")
                sharedPreference!!.putString(this@WebDetailsSingle, "PDR_STORE_BUY_amount", "" + price)
                sharedPreference!!.putString(this@WebDetailsSingle, "PDR_STORE_BUY_dis_amount", "" + discountAmount)
                sharedPreference!!.putString(this@WebDetailsSingle, "PDR_STORE_BUY_title", "" + bookTitle)
                sharedPreference!!.putString(this@WebDetailsSingle, "account_click", "no")
                val i = Intent(this@WebDetailsSingle, MainActivity::class.java)
                startActivity(i)

            } else {
                checkPaymentType(this@WebDetailsSingle)
            }
        }

        // Created here but started only in onTransactionResponse; onTick is empty because only the
        // end of the ten seconds matters.
        timeoutTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            override fun onFinish() {
                try {
                    // QuadeVikUtils.progressDialog is a shared dialog shown by several payment
                    // steps, so each step checks or dismisses that one instance.
                    if (QuadeVikUtils.progressDialog.isShowing) QuadeVikUtils.progressDialog
                        .dismiss()
                    QuadeVikUtils.showToast(this@WebDetailsSingle, "Transaction failed")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

    }

    /**
     * Posts action "product_list" with the id and v_code "1", then fills every book field from the
     * first returned map. It renders the description and sets the buttons: owned or free books
     * show view buttons, and paid books show "Buy PDF" plus one or two sample buttons.
     */
    private fun loadProductDetails(bookIds: String) {

        val input = HashMap<String, String>()
        input["action"] = "product_list"
        input["book_ids"] = bookIds + ""
        input["v_code"] = "1"

        // Clearing first keeps a repeated call from adding to an older result, since only index 0
        // is read.
        productList.clear()
        productApi!!
                .getProductList(input)
                .enqueue(object : Callback<ArrayList<Any?>> {
                    override fun onFailure(call: Call<ArrayList<Any?>>, t: Throwable) {
                        // A failed request replaces the spinner with a retry message; nothing
                        // retries on its own.
                        progressText!!.text = "Please Try Again"
                        progressText!!.visibility = View.VISIBLE
                        progressLayout.visibility = View.GONE
                        println("error===" + t.message)
                    }

                    override fun onResponse(call: Call<ArrayList<Any?>>, response: Response<ArrayList<Any?>>) {
                        // A null body (for example, an HTTP error) changes nothing, so the loading
                        // layout stays and the button rows stay hidden.
                        if (response.body() != null) {
                            productList.addAll(response.body()!!)
                            progressLayout.visibility = View.GONE
                            println("response  " + response.body())
                            // An empty list shows a message: "No Internet Connection" if the
                            // device is offline at that moment, else "No PDF Found".
                            if (productList.size == 0) {
                                if (!QuadeVikUtils.isNetworkAvailable(this@WebDetailsSingle)) {
                                    progressText!!.text = "No Internet Connection"
                                    progressText!!.visibility = View.VISIBLE
                                } else {
                                    progressText!!.text = "No PDF Found"
                                    progressText!!.visibility = View.VISIBLE
                                }
                            } else {
                                // Only the first product is used, read as a map keyed by the
                                // server's field names.
                                val data = productList[0] as Map<*, *>?

                                description = data!!["description"].toString()
                                samplePdfUrl = data["spdf_filename"].toString()
                                samplePdfUrl1 = data["spdf_filename1"].toString()
                                productId = data["id"].toString()
                                bookTitle = data["title"].toString()
                                pdfFileName = data["filename"].toString()
                                pdfFileName1 = data["filename1"].toString()
                                fileSize = data["filename_size"].toString()
                                sampleFileSize = data["spdf_filename_size"].toString()
                                fileSize1 = data["filename1_size"].toString()
                                sampleFileSize1 = data["spdf_filename1_size"].toString()

                                price = data["amount"].toString()
                                discountAmount = data["discount_amount"].toString()

                                // Example: id 42 gives "action=payment&productid=42"; if UTF-8
                                // were unsupported, the earlier value would remain.
                                try {
                                    paymentPostData = "action=" + URLEncoder.encode("payment", "UTF-8") +
                                            "&productid=" + URLEncoder.encode(data["id"].toString(), "UTF-8")
                                } catch (e: UnsupportedEncodingException) {
                                    e.printStackTrace()
                                }

                                detailBookText.text = bookTitle
                                // Returning true consumes the long press, so the WebView shows no
                                // selection or context menu on the description.
                                webView!!.setOnLongClickListener { true }
                                webView!!.settings.javaScriptEnabled = true

                                // Page shell with an asset font and a color-scheme meta tag; the
                                // description and closing tags are appended below.
                                val base           = "<!DOCTYPE html> <html><head><style>  table { <font face='bamini' > }</style><style> @font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } </style><meta name='color-scheme' content='dark light'> </head> <body><br>"
                                val mimeType       = "text/html"
                                val encoding       = "utf-8"

                                val html = base + description + "</body></html>"
                                if (description != null)
                                    webView!!.loadDataWithBaseURL("", html, mimeType, encoding, null)
                                else
                                    webView!!.loadDataWithBaseURL("", html, mimeType, encoding, null)


                                // In night mode, API 29+ first tries algorithmic darkening and
                                // falls back to force-dark if that throws; older versions use
                                // force-dark. Day mode mirrors this with the settings off.
                                if (QuadeVikUtils.isNightMode(this@WebDetailsSingle)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        try {
                                            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView!!.settings, true)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            WebSettingsCompat.setForceDark(webView!!.settings, WebSettingsCompat.FORCE_DARK_ON)
                                        }
                                    } else {
                                        WebSettingsCompat.setForceDark(webView!!.settings, WebSettingsCompat.FORCE_DARK_ON)
                                    }
                                } else {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                        try {
                                            WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView!!.settings, false)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                            WebSettingsCompat.setForceDark(webView!!.settings, WebSettingsCompat.FORCE_DARK_OFF)
                                        }
                                    } else {
                                        WebSettingsCompat.setForceDark(webView!!.settings, WebSettingsCompat.FORCE_DARK_OFF)
                                    }
                                }

                                webView!!.webViewClient = DescriptionWebViewClient(this@WebDetailsSingle)

                                // Ownership check. Example: "purchased_book" = "12,42" splits into
                                // ["12","42"], so product 42 counts as owned and gets view
                                // buttons.
                                if (productId != "") {
                                    sharedPreference!!.putString(this@WebDetailsSingle, "PDR_STORE_BUY", "")
                                    val result: String = sharedPreference!!.getString(this@WebDetailsSingle, "purchased_book")

                                    val purchasedBooks = result.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                                    val marray = ArrayList(Arrays.asList(*purchasedBooks))
                                    // Owned: one file gives "View PDF", two files give "View PDF1"
                                    // and "View PDF2", and both sample buttons are hidden.
                                    // onResume and onPurchaseSaved repeat this rule.
                                    if (marray.indexOf(productId) > -1) {
                                        if (pdfFileName1 == null) {
                                            buyBookText.text = "View PDF"
                                            viewBookText.visibility = View.GONE
                                            viewBook1Text.visibility = View.GONE
                                        } else if (pdfFileName1 == "") {
                                            buyBookText.text = "View PDF"
                                            viewBookText.visibility = View.GONE
                                            viewBook1Text.visibility = View.GONE
                                        } else {
                                            buyBookText.text = "View PDF1"
                                            buyBook1Text.text = "View PDF2"
                                            buyBook1Text.visibility = View.VISIBLE
                                            viewBookText.visibility = View.GONE
                                            viewBook1Text.visibility = View.GONE
                                        }
                                    } else {
                                        // Not owned but priced "0" is treated like owned; any
                                        // other price shows "Buy PDF" with the sample buttons.
                                        if (price == "0") {
                                            if (pdfFileName1 == null) {
                                                buyBookText.text = "View PDF"
                                                viewBookText.visibility = View.GONE
                                                viewBook1Text.visibility = View.GONE
                                            } else if (pdfFileName1 == "") {
                                                buyBookText.text = "View PDF"
                                                viewBookText.visibility = View.GONE
                                                viewBook1Text.visibility = View.GONE
                                            } else {
                                                buyBookText.text = "View PDF1"
                                                buyBook1Text.text = "View PDF2"
                                                buyBook1Text.visibility = View.VISIBLE
                                                viewBookText.visibility = View.GONE
                                                viewBook1Text.visibility = View.GONE
                                            }
                                        } else {
                                            // Paid and not owned: one sample button for a one-file
                                            // book, two labeled samples when a second file exists.
                                            buyBookText.text = "Buy PDF"
                                            if (pdfFileName1 == null) {
                                                viewBookText.visibility = View.VISIBLE
                                                viewBook1Text.visibility = View.GONE
                                            } else if (pdfFileName1 == "") {
                                                viewBookText.visibility = View.VISIBLE
                                                viewBook1Text.visibility = View.GONE
                                            } else {
                                                viewBookText.visibility = View.VISIBLE
                                                viewBook1Text.visibility = View.VISIBLE
                                                viewBookText.text = "View Sample1"
                                                viewBook1Text.text = "View Sample2"
                                            }
                                        }
                                    }
                                } else {
                                    // No product id: ownership cannot be checked, so only the free
                                    // or paid split applies.
                                    if (price == "0") {
                                        if (pdfFileName1 == null) {
                                            buyBookText.text = "View PDF"
                                            viewBookText.visibility = View.GONE
                                            viewBook1Text.visibility = View.GONE
                                        } else if (pdfFileName1 == "") {
                                            buyBookText.text = "View PDF"
                                            viewBookText.visibility = View.GONE
                                            viewBook1Text.visibility = View.GONE
                                        } else {
                                            buyBookText.text = "View PDF1"
                                            buyBook1Text.text = "View PDF2"
                                            buyBook1Text.visibility = View.VISIBLE
                                            viewBookText.visibility = View.GONE
                                            viewBook1Text.visibility = View.GONE
                                        }
                                    } else {
                                        buyBookText.text = "Buy PDF"
                                        if (pdfFileName1 == null) {
                                            viewBookText.visibility = View.VISIBLE
                                            viewBook1Text.visibility = View.GONE
                                        } else if (pdfFileName1 == "") {
                                            viewBookText.visibility = View.VISIBLE
                                            viewBook1Text.visibility = View.GONE
                                        } else {
                                            viewBookText.visibility = View.VISIBLE
                                            viewBook1Text.visibility = View.VISIBLE
                                            viewBookText.text = "View Sample1"
                                            viewBook1Text.text = "View Sample2"
                                        }
                                    }
                                }
                            }
                            // The button rows become visible after any non-null body, including
                            // the empty-list case.
                            lineLayout.visibility = View.VISIBLE
                            secondLineLayout.visibility = View.VISIBLE
                        }
                    }
                })

    }

    /**
     * Asks the server which payment flow to use and shows the shared progress dialog meanwhile. It
     * expects at least one element whose status is "success": type "new" goes to the SDK order
     * flow, and any other type opens the custom payment dialog.
     */
    fun checkPaymentType(context: Context) {
        QuadeVikUtils.showProgressDialog(context, "Loading...", false).show()
        val hashMap = HashMap<String, String>()
        hashMap["action"] = "get_payment_type"
        println("==== map input : $hashMap")
        PaymentApi.getApiService().getPaymentType(hashMap).enqueue(object : Callback<List<PaymentTypeResponse>> {
            override fun onResponse(call: Call<List<PaymentTypeResponse>>, response: Response<List<PaymentTypeResponse>>) {
                println("==== map output : " + Gson().toJson(response.body()))
                if (response.body() != null) {
                    if (response.body()!![0].status == "success") {
                        if (response.body()!![0].type == "new") {
                            createUpiPayment(context)
                            // Returns before the dismiss below because createUpiPayment's callback
                            // dismisses the same shared dialog once its order request ends.
                            return
                        } else {
                            showPaymentDialog()
                        }
                    }
                }
                // Reached for the old dialog flow, a non-success status or a null body; in each
                // case the spinner closes.
                QuadeVikUtils.progressDialog.dismiss()
            }

            override fun onFailure(call: Call<List<PaymentTypeResponse>>, t: Throwable) {
                QuadeVikUtils.progressDialog.dismiss()
                call.cancel()
                println("==== map error : " + t.message)
            }
        })
    }

    /**
     * Creates an SDK order with the product id, the URL-encoded stored phone number and the stored
     * campaign. A non-empty token saves the order values, builds a PaytmSDK on the production
     * server and lists the payment options; a missing or empty token only closes the spinner.
     */
    fun createUpiPayment(context: Context) {
        val input = HashMap<String, String>()
        input["action"] = "payment"
        input["payment_type"] = "upi_payment"
        input["productid"] = "" + productId
        input["phonenumber"] = "" + URLEncoder.encode("" + sharedPreference!!.getString(this, "mobile_no"), "UTF-8")
        input["campaign"] = "" + sharedPreference!!.getString(this, "campaign")
        println("==== map input : $input")
        PaymentApi.getApiService().createPaymentOrder(input).enqueue(object : Callback<List<PaymentOrder>> {
            override fun onResponse(call: Call<List<PaymentOrder>>, response: Response<List<PaymentOrder>>) {
                println("==== map output : " + response.code())
                // Null-safe chain: a null body, an empty list or a null token all give "", so
                // nothing is built.
                val token: CharSequence = response.body()?.getOrNull(0)?.token ?: ""
                if (token.length > 0) {
                    // The callback URL is required here: !! throws if the order came back with a
                    // token but no CALLBACK_URL.
                    callbackUrl = response.body()!![0].CALLBACK_URL!!
                    paymentParams["upi_mid"] = response.body()!![0].mid.toString()
                    paymentParams["upi_order_id"] = response.body()!![0].ORDER_ID.toString()
                    paymentParams["upi_token"] = response.body()!![0].token.toString()
                    paymentParams["upi_amount"] = response.body()!![0].TXN_AMOUNT.toString()
                    println("upi_status : " + paymentParams.keys)
                    val builder = PaytmSDK.Builder(
                        this@WebDetailsSingle,
                        paymentParams["upi_mid"].toString(),
                        paymentParams["upi_order_id"].toString(),
                        paymentParams["upi_token"].toString(),
                        paymentParams["upi_amount"].toString().toDouble(),
                        this@WebDetailsSingle
                    )
                    // The server is set before build() so the SDK is created for production.
                    BasePaytmSDK.setServer(Server.PRODUCTION)
                    paytmSdk = builder.build()
                    showUpiAppsDialog(this@WebDetailsSingle, paymentParams["upi_amount"].toString())
                }
                QuadeVikUtils.progressDialog.dismiss()
            }

            override fun onFailure(call: Call<List<PaymentOrder>>, t: Throwable) {
                QuadeVikUtils.progressDialog.dismiss()
                call.cancel()
                println("==== map error : " + t.message)
            }
        })
    }

    /**
     * Starts the web payment by sending the redirect URL, the form body and the product id to
     * Payment_Webview.
     */
    fun openPaymentRedirect(postdetails: String, product_id: String) {
        val intent_payment = Intent(this@WebDetailsSingle, Payment_Webview::class.java)
        intent_payment.putExtra("url", "https://store.example/pdf_store/paytm/pgRedirect_app.php")
        intent_payment.putExtra("post", "" + postdetails)
        intent_payment.putExtra("product_id", "" + product_id)
        startActivity(intent_payment)
    }

    /**
     * Builds the custom payment dialog. The one-element arrays act as shared mutable cells
     * captured by the row listeners: the select helpers keep the current and previous row and
     * check image in them, and confirmPayment reads the chosen row's tag from selectPayView.
     */
    private fun showPaymentDialog() {
        paymentDialog = Dialog(this@WebDetailsSingle, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        paymentDialog.setContentView(R.layout.payment_dialog)

        val selectPayView = arrayOf<View?>(null)
        val lastSelectedPayView = arrayOf<View?>(null)

        val selectedImg = arrayOf<ImageView?>(null)
        val lastSelectedImg = arrayOf<ImageView?>(null)

        val closeImgPDialog = paymentDialog.findViewById<View>(R.id.img_close) as ImageView
        val gpayPayRelLay = paymentDialog.findViewById<LinearLayout>(R.id.g_pay)
        val phonePayRelLay = paymentDialog.findViewById<LinearLayout>(R.id.p_pay)
        val otherPayRelLay = paymentDialog.findViewById<LinearLayout>(R.id.other_pay)
        val netPayRelLay = paymentDialog.findViewById<LinearLayout>(R.id.net_pay)
        val cardPayRelLay = paymentDialog.findViewById<LinearLayout>(R.id.card_pay)

        val gpaySelectImg = paymentDialog.findViewById<ImageView>(R.id.select_gpay_img)
        val phonpePaySelectImg = paymentDialog.findViewById<ImageView>(R.id.select_ppay_img)
        val othPaySelectImg = paymentDialog.findViewById<ImageView>(R.id.select_othpay_img)
        val netphonePaySelectImg = paymentDialog.findViewById<ImageView>(R.id.select_netpay_img)
        val cardPaySelectImg = paymentDialog.findViewById<ImageView>(R.id.select_cardpay_img)

        val priceTxtView = paymentDialog.findViewById<TextView>(R.id.intimate_text)
        val payConfirmTxtView = paymentDialog.findViewById<TextView>(R.id.btn_ok)

        // The dialog shows discountAmount, not price, as the amount to pay.
        priceTxtView.text = "\u20B9 $discountAmount"
        payConfirmTxtView.text = "PAY \u20B9 $discountAmount"

        AnimationUtils.loadAnimation(this@WebDetailsSingle, R.anim.zoom_out)

        // Rows for these two app packages are hidden when the app is not installed; the other
        // payment rows always show.
        if (QuadeVikUtils.isPackageInstalled("com.google.android.apps.nbu.paisa.user", this@WebDetailsSingle).not()) {
            gpayPayRelLay.visibility = View.GONE
        }
        if (QuadeVikUtils.isPackageInstalled("com.phonepe.app", this@WebDetailsSingle).not()) {
            phonePayRelLay.visibility = View.GONE
        }

        gpayPayRelLay.setOnClickListener { view ->
            selectGPay(selectPayView, lastSelectedPayView, this@WebDetailsSingle, selectedImg, gpaySelectImg, lastSelectedImg, payConfirmTxtView, view)
        }

        phonePayRelLay.setOnClickListener { view ->
            selectPhonePe(selectPayView, lastSelectedPayView, this@WebDetailsSingle, selectedImg, phonpePaySelectImg, lastSelectedImg, payConfirmTxtView, view)
        }

        otherPayRelLay.setOnClickListener { view ->
            selectOtherPay(selectPayView, lastSelectedPayView, this@WebDetailsSingle, selectedImg, othPaySelectImg, lastSelectedImg, payConfirmTxtView, view)
        }

        netPayRelLay.setOnClickListener { view ->
            selectNetPay(selectPayView, lastSelectedPayView, this@WebDetailsSingle, selectedImg, netphonePaySelectImg, lastSelectedImg, payConfirmTxtView, view)
        }

        cardPayRelLay.setOnClickListener { view ->
            selectCardPay(selectPayView, lastSelectedPayView, this@WebDetailsSingle, selectedImg, cardPaySelectImg, lastSelectedImg, payConfirmTxtView, view)
        }

        closeImgPDialog.setOnClickListener { view -> dismissPaymentDialog(this@WebDetailsSingle, view) }

        // Confirm uses whichever row was tapped last, or asks for a choice when none was.
        payConfirmTxtView.setOnClickListener { view -> confirmPayment(selectPayView, this@WebDetailsSingle, view) }

        paymentDialog.show()
    }

    /**
     * Starts a UPI payment through another app. The URI carries payee, name, "tr" = orderId, "tn"
     * = referrer path + title, "am" = discountAmount and "cu" = INR. Example: orderId "ORD1" and
     * discount "49" give tr=ORD1 and am=49. The result returns to onActivityResult with request
     * code 1000.
     */
    fun payWithUpiApp(pay_pac: String) {
        println("pac name : $pay_pac")
        val uri = Uri.Builder()
                .scheme("upi")
                .authority("pay")
                .appendQueryParameter("pa", "merchant@examplebank")
                .appendQueryParameter("pn", "Book Store")
                .appendQueryParameter("tr", "" + orderId)
                .appendQueryParameter("tn", QuadeVikUtils.getUpiReferrerPath(this@WebDetailsSingle) + bookTitle)
                .appendQueryParameter("am", "" + discountAmount)
                .appendQueryParameter("cu", "INR")
                .build()


        val upiPayIntent = Intent(Intent.ACTION_VIEW)
        upiPayIntent.data = uri

        // "other_upi" lets the user pick any app that handles the URI; any other value is used as
        // the package of the target app.
        if (pay_pac == "other_upi") {
            val chooser = Intent.createChooser(upiPayIntent, "Pay with")
            // resolveActivity returns null when no installed app handles the URI, and then only a
            // toast is shown.
            if (null != chooser.resolveActivity(packageManager)) {
                this@WebDetailsSingle.startActivityForResult(chooser, 1000)

                // Only the chooser path closes the payment dialog here; with a named package it
                // stays open until onPurchaseSaved.
                if (paymentDialog != null) {
                    if (paymentDialog.isShowing) {
                        paymentDialog.dismiss()
                    }
                }
            } else {
                Toast.makeText(this@WebDetailsSingle, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show()
            }
        } else {
            try {
                // setPackage limits the intent to one app; if that app is missing,
                // startActivityForResult throws ActivityNotFoundException, which gives the toast.
                upiPayIntent.setPackage(pay_pac)
                startActivityForResult(upiPayIntent, 1000)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this@WebDetailsSingle, "Something went wrong... Please try again...", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows a modal spinner and hands the URL, name, subfolder, size, path cell and handler to
     * PdfDownloadThread. When the handler gets a message it opens the path in the cell with a PDF
     * viewer, or only closes the spinner if the path is still empty.
     */
    fun downloadAndOpenPdf(fileUrl: String, fileName: String, subfolder: String, expectedSize: String?) {

        val progressDialog = ProgressDialog(this)
        progressDialog.setMessage(resources.getString(R.string.loading_page_pdf))
        progressDialog.setCancelable(false)
        progressDialog.setCanceledOnTouchOutside(false)
        progressDialog.show()

        // Filled with the local file path by the download thread
        val downloadedPath = arrayOf("")
        // Bound to the calling thread's Looper, which must exist; the callers are click listeners,
        // so this is the main thread.
        val handler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                this@WebDetailsSingle.runOnUiThread { openDownloadedPdf(downloadedPath, this@WebDetailsSingle, progressDialog) }
            }

            private fun openDownloadedPdf(
                file: Array<String>,
                activity: WebDetailsSingle,
                dialog: ProgressDialog
            ) {
                println("onPostExecute")
                if (file[0] != "") {
                    // FileProvider needs an authority that matches a provider registered by the
                    // app; the package name is used as that authority here.
                    val mFileUri = FileProvider.getUriForFile(activity, activity.packageName + "", File(file[0]))
                    val viewIntent = Intent(Intent.ACTION_VIEW)
                    viewIntent.setDataAndType(mFileUri, "application/pdf")
                    // The read grant lets the viewer app open the content URI without storage
                    // permission of its own.
                    viewIntent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION

                    try {
                        activity.startActivity(viewIntent)
                    } catch (e: Exception) {
                        // No app on the device can view a PDF; the spinner still closes below.
                        Toast.makeText(activity, "" + activity.resources.getString(R.string.no_activity_pdf), Toast.LENGTH_SHORT).show()
                    }
                }
                dialog.dismiss()
            }
        }

        PdfDownloadThread(
            fileName,
            this@WebDetailsSingle,
            subfolder,
            downloadedPath,
            fileUrl,
            expectedSize,
            handler
        ).start()

    }

    /**
     * Lists the installed UPI apps plus card and net-banking entries, moves GPay and PhonePe to
     * the top, and shows them in a single-choice dialog. Pay then starts either an SDK UPI-intent
     * transaction for an app or the SDK web flow for the entries without resolveInfo.
     */
    fun showUpiAppsDialog(context: Activity, amount: String) {

        try {
            Uri.Builder()
                    .scheme("upi")
                    .authority("pay")
            // getUpiAppsInstalled fills the list; the card and net-banking entries added next
            // always follow the apps.
            upiAppsList = BasePaytmSDK.getPaymentsHelper().getUpiAppsInstalled(this@WebDetailsSingle)
            if (upiAppsList != null) {
                println("upiAppsInstalled.size  : " + upiAppsList!!.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // These entries have a null resolveInfo, which sends them to startUpiPaymentSdk; "Debit
        // Card" also marks where PaymentAdapter starts the second section.
        upiAppsList?.add(UpiOptionsModel(null, "Debit Card", ContextCompat.getDrawable(this@WebDetailsSingle, R.drawable.brinoria_pdf_image_credit_card)))
        upiAppsList?.add(UpiOptionsModel(null, "Credit Card", ContextCompat.getDrawable(this@WebDetailsSingle, R.drawable.brinoria_pdf_image_credit_card)))
        upiAppsList?.add(UpiOptionsModel(null, "Net Banking", ContextCompat.getDrawable(this@WebDetailsSingle, R.drawable.brinoria_pdf_image_cashless_payment)))

        var gpayObj: UpiOptionsModel? = null

        // Move GPay to the top and PhonePe right after it
        for (i in upiAppsList!!.indices) {

            println("upi app name " + upiAppsList!![i].appName)
            if (upiAppsList!![i].appName == "GPay") {
                gpayObj = UpiOptionsModel(upiAppsList!![i].resolveInfo, upiAppsList!![i].appName, upiAppsList!![i].drawable)
                upiAppsList?.removeAt(i)
                upiAppsList?.add(0, gpayObj)
            }

            if (upiAppsList!![i].appName == "PhonePe") {
                val phonepeObj = UpiOptionsModel(upiAppsList!![i].resolveInfo, upiAppsList!![i].appName, upiAppsList!![i].drawable)
                upiAppsList?.removeAt(i)
                // When GPay was already moved, PhonePe goes right after it at index 1; otherwise
                // it takes index 0.
                if (upiAppsList!!.contains(gpayObj)) {
                    upiAppsList?.add(1, phonepeObj)
                } else {
                    upiAppsList?.add(0, phonepeObj)
                }
            }
        }

        val payDialog = Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        payDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        payDialog.setContentView(R.layout.brinoria_pdf_layout_payment_choose_dialog)

        if (payDialog.window != null) {
            payDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val paymentBtn = payDialog.findViewById<CardView>(R.id.pay_crd)
        val paymentBtnText = payDialog.findViewById<TextView>(R.id.amount_txt)
        val paymentPriceText = payDialog.findViewById<TextView>(R.id.intimate_text)
        val paymentList = payDialog.findViewById<ListView>(R.id.payment_list)

        paymentBtnText.text = "PAY NOW \u20B9 $amount"
        paymentPriceText.text = "\u20B9 $amount"

        // One flag per option, parallel to upiAppsList; PaymentAdapter sets exactly one to true
        // when a row is tapped.
        val checkList = ArrayList<Boolean>()

        for (i in upiAppsList!!.indices) {
            checkList.add(i, false)
        }
        paymentList.adapter = PaymentAdapter(context, upiAppsList!!, checkList)

        paymentBtn.setOnClickListener { view ->
            if (!checkList.contains(true)) {
                QuadeVikUtils.showToast(context, "Select any one of the Payment method")
                return@setOnClickListener
            }
            if (!QuadeVikUtils.isNetworkAvailable(context)) {
                QuadeVikUtils.showToast(context, context.getString(R.string.no_network_pdf))
                return@setOnClickListener
            }

            for (i in checkList.indices) {
                if (checkList[i]) {
                    // An installed app has a resolveInfo, so the SDK opens that app's activity;
                    // the three added entries take the web flow instead.
                    if (upiAppsList!![i].resolveInfo != null) {
                        QuadeVikUtils.showProgressDialog(this@WebDetailsSingle, "Processing...", false).show()
                        val upiRequest = UpiIntentRequestModel(
                            "NONE",
                            upiAppsList!![i].appName,
                            upiAppsList!![i].resolveInfo.activityInfo
                        )
                        // Results of this transaction come back through the
                        // CardProcessTransactionListener overrides, because this activity was
                        // given to the builder.
                        paytmSdk?.startTransaction(this@WebDetailsSingle, upiRequest)
                    } else {
                        startUpiPaymentSdk()
                    }
                    try {
                        payDialog.dismiss()
                    } catch (e: Exception) {
                        QuadeVikUtils.showToast(context, "Please verify, if account added / registered in that app")
                        e.printStackTrace()
                    }

                }
            }
        }

        // Back can close the dialog, but a tap outside does not.
        payDialog.setCancelable(true)
        payDialog.setCanceledOnTouchOutside(false)
        payDialog.show()

    }

    /**
     * Requests a UPI order on a background thread and hands the raw reply to a main-thread
     * handler. The handler reads ORDER_ID and last_id from the first object of a JSON array and
     * then calls payWithUpiApp with the chosen package or "other_upi".
     */
    fun createUpiOrder(pay_pac: String) {
        // Shared between the worker thread and the handler; it starts as "", and that value fails
        // JSON parsing and gives the error toast.
        val result = arrayOf<String?>("")
        QuadeVikUtils.showProgressDialog(this, resources.getString(R.string.loading_page_pdf), false).show()

        val handler = object : Handler(Looper.myLooper()!!) {
            override fun handleMessage(msg: Message) {
                this@WebDetailsSingle.runOnUiThread { onOrderCreated(result, this@WebDetailsSingle, pay_pac) }
            }

            private fun onOrderCreated(
                result: Array<String?>,
                activity: WebDetailsSingle,
                payPac: String
            ) {
                println("onPostExecute")
                // A null reply skips parsing and only closes the spinner; a reply that is not a
                // JSON array with ORDER_ID and last_id throws JSONException and shows the toast.
                if (result[0] != null) {
                    try {
                        val json_data = JSONArray(result[0]).getJSONObject(0)
                        activity.orderId = json_data.getString("ORDER_ID")
                        activity.lastId = json_data.getString("last_id")
                        activity.payWithUpiApp(payPac)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        Toast.makeText(activity, "Something went wrong... Please try again...", Toast.LENGTH_SHORT).show()
                    }
                }
                try {
                    QuadeVikUtils.progressDialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        object : Thread() {
            override fun run() {
                try {
                    println("feedback_update_thread starts")
                    val sh = ApiClient()
                    val nameValuePairs = ArrayList<MutableMap<String, String>>()
                    val detail = HashMap<String, String>()
                    detail["action"] = "payment"
                    // This request sends the campaign from the deep link, not the stored
                    // "campaign" preference used by createUpiPayment.
                    detail["campaign"] = campaign
                    detail["productid"] = "" + productId
                    detail["phonenumber"] = "" + sharedPreference!!.getString(this@WebDetailsSingle, "mobile_no")
                    nameValuePairs.add(detail)
                    result[0] = sh.post("https://www.store.example/pdf_store/paytm/pgRedirect_gpay.php", nameValuePairs)
                    println("feedback_update_thread ends " + result[0])
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Sent after the catch as well, so the handler always runs and closes the spinner
                // even when the post threw.
                handler.sendEmptyMessage(0)
            }
        }.start()
    }

    /**
     * Handles the reply from the UPI app started with request code 1000. SUCCESS or FAILURE/FAILED
     * (case-insensitive) is reported to the server on a worker thread, then the UI updates; a null
     * intent or any other status does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (null != data) {
                // These extras come from the UPI app; a null status never equals either value, so
                // it falls through with no action.
                val paymentStatus = data.getStringExtra("Status")
                val transactionID = data.getStringExtra("txnId")
                val orderID = data.getStringExtra("txnRef")
                val paymentID = data.getStringExtra("responseCode")

                println("dddd onActivityResult paymentStatus--$paymentStatus")
                println("dddd onActivityResult transactionID--$transactionID")
                println("dddd onActivityResult orderID--$orderID")
                println("dddd onActivityResult paymentID--$paymentID")

                // On success, the report is posted first, and then onPurchaseSaved records the
                // purchase locally and switches the buttons.
                if (paymentStatus.equals("SUCCESS", true)) {
                    val delBook = arrayOf("")
                    QuadeVikUtils.showProgressDialog(this, resources.getString(R.string.loading_page_pdf), false).show()

                    val handler = object : Handler(Looper.myLooper()!!) {
                        override fun handleMessage(msg: Message) {
                            this@WebDetailsSingle.runOnUiThread { onPurchaseSaved(this@WebDetailsSingle) }
                        }

                        private fun onPurchaseSaved(
                            activity: WebDetailsSingle
                        ) {
                            println("onPostExecute")

                            try {
                                QuadeVikUtils.progressDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            if (activity.paymentDialog != null) {
                                if (activity.paymentDialog.isShowing) {
                                    activity.paymentDialog.dismiss()
                                }
                            }


                            // Appends to the comma list. Example: "" becomes "42", and "12"
                            // becomes "12,42". The local record is written whatever the server
                            // replied.
                            if (activity.sharedPreference!!.getString(activity, "purchased_book") == "") {
                                activity.sharedPreference!!.putString(activity, "purchased_book", activity.productId)
                            } else {
                                activity.sharedPreference!!.putString(activity, "purchased_book", "" + activity.sharedPreference!!.getString(activity, "purchased_book") + "," + activity.productId)
                            }

                            val result: String = activity.sharedPreference!!.getString(activity, "purchased_book")

                            val final = result.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

                            val r = ArrayList(Arrays.asList(*final))
                            // The id was just appended, so it is found, and the buttons switch to
                            // the owned layout used by loadProductDetails.
                            if (r.indexOf(activity.productId) > -1) {

                                if (activity.pdfFileName1 == null) {
                                    activity.buyBookText.text = "View PDF"
                                    activity.viewBookText.visibility = View.GONE
                                    activity.viewBook1Text.visibility = View.GONE
                                } else if (activity.pdfFileName1 == "") {
                                    activity.buyBookText.text = "View PDF"
                                    activity.viewBookText.visibility = View.GONE
                                    activity.viewBook1Text.visibility = View.GONE
                                } else {
                                    activity.buyBookText.text = "View PDF1"
                                    activity.buyBook1Text.text = "View PDF2"
                                    activity.buyBook1Text.visibility = View.VISIBLE
                                    activity.viewBookText.visibility = View.GONE
                                    activity.viewBook1Text.visibility = View.GONE
                                }

                            }
                        }
                    }

                    object : Thread() {
                        override fun run() {
                            try {
                                println("feedback_update_thread starts")
                                val sh = ApiClient()
                                val nameValuePairs = ArrayList<MutableMap<String, String>>()
                                val detail = HashMap<String, String>()
                                // The report combines the stored order data with the app's txnId
                                // and the fixed values UPI, INR and TXN_SUCCESS.
                                detail["ORDERID"] = "" + orderId
                                detail["productid"] = "" + productId
                                detail["last_id"] = "" + lastId
                                detail["TXNID"] = "" + transactionID
                                detail["TXNAMOUNT"] = "" + discountAmount
                                detail["PAYMENTMODE"] = "UPI"
                                detail["CURRENCY"] = "INR"
                                detail["STATUS"] = "TXN_SUCCESS"
                                detail["RESPMSG"] = "Txn Success"
                                nameValuePairs.add(detail)
                                val jsonStr = sh.post("https://www.store.example/pdf_store/paytm/response_gpay.php", nameValuePairs)
                                delBook[0] = jsonStr!!
                                println("feedback_update_thread ends")
                            } catch (e: Exception) {
                            }

                            // Runs after any exception in the post too, since the empty catch lets
                            // execution reach this line.
                            handler.sendEmptyMessage(0)
                        }
                    }.start()

                } else if (paymentStatus.equals("FAILURE", true) || paymentStatus.equals("FAILED", true)) {
                    // Failure path: same report with TXN_FAILURE, then a toast; the buttons and
                    // purchase list stay unchanged.
                    val delBook = arrayOf("")
                    QuadeVikUtils.showProgressDialog(this, resources.getString(R.string.loading_page_pdf), false).show()

                    val handler = object : Handler(Looper.myLooper()!!) {
                        override fun handleMessage(msg: Message) {
                            this@WebDetailsSingle.runOnUiThread { onPaymentFailed(this@WebDetailsSingle) }
                        }

                        private fun onPaymentFailed(
                            activity: WebDetailsSingle
                        ) {
                            println("onPostExecute")

                            try {
                                QuadeVikUtils.progressDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            Toast.makeText(activity, "Your transaction is failure... Please try again", Toast.LENGTH_SHORT).show()

                        }
                    }

                    object : Thread() {
                        override fun run() {
                            try {
                                println("feedback_update_thread starts")
                                val sh = ApiClient()
                                val nameValuePairs = ArrayList<MutableMap<String, String>>()
                                val detail = HashMap<String, String>()
                                detail["ORDERID"] = "" + orderId
                                detail["productid"] = "" + productId
                                detail["last_id"] = "" + lastId
                                detail["TXNID"] = "" + transactionID
                                detail["TXNAMOUNT"] = "" + discountAmount
                                detail["PAYMENTMODE"] = "UPI"
                                detail["CURRENCY"] = "INR"
                                detail["STATUS"] = "TXN_FAILURE"
                                detail["RESPMSG"] = "Txn Failure"
                                nameValuePairs.add(detail)
                                val jsonStr = sh.post("https://www.store.example/pdf_store/paytm/response_gpay.php", nameValuePairs)
                                delBook[0] = jsonStr!!
                                println("feedback_update_thread ends")
                            } catch (e: Exception) {
                            }

                            handler.sendEmptyMessage(0)
                        }
                    }.start()
                }
            }
        }
    }

    /**
     * Back never returns to the previous screen: it saves deeb_link_via, opens MainProductView and
     * finishes this one.
     */
    override fun onBackPressed() {
        val prefsHelper = PrefsHelper()
        prefsHelper.putInt(this, "deeb_link_via", deebLinkVia)
        val mainIntent = Intent(this@WebDetailsSingle, MainProductView::class.java)
        startActivity(mainIntent)
        finish()
    }

    /**
     * Recomputes the button labels on every resume with the same rules as loadProductDetails, so a
     * change to "purchased_book" made while paused shows on return. Before any product loads,
     * price "" is not "0", so the rows get paid-book labels while they are still hidden.
     */
    override fun onResume() {
        super.onResume()
        if (productId != "") {
            // Clears the "PDR_STORE_BUY" marker that the buy buttons set before opening
            // MainActivity.
            sharedPreference!!.putString(this, "PDR_STORE_BUY", "")

            val result: String = sharedPreference!!.getString(this, "purchased_book")

            val purchasedBooks = result.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

            val marray = ArrayList(Arrays.asList(*purchasedBooks))
            if (marray.indexOf(productId) > -1) {
                if (pdfFileName1 == null) {
                    buyBookText.text = "View PDF"
                    viewBookText.visibility = View.GONE
                    viewBook1Text.visibility = View.GONE
                } else if (pdfFileName1 == "") {
                    buyBookText.text = "View PDF"
                    viewBookText.visibility = View.GONE
                    viewBook1Text.visibility = View.GONE
                } else {
                    buyBookText.text = "View PDF1"
                    buyBook1Text.text = "View PDF2"
                    buyBook1Text.visibility = View.VISIBLE
                    viewBookText.visibility = View.GONE
                    viewBook1Text.visibility = View.GONE
                }
            } else {
                if (price == "0") {
                    if (pdfFileName1 == null) {
                        buyBookText.text = "View PDF"
                        viewBookText.visibility = View.GONE
                        viewBook1Text.visibility = View.GONE
                    } else if (pdfFileName1 == "") {
                        buyBookText.text = "View PDF"
                        viewBookText.visibility = View.GONE
                        viewBook1Text.visibility = View.GONE
                    } else {
                        buyBookText.text = "View PDF1"
                        buyBook1Text.text = "View PDF2"
                        buyBook1Text.visibility = View.VISIBLE
                        viewBookText.visibility = View.GONE
                        viewBook1Text.visibility = View.GONE
                    }
                } else {
                    buyBookText.text = "Buy PDF"
                    if (pdfFileName1 == null) {
                        viewBookText.visibility = View.VISIBLE
                        viewBook1Text.visibility = View.GONE
                    } else if (pdfFileName1 == "") {
                        viewBookText.visibility = View.VISIBLE
                        viewBook1Text.visibility = View.GONE
                    } else {
                        viewBookText.visibility = View.VISIBLE
                        viewBook1Text.visibility = View.VISIBLE
                        viewBookText.text = "View Sample1"
                        viewBook1Text.text = "View Sample2"
                    }
                }
            }
        } else {
            if (price == "0") {
                if (pdfFileName1 == null) {
                    buyBookText.text = "View PDF"
                    viewBookText.visibility = View.GONE
                    viewBook1Text.visibility = View.GONE
                } else if (pdfFileName1 == "") {
                    buyBookText.text = "View PDF"
                    viewBookText.visibility = View.GONE
                    viewBook1Text.visibility = View.GONE
                } else {
                    buyBookText.text = "View PDF1"
                    buyBook1Text.text = "View PDF2"
                    buyBook1Text.visibility = View.VISIBLE
                    viewBookText.visibility = View.GONE
                    viewBook1Text.visibility = View.GONE
                }
            } else {
                buyBookText.text = "Buy PDF"
                if (pdfFileName1 == null) {
                    viewBookText.visibility = View.VISIBLE
                    viewBook1Text.visibility = View.GONE
                } else if (pdfFileName1 == "") {
                    viewBookText.visibility = View.VISIBLE
                    viewBook1Text.visibility = View.GONE
                } else {
                    viewBookText.visibility = View.VISIBLE
                    viewBook1Text.visibility = View.VISIBLE
                    viewBookText.text = "View Sample1"
                    viewBook1Text.text = "View Sample2"
                }
            }
        }
        // Applies the app language again after the views are updated.
        QuadeVikUtils.setLocale(this@WebDetailsSingle, QuadeVikUtils.language)
    }

    /**
     * Starts the SDK web payment for card and net banking with the order saved by
     * createUpiPayment. The callback URL carries the order id; a response bundle is turned into
     * encoded fields for openPaymentWebview, and a null bundle becomes a synthetic TXN_FAILURE
     * with the saved order values.
     */
    private fun startUpiPaymentSdk() {
        val paytmOrder = PaytmOrder(
            paymentParams["upi_order_id"].toString(), paymentParams["upi_mid"].toString(),
            paymentParams["upi_token"].toString(), paymentParams["upi_amount"].toString(),
            "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=${paymentParams["upi_order_id"]}"
        )
        val transactionManager = TransactionManager(paytmOrder, object : PaytmCallback {
            override fun onErrorLoadingWeb(responseCode: Int, status: String, url: String) {
                Log.e("TAG UPI PAYMENT", "Response error loading web $status--$url")
            }

            override fun onErrorProcess(status: String) {
                Log.e("TAG UPI PAYMENT", "Response onErrorProcess $status")
            }

            override fun onTransactionCancel(status: String, bundle: Bundle) {
                Log.e("TAG UPI PAYMENT", "Response transaction cancel $status")
            }

            override fun networkNotAvailable() {
                Log.e("TAG UPI PAYMENT", "Response network not available ")
            }

            override fun onTransactionResponse(bundle: Bundle?) {
                if (bundle != null) {
                    Log.e("TAG", "Response (onTransactionResponse) : $bundle")
                    val keys = JSONObject()
                    // Copies the bundle into a JSONObject; JSONObject.wrap converts each value,
                    // and any key that cannot be put is skipped.
                    for (key in bundle.keySet()) {
                        try {
                            keys.put(key, JSONObject.wrap(bundle[key]))
                        } catch (e: JSONException) {
                        }

                    }
                    println("value: $keys")

                    try {
                        // Each key must exist: JSONObject.get throws JSONException for a missing
                        // one, and only UnsupportedEncodingException is caught here.
                        val encodedParams = hashMapOf<String, String?>(
                            "TXN_STATUS" to URLEncoder.encode(keys["STATUS"].toString(), "UTF-8"),
                            "TXN_CHECKSUMHASH" to URLEncoder.encode(keys["CHECKSUMHASH"].toString(), "UTF-8"),
                            "TXN_ORDERID" to URLEncoder.encode(keys["ORDERID"].toString(), "UTF-8"),
                            "TXN_AMOUNT" to URLEncoder.encode(keys["TXNAMOUNT"].toString(), "UTF-8"),
                            "TXN_MID" to URLEncoder.encode(keys["MID"].toString(), "UTF-8"),
                            "TXN_ID" to URLEncoder.encode(keys["TXNID"].toString(), "UTF-8"),
                            "TXN_RESPCODE" to URLEncoder.encode(keys["RESPCODE"].toString(), "UTF-8"),
                            "TXN_BANKTXNID" to URLEncoder.encode(keys["BANKTXNID"].toString(), "UTF-8"),
                            "TXN_CURRENCY" to URLEncoder.encode(keys["CURRENCY"].toString(), "UTF-8"),
                            "TXN_RESPMSG" to URLEncoder.encode(keys["RESPMSG"].toString(), "UTF-8")
                        )

                        println("onTransactionResponse from other payment mode : $encodedParams")
                        openPaymentWebview(encodedParams)

                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    }

                } else {
                    try {

                        val orderId = paymentParams["upi_order_id"].toString()
                        val midString = paymentParams["upi_mid"].toString()
                        val amount = paymentParams["upi_amount"].toString()

                        // No bundle means the flow ended without a result, so a failure is
                        // reported for the saved order with empty transaction fields.
                        val encodedParams = hashMapOf<String, String?>(
                            "TXN_STATUS" to URLEncoder.encode("TXN_FAILURE", "UTF-8"),
                            "TXN_CHECKSUMHASH" to URLEncoder.encode("", "UTF-8"),
                            "TXN_ORDERID" to URLEncoder.encode("$orderId", "UTF-8"),
                            "TXN_AMOUNT" to URLEncoder.encode("$amount", "UTF-8"),
                            "TXN_MID" to URLEncoder.encode("$midString", "UTF-8"),
                            "TXN_ID" to URLEncoder.encode("", "UTF-8"),
                            "TXN_RESPCODE" to URLEncoder.encode("", "UTF-8"),
                            "TXN_BANKTXNID" to URLEncoder.encode("", "UTF-8"),
                            "TXN_CURRENCY" to URLEncoder.encode("", "UTF-8"),
                            "TXN_RESPMSG" to URLEncoder.encode("User has not completed transaction", "UTF-8")
                        )

                        println("onTransactionResponse from other payment mode : $encodedParams")
                        openPaymentWebview(encodedParams)

                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    }
                }

            }

            override fun onUiError(status: String) {
                Log.e("TAG UPI PAYMENT", "Response  UI error $status")
            }
        })

        // App invoke is disabled, so the transaction opens the show-payment page in the SDK's web
        // flow; request code 100 is not handled in onActivityResult.
        transactionManager.setAppInvokeEnabled(false)
        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/theia/api/v1/showPaymentPage")
        transactionManager.startTransaction(this, 100)
    }

    /**
     * Joins the already encoded values into a form body in a fixed order and adds PAYMENTMODE=UPI.
     * Example: STATUS "TXN_SUCCESS" and ORDERID "ORD1" give
     * "STATUS=TXN_SUCCESS&...&ORDERID=ORD1&...". It then opens Payment_Webview to post that body
     * to callbackUrl.
     */
    private fun openPaymentWebview(param: HashMap<String, String?>) {
        var formPostData: String? = null
        try {
            formPostData = "STATUS=" + param["TXN_STATUS"] +
                    "&CHECKSUMHASH=" + param["TXN_CHECKSUMHASH"] +
                    "&ORDERID=" + param["TXN_ORDERID"] +
                    "&TXNAMOUNT=" + param["TXN_AMOUNT"] +
                    "&MID=" + param["TXN_MID"] +
                    "&TXNID=" + param["TXN_ID"] +
                    "&RESPCODE=" + param["TXN_RESPCODE"] +
                    "&BANKTXNID=" + param["TXN_BANKTXNID"] +
                    "&CURRENCY=" + param["TXN_CURRENCY"] +
                    "&RESPMSG=" + param["TXN_RESPMSG"] +
                    "&PAYMENTMODE=" + URLEncoder.encode("UPI", "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // TXN_FROM is cleared before each callback post.
        sharedPreference!!.putString(this, "TXN_FROM", "")

        val intent = Intent(this@WebDetailsSingle, Payment_Webview::class.java)
        intent.putExtra("url", callbackUrl + "")
        // If building the body failed, formPostData is still null, and appending "" gives the text
        // "null".
        intent.putExtra("post", formPostData + "")
        intent.putExtra("product_id", productId + "")
        startActivity(intent)
    }

    /**
     * Listener callbacks that end a transaction only close the shared spinner and show a status
     * toast.
     */
    override fun onCardProcessTransactionResponse(paytmSDKResponse: ProcessTransactionInfo?) {
        if (QuadeVikUtils.progressDialog.isShowing)
            QuadeVikUtils.progressDialog.dismiss()
        QuadeVikUtils.showToast(this, "Payment on Card Process Transaction Response")
    }

    override fun networkError() {
        if (QuadeVikUtils.progressDialog.isShowing)
            QuadeVikUtils.progressDialog.dismiss()
        QuadeVikUtils.showToast(this, "Payment network error")
    }

    /**
     * Handles UPI-app results from PaytmSDK. The timer starts first and is cancelled only when
     * txnInfo is present, so a response without txnInfo ends with the "Transaction failed" toast
     * ten seconds later.
     */
    override fun onTransactionResponse(paytmSDKResponse: TransactionInfo?) {
        System.out.print("onTransactionResponse called")
        timeoutTimer!!.start()
        paytmSDKResponse?.let {
            it.txnInfo?.let {
                try {
                    timeoutTimer!!.cancel()
                    if (QuadeVikUtils.progressDialog.isShowing)
                        QuadeVikUtils.progressDialog.dismiss()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val myJson = Gson().toJson(it)
                println("onTransactionResponse from UPI APPS: $myJson")
                // The SDK wraps the values in two "nameValuePairs" levels; strip the outer one
                val re = myJson.replace("{\"nameValuePairs\":{\"nameValuePairs\":", "")
                // After these edits the text must parse to an object with a "nameValuePairs"
                // object holding STATUS, ORDERID and the other fields; otherwise JSONObject throws
                // JSONException, which is not caught here.
                val redu = re.replace("}}}}", "}}")
                val jsonObj = JSONObject(redu)
                val objData = jsonObj.getJSONObject("nameValuePairs")
                println("value: $objData")

                try {
                    val encodedParams = hashMapOf<String, String?>(
                        "TXN_STATUS" to URLEncoder.encode(objData["STATUS"].toString(), "UTF-8"),
                        "TXN_CHECKSUMHASH" to URLEncoder.encode(objData["CHECKSUMHASH"].toString(), "UTF-8"),
                        "TXN_ORDERID" to URLEncoder.encode(objData["ORDERID"].toString(), "UTF-8"),
                        "TXN_AMOUNT" to URLEncoder.encode(objData["TXNAMOUNT"].toString(), "UTF-8"),
                        "TXN_MID" to URLEncoder.encode(objData["MID"].toString(), "UTF-8"),
                        "TXN_ID" to URLEncoder.encode(objData["TXNID"].toString(), "UTF-8"),
                        "TXN_RESPCODE" to URLEncoder.encode(objData["RESPCODE"].toString(), "UTF-8"),
                        "TXN_BANKTXNID" to URLEncoder.encode(objData["BANKTXNID"].toString(), "UTF-8"),
                        "TXN_CURRENCY" to URLEncoder.encode(objData["CURRENCY"].toString(), "UTF-8"),
                        "TXN_RESPMSG" to URLEncoder.encode(objData["RESPMSG"].toString(), "UTF-8")
                    )

                    println("onTransactionResponse from UPI APPS: $encodedParams")

                    // Same hand-off as the web flow: the encoded fields are posted to callbackUrl
                    // by Payment_Webview.
                    openPaymentWebview(encodedParams)

                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                    println("onTransactionResponse error : " + e.message)
                }
            }
        }

    }

    override fun onGenericError(errorCode: Int, errorMessage: String?) {
        if (QuadeVikUtils.progressDialog.isShowing)
            QuadeVikUtils.progressDialog.dismiss()
        QuadeVikUtils.showToast(this, "Payment on generic error")
    }

    override fun onBackPressedCancelTransaction() {
        if (QuadeVikUtils.progressDialog.isShowing)
            QuadeVikUtils.progressDialog.dismiss()
        QuadeVikUtils.showToast(this, "Payment on back pressed cancel transaction")
    }

    /**
     * List adapter for showUpiAppsDialog that draws each option with its icon and a check mark. It
     * changes the shared checkList in place, so the dialog's pay button sees the selection without
     * a callback.
     */
    class PaymentAdapter(
        private val context: Context, private val listApp: List<UpiOptionsModel>,
        private val checkList: MutableList<Boolean>
    ) : BaseAdapter() {

        override fun getCount(): Int {
            return listApp.size
        }

        override fun getItem(position: Int): Any {
            return listApp[position]
        }

        /**
         * Ids are not used; every row reports 0.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, view: View?, parent: ViewGroup?): View {
            val holderView: PaymentViewHolder
            val convertView: View?

            if (view == null) {
                holderView = PaymentViewHolder()
                convertView = LayoutInflater.from(context).inflate(R.layout.brinoria_pdf_layout_payment_list_item, parent, false)

                holderView.cardView = convertView.findViewById(R.id.item_crd)
                holderView.textView = convertView.findViewById(R.id.item_text)
                holderView.titleView = convertView.findViewById(R.id.item_title)
                holderView.imageView = convertView.findViewById(R.id.item_img)
                holderView.checkView = convertView.findViewById(R.id.item_check)

                convertView.tag = holderView
            } else {
                holderView = view.tag as PaymentViewHolder
                convertView = view
            }

            holderView.textView!!.text = listApp[position].appName
            // Section headers: card/net banking options start "Other Payment Mode", the first item starts "UPI Apps"
            if (listApp[position].appName == "Debit Card") {
                holderView.titleView!!.text = "Other Payment Mode"
                holderView.titleView!!.visibility = View.VISIBLE
            } else {
                // Both branches set visibility because recycled rows keep the header state of the
                // row they last showed.
                holderView.titleView!!.visibility = View.GONE
                if (position == 0) {
                    holderView.titleView!!.text = "UPI Apps"
                    holderView.titleView!!.visibility = View.VISIBLE
                } else {
                    holderView.titleView!!.visibility = View.GONE
                }
            }

            if (checkList[position]) {
                holderView.checkView!!.visibility = View.VISIBLE
            } else {
                holderView.checkView!!.visibility = View.GONE
            }

            holderView.imageView!!.setImageDrawable(listApp[position].drawable)
            // Single choice: clears every flag, sets this row's flag, then redraws so only one
            // check mark shows.
            holderView.cardView!!.setOnClickListener {
                for (i in checkList.indices)
                    checkList[i] = false
                checkList[position] = true
                notifyDataSetChanged()
            }

            return convertView!!
        }
    }

    /**
     * Holds the views of one inflated row; it is stored in the row's tag.
     */
    class PaymentViewHolder {
        var cardView: CardView? = null
        var textView: TextView? = null
        var titleView: TextView? = null
        var imageView: ImageView? = null
        var checkView: ImageView? = null
    }

    companion object {

        /**
         * Marks a row as chosen using shared one-element cells. It resets the previous row's
         * background, animation and check image, stores the new row as previous, then highlights
         * and animates it. Example: GPay, then Net, resets GPay's row; tapping the same row twice
         * keeps it selected.
         */
        private fun selectGPay(
            selectPayView: Array<View?>,
            lastSelectedPayView: Array<View?>,
            activity: WebDetailsSingle, selectedImg: Array<ImageView?>,
            gpaySelectImg: ImageView, lastSelectedImg: Array<ImageView?>,
            payConfirmTxtView: TextView,
            view: View
        ) {
            selectPayView[0] = view
            if (lastSelectedPayView[0] != null) {
                lastSelectedPayView[0]!!.background = activity.resources.getDrawable(R.drawable.deselect_payment)
                lastSelectedPayView[0]!!.clearAnimation()
                lastSelectedPayView[0] = selectPayView[0]
            } else {
                lastSelectedPayView[0] = view
            }

            selectedImg[0] = gpaySelectImg
            if (lastSelectedImg[0] != null) {
                lastSelectedImg[0]!!.setImageResource(R.drawable.deselect_check)
                lastSelectedImg[0] = selectedImg[0]
            } else {
                lastSelectedImg[0] = gpaySelectImg
            }

            selectPayView[0]!!.background = activity.resources.getDrawable(R.drawable.select_payment)

            selectedImg[0]!!.setImageResource(R.drawable.select_check)
            selectPayView[0]!!.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out_one_time))
            payConfirmTxtView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out))
        }

        /**
         * Same cell steps as selectGPay, with the PhonePe row's check image.
         */
        private fun selectPhonePe(
            selectPayView: Array<View?>,
            lastSelectedPayView: Array<View?>,
            activity: WebDetailsSingle, selectedImg: Array<ImageView?>,
            phonpePaySelectImg: ImageView, lastSelectedImg: Array<ImageView?>,
            payConfirmTxtView: TextView,
            view: View
        ) {
            selectPayView[0] = view
            if (lastSelectedPayView[0] != null) {
                lastSelectedPayView[0]!!.background = activity.resources.getDrawable(R.drawable.deselect_payment)
                lastSelectedPayView[0]!!.clearAnimation()
                lastSelectedPayView[0] = selectPayView[0]
            } else {
                lastSelectedPayView[0] = view
            }

            selectedImg[0] = phonpePaySelectImg
            if (lastSelectedImg[0] != null) {
                lastSelectedImg[0]!!.setImageResource(R.drawable.deselect_check)
                lastSelectedImg[0] = selectedImg[0]
            } else {
                lastSelectedImg[0] = phonpePaySelectImg
            }

            selectPayView[0]!!.background = activity.resources.getDrawable(R.drawable.select_payment)

            selectedImg[0]!!.setImageResource(R.drawable.select_check)
            selectPayView[0]!!.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out_one_time))
            payConfirmTxtView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out))
        }

        /**
         * Same cell steps as selectGPay, with the other-UPI row's check image.
         */
        private fun selectOtherPay(
            selectPayView: Array<View?>,
            lastSelectedPayView: Array<View?>,
            activity: WebDetailsSingle, selectedImg: Array<ImageView?>,
            othPaySelectImg: ImageView, lastSelectedImg: Array<ImageView?>,
            payConfirmTxtView: TextView,
            view: View
        ) {
            selectPayView[0] = view
            if (lastSelectedPayView[0] != null) {
                lastSelectedPayView[0]!!.background = activity.resources.getDrawable(R.drawable.deselect_payment)
                lastSelectedPayView[0]!!.clearAnimation()
                lastSelectedPayView[0] = selectPayView[0]
            } else {
                lastSelectedPayView[0] = view
            }

            selectedImg[0] = othPaySelectImg
            if (lastSelectedImg[0] != null) {
                lastSelectedImg[0]!!.setImageResource(R.drawable.deselect_check)
                lastSelectedImg[0] = selectedImg[0]
            } else {
                lastSelectedImg[0] = othPaySelectImg
            }

            selectPayView[0]!!.background = activity.resources.getDrawable(R.drawable.select_payment)

            selectedImg[0]!!.setImageResource(R.drawable.select_check)
            selectPayView[0]!!.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out_one_time))
            payConfirmTxtView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out))
        }

        /**
         * Same cell steps as selectGPay, with the net-banking row's check image.
         */
        private fun selectNetPay(
            selectPayView: Array<View?>,
            lastSelectedPayView: Array<View?>,
            activity: WebDetailsSingle, selectedImg: Array<ImageView?>,
            netphonePaySelectImg: ImageView, lastSelectedImg: Array<ImageView?>,
            payConfirmTxtView: TextView,
            view: View
        ) {
            selectPayView[0] = view
            if (lastSelectedPayView[0] != null) {
                lastSelectedPayView[0]!!.background = activity.resources.getDrawable(R.drawable.deselect_payment)
                lastSelectedPayView[0]!!.clearAnimation()
                lastSelectedPayView[0] = selectPayView[0]
            } else {
                lastSelectedPayView[0] = view
            }

            selectedImg[0] = netphonePaySelectImg
            if (lastSelectedImg[0] != null) {
                lastSelectedImg[0]!!.setImageResource(R.drawable.deselect_check)
                lastSelectedImg[0] = selectedImg[0]
            } else {
                lastSelectedImg[0] = netphonePaySelectImg
            }

            selectPayView[0]!!.background = activity.resources.getDrawable(R.drawable.select_payment)

            selectedImg[0]!!.setImageResource(R.drawable.select_check)
            selectPayView[0]!!.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out_one_time))
            payConfirmTxtView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out))
        }

        /**
         * Same cell steps as selectGPay, with the card row's check image.
         */
        private fun selectCardPay(
            selectPayView: Array<View?>,
            lastSelectedPayView: Array<View?>,
            activity: WebDetailsSingle, selectedImg: Array<ImageView?>,
            cardPaySelectImg: ImageView, lastSelectedImg: Array<ImageView?>,
            payConfirmTxtView: TextView,
            view: View
        ) {
            selectPayView[0] = view
            if (lastSelectedPayView[0] != null) {
                lastSelectedPayView[0]!!.background = activity.resources.getDrawable(R.drawable.deselect_payment)
                lastSelectedPayView[0]!!.clearAnimation()
                lastSelectedPayView[0] = selectPayView[0]
            } else {
                lastSelectedPayView[0] = view
            }

            selectedImg[0] = cardPaySelectImg
            if (lastSelectedImg[0] != null) {
                lastSelectedImg[0]!!.setImageResource(R.drawable.deselect_check)
                lastSelectedImg[0] = selectedImg[0]
            } else {
                lastSelectedImg[0] = cardPaySelectImg
            }

            selectPayView[0]!!.background = activity.resources.getDrawable(R.drawable.select_payment)

            selectedImg[0]!!.setImageResource(R.drawable.select_check)
            selectPayView[0]!!.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out_one_time))
            payConfirmTxtView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.zoom_out))
        }

        private fun dismissPaymentDialog(activity: WebDetailsSingle, view: View) {
            activity.paymentDialog.dismiss()
        }

        /**
         * Acts on the row chosen in the custom dialog, based on its tag. "other_payment" goes to
         * the web redirect with the phone and campaign appended; any other tag is passed to
         * createUpiOrder as the UPI target ("other_upi" opens a chooser). No selection or no
         * network gives a toast.
         */
        private fun confirmPayment(
            selectPayView: Array<View?>,
            activity: WebDetailsSingle,
            view: View
        ) {
            if (selectPayView[0] != null) {
                if (selectPayView[0]!!.tag.toString() == "other_payment") {
                    if (QuadeVikUtils.isNetworkAvailable(activity)) {
                        var postData = activity.paymentPostData
                        try {
                            // Example: "action=payment&productid=42" becomes
                            // "...&phonenumber=5550100&campaign=abc"; if this throws, the body
                            // without those fields is sent.
                            postData = activity.paymentPostData + "&phonenumber=" + URLEncoder.encode("" + activity.sharedPreference!!.getString(activity, "mobile_no"), "UTF-8") + "&campaign=" + activity.campaign
                        } catch (e: Exception) {
                        }

                        activity.openPaymentRedirect(postData, activity.productId)
                        // The dialog closes only after the redirect screen has started; on the UPI
                        // path, payWithUpiApp or onPurchaseSaved closes it.
                        activity.paymentDialog.dismiss()
                    } else {
                        Toast.makeText(activity, "Sorry, You have no internet access", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (QuadeVikUtils.isNetworkAvailable(activity)) {
                        activity.createUpiOrder("" + selectPayView[0]!!.tag)
                    } else {
                        Toast.makeText(activity, "Sorry, You have no internet access", Toast.LENGTH_SHORT).show()
                    }
                }
            } else {
                Toast.makeText(activity, "Please select Any One Payment Method", Toast.LENGTH_SHORT).show()
            }
        }
    }

}
