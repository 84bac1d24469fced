/*
 * Shows a paged list of matching profiles in a RecyclerView. The list is fetched from the server
 * through Retrofit and reloaded on swipe, retry, a resume flag, or the filter and sort actions.
 * Almost all state lives in the companion object: the views, the shared profiles list, the
 * adapter, the page offset and the sort key. Every instance of the fragment therefore shares that
 * state, and each instance replaces it when it binds its views. onCreateView has to run bindViews
 * before any loader runs. For one tab, both request builders add partner preferences read from a
 * local SQLite database.
 */
package brinoria.matrimony_lib.Fragments

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog

import java.util.HashMap

import brinoria.matrimony_lib.Activity.Mat_Filter
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_See_all_List
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Fragments
import brinoria.matrimony_lib.Model.Mat_Get_Sortlist_Master
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_See_Adapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

/**
 * The companion holds this fragment's state. The instance whose view was created most recently
 * decides which views the shared loaders update and which tab they request.
 */
class Mat_See_profile : Fragment() {

    /**
     * Root view inflated in onCreateView. bindViews finds every child view through it, so it must
     * be assigned before bindViews runs.
     */
    private lateinit var stepView: View

    /**
     * These fields exist once per process, not once per fragment. A second instance that binds its
     * views overwrites the views and the adapter set by the first, and every loader below works on
     * whichever values were written last.
     */
    companion object {
        lateinit var sortingLayout: LinearLayout
        lateinit var filterLayout: LinearLayout
        lateinit var centerAvi: LottieAnimationView
        /**
         * Tab key read by both parameter builders. A value of "10" shows the filter controls in
         * bindViews, and "12" enables the partner-preference parameters.
         */
        var typeId: String? = null
        var mainPos = 0
        lateinit var progressBar: LottieAnimationView
        /**
         * Sent as IsLimit by buildLoadMoreParams. loadFirstPage, refreshProfiles and onRetryClick
         * all reset it to 0.
         */
        var pageOffset = 0
        lateinit var sharedPreference: Mat_SharedPreference
        lateinit var matchList: RecyclerView
        lateinit var adapter: Mat_See_Adapter
        lateinit var swipeLayout: SwipeRefreshLayout
        lateinit var resend: TextView
        lateinit var txtCode: TextView
        lateinit var resendImg: ImageView
        lateinit var retry: CardView
        lateinit var noDataFound: LinearLayout
        lateinit var lineFilShort: LinearLayout
        /**
         * The adapter holds this same list object. Loads clear it or append to it rather than
         * replacing it, so the adapter must be told about each change.
         */
        val profiles = mutableListOf<Mat_Get_Filter_Profiles>()
        /**
         * Sort key sent as sort_list by both builders. Refresh and retry reset it to an empty
         * string.
         */
        var sortList = ""

        /**
         * Writes its arguments to the companion and to the arguments bundle.
         */
        fun newInstance(typeIdValue: String?, mainPosValue: Int): Mat_See_profile {
            val fragment = Mat_See_profile()
            // The !! throws on a null argument. typeId and mainPos are companion fields, refreshed
            // from the arguments bundle when each instance creates its view. The param builders
            // use the companion value, not the arguments bundle.
            typeId = typeIdValue!!
            mainPos = mainPosValue
            // These bundle keys must match the keys read back in onCreateView, or the restore
            // there falls back to the companion values.
            val args = Bundle()
            args.putString("type_id", typeId)
            args.putInt("main_pos", mainPos)
            fragment.arguments = args
            return fragment
        }

        /**
         * Starts a fresh load. It empties the shared list and resets the offset before the request
         * is built, so buildFirstPageParams always sends IsLimit "0" from here: after clear,
         * profiles.size is 0. The reply goes to FirstLoadCallback, which receives the same
         * context.
         */
        fun loadFirstPage(context: Context) {
            centerAvi.visibility = View.VISIBLE
            // removeAllViewsInLayout drops the row views at once. The clear and the notify that
            // follow keep the adapter's item count in step with the emptied list.
            matchList.removeAllViewsInLayout()
            lineFilShort.visibility = View.GONE
            profiles.clear()
            adapter.notifyDataSetChanged()
            pageOffset = 0

            val params = HashMap<String, String>()
            // The !! throws NullPointerException if getTimeoutRetrofit returns null.
            val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
            val getDetailsApi = retrofit.create(Get_Details_Api::class.java)

            // Arguments are passed in the order Get_Details_Api declares them. The v_code and app
            // name come from stored preferences and Mat_Utils, and the last argument is the filled
            // parameter map.
            getDetailsApi.getFilterProfiles(
                13, Mat_Utils.lang, sharedPreference.readString(context, "v_code"), Mat_Utils.getOtherAppName(context), buildFirstPageParams(params, context)
            ).enqueue(FirstLoadCallback(context))
        }

        /**
         * Fills the map it is given and returns that same map. IsLimit is the current size of
         * profiles, so its value depends on the caller. loadFirstPage calls it after clearing and
         * sends "0". fetchProfiles calls it with rows already present, so with 20 rows loaded it
         * sends "20".
         */
        fun buildFirstPageParams(params: HashMap<String, String>, context: Context): HashMap<String, String> {
            params["action"] = "GetListView"
            // Kotlin string concatenation turns a missing user_id into the text "null" rather than
            // failing.
            params["user_id"] = "" + sharedPreference.readString(context, "user_id")
            params["IsLimit"] = "" + profiles.size
            params["fragment_position"] = "" + typeId
            // The !! throws NullPointerException when no token is stored, so the request is never
            // sent.
            params["fcm_id"] = sharedPreference.readString(context, "token")!!
            params["sort_list"] = sortList

            // Partner preferences from the local database are sent only for the partner tab
            if (Mat_Match_List_New.fragmentList.isNotEmpty()) {
                // Only the first entry of fragmentList is checked. The cast throws
                // ClassCastException if that entry is not a Mat_Get_Fragments.
                val fragment = Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments
                // All three must hold: ispartner equals "1" and typeId equals "12". Otherwise the
                // map holds only the six base keys.
                if (fragment.ispartner != null && fragment.ispartner == "1" && typeId == "12") {
                    // Opens the app's local database by name. The finally block below closes it
                    // together with the partner cursor, even if a column lookup throws.
                    val database = context.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
                    // Parameterised query for the current user's partner preferences. Every value
                    // below is read from the first row only.
                    val cursor = database.rawQuery("select * from partnerTable where ID=?", arrayOf("" + sharedPreference.readString(context, "user_id")))
                    try {
                    // moveToFirst returns false on an empty cursor. The count check that follows
                    // then skips every preference key.
                    cursor.moveToFirst()

                    if (cursor.count != 0) {
                        // The user's own profile row only decides whether the two dosham keys are
                        // added. That happens only when its religion_id is exactly the string "1".
                        val cursor1 = database.rawQuery("select * from profile where userid=?", arrayOf("" + sharedPreference.readString(context, "user_id")))
                        try {
                        if (cursor1.count != 0) {
                            cursor1.moveToFirst()
                            if (cursor1.getString(cursor1.getColumnIndexOrThrow("religion_id")) == "1") {
                                // Every preference uses the same four-way choice. A name
                                // containing the catch-all text sends cleanNumber("[0]"). An id
                                // containing "[" goes through cleanNumber. Any other non-null id
                                // is sent unchanged, and a null id sends an empty string. For
                                // example, a null having_dosham_name with having_dosham_id "3"
                                // sends "3".
                                if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_name")).contains("Doesn`t Matter")) {
                                    params["secondary[having_dosham]"] = Mat_Utils.cleanNumber("[0]")
                                } else if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")).contains("[")) {
                                    params["secondary[having_dosham]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")))
                                } else if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")) != null) {
                                    params["secondary[having_dosham]"] = cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id"))
                                } else {
                                    params["secondary[having_dosham]"] = ""
                                }

                                // secondary[dosham] is added only when having_dosham_id contains
                                // the character 2. For example, "[1, 2]" qualifies, while for
                                // "[1]" the key is missing from the map entirely rather than
                                // empty. A plain contains("2") also matches ids such as "12".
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
                        } finally {
                            // The profile cursor is closed in its own finally before the outer
                            // partner-row reads continue.
                            cursor1.close()
                        }

                        // Marital status is the only key sent under primary[...]. Its catch-all
                        // text includes a backtick, so the stored name must contain that exact
                        // character sequence.
                        if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("marital_status_name")).contains("Doesn`t Matter")) {
                            params["primary[marital_status]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")).contains("[")) {
                            params["primary[marital_status]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")) != null) {
                            params["primary[marital_status]"] = cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id"))
                        } else {
                            params["primary[marital_status]"] = ""
                        }

                        // The qualification, employment and country blocks all use "Any" as their
                        // catch-all text instead of the marital-status wording.
                        if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_name")).contains("Any")) {
                            params["secondary[qualification_grouping]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")).contains("[")) {
                            params["secondary[qualification_grouping]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")) != null) {
                            params["secondary[qualification_grouping]"] = cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id"))
                        } else {
                            params["secondary[qualification_grouping]"] = ""
                        }

                        if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("employed_in_name")).contains("Any")) {
                            params["secondary[employed_in]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")).contains("[")) {
                            params["secondary[employed_in]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")) != null) {
                            params["secondary[employed_in]"] = cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id"))
                        } else {
                            params["secondary[employed_in]"] = ""
                        }

                        if (cursor.getString(cursor.getColumnIndexOrThrow("country_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains("Any")) {
                            params["secondary[country]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("country_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("country_id")).contains("[")) {
                            params["secondary[country]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("country_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("country_id")) != null) {
                            params["secondary[country]"] = cursor.getString(cursor.getColumnIndexOrThrow("country_id"))
                        } else {
                            params["secondary[country]"] = ""
                        }

                        // State and district apply only when the country is India, empty or "Any"
                        if (cursor.getString(cursor.getColumnIndexOrThrow("country_name")) != null && (cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains("India") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains(" India") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains(" இந்தியா") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains("இந்தியா") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")) == "" || cursor.getString(cursor.getColumnIndexOrThrow("country_name")) == "Any")) {
                            if (cursor.getString(cursor.getColumnIndexOrThrow("state_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("state_name")).contains("Any")) {
                                params["secondary[state]"] = Mat_Utils.cleanNumber("[0]")
                            } else if (cursor.getString(cursor.getColumnIndexOrThrow("state_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("state_id")).contains("[")) {
                                params["secondary[state]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("state_id")))
                            } else if (cursor.getString(cursor.getColumnIndexOrThrow("state_id")) != null) {
                                params["secondary[state]"] = cursor.getString(cursor.getColumnIndexOrThrow("state_id"))
                            } else {
                                params["secondary[state]"] = ""
                            }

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
                    } finally {
                        // Runs even when getColumnIndexOrThrow throws IllegalArgumentException for
                        // a missing column, so neither the cursor nor the database is left open.
                        cursor.close()
                        database.close()
                    }
                }
            }
            // Returns the caller's own map, now holding the six base keys plus whichever
            // preference keys applied.
            return params
        }
        /**
         * Appends the next page without clearing the list. It shows the bottom progressBar rather
         * than centerAvi, and the reply goes to LoadMoreOthercasteCallback.
         */
        fun loadMoreOthercaste(context: Context) {
            progressBar.visibility = View.VISIBLE
            val params = HashMap<String, String>()

            val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
            val getDetailsApi = retrofit.create(Get_Details_Api::class.java)

            getDetailsApi.getFilterProfiles(
                13, Mat_Utils.lang, sharedPreference.readString(context, "v_code"), Mat_Utils.getOtherAppName(context), buildLoadMoreParams(params, context)
            ).enqueue(LoadMoreOthercasteCallback())
        }

        /**
         * Differs from buildFirstPageParams in two keys only. IsLimit comes from pageOffset
         * instead of the list size, and fragment_position has "1" appended to the tab key. Every
         * other key matches, so a change to the partner-preference keys must be made in both
         * builders.
         */
        fun buildLoadMoreParams(params: HashMap<String, String>, context: Context): HashMap<String, String> {
            params["action"] = "GetListView"
            params["user_id"] = "" + sharedPreference.readString(context, "user_id")
            params["IsLimit"] = "" + pageOffset
            // For example, typeId "12" sends "121". A null typeId sends "null1", because string
            // concatenation formats null as "null".
            params["fragment_position"] = "" + typeId + "1"
            params["fcm_id"] = sharedPreference.readString(context, "token")!!
            params["sort_list"] = sortList

            // Partner preferences from the local database are sent only for the partner tab
            if (Mat_Match_List_New.fragmentList.isNotEmpty()) {
                val fragment = Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments
                if (fragment.ispartner != null && fragment.ispartner == "1" && typeId == "12") {
                    val database = context.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
                    val cursor = database.rawQuery("select * from partnerTable where ID=?", arrayOf("" + sharedPreference.readString(context, "user_id")))
                    try {
                    cursor.moveToFirst()

                    if (cursor.count != 0) {
                        val cursor1 = database.rawQuery("select * from profile where userid=?", arrayOf("" + sharedPreference.readString(context, "user_id")))
                        try {
                        if (cursor1.count != 0) {
                            cursor1.moveToFirst()
                            // Same religion gate and same four-way choices as the first-page
                            // builder, read from the same two tables.
                            if (cursor1.getString(cursor1.getColumnIndexOrThrow("religion_id")) == "1") {
                                if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_name")).contains("Doesn`t Matter")) {
                                    params["secondary[having_dosham]"] = Mat_Utils.cleanNumber("[0]")
                                } else if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")).contains("[")) {
                                    params["secondary[having_dosham]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")))
                                } else if (cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id")) != null) {
                                    params["secondary[having_dosham]"] = cursor.getString(cursor.getColumnIndexOrThrow("having_dosham_id"))
                                } else {
                                    params["secondary[having_dosham]"] = ""
                                }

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
                        } finally {
                            cursor1.close()
                        }

                        if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("marital_status_name")).contains("Doesn`t Matter")) {
                            params["primary[marital_status]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")).contains("[")) {
                            params["primary[marital_status]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")) != null) {
                            params["primary[marital_status]"] = cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id"))
                        } else {
                            params["primary[marital_status]"] = ""
                        }

                        if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_name")).contains("Any")) {
                            params["secondary[qualification_grouping]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")).contains("[")) {
                            params["secondary[qualification_grouping]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")) != null) {
                            params["secondary[qualification_grouping]"] = cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id"))
                        } else {
                            params["secondary[qualification_grouping]"] = ""
                        }

                        if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("employed_in_name")).contains("Any")) {
                            params["secondary[employed_in]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")).contains("[")) {
                            params["secondary[employed_in]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")) != null) {
                            params["secondary[employed_in]"] = cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id"))
                        } else {
                            params["secondary[employed_in]"] = ""
                        }

                        if (cursor.getString(cursor.getColumnIndexOrThrow("country_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains("Any")) {
                            params["secondary[country]"] = Mat_Utils.cleanNumber("[0]")
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("country_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("country_id")).contains("[")) {
                            params["secondary[country]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("country_id")))
                        } else if (cursor.getString(cursor.getColumnIndexOrThrow("country_id")) != null) {
                            params["secondary[country]"] = cursor.getString(cursor.getColumnIndexOrThrow("country_id"))
                        } else {
                            params["secondary[country]"] = ""
                        }

                        // State and district apply only when the country is India, empty or "Any"
                        if (cursor.getString(cursor.getColumnIndexOrThrow("country_name")) != null && (cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains("India") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains(" India") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains(" இந்தியா") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")).contains("இந்தியா") || cursor.getString(cursor.getColumnIndexOrThrow("country_name")) == "" || cursor.getString(cursor.getColumnIndexOrThrow("country_name")) == "Any")) {
                            if (cursor.getString(cursor.getColumnIndexOrThrow("state_name")) != null && cursor.getString(cursor.getColumnIndexOrThrow("state_name")).contains("Any")) {
                                params["secondary[state]"] = Mat_Utils.cleanNumber("[0]")
                            } else if (cursor.getString(cursor.getColumnIndexOrThrow("state_id")) != null && cursor.getString(cursor.getColumnIndexOrThrow("state_id")).contains("[")) {
                                params["secondary[state]"] = Mat_Utils.cleanNumber(cursor.getString(cursor.getColumnIndexOrThrow("state_id")))
                            } else if (cursor.getString(cursor.getColumnIndexOrThrow("state_id")) != null) {
                                params["secondary[state]"] = cursor.getString(cursor.getColumnIndexOrThrow("state_id"))
                            } else {
                                params["secondary[state]"] = ""
                            }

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
                    } finally {
                        // Closes both handles whether or not the preference reads succeed.
                        cursor.close()
                        database.close()
                    }
                }
            }
            return params
        }
        /**
         * Swipe-to-refresh handler. When online it clears the sort key and offset and resets the
         * adapter's load-more value and loading flag before reloading, so the reload starts
         * unsorted from the top. When offline it stops the spinner, which would otherwise stay on.
         */
        private fun refreshProfiles(fragment: Mat_See_profile) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireActivity())) {
                sortList = ""
                pageOffset = 0
                adapter.setLoadMoreParam("")
                adapter.setLoadingMore(false)
                loadFirstPage(fragment.requireActivity())
            } else {
                swipeLayout.isRefreshing = false
                ToastHelper.error(fragment.requireActivity(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Performs the same resets and reload as refreshProfiles, so a change to one should be
         * mirrored in the other.
         */
        private fun onRetryClick(fragment: Mat_See_profile, view: View) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireActivity())) {
                sortList = ""
                pageOffset = 0
                adapter.setLoadMoreParam("")
                adapter.setLoadingMore(false)
                loadFirstPage(fragment.requireActivity())
            } else {
                swipeLayout.isRefreshing = false
                ToastHelper.error(fragment.requireActivity(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Opens the filter screen with the "via" extra set to "otherFilterTable". This method does
         * not reload the list itself.
         */
        private fun onFilterClick(fragment: Mat_See_profile, view: View) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireActivity())) {
                val intent = Intent(fragment.requireActivity(), Mat_Filter::class.java)
                intent.putExtra("via", "otherFilterTable")
                fragment.startActivity(intent)
            } else {
                ToastHelper.error(fragment.requireActivity(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Builds the sort sheet and wires its close button before requesting the sort options.
         * This method never calls show on the sheet. It passes the sheet, its line_added container
         * and the progress dialog to SortlistCallback.
         */
        private fun showSortDialog(fragment: Mat_See_profile, view: View) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireActivity())) {
                // The loading dialog cannot be cancelled by the user. It relies on
                // SortlistCallback dismissing it on both success and failure.
                val dialog = ProgressDialog(fragment.requireActivity())
                dialog.setCancelable(false)
                dialog.setMessage(fragment.resources.getString(R.string.loading))
                dialog.show()

                val bottomSheetDialog = BottomSheetDialog(fragment.requireActivity())
                // Inflating with a null parent means the sheet root's layout parameters from XML
                // are not applied until setContentView attaches it.
                val bottomsheetView = fragment.layoutInflater.inflate(R.layout.mat_bottom_sheet_dialog, null)
                val linearLayoutAdded = bottomsheetView.findViewById<LinearLayout>(R.id.line_added)
                val cancel = bottomsheetView.findViewById<ImageView>(R.id.close)

                bottomSheetDialog.setContentView(bottomsheetView)

                cancel.setOnClickListener { view -> dismissSheet(bottomSheetDialog, view) }

                // Uses getRetrofit, not the timeout variant the profile loaders use. The !! throws
                // if it returns null.
                val getDetailsApi = Mat_ServerInstance.getRetrofit()!!.create(Get_Details_Api::class.java)
                val params = HashMap<String, String>()
                params["action"] = "sort_list"

                getDetailsApi.getSortlistMaster(13, Mat_Utils.lang, params).enqueue(
                    SortlistCallback(dialog, fragment, linearLayoutAdded, bottomSheetDialog)
                )
            } else {
                ToastHelper.error(fragment.requireActivity(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        private fun dismissSheet(bottomSheetDialog: BottomSheetDialog, view: View) {
            bottomSheetDialog.dismiss()
        }
    }

    /**
     * Load-more path for an empty adapter value. It appends to profiles without clearing, and
     * buildFirstPageParams sends the current list size as IsLimit, so each call asks for rows
     * after those already held.
     */
    private fun fetchProfiles() {
        progressBar.visibility = View.VISIBLE
        val params = HashMap<String, String>()

        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val getDetailsApi = retrofit.create(Get_Details_Api::class.java)

        getDetailsApi.getFilterProfiles(
            13, Mat_Utils.lang, sharedPreference.readString(requireActivity(), "v_code"), Mat_Utils.getOtherAppName(requireActivity()), buildFirstPageParams(params, requireActivity())
        ).enqueue(object : Callback<List<Mat_Get_Filter_Profiles>> {

            override fun onResponse(
                call: Call<List<Mat_Get_Filter_Profiles>>,
                response: Response<List<Mat_Get_Filter_Profiles>>
            ) {
                if (response.body() != null) {
                    // Only the first element's status is checked. An empty list makes [0] throw
                    // IndexOutOfBoundsException inside the callback.
                    if (response.body()!![0].status == "success") {
                        profiles.addAll(response.body()!!)
                        adapter.setLoadingMore(false)
                    } else {
                        // isAdded is checked first because requireContext throws
                        // IllegalStateException once the fragment is detached. The other-caste
                        // load only runs while it is still attached.
                        if (Mat_See_all_List.loadOther == "1" && isAdded) {
                            println("Response size " + profiles.size)
                            loadMoreOthercaste(requireContext())
                        }
                    }
                }
                // Runs for every response, including a null body, so the bottom spinner is hidden
                // whatever the server returned.
                progressBar.visibility = View.GONE
            }

            override fun onFailure(call: Call<List<Mat_Get_Filter_Profiles>>, t: Throwable) {
                // On a network failure only the spinner is reset. The list and the adapter flags
                // are left unchanged.
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Rebinds every companion view from stepView and builds a fresh adapter over the shared list.
     * The list is cleared first. This must run after stepView and sharedPreference are set, and
     * before any loader runs.
     */
    fun bindViews() {
        sortingLayout = stepView.findViewById(R.id.sorting)
        filterLayout = stepView.findViewById(R.id.filter)
        txtCode = stepView.findViewById(R.id.txt_code)

        // Only the tab whose typeId is "10" shows the filter button and code text. A null typeId
        // or any other value hides both.
        if (null != typeId) {
            if (typeId == "10") {
                filterLayout.visibility = View.VISIBLE
                txtCode.visibility = View.VISIBLE
            } else {
                filterLayout.visibility = View.GONE
                txtCode.visibility = View.GONE
            }
        } else {
            filterLayout.visibility = View.GONE
            txtCode.visibility = View.GONE
        }

        lineFilShort = stepView.findViewById(R.id.line_bottom)
        noDataFound = stepView.findViewById(R.id.no_data_found)
        resend = stepView.findViewById(R.id.resend)
        resendImg = stepView.findViewById(R.id.resend_img)
        retry = stepView.findViewById(R.id.retry)
        swipeLayout = stepView.findViewById(R.id.refreshLayout)
        progressBar = stepView.findViewById(R.id.avi)
        centerAvi = stepView.findViewById(R.id.center_avi)

        progressBar.visibility = View.GONE
        matchList = stepView.findViewById(R.id.match_list)
        // The list starts invisible while centerAvi shows in the middle of the screen.
        matchList.visibility = View.INVISIBLE

        profiles.clear()
        adapter = Mat_See_Adapter(requireContext(), profiles)
        // Load-more starts disabled on the new adapter, and onResume disables it again before a
        // forced reload.
        adapter.setLoadMoreEnabled(false)
        centerAvi.visibility = View.VISIBLE
        adapter.setLoadingMore(false)
        // The adapter reports a value: an empty string calls fetchProfiles, and any other value
        // calls loadMoreOthercaste, but only when Mat_See_all_List.loadOther is "1".
        // matchList.post runs the block on a later pass of the UI thread, so the load starts after
        // the adapter's current callback returns.
        adapter.setOnLoadMoreListener(object : Mat_See_Adapter.OnLoadMoreListener {
            override fun onLoadMore(value: String) {
                matchList.post {
                    if (value == "") {
                        fetchProfiles()
                    } else {
                        if (Mat_See_all_List.loadOther == "1") {
                            loadMoreOthercaste(requireContext())
                        }
                    }
                }
            }
        })

        // The RecyclerView size does not depend on the adapter's contents, so item changes do not
        // force a full relayout.
        matchList.setHasFixedSize(true)
        val layoutManager = LinearLayoutManager(activity)
        matchList.layoutManager = layoutManager
        matchList.adapter = adapter

        swipeLayout.isRefreshing = false
        // Each handler receives this fragment, because the companion functions have no instance of
        // their own.
        swipeLayout.setOnRefreshListener {
            refreshProfiles(this)
        }

        retry.setOnClickListener { view -> onRetryClick(this, view) }
        filterLayout.setOnClickListener { view -> onFilterClick(this, view) }
        sortingLayout.setOnClickListener { view -> showSortDialog(this, view) }
    }

    /**
     * Applies the saved language, inflates the layout, creates sharedPreference and restores the
     * tab values before bindViews. Both bindViews and loadFirstPage read the companion fields
     * these steps set.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        Mat_Utils.applySavedLanguage(requireActivity())
        stepView = inflater.inflate(R.layout.mat_match_profile, container, false)

        sharedPreference = Mat_SharedPreference()
        // Restores this instance's own tab over whatever a later newInstance wrote. For example,
        // newInstance("10") followed by newInstance("12") leaves typeId as "12", but when the
        // first fragment creates its view, its bundle sets typeId back to "10".
        typeId = arguments?.getString("type_id") ?: typeId
        mainPos = arguments?.getInt("main_pos", mainPos) ?: mainPos
        bindViews()

        // When offline no request is made. The no-data panel shows the offline message and a retry
        // button, and the centre animation is hidden.
        if (Mat_Utils.isNetworkAvailable(requireActivity())) {
            loadFirstPage(requireActivity())
        } else {
            noDataFound.visibility = View.VISIBLE
            resend.setText(R.string.offline_msg)
            resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
            retry.visibility = View.VISIBLE
            centerAvi.visibility = View.INVISIBLE
        }

        return stepView
    }

    /**
     * Acts on two one-shot flags in shared preferences. When profile_reload_one is "yes", the
     * first page is reloaded. When pay_interest is "yes", Mat_See_Adapter.checkInterest is called.
     * Each flag is reset to an empty string as it is handled, so a later resume does not repeat
     * the action.
     */
    override fun onResume() {
        super.onResume()
        if (sharedPreference != null) {
            if (sharedPreference.readString(requireActivity(), "profile_reload_one") != null && sharedPreference.readString(requireActivity(), "profile_reload_one") == "yes") {
                // The flag is cleared before the reload starts, so a failed or offline reload does
                // not run again on the next resume.
                sharedPreference.writeString(requireActivity(), "profile_reload_one", "")
                adapter.setLoadMoreEnabled(false)
                if (Mat_Utils.isNetworkAvailable(requireActivity())) {
                    loadFirstPage(requireActivity())
                } else {
                    noDataFound.visibility = View.VISIBLE
                    resend.setText(R.string.offline_msg)
                    resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
                    retry.setVisibility(View.VISIBLE)
                    centerAvi.setVisibility(View.INVISIBLE)
                }
            }
            // Checked independently of the reload flag, so both actions can run on the same
            // resume.
            if (sharedPreference.readString(requireContext(), "pay_interest") == "yes") {
                Mat_See_Adapter.checkInterest()
                sharedPreference.writeString(requireContext(), "pay_interest", "")
            }
        }
    }
}
