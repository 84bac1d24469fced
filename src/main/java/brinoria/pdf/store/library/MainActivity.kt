/*
 * Signs a user in by phone number and OTP, then takes payment for one stored PDF product through
 * one of several payment routes. The send and resend taps request an OTP from the server.
 * verifyOtp compares the typed pin with otp, saves the user fields in PrefsHelper, then opens
 * GroupActivity or calls fetchPaymentType. The server's payment type leads either to the SDK
 * chooser (initiateUpiPayment, showPaymentChooser, handlePayClick) or to the dialog in
 * runPurchaseCheck, which launches a UPI app or a web redirect. Results come back through the
 * CardProcessTransactionListener callbacks, startPaytmPaymentPage's callback or onActivityResult,
 * and are passed on to Payment_Webview or posted to the store server. Steps share state through
 * fields (orderId, lastId, callbackUrl, paymentParams, paytmSdk, upiAppsInstalled) and PrefsHelper
 * keys such as PDR_STORE_BUY_product_id, so they must run in this order.
 */
package brinoria.pdf.store.library

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.Html
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.animation.AnimationUtils
import android.view.inputmethod.InputMethodManager
import android.widget.BaseAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListAdapter
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import quadevik.QuadeVikUtils as NetworkUtils
import quadevik.PdfListFragment
import quadevik.PrefsHelper
import app.notify.ApiClient
import com.google.gson.Gson
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.TransactionManager
import payment.PaytmCallback
import pdfapi.PaymentApi
import pdfapi.PdfApiService
import model.PaymentOrder
import model.PaymentTypeResponse
import net.one97.paytm.nativesdk.BasePaytmSDK
import net.one97.paytm.nativesdk.PaytmSDK
import net.one97.paytm.nativesdk.Utils.Server
import net.one97.paytm.nativesdk.app.CardProcessTransactionListener
import net.one97.paytm.nativesdk.dataSource.models.UpiIntentRequestModel
import net.one97.paytm.nativesdk.instruments.upicollect.models.UpiOptionsModel
import net.one97.paytm.nativesdk.paymethods.model.processtransaction.ProcessTransactionInfo
import net.one97.paytm.nativesdk.transcation.model.TransactionInfo
import com.chaos.view.PinView
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.ArrayList
import java.util.HashMap

/**
 * Implements CardProcessTransactionListener so that the SDK built in initiateUpiPayment, which
 * gets this activity as its listener, reports back through onTransactionResponse, networkError,
 * onBackPressedCancelTransaction, onGenericError and onCardProcessTransactionResponse.
 */
class MainActivity : AppCompatActivity(), CardProcessTransactionListener {
    lateinit var mobileNum: EditText
    lateinit var sendCard: CardView
    lateinit var otpSubmit: CardView
    lateinit var resend: TextView
    lateinit var apiService: PdfApiService
    lateinit var mobileNumberError: TextView
    lateinit var mobileNoPage: LinearLayout
    lateinit var otpLayout: LinearLayout
    lateinit var pinView: PinView
    /**
     * The code the typed pin must equal, both in the pin watcher and in verifyOtp; while it is
     * null no non-empty pin can match.
     */
    var otp: String? = null
    /**
     * Seconds for the OTP countdown; onBackPressed puts it back to 90 when the user leaves the OTP
     * layout.
     */
    var remainingSeconds = 90
    lateinit var pref: PrefsHelper
    /**
     * Stored under the "status" key by verifyOtp once the pin matches.
     */
    var status = ""
    /**
     * Read from the number field on each send or resend tap; it becomes the OTP request's mobile
     * value, is saved as mobile_no after verification and goes into the redirect body of the
     * other-payment route.
     */
    private var mobileNo = ""
    /**
     * Set from ORDER_ID in fetchUpiOrderAndPay's reply; launchUpiApp uses it as the UPI
     * transaction reference and onActivityResult reports it back to the server.
     */
    var orderId = ""
    /**
     * Set together with orderId from last_id and echoed back unchanged in the result report.
     */
    var lastId = ""
    /**
     * lateinit, so verifyOtp throws UninitializedPropertyAccessException if it runs before a value
     * is assigned.
     */
    lateinit var userId: String
    /**
     * Comma-separated product ids; runPurchaseCheck splits it to decide whether the current
     * product is already owned, and verifyOtp saves it as purchased_book.
     */
    lateinit var purchasedBooks: String
    /**
     * A second PrefsHelper instance, used for the mobile_no, campaign and account_click reads.
     */
    private var userPrefs = PrefsHelper()
    /**
     * CALLBACK_URL from the order reply; openPaymentWebview sends it as the url extra, so it stays
     * empty unless initiateUpiPayment got a token first.
     */
    var callbackUrl = ""
    /**
     * Holds upi_mid, upi_order_id, upi_token and upi_amount from the order reply. The SDK builder,
     * startPaytmPaymentPage and its failure fallback all read these keys; toString on a missing
     * key gives the text "null".
     */
    val paymentParams = HashMap<String, Any>()
    /**
     * Built in initiateUpiPayment; handlePayClick starts a UPI-intent transaction only when it is
     * non-null.
     */
    private var paytmSdk: PaytmSDK? = null
    /**
     * The options shown in the chooser. Its indexes line up with the isSelected flags, which is
     * how handlePayClick maps a checked flag back to an app.
     */
    private var upiAppsInstalled: ArrayList<UpiOptionsModel>? = null
    /**
     * lateinit and assigned only in runPurchaseCheck's payment branch; closePaymentDialog, the
     * back handler and the success handler in onActivityResult use it.
     */
    lateinit var paymentDialog: Dialog
    /**
     * Transaction timeout, built at the end of onCreate and started from onTransactionResponse.
     */
    private var timerHandler: CountDownTimer? = null
    /**
     * Cancelled in onBackPressed when the user leaves the OTP layout.
     */
    var otpTimer: CountDownTimer? = null

