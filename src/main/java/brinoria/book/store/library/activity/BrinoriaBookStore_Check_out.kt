/*
 * Runs the order checkout screen. It loads the user's profile, saved addresses and the online and
 * cash-on-delivery price blocks from the server, caches them as JSON text in PrefsHelper, and
 * shows the selected price block and the delivery address. Confirming an order does one of two
 * things: it posts a cash-on-delivery order on a worker thread, or it asks the server which online
 * payment type to use. The older type opens a payment page built from paymentLink. The newer type
 * creates a UPI order, builds a Paytm native SDK session and lets the user pick a UPI app, card or
 * net banking. Both Paytm routes turn their result into the same TXN_* map, which
 * openPaymentWebView posts to webViewUrl before closing this screen; worker threads pass replies
 * back through a one-element array and a Handler, while Retrofit calls use callbacks, and progress
 * dialogs go through the shared BookStoreUtils.progressDialog.
 */
package brinoria.book.store.library.activity

import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.Log
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatSpinner
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat

import api.ApiService
import api.RetrofitClient
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.TransactionManager
import app.notify.ApiClient
import com.google.gson.Gson
import model.PaymentTypeResponse
import model.UpiOrderResponse
import payment.PaytmCallback
import app.notify.PrefsHelper
import app.bookstore.resources.BookStoreDrawables
import app.bookstore.resources.IdRes
import app.bookstore.resources.LayoutIds
import app.util.BookStoreUtils
import app.util.Messages

import java.net.URLEncoder
import java.io.UnsupportedEncodingException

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
 * Implements CardProcessTransactionListener so the PaytmSDK built in startUpiPayment can report
 * UPI-app results back through onTransactionResponse, networkError, onGenericError and the other
 * overrides below.
 */
class BrinoriaBookStore_Check_out : AppCompatActivity(), CardProcessTransactionListener {
    /**
     * The two payment choices are kept mutually exclusive by hand, in the click listeners and in
     * resetPaymentSelection. updatePriceSummary reads whichever one is checked.
     */
    lateinit var radioOnline : RadioButton
    lateinit var radioCod : RadioButton
    /**
     * Filled by updatePriceSummary from the total, ship and net_amount fields of the selected
     * price block, each with a rupee sign in front.
     */
    lateinit var grantText : TextView
    lateinit var shippingText : TextView
    lateinit var netPriceText : TextView
    /**
     * Opens the confirm dialog that leads to placeCodOrder or checkPaymentType.
     */
    lateinit var orderButton : TextView
    /**
     * Shown in place of the list by showServerError and showNetworkError. Its card retries through
     * loadCheckoutPage.
     */
    lateinit var emptyLayout : RelativeLayout
    lateinit var emptyImage : ImageView
    lateinit var emptyText : TextView
    lateinit var emptyCard : CardView
    var listScroll: ScrollView? = null
    var bottomLayout: LinearLayout? = null
    private var bookImage: ImageView? = null
    private var bookTitle: TextView? = null
    private var discountAmount: TextView? = null
    private var bookAmount: TextView? = null
    private var bookQuantity: AppCompatSpinner? = null
    private var mainBookCard: CardView? = null
    /**
     * Created in onCreate. Every method here dereferences it with !!, so none of them may run
     * before onCreate.
     */
    var sharedPrefs: PrefsHelper? = null
    lateinit var toolbar : Toolbar
    lateinit var loadingImage : ImageView
    /**
     * Taken from loadingImage's drawable in onCreate, so the layout has to give that image an
     * AnimationDrawable or the cast there fails.
     */
    var loadingAnimation: AnimationDrawable? = null
    lateinit var titleText : TextView
    lateinit var addressText : TextView
    lateinit var changeAddressText : TextView
    /**
     * Filled in showPaymentChooser with the installed UPI apps plus three fixed entries whose
     * resolveInfo is null. That null is what sends a choice to startPaytmPayment instead of the
     * SDK's UPI intent.
     */
    private var upiAppsList: ArrayList<UpiOptionsModel>? = null
    /**
     * Built per order in startUpiPayment. It stays null until a new-type UPI order succeeds, and
     * the safe call in showPaymentChooser then does nothing.
     */
    private var paytmSdk: PaytmSDK? = null
    /**
     * Created in onCreate and started by onTransactionResponse, which also decides when it is
     * cancelled.
     */
    private var timeoutTimer: CountDownTimer? = null

    private var firstValues: Array<String?> = arrayOfNulls(0)
    private var secondValues: Array<String?> = arrayOfNulls(0)

    private var quantity = "1"

    /**
     * Holds the paylink of the online price block, or is empty after the cash-on-delivery block
     * has been shown. checkPaymentType appends aid and uaid to it for the older payment type.
     */
    var paymentLink = ""
    /**
     * Id of the chosen delivery address, set by onResume when the stored delivery_address id
     * matches a cached address. It is sent as user_address for cash on delivery and as uaid in the
     * older payment link.
     */
    var userAddress = ""

    var logTag = "dragon_test"
    var exceptionPrefix = "Cart_list Exception : "
    var threadResponseMessage = "Cart_list Thread Response : "
    var handlerResponseMessage = "Cart_list Handler Response : "
    /**
     * Set from responceurl of a successful UPI order in startUpiPayment. openPaymentWebView sends
     * the payment result there for both the UPI-app route and the card route.
     */
    var webViewUrl = ""
    /**
     * Holds upi_mid, upi_order_id, upi_token and upi_amount as strings from the UPI order reply.
     * startUpiPayment writes them; startPaytmPayment and its failure branch read them back.
     */
    val upiParams = HashMap<String, Any?>()
    
    /**
     * Turns the TXN_* map into a form body for the payment web view, with field names such as
     * STATUS and ORDERID. The map's values arrive URL-encoded already, so they go in as they are.
     * PAYMENTMODE is always "UPI" here, whatever route the payment took.
     */
    private fun openPaymentWebView(map: HashMap<String, String>) {
        // post stays null only if UTF-8 encoding is unsupported, and Java requires every runtime
        // to support UTF-8. If it did stay null, the string template below would send the text
        // null.
        var post: String? = null
        try {
            // Example: status TXN_SUCCESS, order ORD1 and amount 10.00 give
            // STATUS=TXN_SUCCESS&CHECKSUMHASH=...&ORDERID=ORD1&TXNAMOUNT=10.00 and so on, ending
            // in &PAYMENTMODE=UPI. A key absent from the map is written as the text null.
            post = "STATUS=" + map["TXN_STATUS"] +
                    "&CHECKSUMHASH=" + map["TXN_CHECKSUMHASH"] +
                    "&ORDERID=" + map["TXN_ORDERID"] + "&TXNAMOUNT=" + map["TXN_AMOUNT"] + "&MID=" + map["TXN_MID"] + "&TXNID=" + map["TXN_ID"] + "&RESPCODE=" + map["TXN_RESPCODE"] + "&BANKTXNID=" + map["TXN_BANKTXNID"] + "&CURRENCY=" + map["TXN_CURRENCY"] + "&RESPMSG=" + map["TXN_RESPMSG"] + "&PAYMENTMODE=" + URLEncoder.encode("UPI", "UTF-8")

        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
        }

        // The web view activity gets the target in url and the form body in post. Finishing here
        // removes checkout from the back stack, so back from the web view does not return to it.
        val intent = Intent(this@BrinoriaBookStore_Check_out, BrinoriaBookStore_Payment_Webview::class.java)
        intent.putExtra("url", "$webViewUrl")
        intent.putExtra("post", "$post")
        startActivity(intent)
        finish()
    }

