/*
 * Shows a paged list of blocked profiles, fetched with Retrofit into the shared list
 * `Mat_Match_List_New.mainList`, which `Mat_Blocked_Adapter` renders. `onCreate` reads the
 * fragment id, then `onCreateView` opens the database, creates the preference helper, binds the
 * views in `initViews` and either loads the first page or shows the offline panel. Swipe refresh,
 * the retry button and the reload flag checked in `onResume` all call `loadBlockedProfiles`, which
 * clears the list. The adapter's load-more callback calls `loadMoreProfiles`, which appends to it.
 * Views, adapter, database and preference sit in the companion object, so every instance shares
 * them and `addFilterParams` depends on `onCreateView` having run.
 */
package brinoria.matrimony_lib.Fragments

import android.annotation.SuppressLint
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
import brinoria.matrimony_lib.adapter.Mat_Blocked_Adapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import toast.ToastHelper

class Mat_Blocked_profile : Fragment() {
    /**
     * Root view inflated in `onCreateView`; `initViews` dereferences it with `!!`, so it must only
     * run after inflation.
     */
    private var stepView: View? = null
    lateinit var progressBar: LottieAnimationView
    /**
     * Its spinner is turned off by both callbacks of `loadBlockedProfiles` and by the offline
     * branch of its own listener.
     */
    lateinit var swipeLayout: SwipeRefreshLayout
    lateinit var lineFilShort: LinearLayout

    /**
     * Companion properties are single values for the whole process, so a later instance overwrites
     * the views, adapter and database that callbacks from earlier requests will then touch.
     */
    companion object {
        /**
         * Set in `onCreate` from the "frg_id" argument and sent to the server as
         * `fragment_position`.
         */
        private var fragmentId = 0
        lateinit var matchList: RecyclerView
        @SuppressLint("StaticFieldLeak")
        lateinit var centerAvi: LottieAnimationView
        lateinit var adapter: Mat_Blocked_Adapter
        lateinit var resendText: TextView
        @SuppressLint("StaticFieldLeak")
        private var toolTitle: TextView? = null
        lateinit var noDataFound: LinearLayout
        private var resendImage: ImageView? = null
        private var database: SQLiteDatabase? = null
        private var preference: Mat_SharedPreference? = null
        lateinit var retryButton: CardView

        /**
         * The only path shown that sets "frg_id"; `onCreate` reads it with `requireArguments`,
         * which throws if the fragment was built without arguments.
         */
        fun newInstance(frgId: Int): Mat_Blocked_profile {
            val f = Mat_Blocked_profile()
            val args = Bundle()
            args.putInt("frg_id", frgId)
            f.arguments = args
            return f
        }

        @SuppressLint("SetTextI18n")
        fun addFilterParams(params: HashMap<String, String>, context: Context): HashMap<String, String> {
            val cursor = database!!.rawQuery(
                "select * from profileFilterTable where ID=?",
                arrayOf("" + preference!!.readString(
                    context,
                    "user_id"
                ))
            )
            cursor.moveToFirst()
            params["action"] = "GetListView"
            // String concatenation turns a null read into the text "null" instead of failing.
            params["user_id"] = "" + preference!!.readString(context, "user_id")
            // Paging offset taken from the current list size. After `loadBlockedProfiles` clears
            // the list it sends "0"; after a first page of 10 rows, `loadMoreProfiles` sends "10".
            params["IsLimit"] = "" + Mat_Match_List_New.mainList.size
            params["fragment_position"] = "" + fragmentId
            cursor.close()
            return params
        }
    }

