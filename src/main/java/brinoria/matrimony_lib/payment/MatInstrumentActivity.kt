/*
 * Presents a payment-option screen for one order, runs the payment through the Paytm SDKs and
 * hands the gateway's result to Mat_Payment_Second. onCreate reads the order fields from the
 * launching intent, builds the native PaytmSDK with them and lists installed UPI apps. Tapping a
 * UPI app starts an intent transaction whose result arrives in onTransactionResponse, while the
 * card and net-banking rows open the hosted payment page through TransactionManager, whose
 * callback answers instead. Both paths turn the result into a URL-encoded form string and pass it,
 * with responseLink and what, to the next screen before finishing. The order fields must be set
 * before initPaytmSdk runs.
 */
package brinoria.matrimony_lib.payment

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.app.ProgressDialog
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.TransactionManager

import java.io.UnsupportedEncodingException
import java.net.URLEncoder

import net.one97.paytm.nativesdk.BasePaytmSDK
import net.one97.paytm.nativesdk.PaytmSDK
import net.one97.paytm.nativesdk.Utils.Server
import net.one97.paytm.nativesdk.app.CardProcessTransactionListener
import net.one97.paytm.nativesdk.dataSource.models.UpiIntentRequestModel
import net.one97.paytm.nativesdk.instruments.upicollect.models.UpiOptionsModel
import net.one97.paytm.nativesdk.paymethods.model.processtransaction.ProcessTransactionInfo
import net.one97.paytm.nativesdk.transcation.model.TransactionInfo

import brinoria.matrimony_lib.Activity.Mat_Payment_Second
import brinoria.matrimony_lib.Network.AppSignatureHashHelper
import brinoria.matrimony_lib.R

import org.json.JSONException
import org.json.JSONObject

import payment.PaytmCallback
import com.google.gson.Gson

/**
 * Acts as the CardProcessTransactionListener given to PaytmSDK.Builder, so the native SDK's result
 * and error callbacks land on this activity.
 */
class MatInstrumentActivity : AppCompatActivity(), CardProcessTransactionListener {

    /**
     * Request code handed to TransactionManager.startTransaction in launchPaymentPage.
     */
    private val requestCode = 2


    private lateinit var payUrls: String
    /**
     * Installed UPI apps reported by the SDK; null until loadUpiApps fills it, and the adapter is
     * built over this same list.
     */
    private var upiApps: ArrayList<UpiOptionsModel>? = null
    /**
     * Built once in initPaytmSdk; the null-safe call in the UPI click handler does nothing if it
     * is still null.
     */
    private var paytmSdk: PaytmSDK? = null

    private lateinit var creditCardLayout: RelativeLayout
    private lateinit var debitCardLayout: RelativeLayout
    private lateinit var netBankingLayout: RelativeLayout
    private lateinit var lineUpiLayout: LinearLayout
    private var upiAppsRecycler: RecyclerView? = null
    private var upiAdapter: MatUpiAppListAdapter? = null

    /**
     * Holds only the latest dialog: showProgress replaces it, so dismissProgress closes only the
     * most recent one.
     */
    private var progressDialog: ProgressDialog? = null


private lateinit var mid: String
private lateinit var amount: String
private lateinit var orderId: String
private lateinit var txnToken: String
private lateinit var responseLink: String
/**
 * Set only when a UPI app is tapped; the UPI response path encodes it as PAYMENTMODE, and being
 * lateinit it throws if read before any tap.
 */
private lateinit var payAppName: String
private lateinit var what: String

    /**
     * Does nothing when no dialog was ever shown or it is already closed, so every callback can
     * call it unconditionally.
     */
    private fun dismissProgress() {
        progressDialog?.let {
            if (it.isShowing) {
                it.dismiss()
            }
        }
    }

    private fun initPaytmSdk() {
        val builder = PaytmSDK.Builder(
            this, mid,
            orderId,
            txnToken,
            amount.toDouble(), this
        )
        // The server is a static setting on BasePaytmSDK, chosen here before the instance is
        // built.
        BasePaytmSDK.setServer(Server.PRODUCTION)
        paytmSdk = builder.build()
    }

