/*
 * Shows a paged, sortable list of match profiles that fit the user's saved filter row, loaded from
 * the server with Retrofit into a RecyclerView that supports pull-to-refresh. onCreateView opens
 * the local "matrimony" database and the preference helper, binds the views in initViews, then
 * calls fetchProfiles. fetchProfiles clears the shared Mat_Match_List_New.secondList, builds the
 * request with buildFilterParams, and picks the list, empty-state, message or dialog view from the
 * first result's account status. The adapter's load-more callback runs loadMatches, which sends
 * the same filter with IsLimit set to the current list size and appends the reply. Views,
 * database, preference, sortList and adapter live in the companion object, so initViews and
 * onCreateView must run before any handler or buildFilterParams uses them.
 */
package brinoria.matrimony_lib.Fragments

import android.app.AlertDialog
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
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

import brinoria.matrimony_lib.Activity.Mat_Filter
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Sortlist_Master
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Filter_Adapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

/**
 * Hosts the filtered match list; per-instance state is only the root view, the bottom loader and
 * the swipe layout, and everything else is shared through the companion object.
 */
class Mat_Filter_profile : Fragment() {

    /**
     * Root layout inflated in onCreateView; initViews looks up every child view from it, so it
     * must be set first.
     */
    private lateinit var stepView: View
    /**
     * Bottom loader, visible only while loadMatches has a page request in flight.
     */
    lateinit var progressBar: LottieAnimationView
    lateinit var swipeLayout: SwipeRefreshLayout

