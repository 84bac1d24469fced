/*
 * Shows the signed-in user's matched profiles in a paged RecyclerView, or a message or dialog for
 * the account states the server reports instead of a list. Loading runs as a chain:
 * fetchInitialProfiles requests a header block and may insert a synthetic header row, then calls
 * loadFirstPage. Scrolling to the end triggers fetchMoreProfiles. Once the server stops returning
 * success, that call hands over to fetchPagedProfiles, which pages by limitOffset. All of these
 * share the companion's matchProfiles list, adapter, view references and paging counters, so every
 * instance reads and writes the same state. Request parameters come from shared preferences. When
 * partner filtering is on, they also include partner-preference rows read from the local
 * "matrimony" SQLite database.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView

import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.bottomsheet.BottomSheetDialog

import com.google.gson.Gson

import java.util.Locale

import brinoria.matrimony_lib.Activity.Mat_Filter
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Partnerprefrence
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles
import brinoria.matrimony_lib.Model.Mat_Get_Sortlist_Master
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

/**
 * Created through newInstance, which stores the position under "frg_id". onCreateView copies that
 * into the companion's frgId, and buildFullParams sends it as fragment_position, so each instance
 * asks the server for its own position's list.
 */
class Mat_Matched_profile : Fragment() {
    /**
     * Root view inflated in onCreateView. insilation looks up every child view from it, so
     * insilation can only run after inflation.
     */
    private lateinit var stepView: View
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var progressBar: LottieAnimationView
    /**
     * Stays 0 until the first onResume without a reload flag has started a load, then becomes 1 so
     * later resumes keep the current list instead of refetching. Unlike the companion fields, this
     * counter belongs to one instance.
     */
    private var initialLoadDone = 0

