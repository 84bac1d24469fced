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

/**
 * Order review: the delivery address, the items and the totals the cart saved, and the choice of
 * payment. Cash on delivery is offered only when every item allows it ("COD_FLAG" 1).
 */
class DiyaActivityPlaceOrder : AppCompatActivity() {

    private val prefs = DiyaSharedPreference()
    private val gson = Gson()
    private var user: UserProfileResponse.UserProfile? = null
    private var totals: CartDetailsResponse.CartTotals? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diya_layout_place_order)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = "Place Order"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(DrawableIds.diya_icon_back_arrow)

        user = gson.fromJson<ArrayList<UserProfileResponse.UserProfile>>(
            prefs.getString(this, "ARRAY_USER_DETAILS"), PlaceOrderOnCreateType1UserProfileType().type)?.firstOrNull()
        totals = gson.fromJson<ArrayList<CartDetailsResponse.CartTotals>>(
            prefs.getString(this, "ARRAY_USER_PAY_DETAILS"), PlaceOrderOnCreateType2CartTotalsType().type)?.firstOrNull()
        val payment = gson.fromJson<ArrayList<CartDetailsResponse.PaymentDetail>>(
            prefs.getString(this, "ARRAY_USER_PAYMENT_DETAILS_LIST"), PlaceOrderOnCreateType3PaymentDetailType().type)?.firstOrNull()
        val items = gson.fromJson<ArrayList<CartDetailsResponse.CartDetail>>(
            prefs.getString(this, "ARRAY_USER_PLACE_ORDER_LIST"), PlaceOrderPaymentDetailsCartDetailType().type) ?: ArrayList()

        findViewById<TextView>(R.id.text_items).text = items.joinToString("\n") { "${it.title} x ${it.qty}  ₹${it.totalAmt}" }
        totals?.let {
            findViewById<TextView>(R.id.text_total_items).text = "Items (${it.totalCart})"
            findViewById<TextView>(R.id.text_total_items_quantity).text = "Quantity ${it.totalQty}"
            findViewById<TextView>(R.id.text_total_items_amount).text = "₹${it.proAmt}"
            findViewById<TextView>(R.id.text_shipping_charge).text = "₹${it.shippingChages}"
            findViewById<TextView>(R.id.text_total_amount).text = "₹${it.totalAmt}"
        }
        val cod = findViewById<TextView>(R.id.text_cod)
        if (prefs.getInt(this, "COD_FLAG") == 1) {
            cod.visibility = View.VISIBLE
            cod.text = "Cash on delivery (+₹${totals?.cod_shipping_amt ?: "0"})"
        } else {
            cod.visibility = View.GONE
        }
        findViewById<TextView>(R.id.text_cod_message).text = payment?.codMessage ?: ""

        findViewById<TextView>(R.id.text_change_address).setOnClickListener {
            val intent = Intent(this, DiyaActivityUserReg::class.java)
            intent.putExtra("click", "update")
            intent.putExtra("activity_from", "my_place_order")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.text_pay_online).setOnClickListener { pay(DiyaActivityPayment::class.java) }
        cod.setOnClickListener { pay(DiyaActivityPaymentCod::class.java) }
    }

    override fun onResume() {
        super.onResume()
        // The address may have been changed on the address form.
        user = gson.fromJson<ArrayList<UserProfileResponse.UserProfile>>(
            prefs.getString(this, "ARRAY_USER_DETAILS"), PlaceOrderOnResumeType1UserProfileType().type)?.firstOrNull()
        val u = user ?: return
        findViewById<TextView>(R.id.text_name).text = u.name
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

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
