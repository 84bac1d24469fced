/*
 * Fetches a user's blocked profiles from the server and shows them in a paged RecyclerView whose
 * data is the shared list Mat_Match_List_New.mainList. onCreateView opens the "matrimony"
 * database, binds the views and starts loadProfiles, which clears that list, builds the request
 * with addFilterParams and, depending on the first returned item, shows the list, an empty
 * message, a verification message or a blocking dialog. When the adapter asks for more rows,
 * loadMoreProfiles appends the next page to the same list. Swipe-to-refresh, the retry button and
 * onResume (when a reload flag is set) all run loadProfiles again. Most views, the adapter, the
 * database and the preferences helper sit in the companion object, so every instance shares them
 * and the latest onCreateView overwrites them.
 */
package brinoria.matrimony_lib.Fragments

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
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

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Blocked_Profiles
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Dontshow_Adapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

class Mat_Dontshow_profile : Fragment() {

    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var progressBar: LottieAnimationView
    private var rootView: View? = null
    /**
     * Holds the latest page request so loadProfiles can cancel it before clearing the list;
     * otherwise a late page could append onto a fresh first page.
     */
    private var loadMoreCall: Call<List<Mat_Get_Blocked_Profiles>>? = null

    lateinit var lineFilterShort: LinearLayout