    /**
     * With true, hides the list, bottom bar and spinner and shows the empty layout with the
     * generic error text and the server-issue image. With false, it only brings the list back and
     * hides the empty layout, leaving bottomLayout as it was.
     */
    fun showServerError(shouldShow: Boolean) {
        if (shouldShow) {
            listScroll!!.visibility = View.GONE
            loadingImage.visibility = View.GONE
            loadingAnimation!!.stop()
            bottomLayout!!.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            emptyText.text = Messages.genericError
            emptyImage.setImageResource(BookStoreDrawables.brinoria_book_store_issue_server_not_respond)
        } else {
            listScroll!!.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
    }

    /**
     * Builds and shows the payment method dialog; amount is only displayed. It runs after
     * startUpiPayment has filled upiParams and built paytmSdk. The selection lives in a Boolean
     * list shared with PaymentOptionsAdapter, so the pay card reads exactly what the row taps set.
     */
    fun showPaymentChooser(context: Activity, amount: String) {
        try {
            Uri.Builder()
                    .scheme("upi")
                    .authority("pay")
            // Asks the Paytm payments helper for the UPI apps installed on the device. A failure
            // is printed and leaves upiAppsList as it was.
            upiAppsList = BasePaytmSDK.getPaymentsHelper().getUpiAppsInstalled(this@BrinoriaBookStore_Check_out)
            if (upiAppsList != null) {
                println("upiAppsInstalled.size  : " + upiAppsList!!.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Appends the three non-UPI options after the installed apps, each with a null
        // resolveInfo. The pay handler uses that null to route them through startPaytmPayment, and
        // the adapter uses the Debit Card name to place the Other Payment Mode header.
        var upiOptionsModel = UpiOptionsModel(null, "Debit Card", ContextCompat.getDrawable(this, BookStoreDrawables.brinoria_book_store_cardpay_2))
        upiAppsList?.add(upiOptionsModel)
        upiOptionsModel = UpiOptionsModel(null, "Credit Card", ContextCompat.getDrawable(this, BookStoreDrawables.brinoria_book_store_cardpay_2))
        upiAppsList?.add(upiOptionsModel)
        upiOptionsModel = UpiOptionsModel(null, "Net Banking", ContextCompat.getDrawable(this, BookStoreDrawables.brinoria_book_store_netbank_2))
        upiAppsList?.add(upiOptionsModel)

        var temp: UpiOptionsModel? = null

        // move GPay and PhonePe to the top of the list
        val upiAppsListSize = upiAppsList!!.size
        // The loop bound is fixed before any move, and both checks read index i after a possible
        // move. Trace for [A, GPay, PhonePe, Debit, Credit, Net]: at i=1, GPay goes to 0, giving
        // [GPay, A, PhonePe, ...]. At i=2, PhonePe is taken out and, since temp is in the list,
        // inserted at 1, giving [GPay, PhonePe, A, Debit, Credit, Net].
        for (i in 0 until upiAppsListSize) {
            println("upi app name " + upiAppsList!![i].appName)
            if (upiAppsList!![i].appName == "GPay") {
                // temp keeps the GPay entry so the PhonePe branch can tell whether slot 0 is
                // already taken.
                temp = UpiOptionsModel(upiAppsList!![i].resolveInfo, upiAppsList!![i].appName, upiAppsList!![i].drawable)
                upiAppsList?.removeAt(i)
                upiAppsList?.add(0, temp)
            }
            if (upiAppsList!![i].appName == "PhonePe") {
                val model = UpiOptionsModel(upiAppsList!![i].resolveInfo, upiAppsList!![i].appName, upiAppsList!![i].drawable)
                upiAppsList?.removeAt(i)
                // contains finds the same temp instance that was inserted. With no GPay seen yet,
                // temp is null and, as long as the list holds no null entries, PhonePe goes to
                // slot 0.
                if (upiAppsList!!.contains(temp)) {
                    upiAppsList?.add(1, model)
                } else {
                    upiAppsList?.add(0, model)
                }
            }
        }

        // A transparent window background lets the layout's own card shape show. The dialog closes
        // with back but not on a touch outside it.
        val dialog = Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(LayoutIds.brinoria_book_layout_payment_choose_dialog)
        if (dialog.window != null) {
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val pay_crd = dialog.findViewById<CardView>(IdRes.pay_crd)
        val amount_txt = dialog.findViewById<TextView>(IdRes.amount_txt)
        val intimate_text = dialog.findViewById<TextView>(IdRes.intimate_text)
        val payment_list = dialog.findViewById<ListView>(IdRes.payment_list)
        // Both texts show the amount string as passed; for example, 249.00 becomes PAY NOW ₹
        // 249.00.
        amount_txt.text = "PAY NOW \u20B9 $amount"
        intimate_text.text = "\u20B9 $amount"

        // One false flag per option, in the same order as upiAppsList. The adapter sets exactly
        // one of them to true on each row tap.
        val list = ArrayList<Boolean>()
        val upiAppsSize = upiAppsList!!.size
        for (i in 0 until upiAppsSize) {
            list.add(i, false)
        }
        payment_list.adapter = PaymentOptionsAdapter(context, upiAppsList!!, list)
        pay_crd.setOnClickListener {
            // Nothing starts until a row has been tapped and the network is up. Each failed check
            // only shows a centred toast and leaves the dialog open.
            if (!list.contains(true)) {
                BookStoreUtils.showCenteredToast(context, "Select any one of the Payment method")
            } else {
                if (!BookStoreUtils.isNetworkAvailable(context)) {
                    BookStoreUtils.showCenteredToast(context, Messages.noInternet)
                } else {
                    val paySize = list.size
                    for (i in 0 until paySize) {
                        // The adapter keeps a single true flag, so this loop starts at most one
                        // payment.
                        if (list[i]) {
                            // For an installed UPI app, a progress dialog is shown and the native
                            // SDK is asked to open that app by its activity info. The result
                            // returns through onTransactionResponse, where the shared progress
                            // dialog is dismissed.
                            if (upiAppsList!![i].resolveInfo != null) {
                                val dialog1 = BookStoreUtils.createProgressDialog(this@BrinoriaBookStore_Check_out, "Processing...", false)
                                dialog1!!.show()
                                val upiIntentRequestModel = UpiIntentRequestModel("" +
                                        "NONE",
                                        upiAppsList!![i].appName,
                                        upiAppsList!![i].resolveInfo.activityInfo)
                                paytmSdk?.startTransaction(this@BrinoriaBookStore_Check_out, upiIntentRequestModel)
                            } else {
                                // Card and net-banking entries go through the Paytm transaction
                                // flow in startPaytmPayment instead.
                                startPaytmPayment()
                            }
                            // The chooser closes once a payment has started. If dismissing throws,
                            // the user is asked to check the account in the chosen app.
                            try {
                                dialog.dismiss()
                            } catch (e: Exception) {
                                BookStoreUtils.showCenteredToast(context, "Please verify, if account added / registered in that app")
                                e.printStackTrace()
                            }
                        }
                    }
                }
            }
        }
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }
    
    /**
     * Starts a Paytm transaction for the card and net-banking options, using the order id, mid,
     * token and amount that startUpiPayment stored in upiParams. The callback turns the result
     * bundle into the TXN_* map for openPaymentWebView, and a null bundle is treated as an
     * unfinished payment. The other callbacks only log, so on those outcomes the user stays on
     * checkout.
     */
    private fun startPaytmPayment() {
        // The callback address ends with the order id from upiParams, so it names the same order
        // that PaytmOrder carries.
        val url = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + upiParams["upi_order_id"]
        // Each value comes from a string template, so a key missing from upiParams would be sent
        // as the text null. startUpiPayment has to have stored all four values first.
        val Order = PaytmOrder("${upiParams["upi_order_id"]}", "${upiParams["upi_mid"]}", "${upiParams["upi_token"]}", "${upiParams["upi_amount"]}", url)
        val transactionManager = TransactionManager(Order, object : PaytmCallback {
            override fun onTransactionResponse(bundle: Bundle?) {
                println("onTransactionResponse book store : " + bundle)
                println("onTransactionResponse book store : " + bundle)
                if (bundle != null) {
                    Log.e("TAG", "Response (onTransactionResponse) : $bundle")

                    // Every bundle entry is copied into a JSONObject through JSONObject.wrap. An
                    // entry that put rejects is skipped without notice.
                    val paytmResponse = JSONObject()
                    for (key in bundle.keySet()) {
                        try {
                            paytmResponse.put(key, JSONObject.wrap(bundle.get(key)))
                        } catch (e: JSONException) {
                        }

                    }

                    println("value: $paytmResponse")

                    val map = HashMap<String, String>()

                    // Each value is URL-encoded because openPaymentWebView joins them into the
                    // form body unchanged. If any of the ten keys is missing, get throws, the
                    // catch prints it, and no web view opens.
                    try {
                        map["TXN_STATUS"] = URLEncoder.encode(paytmResponse.get("STATUS").toString(), "UTF-8")
                        map["TXN_CHECKSUMHASH"] = URLEncoder.encode(paytmResponse.get("CHECKSUMHASH").toString(), "UTF-8")
                        map["TXN_ORDERID"] = URLEncoder.encode(paytmResponse.get("ORDERID").toString(), "UTF-8")
                        map["TXN_AMOUNT"] = URLEncoder.encode(paytmResponse.get("TXNAMOUNT").toString(), "UTF-8")
                        map["TXN_MID"] = URLEncoder.encode(paytmResponse.get("MID").toString(), "UTF-8")
                        map["TXN_ID"] = URLEncoder.encode(paytmResponse.get("TXNID").toString(), "UTF-8")
                        map["TXN_RESPCODE"] = URLEncoder.encode(paytmResponse.get("RESPCODE").toString(), "UTF-8")
                        map["TXN_BANKTXNID"] = URLEncoder.encode(paytmResponse.get("BANKTXNID").toString(), "UTF-8")
                        map["TXN_CURRENCY"] = URLEncoder.encode(paytmResponse.get("CURRENCY").toString(), "UTF-8")
                        map["TXN_RESPMSG"] = URLEncoder.encode(paytmResponse.get("RESPMSG").toString(), "UTF-8")
                        println("onTransactionResponse from other payment mode : $map")
                        openPaymentWebView(map)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    }

                } else {
                    // No bundle means Paytm returned nothing. A failure result is built here
                    // instead: status TXN_FAILURE, the order id, amount and mid from upiParams,
                    // empty values for the rest, and a not-completed message. The web view
                    // therefore still gets a result for this order.
                    val map: HashMap<String, String> = HashMap()
                    try {
                        val MID = "${upiParams["upi_mid"]}"
                        val ORDER_ID = "${upiParams["upi_order_id"]}"
                        val TXN_AMOUNT = "${upiParams["upi_amount"]}"
                        map["TXN_STATUS"] = URLEncoder.encode("TXN_FAILURE", "UTF-8")

                        map["TXN_CHECKSUMHASH"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_ORDERID"] = URLEncoder.encode(""+ORDER_ID, "UTF-8")
                        map["TXN_AMOUNT"] = URLEncoder.encode(""+TXN_AMOUNT, "UTF-8")
                        map["TXN_MID"] = URLEncoder.encode(""+MID, "UTF-8")
                        map["TXN_ID"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_RESPCODE"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_BANKTXNID"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_CURRENCY"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_RESPMSG"] = URLEncoder.encode("User has not completed transaction", "UTF-8")

                        println("onTransactionResponse from other payment mode : $map")
                        openPaymentWebView(map)
                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    }


                }
            }

            override fun networkNotAvailable() {
                Log.e("TAG UPI PAYMENT", "Response network not available ")
            }

            override fun onErrorProcess(s: String) {
                Log.e("TAG UPI PAYMENT", "Response onErrorProcess " + s)
            }

            override fun onErrorLoadingWeb(i: Int, s: String, s1: String) {
                Log.e("TAG UPI PAYMENT", "Response error loading web " + s + "--" + s1)
            }

            override fun onUiError(s: String) {
                Log.e("TAG UPI PAYMENT", "Response  UI error " + s)
            }

            override fun onTransactionCancel(s: String, bundle: Bundle) {
                Log.e("TAG UPI PAYMENT", "Response transaction cancel " + s)
            }
        })
        // With app invoke turned off and a payment page address set, the transaction runs through
        // that page rather than another app.
        transactionManager.setAppInvokeEnabled(false)
        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/theia/api/v1/showPaymentPage")
        transactionManager.startTransaction(this, 100)
    }
    
    /**
     * Caches the views of one payment row. getView stores it in the row's tag so recycled rows
     * skip findViewById.
     */
    class PaymentViewHolder {
        var itemCard: CardView? = null
        var itemText: TextView? = null
        var itemTitle: TextView? = null
        var itemImage: ImageView? = null
        var itemCheck: ImageView? = null
    }

    /**
     * Lists the payment options with section headers and a check mark on the selected row.
     * checkStates is the caller's own list, not a copy, so a selection made here is seen by the
     * pay handler in showPaymentChooser. It must be the same size as apps.
     */
    class PaymentOptionsAdapter(// constructor
            private val context: Context, private val apps: List<UpiOptionsModel>, private val checkStates: MutableList<Boolean>) : BaseAdapter() {

        override fun getCount(): Int = apps.size

        override fun getItem(position: Int): Any = apps[position]

        override fun getItemId(position: Int): Long = 0

        /**
         * Reuses updatedView when the list hands one back and reads its holder from the tag.
         * Otherwise it inflates a new row and attaches a fresh holder.
         */
        override fun getView(position: Int, updatedView: View?, parent: ViewGroup?): View {
            var view = updatedView
            val holder: PaymentViewHolder
            if (view == null) {
                holder = PaymentViewHolder()
                view = LayoutInflater.from(context).inflate(LayoutIds.brinoria_book_layout_payment_list_item, parent, false)
                holder.itemCard = view!!.findViewById(IdRes.item_crd)
                holder.itemText = view.findViewById(IdRes.item_text)
                holder.itemTitle = view.findViewById(IdRes.item_title)
                holder.itemImage = view.findViewById(IdRes.item_img)
                holder.itemCheck = view.findViewById(IdRes.item_check)
                view.tag = holder
            } else {
                holder = view.tag as PaymentViewHolder
            }
            holder.itemText!!.text = apps[position].appName
            // The Debit Card row, first of the fixed entries, gets the Other Payment Mode header;
            // otherwise row 0 gets UPI Apps. With no UPI apps installed, Debit Card sits at row 0,
            // so only Other Payment Mode shows. Every other row hides its header, which a recycled
            // view needs because it may still carry one.
            if (apps[position].appName == "Debit Card") {
                holder.itemTitle!!.text = "Other Payment Mode"
                holder.itemTitle!!.visibility = View.VISIBLE
            } else {
                holder.itemTitle!!.visibility = View.GONE
                if (position == 0) {
                    holder.itemTitle!!.text = "UPI Apps"
                    holder.itemTitle!!.visibility = View.VISIBLE
                } else {
                    holder.itemTitle!!.visibility = View.GONE
                }
            }

            // The check mark mirrors the shared flag for this position.
            if (checkStates[position]) {
                holder.itemCheck!!.visibility = View.VISIBLE
            } else {
                holder.itemCheck!!.visibility = View.GONE
            }
            holder.itemImage!!.setImageDrawable(apps[position].drawable)
            // A tap clears every flag, sets this row's flag and redraws, so only one option is
            // selected at a time. The listener is set again on each bind, so it always captures
            // the current position.
            holder.itemCard!!.setOnClickListener {
                val checkSize = checkStates.size
                for (i in 0 until checkSize) {
                    checkStates[i] = false
                }
                checkStates[position] = true
                notifyDataSetChanged()
            }
            return view!!
        }
    }

    /**
     * Puts the screen back on online payment and refreshes the price texts from the cached
     * onlinepayment block. Both load paths call it after caching a reply.
     */
    fun resetPaymentSelection(which: Int) {
        try {
            val json = sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_profile")
            val userInformationArray = JSONArray(json)
            if (userInformationArray.length() > 0) {
                val jsonObject = userInformationArray.getJSONObject(0)
                val userName = jsonObject.getString("firstname")
            }
        } catch (e: JSONException) {
            println("EXJSONException===$e")
        }

        // Both buttons are set explicitly because nothing here links them, and updatePriceSummary
        // reads each one separately.
        radioOnline.isChecked = true

        radioCod.isChecked = false


        updatePriceSummary()
    }

    /**
     * Fills the total, shipping and net texts from the cached block for whichever radio is
     * checked. Each block is stored as JSON array text and only its first object is read;
     * {"total":"450","ship":"40","net_amount":"490"} gives ₹ 450, ₹ 40 and ₹ 490. An empty array
     * leaves the texts unchanged, and a parse error is only printed.
     */
    fun updatePriceSummary() {
        if (radioOnline.isChecked) {
            try {
                val json = sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "onlinepayment")
                val priceArray = JSONArray(json)
                if (priceArray.length() > 0) {
                    val jsonObject = priceArray.getJSONObject(0)
                    grantText.text = "\u20B9 ${jsonObject.getString("total")}"
                    shippingText.text = "\u20B9 ${jsonObject.getString("ship")}"
                    netPriceText.text = "\u20B9 ${jsonObject.getString("net_amount")}"
                    // Only the online block carries paylink. checkPaymentType opens it with extra
                    // parameters for the older payment type.
                    paymentLink = "${jsonObject.getString("paylink")}"

                    Log.i(logTag, "url_link : $paymentLink")
                }
            } catch (e: JSONException) {
                println("EXJSONException===$e")
            }

        }
        if (radioCod.isChecked) {
            try {
                val json = sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "cashondelivery")
                val priceArray = JSONArray(json)
                if (priceArray.length() > 0) {
                    val jsonObject = priceArray.getJSONObject(0)
                    grantText.text = "\u20B9 ${jsonObject.getString("total")}"
                    shippingText.text = "\u20B9 ${jsonObject.getString("ship")}"
                    netPriceText.text = "\u20B9 ${jsonObject.getString("net_amount")}"
                    // Clearing the link here means an online link is not kept while the
                    // cash-on-delivery block is shown.
                    paymentLink = ""
                }
            } catch (e: JSONException) {
                println("EXJSONException===$e")
            }

        }
    }

    /**
     * Posts a cash-on-delivery order for userAddress on a worker thread. On a success status it
     * clears the cart count, sets the landing page to my_orders and restarts the main activity.
     * The reply crosses threads through the one-element array st: the thread writes it, then sends
     * an empty message to a Handler bound to the calling thread's looper. That is why it has to be
     * called from a thread with a looper, as the UI click path is.
     */
    fun placeCodOrder() {

        // The code then shows and later dismisses BookStoreUtils.progressDialog, not a returned
        // value, so it relies on createProgressDialog having set that shared field.
        BookStoreUtils.createProgressDialog(this@BrinoriaBookStore_Check_out, "Order in Process...", false)
        BookStoreUtils.progressDialog!!.show()
        // st starts as an empty string. If the post throws, it stays empty, and the JSONArray
        // parse below fails and is only logged.
        val st = arrayOf<String?>("")
        val myHandler = object : Handler(Looper.myLooper()!!) {

            override fun handleMessage(msg: Message) {
                // runOnUiThread keeps the UI work on the main thread; when already on it, the task
                // runs at once.
                val task = Runnable {
                    println("onPostExecute")
                    if (st[0] != null) {
                        try {
                            val placeOrderJson = JSONArray(st[0])
                            val obj = placeOrderJson.getJSONObject(0)
                            // Only status success in the first object counts. Any other value
                            // shows the generic toast and the user stays on checkout.
                            if (obj.getString("status") == "success") {
                                Toast.makeText(this@BrinoriaBookStore_Check_out, "Order successfully placed", Toast.LENGTH_SHORT).show()
                                BookStoreUtils.landingPage = "my_orders"
                                sharedPrefs!!.remove(this@BrinoriaBookStore_Check_out, "global_cart_count")

                                // CLEAR_TOP with NEW_TASK closes the screens above an existing
                                // main activity in the task, so back does not return to the
                                // finished order flow.
                                finish()
                                val intent = Intent(this@BrinoriaBookStore_Check_out, BrinoriaBookStore_MainBookActivity::class.java)
                                intent.putExtra("via_deeplink", false)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                startActivity(intent)
                            } else {
                                Toast.makeText(this@BrinoriaBookStore_Check_out, "Something went wrong...", Toast.LENGTH_SHORT).show()
                            }
                        } catch (e: JSONException) {
                            e.printStackTrace()
                            Log.i("EVENT", "response : $e")
                        }

                    }
                    // The progress dialog is dismissed whatever the outcome, including a null
                    // reply. A missing dialog is caught here.
                    try {
                        BookStoreUtils.progressDialog!!.dismiss()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                this@BrinoriaBookStore_Check_out.runOnUiThread(task)
            }
        }
        val thread2 = object : Thread() {

            override fun run() {
                try {

                    println("feedback_update_thread starts")

                    val apiClient = ApiClient()
                    val jsonObject = JSONObject()

                    try {
                        // The request body holds the action, the address id, the device id from
                        // getAndroidId, the stored user id and, when a campaign string is stored,
                        // its pairs under from_link.
                        jsonObject.put("action", "cod_order_confirm")
                        jsonObject.put("user_address", "" + userAddress)
                        jsonObject.put("aid", "" + BookStoreUtils.getAndroidId(this@BrinoriaBookStore_Check_out))
                        jsonObject.put("user_id", sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_user_id"))

                        if (sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_campaign") != null && !sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_campaign").isNullOrEmpty()) {
                            val linkObject = JSONObject()
                            val repoStr:String = sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_campaign")
                            // campaign is stored as key=value pairs joined by '&'
                            val newID = repoStr.split("\\&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val finalData = ArrayList<Array<String>>()
                            for (i in newID) {
                                // Trailing empty parts are dropped, so ref= becomes ["ref"] and is
                                // stored with an empty value through getOrElse.
                                // utm_source=app&utm_medium=push gives
                                // {"utm_source":"app","utm_medium":"push"}.
                                finalData.add(i.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
                            }
                            for (data in finalData) {
                                linkObject.put(data[0], data.getOrElse(1) { "" })
                            }
                            jsonObject.put("from_link", linkObject)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    st[0] = apiClient.post(BookStoreUtils.dataUrl, jsonObject)

                    println("feedback_update_thread ends")

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Sent even after an exception, so the handler always runs and always dismisses
                // the progress dialog.
                myHandler.sendEmptyMessage(0)
            }
        }
        thread2.start()
    }

    /**
     * Reloads checkout data from the retry card. It shows the spinner, hides everything else and
     * posts a check_out request with the user id and campaign pairs on a worker thread. A reply
     * containing Messages.serverFailed, or an empty array, goes to an error screen chosen by
     * current connectivity. A good reply is cached in prefs, and the list and bottom bar come
     * back.
     */
    fun loadCheckoutPage() {
        loadingImage.visibility = View.VISIBLE
        loadingAnimation!!.start()
        listScroll!!.visibility = View.GONE
        bottomLayout!!.visibility = View.GONE
        emptyLayout.visibility = View.GONE
        val st = arrayOf<String?>("")
        val myHandler = object : Handler(Looper.myLooper()!!) {

            override fun handleMessage(msg: Message) {
                //update ui
                val task = Runnable {
                    if (st[0] != null) {
                        try {
                            // Example: [] or any reply containing the serverFailed text goes to
                            // the error branch.
                            // [{"profile":[...],"address":[...],"onlinepayment":[...],"cashondelivery":[...]}]
                            // is accepted.
                            if (!st[0]!!.contains(Messages.serverFailed) && st[0]!!.trim() != "[]") {
                                val paymentObjec = JSONArray(st[0])
                                val jsonObject = paymentObjec.getJSONObject(0)

                                // getString stores each nested value as its JSON text.
                                // resetPaymentSelection, updatePriceSummary and onResume later
                                // parse these texts back with JSONArray.
                                sharedPrefs!!.putString(this@BrinoriaBookStore_Check_out, "books_profile", jsonObject.getString("profile"))
                                sharedPrefs!!.putString(this@BrinoriaBookStore_Check_out, "books_address", jsonObject.getString("address"))
                                sharedPrefs!!.putString(this@BrinoriaBookStore_Check_out, "onlinepayment", jsonObject.getString("onlinepayment"))
                                sharedPrefs!!.putString(this@BrinoriaBookStore_Check_out, "cashondelivery", jsonObject.getString("cashondelivery"))

                                // The reload always returns the choice to online payment and
                                // refreshes prices from the new blocks. The address text is
                                // refreshed only in onResume.
                                resetPaymentSelection(0)

                                listScroll!!.visibility = View.VISIBLE
                                bottomLayout!!.visibility = View.VISIBLE
                            } else {
                                if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
                                    showServerError(true)
                                } else {
                                    showNetworkError(true)
                                }
                            }

                        } catch (e: JSONException) {
                            // A reply that fails to parse is only logged. The list and empty
                            // layout both stay hidden, and the spinner is still stopped below.
                            e.printStackTrace()
                            Log.i(logTag, handlerResponseMessage + "=== first_load ===" + e)
                        }

                    } else {
                        // A null reply is also treated as a server error.
                        showServerError(true)
                    }


                    loadingImage.visibility = View.GONE
                    loadingAnimation!!.stop()
                }

                //update ui end
                this@BrinoriaBookStore_Check_out.runOnUiThread(task)
            }
        }
        val thread2 = object : Thread() {

            override fun run() {
                try {

                    val apiClient = ApiClient()
                    val jsonObject = JSONObject()
                    try {
                        jsonObject.put("action", "check_out")
                        jsonObject.put("user_id", sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_user_id"))

                        if (sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_campaign") != null && !sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_campaign").isNullOrEmpty()) {
                            val linkObject = JSONObject()
                            val repoStr:String = sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_campaign")
                            // campaign is stored as key=value pairs joined by '&'
                            val newID = repoStr.split("\\&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val finalData = ArrayList<Array<String>>()
                            for (i in newID) {
                                finalData.add(i.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
                            }
                            for (data in finalData) {
                                linkObject.put(data[0], data.getOrElse(1) { "" })
                            }
                            jsonObject.put("from_link", linkObject)
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    st[0] = apiClient.post(BookStoreUtils.dataUrl, jsonObject)

                    println("$logTag $threadResponseMessage${st[0]}")

                    Log.i(logTag, threadResponseMessage + "=== first_load ===" + st[0])


                } catch (e: Exception) {
                    e.printStackTrace()
                    Log.i(logTag, exceptionPrefix + "=== first_load ===" + e.message)
                }

                myHandler.sendEmptyMessage(0)
            }
        }

        // The handler and thread are built first, but the thread starts only when the network is
        // up. Otherwise the network error screen shows straight away.
        if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
            thread2.start()
        } else {
            showNetworkError(true)
        }
    }

    /**
     * Loads checkout data on first open, from onCreate. Unlike loadCheckoutPage, it sends no
     * campaign pairs, does not check for serverFailed or an empty reply, and never shows an error
     * screen. It hands every reply to saveCheckoutResponse and then shows the list and bottom bar.
     */
    fun fetchCheckoutData() {
        loadingImage.visibility = View.VISIBLE
        loadingAnimation!!.start()
        listScroll!!.visibility = View.GONE
        bottomLayout!!.visibility = View.GONE
        val st = arrayOf("")
        val myHandler = object : Handler(Looper.myLooper()!!) {

            override fun handleMessage(msg: Message) {
                //update ui
                val task = Runnable {
                    println("onPostExecute")
                    saveCheckoutResponse(st[0])
                    try {
                        loadingImage.visibility = View.GONE
                        loadingAnimation!!.stop()
                        listScroll!!.visibility = View.VISIBLE
                        bottomLayout!!.visibility = View.VISIBLE
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                this@BrinoriaBookStore_Check_out.runOnUiThread(task)
            }
        }
        val thread2 = object : Thread() {

            override fun run() {
                try {

                    println("feedback_update_thread starts")

                    val apiClient = ApiClient()
                    val jsonObject = JSONObject()

                    try {
                        jsonObject.put("action", "check_out")
                        jsonObject.put("user_id", sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_user_id"))
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                    st[0] = apiClient.post(BookStoreUtils.dataUrl, jsonObject)


                    println("response : single_view" + st[0])
                    Log.i("EVENT", "response : single_view" + st[0])
                    println("feedback_update_thread ends")

                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // Sent after an exception as well, so the spinner is always stopped and the list
                // shown.
                myHandler.sendEmptyMessage(0)
            }
        }
        thread2.start()
    }

    //save response
    fun saveCheckoutResponse(response: String?) {
        // Caches the four nested blocks of the first reply object in prefs as JSON text, then puts
        // the screen on online payment. resetPaymentSelection runs even when parsing fails, so
        // prices then come from whatever was cached before. A null reply skips both steps.
        if (response != null) {
            try {
                val paymentObjec = JSONArray(response)
                val jsonObject = paymentObjec.getJSONObject(0)

                sharedPrefs!!.putString(this@BrinoriaBookStore_Check_out, "books_profile", jsonObject.getString("profile"))
                sharedPrefs!!.putString(this@BrinoriaBookStore_Check_out, "books_address", jsonObject.getString("address"))
                sharedPrefs!!.putString(this@BrinoriaBookStore_Check_out, "onlinepayment", jsonObject.getString("onlinepayment"))
                sharedPrefs!!.putString(this@BrinoriaBookStore_Check_out, "cashondelivery", jsonObject.getString("cashondelivery"))


            } catch (e: JSONException) {
                e.printStackTrace()
                Log.i("EVENT", "response : $e")
            }

            resetPaymentSelection(0)
        }
    }

    /**
     * SDK callback for a network failure: closes the shared progress dialog if it is showing and
     * shows a toast. The try also covers the case where no progress dialog was ever created.
     */
    override fun networkError() {
        try {
            if (BookStoreUtils.progressDialog!!.isShowing) {
                BookStoreUtils.progressDialog!!.dismiss()
            }
            BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, "Network Error")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Asks the server through Retrofit to create a UPI order for the user, the device and the
     * stored delivery_address id. It then builds the Paytm native SDK with the returned mid, order
     * id, token and amount and opens showPaymentChooser. Only a first reply entry with status
     * success goes further; any other reply, or a failure, just closes the progress dialog.
     */
    fun startUpiPayment(context: Context) {
        val dialog = BookStoreUtils.createProgressDialog(context, "Loading...", false)
        dialog!!.show()
        val map = HashMap<String, String>()
        map["upi_pay"] = ""
        map["uid"] = "" + sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_user_id")
        map["aid"] = "" + BookStoreUtils.getAndroidId(this)
        map["uaid"] = "" + sharedPrefs!!.getString(this, "delivery_address")

        println("==== map input : $map")
        RetrofitClient.getClient()
                .create(ApiService::class.java)
                .createUpiOrder(map)
                .enqueue(object : Callback<List<UpiOrderResponse>> {
                    override fun onFailure(call: Call<List<UpiOrderResponse>>, t: Throwable) {
                        BookStoreUtils.progressDialog!!.dismiss()
                        call.cancel()
                        println("==== map error : " + t.message)
                    }

                    override fun onResponse(call: Call<List<UpiOrderResponse>>, response: Response<List<UpiOrderResponse>>) {
                        println("==== map output : " + Gson().toJson(response.body()))
                        val responseData = response.body()?.firstOrNull()
                        if (responseData != null && responseData.status == "success") {
                            webViewUrl = response.body()!![0].responceurl!!
                            upiParams["upi_mid"] = "${responseData.mid}"
                            upiParams["upi_order_id"] = "${responseData.ORDER_ID}"
                            upiParams["upi_token"] = "${responseData.token}"
                            upiParams["upi_amount"] = "${responseData.pay}"
                            println("upi_status : $upiParams")
                            // This activity is passed as the listener, which is how the
                            // CardProcessTransactionListener overrides here get the SDK's results.
                            val builder = PaytmSDK.Builder(this@BrinoriaBookStore_Check_out, "${upiParams["upi_mid"]}", "${upiParams["upi_order_id"]}", "${upiParams["upi_token"]}", "${upiParams["upi_amount"]}".toDouble(), this@BrinoriaBookStore_Check_out)
                            // The SDK is pointed at the production server before build.
                            BasePaytmSDK.setServer(Server.PRODUCTION)
                            paytmSdk = builder.build()
                            showPaymentChooser(this@BrinoriaBookStore_Check_out, "${upiParams["upi_amount"]}")
                        }
                        // Dismissed on every response, after showPaymentChooser has opened its own
                        // dialog.
                        BookStoreUtils.progressDialog!!.dismiss()
                    }
                })
    }

    /**
     * SDK callback for when the user backs out of a payment: closes the progress dialog and shows
     * a toast, and the user stays on checkout.
     */
    override fun onBackPressedCancelTransaction() {
        try {
            if (BookStoreUtils.progressDialog!!.isShowing) {
                BookStoreUtils.progressDialog!!.dismiss()
            }
            BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, "On Back Pressed Cancel Transaction")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Closes the progress dialog and shows a toast. ProcessTransactionInfo is not read, so no web
     * view opens from this path.
     */
    override fun onCardProcessTransactionResponse(info: ProcessTransactionInfo?) {
        try {
            if (BookStoreUtils.progressDialog!!.isShowing) {
                BookStoreUtils.progressDialog!!.dismiss()
            }
            BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, "On Card Process Transaction Response")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Binds the views, sets up the toolbar with a back arrow, and wires the retry card, radio
     * buttons, address link and order button. With the network up it starts fetchCheckoutData.
     * updatePriceSummary then shows whatever price block is already cached until the reply
     * arrives. It also creates the 15-second timeout timer used by onTransactionResponse.
     */
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.brinoria_book_store_activity_check_out)
        sharedPrefs = PrefsHelper()
        toolbar = findViewById(IdRes.app_bar)
        titleText = findViewById(IdRes.title)
        loadingImage = findViewById(IdRes.img_loading)
        loadingAnimation = loadingImage.drawable as AnimationDrawable
        addressText = findViewById(IdRes.address_txt)
        changeAddressText = findViewById(IdRes.change_address_txt)
        radioOnline = findViewById(IdRes.radio_online)
        radioCod = findViewById(IdRes.radio_cod)
        grantText = findViewById(IdRes.txt_grant)
        shippingText = findViewById(IdRes.txt_shipping)
        netPriceText = findViewById(IdRes.txt_net_price)
        orderButton = findViewById(IdRes.order_but)
        listScroll = findViewById(IdRes.list)
        bottomLayout = findViewById(IdRes.bottom_lay)
        mainBookCard = findViewById(IdRes.main_book_card)
        bookImage = findViewById(IdRes.book_img)
        bookTitle = findViewById(IdRes.book_title)
        discountAmount = findViewById(IdRes.discount_am)
        bookAmount = findViewById(IdRes.book_amount)
        bookQuantity = findViewById(IdRes.book_qty)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(BookStoreDrawables.brinoria_book_store_new_back_arrow)
        titleText.text = "Place Order"

        emptyLayout = findViewById(IdRes.empty_lay)
        emptyImage = findViewById(IdRes.empty_imgg)
        emptyText = findViewById(IdRes.empty_txttt)
        emptyCard = findViewById(IdRes.empty_card)
        // The retry card repeats the load, with error screens, through loadCheckoutPage, or shows
        // the network error again when offline.
        emptyCard.setOnClickListener{
            if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
                loadCheckoutPage()
            } else {
                showNetworkError(true)
            }
        }


        radioOnline.isChecked = true

        // Offline, nothing is fetched and no error screen is shown here; the prices come from the
        // cached blocks.
        if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
            radioOnline.isChecked = true
            radioCod.isChecked = false
            fetchCheckoutData()
        }

        updatePriceSummary()

        // Online, the two buttons are set as a pair. Offline, only a toast is shown. Prices are
        // refreshed in both cases.
        radioOnline.setOnClickListener {
            if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
                radioOnline.isChecked = true
                radioCod.isChecked = false
            } else {
                BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, Messages.noInternet)
            }

            updatePriceSummary()
        }

        radioCod.setOnClickListener {
            if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
                radioOnline.isChecked = false
                radioCod.isChecked = true
            } else {
                BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, Messages.noInternet)
            }

            updatePriceSummary()
        }

        changeAddressText.setOnClickListener {
            if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
                startActivity(Intent(this@BrinoriaBookStore_Check_out, BrinoriaBookStore_AddressViewActivity::class.java))
            } else {
                BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, Messages.noInternet)
            }

        }

        // The order button asks for confirmation first. The yes card picks the route from the
        // radio state: cash on delivery posts the order directly, and online payment asks the
        // server which payment type to use.
        orderButton.setOnClickListener {
            if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
                val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
                dialog.setContentView(LayoutIds.brinoria_book_store_order_conform_dia_lay)
                dialog.setCanceledOnTouchOutside(false)

                val cardView = dialog.findViewById<CardView>(IdRes.logout_yes_btn)
                val img = dialog.findViewById<ImageView>(IdRes.cancle_img)

                cardView.setOnClickListener(View.OnClickListener {
                    if (BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
                        if (!BookStoreUtils.isNetworkAvailable(this@BrinoriaBookStore_Check_out)) {
                            BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, Messages.noInternet)
                            return@OnClickListener
                        }

                        if (radioCod.isChecked) {
                            placeCodOrder()
                        } else if (radioOnline.isChecked) {
                            checkPaymentType(this@BrinoriaBookStore_Check_out)
                        }
                    } else {
                        BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, Messages.noInternet)
                    }

                    // The confirm dialog closes after either route has started, or after the
                    // offline toast.
                    dialog.dismiss()
                })
                img.setOnClickListener { view -> dialog.dismiss() }

                dialog.show()
            } else {
                BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, Messages.noInternet)
            }


            Log.i(logTag, "url_link : $paymentLink")
        }
        // 15 000 ms with 1 000 ms ticks. onTick does nothing, so only onFinish matters: it closes
        // the progress dialog and reports a failed transaction.
        timeoutTimer = object : CountDownTimer(15 * 1000, 1 * 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                try {
                    if (BookStoreUtils.progressDialog!!.isShowing) {
                        BookStoreUtils.progressDialog!!.dismiss()
                    }
                    BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, "Transaction failed")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * Clears the data the Paytm SDK holds once this screen is destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        BasePaytmSDK.clearPaytmSDKData()
    }

    /**
     * SDK error callback: closes the progress dialog and shows a fixed toast. The code and message
     * are not shown to the user.
     */
    override fun onGenericError(code: Int, message: String?) {
        try {
            if (BookStoreUtils.progressDialog!!.isShowing) {
                BookStoreUtils.progressDialog!!.dismiss()
            }
            BookStoreUtils.showToast(this@BrinoriaBookStore_Check_out, "On Generic Error")
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The toolbar's up arrow closes this screen, and the call still goes on to super.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(menuItem)
    }

    /**
     * Shows the delivery address each time the screen comes back, for example after the address
     * screen, using the cached books_address JSON text. With no stored delivery_address id, the
     * first address is shown. Otherwise the address whose id equals that id is shown and its id
     * becomes userAddress. On the first resume this reads whatever was cached before
     * fetchCheckoutData replies.
     */
    override fun onResume() {
        super.onResume()
        try {
            val addressResponse = sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "books_address")
            val addressesArray = JSONArray(addressResponse)

            if (addressesArray.length() > 0) {
                val jsonObject = addressesArray.getJSONObject(0)

                if (sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "delivery_address").isEmpty()) {
                    // The text shows addressline1, district, state and pincode, one per line.
                    addressText.text = "${jsonObject.getString("addressline1")}\n${jsonObject.getString("district")}\n${jsonObject.getString("state")}\n${jsonObject.getString("pincode")}"
                    userAddress = sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "delivery_address")
                } else {
                    // If no address id matches, the text keeps its previous value and userAddress
                    // is left unchanged.
                    for (i in 0 until addressesArray.length()) {
                        val address = addressesArray.getJSONObject(i)
                        val deliveryId = address.getString("id")

                        if (deliveryId == sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "delivery_address")) {
                            addressText.text = "${address.getString("addressline1")}\n${address.getString("district")}\n${address.getString("state")}\n${address.getString("pincode")}"
                            userAddress = sharedPrefs!!.getString(this@BrinoriaBookStore_Check_out, "delivery_address")
                        }
                    }
                }

            }
        } catch (e: JSONException) {
            println("EXJSONException===$e")
        }

    }

    /**
     * Receives the result of a UPI-app payment from the native SDK. The timer starts first and is
     * cancelled only when txnInfo is present. A null info or txnInfo therefore leaves the progress
     * dialog up for 15 seconds, after which onFinish closes it and shows Transaction failed. A
     * present result is rebuilt as JSON, reduced to the same TXN_* map as startPaytmPayment, and
     * passed to openPaymentWebView.
     */
    override fun onTransactionResponse(info: TransactionInfo?) {
        print("onTransactionResponse called")
        timeoutTimer!!.start()
        if (info != null && info.txnInfo != null) {
            try {
                timeoutTimer!!.cancel()
                if (BookStoreUtils.progressDialog!!.isShowing) {
                    BookStoreUtils.progressDialog!!.dismiss()
                }

            } catch (e: Exception) {
                e.printStackTrace()
            }

            // The replacements below expect the serialised text to wrap the result values in
            // nameValuePairs layers.
            val jsonInString = Gson().toJson(info.txnInfo)
            println("onTransactionResponse from UPI APPS: $jsonInString")

            // unwrap the doubly nested nameValuePairs of the serialized response
            var removeJSON = jsonInString.replace("{\"nameValuePairs\":{\"nameValuePairs\":", "")
            // Trace: {"nameValuePairs":{"nameValuePairs":{"nameValuePairs":{"STATUS":"X"}}}} loses
            // its first two layers and becomes {"nameValuePairs":{"STATUS":"X"}}}}. The four
            // closing braces then shrink to two, giving {"nameValuePairs":{"STATUS":"X"}}, whose
            // inner object holds the result keys.
            removeJSON = removeJSON.replace("}}}}", "}}")

            val paytmResponse = JSONObject(removeJSON)
            val object2 = paytmResponse.getJSONObject("nameValuePairs")
            println("value: $object2")
            val map = HashMap<String, String>()

            // The same ten keys, each URL-encoded, as in the card route, so the web view gets one
            // format for both routes.
            try {
                map["TXN_STATUS"] = URLEncoder.encode(object2.get("STATUS").toString(), "UTF-8")
                map["TXN_CHECKSUMHASH"] = URLEncoder.encode(object2.get("CHECKSUMHASH").toString(), "UTF-8")
                map["TXN_ORDERID"] = URLEncoder.encode(object2.get("ORDERID").toString(), "UTF-8")
                map["TXN_AMOUNT"] = URLEncoder.encode(object2.get("TXNAMOUNT").toString(), "UTF-8")
                map["TXN_MID"] = URLEncoder.encode(object2.get("MID").toString(), "UTF-8")
                map["TXN_ID"] = URLEncoder.encode(object2.get("TXNID").toString(), "UTF-8")
                map["TXN_RESPCODE"] = URLEncoder.encode(object2.get("RESPCODE").toString(), "UTF-8")
                map["TXN_BANKTXNID"] = URLEncoder.encode(object2.get("BANKTXNID").toString(), "UTF-8")
                map["TXN_CURRENCY"] = URLEncoder.encode(object2.get("CURRENCY").toString(), "UTF-8")
                map["TXN_RESPMSG"] = URLEncoder.encode(object2.get("RESPMSG").toString(), "UTF-8")
                println("onTransactionResponse from UPI APPS: $map")
                openPaymentWebView(map)
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                println("onTransactionResponse error : " + e.message)
            }

        }
    }

    /**
     * Asks the server which online payment flow to use, sending link get_payment_type and last_id
     * 0. Type new starts the UPI order flow in startUpiPayment. Any other type with status success
     * opens BrinoriaBookStore_OnlinePaymentActivity with paymentLink plus the device id and
     * address id. A failure or non-success status only closes the progress dialog.
     */
    fun checkPaymentType(context: Context) {
        val dialog = BookStoreUtils.createProgressDialog(context, "Loading...", false)
        dialog!!.show()
        val map = HashMap<String, String>()
        map["link"] = "get_payment_type"
        map["last_id"] = "" + 0


        println("==== map input : $map")
        RetrofitClient.getClient()
                .create(ApiService::class.java)
                .getPaymentType(map)
                .enqueue(object : Callback<List<PaymentTypeResponse>> {
                    override fun onFailure(call: Call<List<PaymentTypeResponse>>, t: Throwable) {
                        BookStoreUtils.progressDialog!!.dismiss()
                        call.cancel()
                        println("==== map error : " + t.message)
                    }

                    override fun onResponse(call: Call<List<PaymentTypeResponse>>, response: Response<List<PaymentTypeResponse>>) {
                        println("==== map output : " + Gson().toJson(response.body()))
                        BookStoreUtils.progressDialog!!.dismiss()
                        if (response.body() != null) {
                            if (response.body()!![0].status == "success") {
                                if (response.body()!![0].type == "new") {
                                    startUpiPayment(context)
                                } else {
                                    // Example: a paylink ending in ?order=7, with device id abc
                                    // and address id 12, becomes ?order=7&aid=abc&uaid=12. These
                                    // parameters are joined with & only, so the stored link is
                                    // expected to carry a query already.
                                    val payUrl = paymentLink + ("&aid=" + BookStoreUtils.getAndroidId(context) + "&uaid=" + userAddress)
                                    startActivity(Intent(context, BrinoriaBookStore_OnlinePaymentActivity::class.java).putExtra("paytm_url", payUrl))
                                }
                            }
                        }
                    }
                })
    }

    /**
     * Same layout switch as showServerError, but with the no-internet message and the network
     * image. With false, only the list comes back.
     */
    fun showNetworkError(shouldShow: Boolean) {
        if (shouldShow) {
            listScroll!!.visibility = View.GONE
            loadingImage.visibility = View.GONE
            loadingAnimation!!.stop()
            bottomLayout!!.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            emptyText.text = Messages.noInternetMessage
            emptyImage.setImageResource(BookStoreDrawables.brinoria_book_store_issue_network_not_found)
        } else {
            listScroll!!.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
    }
}
