/*
 * Shows a two-column grid of "other service" entries loaded page by page from a Retrofit API. A
 * full reload runs on the first resume, on pull-to-refresh, on a retry tap, or when the
 * "profile_reload" preference flag is set. Further pages are appended when the adapter asks for
 * more. The list, the preference helper, the adapter and most views sit in the companion object,
 * so every instance shares them. setupViews must bind them before onResume, reloadMatchList or
 * fetchNextPage touch them. Each request sends the current list size as last_id, so clearing the
 * list makes the next request start from 0.
 */
package brinoria.matrimony_lib.Fragments

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.airbnb.lottie.LottieAnimationView

import com.google.gson.Gson

import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Other_Service
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Other_Adapter

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

class Mat_Other_Service : Fragment() {
    private lateinit var stepView: View


    lateinit var progressBar: LottieAnimationView

    // 0 until the first onResume has triggered the initial load
    private var resumeState = 0
    lateinit var swipeLayout: SwipeRefreshLayout

    /**
     * Holds only the latest next-page request, so that reloadMatchList can cancel it before
     * clearing the list. Full-reload requests are never stored here.
     */
    private var nextPageCall: Call<List<Mat_Get_Other_Service>>? = null


    companion object {

        /**
         * Lives in the companion object, so it outlives this fragment's views and is shared by all
         * instances. setupViews passes it to the adapter's constructor, and both request paths
         * append to it.
         */
        var serviceList: MutableList<Mat_Get_Other_Service> = ArrayList()

        /**
         * Assigned in onCreateView, so onResume and addCommonParams depend on the view having been
         * created first.
         */
        lateinit var sp: Mat_SharedPreference


        lateinit var matchList: RecyclerView
        lateinit var adapter: Mat_Other_Adapter

        /**
         * Set from the arguments in onCreate. Because it is companion-level, the instance created
         * last decides its value.
         */
        private var fragId = 0

        lateinit var resend: TextView
        lateinit var resendImg: TextView
        lateinit var retry: CardView
        lateinit var noDataFound: LinearLayout
        lateinit var centerAvi: LottieAnimationView


        /**
         * Adds the keys to the given map and returns that same map. last_id is the current list
         * size. With 20 items held it sends "20", and right after reloadMatchList clears the list
         * it sends "0".
         */
        fun addCommonParams(
            params: HashMap<String, String>,
            context: Context
        ): HashMap<String, String> {
            val commonParams = params
            commonParams.put("action", "get_other_service")
            commonParams.put("user_id", sp.readString(context, "user_id").toString())
            commonParams.put("last_id", serviceList.size.toString() + "")
            commonParams.put("show_photo_request", "1")
            return commonParams
        }


        /**
         * Only this path puts "frg_id" into the arguments. onCreate calls requireArguments, which
         * throws IllegalStateException if the fragment has no arguments at all.
         */
        fun newInstance(frg_id: Int): Mat_Other_Service {
            val args = Bundle()
            val fragment = Mat_Other_Service()
            args.putInt("frg_id", frg_id)
            fragment.arguments = args
            return fragment
        }

    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        fragId = requireArguments().getInt("frg_id")
    }


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val param1 = arguments
        stepView = inflater.inflate(R.layout.mat_other_service, container, false)
        // Must be set before onResume reads the "profile_reload" and "v_code" preferences.
        sp = Mat_SharedPreference()


        setupViews()

