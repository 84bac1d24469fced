/*
 * Shows one PDF product: its HTML description in a WebView, buttons that open sample or purchased
 * PDFs, and the flows that charge for the product over UPI or a payment gateway. The buy button
 * either saves pending-purchase preferences and opens MainActivity, or calls checkPaymentType,
 * which picks the SDK-based UPI chooser (requestUpiPayment, then showUpiAppChooser) or the fixed
 * option dialog (showPaymentDialog). SDK results go through openPaymentWebview, which posts
 * form-encoded fields to the server callback in Payment_Webview. Direct UPI intents come back in
 * onActivityResult, which reports the result and records the purchase. Fields such as productId,
 * discountAmount, orderId, lastId, callbackUrl and upiParams are written by earlier steps and read
 * by later ones, so the call order matters. onResume rebuilds the button labels from the
 * comma-separated purchased_book preference.
 */
package brinoria.pdf.store.library

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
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
import android.webkit.WebViewClient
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

import quadevik.AnimIds
import app.notify.ApiClient
import quadevik.DrawableIds
import quadevik.ViewIds
import quadevik.LayoutIds
import quadevik.StringIds
import quadevik.PrefsHelper
import quadevik.QuadeVikUtils as NetworkUtils
import pdfapi.PaymentApi
import model.PaymentTypeResponse
import model.PaymentOrder
import com.google.gson.Gson
import androidx.webkit.WebSettingsCompat
import payment.PaytmCallback

import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.TransactionManager

import java.io.File
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap
import java.util.Objects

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
import retrofit2.Response

/**
 * Implements CardProcessTransactionListener so the native payment SDK built in requestUpiPayment
 * reports back to this activity through onTransactionResponse, networkError, onGenericError,
 * onBackPressedCancelTransaction and onCardProcessTransactionResponse.
 */
class WebDetails : AppCompatActivity(), CardProcessTransactionListener {

    /**
     * Set only by showPaymentDialog. startUpiIntent and the success branch of onActivityResult
     * dismiss it when it is showing. showUpiAppChooser builds its own local dialog with the same
     * name, so that dialog is never stored here.
     */
    var paymentDialog: Dialog? = null
    var viewSample1Button: TextView? = null
    var viewSample2Button: TextView? = null
    /**
     * The text of the two buy buttons doubles as state: onResume and onActivityResult write "View
     * PDF", "View PDF1" or "View PDF2", and the click handlers in onCreate compare against those
     * exact strings to choose between downloading and purchasing.
     */
    var buyPdfButton: TextView? = null
    var buyPdfButton1: TextView? = null
    /**
     * Read from the "product_id" extra. Sent with every order request and appended to the
     * purchased_book preference after a successful direct UPI payment.
     */
    var productId: String? = ""
    /**
     * Path of a second full PDF. When it is null or empty the product has one file; otherwise a
     * second view button and a second sample button are shown.
     */
    var pdfFileNameAlt: String? = ""
    /**
     * The price actually charged: shown in the payment dialog, sent as "am" in the UPI URI, and
     * reported as TXNAMOUNT in onActivityResult.
     */
    var discountAmount: String? = ""
    val preferences = PrefsHelper()
    /**
     * Written by fetchOrderAndPay from the first object of the server reply. Used as the UPI
     * transaction reference "tr" and echoed back with lastId in the result report.
     */
    var orderId: String = ""
    var lastId: String = ""
    /**
     * Set by requestUpiPayment from the order response. openPaymentWebview posts the transaction
     * fields to this address, so the SDK flows need an order to have been created first.
     */
    var callbackUrl: String = ""

    private var detailBookView: TextView? = null
    private var webView: WebView? = null
    /**
     * Stays null until requestUpiPayment builds it. The safe-call in showUpiAppChooser then starts
     * nothing if the chooser is reached without an order.
     */
    private var paytmSdk: PaytmSDK? = null
    /**
     * The option rows of the SDK chooser. Index i here matches index i of that chooser's checkList
     * and position i of PaymentAdapter.
     */
    private var installedUpiApps: ArrayList<UpiOptionsModel>? = null
    /**
     * Created in onCreate with a 10 second span and started in onTransactionResponse. If it is not
     * cancelled, it dismisses the progress dialog and shows "Transaction failed".
     */
    private var transactionTimer: CountDownTimer? = null
    /**
     * Holds the keys upi_mid, upi_order_id, upi_token and upi_amount. requestUpiPayment fills
     * them; startUpiPayment and its null-response branch read them.
     */
    val upiParams = HashMap<String, String>()
    /**
     * HTML fragment from the "details" extra, placed unescaped inside the page body built in
     * onCreate.
     */
    private var bookDetails: String? = ""
    /**
     * Form body from the "postdetails" extra that openPgRedirect posts. The "other_payment" branch
     * of the payment dialog appends the phone number and campaign to it.
     */
    private var postDetails: String? = ""
    private var sample1Url: String? = ""
    private var sample2Url: String? = ""
    private var title: String? = ""
    private var pdfFileName: String? = ""
    private var amount: String? = ""
    private var pdfFileSize: String? = ""
    /**
     * The size strings are only passed through to downloadAndOpenPdf as its expected size.
     */
    private var sample1FileSize: String? = ""
    private var pdfFileSizeAlt: String? = ""
    private var sample2FileSize: String? = ""

    /**
     * Opens Payment_Webview with the gateway redirect address, the post body and the product id as
     * extras. The "" + prefix turns a null argument into the text "null" rather than a missing
     * extra.
     */
    fun openPgRedirect(details: String?, productId: String?) {
        val intent = Intent(this, Payment_Webview::class.java)
        intent.putExtra("url", "https://pdfshop.example/pdf_store/paytm/pgRedirect_app.php")
        intent.putExtra("post", "" + details)
        intent.putExtra("product_id", "" + productId)
        startActivity(intent)
    }

