package brinoria.matrimony_lib.Activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.os.Bundle
import android.provider.Settings
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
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
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Fragments
import brinoria.matrimony_lib.Model.Mat_Get_Share_Content
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import com.google.android.material.tabs.TabLayout
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper

/**
 * The matrimony home: one tab per entry of the server's fragment list (entry 0 also carries the
 * member's plan state that the plan checks read), and the share-app menu.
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
        loadFragments(this)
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
        val action = intent.getStringExtra("action") ?: ""
        if (action.startsWith("tab-")) {
            val tab = action.removePrefix("tab-").toIntOrNull() ?: 0
            if (tab < fragmentList.size) viewPager.currentItem = tab
        }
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

        @SuppressLint("HardwareIds")
        private fun loadFragments(activity: Mat_Match_List_New) {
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
                        if (!activity.isFinishing) activity.showTabs()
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

        /** Refreshes the home menu after a plan purchase. */
        fun invalidateOptionsMenu(context: Context) {
            hostActivity?.invalidateOptionsMenu()
        }

        /** Reloads the tabs (the matched profiles follow the new partner preference). */
        fun refreshList(context: Context) {
            val home = hostActivity
            if (home is Mat_Match_List_New) loadFragments(home)
        }

        fun showPartnerMatches(context: Context) {
            refreshList(context)
        }
    }
}