        return stepView


    }

    override fun onResume() {
        super.onResume()
        // The "profile_reload" flag is cleared before reloading so it triggers only once. On the
        // first resume with the flag set, the resumeState block below is skipped.
        if (sp.readString(requireContext(), "profile_reload") == "yes") {
            sp.writeString(requireContext(), "profile_reload", "")
            resumeState = 1
            adapter.setLoadMoreEnabled(false)
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                reloadMatchList()
            } else {
                noDataFound.visibility = View.VISIBLE
                resend.setText(R.string.offline_msg)
                resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)

                retry.visibility = View.VISIBLE
                centerAvi.visibility = View.INVISIBLE
            }
        }

        // Once resumeState is 1, later resumes without the flag do nothing, so coming back to the
        // fragment keeps the loaded list.
        if (resumeState == 0) {
            resumeState = 1
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                reloadMatchList()
            } else {
                noDataFound.visibility = View.VISIBLE
                resend.setText(R.string.offline_msg)
                resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)

                retry.visibility = View.VISIBLE
                centerAvi.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Shows the bottom progress bar and asks for the page after the items already held. The page
     * is appended only when its first item reports success. The call is kept so that a reload can
     * cancel it.
     */
    private fun fetchNextPage() {
        progressBar.visibility = View.VISIBLE



        // The `!!` throws a NullPointerException if getTimeoutRetrofit returns null.
        val apiService = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)
        apiService.getOtherService(
            13,
            Mat_Utils.lang,
            sp.readString(requireContext(), "v_code"),
            Mat_Utils.getOtherAppName(requireContext()),
            addCommonParams(HashMap(), requireContext())
        ).also { nextPageCall = it }.enqueue(object :
            Callback<List<Mat_Get_Other_Service>> {
            override fun onResponse(
                call: Call<List<Mat_Get_Other_Service>>,
                response: Response<List<Mat_Get_Other_Service>>
            ) {
                if (response.body() != null) {
                    // Only the first element's fstatus is checked, and it decides for the whole
                    // page. A body with no elements adds nothing.
                    if (response.body()!!.isNotEmpty() && response.body()!![0].fstatus == "success") {
                        serviceList.addAll(response.body()!!)
                    }
                    // isLoading is cleared when a body arrives or the request fails. After a null
                    // body it keeps the value the adapter left.
                    adapter.setLoading(false)
                }
                progressBar.visibility = View.GONE
            }

            override fun onFailure(call: Call<List<Mat_Get_Other_Service>>, t: Throwable) {
                adapter.setLoading(false)
                progressBar.visibility = View.GONE
            }
        })
    }

    /**
     * Shows the centre spinner and drops any pending page request. It empties the list and then
     * fetches from offset 0, choosing between the grid and the empty or error panel from the
     * response.
     */
    private fun reloadMatchList() {
        centerAvi.visibility = View.VISIBLE
        // Cancelling first keeps a late page response from appending onto the fresh list. Under
        // Retrofit, a cancelled call ends in its onFailure, which clears the adapter's loading
        // flag and hides the bottom bar.
        nextPageCall?.cancel()
        matchList.removeAllViewsInLayout()
        // Clearing must come before addCommonParams runs below, so that last_id is sent as "0".
        serviceList.clear()

        val apiService = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)
        apiService.getOtherService(
            13,
            Mat_Utils.lang,
            sp.readString(requireContext(), "v_code"),
            Mat_Utils.getOtherAppName(requireContext()),
            addCommonParams(HashMap(), requireContext())
        ).enqueue(object :
            Callback<List<Mat_Get_Other_Service>> {
            override fun onResponse(
                call: Call<List<Mat_Get_Other_Service>>,
                response: Response<List<Mat_Get_Other_Service>>
            ) {
                swipeLayout.isRefreshing = false

                // Logs the whole body as JSON at error level. Gson writes "null" when the body is
                // absent.
                Log.e("Response", Gson().toJson(response.body()))
                if (response.body() != null) {
                    // The body is appended regardless of fstatus. The check below only decides
                    // what is shown.
                    serviceList.addAll(response.body()!!)
                }
                // The first element's fstatus stands for the whole response. A null body leaves
                // the current views untouched, apart from hiding the spinner.
                if (response.body() != null) {
                    // An empty list counts as success and shows "no information" with retry
                    // hidden. With 12 items load-more stays enabled. With 7 items (under 10) it is
                    // switched off after resetLoading.
                    if (serviceList.isEmpty() || serviceList[0].fstatus == "success") {
                        adapter.setLoadMoreEnabled(true)
                        if (serviceList.size == 0) {
                            noDataFound.visibility = View.VISIBLE
                            matchList.visibility = View.GONE
                            resend.setText(R.string.no_information)
                            retry.visibility = View.INVISIBLE
                        } else {
                            if (serviceList.size >= 10) {
                                adapter.resetLoading()
                                noDataFound.visibility = View.GONE
                                matchList.visibility = View.VISIBLE
                            } else {
                                adapter.resetLoading()
                                adapter.setLoadMoreEnabled(false)
                                noDataFound.visibility = View.GONE
                                matchList.visibility = View.VISIBLE
                            }
                        }


                    } else {
                        // The first item's fstatus was not "success". Its items stay in
                        // serviceList while the grid is hidden.
                        centerAvi.visibility = View.GONE
                        noDataFound.visibility = View.VISIBLE
                        matchList.visibility = View.GONE
                        resend.setText(R.string.no_information)
                        retry.visibility = View.INVISIBLE
                    }


                }
                // Also runs for a null body, so the centre spinner always ends hidden once a
                // response arrives.
                centerAvi.visibility = View.GONE
            }

            // Network or conversion failure, including a cancelled call: the empty panel shows the
            // "please try" text with retry visible.
            override fun onFailure(call: Call<List<Mat_Get_Other_Service>>, t: Throwable) {
                centerAvi.visibility = View.GONE
                noDataFound.visibility = View.VISIBLE
                resend.setText(R.string.please_try)
                retry.visibility = View.VISIBLE
            }
        })
    }


    /**
     * Binds the companion views from stepView and builds the adapter on serviceList inside a
     * two-column grid. It wires refresh and retry to reloadMatchList when the network is
     * available. The grid starts invisible with the centre spinner showing, and load-more stays
     * off until a reload response enables it.
     */
    fun setupViews() {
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
        adapter = Mat_Other_Adapter(requireContext(), serviceList)
        adapter.setLoadMoreEnabled(false)

        centerAvi.visibility = View.VISIBLE

        adapter.setLoading(false)

        adapter.setOnLoadMoreListener(object : Mat_Other_Adapter.OnLoadMoreListener {
            override fun onLoadMore() {
                // post runs fetchNextPage on the UI thread after the adapter's current callback
                // returns, not inside it.
                matchList.post {
                    fetchNextPage()
                }
            }
        })

        matchList.setHasFixedSize(true)
        matchList.layoutManager = GridLayoutManager(requireContext(), 2)
        matchList.adapter = adapter

        swipeLayout.isRefreshing = false
        // When offline, it stops the refresh indicator and shows a toast, leaving the current list
        // and panels as they are.
        swipeLayout.setOnRefreshListener {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                adapter.setLoading(false)
                reloadMatchList()

            } else {
                swipeLayout.isRefreshing = false
                ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }

        // Same path as pull-to-refresh. The loading flag is cleared before a full reload starts.
        retry.setOnClickListener { view ->
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                adapter.setLoading(false)
                reloadMatchList()

            } else {
                swipeLayout.isRefreshing = false
                ToastHelper.makeText(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        }
    }

}
