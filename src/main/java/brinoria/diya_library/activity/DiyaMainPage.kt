/*
 * Loads the store home's banners and categories with two independent Retrofit calls and builds one
 * pager tab per category. load() runs at start and again from the warning's retry link; it shows
 * the warning instead when offline, when the category call fails, or when its reply is not a
 * success. The companion flags let other screens ask for reloads: onResume turns cartRequested
 * into refreshFlag and always redraws the cart and wishlist counts from preferences. The cart,
 * orders and account links check registration status first.
 */
package brinoria.diya_library.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import td.ApiClient
import td.ApiService
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import app.diya.DrawableIds
import app.product.ProductListFragment
import brinoria.diya_library.R
import brinoria.diya_library.autoimageslider.DiyaSliderAdapter
import brinoria.diya_library.autoimageslider.SliderAnimations
import brinoria.diya_library.autoimageslider.SliderView
import brinoria.diya_library.pojo.CategoryItem
import brinoria.diya_library.pojo.SliderItem
import brinoria.diya_library.register.DiyaActivityMobileVerify
import com.google.android.material.tabs.TabLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * The store home: the banner slider, one tab of products (ProductListFragment) per category, and
 * the links to search, wishlist, cart, orders and account with the cart and wishlist counts.
 * Extras: "activity_from", and "category_id_from" to open one category's tab.
 */
class DiyaMainPage : AppCompatActivity(), ProductListFragment.OnCartChangedListener {

    companion object {
        /** Set to 1 by screens that changed the cart, so the counts are shown again on resume. */
        @JvmField var cartRequested = 0
        /** Set to 1 when the search list must load again. */
        @JvmField var reloadFlag = 0
        /** Set to 1 when the product grids must load again on resume. */
        @JvmField var refreshFlag = 0
    }