    /**
     * Binds the views, wires the send, resend, pin and submit listeners and builds the timeout
     * timer; nothing is sent to the server until the user taps.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_quadevik_pdf)
        mobileNum = findViewById(R.id.mobile_number)
        sendCard = findViewById(R.id.submit_cview)
        // Built once here and used for the OTP requests; the payment calls get a fresh service
        // from PaymentApi each time.
        apiService = PaymentApi.getApiService()
        mobileNumberError = findViewById(R.id.mobile_number_error)
        mobileNoPage = findViewById(R.id.main_page)
        otpLayout = findViewById(R.id.otp_layout)
        otpSubmit = findViewById(R.id.otp_cview)
        pinView = findViewById(R.id.pinView)
        pref = PrefsHelper()
        resend = findViewById(R.id.resend)
        // Touching the field hides the error label; returning false lets the touch carry on to the
        // EditText, so focus and typing still work.
        mobileNum.setOnTouchListener { _, _ ->
            mobileNumberError.visibility = View.INVISIBLE
            false
        }
        // Acts only while the label reads exactly "RESEND OTP"; any other text makes taps do
        // nothing. Unlike send, it skips the confirmation dialog and asks for the OTP at once.
        resend.setOnClickListener { view ->
            if (resend.text.toString() == "RESEND OTP") {
                mobileNo = mobileNum.text.toString()
                // Hides the soft keyboard, using the number field's window token, before the input
                // is checked.
                val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(mobileNum.windowToken, 0)
                if (NetworkUtils.isNetworkAvailable(
                        this@MainActivity
                    )
                ) {
                    if (!TextUtils.isEmpty(mobileNo)) {
                        println("moile num length==" + mobileNo.length)
                        // Empty input and any length other than 10 both show the same error label;
                        // for example "98765" has length 5, so nothing is sent.
                        if (mobileNo.length == 10) {
                            NetworkUtils.showProgressDialog(
                                this@MainActivity,
                                resources.getString(R.string.loading_page_pdf), false
                            ).show()
                            val params =
                                HashMap<String, String?>()
                            // action=check with send_otp=1 asks the server for a new OTP for this
                            // number.
                            params["action"] = "check"
                            params["mobile"] = "$mobileNo"
                            params["send_otp"] = "1"
                            val getProductList =
                                apiService.request(params)
                            // Asynchronous; the progress dialog shown above is left for
                            // SendOtpCallback, which gets this activity, to handle.
                            getProductList.enqueue(SendOtpCallback(this@MainActivity))
                        } else {
                            mobileNumberError.visibility = View.VISIBLE
                        }
                    } else {
                        mobileNumberError.visibility = View.VISIBLE
                    }
                } else {
                    NetworkUtils.showToast(this@MainActivity, resources.getString(R.string.no_network_pdf))
                }
            }
        }
        // Shows a confirmation dialog with the number highlighted before any request. The OTP
        // request itself goes out only from requestOtpFromDialog.
        sendCard.setOnClickListener(View.OnClickListener {
            mobileNo = mobileNum.text.toString()
            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(mobileNum.windowToken, 0)
            if (NetworkUtils.isNetworkAvailable(
                    this@MainActivity
                )
            ) {
                if (!TextUtils.isEmpty(mobileNo)) {
                    println("moile num length==" + mobileNo.length)
                    if (mobileNo.length == 10) {
                        // Dialog that back and outside taps cannot dismiss, so the user must pick
                        // one of its two texts.
                        val dialog =
                            Dialog(
                                this@MainActivity,
                                android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth
                            )
                        dialog.setContentView(R.layout.nodate_dia2_pdf)
                        dialog.setCanceledOnTouchOutside(false)
                        dialog.setCancelable(false)
                        val txt_no_gd = dialog.findViewById<TextView>(R.id.text_no)
                        val txt_yes_gd = dialog.findViewById<TextView>(R.id.text_yes)
                        val head_txt2 = dialog.findViewById<AppCompatTextView>(R.id.text_head)
                        val content2 = dialog.findViewById<AppCompatTextView>(R.id.text_content)
                        // The view with id text_no gets the continue label and triggers the OTP
                        // request, while text_yes gets the edit label and only closes the dialog.
                        txt_no_gd.text = resources.getString(R.string.con_txt_pdf)
                        txt_yes_gd.text = resources.getString(R.string.edit_txt_pdf)
                        head_txt2.text = resources.getString(R.string.head_text_pdf)
                        head_txt2.visibility = View.GONE
                        // Html.fromHtml renders the font and underline tags, so the number and
                        // both button labels show in the highlight colour inside the message.
                        content2.text =
                            Html.fromHtml(resources.getString(R.string.dia_one_pdf) + " <font color=#1CD682><u>" + mobileNo + "</u></font> " +
                                    resources.getString(R.string.dia_mid_pdf) + " <font color=#1CD682> " + resources.getString(
                                R.string.con_txt_pdf
                            ) + "</font> " +
                                    resources.getString(R.string.dia_mid_1_pdf) + " <font color=#1CD682> " + resources.getString(
                                R.string.edit_txt_pdf
                            ) + " </font> " + resources.getString(R.string.dia_end_pdf))
                        // requestOtpFromDialog uses the mobileNo captured above, so the number
                        // cannot change between this check and the request.
                        txt_no_gd.setOnClickListener { view -> requestOtpFromDialog(dialog, view) }
                        txt_yes_gd.setOnClickListener { view -> dismissDialog(dialog, view) }
                        dialog.show()
                    } else {
                        mobileNumberError.visibility = View.VISIBLE
                    }
                } else {
                    mobileNumberError.visibility = View.VISIBLE
                }
            } else {
                NetworkUtils.showToast(this@MainActivity, resources.getString(R.string.no_network_pdf))
            }
        })
        // Hides the keyboard as soon as the typed pin equals otp. It does not verify anything; the
        // user still has to tap submit.
        pinView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val pin = pinView.text.toString()
                if (!TextUtils.isEmpty(pin)) {
                    if (pin == otp) {
                        NetworkUtils.hideKeyboard(this@MainActivity, pinView)
                    }
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // The submit card runs verifyOtp, which is where a matching pin is acted on.
        otpSubmit.setOnClickListener { view -> verifyOtp(view) }
        // Closes the screen when no transaction result arrives within 10 seconds
        timerHandler = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {}
            // Closes any progress dialog, shows a failure toast and finishes the activity. The try
            // block catches the exception the !! on progressDialog raises if it is null.
            override fun onFinish() {
                try {
                    if (NetworkUtils.progressDialog!!.isShowing) {
                        NetworkUtils.progressDialog!!.dismiss()
                    }
                    NetworkUtils.showToast(
                        this@MainActivity,
                        "Transaction failed"
                    )
                    finish()
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }
        }
    }

    /**
     * Re-applies the saved language each time the screen comes to the front, including after
     * returning from a payment app.
     */
    override fun onResume() {
        super.onResume()
        NetworkUtils.setLocale(
            this@MainActivity,
            NetworkUtils.language
        )
    }

    /**
     * Asks the server which payment flow to use. A first element with status "success" and type
     * "new" leads to initiateUpiPayment; any other type with that status leads to
     * runPurchaseCheck. The progress dialog shown here is left open for initiateUpiPayment to
     * close. With a null body or another status, nothing further runs.
     */
    fun fetchPaymentType(context: Context) {
        NetworkUtils.showProgressDialog(context, "Loading...", false).show()
        val params = HashMap<String, String?>()
        params["action"] = "get_payment_type"
        println("==== map input : $params")
        val call = PaymentApi.getApiService().getPaymentType(params)
        call.enqueue(object : Callback<List<PaymentTypeResponse>> {
            override fun onResponse(
                call: Call<List<PaymentTypeResponse>>,
                response: Response<List<PaymentTypeResponse>>
            ) {
                println("==== map output : " + Gson().toJson(response.body()))
                if (response.body() != null) {
                    // Only the first element of the returned list is read.
                    if (response.body()!![0].status == "success") {
                        if (response.body()!![0].type == "new") {
                            initiateUpiPayment(context)
                        } else {
                            // The older dialog flow; the progress dialog shown above is not closed
                            // on this path here.
                            runPurchaseCheck()
                        }
                    }
                }
            }

            override fun onFailure(
                call: Call<List<PaymentTypeResponse>>,
                t: Throwable
            ) {
                // Closes the progress dialog and drops the call; the user gets no message.
                NetworkUtils.progressDialog.dismiss()
                call.cancel()
                println("==== map error : " + t.message)
            }
        })
    }

    /**
     * Creates a payment order for the stored product and mobile number and keeps its credentials
     * in paymentParams and callbackUrl. It then builds the SDK against the production server, with
     * this activity as listener, and opens the chooser with the order amount.
     */
    fun initiateUpiPayment(context: Context) {
        val params = HashMap<String, String?>()
        params["action"] = "payment"
        params["payment_type"] = "upi_payment"
        // The "" + prefix turns a missing stored id into the text "null" instead of passing null.
        params["productid"] = "" + pref.getString(this@MainActivity, "PDR_STORE_BUY_product_id")
        params["phonenumber"] =
            "" + URLEncoder.encode("" + userPrefs.getString(this@MainActivity, "mobile_no"), "UTF-8")
        params["campaign"] = userPrefs.getString(this@MainActivity, "campaign").toString() + ""
        println("==== map input : $params")
        val call = PaymentApi.getApiService().createPaymentOrder(params)
        call.enqueue(object : Callback<List<PaymentOrder>> {
            override fun onResponse(
                call: Call<List<PaymentOrder>>, response: Response<List<PaymentOrder>>
            ) {

                println("==== map output : " + Gson().toJson(response.body()))
                // A non-empty token means the order was created; otherwise only the progress
                // dialog is closed.
                if (response.body()!![0].token!!.length > 0) {
                    // Saved for openPaymentWebview, which later posts the transaction result to
                    // this URL.
                    callbackUrl = response.body()!![0].CALLBACK_URL!!
                    paymentParams["upi_mid"] = response.body()!![0].mid.toString()
                    paymentParams["upi_order_id"] = response.body()!![0].ORDER_ID.toString()
                    paymentParams["upi_token"] = response.body()!![0].token.toString()
                    paymentParams["upi_amount"] = response.body()!![0].TXN_AMOUNT.toString()
                    println("upi_status : $paymentParams")
                    val builder = PaytmSDK.Builder(
                        this@MainActivity,
                        paymentParams["upi_mid"].toString(),
                        paymentParams["upi_order_id"].toString(),
                        paymentParams["upi_token"].toString(),
                        paymentParams["upi_amount"].toString().toDouble(),
                        this@MainActivity
                    )
                    // setServer runs before build so that the built instance targets the
                    // production gateway.
                    BasePaytmSDK.setServer(Server.PRODUCTION)
                    paytmSdk = builder.build()
                    showPaymentChooser(this@MainActivity, paymentParams["upi_amount"].toString())
                }
                // Closed after the chooser is shown, whether or not a token arrived.
                NetworkUtils.progressDialog.dismiss()
            }

            override fun onFailure(call: Call<List<PaymentOrder>>, t: Throwable) {
                NetworkUtils.progressDialog.dismiss()
                call.cancel()
                println("==== map error : " + t.message)
            }
        })
    }

