/*
 * Builds the order review from lists the cart stored as JSON in shared preferences, then sends the
 * user on to pay. onCreate fills the items, totals and cash-on-delivery line once, while onResume
 * reloads the stored profile each time the screen shows. Paying online goes through payByUpi when
 * a UPI app is installed and the stored payment details and totals exist, and otherwise to the
 * payment page. payByUpi's listener flattens the transaction result into a map for the UPI
 * callback page.
 */
package brinoria.diya_library.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import app.diya.DrawableIds
import brinoria.diya_library.R
import brinoria.diya_library.pojo.CartDetailsResponse
import brinoria.diya_library.pojo.UserProfileResponse
import brinoria.diya_library.register.DiyaActivityUserReg
import com.google.gson.Gson
import net.one97.paytm.nativesdk.BasePaytmSDK
import net.one97.paytm.nativesdk.PaytmSDK
import net.one97.paytm.nativesdk.app.CardProcessTransactionListener
import net.one97.paytm.nativesdk.dataSource.models.UpiIntentRequestModel
import net.one97.paytm.nativesdk.instruments.upicollect.models.UpiOptionsModel
import net.one97.paytm.nativesdk.paymethods.model.processtransaction.ProcessTransactionInfo
import net.one97.paytm.nativesdk.transcation.model.TransactionInfo
import org.json.JSONObject

/**
 * Order review: the delivery address, the items and the totals the cart saved, and the choice of
 * payment. Cash on delivery is offered only when every item allows it ("COD_FLAG" 1).
 */
class DiyaActivityPlaceOrder : AppCompatActivity() {