    /**
     * These companion fields are static, so every instance of this fragment shares one adapter,
     * one set of views and one database handle.
     */
    companion object {
        lateinit var adapter: Mat_Dontshow_Adapter
        lateinit var matchList: RecyclerView
        /**
         * Opened again in each onCreateView, after the previous handle is closed; addFilterParams
         * dereferences it with !!, so it must be opened before any request.
         */
        var database: SQLiteDatabase? = null
        var sharedPreference: Mat_SharedPreference? = null
        /**
         * Set from the "frg_id" argument in onCreate and sent to the server as fragment_position.
         */
        var fragmentId: Int = 0

        private var toolTitle: TextView? = null

        lateinit var resendText: TextView
        var resendImage: ImageView? = null
        lateinit var noDataFound: LinearLayout
        lateinit var centerAvi: LottieAnimationView
        lateinit var retryButton: CardView

        /**
         * Queries the profileFilterTable row for the current user and moves to it, but reads no
         * column from it; the request data comes from preferences and list state. IsLimit is the
         * current size of mainList, used as the paging offset: loadProfiles clears the list first,
         * so the first request sends "0", and a load-more after a 10-item first page sends "10".
         * Throws if database or sharedPreference is still null.
         */
        fun addFilterParams(user_data: HashMap<String, String>, context: Context): HashMap<String, String> {
            // Concatenating with "" turns a null user id into the text "null" rather than failing.
            val data = database!!.rawQuery("select * from profileFilterTable where ID=?", arrayOf("" + sharedPreference!!.readString(context, "user_id")))
            data.moveToFirst()
            user_data["action"] = "GetListView"
            user_data["user_id"] = "" + sharedPreference!!.readString(context, "user_id")
            user_data["IsLimit"] = "" + Mat_Match_List_New.mainList.size
            user_data["fragment_position"] = "" + fragmentId
            data.close()
            return user_data
        }

        /**
         * onCreate reads "frg_id" with requireArguments, so a fragment created without this
         * factory throws there.
         */
        fun newInstance(frgId: Int): Mat_Dontshow_profile {
            val u = Mat_Dontshow_profile()
            val args = Bundle()
            args.putInt("frg_id", frgId)
            u.setArguments(args)
            return u
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragmentId = requireArguments().getInt("frg_id")
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Mat_Utils.applySavedLanguage((requireActivity()))
        rootView = inflater.inflate(R.layout.mat_match_profile, container, false)
        // The handle is shared across instances, so one left open by an earlier view is closed
        // before a new one replaces it.
        database?.close()
        database = requireActivity().openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        sharedPreference = Mat_SharedPreference()
        initViews()
        // Offline: skips the request and shows the no-internet state with a visible retry button.
        if (Mat_Utils.isNetworkAvailable(requireActivity())) loadProfiles()
        else {
            noDataFound.visibility = (View.VISIBLE)
            resendText.setText(R.string.offline_msg)
            resendImage!!.setBackgroundResource(R.drawable.mat_ic_no_internet)
            retryButton.visibility = (View.VISIBLE)
            centerAvi.visibility = (View.INVISIBLE)
        }
        return rootView
    }

    private fun initViews() {
        lineFilterShort = rootView!!.findViewById(R.id.line_fil_short)
        lineFilterShort.visibility = (View.GONE)
        noDataFound = rootView!!.findViewById(R.id.no_data_found)
        toolTitle = rootView!!.findViewById(R.id.tool_titil)
        resendText = rootView!!.findViewById(R.id.resend)
        resendImage = rootView!!.findViewById(R.id.resend_img)
        retryButton = rootView!!.findViewById(R.id.retry)
        swipeLayout = rootView!!.findViewById(R.id.refreshLayout)
        progressBar = rootView!!.findViewById(R.id.avi)
        centerAvi = rootView!!.findViewById(R.id.center_avi)
        progressBar.visibility = (View.GONE)
        matchList = rootView!!.findViewById(R.id.match_list)
        matchList.visibility = (View.INVISIBLE)

        // The adapter is built on mainList itself, the same list that loadProfiles clears and both
        // loaders append to.
        adapter = Mat_Dontshow_Adapter(requireContext(), Mat_Match_List_New.mainList)
        // Load-more stays off until a first page succeeds with 10 or more items.
        adapter.setHasMore(false)
        centerAvi.visibility = (View.VISIBLE)
        adapter.setLoading(false)
        adapter.setOnLoadMoreListener(object : Mat_Dontshow_Adapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // Posting runs the page request on a later pass of the main loop, not inside the
                // adapter's callback.
                matchList.post { loadMoreProfiles() }
            }
        })
        matchList.setHasFixedSize(true)
        matchList.setLayoutManager(LinearLayoutManager(activity))
        matchList.setAdapter(adapter)
        swipeLayout.setRefreshing(false)
        // The swipe handler and the retry handler do the same thing: reload when online, otherwise
        // stop the spinner and show a toast.
        swipeLayout.setOnRefreshListener {
            if (Mat_Utils.isNetworkAvailable(requireActivity())) {
                adapter.setLoading(false)
                loadProfiles()
            } else {
                swipeLayout.setRefreshing(false)
                ToastHelper.makeText(requireActivity(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }
        retryButton.setOnClickListener {
            if (Mat_Utils.isNetworkAvailable(requireActivity())) {
                adapter.setLoading(false)
                loadProfiles()
            } else {
                swipeLayout.setRefreshing(false)
                ToastHelper.makeText(requireActivity(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun loadProfiles() {
        centerAvi.visibility = (View.VISIBLE)
        // Clears the rows on screen before the list behind them is emptied.
        matchList.removeAllViewsInLayout()
        loadMoreCall?.cancel()
        Mat_Match_List_New.mainList.clear()
        var user_data = HashMap<String, String>()
        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()
        val profiles = retrofit!!.create(Get_Details_Api::class.java!!)
        user_data = addFilterParams(user_data, requireActivity())
        val getProfiles = profiles.getBlockedProfiles(13, Mat_Utils.lang, sharedPreference!!.readString(requireActivity(), "v_code"), Mat_Utils.getOtherAppName(requireActivity()), user_data)
        getProfiles.enqueue(object : Callback<List<Mat_Get_Blocked_Profiles>> {
            override fun onFailure(call: Call<List<Mat_Get_Blocked_Profiles>>, t: Throwable) {
                // Once the fragment is detached, requireContext would throw, so the failure is
                // dropped.
                if (!isAdded) return
                swipeLayout.setRefreshing(false)
                centerAvi.visibility = (View.GONE)
                noDataFound.visibility = (View.VISIBLE)
                Mat_Utils.loadWarningMessage(requireContext(), resendText)
                resendImage!!.setBackgroundResource(R.drawable.mat_ic_no_internet)
                retryButton.visibility = (View.VISIBLE)
            }

            override fun onResponse(call: Call<List<Mat_Get_Blocked_Profiles>>, response: Response<List<Mat_Get_Blocked_Profiles>>) {
                // requireActivity throws IllegalStateException when the fragment is detached; that
                // case, like a finishing activity, drops the response.
                try {
                    if (requireActivity().isFinishing) return
                } catch (ignored: IllegalStateException) {
                    return
                }
                swipeLayout.setRefreshing(false)
                // A null body leaves the list empty, which leads to the "no information" state
                // below.
                if (response.body() != null) Mat_Match_List_New.mainList.addAll(response.body()!!)
                // Only the first item's acStatus and status decide the branch: an empty list or
                // "active" goes to the normal display, "not_verify" shows its message, and any
                // other value opens the blocking dialog.
                if (Mat_Match_List_New.mainList.isEmpty() || Mat_Match_List_New.mainList[0].acStatus == "active") {
                    if (Mat_Match_List_New.mainList.isEmpty() || Mat_Match_List_New.mainList[0].status == "success") {
                        // Page size decides load-more: 10 or more items keep it on; for example 7
                        // items show the list and turn it off again.
                        adapter.setHasMore(true)
                        if (Mat_Match_List_New.mainList.size == 0) {
                            noDataFound.visibility = (View.VISIBLE)
                            matchList.visibility = (View.GONE)
                            resendText.setText(R.string.no_information)
                            retryButton.visibility = (View.INVISIBLE)
                        } else if (Mat_Match_List_New.mainList.size >= 10) {
                            adapter.finishLoading()
                            noDataFound.visibility = (View.GONE)
                            matchList.visibility = (View.VISIBLE)
                        } else {
                            adapter.finishLoading()
                            adapter.setHasMore(false)
                            noDataFound.visibility = (View.GONE)
                            matchList.visibility = (View.VISIBLE)
                        }
                    } else {
                        // Account is active, but the first item's status is not "success": shown
                        // as having no information.
                        centerAvi.visibility = (View.GONE)
                        noDataFound.visibility = (View.VISIBLE)
                        matchList.visibility = (View.GONE)
                        resendText.setText(R.string.no_information)
                        retryButton.visibility = (View.INVISIBLE)
                    }
                } else if (Mat_Match_List_New.mainList[0].acStatus == "not_verify") {
                    noDataFound.visibility = (View.VISIBLE)
                    matchList.visibility = (View.GONE)
                    // trimIndent drops the blank first and last lines of the raw string, so the
                    // text is two newlines followed by the message, pushing it down in the view.
                    val trimMessage = """
                        
                        
                        ${Mat_Match_List_New.mainList[0].msg}
                        """.trimIndent()
                    resendText.setText(trimMessage)
                    retryButton.visibility = (View.INVISIBLE)
                } else showInactiveDialog(Mat_Match_List_New.mainList[0].msg, Mat_Match_List_New.mainList[0].customer_care!!)
                // Runs after every branch, so the center spinner is hidden whatever the outcome.
                centerAvi.visibility = (View.GONE)
            }
        })
    }

    /**
     * Unlike loadProfiles, this neither clears the list nor cancels anything; the offset comes
     * from the list's current size through addFilterParams.
     */
    private fun loadMoreProfiles() {
        progressBar.visibility = (View.VISIBLE)
        var user_data = HashMap<String, String>()
        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()
        val profiles = retrofit!!.create(Get_Details_Api::class.java!!)
        user_data = addFilterParams(user_data, requireActivity())
        val getProfiles = profiles.getBlockedProfiles(13, Mat_Utils.lang, sharedPreference!!.readString(requireActivity(), "v_code"), Mat_Utils.getOtherAppName(requireActivity()), user_data)
        // Kept so that a refresh can cancel this page if it is still in flight.
        loadMoreCall = getProfiles
        getProfiles.enqueue(object : Callback<List<Mat_Get_Blocked_Profiles>> {
            override fun onFailure(call: Call<List<Mat_Get_Blocked_Profiles>>, t: Throwable) {
                progressBar.visibility = (View.GONE)
            }

            override fun onResponse(call: Call<List<Mat_Get_Blocked_Profiles>>, response: Response<List<Mat_Get_Blocked_Profiles>>) {
                if (response.body() != null) {
                    // Items are appended only when the page is non-empty and its first item
                    // reports "success"; an empty page just clears the loading flag, with no
                    // finishLoading call.
                    if (response.body()!!.isNotEmpty() && response.body()!![0].status == "success") {
                        Mat_Match_List_New.mainList.addAll(response.body()!!)
                        adapter.setLoading(false)
                        adapter.finishLoading()
                    } else adapter.setLoading(false)
                }
                progressBar.visibility = (View.GONE)
            }
        })
    }

    /**
     * The dialog cannot be dismissed by touching outside or pressing back, so the user must choose
     * between calling customer care and leaving; exit also finishes the activity.
     */
    fun showInactiveDialog(message: String?, number: String) {
        val confirm = Dialog(requireActivity(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setContentView(R.layout.mat_in_active)
        confirm.setCanceledOnTouchOutside(false)
        confirm.setCancelable(false)
        val messageView = confirm.findViewById<TextView>(R.id.message)
        val continueButton = confirm.findViewById<TextView>(R.id.buttonContinue)
        val exit = confirm.findViewById<TextView>(R.id.buttonedit_one)
        exit.setOnClickListener {
            confirm.dismiss()
            requireActivity().finish()
        }
        messageView.text = message
        continueButton.setOnClickListener {
            // Several numbers may be comma-separated; let the user pick one to dial
            val spitStr = Regex("\\,").split(number, 0).toTypedArray()
            // For example "111,222" gives a chooser with two numbers, while "111" opens the dialer
            // at once; an empty string splits into one empty item and dials "tel:".
            if (spitStr.size > 1) {
                val alertDialogBuilder = AlertDialog.Builder(requireActivity())
                alertDialogBuilder.setTitle(R.string.choose_number)
                alertDialogBuilder.setItems(spitStr) { dialog, which ->
                    val intent = Intent(Intent.ACTION_DIAL)
                    intent.setData(Uri.parse("tel:" + spitStr[which]))
                    startActivity(intent)
                }
                val inf = alertDialogBuilder.create()
                inf.show()
            } else {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.setData(Uri.parse("tel:" + spitStr[0]))
                startActivity(intent)
            }
        }
        confirm.show()
    }

    override fun onResume() {
        super.onResume()
        // Reloads only when the "profile_reload_one" preference is "yes"; clearing it to "" before
        // loading makes each setting of the flag trigger one reload.
        if (requireActivity() != null && sharedPreference != null && sharedPreference!!.readString(requireActivity(), "profile_reload_one") != null
                && sharedPreference!!.readString(requireActivity(), "profile_reload_one") == "yes") {
            sharedPreference!!.writeString(requireActivity(), "profile_reload_one", "")
            // Load-more is turned off until the new first page sets it again.
            adapter.setHasMore(false)
            if (Mat_Utils.isNetworkAvailable(requireActivity())) loadProfiles()
            else {
                noDataFound.visibility = View.VISIBLE
                resendText.setText(R.string.offline_msg)
                resendImage!!.setBackgroundResource(R.drawable.mat_ic_no_internet)
                retryButton.visibility = (View.VISIBLE)
                centerAvi.visibility = (View.INVISIBLE)
            }
        }
    }
}
