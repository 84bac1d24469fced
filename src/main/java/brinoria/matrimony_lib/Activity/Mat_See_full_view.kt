/*
 * Shows matched profiles one per page in a secure, full-screen ViewPager2 that opens at the index
 * passed as "pos" and reads from the shared Mat_See_profile.profiles list. Arriving on the
 * second-to-last page asks the server for more, in two phases. The first phase uses
 * loadMoreProfiles with Mat_See_profile.buildFirstPageParams, and the second uses
 * fetchFilteredProfiles with parameters that buildFilterParams reads from the local partnerTable
 * and profile tables. The flags loading, loadStatus and pendingStatus decide which request, if
 * any, runs. Each successful batch is appended to the shared list, and both this pager's adapter
 * and Mat_See_profile.adapter are notified.
 */
package brinoria.matrimony_lib.Activity

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.PersistableBundle
import android.util.Log
import android.view.WindowManager

import androidx.appcompat.app.AppCompatActivity
import androidx.viewpager2.widget.ViewPager2

import com.google.gson.Gson

import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_SeeAdapter_view

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class Mat_See_full_view : AppCompatActivity() {

    /**
     * Starting page index, read from the "pos" extra; stays 0 when the intent has no extras.
     */
    private var position = 0
    /**
     * Stays "success" until a loadMoreProfiles batch does not report success; it then becomes
     * "failed", and within this class it is not set back because loadMoreProfiles is only started
     * while it is "success".
     */
    var loadStatus: String = "success"
    /**
     * Empty during the first phase; "success" once the second phase has started, and "failed"
     * after a non-active response, at which point neither branch in onPageSelected fires again.
     */
    var pendingStatus: String = ""
    /**
     * Guards against overlapping requests: set true just before each enqueue and cleared first
     * thing in every callback.
     */
    private var loading = false

    /**
     * Created in onCreate; the non-null assertions later in this class rely on onCreate having
     * run.
     */
    private var sharedPreference: Mat_SharedPreference? = null

    companion object {
        /**
         * Static so the pager outlives any single reference to this activity; reading it before
         * onCreate assigns it throws UninitializedPropertyAccessException.
         */
        lateinit var pager: ViewPager2

        @JvmField
        var adapter: Mat_SeeAdapter_view? = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Runs after super, so it wipes what the framework just saved and a recreated activity
        // receives an empty state bundle.
        outState.clear()
    }

    override fun onSaveInstanceState(outState: Bundle, outPersistentState: PersistableBundle) {
        super.onSaveInstanceState(outState, outPersistentState)
        // Only outState is cleared here; the persistent bundle keeps whatever super wrote into it.
        outState.clear()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE blocks screenshots and screen recording of this window, and hides its
        // content in the recent-apps view.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Runs before setContentView, so the language is applied before the layout is inflated.
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_match_full_view)

        sharedPreference = Mat_SharedPreference()

        val bundle = intent.extras
        if (bundle != null) {
            position = bundle.getInt("pos")
        }

        adapter = Mat_SeeAdapter_view(this)
        pager = findViewById(R.id.view_pager)
        pager.adapter = adapter
        // Must follow setting the adapter so the requested page exists; false jumps straight to it
        // with no scroll animation.
        pager.setCurrentItem(position, false)
        // Keeps one page on each side of the current one built and attached.
        pager.offscreenPageLimit = 1
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // Fires only on exact equality: with 20 profiles, selecting index 18 triggers a
                // load, but opening directly at index 19 does not until the user swipes back to
                // 18.
                if (position == Mat_See_profile.profiles.size - 2 && !loading) {
                    // The first phase runs while no batch has failed, and the second runs only
                    // after the first phase has handed over and Mat_See_all_List.loadOther is "1".
                    if (loadStatus == "success" && pendingStatus == "") {
                        loadMoreProfiles()
                    } else if (pendingStatus == "success" && Mat_See_all_List.loadOther == "1") {
                        fetchFilteredProfiles()
                    }
                }
            }
        })
    }

    /**
     * Appends a batch to the shared list and, on a non-success batch, hands over to the second
     * phase by calling fetchFilteredProfiles straight away.
     */
    fun loadMoreProfiles() {
        val params = Mat_See_profile.buildFirstPageParams(HashMap(), this@Mat_See_full_view)
        // Throws if timeoutRetrofit has not been initialised.
        val apiInterface = Mat_ServerInstance.timeoutRetrofit!!.create(Get_Details_Api::class.java)
        // Set before enqueue so a page change during the request cannot start a second one.
        loading = true
        apiInterface.getFilterProfiles(13, Mat_Utils.lang, sharedPreference!!.readString(this@Mat_See_full_view, "v_code"), Mat_Utils.getOtherAppName(this@Mat_See_full_view), params).enqueue(object : Callback<List<Mat_Get_Filter_Profiles>> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onResponse(call: Call<List<Mat_Get_Filter_Profiles>>, response: Response<List<Mat_Get_Filter_Profiles>>) {
                // Cleared before any check, so a null body also reopens loading while leaving both
                // statuses unchanged, and the next visit to the trigger page retries.
                loading = false
                if (response.body() != null) {
                    // The first element's status decides the outcome for the whole batch; an
                    // empty response counts as a failed one.
                    if (response.body()!!.firstOrNull()?.status == "success") {
                        loadStatus = "success"
                        // Appending keeps existing indices unchanged, so the page currently shown
                        // stays in place after the notify calls.
                        Mat_See_profile.profiles.addAll(response.body()!!)
                        Mat_See_profile.adapter.setLoadMoreEnabled(true)
                        adapter!!.notifyDataSetChanged()
                        Mat_See_profile.adapter.notifyDataSetChanged()
                    } else {
                        loadStatus = "failed"
                        // Marks the second phase as started before its own response arrives, which
                        // makes onPageSelected route later loads to fetchFilteredProfiles.
                        pendingStatus = "success"
                        Mat_See_profile.adapter.setLoadMoreEnabled(false)
                        // Chained immediately: loading was cleared above, and
                        // fetchFilteredProfiles sets it true again before its request.
                        fetchFilteredProfiles()
                    }
                }
            }

            // Only the guard is reset, so a network failure is retried the next time the trigger
            // page is selected.
            override fun onFailure(call: Call<List<Mat_Get_Filter_Profiles>>, t: Throwable) {
                loading = false
            }
        })
    }

    /**
     * Fills the given map in place and returns the same map. IsLimit carries pageOffset, for
     * example "0" and then "10" after a 10-item batch. fragment_position is typeId with "1"
     * appended as text, so "12" becomes "121". Partner keys are added only when fragmentList has a
     * first entry with ispartner "1", typeId is "12", and partnerTable has a row for the user.
     */
    fun buildFilterParams(params: HashMap<String, String>): HashMap<String, String> {
        params["action"] = "GetListView"
        // String concatenation turns a null read, or a null sharedPreference, into the text
        // "null".
        params["user_id"] = "" + sharedPreference?.readString(this@Mat_See_full_view, "user_id")
        params["IsLimit"] = "" + Mat_See_profile.pageOffset
        params["fragment_position"] = Mat_See_profile.typeId + "1"
        // The non-null assertion throws if no token is stored.
        params["fcm_id"] = sharedPreference?.readString(this@Mat_See_full_view, "token")!!
        params["sort_list"] = Mat_See_profile.sortList

        if (Mat_Match_List_New.fragmentList.isNotEmpty()) {
            val get = Mat_Match_List_New.fragmentList[0]
            if (get.ispartner != null && get.ispartner == "1" && Mat_See_profile.typeId == "12") {

                // Opens the private "matrimony" database, and the finally block below closes it
                // together with the partner cursor.
                val myDB = openOrCreateDatabase("matrimony", MODE_PRIVATE, null)
                // SQL Query to retrieve data from the table
                val selectQuery = "select * from partnerTable where ID=?"
                val cursor = myDB.rawQuery(selectQuery, arrayOf(sharedPreference!!.readString(this@Mat_See_full_view, "user_id").toString()))
                try {
                cursor.moveToFirst()
                // Nothing is added when the user has no partnerTable row; otherwise only the first
                // row is read.
                if (cursor.count != 0) {
                    run {
                        val query = "select * from profile where userid=?"
                        // Reads the user's own profile row; only the dosham keys depend on its
                        // religion_id being "1".
                        val religionCursor = myDB.rawQuery(query, arrayOf(sharedPreference!!.readString(this@Mat_See_full_view, "user_id").toString()))
                        if (religionCursor.count != 0) {
                            religionCursor.moveToFirst()
                            if (religionCursor.getString(religionCursor.getColumnIndexOrThrow("religion_id")) == "1") {
                                // Every field below follows the same four-way choice. A name
                                // column containing the marker text gives cleanNumber("[0]"). An
                                // id containing "[" gives cleanNumber(id). Any other non-null id
                                // is sent as is. A null id sends an empty string. For example, a
                                // name containing "Doesn`t Matter" wins regardless of the id.
                                if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_name")).contains("Doesn`t Matter")) {
                                    params["secondary[having_dosham]"] = Mat_Utils.cleanNumber("[0]")
                                } else if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")).contains("[")) {
                                    params["secondary[having_dosham]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")))
                                } else if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")) != null) {
                                    params["secondary[having_dosham]"] = cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id"))
                                } else {
                                    params["secondary[having_dosham]"] = ""
                                }
                                // The dosham key is set only when having_dosham_id contains the
                                // character "2"; otherwise secondary[dosham] is left out of the
                                // map.
                                if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")) != null && (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")).contains("2") || cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")).contains(" 2"))) {
                                    if (cursor.getString(cursor.getColumnIndexOrThrow("dosham_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("dosham_name")).contains("Any")) {
                                        params["secondary[dosham]"] = Mat_Utils.cleanNumber("[0]")
                                    } else if (cursor.getString(cursor.getColumnIndexOrThrow("dosham_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("dosham_id")).contains("[")) {
                                        params["secondary[dosham]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("dosham_id")))
                                    } else if (cursor.getString(cursor.getColumnIndexOrThrow("dosham_id")) != null) {
                                        params["secondary[dosham]"] = cursor.getString(cursor.getColumnIndexOrThrow("dosham_id"))
                                    } else {
                                        params["secondary[dosham]"] = ""
                                    }
                                }
                            }
                        }
                        // Closed here rather than in the finally block, after the religion check
                        // is done.
                        religionCursor.close()

                        //1
                        if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("marital_status_name")).contains("Doesn`t Matter")) {
                            params["primary[marital_status]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")).contains("[")) {
                            params["primary[marital_status]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")) != null) {
                            params["primary[marital_status]"] = cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id"))
                        } else {
                            params["primary[marital_status]"] = ""
                        }

                        //2
                        if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_name")).contains("Any")) {
                            params["secondary[qualification_grouping]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")).contains("[")) {
                            params["secondary[qualification_grouping]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")) != null) {
                            params["secondary[qualification_grouping]"] = cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id"))
                        } else {
                            params["secondary[qualification_grouping]"] = ""
                        }

                        //3
                        if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("employed_in_name")).contains("Any")) {
                            params["secondary[employed_in]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")).contains("[")) {
                            params["secondary[employed_in]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")) != null) {
                            params["secondary[employed_in]"] = cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id"))
                        } else {
                            params["secondary[employed_in]"] = ""
                        }

                        //4
                        if (cursor.getString(cursor.getColumnIndexOrThrow("country_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains("Any")) {
                            params["secondary[country]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("country_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("country_id")).contains("[")) {
                            params["secondary[country]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("country_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("country_id")) != null) {
                            params["secondary[country]"] = cursor.getString(cursor.getColumnIndexOrThrow("country_id"))
                        } else {
                            params["secondary[country]"] = ""
                        }

                        // State and district are added only when country_name contains one of the
                        // listed names, is empty, or is exactly "Any". For any other country, or a
                        // null name, those keys are absent.
                        if (cursor.getString(cursor.getColumnIndexOrThrow("country_name")) != null && (cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains("India") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains(" India") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains(" இந்தியா") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains("இந்தியா") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")) == "" || cursor.getString(cursor.getColumnIndexOrThrow("country_name")) == "Any")) {

                            //5
                            if (cursor.getString(cursor.getColumnIndexOrThrow("state_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("state_name")).contains("Any")) {
                                params["secondary[state]"] = Mat_Utils.cleanNumber("[0]")
                            } else if (cursor.getString(cursor.getColumnIndexOrThrow("state_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("state_id")).contains("[")) {
                                params["secondary[state]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("state_id")))
                            } else if (cursor.getString(cursor.getColumnIndexOrThrow("state_id")) != null) {
                                params["secondary[state]"] = cursor.getString(cursor.getColumnIndexOrThrow("state_id"))
                            } else {
                                params["secondary[state]"] = ""
                            }

                            //6
                            if (cursor.getString(cursor.getColumnIndexOrThrow("district_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("district_name")).contains("Any")) {
                                params["secondary[district]"] = Mat_Utils.cleanNumber("[0]")
                            } else if (cursor.getString(cursor.getColumnIndexOrThrow("district_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("district_id")).contains("[")) {
                                params["secondary[district]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("district_id")))
                            } else if (cursor.getString(cursor.getColumnIndexOrThrow("district_id")) != null) {
                                params["secondary[district]"] = cursor.getString(cursor.getColumnIndexOrThrow("district_id"))
                            } else {
                                params["secondary[district]"] = ""
                            }
                        }
                    }
                }
                } finally {
                    // Runs even when getColumnIndexOrThrow throws IllegalArgumentException for a
                    // missing column, so the cursor and database are still closed.
                    cursor.close()
                    myDB.close()
                }
            }
        }
        return params
    }

    /**
     * Fetches a batch with buildFilterParams and reads the outcome from the first element. If
     * acStatus is "active" and status is "success", the batch is appended and pageOffset advances.
     * If it is active but status is anything else, nothing changes. If it is not active, or the
     * list is empty, pendingStatus becomes "failed" and load-more is disabled, which stops further
     * requests from onPageSelected.
     */
    fun fetchFilteredProfiles() {
        val params = buildFilterParams(HashMap())
        val apiInterface = Mat_ServerInstance.timeoutRetrofit!!.create(Get_Details_Api::class.java)
        loading = true
        apiInterface.getFilterProfiles(13, Mat_Utils.lang, sharedPreference?.readString(this@Mat_See_full_view, "v_code"), Mat_Utils.getOtherAppName(this@Mat_See_full_view), params).enqueue(object : Callback<List<Mat_Get_Filter_Profiles>> {
            override fun onResponse(call: Call<List<Mat_Get_Filter_Profiles>>, response: Response<List<Mat_Get_Filter_Profiles>>) {
                loading = false
                // Logs the whole body as JSON at error level, including a null body.
                Log.e("Response ---- others", Gson().toJson(response.body()))
                if (response.body() != null) {
                    if (response.body()!!.firstOrNull()?.acStatus == "active") {
                        if (response.body()!![0].status == "success") {
                            pendingStatus = "success"
                            // The first batch of other profiles carries the section title
                            if (Mat_See_profile.pageOffset == 0) {
                                response.body()!![0].showTitle = "otherCaste"
                                response.body()!![0].status = "success"
                            }
                            Mat_See_profile.profiles.addAll(response.body()!!)
                            // Advances by the batch size: from 0, a 10-item batch makes the next
                            // buildFilterParams send IsLimit "10".
                            Mat_See_profile.pageOffset += response.body()!!.size
                            println("Response sizee " + Mat_See_profile.profiles.size)
                            Mat_See_profile.adapter.notifyDataSetChanged()
                            adapter?.notifyDataSetChanged()
                            // Switches Mat_See_profile's list to loading more with the
                            // "otherCaste" parameter.
                            Mat_See_profile.adapter.setLoadMoreParam("otherCaste")
                        }
                    } else {
                        pendingStatus = "failed"
                        Mat_See_profile.adapter.setLoadMoreEnabled(false)
                    }
                }
            }

            // Leaves pendingStatus untouched, so the next visit to the trigger page retries this
            // phase.
            override fun onFailure(call: Call<List<Mat_Get_Filter_Profiles>>, t: Throwable) {
                loading = false
            }
        })
    }
}