    /**
     * Runs the gateway web flow for options that have no UPI app behind them (card and net banking
     * rows in the chooser). It builds a PaytmOrder from the four upiParams values, so
     * requestUpiPayment must have filled them; a missing value becomes the text "null" through the
     * string concatenation.
     */
    private fun startUpiPayment() {
        // The callback address carries the order id as the ORDER_ID query parameter. For example,
        // order "ORD7" ends with "?ORDER_ID=ORD7".
        val callBackURL =
            "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + upiParams["upi_order_id"]
        val transactionParams = PaytmOrder(
            "" + upiParams["upi_order_id"],
            "" + upiParams["upi_mid"],
            "" + upiParams["upi_token"],
            "" + upiParams["upi_amount"],
            callBackURL
        )

        // Every error callback only logs. Only onTransactionResponse moves the purchase forward,
        // and it always ends in openPaymentWebview unless encoding fails.
        val service = TransactionManager(transactionParams, object : PaytmCallback {
            override fun onUiError(s: String?) {
                Log.e("TAG UPI PAYMENT", "Response  UI error "+s)
            }

            override fun onErrorProcess(s: String?) {
                Log.e("TAG UPI PAYMENT", "Response onErrorProcess "+s)
            }

            override fun networkNotAvailable() {
                Log.e("TAG UPI PAYMENT", "Response network not available ")
            }

            override fun onErrorLoadingWeb(p0: Int, p1: String?, p2: String?) {
                Log.e("TAG UPI PAYMENT", "Response error loading web "+p1+"--"+p2)
            }

            override fun onTransactionCancel(s: String?, p1: Bundle?) {
                Log.e("TAG UPI PAYMENT", "Response transaction cancel "+s)
            }

            override fun onTransactionResponse(response: Bundle?) {
                // Copies each bundle entry into a JSONObject using JSONObject.wrap, and silently
                // skips values that cannot be put. The ten reads below need every key to be
                // present, because JSONObject.get throws JSONException for a missing key and only
                // UnsupportedEncodingException is caught here.
                if (response != null) {
                    Log.e("TAG", "Response (onTransactionResponse) : $response")
                    val jsonObj = JSONObject()
                    for (key in response.keySet()) {
                        try {
                            jsonObj.put(key, JSONObject.wrap(response.get(key)))
                        } catch (e: JSONException) {
                        }

                    }
                    System.out.println("value: $jsonObj")
                    val args = HashMap<String, String>()
                    try {
                        // Each value is URL-encoded here so openPaymentWebview can join them into
                        // a form body without encoding them again; for example "Txn Success"
                        // becomes "Txn+Success".
                        args["TXN_STATUS"] = URLEncoder.encode(jsonObj.get("STATUS").toString(), "UTF-8")
                        args["TXN_CHECKSUMHASH"] = URLEncoder.encode(jsonObj.get("CHECKSUMHASH").toString(), "UTF-8")
                        args["TXN_ORDERID"] = URLEncoder.encode(jsonObj.get("ORDERID").toString(), "UTF-8")
                        args["TXN_AMOUNT"] = URLEncoder.encode(jsonObj.get("TXNAMOUNT").toString(), "UTF-8")
                        args["TXN_MID"] = URLEncoder.encode(jsonObj.get("MID").toString(), "UTF-8")
                        args["TXN_ID"] = URLEncoder.encode(jsonObj.get("TXNID").toString(), "UTF-8")
                        args["TXN_RESPCODE"] = URLEncoder.encode(jsonObj.get("RESPCODE").toString(), "UTF-8")
                        args["TXN_BANKTXNID"] = URLEncoder.encode(jsonObj.get("BANKTXNID").toString(), "UTF-8")
                        args["TXN_CURRENCY"] = URLEncoder.encode(jsonObj.get("CURRENCY").toString(), "UTF-8")
                        args["TXN_RESPMSG"] = URLEncoder.encode(jsonObj.get("RESPMSG").toString(), "UTF-8")
                        println("onTransactionResponse from other payment mode : " + args)
                        openPaymentWebview(args)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    }

                } else {
                    // A null bundle is reported as a failure: a TXN_FAILURE record built from the
                    // stored order id, mid and amount, with blank checksum, ids and currency and a
                    // fixed message. The server callback therefore still hears about the attempt.
                    val args = HashMap<String, String>()
                    try {
                        val orderId = "" + upiParams["upi_order_id"]
                        val mid = "" + upiParams["upi_mid"]
                        val amount = "" + upiParams["upi_amount"]
                        args["TXN_STATUS"] = URLEncoder.encode("TXN_FAILURE", "UTF-8")
                        args["TXN_CHECKSUMHASH"] = URLEncoder.encode("", "UTF-8")
                        args["TXN_ORDERID"] = URLEncoder.encode("" + orderId, "UTF-8")
                        args["TXN_AMOUNT"] = URLEncoder.encode("" + amount, "UTF-8")
                        args["TXN_MID"] = URLEncoder.encode("" + mid, "UTF-8")
                        args["TXN_ID"] = URLEncoder.encode("", "UTF-8")
                        args["TXN_RESPCODE"] = URLEncoder.encode("", "UTF-8")
                        args["TXN_BANKTXNID"] = URLEncoder.encode("", "UTF-8")
                        args["TXN_CURRENCY"] = URLEncoder.encode("", "UTF-8")
                        args["TXN_RESPMSG"] = URLEncoder.encode("User has not completed transaction", "UTF-8")
                        println("onTransactionResponse from other payment mode : " + args)
                        openPaymentWebview(args)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    }

                }
            }
        })

        // Turns off app invocation and sets the payment page address, so the transaction runs
        // through the SDK's web page.
        service.setAppInvokeEnabled(false)
        service.setShowPaymentUrl("https://securegw.paytm.in/theia/api/v1/showPaymentPage")
        // Request code 100 is not handled by onActivityResult, which reacts only to 1000, so the
        // result arrives only through the callback object above.
        service.startTransaction(this, 100)
    }

    /**
     * Builds the form body in a fixed order from the ten pre-encoded values and appends
     * PAYMENTMODE=UPI. For example it yields
     * "STATUS=TXN_SUCCESS&CHECKSUMHASH=...&ORDERID=ORD7&TXNAMOUNT=49.00&...&PAYMENTMODE=UPI". Note
     * that TXN_AMOUNT is sent as TXNAMOUNT and TXN_ID as TXNID. It then opens Payment_Webview to
     * post the body to callbackUrl.
     */
    private fun openPaymentWebview(transactionData: HashMap<String, String>) {

        var upi_post_data: String? = null
        try {
            val TXN_STATUS = transactionData["TXN_STATUS"]
            val TXN_CHECKSUMHASH = transactionData["TXN_CHECKSUMHASH"]
            val TXN_ORDERID = transactionData["TXN_ORDERID"]
            val TXN_AMOUNT = transactionData["TXN_AMOUNT"]
            val TXN_MID = transactionData["TXN_MID"]
            val TXN_ID = transactionData["TXN_ID"]
            val TXN_RESPCODE = transactionData["TXN_RESPCODE"]
            val TXN_BANKTXNID = transactionData["TXN_BANKTXNID"]
            val TXN_CURRENCY = transactionData["TXN_CURRENCY"]
            val TXN_RESPMSG = transactionData["TXN_RESPMSG"]
            // A key missing from the map is joined in as the text "null", because string
            // concatenation converts null that way.
            upi_post_data = "STATUS=" + TXN_STATUS +
                    "&CHECKSUMHASH=" + TXN_CHECKSUMHASH +
                    "&ORDERID=" + TXN_ORDERID +
                    "&TXNAMOUNT=" + TXN_AMOUNT +
                    "&MID=" + TXN_MID +
                    "&TXNID=" + TXN_ID +
                    "&RESPCODE=" + TXN_RESPCODE +
                    "&BANKTXNID=" + TXN_BANKTXNID +
                    "&CURRENCY=" + TXN_CURRENCY +
                    "&RESPMSG=" + TXN_RESPMSG +
                    "&PAYMENTMODE=" + URLEncoder.encode("UPI", "UTF-8")

        } catch (e: UnsupportedEncodingException) {
            // UTF-8 is a standard charset, so this catch is not expected to run. If it did,
            // upi_post_data would stay null and the "post" extra would be the text "null".
            e.printStackTrace()
        }

        // TXN_FROM is reset to empty before the callback page opens.
        preferences.putString(this@WebDetails, "TXN_FROM", "")
        val paymentWebview = Intent(this@WebDetails, Payment_Webview::class.java)
        paymentWebview.putExtra("url", "" + callbackUrl)
        paymentWebview.putExtra("post", "" + upi_post_data)
        paymentWebview.putExtra("product_id", "" + productId)
        startActivity(paymentWebview)
    }

