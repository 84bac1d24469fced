/*
 * Shows filtered profiles one per page in a ViewPager2 and loads more from the server as the user
 * swipes. onCreate opens the pager at the position passed in the intent extras and registers a
 * page callback. When the second-to-last page is selected, the callback calls fetchFilterProfiles,
 * which enqueues a Retrofit call. The results are appended to the shared
 * Mat_Match_List_New.secondList, and both this pager's adapter and Mat_Filter_profile's adapter
 * are refreshed. The status and loading fields decide whether another fetch may start.
 */
package brinoria.matrimony_lib.Activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.PersistableBundle
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.firebase.analytics.FirebaseAnalytics

import brinoria.matrimony_lib.Fragments.Mat_Filter_profile
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_FilterAdapter_view

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Mat_Filter_full_view : AppCompatActivity() {
    private var position = 0
    private var sharedPreference: Mat_SharedPreference? = null

    /**
     * Starts as "success" so the first near-end swipe can fetch. It becomes "failed" after an
     * empty or non-success reply, which stops all further paging.
     */
    private var status = "success"
    /**
     * True while a request is in flight, so onPageSelected does not enqueue a second one.
     */
    private var loading = false

    companion object {
        /**
         * Companion fields are shared by every instance and are assigned only in onCreate. Reading
         * them before that throws.
         */
        lateinit var pagerAdapter: Mat_FilterAdapter_view
        lateinit var pager: ViewPager2
    }

    fun getStatus(): String {
        return this.status
    }

    fun setStatus(status: String) {
        this.status = status
    }

    fun fetchFilterProfiles() {
        // Passed empty to Mat_Filter_profile.buildFilterParams, whose result supplies the filter
        // parameters for the request.
        val queryList = hashMapOf<String, String>()
        val apiCall = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)
            .getFilterProfiles(
                13,
                Mat_Utils.lang,
                sharedPreference!!.readString(
                    this,
                    "v_code"
                ),
                Mat_Utils.getOtherAppName(this),
                Mat_Filter_profile.buildFilterParams(queryList, this)
            )
        // Set before enqueue so a swipe during the request sees it.
        loading = true
        apiCall.enqueue(object : Callback<List<Mat_Get_Filter_Profiles>> {
            override fun onFailure(
                call: Call<List<Mat_Get_Filter_Profiles>>,
                t: Throwable
            ) {
                // Only loading is cleared and status keeps "success", so landing on the
                // second-to-last page again retries.
                loading = false
            }
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(
                call: Call<List<Mat_Get_Filter_Profiles>>,
                response: Response<List<Mat_Get_Filter_Profiles>>,
            ) {
                loading = false
                // A null body leaves status and the more-data flag unchanged.
                if (response.body() != null){
                    // Success is judged from the first element's status only.
                    if (response.body()!!.isNotEmpty() && response.body()!![0].status.equals("success")) {
                        setStatus("success")
                        Mat_Match_List_New.secondList.addAll(response.body()!!)
                        Mat_Filter_profile.adapter.setMoreDataAvailable(true)
                        // Both adapters are refreshed because they display the same shared list.
                        pagerAdapter.notifyDataSetChanged()
                        Mat_Filter_profile.adapter.notifyDataSetChanged()
                    } else {
                        setStatus("failed")
                        Mat_Filter_profile.adapter.setMoreDataAvailable(false)
                    }
                }
            }
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and hides the content in the recent-apps preview.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_match_full_view)
        sharedPreference = Mat_SharedPreference()
        var bundle: Bundle? = this.intent.extras
        if (bundle != null) {
            // getInt returns 0 when "pos" is absent, so the pager then opens at the first profile.
            position = bundle.getInt("pos")
        }
        pagerAdapter = Mat_FilterAdapter_view(this)
        pager = findViewById(R.id.view_pager)
        pager.setAdapter(pagerAdapter)
        // Passing false jumps straight to the page without a scroll animation.
        pager.setCurrentItem(position, false)
        pager.offscreenPageLimit = 1
        // Load the next page of profiles when the user nears the end of the list
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Fires only on an exact match. With 10 profiles this is index 8, so skipping past
                // that page does not trigger a load.
                if (position == Mat_Match_List_New.secondList.size - 2 && getStatus() == "success" && !loading) {
                    fetchFilterProfiles()
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(mFirebaseAnalytics, "Filter profile full view Screen")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing after super discards the saved state, so nothing is restored when the activity
        // is recreated.
        outState.clear()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.clear()
    }

}
