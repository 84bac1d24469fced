/*
 * Shows blocked profiles one per page in a swipeable pager and fetches more as the user nears the
 * end. Pages come from the shared Mat_Match_List_New.mainList. The page-change callback calls
 * loadBlockedProfiles, which appends the next batch from the server to that list and notifies both
 * this screen's adapter and the Mat_Blocked_profile list adapter. The status and loading fields
 * gate requests, so only one runs at a time and none follow a batch whose status was not success.
 */
package brinoria.matrimony_lib.Activity

import android.os.Bundle
import android.os.PersistableBundle
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2
import com.google.firebase.analytics.FirebaseAnalytics
import brinoria.matrimony_lib.Fragments.Mat_Blocked_profile
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Block_Adapter_view
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Mat_Block_full_view : AppCompatActivity() {

    private var position = 0
    private var preferences: Mat_SharedPreference? = null
    /**
     * Set to "failed" once a batch comes back without a success status; from then on this activity
     * instance makes no further requests.
     */
    var status = "success"
    private var loading = false

    /**
     * Held in the companion, so they are shared across instances and each onCreate overwrites them
     * with the newest screen's views.
     */
    companion object {
        lateinit var pager: ViewPager2
        var adapter: Mat_Block_Adapter_view? = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mat_match_full_view)
        // FLAG_SECURE keeps the window's content out of screenshots and off non-secure displays.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        Mat_Utils.applySavedLanguage(this)
        preferences = Mat_SharedPreference()

        val bundle: Bundle? = intent.extras
        if (bundle != null) {
            // getInt gives 0 when the "pos" extra is absent, so the pager then opens on the first
            // profile.
            position = bundle.getInt("pos")
        }

        adapter = Mat_Block_Adapter_view(this)

        pager = findViewById(R.id.view_pager)

        pager.adapter = adapter
        // Jumps straight to the tapped profile without a scroll animation; the adapter is set
        // first, so there are items to move to.
        pager.setCurrentItem(position, false)
        pager.offscreenPageLimit = 1

        // Example: with 20 profiles in mainList, selecting index 18 starts a load. The position
        // parameter here shadows the field.
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Load the next page when nearing the end of the list
                if (position == Mat_Match_List_New.mainList.size - 2 && status == "success" && !loading)
                    loadBlockedProfiles()
            }
        })
    }

    fun loadBlockedProfiles() {
        // Set before the request and cleared in both callbacks, so a page change during the call
        // does not start a second request.
        loading = true
        val params = HashMap<String, String>()
        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()
        val get_details_api = retrofit!!.create(Get_Details_Api::class.java)
        // Each request carries the v_code preference and the filter map that
        // Mat_Blocked_profile.addFilterParams builds from an empty HashMap. preferences is only
        // set in onCreate, so this must not run before it.
        val response = get_details_api.getBlockedProfiles(
            13,
            Mat_Utils.lang,
            preferences!!.readString(this, "v_code"),
            Mat_Utils.getOtherAppName(this),
            Mat_Blocked_profile.addFilterParams(params, this)
        )

        response.enqueue(object : Callback<List<Mat_Get_Blocked_Profiles?>?> {
            override fun onResponse(
                call: Call<List<Mat_Get_Blocked_Profiles?>?>,
                response: Response<List<Mat_Get_Blocked_Profiles?>?>
            ) {
                // A null body leaves status unchanged, so the request is tried again the next time
                // the second-to-last page is selected.
                loading = false
                if (response.body() != null) {
                    val matMain = response.body()
                    if (matMain != null) {
                        // The first element's status decides the whole response. An empty list
                        // counts as no more data.
                        if (matMain.firstOrNull()?.status.equals("success")) {
                            status = "success"
                            // Null entries are dropped before appending.
                            Mat_Match_List_New.mainList.addAll(matMain.filterNotNull())
                            Mat_Blocked_profile.adapter.setCanLoadMore(true)
                            adapter!!.notifyDataSetChanged()
                            Mat_Blocked_profile.adapter.notifyDataSetChanged()
                        } else {
                            status = "failed"
                            Mat_Blocked_profile.adapter.setCanLoadMore(false)
                        }
                    }
                }
            }

            override fun onFailure(
                call: Call<List<Mat_Get_Blocked_Profiles?>?>,
                t: Throwable
            ) {
                // Only loading is reset; status stays as it was, so a later page selection can
                // retry.
                loading = false
            }
        })


    }

    override fun onResume() {
        super.onResume()
        // Logged on every resume, so returning to this screen counts as a new view.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(mFirebaseAnalytics, "Blocked profile full view Screen")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing the bundle after super has filled it means no state, not even view or fragment
        // state, reaches a recreated activity.
        outState.clear()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        outState.clear()
    }
}