    private val prefs = DiyaSharedPreference()
    private val gson = Gson()
    /**
     * Reloaded on every resume; null when no profile is stored.
     */
    private var user: UserProfileResponse.UserProfile? = null
    private var totals: CartDetailsResponse.CartTotals? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diya_layout_place_order)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = "Place Order"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(DrawableIds.diya_icon_back_arrow)

        // Gson needs the TypeToken subclass to learn the list's element type at runtime;
        // firstOrNull keeps only the first entry and gives null for an empty list.
        user = gson.fromJson<ArrayList<UserProfileResponse.UserProfile>>(
            prefs.getString(this, "ARRAY_USER_DETAILS"), PlaceOrderOnCreateType1UserProfileType().type)?.firstOrNull()
        totals = gson.fromJson<ArrayList<CartDetailsResponse.CartTotals>>(
            prefs.getString(this, "ARRAY_USER_PAY_DETAILS"), PlaceOrderOnCreateType2CartTotalsType().type)?.firstOrNull()
        val payment = gson.fromJson<ArrayList<CartDetailsResponse.PaymentDetail>>(
            prefs.getString(this, "ARRAY_USER_PAYMENT_DETAILS_LIST"), PlaceOrderOnCreateType3PaymentDetailType().type)?.firstOrNull()
        // With no stored order list the items default to empty, so the items text comes out blank
        // instead of failing.
        val items = gson.fromJson<ArrayList<CartDetailsResponse.CartDetail>>(
            prefs.getString(this, "ARRAY_USER_PLACE_ORDER_LIST"), PlaceOrderPaymentDetailsCartDetailType().type) ?: ArrayList()

        // One line per item: a title "Pen" with qty 2 and totalAmt 40 shows as "Pen x 2  ₹40".
        findViewById<TextView>(R.id.text_items).text = items.joinToString("\n") { "${it.title} x ${it.qty}  ₹${it.totalAmt}" }
        // Without stored totals these five views keep their layout text.
        totals?.let {
            findViewById<TextView>(R.id.text_total_items).text = "Items (${it.totalCart})"
            findViewById<TextView>(R.id.text_total_items_quantity).text = "Quantity ${it.totalQty}"
            findViewById<TextView>(R.id.text_total_items_amount).text = "₹${it.proAmt}"
            findViewById<TextView>(R.id.text_shipping_charge).text = "₹${it.shippingChages}"
            findViewById<TextView>(R.id.text_total_amount).text = "₹${it.totalAmt}"
        }
        val cod = findViewById<TextView>(R.id.text_cod)
        // Any COD_FLAG other than 1 hides the option, and a view that is GONE takes no clicks, so
        // the listener set on it below cannot fire.
        if (prefs.getInt(this, "COD_FLAG") == 1) {
            cod.visibility = View.VISIBLE
            // Missing totals, or a missing cod_shipping_amt, shows as "+₹0".
            cod.text = "Cash on delivery (+₹${totals?.cod_shipping_amt ?: "0"})"
        } else {
            cod.visibility = View.GONE
        }
        findViewById<TextView>(R.id.text_cod_message).text = payment?.codMessage ?: ""

        // The form opens in update mode; onResume re-reads the stored profile when this screen
        // comes back.
        findViewById<TextView>(R.id.text_change_address).setOnClickListener {
            val intent = Intent(this, DiyaActivityUserReg::class.java)
            intent.putExtra("click", "update")
            intent.putExtra("activity_from", "my_place_order")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.text_pay_online).setOnClickListener {
            // With a UPI app on the device the order is paid through it; else on the payment page.
            val upiApp = BasePaytmSDK.getPaymentsHelper().getUpiAppsInstalled(this).firstOrNull()
            // Every condition must hold for UPI; otherwise pay() opens the payment page, and when
            // offline it only shows the network toast.
            if (upiApp != null && payment != null && totals != null && DiyaUtils.isNetworkAvailable(this)) {
                payByUpi(payment, upiApp)
            } else {
                pay(DiyaActivityPayment::class.java)
            }
        }
        cod.setOnClickListener { pay(DiyaActivityPaymentCod::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // The address may have been changed on the address form.
        user = gson.fromJson<ArrayList<UserProfileResponse.UserProfile>>(
            prefs.getString(this, "ARRAY_USER_DETAILS"), PlaceOrderOnResumeType1UserProfileType().type)?.firstOrNull()
        // With no stored profile the name, address, number and pincode views are left as they
        // were.
        val u = user ?: return
        findViewById<TextView>(R.id.text_name).text = u.name
        // Blank parts are dropped: door "12", a blank street, town "T", district "D" and state "S"
        // give "12, T, D, S".
        findViewById<TextView>(R.id.text_address).text = listOf(u.door_number, u.street, u.town_city, u.district, u.state_name)
            .filter { it.isNotBlank() }.joinToString(", ")
        findViewById<TextView>(R.id.text_number).text = u.mobile
        findViewById<TextView>(R.id.text_pincode).text = u.pincode
    }

    private fun pay(page: Class<*>) {
        if (DiyaUtils.isNetworkAvailable(this)) {
            startActivity(Intent(this, page))
        } else {
            DiyaUtils.showCenteredToast(this, DiyaConstants.NET_CHECK)
        }
    }

    /** Pays the cart's total through the UPI app; the result fields go to the callback page. */
    private fun payByUpi(payment: CartDetailsResponse.PaymentDetail, upiApp: UpiOptionsModel) {
        val listener = object : CardProcessTransactionListener {
            override fun onTransactionResponse(info: TransactionInfo?) {
                // Without a result or its txnInfo the listener does nothing and no callback page
                // opens.
                val txn = info?.txnInfo ?: return
                // Gson shows the fields three "nameValuePairs" levels down.
                var fields = JSONObject(Gson().toJson(txn))
                // Unwraps as many nameValuePairs levels as there are and stops at the first object
                // without that key, so one more or one fewer level still works.
                while (fields.has("nameValuePairs")) fields = fields.getJSONObject("nameValuePairs")
                val hashMap = HashMap<String, Any>()
                // optString gives an empty string for a field the result lacks, so every key of
                // UPI_FIELDS is always present in the map.
                for ((key, name) in UPI_FIELDS) hashMap[key] = fields.optString(name)
                val intent = Intent(this@DiyaActivityPlaceOrder, DiyaActivityPaymentUpiNew::class.java)
                intent.putExtra("url", payment.callbackUrl)
                intent.putExtra("hashMap", hashMap)
                startActivity(intent)
            }

            override fun networkError() = DiyaUtils.showCenteredToast(this@DiyaActivityPlaceOrder, DiyaConstants.NET_CHECK)
            // Cancelling with back, like a card-process response, leaves the user on this screen
            // with no message.
            override fun onBackPressedCancelTransaction() {}
            override fun onGenericError(errorCode: Int, errorMessage: String?) =
                DiyaUtils.showCenteredToast(this@DiyaActivityPlaceOrder, DiyaConstants.RESPONSE_MSG)
            override fun onCardProcessTransactionResponse(info: ProcessTransactionInfo?) {}
        }
        // totals is non-null here because the click handler checked it before calling; totalAmt is
        // converted to a Double for the amount, and the chosen app's name and activity info aim
        // the UPI intent at that app.
        PaytmSDK.Builder(this, payment.mid, payment.orderId, payment.txnToken, totals!!.totalAmt.toDouble(), listener).build()
            .startTransaction(this, UpiIntentRequestModel("NONE", upiApp.appName, upiApp.resolveInfo.activityInfo))
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private companion object {
        /** The callback page's keys (DiyaActivityPaymentUpiNew) for the Paytm result fields. */
        val UPI_FIELDS = mapOf(
            "TXN_STATUS" to "STATUS", "TXN_CHECKSUMHASH" to "CHECKSUMHASH", "TXN_ORDERID" to "ORDERID",
            "TXN_AMOUNT" to "TXNAMOUNT", "TXN_MID" to "MID", "TXN_ID" to "TXNID", "TXN_RESPCODE" to "RESPCODE",
            "TXN_BANKTXNID" to "BANKTXNID", "TXN_CURRENCY" to "CURRENCY", "TXN_RESPMSG" to "RESPMSG"
        )
    }
}