    /**
     * The fallback payment picker, used when checkPaymentType does not get type "new". It keeps a
     * single selection across five option rows, and the pay button routes on the selected view's
     * tag: "other_payment" goes to the gateway redirect, and any other tag is passed to
     * fetchOrderAndPay as the target for the UPI intent.
     */
    private fun showPaymentDialog() {

        // Single-slot arrays hold the current and previous selection so that every click lambda
        // below reads and writes the same slots.
        var selectedView = arrayOfNulls<View>(1)
        var preSelectedView = arrayOfNulls<View>(1)

        var selectedImg = arrayOfNulls<ImageView>(1)
        var preSelectedImg = arrayOfNulls<ImageView>(1)

        // A translucent full-screen theme with no title bar, so the dialog's layout covers the
        // whole screen.
        paymentDialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        paymentDialog!!.setContentView(LayoutIds.payment_dialog)

        val imgBack = paymentDialog!!.findViewById<ImageView>(ViewIds.img_close)
        val gPay = paymentDialog!!.findViewById<LinearLayout>(ViewIds.g_pay)
        val pPay = paymentDialog!!.findViewById<LinearLayout>(ViewIds.p_pay)
        val otherPay = paymentDialog!!.findViewById<LinearLayout>(ViewIds.other_pay)
        val netPay = paymentDialog!!.findViewById<LinearLayout>(ViewIds.net_pay)
        val cardPay = paymentDialog!!.findViewById<LinearLayout>(ViewIds.card_pay)
        var selectGpay = paymentDialog!!.findViewById<ImageView>(ViewIds.select_gpay_img)
        var selectPpay = paymentDialog!!.findViewById<ImageView>(ViewIds.select_ppay_img)
        var selectOtherPay = paymentDialog!!.findViewById<ImageView>(ViewIds.select_othpay_img)
        var selectNetPay = paymentDialog!!.findViewById<ImageView>(ViewIds.select_netpay_img)
        var selectCardPay = paymentDialog!!.findViewById<ImageView>(ViewIds.select_cardpay_img)

        val amountText = paymentDialog!!.findViewById<TextView>(ViewIds.intimate_text)
        val payButton = paymentDialog!!.findViewById<TextView>(ViewIds.btn_ok)

        amountText.text = "₹ $discountAmount"
        payButton.text = "PAY ₹ $discountAmount"

        // Rows for the two UPI app packages named here are hidden when the package is not
        // installed, so those rows can only be chosen when the app exists.
        if (!NetworkUtils.isPackageInstalled("com.google.android.apps.nbu.paisa.user", this@WebDetails)) gPay.visibility = View.GONE
        if (!NetworkUtils.isPackageInstalled("com.phonepe.app", this@WebDetails)) pPay.visibility = View.GONE

        gPay.setOnClickListener {

            selectedView[0] = it
            // On the first tap there is no previous row, so it is only remembered. On later taps
            // the previous row gets the deselect background and its animation is cleared before
            // the new row is stored. For example, tapping row A then row B leaves A deselected and
            // B highlighted.
            if (preSelectedView[0] != null) {
                preSelectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.deselect_payment)
                preSelectedView[0]?.clearAnimation()
                preSelectedView[0] = selectedView[0]
            } else {
                preSelectedView[0] = it
            }

            selectedImg[0] = selectGpay
            // The same hand-off for the check icons: the previously checked image returns to the
            // empty check before the new one is stored.
            if (preSelectedImg[0] != null) {
                preSelectedImg[0]!!.setImageResource(DrawableIds.deselect_check)
                preSelectedImg[0] = selectedImg[0]
            } else {
                preSelectedImg[0] = selectedImg[0]
            }

            selectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.select_payment)
            selectedImg[0]!!.setImageResource(DrawableIds.select_check)
            selectedView[0]!!.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out_one_time))
            // The pay button replays its zoom animation on every selection, including a second tap
            // on the same row.
            payButton.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out))
        }
        // Same selection logic for the next row; each listener differs only in which check image
        // it marks.
        pPay.setOnClickListener {

            selectedView[0] = it
            if (preSelectedView[0] != null) {
                preSelectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.deselect_payment)
                preSelectedView[0]?.clearAnimation()
                preSelectedView[0] = selectedView[0]
            } else {
                preSelectedView[0] = it
            }

            selectedImg[0] = selectPpay
            if (preSelectedImg[0] != null) {
                preSelectedImg[0]!!.setImageResource(DrawableIds.deselect_check)
                preSelectedImg[0] = selectedImg[0]
            } else {
                preSelectedImg[0] = selectedImg[0]
            }

            selectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.select_payment)
            selectedImg[0]!!.setImageResource(DrawableIds.select_check)
            selectedView[0]!!.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out_one_time))
            payButton.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out))
        }
        otherPay.setOnClickListener {

            selectedView[0] = it
            if (preSelectedView[0] != null) {
                preSelectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.deselect_payment)
                preSelectedView[0]?.clearAnimation()
                preSelectedView[0] = selectedView[0]
            } else {
                preSelectedView[0] = it
            }

            selectedImg[0] = selectOtherPay
            if (preSelectedImg[0] != null) {
                preSelectedImg[0]!!.setImageResource(DrawableIds.deselect_check)
                preSelectedImg[0] = selectedImg[0]
            } else {
                preSelectedImg[0] = selectedImg[0]
            }

            selectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.select_payment)
            selectedImg[0]!!.setImageResource(DrawableIds.select_check)
            selectedView[0]!!.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out_one_time))
            payButton.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out))
        }
        netPay.setOnClickListener {

            selectedView[0] = it
            if (preSelectedView[0] != null) {
                preSelectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.deselect_payment)
                preSelectedView[0]?.clearAnimation()
                preSelectedView[0] = selectedView[0]
            } else {
                preSelectedView[0] = it
            }

            selectedImg[0] = selectNetPay
            if (preSelectedImg[0] != null) {
                preSelectedImg[0]!!.setImageResource(DrawableIds.deselect_check)
                preSelectedImg[0] = selectedImg[0]
            } else {
                preSelectedImg[0] = selectedImg[0]
            }

            selectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.select_payment)
            selectedImg[0]!!.setImageResource(DrawableIds.select_check)
            selectedView[0]!!.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out_one_time))
            payButton.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out))
        }
        cardPay.setOnClickListener {

            selectedView[0] = it
            if (preSelectedView[0] != null) {
                preSelectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.deselect_payment)
                preSelectedView[0]?.clearAnimation()
                preSelectedView[0] = selectedView[0]
            } else {
                preSelectedView[0] = it
            }

            selectedImg[0] = selectCardPay
            if (preSelectedImg[0] != null) {
                preSelectedImg[0]!!.setImageResource(DrawableIds.deselect_check)
                preSelectedImg[0] = selectedImg[0]
            } else {
                preSelectedImg[0] = selectedImg[0]
            }

            selectedView[0]!!.background = this@WebDetails.resources.getDrawable(DrawableIds.select_payment)
            selectedImg[0]!!.setImageResource(DrawableIds.select_check)
            selectedView[0]!!.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out_one_time))
            payButton.startAnimation(AnimationUtils.loadAnimation(this@WebDetails, AnimIds.zoom_out))
        }

        imgBack.setOnClickListener {
            paymentDialog!!.dismiss()
        }

        payButton.setOnClickListener {
            // With no row ever tapped, selectedView[0] stays null and only a prompt toast is
            // shown.
            if (selectedView[0] != null) {

                // tag.toString() on a view without a tag yields "null", which sends that row down
                // the UPI branch with "null" as its target.
                if (selectedView[0]!!.tag.toString() == "other_payment") {
                    if (NetworkUtils.isNetworkAvailable(this@WebDetails)) {
                        try {
                            val encodeNumber = URLEncoder.encode(
                                "" + preferences.getString(this@WebDetails, "mobile_no"),
                                "UTF-8"
                            )
                            // The phone number is URL-encoded before it is appended; the campaign
                            // is appended as stored. If anything here throws, the redirect still
                            // runs with postDetails as it was.
                            postDetails = postDetails + "&phonenumber=" + encodeNumber + "&campaign=" + preferences.getString(this@WebDetails, "campaign")
                        } catch (e: Exception) {
                        }
                        openPgRedirect(postDetails, productId)
                        // The dialog closes here only on the gateway branch. On the UPI branch it
                        // stays open until startUpiIntent closes it (chooser case) or a successful
                        // result arrives in onActivityResult.
                        paymentDialog!!.dismiss()
                    } else {
                        Toast.makeText(this@WebDetails, "Sorry, You have no internet access", Toast.LENGTH_SHORT).show()
                    }
                } else {
                    if (NetworkUtils.isNetworkAvailable(this@WebDetails)) {
                        fetchOrderAndPay("" + selectedView[0]!!.tag)
                    } else {
                        Toast.makeText(this@WebDetails, "Sorry, You have no internet access", Toast.LENGTH_SHORT).show()
                    }
                }

            } else {
                Toast.makeText(this@WebDetails, "Please select Any One Payment Method", Toast.LENGTH_SHORT).show()
            }
        }

        paymentDialog!!.show()

    }

    /**
     * Creates a server order for a direct UPI intent. A worker thread posts the request, and the
     * handler then parses the reply and calls startUpiIntent. The handler binds to
     * Looper.myLooper(), so this must run on a thread with a looper, such as the main thread;
     * otherwise requireNonNull throws.
     */
    fun fetchOrderAndPay(payPac: String) {
        // Shared between the worker thread and the handler. It starts as "", so if the post
        // throws, JSONArray("") throws JSONException, which is caught; no intent starts and only
        // the progress dialog is dismissed.
        val result = arrayOf<String?>("")
        NetworkUtils.showProgressDialog(this, resources.getString(StringIds.loading_page_pdf), false).show()

        val handler: Handler = object : Handler(Objects.requireNonNull(Looper.myLooper())) {
            override fun handleMessage(msg: Message) {
                runOnUiThread(Runnable {
                    println("onPostExecute")
                    if (result[0] != null) {
                        try {
                            // Only the first object of the returned array is used. Its ORDER_ID
                            // and last_id must both be present, or getString throws and the UPI
                            // intent is skipped.
                            val jsonData = JSONArray(result[0]).getJSONObject(0)
                            orderId = jsonData.getString("ORDER_ID")
                            lastId = jsonData.getString("last_id")
                            lastId = jsonData.getString("last_id")
                            startUpiIntent(payPac)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                    }
                    try {
                        // Dismisses the dialog held in NetworkUtils.progressDialog, which is read
                        // here after showProgressDialog was called above. Failures are only logged
                        // so the handler never crashes.
                        NetworkUtils.progressDialog.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                })
            }
        }

        object : Thread() {
            override fun run() {
                try {
                    println("feedback_update_thread starts")
                    val sh = ApiClient()
                    val aa = ArrayList<Map<String, Any?>>()
                    val a = HashMap<String, Any?>()
                    a["action"] = "payment"
                    // The campaign is tagged for this flow; for example "spring" is sent as
                    // "spring_UPI".
                    a["campaign"] = preferences.getString(this@WebDetails, "campaign") + "_UPI"
                    a["productid"] = "" + productId
                    a["phonenumber"] = "" + preferences.getString(this@WebDetails, "mobile_no")
                    aa.add(a)
                    result[0] = sh.post("https://www.pdfshop.example/pdf_store/paytm/pgRedirect_gpay.php", aa)
                    println("feedback_update_thread ends " + result[0])
                } catch (e: Exception) {
                }
                // The message is sent whether or not the post succeeded, so the handler always
                // runs and always dismisses the progress dialog.
                handler.sendEmptyMessage(0)
            }
        }.start()
    }

    fun startUpiIntent(payPac: String) {
        println("pac name : $payPac")
        val uri = Uri.Builder()
            .scheme("upi")
            .authority("pay")
            .appendQueryParameter("pa", "merchant@examplebank")
            .appendQueryParameter("pn", "PDF Store")
            .appendQueryParameter("tr", "" + orderId)
            .appendQueryParameter("tn", NetworkUtils.getUpiReferrerPath(this) + title)
            .appendQueryParameter("am", "" + discountAmount)
            .appendQueryParameter("cu", "INR")
            .build()
        val intent = Intent(Intent.ACTION_VIEW)
        intent.data = uri

        // "other_upi" lets the user pick any app that handles the URI through a chooser. Any other
        // value is used as a package name, so only that app is targeted, and a missing app
        // surfaces as ActivityNotFoundException.
        if (payPac == "other_upi") {
            val chooser = Intent.createChooser(intent, "Pay with")
            if (chooser.resolveActivity(packageManager) != null) {
                startActivityForResult(chooser, 1000)
                if (paymentDialog != null && paymentDialog!!.isShowing) paymentDialog!!.dismiss()
            } else {
                Toast.makeText(this, "No UPI app found, please install one to continue", Toast.LENGTH_SHORT).show()
            }
        } else {
            try {
                intent.setPackage(payPac)
                startActivityForResult(intent, 1000)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(this, "Something went wrong... Please try again...", Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Shows a non-cancelable progress dialog and starts a PdfDownloadThread with the file name,
     * subfolder, URL, expected size, the single-slot downloadedPath and a handler. When the
     * handler runs, a non-empty path is opened in an external PDF viewer; an empty path opens
     * nothing. The dialog is dismissed in both cases.
     */
    fun downloadAndOpenPdf(fileUrl: String, fileName: String, subfolder: String, expectedSize: String?) {
        var progress_dialog = ProgressDialog(this)
        progress_dialog!!.setMessage(resources.getString(StringIds.loading_page_pdf))
        progress_dialog!!.setCancelable(false)
        progress_dialog!!.setCanceledOnTouchOutside(false)
        progress_dialog!!.show()
        val downloadedPath = arrayOf("")

        val handler: Handler = object : Handler(Objects.requireNonNull(Looper.myLooper())) {
            override fun handleMessage(msg: Message) {
                runOnUiThread(Runnable {
                    println("onPostExecute")
                    if (!downloadedPath[0].equals("")) {
                        var path: Uri?
                        val file = File(downloadedPath[0])
                        // FileProvider requires the authority to match the provider declared in
                        // the manifest exactly; here the authority is the app's package name.
                        path = FileProvider.getUriForFile(this@WebDetails, "" + packageName, file)
                        val intent: Intent
                        intent = Intent(Intent.ACTION_VIEW)
                        intent.setDataAndType(path, "application/pdf")
                        // Assigning flags replaces any others. The read grant lets the external
                        // viewer open the content URI.
                        intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
                        try {
                            startActivity(intent)
                        } catch (e: Exception) {
                            // With no app able to show application/pdf, startActivity throws and a
                            // toast is shown instead.
                            Toast.makeText(this@WebDetails, "" + resources.getString(StringIds.no_activity_pdf), Toast.LENGTH_SHORT).show()
                        }
                    }
                    progress_dialog!!.dismiss()
                })
            }
        }
        PdfDownloadThread(fileName, this, subfolder, downloadedPath, fileUrl, expectedSize, handler).start()
    }


    /**
     * The SDK-based chooser. It asks the native SDK helper for installed UPI apps, appends three
     * rows with no app behind them (debit card, credit card, net banking), moves two named apps to
     * the top, and lists everything with PaymentAdapter. On pay, a row with an app goes to the SDK
     * intent flow and a row without one goes to startUpiPayment.
     */
    fun showUpiAppChooser(context: Activity, amount: String) {

        try {
            Uri.Builder()
                .scheme("upi")
                .authority("pay")
            // If the helper throws, the exception is logged and installedUpiApps keeps its earlier
            // value.
            installedUpiApps = BasePaytmSDK.getPaymentsHelper().getUpiAppsInstalled(this)
            if (installedUpiApps != null) println("upiAppsInstalled.size  : " + installedUpiApps!!.size)
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var gpay: UpiOptionsModel? = null
        // These rows carry a null resolveInfo. Later that null sends them to startUpiPayment
        // instead of an app, and PaymentAdapter starts the "Other Payment Mode" heading at the
        // "Debit Card" name.
        installedUpiApps?.add(UpiOptionsModel(null, "Debit Card", ContextCompat.getDrawable(this, DrawableIds.brinoria_pdf_image_credit_card)))
        installedUpiApps?.add(UpiOptionsModel(null, "Credit Card", ContextCompat.getDrawable(this, DrawableIds.brinoria_pdf_image_credit_card)))
        installedUpiApps?.add(UpiOptionsModel(null, "Net Banking", ContextCompat.getDrawable(this, DrawableIds.brinoria_pdf_image_cashless_payment)))

        // Reorders while iterating. Trace with [P, G, Debit, Credit, Net], where G and P carry the
        // two names compared: at i=0, P is removed and re-added at 0 because gpay is still null;
        // at i=1, G is moved to 0, giving [G, P, ...]; then P, now at index 1, is removed and
        // re-added at 1 because gpay is present. The result is [G, P, Debit, Credit, Net].
        for (i in installedUpiApps!!.indices) {
            println("upi app name " + installedUpiApps!![i].appName)
            if (installedUpiApps!![i].appName == "GPay") {
                gpay = UpiOptionsModel(installedUpiApps!![i].resolveInfo, installedUpiApps!![i].appName, installedUpiApps!![i].drawable)
                if (null != installedUpiApps) {
                    installedUpiApps!!.removeAt(i)
                }
                installedUpiApps?.add(0, gpay)
            }
            if (installedUpiApps!![i].appName == "PhonePe") {
                val phonePeImg = UpiOptionsModel(installedUpiApps!![i].resolveInfo, installedUpiApps!![i].appName, installedUpiApps!![i].drawable)
                if (null != installedUpiApps) {
                    installedUpiApps!!.removeAt(i)
                }
                when (installedUpiApps!!.contains(gpay)) {
                    true -> installedUpiApps?.add(1, phonePeImg)
                    else -> installedUpiApps?.add(0, phonePeImg)
                }
            }
        }

        // This local dialog shadows the paymentDialog field, so other methods cannot dismiss it;
        // only the pay handler below does.
        val paymentDialog = Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        paymentDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        paymentDialog.setContentView(LayoutIds.brinoria_pdf_layout_payment_choose_dialog)

        if (null != paymentDialog.window) {
            // The transparent window lets only the layout's own views draw a background.
            paymentDialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val infoCard = paymentDialog.findViewById<CardView>(ViewIds.pay_crd)
        val amountText = paymentDialog.findViewById<TextView>(ViewIds.amount_txt)
        val intimateText = paymentDialog.findViewById<TextView>(ViewIds.intimate_text)
        val paymentList = paymentDialog.findViewById<ListView>(ViewIds.payment_list)

        amountText.text = "PAY NOW ₹ $amount"
        intimateText.text = "₹ $amount"

        // Initialize the checkList
        val checkList: MutableList<Boolean> = ArrayList()
        // Parallel flags, one per row and all false at first. PaymentAdapter sets exactly one to
        // true on a tap, and the pay handler reads the same list.
        for (index in installedUpiApps!!.indices) {
            checkList.add(index, false)
        }


        // Initialize the adapter and set it to the list view
        paymentList.adapter = PaymentAdapter(context, installedUpiApps!!, checkList)

        infoCard.setOnClickListener {

            // A selection is checked first, then the network, so a missing choice is reported
            // before a connectivity problem.
            if (!checkList.contains(true)) {
                NetworkUtils.showToast(context, "Select any one of the Payment method")
                return@setOnClickListener
            }

            if (!NetworkUtils.isNetworkAvailable(context)) {
                NetworkUtils.showToast(context, context.getString(R.string.no_network_pdf))
                return@setOnClickListener
            }

            // PaymentAdapter clears every other flag on each tap, so at most one index is true and
            // the loop acts at most once.
            for (index in checkList.indices) {
                if (checkList[index]) {

                    // A non-null resolveInfo marks a real installed UPI app. The SDK is given the
                    // app name and its activity info, and the result comes back through
                    // onTransactionResponse(TransactionInfo).
                    when (installedUpiApps!![index].resolveInfo != null) {

                        true -> {

                            // This progress dialog is dismissed by the listener callbacks
                            // (onTransactionResponse, networkError, onGenericError and the others)
                            // or by transactionTimer.
                            NetworkUtils.showProgressDialog(this, "Processing...", false).show()
                            val UpiIntentRequestModel = UpiIntentRequestModel("NONE", installedUpiApps!![index].appName, installedUpiApps!![index].resolveInfo!!.activityInfo)

                            paytmSdk?.startTransaction(this, UpiIntentRequestModel)
                        }

                        else -> {

                            // Card and net banking rows use the same order values stored in
                            // upiParams, through the gateway web flow.
                            startUpiPayment()
                        }
                    }

                    // An exception while dismissing is treated as a sign the chosen app had a
                    // problem, and the user is asked to check their account there.
                    try {
                        paymentDialog.dismiss()
                    } catch (e: Exception) {
                        NetworkUtils.showToast(context, "Please verify, if account added / registered in that app")
                        e.printStackTrace()
                    }

                }
            }

        }

        // Back closes the chooser, but a touch outside it does not.
        paymentDialog.setCancelable(true)
        paymentDialog.setCanceledOnTouchOutside(false)
        paymentDialog.show()


    }

    /**
     * Asks the server which payment flow to use. Only the first element of the returned list is
     * read: status "success" with type "new" leads to requestUpiPayment, and any other type leads
     * to showPaymentDialog. On failure the progress dialog is dismissed and the call is cancelled.
     */
    fun checkPaymentType(context: Context) {

        NetworkUtils.showProgressDialog(context, "Loading...", false).show()

        val map = HashMap<String, String>()
        map["action"] = "get_payment_type"
        println("==== map input : $map")

        PaymentApi.getApiService().getPaymentType(map).enqueue(object : retrofit2.Callback<List<PaymentTypeResponse>> {

            override fun onResponse(call: Call<List<PaymentTypeResponse>>, response: Response<List<PaymentTypeResponse>>) {
                println("==== map output : ${Gson().toJson(response.body())}")

                if (response.body() != null && response.body()!![0].status == "success") {

                    if (response.body()!![0].type == "new") {
                        requestUpiPayment(context)
                    } else showPaymentDialog()

                }
            }

            override fun onFailure(call: Call<List<PaymentTypeResponse>>, t: Throwable) {
                NetworkUtils.progressDialog.dismiss()
                call.cancel()
                println("==== map error : "+t.message)
            }
        })
    }

    /**
     * Creates an SDK order. It sends action, payment_type, product id, the URL-encoded phone
     * number and the campaign. When the first returned order has a non-empty token, it stores
     * callbackUrl and the four upiParams values, builds the native SDK with this activity as its
     * listener, and opens showUpiAppChooser. The progress dialog from checkPaymentType is
     * dismissed in both callbacks.
     */
    fun requestUpiPayment(context: Context) {

        val map = HashMap<String, String>()
        map["action"] = "payment"
        map["payment_type"] = "upi_payment"
        map["productid"] = "$productId"
        map["phonenumber"] = "" + URLEncoder.encode("" + preferences.getString(this@WebDetails, "mobile_no"), "UTF-8");
        map["campaign"] = "" + preferences.getString(this@WebDetails, "campaign");

        println("==== map input : $map")

        PaymentApi.getApiService().createPaymentOrder(map).enqueue(object : retrofit2.Callback<List<PaymentOrder>> {

            override fun onResponse(call: Call<List<PaymentOrder>>, response: Response<List<PaymentOrder>>) {
                println("==== map output : ${Gson().toJson(response.body())}")

                if (response.body()!![0].token!!.length > 0) {

                    callbackUrl = response.body()!![0].CALLBACK_URL!!
                    upiParams["upi_mid"] = "" + response.body()!![0].mid
                    upiParams["upi_order_id"] = "" + response.body()!![0].ORDER_ID
                    upiParams["upi_token"] = "" + response.body()!![0].token
                    upiParams["upi_amount"] = "" + response.body()!![0].TXN_AMOUNT

                    println("upi_status : $upiParams")
                    val paytmSdkBuilder = PaytmSDK.Builder(
                        this@WebDetails, "" + upiParams["upi_mid"],
                        "" + upiParams["upi_order_id"],
                        "" + upiParams["upi_token"],
                        ("" + upiParams["upi_amount"]).toDouble(),
                        this@WebDetails
                    )

                    // The server is set to production before build() so the built SDK instance
                    // uses it.
                    BasePaytmSDK.setServer(Server.PRODUCTION)
                    paytmSdk = paytmSdkBuilder.build()
                    showUpiAppChooser(this@WebDetails, "" + upiParams["upi_amount"])

                }
                NetworkUtils.progressDialog.dismiss()
            }

            override fun onFailure(call: Call<List<PaymentOrder>>, t: Throwable) {
                NetworkUtils.progressDialog.dismiss()
                call.cancel()
                println("==== map error : "+t.message)
            }
        })
    }

    /**
     * SDK listener callback: clears any progress dialog and tells the user a network error stopped
     * the payment.
     */
    override fun networkError() {

        if (NetworkUtils.progressDialog.isShowing) {
            NetworkUtils.progressDialog.dismiss()
        }
        NetworkUtils.showToast(this, "Payment network error")
    }

    /**
     * Handles only request code 1000 from startUpiIntent, and reads the Status, txnId, txnRef and
     * responseCode extras returned by the UPI app. A missing Status extra is null, and equals on a
     * null String? returns false, so neither branch runs.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        if (requestCode == 1000 && data != null) {
            val paymentStatus = data.getStringExtra("Status")
            val transactionID = data.getStringExtra("txnId")
            val orderID = data.getStringExtra("txnRef")
            val paymentID = data.getStringExtra("responseCode")

            println("dddd onActivityResult paymentStatus--$paymentStatus")
            println("dddd onActivityResult transactionID--$transactionID")
            println("dddd onActivityResult orderID--$orderID")
            println("dddd onActivityResult paymentID--$paymentID")

            // On success, a worker thread reports the order id, lastId, the app's transaction id,
            // discountAmount and TXN_SUCCESS to the response endpoint. The handler then records
            // the purchase locally. The message is sent even if the report throws, so the purchase
            // is saved whatever the server replies.
            if (paymentStatus.equals("SUCCESS", ignoreCase = true)) {

                var recode = arrayOf("")
                NetworkUtils.showProgressDialog(this, resources.getString(StringIds.loading_page_pdf), false).show()

                val handler: Handler = object : Handler(Objects.requireNonNull(Looper.myLooper())) {
                    override fun handleMessage(msg: Message) {
                        runOnUiThread(Runnable {
                            println("onPostExecute")
                            try {
                                NetworkUtils.progressDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }


                            if (paymentDialog != null && paymentDialog!!.isShowing) paymentDialog!!.dismiss()

                            // purchased_book is a comma-separated list of product ids. The first
                            // purchase stores the id alone and later ones append ",id"; for
                            // example "" becomes "12", and "12" becomes "12,34".
                            if (preferences.getString(this@WebDetails, "purchased_book") == "") {
                                preferences.putString(this@WebDetails, "purchased_book", productId)
                            } else {
                                preferences.putString(this@WebDetails, "purchased_book", preferences.getString(this@WebDetails, "purchased_book") + "," + productId)
                            }

                            // Splitting "12,34" gives ["12", "34"], with trailing empties dropped.
                            // indexOf then needs an exact text match with productId.
                            val buy = preferences.getString(this@WebDetails, "purchased_book")!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val buy1 = buy.toCollection(ArrayList())
                            if (buy1.indexOf(productId) > -1) {
                                // Uses the same label rules as onResume: one file shows "View
                                // PDF"; two files show "View PDF1" and "View PDF2" and reveal the
                                // second button. The sample buttons are hidden in every case.
                                if (pdfFileNameAlt == null) {
                                    buyPdfButton!!.text = "View PDF"
                                    viewSample1Button!!.visibility = View.GONE
                                    viewSample2Button!!.visibility = View.GONE
                                } else {
                                    if (pdfFileNameAlt == "") {
                                        buyPdfButton!!.text = "View PDF"
                                        viewSample1Button!!.visibility = View.GONE
                                        viewSample2Button!!.visibility = View.GONE
                                    } else {
                                        buyPdfButton!!.text = "View PDF1"
                                        buyPdfButton1!!.text = "View PDF2"
                                        buyPdfButton1!!.visibility = View.VISIBLE
                                        viewSample1Button!!.visibility = View.GONE
                                        viewSample2Button!!.visibility = View.GONE
                                    }
                                }
                            }
                        })
                    }

                }

                object : Thread() {
                    override fun run() {
                        try {
                            println("feedback_update_thread starts")
                            val sh = ApiClient()
                            val aa = ArrayList<Map<String, Any?>>()
                            val a = HashMap<String, Any?>()
                            a["ORDERID"] = "" + orderId
                            a["productid"] = "" + productId
                            a["last_id"] = "" + lastId
                            a["TXNID"] = "" + transactionID
                            a["TXNAMOUNT"] = "" + discountAmount
                            a["PAYMENTMODE"] = "UPI"
                            a["CURRENCY"] = "INR"
                            a["STATUS"] = "TXN_SUCCESS"
                            a["RESPMSG"] = "Txn Success"
                            aa.add(a)
                            val jsonStr1 = sh.post("https://www.pdfshop.example/pdf_store/paytm/response_gpay.php", aa)
                            recode[0] = jsonStr1!!
                            println("feedback_update_thread ends")
                        } catch (e: Exception) {
                        }
                        handler.sendEmptyMessage(0)
                    }
                }.start()
            } else if (paymentStatus.equals("FAILURE", ignoreCase = true) || paymentStatus.equals("FAILED", ignoreCase = true)) {

                var recode = arrayOf("")
                NetworkUtils.showProgressDialog(this, resources.getString(StringIds.loading_page_pdf), false).show()

                val handler: Handler = object : Handler(Objects.requireNonNull(Looper.myLooper())) {
                    override fun handleMessage(msg: Message) {
                        runOnUiThread(Runnable {
                            println("onPostExecute")
                            try {
                                NetworkUtils.progressDialog.dismiss()
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }

                            Toast.makeText(this@WebDetails, "Your transaction is failure... Please try again", Toast.LENGTH_SHORT).show()

                        })
                    }

                }

                object : Thread() {
                    override fun run() {
                        try {
                            println("feedback_update_thread starts")
                            val sh = ApiClient()
                            val aa = ArrayList<Map<String, Any?>>()
                            val a = HashMap<String, Any?>()
                            a["ORDERID"] = "" + orderId
                            a["productid"] = "" + productId
                            a["last_id"] = "" + lastId
                            a["TXNID"] = "" + transactionID
                            a["TXNAMOUNT"] = "" + discountAmount
                            a["PAYMENTMODE"] = "UPI"
                            a["CURRENCY"] = "INR"
                            a["STATUS"] = "TXN_FAILURE"
                            a["RESPMSG"] = "Txn Failure"
                            aa.add(a)
                            val jsonStr1 = sh.post("https://www.pdfshop.example/pdf_store/paytm/response_gpay.php", aa)
                            recode[0] = jsonStr1!!
                            println("feedback_update_thread ends")
                        } catch (e: Exception) {
                        }
                        handler.sendEmptyMessage(0)
                    }
                }.start()

            }
        }
    }

    /**
     * SDK listener callback: clears any progress dialog and shows a toast when the user backs out
     * of the transaction.
     */
    override fun onBackPressedCancelTransaction() {

        if (NetworkUtils.progressDialog.isShowing) {
            NetworkUtils.progressDialog.dismiss()
        }
        NetworkUtils.showToast(this, "Payment on back pressed cancel transaction")

    }

    /**
     * SDK listener callback for card processing: only clears the progress dialog and shows a
     * toast.
     */
    override fun onCardProcessTransactionResponse(p0: ProcessTransactionInfo?) {
        if (NetworkUtils.progressDialog.isShowing) {
            NetworkUtils.progressDialog.dismiss()
        }
        NetworkUtils.showToast(this, "Payment on Card Process Transaction Response")
    }

    /**
     * SDK listener callback: the error code and message are not used beyond clearing the dialog
     * and showing a generic toast.
     */
    override fun onGenericError(errorCode: Int, p1: String?) {
        if (NetworkUtils.progressDialog.isShowing) {
            NetworkUtils.progressDialog.dismiss()
        }
        NetworkUtils.showToast(this, "Payment on generic error")
    }

    /**
     * Binds the views, copies the product extras into fields, renders the description page, sets
     * dark mode for the WebView, and wires the sample, buy and second-buy buttons. Button labels
     * are set later in onResume.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_web_details_pdf)
        webView = findViewById(ViewIds.web)
        viewSample1Button = findViewById(ViewIds.txt_viewbook)
        viewSample2Button = findViewById(ViewIds.txt_viewbook1)
        buyPdfButton1 = findViewById(ViewIds.txt_buybook1)
        buyPdfButton = findViewById(ViewIds.txt_buybook)
        detailBookView = findViewById(ViewIds.txt_detailbook)
        var extras = intent.extras
        // Without extras every field keeps its "" default. With extras, any missing key sets its
        // field to null, because getString returns null for an absent key.
        if (extras != null) {
            bookDetails = extras.getString("details")
            postDetails = extras.getString("postdetails")
            sample1Url = extras.getString("sample1")
            sample2Url = extras.getString("sample2")
            productId = extras.getString("product_id")
            title = extras.getString("title")
            pdfFileName = extras.getString("filename")
            pdfFileNameAlt = extras.getString("filename1")
            pdfFileSize = extras.getString("filename_size")
            sample1FileSize = extras.getString("spdf_filename_size")
            pdfFileSizeAlt = extras.getString("filename1_size")
            sample2FileSize = extras.getString("spdf_filename1_size")
            amount = extras.getString("amount")
            discountAmount = extras.getString("discount_amount")
        }
        detailBookView!!.text = title
        // Returning true consumes long presses, so the description offers no text selection or
        // context menu.
        webView!!.setOnLongClickListener { true }
        val webSettings = webView!!.settings
        webSettings.javaScriptEnabled = true
        webView!!.settings.javaScriptEnabled = true
        // Wraps the description in a page that declares the 'bamini' font from the app's asset
        // file and a color-scheme meta for dark and light. A null bookDetails is concatenated as
        // the text "null".
        val html_css = "<!DOCTYPE html> <html><head><style> " +
                " table { <font face='bamini' > }" +
                "</style>" +
                "<style> " +
                "@font-face { font-family:'bamini'; src: url('file:///android_asset/baamini.ttf') } " +
                "</style>" +
                "<meta name='color-scheme' content='dark light'> </head> <body>" +
                "<br>" +
                bookDetails +
                "</body></html>"


        // Both branches load the same page with an empty base URL.
        if (bookDetails != null) webView!!.loadDataWithBaseURL("", html_css, "text/html", "utf-8", null)
        else webView!!.loadDataWithBaseURL("", html_css, "text/html", "utf-8", null)

        // In night mode, API 29 and above try algorithmic darkening and fall back to forced dark
        // on any exception; older versions use forced dark directly. The else branch mirrors this
        // to turn darkening off.
        val nightMode = NetworkUtils.isNightMode(this)
        if (nightMode) {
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

        // Page starts show the shared progress dialog and page finishes dismiss it; both calls
        // swallow errors. Load errors are ignored.
        webView!!.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView, url: String) {
                try {
                    NetworkUtils.progressDialog.dismiss()
                } catch (e: Exception) {
                }
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView, url: String, favicon: Bitmap?) {
                try {
                    NetworkUtils.showProgressDialog(this@WebDetails, resources.getString(StringIds.loading_page_pdf), true).show()
                } catch (e: Exception) {
                }

                super.onPageStarted(view, url, favicon)
            }

            // Links under the two site prefixes load inside this WebView. Every other link goes to
            // NetworkUtils.openUrl. Returning true in both cases means the WebView never navigates
            // on its own.
            override fun shouldOverrideUrlLoading(view: WebView, urlNewString: String): Boolean {
                if (urlNewString.startsWith("https://apps.example/") || urlNewString.startsWith("https://pdfshop.example/")) {
                    view.loadUrl(urlNewString)
                } else {
                    try {
                        NetworkUtils.openUrl(this@WebDetails, urlNewString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                return true
            }

            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {

            }
        }


        viewSample1Button!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Each download button checks the network first and shows the shared no-network
                // message when it is missing.
                if (!NetworkUtils.isNetworkAvailable(this@WebDetails)) {
                    NetworkUtils.showToast(this@WebDetails, resources.getString(StringIds.no_network_pdf))
                    return
                }
                // A null or empty sample URL does nothing. Otherwise the local file name is the
                // last path segment; for example ".../files/sample_a.pdf" gives "sample_a.pdf",
                // stored under "sample_pdf".
                if (!(sample1Url != null && sample1Url != "")) return;
                val filenameArray =
                    sample1Url!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                downloadAndOpenPdf(sample1Url!!, filenameArray[filenameArray.size - 1], "sample_pdf", sample1FileSize)
            }
        })
        viewSample2Button!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NetworkUtils.isNetworkAvailable(this@WebDetails)) {
                    NetworkUtils.showToast(this@WebDetails, resources.getString(StringIds.no_network_pdf))
                    return
                }
                if (!(sample2Url != null && sample2Url != "")) return;
                val filenameArray =
                    sample2Url!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                        .toTypedArray()
                downloadAndOpenPdf(sample2Url!!, filenameArray[filenameArray.size - 1], "sample_pdf1", sample2FileSize)
            }
        })
        buyPdfButton!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NetworkUtils.isNetworkAvailable(this@WebDetails)) {
                    NetworkUtils.showToast(this@WebDetails, resources.getString(StringIds.no_network_pdf))
                    return
                }
                // "View PDF" and "View PDF1" both download the main file from the admin base plus
                // pdfFileName. The local name is the second path segment, so "uploads/book.pdf"
                // gives "book.pdf". Any other label means the product is not yet available to
                // view, and the click starts a purchase.
                if (buyPdfButton!!.text.toString() == "View PDF") {
                    val filenameArray =
                        pdfFileName!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    downloadAndOpenPdf(
                        "https://www.pdfshop.example/pdf_store/admin/" + pdfFileName,
                        filenameArray[1],
                        "download_pdf",
                        pdfFileSize
                    )
                } else if (buyPdfButton!!.text.toString() == "View PDF1") {
                    val filenameArray =
                        pdfFileName!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    downloadAndOpenPdf(
                        "https://www.pdfshop.example/pdf_store/admin/" + pdfFileName,
                        filenameArray[1],
                        "download_pdf",
                        pdfFileSize
                    )
                } else {
                    // When the status preference is empty, the purchase details are saved under
                    // the PDR_STORE_BUY keys with the flags set, and MainActivity is opened
                    // instead of paying here. Otherwise checkPaymentType starts the payment.
                    if (preferences.getString(this@WebDetails, "status") == "") {
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_url", "https://pdfshop.example/pdf_store/paytm/pgRedirect_app.php")
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_product_id", productId)
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY", "yes")
                        preferences.putString(this@WebDetails, "view_pdf", "yes")
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_amount", "" + amount)
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_dis_amount", "" + discountAmount)
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_title", "" + title)
                        preferences.putString(this@WebDetails, "account_click", "no")
                        startActivity(Intent(this@WebDetails, MainActivity::class.java))
                    } else {
                        checkPaymentType(this@WebDetails)
                    }
                }
            }
        })

        buyPdfButton1!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                if (!NetworkUtils.isNetworkAvailable(this@WebDetails)) {
                    NetworkUtils.showToast(this@WebDetails, resources.getString(StringIds.no_network_pdf))
                    return
                }
                // "View PDF2" downloads the second file into "download_pdf1", using the same
                // second-segment naming. Any other label goes down the same purchase path as the
                // first button.
                if (buyPdfButton1!!.text.toString() == "View PDF2") {
                    val filenameArray =
                        pdfFileNameAlt!!.split("/".toRegex()).dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    downloadAndOpenPdf(
                        "https://www.pdfshop.example/pdf_store/admin/" + pdfFileNameAlt,
                        filenameArray[1],
                        "download_pdf1",
                        pdfFileSizeAlt
                    )
                } else {
                    if (preferences.getString(this@WebDetails, "status") == "") {
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_url", "https://pdfshop.example/pdf_store/paytm/pgRedirect_app.php")
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_product_id", productId)
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY", "yes")
                        preferences.putString(this@WebDetails, "view_pdf", "yes")
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_amount", "" + amount)
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_dis_amount", "" + discountAmount)
                        preferences.putString(this@WebDetails, "PDR_STORE_BUY_title", "" + title)
                        preferences.putString(this@WebDetails, "account_click", "no")
                        startActivity(Intent(this@WebDetails, MainActivity::class.java))
                    } else {
                        checkPaymentType(this@WebDetails)
                    }
                }
            }
        })

        // Counts 10 seconds and ignores the 1 second ticks. onFinish only clears the progress
        // dialog and shows "Transaction failed"; the exception guard keeps a missing dialog from
        // crashing it.
        transactionTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                try {
                    if (NetworkUtils.progressDialog.isShowing) {
                        NetworkUtils.progressDialog.dismiss()
                    }
                    NetworkUtils.showToast(this@WebDetails, "Transaction failed")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }


    }

    /**
     * Clears the PDR_STORE_BUY flag, then rebuilds the buttons. A purchased product, or amount
     * exactly "0", gets the view labels. A paid product gets "Buy PDF" and one or two sample
     * buttons depending on pdfFileNameAlt. Finally the locale is reapplied.
     */
    override fun onResume() {
        super.onResume()
        
        preferences.putString(this@WebDetails, "PDR_STORE_BUY", "")

        // The !! needs getString to return a non-null value for purchased_book.
        val buy = preferences.getString(this@WebDetails, "purchased_book")!!.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val buy1 = buy.toCollection(ArrayList())
        if (buy1.indexOf(productId) > -1) {
            if (pdfFileNameAlt == null) {
                buyPdfButton!!.text = "View PDF"
                viewSample1Button!!.visibility = View.GONE
                viewSample2Button!!.visibility = View.GONE
            } else {
                if (pdfFileNameAlt == "") {
                    buyPdfButton!!.text = "View PDF"
                    viewSample1Button!!.visibility = View.GONE
                    viewSample2Button!!.visibility = View.GONE
                } else {
                    buyPdfButton!!.text = "View PDF1"
                    buyPdfButton1!!.text = "View PDF2"
                    buyPdfButton1!!.visibility = View.VISIBLE
                    viewSample1Button!!.visibility = View.GONE
                    viewSample2Button!!.visibility = View.GONE
                }
            }
        } else {
            // The price is compared as text, so only "0" counts as free; "0.00" takes the paid
            // branch.
            if (amount == "0") {
                if (pdfFileNameAlt == null) {
                    buyPdfButton!!.text = "View PDF"
                    viewSample1Button!!.visibility = View.GONE
                    viewSample2Button!!.visibility = View.GONE
                } else {
                    if (pdfFileNameAlt == "") {
                        buyPdfButton!!.text = "View PDF"
                        viewSample1Button!!.visibility = View.GONE
                        viewSample2Button!!.visibility = View.GONE
                    } else {
                        buyPdfButton!!.text = "View PDF1"
                        buyPdfButton1!!.text = "View PDF2"
                        buyPdfButton1!!.visibility = View.VISIBLE
                        viewSample1Button!!.visibility = View.GONE
                        viewSample2Button!!.visibility = View.GONE
                    }
                }
            } else {
                // This branch sets only the first button's text; buyPdfButton1 keeps whatever
                // visibility and text it already had.
                buyPdfButton!!.text = "Buy PDF"

                if (pdfFileNameAlt == null) {
                    viewSample1Button!!.visibility = View.VISIBLE
                    viewSample2Button!!.visibility = View.GONE
                } else {
                    if (pdfFileNameAlt == "") {
                        viewSample1Button!!.visibility = View.VISIBLE
                        viewSample2Button!!.visibility = View.GONE
                    } else {
                        viewSample1Button!!.visibility = View.VISIBLE
                        viewSample2Button!!.visibility = View.VISIBLE
                        viewSample1Button!!.text = "View Sample1"
                        viewSample2Button!!.text = "View Sample2"
                    }
                }
            }
        }

        NetworkUtils.setLocale(this, NetworkUtils.language)

    }

    /**
     * SDK result for the UPI app flow. The timer starts first, so a null result or null txnInfo
     * returns with it running, and after 10 seconds the user sees "Transaction failed". A usable
     * result cancels the timer, dismisses the dialog, and flattens txnInfo to JSON. The ten fields
     * are then extracted, URL-encoded and posted through openPaymentWebview.
     */
    override fun onTransactionResponse(transactionData: TransactionInfo?) {
        print("onTransactionResponse called")
        transactionTimer!!.start()

        if (transactionData == null || transactionData.txnInfo == null) return
        try {
            transactionTimer!!.cancel()
            if (NetworkUtils.progressDialog.isShowing) {
                NetworkUtils.progressDialog.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }


        val upiTxnInfo = Gson().toJson(transactionData.txnInfo)
        println("onTransactionResponse from UPI APPS: $upiTxnInfo")

        // Both replace calls act on every match. For a payload shaped like
        // {"nameValuePairs":{"nameValuePairs":{"nameValuePairs":{"STATUS":"X"}}}}, the first
        // removes the leading pair of wrappers and the second turns the trailing "}}}}" into "}}".
        // That leaves {"nameValuePairs":{"STATUS":"X"}}, which is what the next two lines parse.
        val upiResponse = upiTxnInfo.replace("{\"nameValuePairs\":{\"nameValuePairs\":", "")
        val upiResponse1 = upiResponse.replace("}}}}", "}}")


        // A payload of any other shape makes the constructor or getJSONObject throw JSONException,
        // and nothing here catches it.
        val jsonObj0 = JSONObject(upiResponse1)
        val jsonObj = jsonObj0.getJSONObject("nameValuePairs")

        println("value: $jsonObj")

        val args = HashMap<String, String>()
        try {
            args["TXN_STATUS"] = URLEncoder.encode(jsonObj.get("STATUS").toString(), "UTF-8")
            args["TXN_CHECKSUMHASH"] = URLEncoder.encode(jsonObj.get("CHECKSUMHASH").toString(), "UTF-8")
            args["TXN_ORDERID"] = URLEncoder.encode(jsonObj.get("ORDERID").toString(), "UTF-8")
            args["TXN_AMOUNT"] = URLEncoder.encode(jsonObj.get("TXNAMOUNT").toString(), "UTF-8")
            args["TXN_MID"] = URLEncoder.encode(jsonObj.get("MID").toString(), "UTF-8")
            args["TXN_ID"] = URLEncoder.encode(jsonObj.get("TXNID").toString(), "UTF-8")
            args["TXN_RESPCODE"] = URLEncoder.encode(jsonObj.get("RESPCODE").toString(), "UTF-8")
            args["TXN_BANKTXNID"] = URLEncoder.encode(jsonObj.get("BANKTXNID").toString(), "UTF-8")
            args["TXN_CURRENCY"] = URLEncoder.encode(jsonObj.get("CURRENCY").toString(), "UTF-8")
            args["TXN_RESPMSG"] = URLEncoder.encode(jsonObj.get("RESPMSG").toString(), "UTF-8")

            println("onTransactionResponse from UPI APPS: " + args)
            openPaymentWebview(args)

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            println("onTransactionResponse error : " + e.message)
        }

    }

    /**
     * Renders the chooser rows and owns the single-selection rule: a tap clears every flag in the
     * shared checkList, sets its own, and redraws. Position 0 gets the "UPI Apps" heading, and the
     * "Debit Card" row gets "Other Payment Mode". If no UPI apps are installed, the "Debit Card"
     * row sits at position 0 and shows only the second heading.
     */
    class PaymentAdapter(
        private val context: Context,
        private val upiApps: List<UpiOptionsModel>,
        private val checkList: MutableList<Boolean>
    ) : BaseAdapter() {

        override fun getCount(): Int {
            return upiApps.size
        }

        override fun getItem(position: Int): Any {
            return upiApps[position]
        }

        /**
         * Every row returns 0. BaseAdapter reports no stable ids by default, so the ListView does
         * not rely on these values.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

            var holder: PaymentViewHolder
            val newView: View

            // A new row is inflated and its subviews cached in a holder stored as the view's tag.
            // A recycled convertView reuses that holder, so every field below must be reset on
            // each bind.
            if (convertView == null) {
                holder = PaymentViewHolder()
                newView = LayoutInflater.from(context).inflate(LayoutIds.brinoria_pdf_layout_payment_list_item, parent, false)
                holder.cardView = newView.findViewById(ViewIds.item_crd)
                holder.textView = newView.findViewById(ViewIds.item_text)
                holder.titleView = newView.findViewById(ViewIds.item_title)
                holder.iconImage = newView.findViewById(ViewIds.item_img)
                holder.checkImage = newView.findViewById(ViewIds.item_check)
                newView.tag = holder
            } else {
                newView = convertView
                holder = newView.tag as PaymentViewHolder
            }

            holder.textView!!.text = upiApps[position].appName

            if (upiApps[position].appName=="Debit Card") {
                holder.titleView!!.text="Other Payment Mode"
                holder.titleView!!.visibility = View.VISIBLE
            } else {
                // The heading is hidden by default and shown only for position 0, so a recycled
                // row never keeps a stale heading.
                holder.titleView!!.visibility = View.GONE
                if (position==0) {
                    holder.titleView!!.text="UPI Apps"
                    holder.titleView!!.visibility = View.VISIBLE
                } else {
                    holder.titleView!!.visibility = View.GONE
                }
            }

            when (checkList[position]) {
                true -> holder.checkImage!!.visibility = View.VISIBLE
                else -> holder.checkImage!!.visibility = View.GONE
            }

            holder.iconImage!!.setImageDrawable(upiApps[position].drawable)

            // The listener is set again on every bind so that it captures the row's current
            // position rather than the position from before recycling.
            holder.cardView!!.setOnClickListener { v ->
                // Reset the check image for all items
                for (i in checkList.indices) {
                    checkList[i] = false
                }
                // Set the check image for the selected item
                checkList[position] = true
                // Notify the adapter that the data has changed
                notifyDataSetChanged()
            }

            return newView
        }
    }

    /**
     * Caches the subviews of one chooser row so getView avoids repeated findViewById calls on
     * recycled views.
     */
    class PaymentViewHolder {
        var cardView: CardView? = null
        var textView: TextView? = null
        var titleView: TextView? = null
        var iconImage: ImageView? = null
        var checkImage: ImageView? = null
    }

}
