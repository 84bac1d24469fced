/*
 * Loads a list of Mat_Dashboard_list rows from the server through Retrofit, keeps them in a list
 * shared through the companion object, and switches between the list, an empty or retry panel and
 * dialogs based on the first row's account status. The views, dataList, sortList, fragmentId and
 * sp all live in the companion, so other classes such as LoadMoreCallback reach them directly.
 * onCreateView must read the arguments, inflate stepView and create sp before initViews binds the
 * views and adapter, because loadDashboard and buildRequestParams use those lateinit fields. Swipe
 * refresh, retry, a sort choice and onResume with the "profile_reload" flag all call
 * loadDashboard, which clears the list and requests again from offset zero. Sorting first fetches
 * the available options, then shows them as rows in a bottom sheet; tapping a row stores its id in
 * sortList and reloads.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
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

import brinoria.matrimony_lib.Activity.Mat_Filter
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Registration_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Dashboard_list
import brinoria.matrimony_lib.Model.Mat_Get_Sortlist_Master
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Dash_Adapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

class Mat_Dashboard : Fragment() {
    /**
     * Root of the inflated layout; initViews finds every child view through it, so it must be set
     * before initViews runs.
     */
    private lateinit var stepView: View
    /**
     * Kept on the instance, but both loadDashboard callbacks reset its refreshing state when a
     * request ends.
     */
    lateinit var swipeLayout: SwipeRefreshLayout

    /**
     * Every instance of this fragment writes these same fields, so they point at the views of
     * whichever instance ran initViews last.
     */
    companion object {
        lateinit var filterLayout: LinearLayout
        lateinit var centerAvi: LottieAnimationView
        /**
         * Backing list for the adapter built in initViews. It is only cleared and refilled in
         * place, never reassigned here, so the adapter keeps seeing it. Its size is also sent as
         * the IsLimit offset.
         */
        var dataList: MutableList<Mat_Dashboard_list> = ArrayList()
        /**
         * Taken from the "frg_id" argument; 0 selects the fixed message text in the empty state,
         * and any other value uses R.string.no_information.
         */
        var fragmentId: Int = 0
        /**
         * Empty until a sort option is tapped; it then holds that option's id as text and is sent
         * as sort_list on every later load.
         */
        var sortList: String = ""
        /**
         * Created in onCreateView; every preference read and write here goes through it.
         */
        lateinit var sp: Mat_SharedPreference
        lateinit var matchList: RecyclerView
        lateinit var adapter: Mat_Dash_Adapter
        /**
         * Hidden in initViews; LoadMoreCallback hides it again whether its page arrives or fails.
         */
        lateinit var progressBar: LottieAnimationView
        lateinit var resend: TextView
        lateinit var txtRetry: TextView
        lateinit var resendImg: ImageView
        lateinit var retry: CardView
        lateinit var noDataFound: LinearLayout
        lateinit var sorting: LinearLayout

        /**
         * onCreateView reads "frg_id" through requireArguments, so a fragment created without this
         * factory has no arguments and throws IllegalStateException there.
         */
        fun newInstance(fragmentId: Int): Mat_Dashboard {
            val fragment = Mat_Dashboard()
            val bundle = Bundle()
            bundle.putInt("frg_id", fragmentId)
            fragment.arguments = bundle
            return fragment
        }

        /**
         * Bottom bar bound to R.id.line_bottom; the load callback shows it only when the list has
         * rows.
         */
        lateinit var lineFilShort: LinearLayout

        /**
         * Fills the given map in place and returns that same map.
         */
        fun buildRequestParams(params: HashMap<String, String>, context: Context): HashMap<String, String> {
            // Looks up the current user's partner row; the cursor is not read further
            context.openOrCreateDatabase("matrimony", 0, null).use { db ->
                db.rawQuery("select * from partnerTable where ID=?", arrayOf("" + sp.readString(context, "user_id")))
                    .use { it.moveToFirst() }
            }
            params["action"] = "GetListView_v1"
            params["user_id"] = "" + sp.readString(context, "user_id")
            // The offset is the current row count, so after loadDashboard clears the list it is
            // "0"; with 10 rows already loaded it would be "10".
            params["IsLimit"] = "" + dataList.size
            params["fragment_position"] = "0"
            // The !! makes a null "token" preference throw NullPointerException before any request
            // is sent.
            params["fcm_id"] = sp.readString(context, "token")!!
            params["sort_list"] = sortList
            return params
        }
    }

    /**
     * Shown from the "not_verify" branch only while the "importent" preference is empty. The back
     * button closes it, but touches outside do not.
     */
    fun showImportantNotice() {
        val dialog = Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_impartent_notice)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(true)

        val loadPay = dialog.findViewById<WebView>(R.id.load_pay)
        val buttoneditOne = dialog.findViewById<TextView>(R.id.buttonedit_one)

        val ws = loadPay.settings
        ws.javaScriptEnabled = true
        // Returning true consumes the long press, so the WebView's own long-press handling does
        // not run.
        loadPay.setOnLongClickListener {
            true
        }
        // Parameters are appended with '&', so the base in noticeUrl must already carry a
        // query string.
        val url = Mat_Utils.noticeUrl+"&app_via="+Mat_Utils.getOtherAppName(requireContext())+"&show_pan=1&loadid=0&v_code="+sp.readString(requireContext(),"v_code")+"&langID="+sp.readString(requireContext(),"mat_lang");

        // The version code and language are read from preferences each time the dialog opens.
        loadPay.loadUrl(url)

        buttoneditOne.setOnClickListener{ dialog.dismiss() }

        dialog.show()
    }

    /**
     * Blocks the screen: it cannot be cancelled, and its close button also finishes the host
     * activity, which must be non-null or !! throws. An empty via puts the button in call mode;
     * any other value opens registration for editing.
     */
    fun showMessageDialog(msg: String?, call_number: String, via: String) {

        val dialog = Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_in_active)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        val message = dialog.findViewById<TextView>(R.id.message)
        val continue_btn = dialog.findViewById<TextView>(R.id.buttonContinue)
        val close = dialog.findViewById<TextView>(R.id.buttonedit_one)

        close.setOnClickListener {
            dialog.dismiss()
            Mat_Match_List_New.hostActivity!!.finish()
        }
        message.text = msg

        if (via == "") {
            continue_btn.text = resources.getString(R.string.call)
        } else {
            continue_btn.text = resources.getString(R.string.upload)
        }
        continue_btn.setOnClickListener {
            if (via == "") {
                // Splitting on commas: "a,b" gives two entries and a chooser, "a" gives one entry
                // that is dialed directly, and an empty call_number gives one empty entry.
                val spitStr = Regex("\\,").split(call_number, 0).toTypedArray()
                if (spitStr.size > 1) {
                    val chooseNumber = AlertDialog.Builder(requireContext())
                    chooseNumber.setTitle(R.string.choose_number)
                        .setItems(spitStr) { dialog, which ->
                            val intent = Intent(android.content.Intent.ACTION_DIAL)
                            intent.data = Uri.parse("tel:" + spitStr[which])
                            startActivity(intent)
                        }
                    // This chooser is a separate dialog; the message dialog underneath stays open.
                    val dialog = chooseNumber.create()
                    dialog.show()
                } else {
                    val callIntent = Intent(Intent.ACTION_DIAL)
                    callIntent.data = Uri.parse("tel:" + spitStr[0])
                    startActivity(callIntent)
                }
            } else {
                // Opens registration at page 3 in edit mode without dismissing the message dialog.
                val intent = Intent(requireContext(), Mat_Registration_New::class.java)
                intent.putExtra("via", "edit_ok")
                intent.putExtra("edit", "yes")
                intent.putExtra("page", 3)
                intent.putExtra("full_view", "no")
                startActivity(intent)
            }
        }

        dialog.show()
    }

    /**
     * Resets the screen and list, then requests the list again from offset zero; the callback
     * picks a branch by the acStatus of row 0.
     */
    private fun loadDashboard() {
        centerAvi.visibility =View.VISIBLE
        // The views are dropped and the list cleared first, then notifyDataSetChanged tells the
        // adapter its shared list is now empty, so it never binds stale positions.
        matchList.removeAllViewsInLayout()
        lineFilShort.visibility =View.GONE
        dataList.clear()
        adapter.notifyDataSetChanged()
        val params = HashMap<String, String>()
        val request = Mat_ServerInstance.getTimeoutRetrofit()!!

        val api = request.create(Get_Details_Api::class.java)
        // buildRequestParams runs after the clear, so IsLimit is "0" and sort_list is whatever
        // option was last chosen.
        api.getDashboardList(13, Mat_Utils.lang, sp.readString(requireContext(),"v_code"), Mat_Utils.getOtherAppName(requireContext()), buildRequestParams(params, requireContext()))
            .enqueue(object : Callback<List<Mat_Dashboard_list>> {
                // A network or parsing failure shows the retry panel with the please_try text and
                // leaves the list empty.
                override fun onFailure(call: Call<List<Mat_Dashboard_list>>, t: Throwable) {
                    swipeLayout.isRefreshing = false
                    centerAvi.visibility =View.GONE
                    noDataFound.visibility =View.VISIBLE
                    resend.setText(R.string.please_try)
                    retry.visibility =View.VISIBLE
                }
                override fun onResponse(call: Call<List<Mat_Dashboard_list>>, response: Response<List<Mat_Dashboard_list>>) {
                    // Once the fragment is detached, requireContext would throw, so the callback
                    // returns before touching any view or preference.
                    if (!isAdded) return
                    swipeLayout.isRefreshing = false

                    // Retrofit gives a null body for unsuccessful HTTP codes, so a null body shows
                    // the retry state.
                    if (response.body() != null) {

                        // The rows go into the shared list, but the adapter only redraws them
                        // after refresh() in the active branches.
                        dataList.addAll(response.body()!!)
                        run {
                            // The first row carries the account status and message for the whole
                            // response. An empty list is handled as active and successful.
                            when (if (dataList.size != 0) dataList[0].acStatus else "active") {
                                "active" -> {
                                    // For an empty list, size == 0 is true first, so dataList[0]
                                    // is never read.
                                    if (dataList.size == 0 || dataList[0].status == "success") {
                                        Mat_Match_List_New.myProfile.visibility =View.VISIBLE
                                        Mat_Match_List_New.searchId.visibility =View.VISIBLE
                                        // Setting "profile_verify" to "yes" is what lets swipe
                                        // refresh and retry reload the list instead of opening
                                        // registration.
                                        sp.writeString(context!!,"profile_verify","yes")


                                        // No rows: the empty panel shows the fixed text for
                                        // fragmentId 0 and no_information otherwise. INVISIBLE
                                        // hides the retry card but keeps its space.
                                        if(dataList.size==0){
                                            noDataFound.visibility =View.VISIBLE
                                            matchList.visibility =View.GONE
                                            lineFilShort.visibility =View.GONE
                                            if(fragmentId==0){
                                                resend.text = "\n" +
                                                        "\n"+
                                                        "\u0ba4\u0bb1\u0bcd\u0baa\u0bcb\u0ba4\u0bc1\u0ba4\u0bbe\u0ba9\u0bcd \u0bb5\u0bc6\u0ba3\u0bcd\u0baa\u0bbe \u0baa\u0b95\u0bc1\u0ba4\u0bbf \u0b86\u0bb0\u0bae\u0bcd\u0baa\u0bbf\u0b95\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0bc1\u0bb3\u0bcd\u0bb3\u0ba4\u0bc1. \u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bcd \u0b87\u0bb2\u0bcd\u0bb2\u0bbe\u0bae\u0bb2\u0bcd \u0b87\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0ba9\u0bcd \u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0b9a\u0bbf\u0bb1\u0bbf\u0ba4\u0bc1 \u0ba8\u0bc7\u0bb0\u0bae\u0bcd / \u0ba8\u0bbe\u0b9f\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bc1 \u0baa\u0bbf\u0bb1\u0b95\u0bc1 \u0bae\u0bc1\u0baf\u0bb1\u0bcd\u0b9a\u0bbf\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd."
                                            }else{
                                                resend.setText(R.string.no_information)
                                            }
                                            retry.visibility =View.INVISIBLE

                                        }else if(dataList.size>=10){
                                            // Both branches with rows call refresh() so the
                                            // adapter draws the new contents of dataList, then
                                            // show the list and bottom bar.
                                            adapter!!.refresh()
                                            noDataFound.visibility =View.GONE
                                            matchList.visibility =View.VISIBLE
                                            lineFilShort.visibility =View.VISIBLE

                                        }else{
                                            adapter!!.refresh()
                                            noDataFound.visibility =View.GONE
                                            matchList.visibility =View.VISIBLE
                                            lineFilShort.visibility =View.VISIBLE
                                        }

                                    }else{
                                        // The account is active but row 0 did not report success,
                                        // so the same empty panel as for zero rows is shown.
                                        centerAvi.visibility =View.GONE
                                        noDataFound.visibility =View.VISIBLE
                                        matchList.visibility =View.GONE
                                        lineFilShort.visibility =View.GONE
                                        if(fragmentId==0){
                                            resend.text = "\n" +
                                                    "\n"+
                                                    "\u0ba4\u0bb1\u0bcd\u0baa\u0bcb\u0ba4\u0bc1\u0ba4\u0bbe\u0ba9\u0bcd \u0bb5\u0bc6\u0ba3\u0bcd\u0baa\u0bbe \u0baa\u0b95\u0bc1\u0ba4\u0bbf \u0b86\u0bb0\u0bae\u0bcd\u0baa\u0bbf\u0b95\u0bcd\u0b95\u0baa\u0bcd\u0baa\u0b9f\u0bcd\u0b9f\u0bc1\u0bb3\u0bcd\u0bb3\u0ba4\u0bc1. \u0b89\u0b99\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bbe\u0ba9 \u0ba4\u0b95\u0bb5\u0bb2\u0bcd\u0b95\u0bb3\u0bcd \u0b87\u0bb2\u0bcd\u0bb2\u0bbe\u0bae\u0bb2\u0bcd \u0b87\u0bb0\u0bc1\u0baa\u0bcd\u0baa\u0bbf\u0ba9\u0bcd \u0bae\u0bc0\u0ba3\u0bcd\u0b9f\u0bc1\u0bae\u0bcd \u0b9a\u0bbf\u0bb1\u0bbf\u0ba4\u0bc1 \u0ba8\u0bc7\u0bb0\u0bae\u0bcd / \u0ba8\u0bbe\u0b9f\u0bcd\u0b95\u0bb3\u0bc1\u0b95\u0bcd\u0b95\u0bc1 \u0baa\u0bbf\u0bb1\u0b95\u0bc1 \u0bae\u0bc1\u0baf\u0bb1\u0bcd\u0b9a\u0bbf\u0b95\u0bcd\u0b95\u0bb5\u0bc1\u0bae\u0bcd."

                                        }else{
                                            resend.setText(R.string.no_information)
                                        }

                                        retry.visibility =View.INVISIBLE
                                    }
                                }

                                "incomplete" -> {
                                    noDataFound.visibility =View.VISIBLE
                                    matchList.visibility =View.GONE
                                    lineFilShort.visibility =View.GONE
                                    resend.text = "\n" +
                                            "\n" + dataList[0].msg
                                    retry.visibility =View.VISIBLE
                                    txtRetry.text = "Continue to Register"
                                    sp.writeString(requireContext(),"profile_verify","")
                                    Mat_Match_List_New.myProfile.visibility =View.GONE
                                    Mat_Match_List_New.searchId.visibility =View.GONE

                                }

                                "not_verify" -> {
                                    noDataFound.visibility =View.VISIBLE
                                    matchList.visibility =View.GONE
                                    lineFilShort.visibility =View.GONE
                                    resend.text = "\n" +
                                            "\n" + dataList[0].msg
                                    retry.visibility =View.INVISIBLE
                                    Mat_Match_List_New.myProfile.visibility =View.VISIBLE
                                    Mat_Match_List_New.searchId.visibility =View.VISIBLE
                                    sp.writeString(requireContext(),"profile_verify","yes")

                                    if (sp.readString(requireContext(),"importent")== "") {
                                        sp.writeString(requireContext(),"importent","yes")
                                        showImportantNotice()

                                    }

                                }

                                else -> {
                                    Mat_Match_List_New.myProfile.visibility =View.VISIBLE
                                    Mat_Match_List_New.searchId.visibility =View.VISIBLE
                                    sp.writeString(requireContext(),"profile_verify","yes")
                                    showMessageDialog(dataList[0].msg,dataList[0].customerCare!!,dataList[0].goTo!!)

                                }
                            }
                        }
                        // Reached after every branch for a non-null body, so the centre loader is
                        // always hidden here.
                        centerAvi.visibility =View.GONE
                    } else {
                        // Same panel as onFailure, with the centre loader hidden as well.
                        centerAvi.visibility =View.GONE
                        noDataFound.visibility =View.VISIBLE
                        resend.setText(R.string.please_try)
                        retry.visibility =View.VISIBLE
                    }

                }

            })
    }

    /**
     * Binds the shared views and gives the list its adapter over dataList. stepView must already
     * be inflated.
     */
    fun initViews() {
        lineFilShort = stepView.findViewById(R.id.line_bottom)
        noDataFound = stepView.findViewById<LinearLayout>(R.id.no_data_found)
        resend = stepView.findViewById<TextView>(R.id.resend)
        resendImg = stepView.findViewById<View>(R.id.resend_img) as ImageView
        sorting = stepView.findViewById<View>(R.id.sorting) as LinearLayout
        filterLayout = stepView.findViewById<View>(R.id.filter) as LinearLayout
        txtRetry = stepView.findViewById<View>(R.id.txt_retry) as TextView
        retry = stepView.findViewById<View>(R.id.retry) as CardView
        swipeLayout = stepView.findViewById<View>(R.id.refreshLayout) as SwipeRefreshLayout
        progressBar = stepView.findViewById<View>(R.id.avi) as LottieAnimationView
        centerAvi = stepView.findViewById<View>(R.id.center_avi) as LottieAnimationView
        progressBar.visibility =View.GONE
        matchList = stepView.findViewById<View>(R.id.match_list) as RecyclerView
        // The list stays hidden and the centre loader shown until a load callback picks what to
        // display.
        matchList.setVisibility(View.INVISIBLE)
        // Emptied before the adapter is built, because the list is shared with any earlier
        // instance.
        dataList.clear()

        centerAvi.visibility =View.VISIBLE
        matchList.setHasFixedSize(true)
        matchList.setLayoutManager(LinearLayoutManager(activity))
        // The adapter gets the shared dataList itself, so later clear and addAll calls, including
        // those from LoadMoreCallback, change what it displays.
        adapter = Mat_Dash_Adapter(requireContext(), dataList)
        matchList.setAdapter(adapter)
        swipeLayout.isRefreshing = false
        // A pull reloads only when "profile_verify" is "yes" and a network is available; otherwise
        // the spinner is stopped.
        swipeLayout.setOnRefreshListener {

            if (sp.readString(requireContext(),"profile_verify")== "yes") {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {
                    loadDashboard()
                } else {
                    swipeLayout.isRefreshing = false
                    ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            } else {
                swipeLayout.isRefreshing = false
            }
        }
        // While the profile is not verified, retry opens registration with edit "no" instead of
        // reloading.
        retry.setOnClickListener {
            if (sp.readString(requireContext(),"profile_verify")== "yes") {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {
                    loadDashboard()

                } else {
                    swipeLayout.isRefreshing = false
                    ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()

                }
            } else {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {
                    val i=Intent(requireContext(), Mat_Registration_New::class.java)
                    i.putExtra("via","edit_no")
                    i.putExtra("edit","no")
                    i.putExtra("full_view","no")
                    startActivity(i)
                } else {
                    ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            }
        }

        // Opens Mat_Filter. This fragment reloads on return only through onResume, when
        // "profile_reload" is "yes".
        filterLayout.setOnClickListener {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                val intent=Intent(requireContext(),Mat_Filter::class.java)
                intent.putExtra("via","profileFilterTable")
                startActivity(intent)

            } else {
                ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        // A non-cancellable progress dialog stays up while the sort options load, then the options
        // are shown in a bottom sheet.
        sorting.setOnClickListener {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                val progressDialog = ProgressDialog(requireContext())
                progressDialog.setCancelable(false)
                progressDialog.setMessage(resources.getString(R.string.loading))
                progressDialog.show()

                // The sheet is built before the request and shown in onResponse even when the body
                // is null or not successful; it then holds only its close button.
                val sheetDialog = BottomSheetDialog(requireContext())
                val layout = layoutInflater.inflate(R.layout.mat_bottom_sheet_dialog, null)
                val row = layout.findViewById<LinearLayout>(R.id.line_added)
                val closeSheet = layout.findViewById<ImageView>(R.id.close)
                sheetDialog.setContentView(layout)
                closeSheet.setOnClickListener { sheetDialog.dismiss() }
                val retrofit = Mat_ServerInstance.getRetrofit()!!

                val api = retrofit.create(Get_Details_Api::class.java)
                val params = HashMap<String, String>()
                params["action"] = "sort_list"
                api.getSortlistMaster(13, Mat_Utils.lang, params).enqueue(object : Callback<List<Mat_Get_Sortlist_Master>> {
                        // On failure only a toast appears and the sheet is never shown.
                        override fun onFailure(call: Call<List<Mat_Get_Sortlist_Master>>, t: Throwable) {
                            Toast.makeText(requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
                            progressDialog.dismiss()
                        }

                        override fun onResponse(call: Call<List<Mat_Get_Sortlist_Master>>, response: Response<List<Mat_Get_Sortlist_Master>>) {
                            val resposnseData = response.body()

                            progressDialog.dismiss()

                            if (resposnseData != null) {
                                // status success //
                                if (resposnseData[0].status == "success") {
                                    val loadData = resposnseData.size

                                    for (i in 0 until loadData) {
                                        val textView = TextView(requireContext())
                                        val id = resposnseData[i].id
                                        // The option id is stored as the view id so the click
                                        // handler can read it back from it.id; a non-numeric id
                                        // throws NumberFormatException and a null id throws
                                        // NullPointerException.
                                        textView.id = Integer.parseInt(id!!)
                                        textView.text = resposnseData[i].display
                                        // setPadding and minHeight take pixels, while textSize set
                                        // this way is in scaled pixels.
                                        textView.setPadding(10, 30, 10, 30)
                                        textView.textSize = 15f
                                        textView.minHeight = 50

                                        textView.setOnClickListener {
                                            sheetDialog.dismiss()
                                            // With an option id of "3", sortList becomes "3"
                                            // before loadDashboard, so buildRequestParams sends
                                            // sort_list=3.
                                            sortList = "" + it.id
                                            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                                                loadDashboard()
                                            } else {
                                                // Offline: the offline panel is shown instead of
                                                // reloading, but sortList has already changed, so
                                                // the next load uses the new choice.
                                                noDataFound.visibility =View.VISIBLE
                                                resend.setText(R.string.offline_msg)
                                                resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
                                                retry.visibility =View.VISIBLE
                                                centerAvi.visibility =View.INVISIBLE
                                            }
                                        }
                                        row.addView(textView)

                                    }
                                }
                            }

                            sheetDialog.show()

                        }
                    })
            } else {
                ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()

            }
        }
    }

    /**
     * Order matters: the arguments, language, layout and sp must be ready before initViews, and
     * initViews before the first load.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val bundle = arguments
        // requireArguments throws IllegalStateException when the fragment was not created through
        // newInstance.
        fragmentId=requireArguments().getInt("frg_id");

        // The saved language is applied before the layout is inflated and before any string
        // resources are looked up below.
        Mat_Utils.applySavedLanguage(requireContext())
        stepView = inflater.inflate(R.layout.mat_match_profile, container, false)
        // Created before initViews, because its listeners and loadDashboard read preferences
        // through sp.
        sp = Mat_SharedPreference()

        initViews()

        // Offline at creation, the offline panel is shown; retry then reloads or opens
        // registration depending on "profile_verify".
        if (Mat_Utils.isNetworkAvailable(requireContext())){
            loadDashboard()
        }else{

            noDataFound.visibility =View.VISIBLE
            resend.setText(R.string.offline_msg)
            resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
            retry.visibility =View.VISIBLE
            centerAvi.visibility =View.INVISIBLE

        }
        return stepView
    }

    /**
     * Reloads only when "profile_reload" is "yes". The flag is cleared first, so the next resume
     * does not reload again, even if this one finds no network.
     */
    override fun onResume() {
        super.onResume()
        if(sp!=null){
            if(sp.readString(requireContext(),"profile_reload")!=null){
                if (sp.readString(requireContext(),"profile_reload")== "yes") {
                    sp.writeString(requireContext(),"profile_reload","")

                    if (Mat_Utils.isNetworkAvailable(requireContext())){
                        loadDashboard()
                    }else{

                        noDataFound.visibility =View.VISIBLE
                        resend.setText(R.string.offline_msg)
                        resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
                        retry.visibility =View.VISIBLE
                        centerAvi.visibility =View.INVISIBLE

                    }

                }
            }

        }
    }
}