    private val prefs = DiyaSharedPreference()
    private lateinit var apiService: ApiService
    private lateinit var slider: SliderView
    private lateinit var tabs: TabLayout
    private lateinit var pager: ViewPager
    private lateinit var cartBadge: TextView
    private lateinit var wishlistCount: TextView
    private lateinit var layoutMenu: RelativeLayout
    private lateinit var layoutWarning: RelativeLayout
    private lateinit var warningText: TextView
    private lateinit var warningTextClick: TextView
    private lateinit var warningImage: ImageView
    /**
     * Backs the pager adapter; cleared and refilled on each successful category reply, before a
     * new adapter is set.
     */
    private val categories = ArrayList<CategoryItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diya_layout_main_page)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = getString(R.string.diya_app_name)

        slider = findViewById(R.id.imageSlider)
        tabs = findViewById(R.id.tabs)
        pager = findViewById(R.id.pager)
        cartBadge = findViewById(R.id.cart_badge)
        wishlistCount = findViewById(R.id.wishlist_count)
        layoutMenu = findViewById(R.id.layout_menu)
        layoutWarning = findViewById(R.id.layout_warning)
        warningText = findViewById(R.id.warning_text)
        warningTextClick = findViewById(R.id.warning_text_click)
        warningImage = findViewById(R.id.warning_imageView)
        // Tabs take their titles from the pager adapter's getPageTitle, so they stay empty until a
        // category reply sets an adapter.
        tabs.setupWithViewPager(pager)

        findViewById<View>(R.id.action_search).setOnClickListener { open(Intent(this, DiyaSearchProduct::class.java)) }
        findViewById<View>(R.id.action_wishlist).setOnClickListener { open(Intent(this, DiyaMyWishList::class.java)) }
        findViewById<View>(R.id.action_cart).setOnClickListener { openRegistered(DiyaMyCard::class.java, "my_cart") }
        findViewById<View>(R.id.action_orders).setOnClickListener { openRegistered(DiyaMyOrder::class.java, "my_order") }
        findViewById<View>(R.id.action_account).setOnClickListener { openRegistered(DiyaMyAccount::class.java, "my_account") }
        // Retry reruns the whole load, banners included.
        warningTextClick.setOnClickListener { load() }

        // Must exist before load(), which uses it straight away.
        apiService = ApiClient.getClient().create(ApiService::class.java)
        load()
    }

    override fun onResume() {
        super.onResume()
        if (cartRequested == 1) {
            cartRequested = 0
            // The cart changed on another screen: the shown grid reloads its rows (their cart
            // state) when it resumes, which is after this.
            refreshFlag = 1
        }
        // Runs on every resume, flag or not, so the badges always match the stored counts on
        // return.
        onCartChanged()
    }

    override fun onCartChanged() {
        val cart = prefs.getInt(this, "USER_CART_COUNT")
        cartBadge.text = "$cart"
        // A cart count of 0 hides the badge, while 3 shows "3"; the wishlist count is shown even
        // when it is 0.
        cartBadge.visibility = if (cart == 0) View.GONE else View.VISIBLE
        wishlistCount.text = "${prefs.getInt(this, "USER_WISHLIST_COUNT")}"
    }

    private fun open(intent: Intent) {
        if (DiyaUtils.isNetworkAvailable(this)) {
            startActivity(intent)
        } else {
            DiyaUtils.showCenteredToast(this, DiyaConstants.NET_CHECK)
        }
    }

    /** The cart, orders and account are only for a registered user; others verify their mobile first. */
    private fun openRegistered(screen: Class<*>, clickFrom: String) {
        // Only the exact stored value "SUCCESS" counts as registered.
        if (prefs.getString(this, "USER_REG_STATUS") == "SUCCESS") {
            open(Intent(this, screen))
        } else {
            // clickFrom, such as "my_cart", goes along as click_from to name the link that was
            // tapped.
            open(Intent(this, DiyaActivityMobileVerify::class.java).putExtra("click_from", clickFrom))
        }
    }

    /**
     * Every request carries its action plus the app and language read from preferences.
     */
    private fun params(action: String): MutableMap<String, String> = hashMapOf(
        "action" to action,
        "from_app" to prefs.getString(this, "USER_APP"),
        "lang" to prefs.getString(this, "USER_LANGUAGE"),
    )

    private fun load() {
        // Offline, no request is sent; the warning's retry link calls load again.
        if (!DiyaUtils.isNetworkAvailable(this)) {
            showWarning(DrawableIds.diya_image_net_check, DiyaConstants.NET_CHECK, "Retry")
            return
        }
        layoutMenu.visibility = View.VISIBLE
        layoutWarning.visibility = View.GONE
        // Banners and categories load independently, and their replies may arrive in either order.
        apiService.getBanners(params("get_banner")).enqueue(object : Callback<List<SliderItem>> {
            override fun onResponse(call: Call<List<SliderItem>>, response: Response<List<SliderItem>>) {
                // A reply with no body leaves the slider as it was, and so does a failed call,
                // which shows no warning.
                val banners = response.body() ?: return
                val adapter = DiyaSliderAdapter(this@DiyaMainPage)
                banners.forEach { adapter.addItem(it) }
                slider.setSliderAdapter(adapter)
                slider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
                // Once set, the slider moves on by itself every 3 seconds.
                slider.setScrollTimeInSec(3)
                slider.setAutoCycle(true)
                slider.startAutoCycle()
            }

            override fun onFailure(call: Call<List<SliderItem>>, t: Throwable) {
                call.cancel()
            }
        })
        apiService.getCategories(params("get_category")).enqueue(object : Callback<List<CategoryItem>> {
            override fun onResponse(call: Call<List<CategoryItem>>, response: Response<List<CategoryItem>>) {
                val list = response.body()
                // Only the first element's status is checked; a null or empty list counts as a
                // failure.
                if (list.isNullOrEmpty() || list[0].status != "Success") {
                    showWarning(DrawableIds.diya_image_something_wrong, DiyaConstants.RESPONSE_MSG, "Try again")
                    return
                }
                categories.clear()
                categories.addAll(list)
                // A new adapter each time, so a retry rebuilds every tab from the refilled list.
                pager.adapter = CategoryPages()
                // indexOfFirst gives -1 when no id matches, and then the pager's current page is
                // left unchanged.
                val index = wantedCategory().let { wanted -> categories.indexOfFirst { it.id == wanted } }
                if (index >= 0) pager.currentItem = index
            }

            override fun onFailure(call: Call<List<CategoryItem>>, t: Throwable) {
                call.cancel()
                showWarning(DrawableIds.diya_image_something_wrong, DiyaConstants.RESPONSE_MSG, "Try again")
            }
        })
    }

    /** The category asked for by the "category_id_from" extra, or by a stored index.php?catid= link. */
    private fun wantedCategory(): String {
        // The extra wins and leaves any stored link in place; it stays on the intent, so each
        // later successful load selects it again.
        val extra = intent.getStringExtra("category_id_from")
        if (!extra.isNullOrEmpty()) return extra
        val link = prefs.getString(this, "deeplink_url")
        // The stored link is cleared as soon as it is read, so it selects a tab only once.
        prefs.putString(this, "deeplink_url", "")
        // A link containing "index.php?catid=7&x=1" gives "7"; with no catid the result is empty.
        return Regex("[?&]catid=([^&]*)").find(link)?.groupValues?.get(1) ?: ""
    }

    /**
     * Swaps the menu for the warning; load() swaps them back before sending its requests.
     */
    private fun showWarning(image: Int, text: String, action: String) {
        layoutMenu.visibility = View.GONE
        layoutWarning.visibility = View.VISIBLE
        warningImage.setImageResource(image)
        warningText.text = text
        warningTextClick.text = action
    }

    /**
     * Only the shown page's fragment is resumed, so per-page reloads on resume happen for the
     * visible tab.
     */
    private inner class CategoryPages : FragmentStatePagerAdapter(supportFragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getCount() = categories.size

        override fun getPageTitle(position: Int) = categories[position].name

        /**
         * Each page gets a fresh fragment told its category through the "cat_id" argument.
         */
        override fun getItem(position: Int): Fragment = ProductListFragment().apply {
            arguments = Bundle().apply { putString("cat_id", categories[position].id) }
        }
    }
}
