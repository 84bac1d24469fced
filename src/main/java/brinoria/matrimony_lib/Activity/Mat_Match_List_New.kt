package brinoria.matrimony_lib.Activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import brinoria.matrimony_lib.Fragments.Mat_Customer_Care
import brinoria.matrimony_lib.Fragments.Mat_Dashboard
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Fragments.Mat_Other_Service
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Fragments
import brinoria.matrimony_lib.Model.Mat_Get_Share_Content
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import com.google.android.material.navigation.NavigationView
import com.google.android.material.tabs.TabLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper

/**
 * The matrimony home: one tab per entry of the server's fragment list (entry 0 also carries the
 * member's plan state that the plan checks read and the offer it may be given), the toolbar's
 * profile and search icons, the drawer to the member's own screens, and the share-app menu.
 */
class Mat_Match_List_New : AppCompatActivity() {

    @SuppressLint("HardwareIds")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_match_list_new)
        hostActivity = this
        sharedPreference = Mat_SharedPreference()
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        searchId = findViewById(R.id.search_id)
        myProfile = findViewById(R.id.my_profile)
        tabLayout = findViewById(R.id.tab_layout)
        viewPager = findViewById(R.id.view_pager)
        viewPager.registerOnPageChangeCallback(FragmentPageChangeCallback())
        tabLayout.addOnTabSelectedListener(FragmentTabSelectedCallback())
        myProfile.setOnClickListener { startActivity(Intent(this, Mat_My_Profile::class.java)) }
        searchId.setOnClickListener { startActivity(Intent(this, Mat_Filter::class.java).putExtra("via", "profileFilterTable")) }
        drawer = findViewById(R.id.drawer_layout)
        val toggle = ActionBarDrawerToggle(this, drawer, findViewById(R.id.toolbar), R.string.open_drawer, R.string.close_drawer)
        drawer.addDrawerListener(toggle)
        toggle.syncState()
        findViewById<NavigationView>(R.id.nav_view).setNavigationItemSelectedListener { item ->
            drawer.closeDrawer(GravityCompat.START)
            openDrawerItem(item.itemId)
            true
        }
        loadFragments(this) { showTabs() }
        // A member who has only just signed up goes straight on to the registration steps.
        if (intent.getStringExtra("first_open") == "yes") {
            startActivity(Intent(this, Mat_Registration_New::class.java)
                .putExtra("via", "edit_no").putExtra("edit", "no").putExtra("full_view", "no"))
        }
    }

    private lateinit var drawer: DrawerLayout

    /** Whether the tabs have been shown once, so the launch action and offer are acted on only then. */
    private var tabsShown = false

    private fun openDrawerItem(id: Int) {
        when (id) {
            R.id.nav_my_profile -> startActivity(Intent(this, Mat_My_Profile::class.java))
            R.id.nav_partner -> startActivity(Intent(this, Mat_Partnerprefrence::class.java).putExtra("via", "edit").putExtra("show", "no"))
            R.id.nav_notifications -> startActivity(Intent(this, Mat_Noti_Fragment::class.java))
            R.id.nav_share_earn -> startActivity(Intent(this, Mat_Share_Earn::class.java))
            R.id.nav_testimonial -> startActivity(Intent(this, Mat_Testimonial::class.java))
            R.id.nav_share_app -> shareApp()
        }
    }

    /** Back closes the drawer first; with close_act "1" (opened from the host app) it returns there. */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (drawer.isDrawerOpen(GravityCompat.START)) {
                drawer.closeDrawer(GravityCompat.START)
                return true
            }
            finish()
            if (intent.getStringExtra("close_act") == "1") {
                Mat_Utils.getMainClass(this)?.let { startActivity(Intent(this, it)) }
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * The offer the server gives the member with the tab list (button_url of entry 0): claiming it
     * asks the server at that URL, and PayDialogCallback shows its answer.
     */
    private fun showOffer(offer: Mat_Get_Fragments) {
        val url = offer.button_url ?: ""
        if (url == "") return
        val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_in_active)
        dialog.findViewById<CardView>(R.id.card_edit).visibility = View.GONE
        dialog.findViewById<TextView>(R.id.note_title).text = getString(R.string.alert)
        dialog.findViewById<TextView>(R.id.message).text = offer.payment_message
        val claim = dialog.findViewById<TextView>(R.id.buttonContinue)
        claim.text = offer.button_name
        claim.setOnClickListener {
            if (!Mat_Utils.isNetworkAvailable(this)) {
                ToastHelper.error(this, R.string.internet_toast).show()
            } else {
                val progress = ProgressDialog(this)
                progress.setMessage(getString(R.string.loading))
                progress.show()
                api().getDeleteReportVerifyFromUrl(url).enqueue(FavInterestCallback(progress, PayDialogCallback(dialog, this), this))
            }
        }
        dialog.show()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.mat_home_menu, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.share_app) {
            shareApp()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onDestroy() {
        if (hostActivity === this) hostActivity = null
        super.onDestroy()
    }

    private fun shareApp() {
        if (!Mat_Utils.isNetworkAvailable(this)) {
            ToastHelper.error(this, R.string.internet_toast, Toast.LENGTH_SHORT).show()
            return
        }
        val dialog = ProgressDialog(this)
        dialog.setMessage(getString(R.string.loading))
        dialog.show()
        val map = HashMap<String, String>()
        map["action"] = "get_share"
        map["user_id"] = sharedPreference!!.readString(this, "user_id")!!
        map["package"] = packageName
        api().getShareContent(13, Mat_Utils.lang, sharedPreference!!.readString(this, "v_code"), Mat_Utils.getOtherAppName(this), map)
            .enqueue(ShareEarnCallback(dialog, this))
    }

    /** One page per fragment-list entry, the page's fragment chosen by the entry's fragmentid. */
    private class HomePages(activity: AppCompatActivity) : FragmentStateAdapter(activity) {
        override fun getItemCount(): Int = fragmentList.size

        override fun createFragment(position: Int): Fragment {
            val id = fragmentList[position].fragmentid ?: position
            return when (id) {
                0 -> Mat_Dashboard.newInstance(id)
                2 -> Mat_Other_Service.newInstance(id)
                3 -> Mat_Customer_Care.newInstance(id)
                else -> Mat_Matched_profile.newInstance(id)
            }
        }
    }

    private fun showTabs() {
        tabLayout.removeAllTabs()
        for (entry in fragmentList) {
            tabLayout.addTab(tabLayout.newTab().setText(entry.ftitle))
        }
        viewPager.adapter = HomePages(this)
        val firstShow = !tabsShown
        tabsShown = true
        val action = intent.getStringExtra("action") ?: ""
        if (action.startsWith("tab-")) {
            val tab = action.removePrefix("tab-").toIntOrNull() ?: 0
            if (tab < fragmentList.size) viewPager.currentItem = tab
        } else if (firstShow && action == "step-4") {
            // The reminder to finish the profile opens the registration at its photo step.
            startActivity(Intent(this, Mat_Registration_New::class.java).putExtra("via", "edit_ok").putExtra("edit", "yes")
                .putExtra("full_view", "no").putExtra("page", 3))
        } else if (firstShow && action == "plan_show") {
            val pref = sharedPreference!!
            startActivity(Intent(this, Mat_Payment_Activity::class.java).putExtra("what", "0")
                .putExtra("link", Mat_Utils.siteUrl + "plan/1/?userid=" + pref.readString(this, "user_id") + "&app_via=" + Mat_Utils.getOtherAppName(this)
                    + "&show_pan=1&loadid=0&v_code=" + pref.readString(this, "v_code") + "&langID=" + pref.readString(this, "mat_lang")))
        }
        if (firstShow) showOffer(fragmentList[0])
    }

    /**
     * What a profile action's answer means for its button. request is "1" when the server took
     * the action and "2" when it didn't; the partial icon and text show the action done
     * (interest sent, favourited), the full ones the action not done.
     */
    interface InterestCallback {
        fun onResult(
            request: String?,
            intrestPartialIcon: String?,
            intrestFullIcon: String?,
            intrestPartialIconBg: Int,
            intrestFullIconBg: Int,
            intrestPartialText: String?,
            intrestFullText: String?
        )
    }

    companion object {
        /** The server's fragment list; entry 0 holds the plan state (plan_available, live_plan). */
        @JvmField
        var fragmentList: MutableList<Mat_Get_Fragments> = ArrayList()

        /** The filtered profiles shown by Mat_Filter_profile and paged by Mat_Filter_full_view. */
        @JvmField
        var secondList: MutableList<Mat_Get_Filter_Profiles> = ArrayList()

        /** The hidden or don't-show profiles shown by Mat_Blocked_profile / Mat_Dontshow_profile. */
        @JvmField
        var mainList: MutableList<Mat_Get_Blocked_Profiles> = ArrayList()

        var hostActivity: Activity? = null
        var sharedPreference: Mat_SharedPreference? = null
        lateinit var searchId: View
        lateinit var myProfile: View
        lateinit var viewPager: ViewPager2
        lateinit var tabLayout: TabLayout

        /** The fragmentid of the page shown. */
        var tabIndex = 0

        private fun api(): Get_Details_Api = Mat_ServerInstance.getTimeoutRetrofit().create(Get_Details_Api::class.java)

        /**
         * The member's tabs (get_fragments); entry 0 carries the plan state. Also got by
         * Mat_Intrest_Activity, opened from a notification before the home has loaded them.
         */
        @SuppressLint("HardwareIds")
        fun loadFragments(activity: Activity, loaded: () -> Unit) {
            val pref = Mat_SharedPreference()
            val map = HashMap<String, String>()
            map["action"] = "get_fragments"
            map["user_id"] = pref.readString(activity, "user_id")!!
            map["fcm_id"] = pref.readString(activity, "token")!!
            val androidId = Settings.Secure.getString(activity.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
            api().getFragments(13, Mat_Utils.lang, pref.readString(activity, "v_code"), Mat_Utils.getOtherAppName(activity),
                pref.readString(activity, "ref_name"), androidId, map)
                .enqueue(object : Callback<List<Mat_Get_Fragments>> {
                    override fun onResponse(call: Call<List<Mat_Get_Fragments>>, response: Response<List<Mat_Get_Fragments>>) {
                        val body = response.body()
                        if (body.isNullOrEmpty()) {
                            ToastHelper.error(activity, R.string.some_think).show()
                            return
                        }
                        fragmentList.clear()
                        fragmentList.addAll(body)
                        // The profiles this member has viewed, on any device: the lists mark them.
                        body[0].profilesViewedByme?.let { pref.writeString(activity, "profile_viewed_by_me", it) }
                        if (!activity.isFinishing) loaded()
                    }

                    override fun onFailure(call: Call<List<Mat_Get_Fragments>>, t: Throwable) {
                        ToastHelper.error(activity, R.string.internet_toast).show()
                    }
                })
        }

        /**
         * Sends a profile action (request, favorite, unfavorite, hide_profile, ...) for the profile
         * whose id goes under idKey, and hands the server's reply to the callback.
         */
        fun sendInterest(context: Context, action: String, idKey: String, id: String, note: String, callback: CustomCallback) {
            val dialog = ProgressDialog(context)
            dialog.setMessage(context.getString(R.string.loading))
            dialog.setCancelable(false)
            dialog.show()
            val pref = Mat_SharedPreference()
            val map = HashMap<String, String>()
            map["action"] = action
            map["user_id"] = pref.readString(context, "user_id")!!
            map[idKey] = id
            map["notes"] = note
            api().getDeleteReportVerify(13, Mat_Utils.lang, pref.readString(context, "v_code"), Mat_Utils.getOtherAppName(context), map)
                .enqueue(FavInterestCallback(dialog, callback, context))
        }

        fun sendInterest(context: Context, action: String, idKey: String, id: String, note: String, callback: InterestCallback) {
            sendInterest(context, action, idKey, id, note, object : CustomCallback {
                override fun onResult(list: List<*>) {
                    val status = (list.firstOrNull() as? Mat_Delete_Report_Verify)?.status
                    val request = if (status == "success" || status == "already fav") "1" else "2"
                    if (action == "request") {
                        callback.onResult(request, "mat_ic_fav_star", "mat_ic_star", R.drawable.mat_ic_fav_star, R.drawable.mat_ic_star,
                            context.getString(R.string.interest_sent), context.getString(R.string.interested))
                    } else {
                        callback.onResult(request, "mat_ic_fave_heart", "mat_ic_heart", R.drawable.mat_ic_fave_heart, R.drawable.mat_ic_heart,
                            context.getString(R.string.favorite_send), context.getString(R.string.favorite))
                    }
                }
            })
        }

        /**
         * The callback gets the answer's status; "already fav" (a favourite's note saved) is
         * handed on as "success", the one value these callers wait for.
         */
        fun sendInterest(context: Context, action: String, idKey: String, id: String, note: String, callback: (String) -> Unit) {
            sendInterest(context, action, idKey, id, note, object : CustomCallback {
                override fun onResult(list: List<*>) {
                    val status = (list.firstOrNull() as? Mat_Delete_Report_Verify)?.status ?: ""
                    callback(if (status == "already fav") "success" else status)
                }
            })
        }

        /**
         * Answers another member's interest or photo request: the member's own id goes under
         * valueKey, the other's under user_id, with status 2 (accept) or 3 (decline).
         */
        fun sendPhotoAccept(context: Context, action: String, valueKey: String, userId: String, status: String, callback: CustomCallback) {
            val dialog = ProgressDialog(context)
            dialog.setMessage(context.getString(R.string.loading))
            dialog.setCancelable(false)
            dialog.show()
            val pref = Mat_SharedPreference()
            val map = HashMap<String, String>()
            map["action"] = action
            map[valueKey] = pref.readString(context, "user_id")!!
            map["user_id"] = userId
            map["status"] = status
            api().getDeleteReportVerify(13, Mat_Utils.lang, pref.readString(context, "v_code"), Mat_Utils.getOtherAppName(context), map)
                .enqueue(FavInterestCallback(dialog, callback, context))
        }

        /** Refreshes the home menu after a plan purchase. */
        fun invalidateOptionsMenu(context: Context) {
            hostActivity?.invalidateOptionsMenu()
        }

        /** Reloads the tabs (the matched profiles follow the new partner preference). */
        fun refreshList(context: Context) {
            val home = hostActivity
            if (home is Mat_Match_List_New) loadFragments(home) { home.showTabs() }
        }

        fun showPartnerMatches(context: Context) {
            refreshList(context)
        }
    }
}