    @SuppressLint("SetTextI18n")
    private fun loadBlockedProfiles() {
        centerAvi.visibility = View.VISIBLE
        matchList.removeAllViewsInLayout()
        // Clearing before `addFilterParams` runs is what makes `IsLimit` "0" for this request; the
        // notify keeps the adapter in step with the emptied list.
        Mat_Match_List_New.mainList.clear()
        adapter.notifyDataSetChanged()
        val data1 = HashMap<String, String>()

        val retrofit: Retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val apiService = retrofit.create(Get_Details_Api::class.java)

        // The call is asynchronous, so both callbacks run later, possibly after the views have
        // been replaced by another instance.
        apiService.getBlockedProfiles(13, Mat_Utils.lang, preference!!.readString(requireActivity(), "v_code"), Mat_Utils.getOtherAppName(requireActivity()), addFilterParams(data1, requireActivity())).enqueue(object :
            Callback<List<Mat_Get_Blocked_Profiles>> {
            @SuppressLint("SetTextI18n")
            override fun onFailure(call: Call<List<Mat_Get_Blocked_Profiles>>, t: Throwable) {
                // A network or parse failure shows the no-internet panel with a retry button,
                // keeping any existing list hidden behind it.
                swipeLayout.isRefreshing = false
                centerAvi.visibility = View.GONE
                noDataFound.visibility = View.VISIBLE
                Mat_Utils.loadWarningMessage(resendText.context, resendText)
                resendImage!!.setBackgroundResource(R.drawable.mat_ic_no_internet)
                retryButton.visibility = View.VISIBLE
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<List<Mat_Get_Blocked_Profiles>>, response: Response<List<Mat_Get_Blocked_Profiles>>) {
                // The fragment may already be detached when the response arrives
                try {
                    if (requireActivity().isFinishing) {
                        return
                    }
                } catch (e: IllegalStateException) {
                    return
                }
                swipeLayout.isRefreshing = false

                val resultlist = response.body()
                // A null body, such as from an error status, adds nothing and falls into the empty
                // branch below.
                if (resultlist != null) {
                    Mat_Match_List_New.mainList.addAll(resultlist)
                }
                if (Mat_Match_List_New.mainList.isEmpty()) {
                    centerAvi.visibility = View.GONE
                    noDataFound.visibility = View.VISIBLE
                    matchList.visibility = View.GONE
                    resendText.setText(R.string.no_information)
                    retryButton.visibility = View.INVISIBLE
                    return
                }
                // Row 0 carries the account state for the whole response. If `acStatus` is
                // "active" and `status` is "success", the rows are shown; any other status shows
                // the no-information panel.
                if (Mat_Match_List_New.mainList[0].acStatus == "active") {
                    if (Mat_Match_List_New.mainList[0].status == "success") {
                        adapter.setCanLoadMore(true)
                        if (Mat_Match_List_New.mainList.size == 0) {
                            noDataFound.visibility = View.VISIBLE
                            matchList.visibility = View.GONE
                            resendText.setText(R.string.no_information)
                            retryButton.visibility = View.INVISIBLE
                        }else if (Mat_Match_List_New.mainList.size >= 10) {
                            adapter.onDataLoaded()
                            noDataFound.visibility = View.GONE
                            matchList.visibility = View.VISIBLE
                        }else{
                            adapter.onDataLoaded()
                            adapter.setCanLoadMore(false)
                            noDataFound.visibility = View.GONE
                            matchList.visibility = View.VISIBLE
                        }
                    } else {
                        centerAvi.visibility = View.GONE
                        noDataFound.visibility = View.VISIBLE
                        matchList.visibility = View.GONE
                        resendText.setText(R.string.no_information)
                        retryButton.visibility = View.INVISIBLE
                    }
                } else if (Mat_Match_List_New.mainList[0].acStatus == "not_verify") {
                    noDataFound.visibility = View.VISIBLE
                    matchList.visibility = View.GONE
                    resendText.text = ("\n                        \n                        \n                        " + Mat_Match_List_New.mainList[0].msg + "\n                        ").trimIndent()
                    retryButton.visibility = View.INVISIBLE
                } else {
                    // Any other `acStatus` opens the blocking dialog; `customer_care` must be
                    // present or the `!!` throws.
                    val message = Mat_Match_List_New.mainList[0].msg
                    val mobile = Mat_Match_List_New.mainList[0].customer_care!!
                    showInactiveDialog(message, mobile)
                }
                // Runs after every non-empty path, hiding the centre spinner whichever branch was
                // taken.
                centerAvi.visibility = View.GONE
            }
        })
    }