    /**
     * Shared state read by the static helpers and by the Retrofit callbacks; a lateinit view read
     * before initViews throws UninitializedPropertyAccessException, and a second fragment instance
     * overwrites the first one's views.
     */
    companion object {
        lateinit var filter: LinearLayout
        lateinit var resendImg: ImageView
        lateinit var sorting: LinearLayout
        lateinit var retry: CardView
        lateinit var noDataFound: LinearLayout
        lateinit var lineFilShort: LinearLayout
        lateinit var centerAvi: LottieAnimationView
        lateinit var txtCode: TextView
        lateinit var resend: TextView
        /**
         * Replaced on each onCreateView; the private setter keeps opening and closing inside this
         * class.
         */
        var database: SQLiteDatabase? = null
            private set
        var preference: Mat_SharedPreference? = null
            private set
        /**
         * Id of the chosen sort option as text, "" for none; the sort sheet sets it, a swipe
         * refresh resets it, and every request carries it as sort_list.
         */
        var sortList: String = ""
        lateinit var matchList: RecyclerView
        /**
         * Created in initViews over Mat_Match_List_New.secondList, which both fetch methods fill.
         */
        lateinit var adapter: Mat_Filter_Adapter

        // Strips the surrounding brackets and all spaces from a stored id list.
        fun cleanValue(removeStr: String): String {
            // Drops the first and last character, then the spaces: "[3, 5, 7]" becomes "3,5,7" and
            // "[0]" becomes "0"; an empty string throws StringIndexOutOfBoundsException because
            // the end index would be -1.
            val trimmed = removeStr.substring(1, removeStr.length - 1)
            return trimmed.replace(" ", "")
        }

        // Builds the request parameters from the saved filter row of the current user.
        fun buildFilterParams(params: HashMap<String, String>, context: Context): HashMap<String, String> {
            // Both preference and database are set only in onCreateView, so calling this earlier
            // fails on the !! checks.
            val pre = preference!!
            val tableName = Mat_Filter.tableName
            // The filter table is keyed by ID equal to the user id; the table name comes from
            // Mat_Filter.tableName, so the same code reads whichever filter table that activity
            // has selected.
            val cursor = database!!.rawQuery("select * from $tableName where ID=?", arrayOf("${pre.readString(context, "user_id")}"))
            // The return value is not checked, so every getString below assumes this user's filter
            // row exists.
            cursor.moveToFirst()

            params["action"] = "GetListView"
            params["user_id"] = "${pre.readString(context, "user_id")}"
            // The count of already loaded profiles acts as the offset: fetchProfiles clears the
            // list first and sends "0", and after a first page of 10 loadMatches sends "10".
            params["IsLimit"] = "${Mat_Match_List_New.secondList.size}"
            // "1" for profileFilterTable and "10" for any other table name.
            params["fragment_position"] = if (tableName == "profileFilterTable") "1" else "10"
            params["sort_list"] = sortList

            params["age_from"] = "${cursor.getString(cursor.getColumnIndexOrThrow("age_from"))}"
            params["age_to"] = "${cursor.getString(cursor.getColumnIndexOrThrow("age_to"))}"

            val motherTongue = cursor.getString(cursor.getColumnIndexOrThrow("mother_tongue"))
            // Each filter below follows this pattern: if the display column holds the "Any" or
            // "Doesn`t Matter" text, "0" is sent, otherwise the bracketed id list from the
            // matching _id column is cleaned and sent.
            params["primary[mother_tongue]"] = if (motherTongue.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("mother_tongue_id")))

            val maritalStatus = cursor.getString(cursor.getColumnIndexOrThrow("marital_status"))
            // With marital status left open, is_child is always sent, either "0" or the cleaned
            // child ids.
            if (maritalStatus.contains("Doesn`t Matter")) {
                params["primary[marital_status]"] = cleanValue("[0]")
                val child = cursor.getString(cursor.getColumnIndexOrThrow("child"))
                params["secondary[is_child]"] = if (child.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("child_id")))
            } else {
                params["primary[marital_status]"] = cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id")))
                val child = cursor.getString(cursor.getColumnIndexOrThrow("child"))
                if (child.contains("Doesn`t Matter")) {
                    params["secondary[is_child]"] = cleanValue("[0]")
                } else if (!cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("marital_status_id"))).equals("1")) {
                    params["secondary[is_child]"] = cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("child_id")))
                }
            }

            val body = cursor.getString(cursor.getColumnIndexOrThrow("body_type"))
            params["secondary[body_type]"] = if (body.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("body_type_id")))

            val complexion = cursor.getString(cursor.getColumnIndexOrThrow("complexion"))
            params["secondary[complexion]"] = if (complexion.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("complexion_id")))

            val disability = cursor.getString(cursor.getColumnIndexOrThrow("disability"))
            params["secondary[disability]"] = if (disability.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("disability_id")))

            // The user's own profile row decides whether rasi, star and dosham are sent; they go
            // out only when religion_id is "1", and with no profile row all three keys are left
            // out.
            val hp = database!!.rawQuery("select * from profile where userid=?", arrayOf("${pre.readString(context, "user_id")}"))
            if (hp.count != 0) {
                hp.moveToFirst()
                if (hp.getString(hp.getColumnIndexOrThrow("religion_id")) == "1") {
                    val rasi = cursor.getString(cursor.getColumnIndexOrThrow("rasi"))
                    params["secondary[rasi]"] = if (rasi.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("rasi_id")))

                    val star = cursor.getString(cursor.getColumnIndexOrThrow("star"))
                    params["secondary[star]"] = if (star.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("star_id")))

                    val havingDosham = cursor.getString(cursor.getColumnIndexOrThrow("filter_having_dosham"))
                    params["secondary[having_dosham]"] = if (havingDosham.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("filter_having_dosham_id")))

                    val havingDoshamId = cursor.getString(cursor.getColumnIndexOrThrow("filter_having_dosham_id"))
                    // A plain substring test, so "[2]" and "[1, 2]" match and "[1]" does not; the
                    // dosham value is added only on a match.
                    if (havingDoshamId.contains("2") || havingDoshamId.contains(" 2")) {
                        val dhosam = cursor.getString(cursor.getColumnIndexOrThrow("dhosam"))
                        params["secondary[dosham]"] = if (dhosam.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("dhosam_id")))
                    }
                }
            }
            // Only the profile cursor is closed here; the filter cursor stays open until the end
            // of the method.
            hp.close()

            val country = cursor.getString(cursor.getColumnIndexOrThrow("country"))
            params["secondary[country]"] = if (country.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("country_id")))

            val countryVal = cursor.getString(cursor.getColumnIndexOrThrow("country"))
            // State and district are sent only when the country text contains one of the listed
            // country spellings, is empty, or is exactly "Any"; for any other country both keys
            // are left out.
            if (countryVal.contains("India") || countryVal.contains(" India") || countryVal.contains(" இந்தியா") || countryVal.contains("இந்தியா") ||
                cursor.getString(cursor.getColumnIndexOrThrow("country")) == "" || cursor.getString(cursor.getColumnIndexOrThrow("country")) == "Any") {
                val state = cursor.getString(cursor.getColumnIndexOrThrow("state"))
                params["secondary[state]"] = if (state.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("state_id")))

                val city = cursor.getString(cursor.getColumnIndexOrThrow("city"))
                params["secondary[district]"] = if (city.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("city_id")))
            }

            val workCountry = cursor.getString(cursor.getColumnIndexOrThrow("work_country"))
            params["secondary[work_country]"] = if (workCountry.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("work_country_id")))

            val workCountryVal = cursor.getString(cursor.getColumnIndexOrThrow("work_country"))
            // Same gate as for the home country, applied to the work location, deciding whether
            // work_state and work_city are sent.
            if (workCountryVal.contains("India") || workCountryVal.contains(" India") || workCountryVal.contains(" இந்தியா") || workCountryVal.contains("இந்தியா") ||
                cursor.getString(cursor.getColumnIndexOrThrow("work_country")) == "" || cursor.getString(cursor.getColumnIndexOrThrow("work_country")) == "Any") {
                // Writes the raw work_state text to standard output on each call.
                System.out.println("state: " + cursor.getString(cursor.getColumnIndexOrThrow("work_state")))
                val workState = cursor.getString(cursor.getColumnIndexOrThrow("work_state"))
                // work_city is added only when a specific work state was chosen, so choosing "Any"
                // for state sends "0" for state and no city key.
                if (workState.contains("Any")) {
                    params["secondary[work_state]"] = cleanValue("[0]")
                } else {
                    params["secondary[work_state]"] = cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("work_state_id")))
                    // The "what_lang" preference picks the rule: a value starting with "Telugu"
                    // sends the city when work_state contains any listed state name, and any other
                    // language sends it only when work_state equals one of the other listed names
                    // exactly; a missing preference fails on the !! check.
                    if (pre.readString(context, "what_lang")!!.startsWith("Telugu")) {
                        if (cursor.getString(cursor.getColumnIndexOrThrow("work_state")).contains("Andhra Pradesh") ||
                            cursor.getString(cursor.getColumnIndexOrThrow("work_state")).contains(" Andhra Pradesh") ||
                            cursor.getString(cursor.getColumnIndexOrThrow("work_state")).contains("ఆంధ్రప్రదేశ్") ||
                            cursor.getString(cursor.getColumnIndexOrThrow("work_state")).contains(" ఆంధ్రప్రదేశ్") ||
                            cursor.getString(cursor.getColumnIndexOrThrow("work_state")).contains("Telangana") ||
                            cursor.getString(cursor.getColumnIndexOrThrow("work_state")).contains(" Telangana") ||
                            cursor.getString(cursor.getColumnIndexOrThrow("work_state")).contains("తెలంగాణ") ||
                            cursor.getString(cursor.getColumnIndexOrThrow("work_state")).contains(" తెలంగాణ")) {
                            val workCity = cursor.getString(cursor.getColumnIndexOrThrow("work_city"))
                            params["secondary[work_city]"] = if (workCity.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("work_city_id")))
                        }
                    } else if (cursor.getString(cursor.getColumnIndexOrThrow("work_state")).equals("Tamil Nadu") ||
                        cursor.getString(cursor.getColumnIndexOrThrow("work_state")).equals(" Tamil Nadu") ||
                        cursor.getString(cursor.getColumnIndexOrThrow("work_state")).equals("தமிழ்நாடு") ||
                        cursor.getString(cursor.getColumnIndexOrThrow("work_state")).equals(" தமிழ்நாடு")) {
                        val workCity = cursor.getString(cursor.getColumnIndexOrThrow("work_city"))
                        params["secondary[work_city]"] = if (workCity.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("work_city_id")))
                    }
                }
            }

            val eatingHabits = cursor.getString(cursor.getColumnIndexOrThrow("eating_habits"))
            params["secondary[eating_habits]"] = if (eatingHabits.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("eating_habits_id")))

            val qualification = cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping"))
            params["secondary[qualification_grouping]"] = if (qualification.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("qualification_grouping_id")))

            val occupation = cursor.getString(cursor.getColumnIndexOrThrow("occupation"))
            params["secondary[occupation]"] = if (occupation.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("occupation_id")))

            val employed = cursor.getString(cursor.getColumnIndexOrThrow("employed_in"))
            params["secondary[employed_in]"] = if (employed.contains("Any")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("employed_in_id")))

            val annualIncomeId = cursor.getString(cursor.getColumnIndexOrThrow("annual_income_id"))
            // A value with a bracket is handled as an id list, so "[5, 6]" gives "5,6", while a
            // value without one, such as "5", is sent unchanged with no "Doesn`t Matter" check.
            if (annualIncomeId.contains("[")) {
                val annualIncome = cursor.getString(cursor.getColumnIndexOrThrow("annual_income"))
                params["secondary[annual_income]"] = if (annualIncome.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("annual_income_id")))
            } else {
                params["secondary[annual_income]"] = cursor.getString(cursor.getColumnIndexOrThrow("annual_income_id"))
            }

            val familyStatus = cursor.getString(cursor.getColumnIndexOrThrow("family_status"))
            params["secondary[family_status]"] = if (familyStatus.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("family_status_id")))

            val familyType = cursor.getString(cursor.getColumnIndexOrThrow("family_type"))
            params["secondary[family_type]"] = if (familyType.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("family_type_id")))

            val familyValue = cursor.getString(cursor.getColumnIndexOrThrow("family_value"))
            params["secondary[family_value]"] = if (familyValue.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("family_value_id")))

            val photoProfile = cursor.getString(cursor.getColumnIndexOrThrow("photo_profile"))
            params["secondary[photo_only]"] = if (photoProfile.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("photo_profile_id")))

            val fatherStatus = cursor.getString(cursor.getColumnIndexOrThrow("father_status"))
            params["secondary[father_status]"] = if (fatherStatus.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("father_status_id")))

            val motherStatus = cursor.getString(cursor.getColumnIndexOrThrow("mother_status"))
            params["secondary[mother_status]"] = if (motherStatus.contains("Doesn`t Matter")) cleanValue("[0]") else cleanValue(cursor.getString(cursor.getColumnIndexOrThrow("mother_status_id")))

            // The caller gets back the same map it passed in, now filled.
            cursor.close()
            return params
        }

        /**
         * Dismisses the inactive-account dialog and ends the host activity; the edit button in
         * showInactiveDialog calls this.
         */
        private fun closeDialogAndExit(dialog: Dialog, fragment: Mat_Filter_profile, v: View) {
            dialog.dismiss()
            fragment.requireActivity().finish()
        }

        private fun callNumberOptions(number: String, fragment: Mat_Filter_profile, v: View) {
            // Splits the customer care text on commas: "111,222" gives two entries and opens a
            // chooser, while a single number goes straight to the dialer.
            val phones = Regex("\\,").split(number, 0).toTypedArray()
            if (phones.size > 1) {
                val builder = AlertDialog.Builder(fragment.requireContext())
                builder.setTitle(R.string.choose_number)
                    .setItems(phones) { di, index -> dialNumber(phones, fragment, di, index) }
                builder.create().show()
            } else {
                val intent = Intent(Intent.ACTION_DIAL)
                // ACTION_DIAL only opens the dialer with the number filled in and needs no call
                // permission.
                intent.data = Uri.parse("tel:" + phones[0])
                fragment.startActivity(intent)
            }
        }

        /**
         * The index comes from the list dialog's item click and selects one of the split numbers.
         */
        private fun dialNumber(phones: Array<String>, fragment: Mat_Filter_profile, dialog: DialogInterface, index: Int) {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:" + phones[index])
            fragment.startActivity(intent)
        }

        /**
         * A refresh clears the sort choice, so the list reloads in the server's default order;
         * with no network the spinner is stopped and the list is left as it was.
         */
        private fun onSwipeRefresh(fragment: Mat_Filter_profile) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireContext())) {
                sortList = ""
                adapter.setLoading(false)
                fragment.fetchProfiles()
            } else {
                fragment.swipeLayout.isRefreshing = false
                ToastHelper.makeText(fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * Unlike a swipe refresh, a retry keeps the current sort choice.
         */
        private fun onRetryClick(fragment: Mat_Filter_profile, v: View) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireContext())) {
                adapter.setLoading(false)
                fragment.fetchProfiles()
            } else {
                fragment.swipeLayout.isRefreshing = false
                ToastHelper.makeText(fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        /**
         * A blocking progress dialog stays up until the sort options answer; the sheet opens only
         * after a response, and after a failure only a toast is shown.
         */
        private fun showSortSheet(fragment: Mat_Filter_profile, v: View) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireContext())) {
                val progress = ProgressDialog(fragment.requireContext())
                progress.setCancelable(false)
                progress.setMessage(fragment.resources.getString(R.string.loading))
                progress.show()

                val dialog = BottomSheetDialog(fragment.requireContext())
                val sheetView = fragment.layoutInflater.inflate(R.layout.mat_bottom_sheet_dialog, null)
                val lineAdded = sheetView.findViewById<LinearLayout>(R.id.line_added)
                val close = sheetView.findViewById<ImageView>(R.id.close)
                dialog.setContentView(sheetView)
                // The sheet's close icon only dismisses the sheet and leaves the list unchanged.
                close.setOnClickListener { dismissSheet(dialog, it) }

                val retrofit = Mat_ServerInstance.getRetrofit()!!
                val api = retrofit.create(Get_Details_Api::class.java)
                val params = HashMap<String, String>()
                // Only the action key is sent, so the sort options do not depend on the user's
                // filter.
                params["action"] = "sort_list"

                api.getSortlistMaster(13, Mat_Utils.lang, params).enqueue(object : Callback<List<Mat_Get_Sortlist_Master>> {
                    override fun onFailure(call: Call<List<Mat_Get_Sortlist_Master>>, t: Throwable) {
                        Toast.makeText(fragment.requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
                        progress.dismiss()
                    }

                    override fun onResponse(call: Call<List<Mat_Get_Sortlist_Master>>, response: Response<List<Mat_Get_Sortlist_Master>>) {
                        val items = response.body()
                        progress.dismiss()
                        // The first item's status decides for the whole list; if it is not
                        // "success" the sheet still opens, but with no options.
                        if (items != null && items[0].status == "success") {
                            for (i in items.indices) {
                                val option = TextView(fragment.requireContext())
                                // The option id is stored as the view id so the click handler can
                                // read it back: an id of "4" makes sortList "4"; an id that is not
                                // a number throws NumberFormatException.
                                option.id = items[i].getId()!!.toInt()
                                option.text = items[i].getDisplay()
                                option.setPadding(10, 30, 10, 30)
                                option.textSize = 15f
                                option.minHeight = 50
                                option.setOnClickListener { v ->
                                    dialog.dismiss()
                                    sortList = "" + v.id
                                    // Paging is switched off before the reload; fetchProfiles
                                    // turns it back on once a successful first page arrives.
                                    adapter.setMoreDataAvailable(false)
                                    if (Mat_Utils.isNetworkAvailable(fragment.requireContext())) {
                                        fragment.fetchProfiles()
                                    } else {
                                        // Offline after a sort pick shows the no-internet state,
                                        // but the old list and sortList stay as they were.
                                        noDataFound.visibility = View.VISIBLE
                                        resend.setText(R.string.offline_msg)
                                        resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
                                        retry.visibility = View.VISIBLE
                                        centerAvi.visibility = View.INVISIBLE
                                    }
                                }
                                lineAdded.addView(option)
                            }
                        }
                        dialog.show()
                    }
                })
            } else {
                ToastHelper.makeText(fragment.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        private fun dismissSheet(dialog: BottomSheetDialog, v: View) {
            dialog.dismiss()
        }
    }

    /**
     * Must run after stepView is inflated; it assigns the companion views, creates the adapter and
     * wires every listener.
     */
    private fun initViews() {
        txtCode = stepView.findViewById(R.id.txt_code)
        sorting = stepView.findViewById(R.id.sorting)
        filter = stepView.findViewById(R.id.filter)
        filter.visibility = View.GONE
        txtCode.visibility = View.GONE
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
        matchList.visibility = View.INVISIBLE
        adapter = Mat_Filter_Adapter(requireActivity(), Mat_Match_List_New.secondList)
        centerAvi.visibility = View.VISIBLE
        adapter.setLoading(false)
        adapter.setOnLoadMoreListener(object : Mat_Filter_Adapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Posting queues loadMatches on the list's message queue, so it starts only after
                // the current adapter callback has returned.
                matchList.post { loadMatches() }
            }
        })
        matchList.setHasFixedSize(true)
        matchList.layoutManager = LinearLayoutManager(activity)
        matchList.adapter = adapter
        swipeLayout.isRefreshing = false
        // The handlers are companion functions that receive this fragment, so they act on this
        // instance's swipe layout and context.
        swipeLayout.setOnRefreshListener { onSwipeRefresh(this@Mat_Filter_profile) }
        retry.setOnClickListener { onRetryClick(this@Mat_Filter_profile, it) }
        sorting.setOnClickListener { showSortSheet(this@Mat_Filter_profile, it) }
    }

    /**
     * Full reload: clears the shared list so IsLimit is "0", requests the first page and picks the
     * screen state from the first item.
     */
    private fun fetchProfiles() {
        centerAvi.visibility = View.VISIBLE
        // Removes the old rows from the layout at once, before the new page arrives.
        matchList.removeAllViewsInLayout()
        lineFilShort.visibility = View.GONE
        Mat_Match_List_New.secondList.clear()
        val params = HashMap<String, String>()
        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val api = retrofit.create(Get_Details_Api::class.java)
        api.getFilterProfiles(
            13,
            Mat_Utils.lang,
            preference!!.readString(requireContext(), "v_code"),
            Mat_Utils.getOtherAppName(requireContext()),
            buildFilterParams(params, requireContext())
        ).enqueue(object : Callback<List<Mat_Get_Filter_Profiles>> {
            override fun onFailure(call: Call<List<Mat_Get_Filter_Profiles>>, t: Throwable) {
                // A detached fragment has no context, so the failure is dropped without touching
                // the views.
                val ctx = context ?: return
                swipeLayout.isRefreshing = false
                centerAvi.visibility = View.GONE
                noDataFound.visibility = View.VISIBLE
                Mat_Utils.loadWarningMessage(ctx, resend)
                resendImg.setBackgroundResource(R.drawable.mat_ic_empty_empty)
                retry.visibility = View.VISIBLE
            }

            override fun onResponse(call: Call<List<Mat_Get_Filter_Profiles>>, response: Response<List<Mat_Get_Filter_Profiles>>) {
                try {
                    // requireActivity throws IllegalStateException once the fragment is detached;
                    // that case and a finishing activity both skip the update.
                    if (requireActivity().isFinishing) return
                } catch (e: IllegalStateException) {
                    return
                }
                swipeLayout.isRefreshing = false
                // A null body adds nothing; the list then stays empty and only the spinner is
                // hidden.
                response.body()?.let { Mat_Match_List_New.secondList.addAll(it) }

                if (Mat_Match_List_New.secondList.size != 0) {
                    // Every row carries the account fields, so the first row decides: "active"
                    // shows results, "not_verify" shows the server message, and any other value
                    // opens the inactive dialog.
                    if (Mat_Match_List_New.secondList[0].acStatus == "active") {
                        if (Mat_Match_List_New.secondList[0].status == "success") {
                            adapter.setMoreDataAvailable(true)
                            if (Mat_Match_List_New.secondList.size == 0) {
                                noDataFound.visibility = View.VISIBLE
                                matchList.visibility = View.GONE
                                resend.setText(R.string.no_information)
                                retry.visibility = View.INVISIBLE
                                lineFilShort.visibility = View.GONE
                            } else if (Mat_Match_List_New.secondList.size >= 10) {
                                adapter.resetLoading()
                                noDataFound.visibility = View.GONE
                                matchList.visibility = View.VISIBLE
                                lineFilShort.visibility = View.VISIBLE
                            } else {
                                adapter.resetLoading()
                                adapter.setMoreDataAvailable(false)
                                noDataFound.visibility = View.GONE
                                matchList.visibility = View.VISIBLE
                                lineFilShort.visibility = View.VISIBLE
                            }
                        } else {
                            centerAvi.visibility = View.GONE
                            noDataFound.visibility = View.VISIBLE
                            matchList.visibility = View.GONE
                            resend.setText(R.string.no_information)
                            retry.visibility = View.INVISIBLE
                            lineFilShort.visibility = View.GONE
                        }
                    } else if (Mat_Match_List_New.secondList[0].acStatus == "not_verify") {
                        noDataFound.visibility = View.VISIBLE
                        matchList.visibility = View.GONE
                        lineFilShort.visibility = View.GONE
                        // The server's message is shown in the empty-state text, pushed down by
                        // two line breaks.
                        resend.text = "\n\n" + Mat_Match_List_New.secondList[0].msg
                        retry.visibility = View.INVISIBLE
                        lineFilShort.visibility = View.GONE
                    } else {
                        // The customer care value must be present here, since the !! check throws
                        // on null.
                        showInactiveDialog(
                            Mat_Match_List_New.secondList[0].msg,
                            Mat_Match_List_New.secondList[0].customer_care!!
                        )
                    }
                }
                // Reached by every branch after the activity check, so the center spinner never
                // stays up after a response.
                centerAvi.visibility = View.GONE
            }
        })
    }

    /**
     * Appends the next page: buildFilterParams sends the current list size as IsLimit, and the
     * same filter and sort choice apply.
     */
    private fun loadMatches() {
        progressBar.visibility = View.VISIBLE
        val params = HashMap<String, String>()
        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val api = retrofit.create(Get_Details_Api::class.java)
        api.getFilterProfiles(
            13,
            Mat_Utils.lang,
            preference!!.readString(requireContext(), "v_code"),
            Mat_Utils.getOtherAppName(requireContext()),
            buildFilterParams(params, requireContext())
        ).enqueue(object : Callback<List<Mat_Get_Filter_Profiles>> {
            override fun onFailure(call: Call<List<Mat_Get_Filter_Profiles>>, t: Throwable) {
                progressBar.visibility = View.GONE
            }

            override fun onResponse(call: Call<List<Mat_Get_Filter_Profiles>>, response: Response<List<Mat_Get_Filter_Profiles>>) {
                response.body()?.let { body ->
                    if (body.isNotEmpty() && body[0].status == "success") {
                        Mat_Match_List_New.secondList.addAll(body)
                    }
                    // Clears the adapter's loading flag whenever a body came back, which lets the
                    // next scroll to the end ask for another page.
                    adapter.setLoading(false)
                }
                progressBar.visibility = View.GONE
            }
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Mat_Utils.applySavedLanguage(requireContext())
        stepView = inflater.inflate(R.layout.mat_match_profile, container, false)
        // The handle is shared through the companion object, so an earlier one is closed before a
        // new one is opened and assigned.
        database?.close()
        database = requireActivity().openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        preference = Mat_SharedPreference()
        initViews()
        // Without a network, no request is made and the offline message with a retry button is
        // shown.
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            fetchProfiles()
        } else {
            noDataFound.visibility = View.VISIBLE
            resend.setText(R.string.offline_msg)
            resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
            retry.visibility = View.VISIBLE
            centerAvi.visibility = View.INVISIBLE
        }
        return stepView
    }

    override fun onResume() {
        super.onResume()
        val pre = preference
        if (pre != null) {
            // A one-shot flag: it is cleared before the reload, so returning to the screen again
            // does not refetch unless something sets it to "yes" once more.
            if (pre.readString(requireContext(), "profile_reload_filter") != null &&
                pre.readString(requireContext(), "profile_reload_filter") == "yes") {
                pre.writeString(requireContext(), "profile_reload_filter", "")
                // Paging is off until the new first page decides whether more data exists.
                adapter.setMoreDataAvailable(false)
                if (Mat_Utils.isNetworkAvailable(requireContext())) {
                    fetchProfiles()
                } else {
                    noDataFound.visibility = View.VISIBLE
                    resend.setText(R.string.offline_msg)
                    resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
                    retry.visibility = View.VISIBLE
                    centerAvi.visibility = View.INVISIBLE
                }
            }
            // The adapter's pending interest is sent once and the flag is cleared right after.
            if (pre.readString(requireContext(), "pay_interest") == "yes") {
                Mat_Filter_Adapter.sendPendingInterest()
                pre.writeString(requireContext(), "pay_interest", "")
            }
        }
    }

    /**
     * Modal dialog with no back or outside dismissal: the edit button ends the activity, while
     * continue opens the dialer and leaves the dialog open.
     */
    fun showInactiveDialog(msg: String?, number: String) {
        val dialog = Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_in_active)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        val message = dialog.findViewById<TextView>(R.id.message)
        val buttonContinue = dialog.findViewById<TextView>(R.id.buttonContinue)
        val buttonEdit = dialog.findViewById<TextView>(R.id.buttonedit_one)
        buttonEdit.setOnClickListener { closeDialogAndExit(dialog, this, it) }
        message.text = msg
        buttonContinue.setOnClickListener { callNumberOptions(number, this, it) }
        dialog.show()
    }
}