    /**
     * Builds the option list from the UPI apps the SDK finds installed and adds three non-UPI
     * entries with a null resolveInfo. It moves two named apps to the front and shows the list in
     * a non-cancellable dialog. A null resolveInfo is what later tells handlePayClick to open the
     * web payment page instead of an app.
     */
    fun showPaymentChooser(context: Activity, amount: String) {
        try {
            val uriBuilder: Uri.Builder = Uri.Builder()
            uriBuilder.scheme("upi").authority("pay")
            // If this lookup throws, the exception is printed and upiAppsInstalled keeps its
            // earlier value.
            upiAppsInstalled =
                BasePaytmSDK.getPaymentsHelper().getUpiAppsInstalled(this@MainActivity)
            if (upiAppsInstalled != null) println("upiAppsInstalled.size  : " + upiAppsInstalled!!.size)
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        val debitModel = UpiOptionsModel(
            null,
            "Debit Card",
            ContextCompat.getDrawable(this@MainActivity, R.drawable.brinoria_pdf_image_credit_card)
        )
        val creditModel = UpiOptionsModel(
            null,
            "Credit Card",
            ContextCompat.getDrawable(this@MainActivity, R.drawable.brinoria_pdf_image_credit_card)
        )
        val netInbankingModel = UpiOptionsModel(
            null, "Net Banking",
            ContextCompat.getDrawable(
                this@MainActivity,
                R.drawable.brinoria_pdf_image_cashless_payment
            )
        )
        // Added after the installed apps, so the card and net banking rows come last, where
        // PaymentAdapter puts its "Other Payment Mode" header above "Debit Card".
        upiAppsInstalled?.add(debitModel)
        upiAppsInstalled?.add(creditModel)
        upiAppsInstalled?.add(netInbankingModel)
        // Holds the entry moved to the front, so that the second app can check whether index 0 is
        // already taken and go to index 1 instead.
        var model: UpiOptionsModel? = null
        // Moves GPay to the top and PhonePe right after it
        for (i in upiAppsInstalled!!.indices) {
            println("upi app name " + upiAppsInstalled!![i].appName)
            if (upiAppsInstalled!![i].appName == "GPay") {
                model = UpiOptionsModel(
                    upiAppsInstalled!![i].resolveInfo,
                    upiAppsInstalled!![i].appName,
                    upiAppsInstalled!![i].drawable
                )
                upiAppsInstalled?.removeAt(i)
                upiAppsInstalled?.add(0, model)
            }
            if (upiAppsInstalled!![i].appName == "PhonePe") {
                val model1 = UpiOptionsModel(
                    upiAppsInstalled!![i].resolveInfo,
                    upiAppsInstalled!![i].appName,
                    upiAppsInstalled!![i].drawable
                )
                upiAppsInstalled?.removeAt(i)
                // If the first named app was moved to the front, the second goes to index 1;
                // otherwise it takes index 0.
                if (upiAppsInstalled!!.contains(model)) upiAppsInstalled?.add(
                    1,
                    model1
                ) else upiAppsInstalled?.add(0, model1)
            }
        }
        val payChooseDia =
            Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        payChooseDia.requestWindowFeature(Window.FEATURE_NO_TITLE)
        payChooseDia.setContentView(R.layout.brinoria_pdf_layout_payment_choose_dialog)
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        if (payChooseDia.window != null) {
            payChooseDia.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        val pay_crd = payChooseDia.findViewById<CardView>(R.id.pay_crd)
        val amount_txt = payChooseDia.findViewById<TextView>(R.id.amount_txt)
        val offer_txt = payChooseDia.findViewById<TextView>(R.id.intimate_text)
        val payment_list = payChooseDia.findViewById<ListView>(R.id.payment_list)
        // Both texts show the amount string passed in from the order reply.
        amount_txt.text = "PAY NOW ₹ $amount"
        offer_txt.text = "₹ $amount"
        // One false flag per option. PaymentAdapter changes this same list in place and
        // handlePayClick reads it, so it must stay the same instance.
        val isSelected = ArrayList<Boolean>()
        for (ind in upiAppsInstalled!!.indices) {
            isSelected.add(ind, false)
        }
        val adapter1 = PaymentAdapter(context, upiAppsInstalled!!, isSelected)
        payment_list.adapter = adapter1
        // The pay card reads the flags when tapped, so it sees the last row the adapter checked.
        pay_crd.setOnClickListener { view -> handlePayClick(isSelected, context, view) }
        // Back and outside taps do not close the chooser.
        payChooseDia.setCancelable(false)
        payChooseDia.setCanceledOnTouchOutside(false)
        payChooseDia.show()
    }

    /**
     * Runs only when PDR_STORE_BUY is "yes" and clears the flag first, so it acts once per
     * purchase request. If the product id is already in purchasedBooks, the screen closes with a
     * toast. Otherwise it shows a full-screen payment dialog whose OK button starts either the web
     * redirect or a UPI app payment. Without the flag, it marks the list to reload on tab 0 and
     * closes.
     */
    private fun runPurchaseCheck() {
        if (pref.getString(this@MainActivity, "PDR_STORE_BUY") == "yes") {
            pref.putString(this@MainActivity, "PDR_STORE_BUY", "")
            val puschasedBooks = purchasedBooks
            // Kotlin's split keeps trailing empty entries: "12,34,," gives ["12","34","",""], and
            // the loop below trims that to ["12","34"].
            val pu: List<String> = puschasedBooks.split(",".toRegex())
            var resultArr = emptyList<String>()
            // Drops the trailing empty entries
            if (pu.isNotEmpty()) {
                // Walks backward from the end. At the first non-empty entry, nextIndex() equals
                // that entry's index, so take(index + 1) keeps everything up to it. If every entry
                // is empty, resultArr stays empty.
                val list = pu.listIterator(pu.size)
                while (list.hasPrevious()) {
                    if (list.previous().isNotEmpty()) {
                        resultArr = pu.take(list.nextIndex() + 1)
                        break
                    }
                }
            }
            val book_ids = resultArr.toTypedArray()
            var intAlready = false
            // Compares each id with the stored product id as strings; any match marks the product
            // as already bought.
            for (e in book_ids) {
                if (e == "" + pref.getString(
                        this@MainActivity, "PDR_STORE_BUY_product_id"
                    )
                ) intAlready = true
            }

            val accept = intAlready
            if (accept) {
                NetworkUtils.showToast(this@MainActivity, "PDF already purchased ")
                // The same reset the close icon and back key use: clear view_pdf, mark the list to
                // reload, and refresh the fragment's adapter only if it exists.
                pref.putString(this@MainActivity, "view_pdf", "")
                pref.putString(this@MainActivity, "but_click_load", "onload")
                if (PdfListFragment.productAdapter != null) {
                    PdfListFragment.productAdapter!!.notifyDataSetChanged()
                }
                finish()
            } else {
                // Full-screen translucent dialog. The one-element arrays let every row's click
                // lambda share and replace the current and previous selection.
                paymentDialog =
                    Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
                paymentDialog.setContentView(R.layout.payment_dialog)
                val selectedView = arrayOfNulls<View>(1)
                val preSelectedView = arrayOfNulls<View>(1)
                val preSelectedImg = arrayOfNulls<ImageView>(1)
                val selectedImg = arrayOfNulls<ImageView>(1)
                val img_close = paymentDialog.findViewById<View>(R.id.img_close) as ImageView
                val g_pay = paymentDialog.findViewById<LinearLayout>(R.id.g_pay)
                val p_pay = paymentDialog.findViewById<LinearLayout>(R.id.p_pay)
                val other_pay = paymentDialog.findViewById<LinearLayout>(R.id.other_pay)
                val net_pay = paymentDialog.findViewById<LinearLayout>(R.id.net_pay)
                val card_pay = paymentDialog.findViewById<LinearLayout>(R.id.card_pay)
                val select_gpay_img = paymentDialog.findViewById<ImageView>(R.id.select_gpay_img)
                val select_ppay_img = paymentDialog.findViewById<ImageView>(R.id.select_ppay_img)
                val select_othpay_img = paymentDialog.findViewById<ImageView>(R.id.select_othpay_img)
                val select_netpay_img = paymentDialog.findViewById<ImageView>(R.id.select_netpay_img)
                val select_cardpay_img = paymentDialog.findViewById<ImageView>(R.id.select_cardpay_img)
                val intimate_text = paymentDialog.findViewById<TextView>(R.id.intimate_text)
                val btn_ok = paymentDialog.findViewById<TextView>(R.id.btn_ok)
                // Both labels show the discounted amount stored under PDR_STORE_BUY_dis_amount.
                intimate_text.text =
                    "₹ " + pref.getString(this@MainActivity, "PDR_STORE_BUY_dis_amount")
                btn_ok.text =
                    "PAY ₹ " + pref.getString(this@MainActivity, "PDR_STORE_BUY_dis_amount")
                // Each of these two rows is hidden when its package is not installed, so it can
                // only be picked when its app is present.
                if (!NetworkUtils.isPackageInstalled("com.google.android.apps.nbu.paisa.user", this)) {
                    g_pay.visibility = View.GONE
                }
                if (!NetworkUtils.isPackageInstalled("com.phonepe.app", this)) {
                    p_pay.visibility = View.GONE
                }
                // Each row passes its own check image. The tapped row view becomes the selection,
                // and its tag later picks the route in the OK handler.
                g_pay.setOnClickListener { view ->
                    applyPaymentSelection(
                        selectedView,
                        preSelectedView,
                        this@MainActivity,
                        selectedImg,
                        select_gpay_img,
                        preSelectedImg,
                        btn_ok,
                        view
                    )
                }
                p_pay.setOnClickListener { view ->
                    applyPaymentSelection(
                        selectedView,
                        preSelectedView,
                        this@MainActivity,
                        selectedImg,
                        select_ppay_img,
                        preSelectedImg,
                        btn_ok,
                        view
                    )
                }
                other_pay.setOnClickListener { view ->
                    applyPaymentSelection(
                        selectedView,
                        preSelectedView,
                        this@MainActivity,
                        selectedImg,
                        select_othpay_img,
                        preSelectedImg,
                        btn_ok,
                        view
                    )
                }
                net_pay.setOnClickListener { view ->
                    applyPaymentSelection(
                        selectedView,
                        preSelectedView,
                        this@MainActivity,
                        selectedImg,
                        select_netpay_img,
                        preSelectedImg,
                        btn_ok,
                        view
                    )
                }
                card_pay.setOnClickListener { view ->
                    applyPaymentSelection(
                        selectedView,
                        preSelectedView,
                        this@MainActivity,
                        selectedImg,
                        select_cardpay_img,
                        preSelectedImg,
                        btn_ok,
                        view
                    )
                }
                img_close.setOnClickListener { view -> closePaymentDialog(view) }
                // Routes by the selected row's tag. "other_payment" builds a form body and opens
                // the web redirect. Any other tag goes to fetchUpiOrderAndPay as the package to
                // launch, where "other_upi" means the system chooser. With no row selected, a
                // toast is shown.
                btn_ok.setOnClickListener { v ->
                    if (selectedView[0] != null) {
                        var post = ""
                        if (selectedView[0]!!.tag.toString() == "other_payment") {
                            if (NetworkUtils.isNetworkAvailable(this@MainActivity)) {
                                try {
                                    // Each value is URL-encoded for the form body, while campaign
                                    // is appended without encoding.
                                    val phonenumber = URLEncoder.encode("" + mobileNo, "UTF-8")
                                    val action = URLEncoder.encode("payment", "UTF-8")
                                    val productid = URLEncoder.encode(
                                        "" + pref.getString(this@MainActivity, "PDR_STORE_BUY_product_id"),
                                        "UTF-8"
                                    )
                                    post = "phonenumber=" + phonenumber + "&action=" + action + "&productid=" +
                                            productid + "&campaign=" + pref.getString(this@MainActivity, "campaign")
                                } catch (ex: UnsupportedEncodingException) {
                                    ex.printStackTrace()
                                }
                                // If encoding throws, post stays empty and the redirect still
                                // opens with that empty body.
                                startOtherPayment(
                                    post,
                                    pref.getString(this@MainActivity, "PDR_STORE_BUY_product_id")
                                )
                            } else {
                                Toast.makeText(
                                    this@MainActivity,
                                    "Sorry, You have no internet access",
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else if (NetworkUtils.isNetworkAvailable(this@MainActivity)) {
                            fetchUpiOrderAndPay("" + selectedView[0]!!.tag)
                        } else {
                            Toast.makeText(
                                this@MainActivity,
                                "Sorry, You have no internet access",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    } else {
                        Toast.makeText(
                            this@MainActivity,
                            "Please select Any One Payment Method",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }
                // Showing a dialog over a finishing activity fails because its window token is
                // going away, so show is skipped then.
                if (!isFinishing) {
                    paymentDialog.show()
                }
                // Back on this dialog does the same reset and close as the close icon. Returning
                // true for every key event means the dialog passes no key on to its default
                // handling.
                paymentDialog.setOnKeyListener { dialogInterface, i, keyEvent ->
                    if (i == KeyEvent.KEYCODE_BACK) {
                        pref.putString(this@MainActivity, "view_pdf", "")
                        pref.putString(this@MainActivity, "but_click_load", "onload")
                        if (PdfListFragment.productAdapter != null) {
                            PdfListFragment.productAdapter!!.notifyDataSetChanged()
                        }
                        finish()
                        paymentDialog.dismiss()
                    }
                    true
                }
            }
        } else {
            // With no pending purchase, the list is told to reload on tab 0 and the screen closes.
            pref.putString(this@MainActivity, "but_click_load", "onload")
            pref.putInt(this@MainActivity, "tabs_pos_but_click", 0)
            finish()
        }
    }


    /**
     * SDK callback: closes the progress dialog if it is showing and shows a toast; nothing is
     * reported to the server.
     */
    override fun onGenericError(i: Int, s: String?) {
        if (NetworkUtils.progressDialog.isShowing) {
            NetworkUtils.progressDialog.dismiss()
        }
        NetworkUtils.showToast(
            this@MainActivity,
            "Payment on generic error"
        )
    }

    /**
     * Moves the highlight from the previously chosen row and check image to the newly tapped ones
     * and plays the pick and button animations. Index 0 of each array is the shared slot. On the
     * first tap the "previous" slots are simply filled; on later taps the old row gets the
     * deselect background, with its animation cleared, before the slot is replaced.
     */
    private fun applyPaymentSelection(
        selectedView: Array<View?>,
        preSelectedView: Array<View?>,
        context: MainActivity,
        selectedImg: Array<ImageView?>,
        initialSelectedImg: ImageView,
        preSelectedImg: Array<ImageView?>,
        buttonOk: TextView,
        initialSelectedView: View
    ) {
        selectedView[0] = initialSelectedView
        if (preSelectedView[0] != null) {
            // When the same row is tapped twice, it is first set to deselected here, then set to
            // selected again below.
            preSelectedView[0]!!.background = resources.getDrawable(R.drawable.deselect_payment)
            preSelectedView[0]!!.clearAnimation()
            preSelectedView[0] = selectedView[0]
        } else {
            preSelectedView[0] = initialSelectedView
        }
        selectedImg[0] = initialSelectedImg
        if (preSelectedImg[0] != null) {
            preSelectedImg[0]!!.setImageResource(R.drawable.deselect_check)
            preSelectedImg[0] = selectedImg[0]
        } else {
            preSelectedImg[0] = initialSelectedImg
        }

        // The selected look is applied after the old one is cleared, so a row tapped twice ends up
        // selected.
        selectedView[0]!!.background = resources.getDrawable(R.drawable.select_payment)
        selectedImg[0]!!.setImageResource(R.drawable.select_check)

        // The row plays a one-time zoom and the OK button a zoom to draw attention to the next
        // step.
        selectedView[0]!!.startAnimation(
            AnimationUtils.loadAnimation(
                this@MainActivity, R.anim.zoom_out_one_time
            )
        )
        buttonOk.startAnimation(
            AnimationUtils.loadAnimation(
                this@MainActivity, R.anim.zoom_out
            )
        )
    }

    /**
     * The edit choice in the confirmation dialog: it only closes the dialog so the number can be
     * changed.
     */
    private fun dismissDialog(inPurchaseDialog: Dialog, view: View) {
        inPurchaseDialog.dismiss()
    }

    /**
     * The confirm choice: it checks the network again, closes the dialog, then sends the same
     * check request as resend, using mobileNo captured when send was tapped.
     */
    private fun requestOtpFromDialog(inPurchaseDialog: Dialog, view: View) {
        if (NetworkUtils.isNetworkAvailable(
                this@MainActivity
            )
        ) {
            inPurchaseDialog.dismiss()
            NetworkUtils.showProgressDialog(
                this@MainActivity,
                resources.getString(R.string.loading_page_pdf), false
            ).show()
            val params =
                HashMap<String, String?>()
            params["action"] = "check"
            params["mobile"] = "$mobileNo"
            params["send_otp"] = "1"
            val call = apiService.request(params)
            call.enqueue(SendOtpCallback(this@MainActivity))
        } else {
            NetworkUtils.showToast(this@MainActivity, resources.getString(R.string.no_network_pdf))
        }
    }

    /**
     * Checks the pin against otp on the device; nothing is sent to the server here. On a match it
     * saves Uid, mobile_no, purchased_book and status, then opens GroupActivity when account_click
     * is "yes" or starts payment with fetchPaymentType. Empty and wrong pins get the same toast.
     */
    private fun verifyOtp(view: View) {
        if (NetworkUtils.isNetworkAvailable(this@MainActivity)) {
            val pinotp = pinView.text.toString()
            if (!TextUtils.isEmpty(pinotp)) {
                println("server== pinotp33==" + pref.getString(this@MainActivity, "Uid"))
                if (pinotp == otp) {
                    NetworkUtils.showToast(this@MainActivity, "OTP verified successfully")
                    // These writes come before fetchPaymentType because initiateUpiPayment reads
                    // mobile_no back from preferences.
                    pref.putString(this@MainActivity, "Uid", userId)
                    pref.putString(this@MainActivity, "mobile_no", mobileNo)
                    pref.putString(this@MainActivity, "purchased_book", purchasedBooks)
                    pref.putString(this@MainActivity, "status", status)
                    if (userPrefs.getString(this@MainActivity, "account_click") == "yes") {
                        val intent = Intent(this@MainActivity, GroupActivity::class.java)
                        startActivity(intent)
                        finish()
                    } else {
                        fetchPaymentType(
                            this@MainActivity
                        )
                    }
                } else {
                    NetworkUtils.showToast(this@MainActivity, "Enter the correct OTP")
                }
            } else {
                NetworkUtils.showToast(this@MainActivity, "Enter the correct OTP")
            }
        } else {
            NetworkUtils.showToast(this@MainActivity, resources.getString(R.string.no_network_pdf))
        }
    }

    /**
     * Close icon handler: clears view_pdf, marks the list to reload, refreshes the fragment
     * adapter if it exists, requests finish and then dismisses the dialog.
     */
    private fun closePaymentDialog(view: View) {
        pref.putString(this@MainActivity, "view_pdf", "")
        pref.putString(this@MainActivity, "but_click_load", "onload")
        if (PdfListFragment.productAdapter != null) {
            PdfListFragment.productAdapter!!.notifyDataSetChanged()
        }
        finish()
        paymentDialog.dismiss()
    }

    /**
     * Needs a checked flag and a network connection. For each checked index (the adapter keeps at
     * most one), an entry with a resolveInfo starts an SDK UPI-intent transaction with that app's
     * activity. An entry without one, such as the card and net banking rows, opens the web payment
     * page.
     */
    private fun handlePayClick(isSelected: List<Boolean>, context: Activity, view: View) {
        if (!isSelected.contains(true)) {
            NetworkUtils.showToast(context, "Select any one of the Payment method")
        } else if (!NetworkUtils.isNetworkAvailable(context)) {
            NetworkUtils.showToast(context, context.getString(R.string.no_network_pdf))
        } else {
            for (Ind in isSelected.indices) {
                if (isSelected[Ind]) {
                    if (upiAppsInstalled!![Ind].resolveInfo != null) {
                        // This progress dialog stays open until one of the SDK listener callbacks
                        // closes it.
                        NetworkUtils.showProgressDialog(
                            this@MainActivity,
                            "Processing...",
                            false
                        ).show()
                        // The app name and its activityInfo tell the SDK which installed app to
                        // open for this transaction.
                        val upiIntentRequestModel = UpiIntentRequestModel(
                            "NONE", upiAppsInstalled!![Ind].appName,
                            upiAppsInstalled!![Ind].resolveInfo.activityInfo
                        )
                        if (paytmSdk != null) {
                            paytmSdk!!.startTransaction(
                                this@MainActivity,
                                upiIntentRequestModel
                            )
                        }
                    } else {
                        startPaytmPaymentPage()
                    }
                }
            }
        }
    }

    /**
     * Opens the gateway's hosted payment page for the order in paymentParams, with app invoke
     * turned off and request code 100. Its callback flattens the returned bundle into the TXN_*
     * map for openPaymentWebview. A null bundle is treated as a failed, incomplete transaction
     * built from the stored order values.
     */
    private fun startPaytmPaymentPage() {
        val url =
            "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + paymentParams["upi_order_id"]
        // Built from the stored order id, mid, token and amount, plus a callback URL that carries
        // the order id as a query parameter.
        val parameterMap = PaytmOrder(
            paymentParams["upi_order_id"].toString(),
            paymentParams["upi_mid"].toString(),
            paymentParams["upi_token"].toString(),
            paymentParams["upi_amount"].toString(),
            url
        )
        val Service = TransactionManager(parameterMap, object : PaytmCallback {
            override fun onTransactionResponse(bundle: Bundle?) {
                Log.e("TAG", "Response (onTransactionResponse) : $bundle")
                if (bundle != null) {
                    Log.e("TAG", "Response (onTransactionResponse) : $bundle")
                    // Each bundle entry is wrapped into JSON. JSONObject.wrap gives null for
                    // values it cannot represent, and any error from put is ignored.
                    val jsonObject = JSONObject()
                    for (key in bundle.keySet()) {
                        try {
                            jsonObject.put(key, JSONObject.wrap(bundle[key]))
                        } catch (ignored: JSONException) {
                        }
                    }
                    println("value: $jsonObject")
                    val params = HashMap<String, String>()
                    try {
                        // Each gateway field is copied under a TXN_ name and URL-encoded, so
                        // openPaymentWebview can join them into a form body without encoding
                        // again.
                        params["TXN_STATUS"] = URLEncoder.encode(
                            jsonObject["STATUS"].toString(),
                            "UTF-8"
                        )
                        params["TXN_CHECKSUMHASH"] =
                            URLEncoder.encode(
                                jsonObject["CHECKSUMHASH"].toString(),
                                "UTF-8"
                            )
                        params["TXN_ORDERID"] =
                            URLEncoder.encode(jsonObject["ORDERID"].toString(), "UTF-8")
                        params["TXN_AMOUNT"] = URLEncoder.encode(
                            jsonObject["TXNAMOUNT"].toString(),
                            "UTF-8"
                        )
                        params["TXN_MID"] = URLEncoder.encode(jsonObject["MID"].toString(), "UTF-8")
                        params["TXN_ID"] = URLEncoder.encode(jsonObject["TXNID"].toString(), "UTF-8")
                        params["TXN_RESPCODE"] = URLEncoder.encode(
                            jsonObject["RESPCODE"].toString(),
                            "UTF-8"
                        )
                        params["TXN_BANKTXNID"] =
                            URLEncoder.encode(jsonObject["BANKTXNID"].toString(), "UTF-8")
                        params["TXN_CURRENCY"] =
                            URLEncoder.encode(jsonObject["CURRENCY"].toString(), "UTF-8")
                        params["TXN_RESPMSG"] =
                            URLEncoder.encode(jsonObject["RESPMSG"].toString(), "UTF-8")
                        println("onTransactionResponse from other payment mode : $params")
                        openPaymentWebview(params)
                    } catch (ex: UnsupportedEncodingException) {
                        ex.printStackTrace()
                        println("onTransactionResponse error : ${ex.message}")
                    }
                } else {
                    // Builds a TXN_FAILURE record from the stored order id, mid and amount, with
                    // empty checksum and ids, so the callback page still gets every field.
                    val params = HashMap<String, String>()
                    try {
                        val TXN_ORDERID =
                            paymentParams["upi_order_id"].toString()
                        val TXN_MID = paymentParams["upi_mid"].toString()
                        val TXNAMOUNT =
                            paymentParams["upi_amount"].toString()
                        params["TXN_STATUS"] = URLEncoder.encode(
                            "TXN_FAILURE",
                            "UTF-8"
                        )
                        params["TXN_CHECKSUMHASH"] = URLEncoder.encode("", "UTF-8")
                        params["TXN_ORDERID"] =
                            URLEncoder.encode("$TXN_ORDERID", "UTF-8")
                        params["TXN_AMOUNT"] =
                            URLEncoder.encode("$TXNAMOUNT", "UTF-8")
                        params["TXN_MID"] =
                            URLEncoder.encode("$TXN_MID", "UTF-8")
                        params["TXN_ID"] = URLEncoder.encode("", "UTF-8")
                        params["TXN_RESPCODE"] = URLEncoder.encode("", "UTF-8")
                        params["TXN_BANKTXNID"] = URLEncoder.encode("", "UTF-8")
                        params["TXN_CURRENCY"] = URLEncoder.encode("", "UTF-8")
                        params["TXN_RESPMSG"] = URLEncoder.encode(
                            "User has not completed transaction",
                            "UTF-8"
                        )
                        println("onTransactionResponse from other payment mode : $params")
                        openPaymentWebview(params)
                    } catch (ex: UnsupportedEncodingException) {
                        ex.printStackTrace()
                        println("onTransactionResponse error : ${ex.message}")
                    }
                }
            }

            // These callbacks only log; the user sees no message and the payment flow goes no
            // further.
            override fun onTransactionCancel(
                inErrorMessage: String,
                inErrorBundle: Bundle
            ) {
                Log.e("TAG UPI PAYMENT", "Response transaction cancel $inErrorMessage")
            }

            override fun onErrorLoadingWeb(
                inErrorCode: Int,
                inErrorMessage: String,
                inFailingUrl: String
            ) {
                Log.e("TAG UPI PAYMENT", "Response error loading web $inErrorMessage--$inFailingUrl")
            }

            override fun onUiError(inResponseMessage: String) {
                Log.e("TAG UPI PAYMENT", "Response  UI error $inResponseMessage")
            }

            override fun onErrorProcess(inErrorMessage: String) {
                Log.e("TAG UPI PAYMENT", "Response onErrorProcess $inErrorMessage")
            }

            override fun networkNotAvailable() {
                Log.e("TAG UPI PAYMENT", "Response network not available ")
            }
        })
        // With app invoke off, the transaction stays in the hosted web page instead of handing off
        // to an installed app.
        Service.setAppInvokeEnabled(false)
        Service.setShowPaymentUrl("https://securegw.paytm.in/theia/api/v1/showPaymentPage")
        Service.startTransaction(this@MainActivity, 100)
    }

    /**
     * SDK callback: closes the progress dialog and shows a toast; no result is sent to the server.
     */
    override fun networkError() {
        if (NetworkUtils.progressDialog.isShowing) NetworkUtils.progressDialog.dismiss()
        NetworkUtils.showToast(
            this@MainActivity,
            "Payment network error"
        )
    }

    /**
     * SDK callback for a cancel by back press: closes the progress dialog and shows a toast only.
     */
    override fun onBackPressedCancelTransaction() {
        if (NetworkUtils.progressDialog.isShowing) NetworkUtils.progressDialog.dismiss()
        NetworkUtils.showToast(
            this@MainActivity,
            "Payment on back pressed cancel transaction"
        )
    }

    /**
     * SDK result for UPI-intent payments. A full response is serialized with Gson, unwrapped to
     * its inner map, and its fields are encoded into the TXN_* map for openPaymentWebview.
     */
    override fun onTransactionResponse(inResponse: TransactionInfo?) {
        print("onTransactionResponse called")
        // The timer starts on every call and is cancelled just below only when txnInfo is present,
        // so a response without it leaves the timer running until it closes the screen.
        timerHandler!!.start()
        if (inResponse != null && inResponse.txnInfo != null) {
            try {
                timerHandler!!.cancel()
                if (NetworkUtils.progressDialog!!.isShowing) NetworkUtils.progressDialog!!.dismiss()

            } catch (e: Exception) {
                e.printStackTrace()
            }
            val values = Gson().toJson(inResponse.txnInfo)
            println("onTransactionResponse from UPI APPS: $values")
            // Unwraps the double "nameValuePairs" nesting of the serialized response
            val replacedResponse = values
                .replace("{\"nameValuePairs\":{\"nameValuePairs\":", "")
                .replace("}}}}", "}}")
            val jsonObject = JSONObject(replacedResponse)
            // After the replacements, the object must still hold a nameValuePairs key whose value
            // carries STATUS, ORDERID and the other gateway fields read below.
            val value = jsonObject.getJSONObject("nameValuePairs")
            println("value: $value")
            val params = HashMap<String, String>()
            try {
                params["TXN_STATUS"] = URLEncoder.encode(value["STATUS"].toString(), "UTF-8")
                params["TXN_CHECKSUMHASH"] =
                    URLEncoder.encode(value["CHECKSUMHASH"].toString(), "UTF-8")
                params["TXN_ORDERID"] = URLEncoder.encode(value["ORDERID"].toString(), "UTF-8")
                params["TXN_AMOUNT"] = URLEncoder.encode(value["TXNAMOUNT"].toString(), "UTF-8")
                params["TXN_MID"] = URLEncoder.encode(value["MID"].toString(), "UTF-8")
                params["TXN_ID"] = URLEncoder.encode(value["TXNID"].toString(), "UTF-8")
                params["TXN_RESPCODE"] = URLEncoder.encode(value["RESPCODE"].toString(), "UTF-8")
                params["TXN_BANKTXNID"] =
                    URLEncoder.encode(value["BANKTXNID"].toString(), "UTF-8")
                params["TXN_CURRENCY"] = URLEncoder.encode(value["CURRENCY"].toString(), "UTF-8")
                params["TXN_RESPMSG"] = URLEncoder.encode(value["RESPMSG"].toString(), "UTF-8")
                println("onTransactionResponse from UPI APPS: $params")
                openPaymentWebview(params)
            } catch (ex: UnsupportedEncodingException) {
                ex.printStackTrace()
                println("onTransactionResponse error : ${ex.message}")
            }
        }
    }

    /**
     * Joins the already encoded TXN_* values into a form body using the gateway's field names,
     * ending with PAYMENTMODE=UPI, for example
     * "STATUS=TXN_SUCCESS&CHECKSUMHASH=...&PAYMENTMODE=UPI". It records TXN_FROM as OTP and opens
     * Payment_Webview with callbackUrl, the body and the stored product id. This activity is not
     * finished here.
     */
    private fun openPaymentWebview(params: HashMap<String, String>) {
        var post: String?
        try {
            val TXN_STATUS = params["TXN_STATUS"]
            val TXN_CHECKSUMHASH = params["TXN_CHECKSUMHASH"]
            val TXN_ORDERID = params["TXN_ORDERID"]
            val TXNAMOUNT = params["TXN_AMOUNT"]
            val TXN_MID = params["TXN_MID"]
            val TXN_ID = params["TXN_ID"]
            val TXN_RESPCODE = params["TXN_RESPCODE"]
            val TXN_BANKTXNID = params["TXN_BANKTXNID"]
            val TXN_CURRENCY = params["TXN_CURRENCY"]
            val TXN_RESPMSG = params["TXN_RESPMSG"]
            // A missing map entry shows up in the body as the text "null", because string
            // concatenation prints null that way.
            post = "STATUS=" + TXN_STATUS + "&" + "CHECKSUMHASH=" + TXN_CHECKSUMHASH +
                    "&" + "ORDERID=" + TXN_ORDERID + "&" + "TXNAMOUNT=" + TXNAMOUNT +
                    "&" + "MID=" + TXN_MID + "&" + "TXNID=" + TXN_ID +
                    "&" + "RESPCODE=" + TXN_RESPCODE + "&" + "BANKTXNID=" + TXN_BANKTXNID +
                    "&" + "CURRENCY=" + TXN_CURRENCY + "&" + "RESPMSG=" + TXN_RESPMSG +
                    "&" + "PAYMENTMODE=" + URLEncoder.encode("UPI", "UTF-8")
        } catch (ex: UnsupportedEncodingException) {
            ex.printStackTrace()
            // After a failed encode, the post extra below becomes the text "null".
            post = null
        }
        pref.putString(this@MainActivity, "TXN_FROM", "OTP")
        val intent = Intent(this@MainActivity, Payment_Webview::class.java)
        intent.putExtra("url", "" + callbackUrl)
        intent.putExtra("post", "" + post)
        intent.putExtra(
            "product_id",
            "" + pref.getString(this@MainActivity, "PDR_STORE_BUY_product_id")
        )
        startActivity(intent)
    }

    /**
     * Opens Payment_Webview on the store's fixed redirect page with the given form body and
     * finishes this screen. The product id extra is read from preferences.
     */
    fun startOtherPayment(postdetails: String, productId: String?) {
        pref.putString(this@MainActivity, "view_pdf", "")
        val intent = Intent(this@MainActivity, Payment_Webview::class.java)
        intent.putExtra("url", "https://store.example/pdf_store/paytm/pgRedirect_app.php")
        intent.putExtra("post", "" + postdetails)
        intent.putExtra(
            "product_id",
            "" + pref.getString(this@MainActivity, "PDR_STORE_BUY_product_id")
        )
        startActivity(intent)
        finish()
    }

    /**
     * SDK card-process callback: closes the progress dialog and shows a toast only.
     */
    override fun onCardProcessTransactionResponse(inResponse: ProcessTransactionInfo?) {
        if (NetworkUtils.progressDialog.isShowing) NetworkUtils.progressDialog.dismiss()
        NetworkUtils.showToast(
            this@MainActivity,
            "Payment on Card Process Transaction Response"
        )
    }

    /**
     * Handles the result of launchUpiApp (request code 1000). A "SUCCESS" status reports
     * TXN_SUCCESS to the store server on a background thread, then records the purchase and
     * finishes. "FAILURE" or "FAILED" reports TXN_FAILURE and shows a toast without leaving. Any
     * other status, or missing data, does nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1000) {
            if (data != null) {
                val paymentStatus = data.getStringExtra("Status")
                val transactionID = data.getStringExtra("txnId")
                val orderID = data.getStringExtra("txnRef")
                val paymentID = data.getStringExtra("responseCode")

                println("dddd onActivityResult paymentStatus--$paymentStatus")
                println("dddd onActivityResult transactionID--$transactionID")
                println("dddd onActivityResult orderID--$orderID")
                println("dddd onActivityResult paymentID--$paymentID")
                // Kotlin's nullable equals returns false for a null status, and ignoreCase also
                // accepts "success".
                if (paymentStatus.equals("SUCCESS", ignoreCase = true)) {
                    val strPHP =
                        arrayOf("")
                    NetworkUtils.showProgressDialog(
                        this@MainActivity,
                        resources.getString(R.string.loading_page_pdf), false
                    ).show()
                    // Created on the calling looper, the main one since onActivityResult runs
                    // there, so handleMessage runs on the UI thread once the report thread sends
                    // message 0.
                    @SuppressLint("HandlerLeak") val d: Handler =
                        object : Handler(Looper.myLooper()!!) {
                            override fun handleMessage(msg: Message) {
                                runOnUiThread {
                                    println("onPostExecute")
                                    try {
                                        NetworkUtils.progressDialog.dismiss()
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                    // Runs only if the runPurchaseCheck dialog was created and is
                                    // still showing.
                                    if (paymentDialog != null) if (paymentDialog.isShowing) paymentDialog.dismiss()
                                    // An empty purchased_book gets just the id; otherwise ",id" is
                                    // appended, so "12,34" with id 56 becomes "12,34,56".
                                    if (pref.getString(this@MainActivity, "purchased_book") == "") {
                                        pref.putString(
                                            this@MainActivity,
                                            "purchased_book",
                                            pref.getString(
                                                this@MainActivity,
                                                "PDR_STORE_BUY_product_id"
                                            )
                                        )
                                    } else {
                                        pref.putString(
                                            this@MainActivity,
                                            "purchased_book",
                                            pref.getString(
                                                this@MainActivity,
                                                "purchased_book"
                                            ) + "," + pref.getString(
                                                this@MainActivity,
                                                "PDR_STORE_BUY_product_id"
                                            )
                                        )
                                    }
                                    pref.putString(
                                        this@MainActivity,
                                        "but_click_load",
                                        "onload"
                                    )
                                    // Tab position 1 after a purchase, where the other exits set
                                    // 0.
                                    pref.putInt(
                                        this@MainActivity,
                                        "tabs_pos_but_click",
                                        1
                                    )
                                    finish()
                                }
                            }
                        }
                    // The post is blocking network I/O, so it runs off the main thread. Any
                    // exception is swallowed and the handler is still messaged, so the UI step
                    // runs whether or not the report reached the server.
                    object : Thread() {
                        override fun run() {
                            try {
                                println("feedback_update_thread starts")
                                val nh = ApiClient()
                                val nameValuePairs =
                                    ArrayList<Map<String, String?>>()
                                // The order and last ids come from fetchUpiOrderAndPay, the
                                // transaction id from the UPI app's result, and the amount from
                                // the stored discounted price.
                                val temp1 = HashMap<String, String>()
                                temp1["ORDERID"] = "" + orderId
                                temp1["productid"] =
                                    "" + pref.getString(this@MainActivity, "PDR_STORE_BUY_product_id")
                                temp1["last_id"] = "" + lastId
                                temp1["TXNID"] = "" + transactionID
                                temp1["TXNAMOUNT"] =
                                    "" + pref.getString(this@MainActivity, "PDR_STORE_BUY_dis_amount")
                                temp1["PAYMENTMODE"] = "UPI"
                                temp1["CURRENCY"] = "INR"
                                temp1["STATUS"] = "TXN_SUCCESS"
                                temp1["RESPMSG"] = "Txn Success"
                                nameValuePairs.add(temp1)
                                val url = "https://www.store.example/pdf_store/paytm/response_gpay.php"
                                strPHP[0] = nh.post(url, nameValuePairs)
                                println("feedback_update_thread ends")
                            } catch (ex: Exception) {
                            }
                            d.sendEmptyMessage(0)
                        }
                    }.start()
                } else if (paymentStatus.equals("FAILURE", ignoreCase = true) || paymentStatus
                        .equals("FAILED", ignoreCase = true)
                ) {
                    val strPHP =
                        arrayOf("")
                    NetworkUtils.showProgressDialog(
                        this@MainActivity,
                        resources.getString(R.string.loading_page_pdf), false
                    ).show()
                    @SuppressLint("HandlerLeak") val d: Handler =
                        object : Handler(Looper.myLooper()!!) {
                            override fun handleMessage(msg: Message) {
                                runOnUiThread {
                                    println("onPostExecute")
                                    try {
                                        NetworkUtils.progressDialog.dismiss()
                                    } catch (ex: Exception) {
                                        ex.printStackTrace()
                                    }
                                    Toast.makeText(
                                        this@MainActivity,
                                        "Your transaction is failure... Please try again",
                                        Toast.LENGTH_SHORT
                                    ).show()
                                }
                            }
                        }
                    // Sends the same report as the success branch but with STATUS TXN_FAILURE; the
                    // toast follows once the post finishes or fails.
                    object : Thread() {
                        override fun run() {
                            try {
                                println("feedback_update_thread starts")
                                val nh = ApiClient()
                                val nameValuePairs =
                                    ArrayList<Map<String, String?>>()
                                val temp1 = HashMap<String, String>()
                                temp1["ORDERID"] = "" + orderId
                                temp1["productid"] =
                                    "" + pref.getString(this@MainActivity, "PDR_STORE_BUY_product_id")
                                temp1["last_id"] = "" + lastId
                                temp1["TXNID"] = "" + transactionID
                                temp1["TXNAMOUNT"] =
                                    "" + pref.getString(this@MainActivity, "PDR_STORE_BUY_dis_amount")
                                temp1["PAYMENTMODE"] = "UPI"
                                temp1["CURRENCY"] = "INR"
                                temp1["STATUS"] = "TXN_FAILURE"
                                temp1["RESPMSG"] = "Txn Failure"
                                nameValuePairs.add(temp1)
                                val url = "https://www.store.example/pdf_store/paytm/response_gpay.php"
                                strPHP[0] = nh.post(url, nameValuePairs)
                                println("feedback_update_thread ends")
                            } catch (ex: Exception) {
                            }
                            d.sendEmptyMessage(0)
                        }
                    }.start()
                }
            }
        }
    }

    fun launchUpiApp(packageName: String) {
        val uri = Uri.parse("upi://pay")
        val uriBuilder = uri.buildUpon()
            .appendQueryParameter("pa", "store@examplebank")
            .appendQueryParameter("pn", "PDF Store")
            .appendQueryParameter("tr", "" + orderId)
            .appendQueryParameter("tn", NetworkUtils.getUpiReferrerPath(this@MainActivity) + pref.getString(this@MainActivity,"PDR_STORE_BUY_title"))
            .appendQueryParameter("am", "" + pref.getString(this@MainActivity,"PDR_STORE_BUY_dis_amount"))
            .appendQueryParameter("cu", "INR")
        val uri1 = uriBuilder.build()
        val upiPayIntent = Intent(Intent.ACTION_VIEW)
        upiPayIntent.data = uri1
        if (packageName == "other_upi") {
            val choose = Intent.createChooser(upiPayIntent, "Pay with")
            // If nothing can resolve the chooser intent, a toast is shown instead of starting it.
            if (choose.resolveActivity(packageManager) != null) {
                startActivityForResult(choose, 1000)
            } else {
                Toast.makeText(
                    this,
                    "No UPI app found, please install one to continue",
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            try {
                // Targeting a package that is not installed throws ActivityNotFoundException,
                // which is turned into a toast.
                upiPayIntent.setPackage(packageName)
                startActivityForResult(upiPayIntent, 1000)
            } catch (e: ActivityNotFoundException) {
                Toast.makeText(
                    this,
                    "Something went wrong... Please try again...",
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * Creates a UPI order on the store server from a background thread. Back on the UI thread it
     * reads ORDER_ID and last_id from the reply's first element and calls launchUpiApp with the
     * given package. If the post failed, jsonArray[0] is still empty, JSONArray throws
     * JSONException, no app is launched, and only the progress dialog is closed.
     */
    fun fetchUpiOrderAndPay(packageName: String) {
        val jsonArray =
            arrayOf("")
        NetworkUtils.showProgressDialog(
            this@MainActivity,
            resources.getString(R.string.loading_page_pdf), false
        ).show()
        @SuppressLint("HandlerLeak") val handler: Handler =
            object : Handler(Looper.myLooper()!!) {
                override fun handleMessage(msg: Message) {
                    runOnUiThread {
                        println("onPostExecute")
                        try {
                            val array = JSONArray(jsonArray[0])
                            val jsonObj = array.getJSONObject(0)
                            orderId = jsonObj.getString("ORDER_ID")
                            lastId = jsonObj.getString("last_id")
                            // launchUpiApp reads orderId for the transaction reference, so both
                            // fields are set before the call.
                            launchUpiApp(packageName)
                        } catch (e: JSONException) {
                            e.printStackTrace()
                        }
                        try {
                            NetworkUtils.progressDialog.dismiss()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
        object : Thread() {
            override fun run() {
                try {
                    println("feedback_update_thread starts")
                    val nh = ApiClient()
                    val nameValuePairs =
                        ArrayList<Map<String, String?>>()
                    val temp1 = HashMap<String, String>()
                    temp1["action"] = "payment"
                    // The campaign gets a "_UPI" suffix, which sets this route apart from the SDK
                    // order, whose campaign is sent unchanged.
                    temp1["campaign"] = pref.getString(
                        this@MainActivity,
                        "campaign"
                    ) + "_UPI"
                    temp1["productid"] =
                        "" + pref.getString(
                            this@MainActivity,
                            "PDR_STORE_BUY_product_id"
                        )
                    temp1["phonenumber"] =
                        "" + pref.getString(
                            this@MainActivity,
                            "mobile_no"
                        )
                    nameValuePairs.add(temp1)
                    val url = "https://www.store.example/pdf_store/paytm/pgRedirect_gpay.php"
                    jsonArray[0] = nh.post(url, nameValuePairs)
                    println("feedback_update_thread ends " + jsonArray[0])
                } catch (ex: Exception) {
                }
                // Sent even after an exception, so the handler always runs and closes the progress
                // dialog.
                handler.sendEmptyMessage(0)
            }
        }.start()
    }

    /**
     * From the OTP layout, back cancels the countdown, resets it and returns to number entry
     * instead of leaving. From the number layout it behaves as usual. If neither layout is
     * visible, back does nothing.
     */
    override fun onBackPressed() {
        if (otpLayout!!.visibility == View.VISIBLE) {
            if (otpTimer != null) {
                otpTimer!!.cancel()
            }

            remainingSeconds = 90
            otpLayout!!.visibility = View.GONE
            mobileNoPage!!.visibility = View.VISIBLE


        } else if (mobileNoPage!!.visibility == View.VISIBLE) {

            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * List adapter for the chooser. Each row shows an option's name and icon, a header before row
     * 0 and before "Debit Card", and a check mark where checkList is true. Tapping a row makes it
     * the only true flag in checkList, which is the caller's list, so the chooser's pay button
     * sees the choice.
     */
    class PaymentAdapter(
        private var context: Context,
        private var listApp: List<UpiOptionsModel>,
        check_list: MutableList<Boolean>
    ) : BaseAdapter(), ListAdapter {
        private var checkList: MutableList<Boolean> = ArrayList()

        init {
            // Keeps the passed list itself, not a copy, so changes here show up in
            // showPaymentChooser's isSelected.
            checkList = check_list
        }

        override fun getCount(): Int {
            return listApp.size
        }

        override fun getItem(position: Int): Any {
            return listApp[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
            val holder: Payment_ViewHolder
            val view1: View
            // A row is inflated only when no recycled view is given. Recycled rows carry their
            // holder in the tag, so every field below is set again for the new position.
            if (convertView == null) {
                holder = Payment_ViewHolder()
                view1 = LayoutInflater.from(context)
                    .inflate(R.layout.brinoria_pdf_layout_payment_list_item, parent, false)
                holder.itemCard = view1.findViewById(R.id.item_crd)
                holder.itemText = view1.findViewById(R.id.item_text)
                holder.itemTitle = view1.findViewById(R.id.item_title)
                holder.itemImg = view1.findViewById(R.id.item_img)
                holder.itemCheck = view1.findViewById(R.id.item_check)
                view1.tag = holder
            } else {
                holder = convertView.tag as Payment_ViewHolder
                view1 = convertView
            }
            holder.itemText!!.text = listApp[position].appName
            // The card and net banking options follow a header, the UPI apps lead with one
            if (listApp[position].appName == "Debit Card") {
                holder.itemTitle!!.text = "Other Payment Mode"
                holder.itemTitle!!.visibility = View.VISIBLE
            } else {
                holder.itemTitle!!.visibility = View.GONE
                // Row 0 gets the "UPI Apps" header. When no UPI app is installed, row 0 is "Debit
                // Card" and the branch above shows the other header instead.
                if (position == 0) {
                    holder.itemTitle!!.text = "UPI Apps"
                    holder.itemTitle!!.visibility = View.VISIBLE
                } else {
                    holder.itemTitle!!.visibility = View.GONE
                }
            }
            // The check mark is shown only on the row whose flag is true, and hidden on recycled
            // rows otherwise.
            if (checkList[position]) {
                holder.itemCheck!!.visibility = View.VISIBLE
            } else {
                holder.itemCheck!!.visibility = View.GONE
            }
            holder.itemImg!!.setImageDrawable(listApp[position].drawable)
            // The listener is replaced on every bind, so it always refers to this row's current
            // position.
            holder.itemCard!!.setOnClickListener { view ->
                for (i in checkList.indices) {
                    checkList[i] = false
                }
                checkList[position] = true
                // Redraws every row so the old check mark disappears and the new one appears.
                notifyDataSetChanged()
            }
            return view1
        }

        /**
         * Every row reports id 0.
         */
        override fun getItemId(position: Int): Long {
            return 0L
        }
    }

    /**
     * Holds a row's views in the recycled view's tag, so getView skips findViewById when it reuses
     * that view.
     */
    class Payment_ViewHolder {
        var itemCard: CardView? = null
        var itemText: TextView? = null
        var itemTitle: TextView? = null
        var itemImg: ImageView? = null
        var itemCheck: ImageView? = null
    }
}