    @SuppressLint("SetTextI18n")
    private fun loadMoreProfiles() {
        progressBar.visibility = View.VISIBLE

        val data1 = HashMap<String, String>()

        val retrofit: Retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val apiService = retrofit.create(Get_Details_Api::class.java)

        apiService.getBlockedProfiles(13, Mat_Utils.lang, preference!!.readString(requireActivity(), "v_code"), Mat_Utils.getOtherAppName(requireActivity()), addFilterParams(data1, requireActivity())).enqueue(object : Callback<List<Mat_Get_Blocked_Profiles>> {
            @SuppressLint("SetTextI18n")
            override fun onFailure(call: Call<List<Mat_Get_Blocked_Profiles>>, t: Throwable) {
                // Failure only clears the adapter's loading flag, so scrolling can ask again; the
                // list is left as it was.
                adapter.setLoading(false)
                progressBar.visibility =View.GONE
            }

            @SuppressLint("SetTextI18n")
            override fun onResponse(call: Call<List<Mat_Get_Blocked_Profiles>>, response: Response<List<Mat_Get_Blocked_Profiles>>) {
                val resultList = response.body()
                // A null or empty body changes neither the list nor the loading flag; only the
                // bottom spinner is hidden.
                if (!resultList.isNullOrEmpty()) {
                    // As in the first load, row 0's status decides for the whole page; a
                    // non-success page is dropped.
                    if (resultList[0].status=="success"){
                        Mat_Match_List_New.mainList.addAll(resultList)
                        adapter.setLoading(false)
                        adapter.onDataLoaded()
                    }else{
                        adapter.setLoading(false)
                    }
                }
                progressBar.visibility =View.GONE
            }
        })
    }