    /**
     * Continues the first paging phase when the adapter asks for more while its tab is empty. The
     * offset comes from buildFullParams as matchProfiles.size - newItemIndex, so rows already held
     * are skipped. When the first returned item is not "success", this phase is treated as
     * exhausted and fetchPagedProfiles starts the second phase instead of appending anything.
     */
    private fun fetchMoreProfiles() {
        progressBar.visibility = View.VISIBLE

        val params = buildFullParams(HashMap(), requireContext())

        // Every list request calls getMatchProfiles with the same fixed first argument 13, the
        // current language, the stored "v_code" and the other-app name. Only the parameter map
        // differs between the three loaders.
        val call = Mat_ServerInstance.timeoutRetrofit!!.create(Get_Details_Api::class.java)
            .getMatchProfiles(
                13,
                Mat_Utils.lang,
                sharedPref.readString(requireContext(), "v_code"),
                Mat_Utils.getOtherAppName(requireContext()),
                params
            )

        call.enqueue(object : Callback<List<Mat_Get_Match_Profiles>> {
            override fun onResponse(call: Call<List<Mat_Get_Match_Profiles>>, response: Response<List<Mat_Get_Match_Profiles>>) {
                Log.e("Response load more", Gson().toJson(response.body()))
                progressBar.visibility = View.GONE
                if (response.body() != null) {
                    // Status is read from the first item only. On success the whole page is
                    // appended to the shared list and the adapter's loading-more flag is cleared,
                    // so the adapter may ask for another page.
                    if (response.body()!![0].status.equals("success")) {
                        matchProfiles.addAll(response.body()!!)
                        adapter.setLoadingMore(false)
                    }else{
                        // Non-success switches to the second phase. progressBar was already hidden
                        // above, and fetchPagedProfiles shows it again for its own request.
                        fetchPagedProfiles()
                    }
                }
            }

            // A network failure only hides the footer spinner; the adapter's loading-more flag
            // keeps whatever value it had.
            override fun onFailure(call: Call<List<Mat_Get_Match_Profiles>>, t: Throwable) {
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Second paging phase, driven by limitOffset rather than by the list size. Parameters come
     * from buildPagedParams, which sends fragment_position "10" and the current limitOffset as
     * IsLimit. Each accepted page adds its size to limitOffset, so with pages of 10 the offsets
     * sent run 0, 10, 20. A network failure only hides the spinner.
     */
    private fun fetchPagedProfiles() {
        progressBar.visibility = View.VISIBLE

        val params = buildPagedParams(HashMap(), requireContext())

        val call = Mat_ServerInstance.timeoutRetrofit!!.create(Get_Details_Api::class.java)
            .getMatchProfiles(
                13,
                Mat_Utils.lang,
                sharedPref.readString(requireContext(), "v_code"),
                Mat_Utils.getOtherAppName(requireContext()),
                params
            )

        call.enqueue(object : Callback<List<Mat_Get_Match_Profiles>> {
            override fun onResponse(call: Call<List<Mat_Get_Match_Profiles>>, response: Response<List<Mat_Get_Match_Profiles>>) {
                Log.e("Response load more", Gson().toJson(response.body()))

                if (response.body() != null) {

                    // A page is appended when the first item says "success" and its acStatus is
                    // anything but "not_verify". A successful "not_verify_allow" page therefore
                    // passes this test too, so the branch below runs only for a non-success page
                    // whose acStatus is "not_verify_allow".
                    if (response.body()!![0].status.equals("success") && response.body()!![0].acStatus != "not_verify") {

                        // On the first page of this phase, the first returned item gets showTitle
                        // "otherCaste", marking where this phase's rows begin inside the shared
                        // list. Its status is written as "success" on that same item.
                        if (limitOffset == 0) {
                            response.body()!![0].showTitle = "otherCaste"
                            response.body()!![0].status = "success"
                        }
                        matchProfiles.addAll(response.body()!!)
                        // Example: with limitOffset 0, a 10-item page leaves limitOffset at 10,
                        // which buildPagedParams then sends as IsLimit for the next page.
                        limitOffset += response.body()!!.size

                    } else if (response.body()!![0].acStatus == "not_verify_allow") {
                        centerAvi.setVisibility(View.GONE)
                        noDataFound.setVisibility(View.VISIBLE)
                        matchList.visibility = View.GONE
                        lineFilShort.setVisibility(View.GONE)
                        resend.setVisibility(View.VISIBLE)
                        if (response.body()!![0].msg.equals("")) {
                            resend.setText(R.string.no_information)
                        } else {
                            resend.text = response.body()!![0].msg
                        }
                        retry.setVisibility(View.INVISIBLE)
                    }
                    // Cleared for every non-null body whichever branch ran, so the adapter is free
                    // to request again.
                    adapter.setLoadingMore(false)


                    // Visibility follows the whole shared list, not just this page. If earlier
                    // rows exist, the list stays visible and the empty panel is hidden, even if
                    // the "not_verify_allow" branch above had just filled it.
                    if (matchProfiles.size > 0) {
                        matchList.visibility = View.VISIBLE
                        // The filter/sort bar stays hidden for "not_verify_allow" accounts,
                        // matching what loadFirstPage does for the same state.
                        if (response.body()!![0].acStatus == "not_verify_allow") {
                            lineFilShort.setVisibility(View.GONE)
                        }else {
                            lineFilShort.setVisibility(View.VISIBLE)
                        }
                        resend.setVisibility(View.GONE)
                        noDataFound.setVisibility(View.GONE)
                    } else {
                        // With nothing in the shared list at all, the empty panel shows
                        // no_information, replacing any server message set above.
                        noDataFound.setVisibility(View.VISIBLE)
                        matchList.visibility = View.GONE
                        lineFilShort.setVisibility(View.GONE)

                        resend.setText(R.string.no_information)
                        lineFilShort.setVisibility(View.GONE)


                    }
                }
                // The footer spinner is hidden here for every response, including one with a null
                // body.
                progressBar.visibility = View.GONE
            }

            override fun onFailure(call: Call<List<Mat_Get_Match_Profiles>>, t: Throwable) {
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Parameters for the header request in fetchInitialProfiles. IsLimit "0", fragment_position
     * "3" and OffSet "3" are fixed, sort_list is always empty and no partner filters are added, so
     * the header ignores the chosen sort. The map passed in is filled and returned.
     */
    fun buildListParams(params: HashMap<String, String>, context: Context): HashMap<String, String> {

        params["action"] = "GetListView"
        params["user_id"] = sharedPref.readString(context, "user_id").toString()
        params["IsLimit"] = "0"
        params["fragment_position"] = "3"

        // If readString returns null for "token", !! throws NullPointerException, so a stored
        // token is needed before any list request can be built.
        val fcm_id =
            sharedPref.readString(context, "token")!!
        params["fcm_id"] = fcm_id
        params["sort_list"] = ""
        params["OffSet"] = "3"


        return params
    }

    /**
     * Fills the dialer with the number at index i of the split customer-care list, as picked in
     * the chooser dialog. ACTION_DIAL only prefills the dialer and needs no call permission.
     */
    private fun dialChosenNumber(mProfile: Mat_Matched_profile, spitStr: Array<String>, i: Int) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.setData(Uri.parse("tel:" + spitStr[i]))
        mProfile.startActivity(intent)
    }

    /**
     * Shows a notice page in a WebView inside a dialog that outside taps cannot close but Back
     * can. loadFirstPage calls it only while the "importent" preference is empty and sets that
     * preference to "yes" first, so the notice appears once for as long as the preference is kept.
     */
    fun showImportantNotice() {
        val confirm = Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setContentView(R.layout.mat_impartent_notice)
        confirm.setCanceledOnTouchOutside(false)
        confirm.setCancelable(true)

        val load_pay = confirm.findViewById<WebView>(R.id.load_pay)
        val buttonedit_one = confirm.findViewById<TextView>(R.id.buttonedit_one)

        val ws = load_pay.settings
        ws.javaScriptEnabled = true
        Mat_Utils.applyForceDark(load_pay,requireContext())
        // Returning true consumes every long press, so the WebView opens no text-selection or
        // context menu.
        load_pay.setOnLongClickListener { true }
        // The parameters are appended with "&", so noticeUrl is expected to carry its own query
        // part already. The query adds the app name, show_pan=1, loadid=0, the stored v_code and
        // the "mat_lang" preference as langID.
        val url = Mat_Utils.noticeUrl+"&app_via="+Mat_Utils.getOtherAppName(requireContext())+"&show_pan=1"+"&loadid=0&v_code="+sharedPref.readString(
            requireContext(),
            "v_code"
        )+"&langID="+sharedPref.readString(
            requireContext(),
            "mat_lang"
        )


        load_pay.loadUrl(url)

        buttonedit_one.setOnClickListener {
            confirm.dismiss()
        }
        confirm.show()
    }

    /**
     * Blocking dialog for an acStatus that loadFirstPage does not list. Back and outside taps are
     * disabled, so the two buttons are the only exits. buttonedit_one closes the dialog and
     * finishes the host list activity. buttonContinue either dials customer care when goTo is
     * empty or opens registration editing otherwise. number is the customer_care string and may
     * hold several comma-separated numbers.
     */
    fun showInactiveDialog(msg: String?, number: String, goTo: String) {
        val confirm = Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setContentView(R.layout.mat_in_active)
        confirm.setCanceledOnTouchOutside(false)
        confirm.setCancelable(false)

        val buttonedit_one = confirm.findViewById<TextView>(R.id.buttonedit_one)
        val buttonContinue = confirm.findViewById<TextView>(R.id.buttonContinue)
        val message = confirm.findViewById<TextView>(R.id.message)


        buttonedit_one.setOnClickListener {
            confirm.dismiss()
            val profileList = Mat_Match_List_New.hostActivity


            // hostActivity is a static reference on Mat_Match_List_New; the !! throws if it is
            // null when the button is tapped.
            profileList!!.finish()

        }
        message.text = msg

        // Any non-empty goTo switches the button label to upload and its tap to the edit screen.
        // The value itself is not used beyond this empty check.
        if (goTo == "") {
            buttonContinue.text = getResources().getString(R.string.call)
        } else {
            buttonContinue.text = getResources().getString(R.string.upload)
        }

        buttonContinue.setOnClickListener {


            if (goTo == "") {
                // Several customer care numbers may come comma separated
                val spitStr: Array<String> = Regex("\\,").split(
                    number, 0
                ).toTypedArray()
                // Limit 0 places no cap on the number of pieces. Example: "111,222" gives two
                // entries and opens a chooser, while "111" gives one entry and goes straight to
                // the dialer.
                if (spitStr.size > 1) {


                    val m = AlertDialog.Builder(requireContext())
                    m.setTitle(R.string.choose_number).setItems(
                        spitStr
                    ) { dialog, which ->

                        dialChosenNumber(this@Mat_Matched_profile, spitStr, which)
                    }

                    val alert = m.create()


                    alert.show()
                } else {
                    val i = Intent(Intent.ACTION_DIAL)
                    i.setData(Uri.parse("tel:" + spitStr[0]))
                    startActivity(i)
                }

            } else {
                // Opens Mat_Registration_New on page 3 in edit mode ("via" edit_ok, "edit" yes,
                // full_view no). The dialog is not dismissed, so it is still open when the user
                // returns.
                val editIntent =
                    Intent(requireContext(), Mat_Registration_New::class.java)
                editIntent.putExtra("via", "edit_ok")
                editIntent.putExtra("edit", "yes")
                editIntent.putExtra("page", 3)
                editIntent.putExtra("full_view", "no")

                startActivity(editIntent)

            }
        }
        // The dialog is shown unless msg is blank. A null msg makes msg?.trim() null, and
        // null.equals("") is false, so a null message still shows the dialog with empty text.
        if (!msg?.trim().equals("")) {


            confirm.show()
        }

    }

    /**
     * Main list request after the header step. IsLimit comes from buildFullParams as
     * matchProfiles.size - newItemIndex, so a header row is not counted: with only the header
     * present, size 1 minus newItemIndex 1 gives offset 0. The first item's acStatus picks one
     * outcome: list, incomplete registration, awaiting verification, or the inactive dialog. Each
     * outcome writes "profile_verify", which later gates swipe refresh and the retry card.
     */
    fun loadFirstPage() {


        // The filter/sort bar is hidden while loading and is shown again only when a list is
        // displayed.
        lineFilShort.setVisibility(View.GONE)


        val params = buildFullParams(HashMap(), requireContext())

        val call = Mat_ServerInstance.timeoutRetrofit!!.create(Get_Details_Api::class.java)
            .getMatchProfiles(
                13,
                Mat_Utils.lang,
                sharedPref.readString(requireContext(), "v_code"),
                Mat_Utils.getOtherAppName(requireContext()),
                params
            )

        call.enqueue(object : Callback<List<Mat_Get_Match_Profiles>> {
            override fun onResponse(call: Call<List<Mat_Get_Match_Profiles>>, response: Response<List<Mat_Get_Match_Profiles>>) {
                // requireContext throws when the fragment is no longer attached. Catching that
                // drops a response that arrives after the fragment is gone, before any view or
                // preference is touched.
                try {
                    requireContext()
                } catch (e: Exception) {
                    e.printStackTrace()
                    return
                }



                swipeLayout.setRefreshing(false)

                if (response.body() != null) {
                    Log.e("Response first load", Gson().toJson(response.body()))

                    when (response.body()!![0].acStatus) {
                        "active", "not_verify_allow" -> if (response.body()!![0].status.equals("success")) {
                            matchProfiles.addAll(response.body()!!)

                            // A header row inserted by fetchInitialProfiles sits at index 0 with
                            // showTitle "see_profile", so j points at the first real profile of
                            // this response. Example: header present gives j = 1, no header gives
                            // j = 0.
                            newItemIndex = if (matchProfiles[0].showTitle == "see_profile") 1 else 0

                            val j = newItemIndex

                            // The host screen's profile and search-id controls are shown for
                            // accounts allowed to browse; the incomplete branch below hides them.
                            Mat_Match_List_New.myProfile.setVisibility(View.VISIBLE)
                            Mat_Match_List_New.searchId.setVisibility(View.VISIBLE)
                            sharedPref.writeString(requireContext(), "profile_verify", "yes")

                            // "profile_not_verify_allow" is cleared when item j is "active" and
                            // set to "yes" otherwise, which in this branch means
                            // "not_verify_allow".
                            if (matchProfiles[j].acStatus == "active") {
                                sharedPref.writeString(
                                    requireContext(),
                                    "profile_not_verify_allow",
                                    ""
                                )
                            } else {
                                sharedPref.writeString(
                                    requireContext(),
                                    "profile_not_verify_allow",
                                    "yes"
                                )
                            }

                            // Re-enables load-more, which onResume turns off before a forced
                            // reload, so paging resumes only after a first page has been accepted.
                            adapter.setCanLoadMore(true)

                            // Empty-list path: the message comes from local data. If the user's
                            // partnerTable row matches the query below, the panel asks to revise
                            // partner preferences and the retry card text becomes R.string.update,
                            // which onUpdateClick compares to decide whether to open
                            // Mat_Partnerprefrence. Otherwise the panel shows item j's msg or
                            // no_information, with the card hidden.
                            if (matchProfiles.size == 0) {
                                noDataFound.setVisibility(View.VISIBLE)

                                matchList.setVisibility(View.GONE)

                                lineFilShort.setVisibility(View.GONE)

                                // The database and both cursors opened in this branch are closed
                                // at its end.
                                val db = requireContext().openOrCreateDatabase(
                                    "matrimony",
                                    Context.MODE_PRIVATE,
                                    null
                                )
                                val cp = db.rawQuery(
                                    "select religion_id from profile where userid=?",
                                    arrayOf(
                                        sharedPref.readString(
                                            requireContext(),
                                            "user_id"
                                        ).toString()
                                    )
                                )

                                if (cp.count != 0) {

                                    cp.moveToFirst()

                                    if (cp.getString(cp.getColumnIndexOrThrow("religion_id")) == "1") {


                                        // In SQLite a NULL operand makes the whole || result NULL,
                                        // and NULL != '' is not true. So a row matches only when
                                        // all eight columns are non-NULL and at least one of them
                                        // is non-empty.
                                        val c = db.rawQuery(
                                            "SELECT having_dosham_id||qualification_grouping_id||employed_in_id||country_id||state_id||district_id||dosham_id||marital_status_id FROM partnerTable WHERE having_dosham_id||qualification_grouping_id||employed_in_id||country_id||state_id||district_id||dosham_id||marital_status_id!='' and ID=?",
                                            arrayOf(
                                                sharedPref.readString(
                                                    requireContext(),
                                                    "user_id"
                                                ).toString()
                                            )
                                        )

                                        if (c.count != 0) {

                                            resend.setText(R.string.partner_pref_profile)
                                            retry.setVisibility(View.VISIBLE)

                                            txtRetry.text = requireContext().resources.getString(
                                                R.string.update
                                            )
                                        } else {
                                            if (matchProfiles[j].msg.equals("")) {


                                                resend.setText(R.string.no_information)
                                            } else {


                                                resend.text = matchProfiles[j].msg


                                            }
                                            retry.setVisibility(View.INVISIBLE)
                                        }
                                        c.close()

                                    } else {
                                        val c = db.rawQuery(
                                            "SELECT having_dosham_id||qualification_grouping_id||employed_in_id||country_id||state_id||district_id||dosham_id||marital_status_id FROM partnerTable WHERE having_dosham_id||qualification_grouping_id||employed_in_id||country_id||state_id||district_id||dosham_id||marital_status_id!='' and ID=?",
                                            arrayOf(
                                                sharedPref.readString(
                                                    requireContext(),
                                                    "user_id"
                                                ).toString()
                                            )
                                        )

                                        if (c.count != 0) {
                                            resend.setText(R.string.partner_pref_profile)
                                            retry.setVisibility(View.VISIBLE)

                                            txtRetry.text = requireContext().resources.getString(
                                                R.string.update
                                            )
                                        } else {

                                            if (matchProfiles[j].msg.equals("")) {


                                                resend.setText(R.string.no_information)
                                            } else {


                                                resend.text = matchProfiles[j].msg


                                            }
                                            retry.setVisibility(View.INVISIBLE)
                                        }
                                        c.close()
                                    }

                                }

                                cp.close()
                                db.close()
                            } else if (matchProfiles.size >= 10){
                                // For any non-empty list, refreshAfterLoad is called once the new
                                // rows are in matchProfiles, and the list and filter bar replace
                                // the empty panel.
                                adapter.refreshAfterLoad()
                                noDataFound.setVisibility(View.GONE)
                                matchList.setVisibility(View.VISIBLE)
                                lineFilShort.setVisibility(View.VISIBLE)

                            }else{
                                adapter.refreshAfterLoad()
                                noDataFound.setVisibility(View.GONE)
                                matchList.setVisibility(View.VISIBLE)
                                lineFilShort.setVisibility(View.VISIBLE)

                            }

                            // For "not_verify_allow" the filter bar shown just above is hidden
                            // again. The notice dialog appears only while the "importent"
                            // preference is still empty.
                            if (matchProfiles[0].acStatus == "not_verify_allow") {
                                lineFilShort.setVisibility(View.GONE)

                                if (sharedPref.readString(requireContext(), "importent") == "") {
                                    sharedPref.writeString(requireContext(), "importent", "yes")
                                    showImportantNotice()
                                }
                            }


                        } else {
                            fetchPagedProfiles()
                        }

                        "incomplete" -> {
                            // Unfinished registration: item j's msg fills the empty panel and the
                            // retry card text becomes continue_reg. profile_verify is cleared,
                            // which makes swipe refresh do nothing and sends retry taps to
                            // Mat_Registration_New. The host's profile and search-id controls are
                            // hidden.
                            matchProfiles.addAll(response.body()!!)

                            newItemIndex = if (matchProfiles[0].showTitle == "see_profile") 1 else 0

                            val j = newItemIndex

                            noDataFound.setVisibility(View.VISIBLE)
                            matchList.setVisibility(View.GONE)
                            lineFilShort.setVisibility(View.GONE)
                            resend.text = "${matchProfiles[j].msg}"
                            retry.setVisibility(View.VISIBLE)

                            txtRetry.text = requireContext().resources.getString(R.string.continue_reg)


                            sharedPref.writeString(requireContext(), "profile_verify", "")

                            Mat_Match_List_New.myProfile.setVisibility(View.GONE)
                            Mat_Match_List_New.searchId.setVisibility(View.GONE)
                        }

                        "not_verify" -> {
                            // Profile awaiting verification: only the message is shown and the
                            // retry card is invisible. profile_verify is still set to "yes", so a
                            // swipe refresh can reload later.
                            matchProfiles.addAll(response.body()!!)

                            newItemIndex = if (matchProfiles[0].showTitle == "see_profile") 1 else 0

                            val j = newItemIndex

                            noDataFound.setVisibility(View.VISIBLE)
                            matchList.setVisibility(View.GONE)
                            lineFilShort.setVisibility(View.GONE)
                            resend.text = "${matchProfiles[j].msg}"
                            retry.setVisibility(View.INVISIBLE)

                            Mat_Match_List_New.myProfile.setVisibility(View.VISIBLE)
                            Mat_Match_List_New.searchId.setVisibility(View.VISIBLE)

                            sharedPref.writeString(requireContext(), "profile_verify", "yes")
                        }

                        else -> {
                            // Any other acStatus: the rows are still added to matchProfiles, but
                            // this branch leaves the list's visibility alone and blocks the screen
                            // with showInactiveDialog using item j's message. customer_care!!
                            // throws if that field is null.
                            matchProfiles.addAll(response.body()!!)

                            newItemIndex = if (matchProfiles[0].showTitle == "see_profile") 1 else 0

                            val j = newItemIndex

                            Mat_Match_List_New.myProfile.setVisibility(View.VISIBLE)
                            Mat_Match_List_New.searchId.setVisibility(View.VISIBLE)

                            sharedPref.writeString(requireContext(), "profile_verify", "yes")

                            // A non-null goTo is passed on, so the dialog offers the upload
                            // action; a null goTo becomes "" and the dialog offers calling
                            // customer care instead.
                            if (response.body()!![j].goTo != null) {
                                showInactiveDialog(
                                    response.body()!![j].msg,
                                    response.body()!![j].customer_care!!,
                                    response.body()!![j].goTo!!
                                )
                            } else {

                                showInactiveDialog(
                                    response.body()!![j].msg,
                                    response.body()!![j].customer_care!!,
                                    ""
                                )
                            }
                        }
                    }
                    // Reached only for a non-null body, whichever branch ran; with a null body the
                    // center loader keeps its current state.
                    centerAvi.setVisibility(View.GONE)
                }
            }

            // isAdded guards the same detached case as the requireContext check in onResponse. The
            // empty panel then shows the warning text from Mat_Utils together with the retry card,
            // whose tap goes through onUpdateClick.
            override fun onFailure(call: Call<List<Mat_Get_Match_Profiles>>, t: Throwable) {
                if (!isAdded) return
                swipeLayout.setRefreshing(false)
                centerAvi.setVisibility(View.GONE)
                noDataFound.setVisibility(View.VISIBLE)
                Mat_Utils.loadWarningMessage(requireContext(),resend)
                resendImg.setBackgroundResource(R.drawable.mat_ic_empty_empty)
                retry.setVisibility(View.VISIBLE)
            }
        })
    }

    /**
     * Starts a full reload: it empties the shared list and the adapter, shows the center loader,
     * then requests the header block with buildListParams. Whatever the outcome, including
     * failure, it sets newItemIndex and continues with loadFirstPage, so callers need only this
     * one entry point. The context argument builds the request; the callback itself uses
     * requireContext.
     */
    fun fetchInitialProfiles(context: Context) {

        // removeAllViewsInLayout drops the list's child views at once, before notifyDataSetChanged
        // tells the adapter its data is gone.
        matchList.removeAllViewsInLayout()

        matchProfiles.clear()
        adapter.notifyDataSetChanged()

        centerAvi.setVisibility(View.VISIBLE)


        val params = buildListParams(HashMap(), context)

        val call = Mat_ServerInstance.timeoutRetrofit!!.create(Get_Details_Api::class.java)
            .getMatchProfiles(
                13,
                Mat_Utils.lang,
                sharedPref.readString(context, "v_code"),
                Mat_Utils.getOtherAppName(context),
                params
            )

        call.enqueue(object : Callback<List<Mat_Get_Match_Profiles>> {
            override fun onResponse(call: Call<List<Mat_Get_Match_Profiles>>, response: Response<List<Mat_Get_Match_Profiles>>) {
                try {
                    requireContext()
                } catch (e: Exception) {
                    return
                }
                Log.e("Response 123 ", Gson().toJson(response.body()))


                // This part is for First Time Load main page display

                if (response.body() != null && response.body()!![0].status!!.lowercase(Locale.ROOT) == "success" && response.body()!![0].acStatus!!.lowercase(
                        Locale.ROOT
                    ) == "active"
                ) {


                    // Synthetic row with viewType 1 and showTitle "see_profile". It holds the
                    // whole header response in its childList and always lands at index 0, because
                    // the list was just cleared.
                    val ml = Mat_Get_Match_Profiles()
                    ml.showTitle = "see_profile"
                    ml.status = "success"
                    ml.viewType = 1




                    matchProfiles.add(ml)



                    matchProfiles[0].childList.addAll(response.body()!!)


                    // newItemIndex 1 makes buildFullParams subtract the header row from the
                    // offset, so loadFirstPage asks for offset 0.
                    newItemIndex = 1

                    loadFirstPage()

                } else {


                    // Without a header row, the offset buildFullParams sends equals the list size.
                    newItemIndex = 0

                    loadFirstPage()


                }
            }

            // A failed header request skips the header and goes straight to the main list, with
            // newItemIndex set to 0 since no header row exists.
            override fun onFailure(call: Call<List<Mat_Get_Match_Profiles>>, t: Throwable) {


                newItemIndex = 0
                loadFirstPage()
            }
        })
    }


    /**
     * Parameters for fetchPagedProfiles. It adds the same partner filters as buildFullParams, but
     * IsLimit is limitOffset and fragment_position is the fixed "10". Preferences are read through
     * requireContext, so the fragment must be attached, and the database is opened only when
     * partner filtering applies.
     */
    fun buildPagedParams(params: HashMap<String, String>, context: Context?): HashMap<String, String> {


        params["action"] = "GetListView"
        params["user_id"] = sharedPref.readString(requireContext(), "user_id").toString()
        params["IsLimit"] = "" + limitOffset
        params["fragment_position"] = "10"

        val fcm_id =
            sharedPref.readString(requireContext(), "token")!!
        params["fcm_id"] = fcm_id
        params["sort_list"] = sort_list

        // Same gate as in buildFullParams: filters are added only when the first entry of
        // fragmentList has ispartner "1".
        if (Mat_Match_List_New.fragmentList.isNotEmpty() && Mat_Match_List_New.fragmentList.get(0).ispartner != null && Mat_Match_List_New.fragmentList.get(0).ispartner
                .equals("1")
        ) {
            val db = requireContext().openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
            val c = db.rawQuery(
                "select * from partnerTable where ID=?",
                arrayOf(
                    sharedPref.readString(
                        requireContext(),
                        "user_id"
                    ).toString()
                )
            )
            // Without a partnerTable row for the user, no filter keys are added at all and only
            // the base keys are sent.
            if (c.count != 0) {
                c.moveToFirst()


                val cp = db.rawQuery(
                    "select * from profile where userid=?",
                    arrayOf(
                        sharedPref.readString(
                            requireContext(),
                            "user_id"
                        ).toString()
                    )
                )
                if (cp.count != 0) {

                    cp.moveToFirst()

                    // The having_dosham and dosham keys are sent only when the user's profile row
                    // has religion_id "1"; other profiles send neither key.
                    if (cp.getString(cp.getColumnIndexOrThrow("religion_id")) == "1") {

                        // Every filter follows the same ladder. A name starting with the catch-all
                        // text sends Mat_Utils.cleanNumber("[0]"). An id starting with "[" is
                        // passed through cleanNumber. Any other non-null id is sent unchanged, and
                        // a null id sends "". Example: having_dosham_name "Doesn`t Matter" sends
                        // cleanNumber("[0]") whatever the id holds.
                        if (c.getString(c.getColumnIndexOrThrow("having_dosham_name")) != null && c.getString(
                                c.getColumnIndexOrThrow(
                                    "having_dosham_name"
                                )
                            ).startsWith("Doesn`t Matter")
                        ) {
                            params.put(
                                "secondary[having_dosham]",
                                Mat_Utils.cleanNumber("[0]")
                            )

                        } else if (c.getString(c.getColumnIndexOrThrow("having_dosham_id")) != null && c.getString(
                                c.getColumnIndexOrThrow(
                                    "having_dosham_id"
                                )
                            ).startsWith("[")
                        ) {
                            params.put(
                                "secondary[having_dosham]",
                                Mat_Utils.cleanNumber(
                                    c.getString(
                                        c.getColumnIndexOrThrow("having_dosham_id")
                                    )
                                )
                            )

                        } else if (c.getString(c.getColumnIndexOrThrow("having_dosham_id")) != null) {
                            params.put(
                                "secondary[having_dosham]",
                                c.getString(
                                    c.getColumnIndexOrThrow("having_dosham_id")
                                )
                            )
                        } else {
                            params.put("secondary[having_dosham]", "")
                        }
                        // secondary[dosham] is added only when having_dosham_id starts with "2" or
                        // " 2". For any other value the key is left out of the map rather than
                        // sent empty.
                        if (c.getString(c.getColumnIndexOrThrow("having_dosham_id")) != null && (c.getString(
                                c.getColumnIndexOrThrow("having_dosham_id")
                            ).startsWith("2") || c.getString(c.getColumnIndexOrThrow("having_dosham_id")).startsWith(" 2"))
                        ) {
                            if (c.getString(c.getColumnIndexOrThrow("dosham_name")) != null && c.getString(
                                    c.getColumnIndexOrThrow("dosham_name")
                                ).startsWith("Any")
                            ) {
                                params.put("secondary[dosham]", Mat_Utils.cleanNumber("[0]"))

                            } else if (c.getString(c.getColumnIndexOrThrow("dosham_id")) != null && c.getString(
                                    c.getColumnIndexOrThrow((("dosham_id")))
                                ).startsWith("[")
                            ) {
                                params.put(
                                    "secondary[dosham]",
                                    Mat_Utils.cleanNumber(c.getString(c.getColumnIndexOrThrow(("dosham_id"))))
                                )

                            } else if (c.getString(c.getColumnIndexOrThrow("dosham_id")) != null) {
                                params.put(
                                    "secondary[dosham]",
                                    c.getString(
                                        c.getColumnIndexOrThrow(
                                            ("dosham_id"
                                                    )
                                        )
                                    )
                                )
                            } else {
                                params.put("secondary[dosham]", "")
                            }
                        }
                    }
                }

                cp.close()
                // Marital status is the only filter sent under a primary[...] key; all the others
                // use secondary[...].
                if (c.getString(c.getColumnIndexOrThrow("marital_status_name")) != null && c.getString(
                        c.getColumnIndexOrThrow(
                            "marital_status_name"
                        )
                    ).startsWith("Doesn`t Matter")
                ) {
                    params.put(
                        "primary[marital_status]",
                        Mat_Utils.cleanNumber("[0]")
                    )

                } else if (c.getString(c.getColumnIndexOrThrow("marital_status_id")) != null && c.getString(
                        c.getColumnIndexOrThrow(
                            "marital_status_id"
                        )
                    ).startsWith("[")
                ) {
                    params.put(
                        "primary[marital_status]",
                        Mat_Utils.cleanNumber(
                            c.getString(
                                c.getColumnIndexOrThrow("marital_status_id")
                            )
                        )
                    )

                } else if (c.getString(c.getColumnIndexOrThrow("marital_status_id")) != null) {
                    params.put(
                        "primary[marital_status]",
                        c.getString(
                            c.getColumnIndexOrThrow("marital_status_id")
                        )
                    )
                } else {
                    params.put("primary[marital_status]", "")
                }

                if (c.getString(c.getColumnIndexOrThrow("qualification_grouping_name")) != null && c.getString(
                        c.getColumnIndexOrThrow(
                            "qualification_grouping_name"
                        )
                    ).startsWith("Any")
                ) {
                    params.put(
                        "secondary[qualification_grouping]",
                        Mat_Utils.cleanNumber("[0]")
                    )

                } else if (c.getString(c.getColumnIndexOrThrow("qualification_grouping_id")) != null && c.getString(
                        c.getColumnIndexOrThrow(
                            "qualification_grouping_id"
                        )
                    ).startsWith("[")
                ) {
                    params.put(
                        "secondary[qualification_grouping]",
                        Mat_Utils.cleanNumber(
                            c.getString(
                                c.getColumnIndexOrThrow("qualification_grouping_id")
                            )
                        )
                    )

                } else if (c.getString(c.getColumnIndexOrThrow("qualification_grouping_id")) != null) {
                    params.put(
                        "secondary[qualification_grouping]",
                        c.getString(
                            c.getColumnIndexOrThrow(
                                ("qualification_grouping_id")
                            )
                        )
                    )
                } else {
                    params.put("secondary[qualification_grouping]", "")
                }

                if (c.getString(c.getColumnIndexOrThrow("employed_in_name")) != null && c.getString(
                        c.getColumnIndexOrThrow(
                            ("employed_in_name"
                                    )
                        )
                    ).startsWith("Any")
                ) {
                    params.put("secondary[employed_in]", Mat_Utils.cleanNumber("[0]"))

                } else if (c.getString(c.getColumnIndexOrThrow("employed_in_id")) != null && c.getString(
                        c.getColumnIndexOrThrow(
                            "employed_in_id"
                        )
                    ).startsWith("[")
                ) {
                    params.put(
                        "secondary[employed_in]",
                        Mat_Utils.cleanNumber(
                            c.getString(
                                c.getColumnIndexOrThrow(
                                    "employed_in_id"
                                )
                            )
                        )
                    )

                } else if (c.getString(c.getColumnIndexOrThrow("employed_in_id")) != null) {
                    params.put(
                        "secondary[employed_in]",
                        c.getString(
                            c.getColumnIndexOrThrow(
                                "employed_in_id"
                            )
                        )
                    )
                } else {
                    params.put("secondary[employed_in]", "")
                }

                if (c.getString(c.getColumnIndexOrThrow("country_name")) != null && c.getString(
                        c.getColumnIndexOrThrow(
                            "country_name"
                        )
                    ).startsWith("Any")
                ) {
                    params.put("secondary[country]", Mat_Utils.cleanNumber("[0]"))

                } else if (c.getString(c.getColumnIndexOrThrow("country_id")) != null && c.getString(
                        c.getColumnIndexOrThrow(
                            "country_id"
                        )
                    ).startsWith("[")
                ) {
                    params.put(
                        "secondary[country]",
                        Mat_Utils.cleanNumber(
                            c.getString(
                                c.getColumnIndexOrThrow(
                                    ("country_id"
                                            )
                                )
                            )
                        )
                    )

                } else if (c.getString(c.getColumnIndexOrThrow("country_id")) != null) {
                    params.put(
                        "secondary[country]",
                        c.getString(
                            c.getColumnIndexOrThrow(
                                "country_id"
                            )
                        )
                    )
                } else {
                    params.put("secondary[country]", "")
                }


                // State and district only apply when the preferred country is India or unrestricted
                if (c.getString(c.getColumnIndexOrThrow("country_name")) != null && (c.getString(
                        c.getColumnIndexOrThrow(
                            "country_name"
                        )
                    ).startsWith("India") || (c.getString(c.getColumnIndexOrThrow("country_name")).startsWith(
                        " India"
                    )) || (c.getString(c.getColumnIndexOrThrow("country_name")).startsWith(
                        " இந்தியா"
                    )) || (c.getString(c.getColumnIndexOrThrow("country_name")).startsWith(
                        "இந்தியா"
                    )) || c.getString(c.getColumnIndexOrThrow("country_name")) == "" || c.getString(
                        c.getColumnIndexOrThrow("country_name")
                    ) == "Any")
                ) {
                    if (c.getString(c.getColumnIndexOrThrow("state_name")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                "state_name"
                            )
                        ).startsWith("Any")
                    ) {
                        params.put("secondary[state]", Mat_Utils.cleanNumber("[0]"))

                    } else if (c.getString(c.getColumnIndexOrThrow("state_id")) != null && c.getString(
                            c.getColumnIndexOrThrow(("state_id"
                                    ))
                        ).startsWith("[")
                    ) {
                        params.put(
                            "secondary[state]",
                            Mat_Utils.cleanNumber(
                                c.getString(
                                    c.getColumnIndexOrThrow(
                                        "state_id"
                                    )
                                )
                            )
                        )

                    } else if (c.getString(c.getColumnIndexOrThrow("state_id")) != null) {
                        params.put(
                            "secondary[state]",
                            c.getString(
                                c.getColumnIndexOrThrow(("state_id"
                                        ))
                            )
                        )
                    } else {
                        params.put("secondary[state]", "")
                    }
                    if (c.getString(c.getColumnIndexOrThrow("district_name")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                ("district_name"
                                        )
                            )
                        ).startsWith("Any")
                    ) {
                        params.put(
                            "secondary[district]",
                            Mat_Utils.cleanNumber("[0]")
                        )

                    } else if (c.getString(c.getColumnIndexOrThrow("district_id")) != null && c.getString(
                            c.getColumnIndexOrThrow(("district_id"
                                    ))
                        ).startsWith("[")
                    ) {
                        params.put(
                            "secondary[district]",
                            Mat_Utils.cleanNumber(
                                c.getString(
                                    c.getColumnIndexOrThrow(
                                        "district_id"
                                    )
                                )
                            )
                        )

                    } else if (c.getString(c.getColumnIndexOrThrow("district_id")) != null) {
                        params.put(
                            "secondary[district]",
                            c.getString(
                                c.getColumnIndexOrThrow(("district_id"
                                        ))
                            )
                        )
                    } else {
                        params.put("secondary[district]", "")
                    }
                }

            }
            // The partner cursor and the database are closed inside the gated block, the only
            // place they are opened.
            c.close()
            db.close()
        }


        return params
    }

    /**
     * Binds the companion's view references to this instance's layout, creates a new adapter over
     * the shared matchProfiles, and wires the refresh, retry, filter and sort controls. Because
     * those references are static, the most recently bound view is the one every caller updates.
     * Needs stepView inflated and sharedPref set first, which onCreateView does.
     */
    fun insilation() {
        lineFilShort = stepView.findViewById(R.id.line_fil_short)
        noDataFound = stepView.findViewById(R.id.no_data_found)
        resend = stepView.findViewById(R.id.resend)
        resendImg = stepView.findViewById(R.id.resend_img)
        sorting = stepView.findViewById(R.id.sorting)
        filter = stepView.findViewById(R.id.filter)
        txtRetry = stepView.findViewById(R.id.txt_retry)
        retry = stepView.findViewById(R.id.retry)

        swipeLayout = stepView.findViewById(R.id.refreshLayout)
        progressBar = stepView.findViewById(R.id.avi)
        centerAvi = stepView.findViewById(R.id.center_avi)
        progressBar.visibility = View.GONE


        matchList = stepView.findViewById(R.id.match_list)
        // The list starts invisible and the center loader visible; loadFirstPage swaps them once
        // data arrives.
        matchList.setVisibility(View.INVISIBLE)
        // Clearing before the adapter is built means the new adapter starts with no rows, even
        // though the list object is the same one earlier instances used.
        matchProfiles.clear()
        adapter = Mat_Match_Adapter(requireContext(), matchProfiles)
        // The loading-more flag starts set; the page loaders clear it after each accepted page.
        adapter.setLoadingMore(true)
        centerAvi.setVisibility(View.VISIBLE)

        adapter.setOnLoadMoreListener(object : Mat_Match_Adapter.OnLoadMoreListener {
            // The adapter's tab value picks the phase: empty means the first phase
            // (fetchMoreProfiles), any other value means the limitOffset phase. Posting to
            // matchList runs the request after the current adapter callback has returned instead
            // of inside it.
            override fun onLoadMore(tab: String) {
                matchList.post {
                    if (tab == "") {
                        fetchMoreProfiles()
                    } else {
                        fetchPagedProfiles()
                    }
                }
            }
        })
        // setHasFixedSize(true) tells RecyclerView that changes to its contents do not change its
        // own size, so it can skip requesting a new layout from its parent.
        matchList.setHasFixedSize(true)
        matchList.layoutManager = LinearLayoutManager(activity)
        matchList.adapter = adapter
        swipeLayout.setRefreshing(false)


        swipeLayout.setOnRefreshListener {
            // Pull-to-refresh works only when profile_verify is "yes"; otherwise it just stops the
            // spinner. A refresh drops the chosen sort and resets limitOffset and the adapter's
            // tab, so paging restarts in the first phase.
            if (sharedPref.readString(requireContext(), "profile_verify") == "yes") {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {

                    sort_list = ""
                    limitOffset = 0
                    adapter.assignListTag("")
                    adapter.setLoadingMore(true)

                    fetchInitialProfiles(requireContext())
                } else {

                    swipeLayout.setRefreshing(false)

                    ToastHelper.e(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }


            } else {
                swipeLayout.setRefreshing(false)
            }
        }






        retry.setOnClickListener { v ->
            onUpdateClick(
                this@Mat_Matched_profile,
                v
            )
        }

        filter.setOnClickListener { v ->
            openFilter(this@Mat_Matched_profile)
        }

        // Fetches the sort options on every tap behind a non-cancelable progress dialog, then
        // fills a bottom sheet. Rows with viewType "1" become headings and rows with "2" become
        // radio buttons, pre-checked from isIsSelected. This request uses
        // Mat_ServerInstance.retrofit rather than timeoutRetrofit.
        sorting.setOnClickListener { v ->
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                val progressDialog = ProgressDialog(requireContext())
                progressDialog.setCancelable(false)
                progressDialog.setMessage(resources.getString(R.string.loading))
                progressDialog.show()
                val sortSheetDialog: BottomSheetDialog
                sortSheetDialog = BottomSheetDialog(requireContext())
                val sheetView: View = layoutInflater.inflate(R.layout.mat_bottom_sheet_dialog, null)
                val lineAdd = sheetView.findViewById<LinearLayout>(R.id.line_added)
                val close = sheetView.findViewById<ImageView>(R.id.close)
                sortSheetDialog.setContentView(sheetView)
                close.setOnClickListener { sortSheetDialog.dismiss() }
                val sortListCall =
                    Mat_ServerInstance.retrofit!!.create(Get_Details_Api::class.java)
                val sortParams = HashMap<String, String>()
                sortParams["action"] = "sort_list"
                sortListCall.getSortlistMaster(13, Mat_Utils.lang, sortParams)
                    .enqueue(object : Callback<List<Mat_Get_Sortlist_Master?>?> {
                        override fun onResponse(
                            call: Call<List<Mat_Get_Sortlist_Master?>?>,
                            response: Response<List<Mat_Get_Sortlist_Master?>?>
                        ) {
                            progressDialog.dismiss()
                            if (response.body() != null) {
                                progressDialog.dismiss()
                                for (i in response.body()!!.indices) {
                                    if (response.body()!![i]!!.viewType == "1") {
                                        val titleInflate: View = layoutInflater.inflate(
                                            R.layout.mat_bottom_sheet_title_view,
                                            null
                                        )
                                        val titleTxt =
                                            titleInflate.findViewById<TextView>(R.id.sort_title)
                                        titleTxt.text = response.body()!![i]!!.title
                                        lineAdd.addView(titleInflate)
                                    } else if (response.body()!![i]!!.viewType == "2") {
                                        val childInflate: View =
                                            layoutInflater.inflate(
                                                R.layout.mat_bottom_sheet_child_view,
                                                null
                                            )
                                        val childTxt =
                                            childInflate.findViewById<RadioButton>(R.id.sort_child)
                                        childTxt.setText(response.body()!![i]!!.title)
                                        childTxt.isChecked =
                                            response.body()!![i]!!.isIsSelected
                                        // Choosing an option stores its id in sort_list, closes
                                        // the sheet and reloads from the start. buildFullParams
                                        // and buildPagedParams then send that sort_list, while the
                                        // header request always sends "". Only a change to checked
                                        // fires this, so tapping the option that is already
                                        // checked does nothing.
                                        childTxt.setOnCheckedChangeListener { buttonView, isChecked ->
                                            if (isChecked) {
                                                sort_list = response.body()!![i]!!.id
                                                sortSheetDialog.dismiss()
                                                progressBar.visibility = View.GONE
                                                limitOffset = 0

                                                adapter.assignListTag("")
                                                adapter.setLoadingMore(true)


                                                fetchInitialProfiles(requireContext())
                                            }
                                        }
                                        lineAdd.addView(childInflate)
                                    }
                                }
                            }
                            // The sheet is shown even when the body is null, just with no options
                            // added.
                            sortSheetDialog.show()
                        }

                        override fun onFailure(
                            call: Call<List<Mat_Get_Sortlist_Master?>?>,
                            t: Throwable
                        ) {
                            progressDialog.dismiss()
                            if (progressBar != null) progressBar.visibility = View.GONE
                        }
                    })
            } else ToastHelper.e(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * State shared by every instance, so static members such as onUpdateClick and buildFullParams
     * can reach the list, views, counters and sort choice. The view fields are lateinit and throw
     * if read before insilation has run. sharedPref is likewise replaced on each onCreateView.
     */
    companion object {
        lateinit var noDataFound: LinearLayout
        lateinit var lineFilShort: LinearLayout
        lateinit var sorting: LinearLayout
        lateinit var filter: LinearLayout

        lateinit var centerAvi: LottieAnimationView
        /**
         * Count of leading non-profile rows in matchProfiles: 1 when the header row was inserted,
         * otherwise 0. buildFullParams subtracts it from the list size to get the first-phase
         * offset.
         */
        var newItemIndex = 0
        /**
         * Set from the "frg_id" argument in onCreateView and writable only inside this class.
         */
        var frgId = 0
            private set
        var pendingCount = 0
        /**
         * Offset for the second paging phase. Every reload path resets it to 0, and
         * fetchPagedProfiles advances it by each accepted page's size.
         */
        var limitOffset = 0
        /**
         * The single list behind every adapter this fragment creates. fetchInitialProfiles and
         * insilation clear it, and the loaders append to it.
         */
        val matchProfiles: MutableList<Mat_Get_Match_Profiles> = ArrayList()
        /**
         * Id of the selected sort option, or "" when none is chosen.
         */
        var sort_list = ""

        /** The interest views parked while the plan prompt shows; null until a tap parks them. */
        var one: View? = null
        var two: View? = null
        var three: View? = null
        lateinit var sharedPref: Mat_SharedPreference


        /**
         * The position is the only argument. onCreateView reads it with requireArguments, which
         * throws if the fragment was created without arguments.
         */
        fun newInstance(position: Int): Mat_Matched_profile {

            val frag = Mat_Matched_profile()
            val args = Bundle()
            args.putInt("frg_id", position)
            frag.arguments = args
            return frag
        }



        lateinit var matchList: RecyclerView
        lateinit var adapter: Mat_Match_Adapter

        lateinit var resend: TextView
        lateinit var txtRetry: TextView
        lateinit var resendImg: ImageView
        lateinit var retry: CardView

        /**
         * Parameters for fetchMoreProfiles and loadFirstPage. IsLimit is the number of real
         * profiles already held: with a header row and 20 profiles, size 21 minus newItemIndex 1
         * gives 20. context!! throws on null. The database is opened on every call and closed at
         * the end, even when no filter is read.
         */
        fun buildFullParams(params: HashMap<String, String>, context: Context?): HashMap<String, String> {
            val db = context!!.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)


            params["action"] = "GetListView"
            params["user_id"] = sharedPref.readString(context, "user_id").toString()
            params["IsLimit"] = (matchProfiles.size - newItemIndex).toString()
            // Sends the position given to newInstance, so each instance requests its own list.
            params["fragment_position"] = frgId.toString()


            val fcm_id =
                sharedPref.readString(context, "token")!!
            params["fcm_id"] = fcm_id
            params["sort_list"] = sort_list


            // Partner filters are added only when the first entry of fragmentList reports "1" from
            // ispartner. Otherwise only the base keys are sent.
            if (Mat_Match_List_New.fragmentList.isNotEmpty() && Mat_Match_List_New.fragmentList.get(0).ispartner != null && Mat_Match_List_New.fragmentList.get(0).ispartner
                    .equals("1")
            ) {
                val c = db.rawQuery(
                    "select * from partnerTable where ID=?",
                    arrayOf(
                        sharedPref.readString(
                            context,
                            "user_id"
                        ).toString()
                    )
                )
                // No partnerTable row for the user leaves only the base keys in the map.
                if (c.count != 0) {
                    c.moveToFirst()


                    val cp = db.rawQuery(
                        "select * from profile where userid=?",
                        arrayOf(
                            sharedPref.readString(
                                context,
                                "user_id"
                            ).toString()
                        )
                    )
                    if (cp.count != 0) {

                        cp.moveToFirst()

                        // The same per-field ladder as in buildPagedParams applies here.
                        // religion_id "1" adds having_dosham, and dosham too when having_dosham_id
                        // starts with "2" or " 2".
                        if (cp.getString(cp.getColumnIndexOrThrow("religion_id")) == "1") {

                            if (c.getString(c.getColumnIndexOrThrow("having_dosham_name")) != null && c.getString(
                                    c.getColumnIndexOrThrow("having_dosham_name")
                                ).startsWith("Doesn`t Matter")
                            ) {
                                params.put(
                                    "secondary[having_dosham]",
                                    Mat_Utils.cleanNumber("[0]")
                                )

                            } else if (c.getString(c.getColumnIndexOrThrow("having_dosham_id")) != null && c.getString(
                                    c.getColumnIndexOrThrow(
                                        "having_dosham_id"
                                    )
                                ).startsWith("[")
                            ) {
                                params.put(
                                    "secondary[having_dosham]",
                                    Mat_Utils.cleanNumber(
                                        c.getString(
                                            c.getColumnIndexOrThrow(
                                                "having_dosham_id"
                                            )
                                        )
                                    )
                                )

                            } else if (c.getString(c.getColumnIndexOrThrow("having_dosham_id")) != null) {
                                params.put(
                                    "secondary[having_dosham]",
                                    c.getString(
                                        c.getColumnIndexOrThrow("having_dosham_id")
                                    )
                                )
                            } else {
                                params.put("secondary[having_dosham]", "")
                            }
                            if (c.getString(c.getColumnIndexOrThrow("having_dosham_id")) != null && (c.getString(
                                    c.getColumnIndexOrThrow("having_dosham_id")
                                ).startsWith("2") || c.getString(c.getColumnIndexOrThrow("having_dosham_id")).startsWith(
                                    " 2"
                                ))
                            ) {
                                if (c.getString(c.getColumnIndexOrThrow("dosham_name")) != null && c.getString(
                                        c.getColumnIndexOrThrow("dosham_name")
                                    ).startsWith("Any")
                                ) {
                                    params.put("secondary[dosham]", Mat_Utils.cleanNumber("[0]"))

                                } else if (c.getString(c.getColumnIndexOrThrow("dosham_id")) != null && c.getString(
                                        c.getColumnIndexOrThrow((("dosham_id")))
                                    ).startsWith("[")
                                ) {
                                    params.put(
                                        "secondary[dosham]",
                                        Mat_Utils.cleanNumber(c.getString(c.getColumnIndexOrThrow(("dosham_id"))))
                                    )

                                } else if (c.getString(c.getColumnIndexOrThrow("dosham_id")) != null) {
                                    params.put("secondary[dosham]", c.getString(c.getColumnIndexOrThrow(("dosham_id"))))
                                } else {
                                    params.put("secondary[dosham]", "")
                                }
                            }
                        }
                    }


                    cp.close()
                    if (c.getString(c.getColumnIndexOrThrow("marital_status_name")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                "marital_status_name"
                            )
                        ).startsWith("Doesn`t Matter")
                    ) {
                        params.put(
                            "primary[marital_status]",
                            Mat_Utils.cleanNumber("[0]")
                        )

                    } else if (c.getString(c.getColumnIndexOrThrow("marital_status_id")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                "marital_status_id"
                            )
                        ).startsWith("[")
                    ) {
                        params.put(
                            "primary[marital_status]",
                            Mat_Utils.cleanNumber(
                                c.getString(
                                    c.getColumnIndexOrThrow(
                                        "marital_status_id"
                                    )
                                )
                            )
                        )

                    } else if (c.getString(c.getColumnIndexOrThrow("marital_status_id")) != null) {
                        params.put(
                            "primary[marital_status]",
                            c.getString(
                                c.getColumnIndexOrThrow("marital_status_id")
                            )
                        )
                    } else {
                        params.put("primary[marital_status]", "")
                    }

                    if (c.getString(c.getColumnIndexOrThrow("qualification_grouping_name")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                "qualification_grouping_name"
                            )
                        ).startsWith("Any")
                    ) {
                        params.put(
                            "secondary[qualification_grouping]",
                            Mat_Utils.cleanNumber("[0]")
                        )

                    } else if (c.getString(c.getColumnIndexOrThrow("qualification_grouping_id")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                "qualification_grouping_id"
                            )
                        ).startsWith("[")
                    ) {
                        params.put(
                            "secondary[qualification_grouping]",
                            Mat_Utils.cleanNumber(
                                c.getString(
                                    c.getColumnIndexOrThrow(
                                        "qualification_grouping_id"
                                    )
                                )
                            )
                        )

                    } else if (c.getString(c.getColumnIndexOrThrow("qualification_grouping_id")) != null) {
                        params.put(
                            "secondary[qualification_grouping]",
                            c.getString(
                                c.getColumnIndexOrThrow("qualification_grouping_id")
                            )
                        )
                    } else {
                        params.put("secondary[qualification_grouping]", "")
                    }

                    if (c.getString(c.getColumnIndexOrThrow("employed_in_name")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                "employed_in_name"
                            )
                        ).startsWith("Any")
                    ) {
                        params.put("secondary[employed_in]", Mat_Utils.cleanNumber("[0]"))

                    } else if (c.getString(c.getColumnIndexOrThrow("employed_in_id")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                "employed_in_id"
                            )
                        ).startsWith("[")
                    ) {
                        params.put(
                            "secondary[employed_in]",
                            Mat_Utils.cleanNumber(
                                c.getString(
                                    c.getColumnIndexOrThrow(
                                        "employed_in_id"
                                    )
                                )
                            )
                        )

                    } else if (c.getString(c.getColumnIndexOrThrow("employed_in_id")) != null) {
                        params.put(
                            "secondary[employed_in]",
                            c.getString(
                                c.getColumnIndexOrThrow("employed_in_id")
                            )
                        )
                    } else {
                        params.put("secondary[employed_in]", "")
                    }

                    if (c.getString(c.getColumnIndexOrThrow("country_name")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                "country_name"
                            )
                        ).startsWith("Any")
                    ) {
                        params.put("secondary[country]", Mat_Utils.cleanNumber("[0]"))

                    } else if (c.getString(c.getColumnIndexOrThrow("country_id")) != null && c.getString(
                            c.getColumnIndexOrThrow(
                                "country_id"
                            )
                        ).startsWith("[")
                    ) {
                        params.put(
                            "secondary[country]",
                            Mat_Utils.cleanNumber(c.getString(c.getColumnIndexOrThrow("country_id")))
                        )

                    } else if (c.getString(c.getColumnIndexOrThrow("country_id")) != null) {
                        params.put("secondary[country]", c.getString(c.getColumnIndexOrThrow("country_id")))
                    } else {
                        params.put("secondary[country]", "")
                    }


                    // State and district only apply when the preferred country is India or unrestricted
                    if (c.getString(c.getColumnIndexOrThrow("country_name")) != null && (c.getString(
                            c.getColumnIndexOrThrow(
                                "country_name"
                            )
                        ).startsWith("India") || (c.getString(c.getColumnIndexOrThrow("country_name")).startsWith(
                            " India"
                        )) || (c.getString(c.getColumnIndexOrThrow("country_name")).startsWith(
                            " இந்தியா"
                        )) || (c.getString(c.getColumnIndexOrThrow("country_name")).startsWith(
                            "இந்தியா"
                        )) || c.getString(c.getColumnIndexOrThrow("country_name")) == "" || c.getString(
                            c.getColumnIndexOrThrow("country_name")
                        ) == "Any")
                    ) {
                        if (c.getString(c.getColumnIndexOrThrow("state_name")) != null && c.getString(
                                c.getColumnIndexOrThrow(
                                    "state_name"
                                )
                            ).startsWith("Any")
                        ) {
                            params.put("secondary[state]", Mat_Utils.cleanNumber("[0]"))

                        } else if (c.getString(c.getColumnIndexOrThrow("state_id")) != null && c.getString(
                                c.getColumnIndexOrThrow(
                                    "state_id"
                                )
                            ).startsWith("[")
                        ) {
                            params.put(
                                "secondary[state]",
                                Mat_Utils.cleanNumber(c.getString(c.getColumnIndexOrThrow("state_id")))
                            )

                        } else if (c.getString(c.getColumnIndexOrThrow("state_id")) != null) {
                            params.put("secondary[state]", c.getString(c.getColumnIndexOrThrow("state_id")))
                        } else {
                            params.put("secondary[state]", "")
                        }
                        if (c.getString(c.getColumnIndexOrThrow("district_name")) != null && c.getString(
                                c.getColumnIndexOrThrow(
                                    "district_name"
                                )
                            ).startsWith("Any")
                        ) {
                            params.put(
                                "secondary[district]",
                                Mat_Utils.cleanNumber("[0]")
                            )

                        } else if (c.getString(c.getColumnIndexOrThrow("district_id")) != null && c.getString(
                                c.getColumnIndexOrThrow(
                                    "district_id"
                                )
                            ).startsWith("[")
                        ) {
                            params.put(
                                "secondary[district]",
                                Mat_Utils.cleanNumber(
                                    c.getString(
                                        c.getColumnIndexOrThrow(
                                            "district_id"
                                        )
                                    )
                                )
                            )

                        } else if (c.getString(c.getColumnIndexOrThrow("district_id")) != null) {
                            params.put("secondary[district]", c.getString(c.getColumnIndexOrThrow("district_id")))
                        } else {
                            params.put("secondary[district]", "")
                        }
                    }

                }
                c.close()
            }
            db.close()


            return params
        }

        /**
         * Handles taps on the retry card, whose meaning depends on screen state. For verified
         * accounts the card's text decides: either compared literal opens Mat_Partnerprefrence for
         * editing, and any other text reloads the list when online. For unverified accounts, the
         * tap opens Mat_Registration_New to continue registration, or shows a toast when offline.
         */
        private fun onUpdateClick(mProfile: Mat_Matched_profile, view: View) {
            if (sharedPref.readString(mProfile.requireContext(), "profile_verify") == "yes") {


                // The decision rests on the card's displayed text, which loadFirstPage sets from
                // R.string.update when partner preferences are present and the list is empty.
                if (txtRetry.text.toString() == "Update" || txtRetry.text.toString() == "\u0c05\u0c2a\u0c4d\u0c21\u0c47\u0c1f\u0c4d") {


                    val verify = Intent(mProfile.requireContext(), Mat_Partnerprefrence::class.java)
                    verify.putExtra("via", "edit")
                    verify.putExtra("show", "no")
                    mProfile.startActivity(verify)


                } else if (Mat_Utils.isNetworkAvailable(mProfile.requireContext())) {


                    // Resets the second-phase offset and the adapter's tab before reloading, so
                    // the list restarts in the first phase.
                    limitOffset = 0
                    adapter.assignListTag("")
                    adapter.setLoadingMore(true)

                    mProfile.fetchInitialProfiles(mProfile.requireContext())


                } else {

                    // Stops a pull-to-refresh spinner if one is showing, since an offline reload
                    // never reaches the callbacks that would stop it.
                    mProfile.swipeLayout.setRefreshing(false)
                    ToastHelper.e(mProfile.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            } else {


                if (Mat_Utils.isNetworkAvailable(mProfile.requireContext())) {

                    val intent = Intent(mProfile.requireContext(), Mat_Registration_New::class.java)
                    intent.putExtra("via", "edit_no")
                    intent.putExtra("edit", "no")
                    intent.putExtra("full_view", "no")

                    mProfile.startActivity(intent)
                } else {
                    ToastHelper.e(mProfile.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * Opens Mat_Filter with via "profileFilterTable" when a network is available; otherwise it
         * only shows an error toast.
         */
        private fun openFilter(mProfile: Mat_Matched_profile) {
            if (Mat_Utils.isNetworkAvailable(mProfile.requireContext())) {
                val filterIntent =
                    Intent(mProfile.requireContext(), Mat_Filter::class.java)
                filterIntent.putExtra("via", "profileFilterTable")




                mProfile.startActivity(filterIntent)
            } else {
                ToastHelper.e(mProfile.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }


    }


    /**
     * Order matters here. frgId is read from the arguments and the saved language applied before
     * the layout is inflated. sharedPref is created before insilation, whose refresh listener and
     * later calls read it.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val bundle = this.arguments
        frgId = requireArguments().getInt("frg_id")

        Mat_Utils.applySavedLanguage(requireContext())

        stepView = inflater.inflate(R.layout.mat_match_profile, container, false)
        sharedPref = Mat_SharedPreference()
        insilation()
        return stepView
    }


    override fun onResume() {
        super.onResume()
        // Three cases. A "yes" in profile_reload or profile_reload_main forces a full reload, and
        // both flags are cleared first so it happens once. Otherwise only this instance's first
        // resume loads. Offline in either load case shows the no-internet panel and the retry card
        // instead.
        if ((sharedPref.readString(
                requireContext(),
                "profile_reload"
            ) != null && sharedPref.readString(
                requireContext(),
                "profile_reload"
            ) == "yes") || (sharedPref.readString(
                requireContext(),
                "profile_reload_main"
            ) != null && sharedPref.readString(requireContext(), "profile_reload_main") == "yes")
        ) {


            sharedPref.writeString(requireContext(), "profile_reload", "")
            sharedPref.writeString(requireContext(), "profile_reload_main", "")

            limitOffset = 0

            adapter.assignListTag("")
            // Load-more stays off until loadFirstPage accepts a page and turns it back on.
            adapter.setCanLoadMore(false)


            if (Mat_Utils.isNetworkAvailable(requireContext())) {

                fetchInitialProfiles(requireContext())


            } else {
                noDataFound.visibility = View.VISIBLE
                resend.setText(R.string.offline_msg)
                resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
                retry.visibility = View.VISIBLE
                centerAvi.visibility = View.INVISIBLE
            }
        } else {
            if (initialLoadDone == 0) {
                initialLoadDone = 1
                if (Mat_Utils.isNetworkAvailable(requireContext())) {

                    limitOffset = 0
                    fetchInitialProfiles(requireContext())
                } else {
                    noDataFound.visibility = View.VISIBLE
                    resend.setText(R.string.offline_msg)
                    resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
                    retry.visibility = View.VISIBLE
                    centerAvi.visibility = View.INVISIBLE
                }
            }
        }

        // A "yes" in pay_interest makes the adapter retry its pending interest action once, after
        // which the flag is cleared.
        if (sharedPref.readString(requireContext(), "pay_interest") == "yes") {
            Mat_Match_Adapter.retryPendingInterest()

            sharedPref.writeString(requireContext(), "pay_interest", "")
        }
    }
}