    private fun loadUpiApps() {
        try {
            val uriBuilder = Uri.Builder()
            uriBuilder.scheme("upi")
                .authority("pay")

            // Asks the SDK which installed apps can take UPI intents; any exception here or below
            // is caught and printed, leaving the UPI section as laid out.
            upiApps = BasePaytmSDK.getPaymentsHelper().getUpiAppsInstalled(this@MatInstrumentActivity)
            upiApps?.let {
                println("Upi size value : " + it.size)
                // The click callback gets the tapped app and a subscription flag, which is
                // ignored; it records the app name for PAYMENTMODE, shows the dialog and starts a
                // UPI intent transaction whose result comes back through onTransactionResponse or
                // an error callback.
                upiAdapter =  MatUpiAppListAdapter(it) { upiApp, isSubscription ->
                    val upiIntentRequestModel = UpiIntentRequestModel(
                        "NONE",
                        upiApp.appName,
                        upiApp.resolveInfo.activityInfo
                    )
                    payAppName=upiApp.appName
                    showProgress()
                    paytmSdk?.startTransaction(
                        this@MatInstrumentActivity,
                        upiIntentRequestModel
                    )
                }

                // Vertical scrolling is disabled, so the list never scrolls inside itself.
                val layoutManager: LinearLayoutManager = object : LinearLayoutManager(
                    this@MatInstrumentActivity,
                    LinearLayoutManager.VERTICAL,
                    false
                ) {
                    override fun canScrollVertically(): Boolean {
                        return false
                    }
                }
                upiAppsRecycler?.let {
                    it.layoutManager = layoutManager
                    it.adapter = upiAdapter
                }

                // An empty list hides the whole UPI section; a non-empty one shows it.
                if (upiApps!!.size == 0)
                    lineUpiLayout.visibility = View.GONE
                else lineUpiLayout.visibility = View.VISIBLE
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * The order fields are read before initPaytmSdk, because the builder uses mid, orderId,
     * txnToken and amount.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_instruments)
        mid =(intent.getStringExtra("mid")?: "")
        // With no orderId extra, the concatenation yields the text "null" rather than an empty
        // string.
        orderId =""+ (intent.getStringExtra("orderId"))
        amount =( intent.getStringExtra("amount") ?:"0")
        txnToken =  (intent.getStringExtra("txnToken") ?:"")
        what =(intent.getStringExtra("what")?:"")
        responseLink =  (intent.getStringExtra("response_link")?:"")
        payUrls =  (intent.getStringExtra("pay_urls") ?:"")
        println("response_url " + payUrls)
        println("response_url " + responseLink)
        println("response_url " + orderId)
        println("response_url " + amount)

        val planName = findViewById<TextView>(R.id.plan_name)
        val amountTxtTop = findViewById<TextView>(R.id.amount_txt_top)
        amountTxtTop.text= "\u20B9${amount} to Acme Weddings"
        planName.text = "Choose a payment option"

        netBankingLayout = findViewById(R.id.net_banking)
        debitCardLayout = findViewById(R.id.debit_card)
        creditCardLayout = findViewById(R.id.credit_card)

        lineUpiLayout = findViewById(R.id.line_upi)
        upiAppsRecycler = findViewById<RecyclerView>(R.id.upi_apps)
        initPaytmSdk()

        loadUpiApps()

        // All three rows open the same hosted payment page; the choice of card or net banking is
        // made there.
        netBankingLayout.setOnClickListener { launchPaymentPage() }
        debitCardLayout.setOnClickListener { launchPaymentPage() }
        creditCardLayout.setOnClickListener { launchPaymentPage() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the SDK's stored data when the screen goes away, including after the finish()
        // calls in the response and error handlers.
        BasePaytmSDK.clearPaytmSDKData()
    }

    private fun showToast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    private fun showMessage(message: String) {
        showToast(this, message)
    }


    /**
     * A null transactionInfo or txnInfo closes the dialog but leaves the screen open with nothing
     * forwarded.
     */
    override fun onTransactionResponse(transactionInfo: TransactionInfo?) {
        dismissProgress()
        transactionInfo?.txnInfo?.let {
            var response: String = Gson().toJson(it)
            println("Payment response: " + response)
            Log.d("MainActivity", "Response (onTransactionResponse) : $response")
            // Strip the nested "nameValuePairs" wrapper left by serializing the txn info
            response = response.replace("{\"nameValuePairs\":{\"nameValuePairs\":", "", false)
                    .replace("}}}}", "}}", false)
            // For instance {"nameValuePairs":{"nameValuePairs":{"nameValuePairs":{"A":"1"}}}}
            // loses its prefix and two closing braces, becoming {"nameValuePairs":{"A":"1"}}; a
            // different shape or a missing field makes JSONObject, getJSONObject or get throw
            // JSONException, which is not caught here.
            val jsonObject = JSONObject(response).getJSONObject("nameValuePairs")
            // Builds a form-encoded string from the gateway fields with no leading &; BANKNAME is
            // always empty and PAYMENTMODE is the tapped app's name, so an app named My App gives
            // PAYMENTMODE=My+App.
            val data= try {
                 ("TXNAMOUNT=" + URLEncoder.encode(jsonObject.get("TXNAMOUNT").toString(), "UTF-8")
                        + "&ORDERID=" + URLEncoder.encode( jsonObject.get("ORDERID").toString(), "UTF-8")
                        + "&TXNID=" + URLEncoder.encode( jsonObject.get("TXNID").toString(), "UTF-8")
                        + "&TXNDATE=" + URLEncoder.encode( jsonObject.get("TXNDATE").toString(), "UTF-8")
                        + "&BANKTXNID=" + URLEncoder.encode( jsonObject.get("BANKTXNID").toString(), "UTF-8")
                        + "&BANKNAME=" + URLEncoder.encode("", "UTF-8")
                        + "&PAYMENTMODE=" + URLEncoder.encode(payAppName, "UTF-8")
                        + "&CHECKSUMHASH=" + URLEncoder.encode(jsonObject.get("CHECKSUMHASH").toString(), "UTF-8")
                        + "&STATUS=" + URLEncoder.encode( jsonObject.get("STATUS").toString(), "UTF-8"))
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                // UTF-8 is always supported on the JVM, so this branch is not expected to run; if
                // it did, data would be null and forwarded as the text "null".
                null
            }
            println("Payment response: " + data)
            // Forwards the return link, the encoded data and the what extra to Mat_Payment_Second;
            // finishing removes this screen from the back stack.
            val intent = Intent(this, Mat_Payment_Second::class.java)
            intent.putExtra("link", "" + responseLink)
            intent.putExtra("data", "" + data)
            intent.putExtra("what", "" + what)
            startActivity(intent)
            finish()
        }
    }

    /**
     * Each native-SDK failure or cancel closes the dialog and finishes without opening
     * Mat_Payment_Second, so no result data is forwarded.
     */
    override fun networkError() {
        dismissProgress()
        finish()
    }

    override fun onGenericError(i: Int, s: String) {
        dismissProgress()
        finish()
    }

    override fun onBackPressedCancelTransaction() {
        dismissProgress()
        finish()
    }

    /**
     * Card-process responses are only shown as a raw JSON toast; the screen stays open and nothing
     * is forwarded.
     */
    override fun onCardProcessTransactionResponse(processTransactionInfo: ProcessTransactionInfo?) {
        dismissProgress()
        processTransactionInfo?.let {
            var rawMessage: String = Gson().toJson(it)
            showMessage(rawMessage)
        }
    }

    /**
     * Each call makes a new dialog and overwrites progressDialog; cancel is turned off so the user
     * cannot dismiss it while the transaction runs.
     */
    private fun showProgress() {
        progressDialog = ProgressDialog(this)
        progressDialog?.let {
            it.setMessage("Loading...")
            it.setTitle("Acme Weddings")
            it.setProgressStyle(ProgressDialog.STYLE_SPINNER)
            it.show()
            it.setCancelable(false)
        }
    }

    /**
     * Only logs the returned intent and closes the dialog; requestCode and resultCode are not
     * checked, and the page result is forwarded from the TransactionManager callback.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Log.e(AppSignatureHashHelper.TAG, "Response (onTransactionResponse) : act $data")
        dismissProgress()
    }

    private fun launchPaymentPage() {


        // The callback URL carries the order id as its ORDER_ID query parameter.
        val callbackUrl = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=$orderId"
        Log.e(AppSignatureHashHelper.TAG, " callback URL " + callbackUrl)
        // The amount goes to PaytmOrder as the original string, not the parsed double used by the
        // native SDK.
        val paytmOrder = PaytmOrder(orderId, mid, txnToken, amount, callbackUrl)
        val transactionManager = TransactionManager(
            paytmOrder,
            object : PaytmCallback {
                // Page errors and cancellation are only logged: the screen stays open and nothing
                // is forwarded.
                override fun onUiError(s: String) {
                    Log.e(AppSignatureHashHelper.TAG, "Response  UI error $s")
                }

                override fun networkNotAvailable() {
                    Log.e(AppSignatureHashHelper.TAG, "Response network not available ")
                }

                override fun onErrorLoadingWeb(i: Int, s: String, s1: String) {
                    Log.e(AppSignatureHashHelper.TAG, "Response error loading web $s--$s1")
                }

                override fun onTransactionCancel(s: String, cancelTransaction: Bundle) {
                    Log.e(AppSignatureHashHelper.TAG, "Response transaction cancel $s")
                }

                override fun onErrorProcess(s: String) {
                    Log.e(AppSignatureHashHelper.TAG, "Response onErrorProcess $s")
                }

                // A non-null bundle is forwarded with its real fields, a null bundle as a
                // synthetic failure.
                override fun onTransactionResponse(inResponse: Bundle?) {
                    inResponse?.let { bundle->
                        Log.e(AppSignatureHashHelper.TAG, "Response (onTransactionResponse) : $bundle")

                        // Copies every bundle entry into JSON, wrapping each value; an entry that
                        // put rejects with JSONException is skipped silently.
                        val value= JSONObject()
                        for (key in bundle.keySet()) {
                            try {
                                value.put(key, JSONObject.wrap(bundle[key]));
                            }catch (e: JSONException) { }
                        }

                        println("value: " + value)
                        // Unlike the UPI string this one starts with &, and TXNDATE, BANKTXNID,
                        // BANKNAME and PAYMENTMODE are always empty; value.get throws
                        // JSONException for a missing key, which this try does not catch.
                        val data= try {
                            ("&TXNAMOUNT=" + URLEncoder.encode(value.get("TXNAMOUNT").toString(), "UTF-8")
                                    + "&ORDERID=" + URLEncoder.encode( value.get("ORDERID").toString(), "UTF-8")
                                    + "&TXNID=" + URLEncoder.encode( value.get("TXNID").toString(), "UTF-8")
                                    + "&TXNDATE=" + URLEncoder.encode( "", "UTF-8")
                                    + "&BANKTXNID=" + URLEncoder.encode("", "UTF-8")
                                    + "&BANKNAME=" + URLEncoder.encode("", "UTF-8")
                                    + "&PAYMENTMODE=" + URLEncoder.encode("", "UTF-8")
                                    + "&CHECKSUMHASH=" + URLEncoder.encode(value.get("CHECKSUMHASH").toString(), "UTF-8")
                                    + "&STATUS=" + URLEncoder.encode( value.get("STATUS").toString(), "UTF-8"))
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            null
                        }
                        println("Payment response: " + data)
                        val intent = Intent(this@MatInstrumentActivity, Mat_Payment_Second::class.java)
                        intent.putExtra("link", "" + responseLink)
                        intent.putExtra("data", "" + data)
                        intent.putExtra("what", "" + what)
                        startActivity(intent)
                        finish()

                    } ?: run {

                        // With no bundle only the order id is real: orderId ORD1 gives
                        // &TXNAMOUNT=&ORDERID=ORD1&TXNID=&TXNDATE=&BANKTXNID=&BANKNAME=&PAYMENTMODE=&CHECKSUMHASH=&STATUS=TXN_FAILURE.
                        val data= try {
                           ("&TXNAMOUNT=" + URLEncoder.encode("", "UTF-8")
                                    + "&ORDERID=" + URLEncoder.encode(orderId, "UTF-8")
                                    + "&TXNID=" + URLEncoder.encode("", "UTF-8")
                                    + "&TXNDATE=" + URLEncoder.encode( "", "UTF-8")
                                    + "&BANKTXNID=" + URLEncoder.encode("", "UTF-8")
                                    + "&BANKNAME=" + URLEncoder.encode("", "UTF-8")
                                    + "&PAYMENTMODE=" + URLEncoder.encode("", "UTF-8")
                                    + "&CHECKSUMHASH=" + URLEncoder.encode("", "UTF-8")
                                    + "&STATUS=" + URLEncoder.encode( "TXN_FAILURE", "UTF-8"))
                        } catch (e: UnsupportedEncodingException) {
                            e.printStackTrace()
                            null
                        }

                        // Same hand-off as the bundle branch, so the next screen receives the same
                        // three extras either way.
                        val intent = Intent(this@MatInstrumentActivity, Mat_Payment_Second::class.java)
                        intent.putExtra("link", "" + responseLink)
                        intent.putExtra("data", "" + data)
                        intent.putExtra("what", "" + what)
                        startActivity(intent)
                        finish()

                    }


                }
            })
        // App invoke is turned off and the show-payment-page endpoint is set on the manager before
        // the transaction starts.
        transactionManager.setAppInvokeEnabled(false)
        transactionManager.setShowPaymentUrl("https://securegw.paytm.in/" + "theia/api/v1/showPaymentPage")
        // Starts the page from this activity with requestCode; the bundle result comes back
        // through the callback above.
        transactionManager.startTransaction(this, requestCode)
    }
}