    /**
     * Shows a dialog that cannot be dismissed by touch or back. One button finishes the host
     * activity; the other opens the dialer for customer care.
     */
    fun showInactiveDialog(s: String?, number: String) {

        val simpleDialog = Dialog(requireActivity(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        simpleDialog.setContentView(R.layout.mat_in_active)
        simpleDialog.setCanceledOnTouchOutside(false)
        simpleDialog.setCancelable(false)

        val message = simpleDialog.findViewById<TextView>(R.id.message)
        val buttonContinue = simpleDialog.findViewById<TextView>(R.id.buttonContinue)
        val buttoneditOne = simpleDialog.findViewById<TextView>(R.id.buttonedit_one)

        buttoneditOne.setOnClickListener {
            simpleDialog.dismiss()
            requireActivity().finish()
        }
        message.text = s

        buttonContinue.setOnClickListener {
            // Splits on literal commas without trimming. "A,B" gives a two-item picker, while "A"
            // dials directly; a space after a comma stays in the number.
            val spitStr = number.split("\\,".toRegex()).toTypedArray()

            if (spitStr.size > 1) {
                val alertDialog = AlertDialog.Builder(requireActivity())
                alertDialog.setTitle(R.string.choose_number)
                    .setItems(spitStr) { dialog, which ->
                        val callIntent = Intent(Intent.ACTION_DIAL)
                        callIntent.data = Uri.parse("tel:${spitStr[which]}")
                        startActivity(callIntent)
                    }
                val alert = alertDialog.create()
                alert.show()
            } else {
                val callIntent = Intent(Intent.ACTION_DIAL)
                callIntent.data = Uri.parse("tel:${spitStr[0]}")
                startActivity(callIntent)
            }

        }
        simpleDialog.show()
    }

    @SuppressLint("InflateParams")
    fun initViews() {

        lineFilShort = stepView!!.findViewById(R.id.line_fil_short)
        lineFilShort.visibility = View.GONE
        noDataFound = stepView!!.findViewById(R.id.no_data_found)
        toolTitle = stepView!!.findViewById(R.id.tool_titil)
        resendText = stepView!!.findViewById(R.id.resend)
        resendImage = stepView!!.findViewById(R.id.resend_img)
        retryButton = stepView!!.findViewById(R.id.retry)
        swipeLayout = stepView!!.findViewById(R.id.refreshLayout)
        progressBar = stepView!!.findViewById(R.id.avi)
        centerAvi = stepView!!.findViewById(R.id.center_avi)
        progressBar.visibility = View.GONE
        matchList = stepView!!.findViewById(R.id.match_list)
        matchList.visibility = View.INVISIBLE
        // The adapter is handed the shared list itself, so the loaders' `clear` and `addAll` calls
        // are what it displays.
        adapter = Mat_Blocked_Adapter(requireContext(), Mat_Match_List_New.mainList)
        // Load-more stays off until a first page of 10 or more rows turns it on in
        // `loadBlockedProfiles`.
        adapter.setCanLoadMore(false)
        centerAvi.visibility = View.VISIBLE
        adapter.setLoading(false)
        adapter.setLoadMoreListener(object : Mat_Blocked_Adapter.OnLoadMoreListener {
            @SuppressLint("NotifyDataSetChanged")
            override fun onLoadMore() {
                // Posting runs the request on a later pass of the main loop instead of inside the
                // adapter's callback.
                matchList.post {
                    loadMoreProfiles()
                }
            }
        })

        matchList.setHasFixedSize(true)
        matchList.layoutManager = LinearLayoutManager(activity)
        matchList.adapter = adapter
        swipeLayout.isRefreshing = false
        // Refresh reloads from the first page. When offline, it stops the spinner and shows a
        // toast instead, leaving the current list as it is.
        swipeLayout.setOnRefreshListener {
            if (Mat_Utils.isNetworkAvailable(requireActivity())) {
                adapter.setLoading(false)
                loadBlockedProfiles()
            } else {
                swipeLayout.isRefreshing = false
                ToastHelper.error(requireActivity(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }
        // Same handling as pull-to-refresh, reached from the retry button on the no-data panel.
        retryButton.setOnClickListener {
            if (Mat_Utils.isNetworkAvailable(requireActivity())) {
                adapter.setLoading(false)
                loadBlockedProfiles()
            } else {
                swipeLayout.isRefreshing = false
                ToastHelper.error(requireActivity(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if the fragment was created without the "frg_id" argument from `newInstance`.
        fragmentId = requireArguments().getInt("frg_id")
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Mat_Utils.applySavedLanguage(requireActivity())
        stepView = inflater.inflate(R.layout.mat_match_profile, container, false)
        // The database handle is shared across instances, so any earlier one is closed before a
        // new one is opened.
        database?.close()
        database = requireActivity().openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        preference = Mat_SharedPreference()
        initViews()
        // Offline on first show: displays the no-data panel with the offline message and a retry
        // button instead of requesting.
        if (Mat_Utils.isNetworkAvailable(requireActivity())) {
            loadBlockedProfiles()
        } else {
            noDataFound.visibility = View.VISIBLE
            resendText.setText(R.string.offline_msg)
            resendImage!!.setBackgroundResource(R.drawable.mat_ic_no_internet)
            retryButton.visibility = View.VISIBLE
            centerAvi.visibility = View.INVISIBLE
        }
        return stepView
    }

    override fun onResume() {
        super.onResume()
        requireActivity()
        // `preference` is null until some instance has run `onCreateView`.
        if (preference != null) {
            preference!!.readString(requireActivity(), "profile_reload_one")?.let {
                if (preference!!.readString(requireActivity(), "profile_reload_one") == "yes") {
                    // The flag is cleared before reloading, so one "yes" triggers exactly one
                    // reload.
                    preference!!.writeString(requireActivity(), "profile_reload_one", "")
                    // Load-more is disabled until the reload's first page decides whether more
                    // pages exist.
                    adapter.setCanLoadMore(false)

                    if (Mat_Utils.isNetworkAvailable(requireActivity())) {
                        loadBlockedProfiles()
                    } else {
                        noDataFound.visibility = View.VISIBLE
                        resendText.setText(R.string.offline_msg)
                        resendImage!!.setBackgroundResource(R.drawable.mat_ic_no_internet)
                        retryButton.visibility = View.VISIBLE
                        centerAvi.visibility = View.INVISIBLE
                    }
                }
            }
        }
    }
}
