/*
 * Shows the saved user's name, phone number and joined address, and opens the address form,
 * orders, wishlist and cart. The user JSON is parsed again by user() on each edit tap and on every
 * onResume, so coming back from the address form shows what it saved. The mobile number comes from
 * its own preference key, not from that JSON.
 */
package brinoria.diya_library.activity

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import app.diya.DiyaSharedPreference
import app.diya.DrawableIds
import brinoria.diya_library.R
import brinoria.diya_library.pojo.UserProfileResponse
import brinoria.diya_library.register.DiyaActivityUserReg
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

/**
 * The registered user's account: the delivery details saved under "ARRAY_USER_DETAILS", with
 * links to change them and to the user's orders, wishlist and cart.
 */
class DiyaMyAccount : AppCompatActivity() {

    private val prefs = DiyaSharedPreference()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diya_layout_my_account)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        // setSupportActionBar has just installed the toolbar, so supportActionBar is not null
        // here.
        supportActionBar!!.title = "My Account"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setHomeAsUpIndicator(DrawableIds.diya_icon_back_arrow)

        findViewById<TextView>(R.id.text_edit_address).setOnClickListener {
            val user = user()
            val intent = Intent(this, DiyaActivityUserReg::class.java)
            // With no saved profile, or one whose user_status is exactly "New User", the form
            // opens to add; any other saved profile opens it to update.
            intent.putExtra("click", if (user == null || user.user_status == "New User") "add" else "update")
            intent.putExtra("activity_from", "my_account")
            startActivity(intent)
        }
        findViewById<TextView>(R.id.text_my_orders).setOnClickListener { startActivity(Intent(this, DiyaMyOrder::class.java)) }
        findViewById<TextView>(R.id.text_my_wishlist).setOnClickListener { startActivity(Intent(this, DiyaMyWishList::class.java)) }
        findViewById<TextView>(R.id.text_my_cart).setOnClickListener {
            // The cart's "Continue shopping" then opens the store home instead of returning here.
            prefs.putInt(this, "from_account", 1)
            startActivity(Intent(this, DiyaMyCard::class.java))
        }
    }

    override fun onResume() {
        super.onResume()
        val user = user()
        findViewById<TextView>(R.id.text_name).text = user?.name ?: ""
        findViewById<TextView>(R.id.text_number).text = prefs.getString(this, "USER_MOBILE")
        // Blank parts are dropped before joining, so door "12", an empty street and town "Salem"
        // give "12, Salem" with no empty gaps.
        findViewById<TextView>(R.id.text_address).text = if (user == null) "" else listOf(
            user.door_number, user.street, user.town_city, user.district, user.state_name, user.pincode
        ).filter { it.isNotBlank() }.joinToString(", ")
    }

    private fun user(): UserProfileResponse.UserProfile? {
        val json = prefs.getString(this, "ARRAY_USER_DETAILS")
        // With no stored JSON there is no profile, and Gson is not called. Malformed JSON would
        // throw from fromJson, and nothing here catches it.
        if (json.isEmpty()) return null
        val list: List<UserProfileResponse.UserProfile>? =
            Gson().fromJson(json, object : TypeToken<ArrayList<UserProfileResponse.UserProfile>>() {}.type)
        // A JSON null gives a null list and an empty array has no first element, so both return
        // null; only the first profile is ever used.
        return list?.firstOrNull()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes this screen, which returns to whichever screen opened it.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
