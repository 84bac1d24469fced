/*
 * Shows PDF products from the server, filtered by a category spinner, loads further pages as the
 * list scrolls, and takes a purchase from order creation to a result web page. Categories load
 * first, and selecting one in the spinner calls loadProducts. The first page of products builds a
 * new shared adapter, which later drives fetchMoreProducts and onAction. A purchase fills
 * paymentParams and callbackUrl from the server's order and then opens a chooser dialog. The
 * chosen option starts either an SDK UPI intent or the payment page, and each result is reduced to
 * ten URL-encoded fields for openPaymentWebview.
 */
package quadevik

import android.app.Activity
import android.app.Dialog
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.CountDownTimer
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.ListView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSpinner
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.progressindicator.CircularProgressIndicator
import com.paytm.pgsdk.PaytmOrder
import com.paytm.pgsdk.TransactionManager
import app.pdf.PdfProductAdapter
import model.PaymentOrder
import pdfapi.PaymentApi
import pdfapi.PdfApiService
import quadevik.QuadeVikUtils as NetworkUtils
import net.one97.paytm.nativesdk.BasePaytmSDK
import net.one97.paytm.nativesdk.PaytmSDK
import net.one97.paytm.nativesdk.Utils.Server
import net.one97.paytm.nativesdk.app.CardProcessTransactionListener
import net.one97.paytm.nativesdk.dataSource.models.UpiIntentRequestModel
import net.one97.paytm.nativesdk.instruments.upicollect.models.UpiOptionsModel
import net.one97.paytm.nativesdk.paymethods.model.processtransaction.ProcessTransactionInfo
import net.one97.paytm.nativesdk.transcation.model.TransactionInfo
import brinoria.pdf.store.library.Payment_Webview
import com.google.gson.Gson
import org.json.JSONException
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import payment.PaytmCallback
import java.io.UnsupportedEncodingException
import java.net.URLEncoder

/**
 * Lists PDF products for the selected category, adding pages as the list scrolls. Paying for a
 * product goes through onAction. Installed UPI apps pay through the Paytm native SDK, and
 * the other options go through the payment page. Both paths end in Payment_Webview.
 */
class PdfListFragment : Fragment(), ActionListener, CardProcessTransactionListener {

    lateinit var recyclerView: RecyclerView
        private set
    lateinit var categorySpinner: AppCompatSpinner
        private set
    private lateinit var apiService : PdfApiService
    lateinit var progressDialog: ProgressDialog
        private set
    lateinit var prefs: PrefsHelper
        private set
    private var language: String? = null
    lateinit var swipeRefresh: SwipeRefreshLayout
        private set
    var progressIndicator: CircularProgressIndicator? = null
        private set
    lateinit var emptyLayout : RelativeLayout
        private set
    lateinit var emptyImage: ImageView
        private set
    lateinit var emptyText: TextView
        private set
    /**
     * Products of the current category in display order. A trailing null is the loading
     * placeholder that the load-more listener appends. fetchMoreProducts removes it and leaves it
     * out of the count it sends.
     */
    val productList = ArrayList<Any?>()
    var emptyLabel : TextView? = null
        private set
    private var paytmSdk: PaytmSDK? = null
    /**
     * Ten-second timer that dismisses the shared progress dialog and shows a failure toast. The
     * fragment's onTransactionResponse starts it and cancels it at once when the response carries
     * transaction info, so it only runs out when that info is missing.
     */
    private lateinit var responseTimer: CountDownTimer
    /**
     * Same ten-second failure timer, driven in the same start-then-cancel way by the anonymous SDK
     * listener in startUpiPayment.
     */
    lateinit var failureTimer: CountDownTimer
        private set

    /**
     * Options shown in the chooser dialog: installed UPI apps reported by the SDK, reordered,
     * followed by three fixed entries with no resolveInfo. Its indices line up with the
     * checkStates list built for the dialog.
     */
    private var upiApps: ArrayList<UpiOptionsModel>? = null
    /**
     * Spinner index of the current category. loadCategories resets it to 0 and then sets it to the
     * index whose id matches the saved category_value preference, and swipe refresh reselects it.
     */
    var selectedPosition=0
    /**
     * Filled from the order response and sent as the url extra of the payment web view.
     */
    var callbackUrl = ""
    /**
     * Product being paid for. It is stored here so openPaymentWebview can pass it on after the
     * asynchronous order and payment steps.
     */
    private var productId = ""


    /**
     * Category maps from the server, preceded at index 0 by a local ALL CATEGORY entry with id 0.
     * categoryNames holds their names at the same indices, so one spinner position indexes both
     * lists.
     */
    val categoryList = ArrayList<Any>()
    val categoryNames = ArrayList<String>()
    /**
     * Holds upi_mid, upi_order_id, upi_token and upi_amount from the latest order.
     * startPaytmPayment and its failure fallback read these keys, so a successful order response
     * must fill them before the chooser is used.
     */
    val paymentParams = HashMap<String, Any>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        val view = inflater.inflate(R.layout.content_main1_pdf, container, false)

        prefs = PrefsHelper()
        // The fragment's own loading dialog. loadCategories shows it, and each category and
        // product load path dismisses it when a result or error arrives.
        progressDialog =
            NetworkUtils.showProgressDialog(
                activity,
                requireActivity().resources.getString(R.string.loading_page_pdf),
                false
            )

        recyclerView = view.findViewById(R.id.rc_view)
        categorySpinner = view.findViewById(R.id.category_spinner)


        apiService = PaymentApi.getApiService()
        // Read once here; onResume reads it again after a language change is flagged.
        language = prefs.getString(activity, "Language_id")

        emptyLayout = view.findViewById(R.id.empty_lay)
        emptyImage = view.findViewById(R.id.empty_imgg)
        emptyText = view.findViewById(R.id.empty_txttt)

        swipeRefresh = view.findViewById(R.id.swipe_refresh_layout)
        swipeRefresh.setColorSchemeResources(  // Set the color scheme of the progress indicator
            android.R.color.holo_green_light, android.R.color.holo_blue_dark,
            android.R.color.holo_orange_light, android.R.color.holo_red_light
        )

        // With categories already loaded, swipe refresh reloads the first page of the selected
        // category; otherwise it retries the category request. Without network it only shows the
        // offline state and stops the spinner.
        swipeRefresh.setOnRefreshListener {
            if (NetworkUtils.isNetworkAvailable(activity)) {
                recyclerView.visibility = View.GONE
                emptyLayout.visibility = View.GONE
                categorySpinner.visibility = RecyclerView.VISIBLE
                swipeRefresh.setRefreshing(true)
                // categoryNames stays empty until a category response succeeds, so this tells
                // whether the spinner has an adapter to reselect from.
                if (categoryNames.size != 0) {
                   categorySpinner.setSelection(selectedPosition)
                    emptyLayout.visibility = RecyclerView.GONE
                    recyclerView.visibility = RecyclerView.VISIBLE
                    // The old adapter's load-more listener is detached and its loading flag
                    // cleared before the list is emptied. showProducts later attaches a fresh
                    // listener to the new adapter.
                    productAdapter?.setLoadMoreListener(null)
                    productAdapter?.setLoaded()
                    productList.clear()
                    // The refresh flag is already set, so the onItemSelected guard keeps the
                    // setSelection above from starting a second request for the same page.
                    loadProducts(categorySpinner.selectedItemPosition)
                } else {
                    loadCategories()
                }
            } else {
                swipeRefresh.setRefreshing(false)
                recyclerView.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
                categorySpinner.visibility = View.GONE

                emptyImage.setImageResource(R.drawable.quadevik_no_internet_pdf)
                emptyText.text = requireActivity().resources.getString(R.string.no_network_text_pdf)
            }
        }


        // Setup category spinner
        categorySpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>?,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Stored even while refreshing, so the next swipe refresh reselects this category.
                selectedPosition = position
                // During a swipe refresh the refresh handler loads products itself, and skipping
                // here avoids a duplicate request. loadCategories clears the refresh flag before
                // it sets the adapter, so the selection that follows still loads products.
                if (!swipeRefresh.isRefreshing) {
                    productList.clear()
                    loadProducts(position)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {}
        }

        // Load initial data
        loadCategories()

        // Runs for 10000 ms with a tick every 1000 ms that does nothing. Only the anonymous
        // listener in startUpiPayment starts it.
        failureTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {
            }

            // requireActivity throws once the fragment is detached. The catch keeps that from
            // escaping the timer callback.
            override fun onFinish() {
                try {
                    if (NetworkUtils.progressDialog.isShowing) {
                        NetworkUtils.progressDialog.dismiss()
                    }
                    NetworkUtils.showToast(requireActivity(), "Transaction failed")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
        // Same behaviour as failureTimer, driven by the fragment's own onTransactionResponse.
        responseTimer = object : CountDownTimer(10000, 1000) {
            override fun onTick(millisUntilFinished: Long) {

            }

            override fun onFinish() {
                try {
                    if (NetworkUtils.progressDialog.isShowing) {
                        NetworkUtils.progressDialog.dismiss()
                    }
                    NetworkUtils.showToast(requireActivity(), "Transaction failed")
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }
        return view
    }

    /**
     * Requests the first page of products for the category at position. A non-null body goes to
     * showProducts. A null body or a failed call shows the empty state, with the offline image and
     * text when no network is available.
     */
    private fun loadProducts(position: Int) {
        recyclerView.visibility = RecyclerView.GONE
        val categoryMap = categoryList[position] as Map<*, *>
        val category_id = "" + categoryMap["id"]

        val map: MutableMap<String, String> = HashMap()
        map["action"] = "get_product_list"
        // Read before the clear below. Both callers clear productList first, so this is sent as 0
        // and the server returns the first page.
        map["count"] = "" + productList.size
        map["language"] = "" + language
        map["category"] = "" + category_id
        map["v_code"] = "1"

        // The shared adapter may still be bound to this list from an earlier page, so it is told
        // about the clear before the new request starts.
        productList.clear()
        productAdapter?.notifyDataSetChanged()
        recyclerView.setLayoutManager(
            LinearLayoutManager(activity))

        // Make API call
        val call = apiService.getProductList(map)
        call.enqueue(object : Callback<ArrayList<Any>> {
            override fun onResponse(call: Call<ArrayList<Any>>, response: Response<ArrayList<Any>>) {
                // Any non-null body goes on, even an empty array; showProducts then shows its own
                // empty message.
                if (response.body() != null) {
                    showProducts(response.body() as ArrayList<Any>)
                } else{
                    swipeRefresh.setRefreshing(false)
                    progressIndicator?.visibility = View.GONE
                    recyclerView.visibility = View.GONE
                    emptyLayout.visibility = View.VISIBLE
                    if (progressDialog != null && progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        categorySpinner.visibility = View.VISIBLE
                        emptyLabel?.visibility = View.VISIBLE
                        emptyImage.setImageResource(R.drawable.search_empty_state_pdf)
                        // With categories loaded, the message names the selected one, for example
                        // ALL CATEGORY PDF Books Not Found.
                        if (categoryNames.size != 0) {
                            emptyText.text =
                                "${categorySpinner.selectedItem} PDF Books Not Found."
                        } else {
                            emptyText.text = "PDF Books Not Found."
                        }
                    } else {
                        categorySpinner.visibility = View.GONE
                        emptyLabel?.visibility = View.GONE
                        emptyImage.setImageResource(R.drawable.quadevik_no_internet_pdf)
                        emptyText.text = requireActivity().resources.getString(R.string.no_network_text_pdf)
                    }

                }
            }

            // Same empty-state handling as a null body, with the error message printed last.
            override fun onFailure(call: Call<ArrayList<Any>>, t: Throwable) {
                swipeRefresh.setRefreshing(false)
                recyclerView.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
                if (progressDialog != null && progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    categorySpinner.visibility = View.VISIBLE
                    emptyImage.setImageResource(R.drawable.search_empty_state_pdf)
                    emptyLabel?.visibility = View.VISIBLE
                    if (categoryNames.size != 0) {
                        emptyText.text =
                            "${categorySpinner.selectedItem} PDF Books Not Found."
                    } else {
                        emptyText.text = "PDF Books Not Found."
                    }
                } else {
                    categorySpinner.visibility = View.GONE
                    emptyLabel?.visibility = View.GONE
                    emptyImage.setImageResource(R.drawable.quadevik_no_internet_pdf)
                    emptyText.text = requireActivity().resources.getString(R.string.no_network_text_pdf)
                }
                println("error===" + t.message)
            }
        })
    }

    /**
     * Fetches the next page of the category at position and appends it to productList. It does
     * nothing when the list is empty, because the first page always comes from loadProducts.
     */
    private fun fetchMoreProducts(position: Int) {
        if (productList.size > 0) {
            val categoryMap = categoryList[position] as Map<*, *>
            val category_id = "" + categoryMap["id"]

            val map: MutableMap<String, String> = HashMap()

            map["action"] = "get_product_list"
            // Minus one for the trailing null placeholder. With 10 products plus the placeholder
            // the size is 11, so count is 10, the number of products already shown.
            map["count"] = "" + (productList.size - 1)
            map["language"] = "" + language
            map["category"] = "" + category_id
            map["v_code"] = "1"

            // Make API call
            val call = apiService.getProductList(map)
            call.enqueue(object : Callback<ArrayList<Any>> {
                override fun onResponse(call: Call<ArrayList<Any>>, response: Response<ArrayList<Any>>) {
                    if (response.body() != null) {
                        if (productList.size > 0) {
                            // The placeholder is removed before appending so it never sits between
                            // pages. After removal the size equals its old index, which is the
                            // position reported as removed.
                            if (productList[productList.size - 1] == null) {
                                productList.removeAt(productList.size - 1)
                                productAdapter?.notifyItemRemoved(productList.size)
                            }
                            // An empty page leaves the list as it is and skips setLoaded.
                            if ((response.body() as ArrayList<Any>?)!!.size > 0) {
                                productList.addAll((response.body() as ArrayList<Any>?)!!)
                                productAdapter?.setLoaded()
                                productAdapter?.notifyDataSetChanged()
                            }
                        }
                    }
                }

                // On failure only the placeholder is removed, and the products already shown stay.
                override fun onFailure(call: Call<ArrayList<Any>>, t: Throwable) {
                    println("error===" + t.message)
                    if (productList.size > 0) {
                        if (productList[productList.size - 1] == null) {
                            productList.removeAt(productList.size - 1)
                            productAdapter?.notifyItemRemoved(productList.size)
                        }
                    }
                }
            })
        }
    }

    /**
     * Requests the category list and rebuilds categoryList and categoryNames with the local ALL
     * CATEGORY entry first. It then sets a new spinner adapter, and the selection that follows
     * calls loadProducts. A null body or a failed call shows the empty state.
     */
    private fun loadCategories() {
        // Reset so that a saved category missing from the new list falls back to ALL CATEGORY at
        // index 0.
        selectedPosition=0
        val params: MutableMap<String, String> = HashMap()
        params["action"] = "category"
        params["language"] = "$language"
        progressDialog.show()
        val call = apiService.getProductList(params)
        call.enqueue(object : Callback<ArrayList<Any>> {
            override fun onResponse(call: Call<ArrayList<Any>>, response: Response<ArrayList<Any>>) {
                // Stops if the fragment has been detached, because the adapter below needs
                // activity!!.
                if (activity == null) return
                if (response.body() != null) {
                    // Cleared before the adapter is set, so the spinner's onItemSelected is not
                    // skipped by its refresh guard.
                    swipeRefresh.setRefreshing(false)
                    if (progressDialog != null && progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    categoryList.clear()
                    categoryNames.clear()
                    val map = hashMapOf<String, String>()
                    map["id"] = "0"
                    map["category"] = "ALL CATEGORY"
                    // Index 0 always holds this local entry, so a category at index i of the body
                    // ends up at index i + 1.
                    categoryList.add(0, map)

                    val categoryMap = categoryList as ArrayList<Any>
                    categoryMap.addAll((response.body() as ArrayList<Any>?)!!)
                    // Example: a saved category_value of 7 and a body with ids 3 and 7 give ids 0,
                    // 3 and 7 at positions 0, 1 and 2, so selectedPosition becomes 2. With no
                    // match it stays 0, and if several ids matched, the last one would win.
                    for (i in 0..<categoryMap.size) {
                        categoryNames.add((categoryMap[i] as Map<*, *>)["category"].toString())
                        if (prefs.getString(
                                activity,
                                "category_value"
                            ) == (categoryMap[i] as Map<*, *>)["id"].toString()
                        ) {
                            selectedPosition = i
                        }
                    }
                    val adapter =ArrayAdapter(
                        activity!!,
                        R.layout.spinner_pdf,
                        categoryNames
                    )
                    categorySpinner.adapter = adapter
                    // Selects the saved category. The onItemSelected call this causes loads its
                    // products.
                    categorySpinner.setSelection(selectedPosition)
                }
                else{
                    recyclerView.visibility = View.GONE
                    emptyLayout.visibility = View.VISIBLE
                    if (progressDialog != null && progressDialog.isShowing) {
                        progressDialog.dismiss()
                    }
                    if (NetworkUtils.isNetworkAvailable(activity)) {
                        categorySpinner.visibility = View.VISIBLE
                        emptyImage.setImageResource(R.drawable.search_empty_state_pdf)


                        // categoryNames may still hold names from an earlier load here, because it
                        // is only cleared on a successful response or in onResume.
                        if (categoryNames.size != 0) {
                            emptyText.text =
                                "${categorySpinner.selectedItem} PDF Books Not Found."
                        } else {
                            emptyText.text = "PDF Books Not Found."
                        }
                    } else {
                        categorySpinner.visibility = View.GONE
                        emptyLabel?.visibility = View.GONE
                        emptyImage.setImageResource(R.drawable.quadevik_no_internet_pdf)
                        emptyText.text = requireActivity().resources.getString(R.string.no_network_text_pdf)
                    }

                }
            }
            override fun onFailure(call: Call<ArrayList<Any>>, t: Throwable) {
                if (progressDialog != null && progressDialog.isShowing) {
                    progressDialog.dismiss()
                }
                recyclerView.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
                if (NetworkUtils.isNetworkAvailable(activity)) {
                    categorySpinner.visibility = View.VISIBLE
                    emptyImage.setImageResource(R.drawable.search_empty_state_pdf)


                    if (categoryNames.size != 0) {
                        emptyText.text =
                            "${categorySpinner.selectedItem} PDF Books Not Found."
                    } else {
                        emptyText.text = "PDF Books Not Found."
                    }
                } else {
                    categorySpinner.visibility = View.GONE
                    emptyImage.setImageResource(R.drawable.quadevik_no_internet_pdf)
                    emptyText.text = requireActivity().resources.getString(R.string.no_network_text_pdf)
                }
                println("error===" + t.message)
            }
        })
    }

    /**
     * Appends the first page to productList and binds the list to a new PdfProductAdapter stored
     * in the companion object, then attaches the load-more listener. An empty page switches to the
     * empty state instead.
     */
    private fun showProducts(results: ArrayList<Any>) {
        recyclerView.visibility = RecyclerView.VISIBLE
        emptyLayout.visibility = RecyclerView.GONE

        productList.addAll(results)

        println("response  $results")

        recyclerView.setLayoutManager(LinearLayoutManager(activity))
        // Built again on every first page, with this fragment as the ActionListener whose onAction
        // starts a purchase. fetchMoreProducts later appends to productList and only notifies this
        // adapter.
        productAdapter = PdfProductAdapter(
            requireActivity(),
            productList,
            recyclerView,
            "allpdf",
            this
        )
        recyclerView.setAdapter(productAdapter)

        // Appends the null placeholder at most once, then requests the next page when online.
        // Without network the placeholder stays until the next load clears the list.
        productAdapter?.setLoadMoreListener {
            if (productList[productList.size - 1] != null) {
                productList.add(null)
                productAdapter?.notifyItemInserted(productList.size - 1)
            }
            if (NetworkUtils.isNetworkAvailable(activity)) {
                fetchMoreProducts(categorySpinner.selectedItemPosition)
            }
        }


        swipeRefresh.setRefreshing(false)
        if (progressDialog != null && progressDialog.isShowing) {
            progressDialog.dismiss()
        }

        // Reached when the first page came back empty. The wording differs from the not-found
        // messages in loadProducts.
        if (productList.size == 0) {
            recyclerView.visibility = View.GONE
            emptyLayout.visibility = View.VISIBLE
            if (progressDialog != null && progressDialog.isShowing) {
                progressDialog.dismiss()
            }
            if (NetworkUtils.isNetworkAvailable(activity)) {
                categorySpinner.visibility = View.VISIBLE
                emptyLabel?.visibility = View.VISIBLE
                emptyImage.setImageResource(R.drawable.search_empty_state_pdf)
                emptyText.text = "My PDF Books Not Found."
            } else {
                categorySpinner.visibility = View.GONE
                emptyLabel?.visibility = View.GONE
                emptyImage.setImageResource(R.drawable.quadevik_no_internet_pdf)
                emptyText.text = requireActivity().resources.getString(R.string.no_network_text_pdf)
            }

        }
    }


    /**
     * The type argument is not used, so every action starts a purchase of the product with this
     * id.
     */
    override fun onAction(type: String, id: String) {
        startUpiPayment(requireActivity(), id)
    }

    /**
     * Acts only when the lang_set_load preference reads onload, and resets that preference at once
     * so later resumes skip the reload. It reads the language again and reloads the categories,
     * which in turn reload the products.
     */
    override fun onResume() {
        super.onResume()
        if (prefs.getString(activity, "lang_set_load") == "onload") {
            prefs.putString(activity, "lang_set_load", "")
            if (NetworkUtils.isNetworkAvailable(activity)) {
                recyclerView.visibility = RecyclerView.VISIBLE
                emptyLayout.visibility = RecyclerView.GONE
                categorySpinner.visibility = RecyclerView.VISIBLE
                swipeRefresh.setRefreshing(true)
                // Emptied so the name list matches the new language once loadCategories refills
                // it.
                categoryNames.clear()
                language = prefs.getString(activity, "Language_id")
                loadCategories()
            } else {
                swipeRefresh.setRefreshing(false)
                recyclerView.visibility = View.GONE
                emptyLayout.visibility = View.VISIBLE
                categorySpinner.visibility = View.GONE
                emptyLabel?.visibility = View.GONE

                emptyImage.setImageResource(R.drawable.quadevik_no_internet_pdf)
                emptyText.text = requireActivity().resources.getString(R.string.no_network_text_pdf)
            }
        }
    }

    /**
     * Creates a payment order for the product on the server. If the first order has a non-empty
     * token, its values fill callbackUrl and paymentParams. A new SDK instance is then built for
     * that order, and the chooser dialog opens with the order amount.
     */
    fun startUpiPayment(context: Context, productId: String) {
        this.productId = productId
        val prefsHelper = PrefsHelper()
        val map: MutableMap<String, String> = HashMap()
        map["action"] = "payment"
        map["payment_type"] = "upi_payment"
        map["productid"] = "" + this.productId
        // The phone number is URL-encoded before it goes into the request map.
        map["phonenumber"] =
            "" + URLEncoder.encode("" + prefsHelper.getString(context, "mobile_no"), "UTF-8")
        map["campaign"] = "" + prefsHelper.getString(context, "campaign")
        System.out.println("==== map input : $map")
        val call = PaymentApi.getApiService().createPaymentOrder(map)
        // The callback also receives the Paytm SDK results of the transaction it starts
        call.enqueue(object : Callback<List<PaymentOrder>>, CardProcessTransactionListener {
            override fun onResponse(call: Call<List<PaymentOrder>>, response: Response<List<PaymentOrder>>) {
                System.out.println("==== map output : " + Gson().toJson(response.body()))
                // The body and its first order must be present and the token non-null, or the !!
                // and index accesses throw. An empty token skips both the SDK and the dialog.
                if (response.body()!![0].token!!.length > 0) {
                    callbackUrl = response.body()!![0].CALLBACK_URL!!
                    paymentParams["upi_mid"] =
                        response.body()!![0].mid.toString()
                    paymentParams["upi_order_id"] =
                        response.body()!![0].ORDER_ID.toString()
                    paymentParams["upi_token"] =
                        response.body()!![0].token.toString()
                    paymentParams["upi_amount"] =
                        response.body()!![0].TXN_AMOUNT.toString()
                    println("upi_status : $paymentParams")
                    // Inside this object expression, this refers to the anonymous callback, so SDK
                    // results reach its overrides below and not the fragment's own listener
                    // methods. The amount must parse as a number; for example, 49.00 becomes 49.0.
                    val builder = PaytmSDK.Builder(
                        context,
                        paymentParams["upi_mid"].toString(),
                        paymentParams["upi_order_id"].toString(),
                        paymentParams["upi_token"].toString(),
                        paymentParams["upi_amount"].toString().toDouble(),
                        this,
                    )


                    BasePaytmSDK.setServer(Server.PRODUCTION)
                    // Replaced on every order, so the pay button always starts the transaction for
                    // the latest order.
                    paytmSdk = builder.build()

                    showPaymentChooser(
                        requireActivity(),
                        paymentParams["upi_amount"].toString()
                    )
                }
                // The shared dialog is dismissed whether or not a token came back.
                if (NetworkUtils.progressDialog.isShowing) {
                    NetworkUtils.progressDialog.dismiss()
                }
            }

            override fun onFailure(call: Call<List<PaymentOrder>>, t: Throwable) {
                if (NetworkUtils.progressDialog.isShowing) {
                    NetworkUtils.progressDialog.dismiss()
                }
                call.cancel()
                System.out.println("==== map error : " + t.message)
            }

            override fun onBackPressedCancelTransaction() {
                if (NetworkUtils.progressDialog.isShowing) {
                    NetworkUtils.progressDialog.dismiss()
                }
                NetworkUtils.showToast(requireActivity(), "Payment on back pressed cancel transaction")
            }

            // Starts failureTimer and cancels it straight away when transaction info is present.
            // The failure toast after ten seconds therefore appears only for a null response or
            // one without txnInfo.
            override fun onTransactionResponse(inResponse: TransactionInfo?) {
                print("onTransactionResponse called")
                failureTimer.start()
                if (inResponse != null && inResponse.txnInfo != null) {
                    try {
                        failureTimer.cancel()
                        if (NetworkUtils.progressDialog.isShowing) {
                            NetworkUtils.progressDialog.dismiss()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val value = Gson().toJson(inResponse.txnInfo)
                    System.out.println("onTransactionResponse from UPI APPS: $value")

                    // Unwrap the nested "nameValuePairs" objects of the serialised transaction info
                    val finalTransactionString = value.replace(
                        "{\"nameValuePairs\":{\"nameValuePairs\":",
                        ""
                    ).replace("}}}}", "}}")
                    // JSONObject.get throws JSONException for an absent key, so the result must
                    // carry all ten keys read below.
                    val jObject = JSONObject(finalTransactionString)
                    val jsonObject: JSONObject = jObject.getJSONObject("nameValuePairs")
                    println("value: $jsonObject")

                    val map = HashMap<String, String?>()
                    try {
                        // Each value is URL-encoded so openPaymentWebview can join them into a
                        // form body as they are. For example, a message of Txn Success becomes
                        // Txn+Success.
                        map["TXN_STATUS"] =
                            URLEncoder.encode("" + jsonObject["STATUS"].toString(), "UTF-8")
                        map["TXN_CHECKSUMHASH"] =
                            URLEncoder.encode("" + jsonObject["CHECKSUMHASH"].toString(), "UTF-8")
                        map["TXN_ORDERID"] =
                            URLEncoder.encode("" + jsonObject["ORDERID"].toString(), "UTF-8")
                        map["TXN_AMOUNT"] =
                            URLEncoder.encode("" + jsonObject["TXNAMOUNT"].toString(), "UTF-8")
                        map["TXN_MID"] = URLEncoder.encode("" + jsonObject["MID"].toString(), "UTF-8")
                        map["TXN_ID"] = URLEncoder.encode("" + jsonObject["TXNID"].toString(), "UTF-8")
                        map["TXN_RESPCODE"] =
                            URLEncoder.encode("" + jsonObject["RESPCODE"].toString(), "UTF-8")
                        map["TXN_BANKTXNID"] =
                            URLEncoder.encode("" + jsonObject["BANKTXNID"].toString(), "UTF-8")
                        map["TXN_CURRENCY"] =
                            URLEncoder.encode("" + jsonObject["CURRENCY"].toString(), "UTF-8")
                        map["TXN_RESPMSG"] =
                            URLEncoder.encode("" + jsonObject["RESPMSG"].toString(), "UTF-8")

                        println("onTransactionResponse from UPI APPS: $map")

                        openPaymentWebview(map)

                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    }
                }
            }

            override fun onCardProcessTransactionResponse(inResponse: ProcessTransactionInfo?) {
                if (NetworkUtils.progressDialog.isShowing) {
                    NetworkUtils.progressDialog.dismiss()
                }
                NetworkUtils.showToast(
                    requireActivity(),
                    "Payment on Card Process Transaction Response"
                )
            }

            override fun networkError() {
                if (NetworkUtils.progressDialog.isShowing) {
                    NetworkUtils.progressDialog.dismiss()
                }
                NetworkUtils.showToast(requireActivity(), "Payment network error")
            }

            override fun onGenericError(errorCode: Int, errorMessage: String?) {
                if (NetworkUtils.progressDialog.isShowing) {
                    NetworkUtils.progressDialog.dismiss()
                }
                NetworkUtils.showToast(requireActivity(), "Payment on generic error")
            }
        })
    }

    /**
     * Builds the option list from the installed UPI apps plus three fixed payment modes, moves two
     * apps matched by name to the front, and shows a dialog with one checkable row per option. Pay
     * starts the UPI intent for an app row or the payment page for a fixed row.
     */
    fun showPaymentChooser(
        context: Activity,
        amount: String
    ) {
        try {
            Uri.Builder().scheme("upi").authority("pay")
            // An exception while querying the installed apps is caught and printed, and upiApps
            // then keeps its previous value.
            upiApps = BasePaytmSDK.getPaymentsHelper().getUpiAppsInstalled(context)
            if (upiApps != null) {
                println("upiAppsInstalled.size  : " + upiApps!!.size)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        var model4: UpiOptionsModel? = null
        // The three fixed options carry a null resolveInfo. The pay handler uses that to send them
        // to startPaytmPayment instead of an app intent.
        val model1 =
            UpiOptionsModel(null, "Debit Card", ContextCompat.getDrawable(context, R.drawable.brinoria_pdf_image_credit_card))
        val model2 =
            UpiOptionsModel(null, "Credit Card", ContextCompat.getDrawable(context, R.drawable.brinoria_pdf_image_credit_card))
        val model3 =
            UpiOptionsModel(null, "Net Banking", ContextCompat.getDrawable(context, R.drawable.brinoria_pdf_image_cashless_payment))

        upiApps?.add(model1)
        upiApps?.add(model2)
        upiApps?.add(model3)
        // indices is read once before the loop. Each match removes one entry and inserts one, so
        // the size stays the same. Example: [A, B, M] with M matching at i = 2 becomes [M, A, B],
        // and the earlier entries shift right by one.
        for (i in upiApps!!.indices) {
            println("upi app name " + upiApps!![i].appName)
            // The first app matched by name goes to index 0 and is remembered in model4.
            if (upiApps!![i].appName == "GPay") {
                val model =
                    UpiOptionsModel(
                        upiApps!![i].resolveInfo,
                        upiApps!![i].appName,
                        upiApps!![i].drawable
                    )
                upiApps?.removeAt(i)
                upiApps?.add(0, model)
                model4 = model
            }
            if (upiApps!![i].appName == "PhonePe") {
                val model =
                    UpiOptionsModel(
                        upiApps!![i].resolveInfo,
                        upiApps!![i].appName,
                        upiApps!![i].drawable
                    )
                upiApps?.removeAt(i)
                // The second matched app goes right after the first when the first was found, and
                // to the front otherwise.
                if (upiApps!!.contains(model4)) {
                    upiApps?.add(1, model)
                } else {
                    upiApps?.add(0, model)
                }
            }
        }
        val dialog =
            Dialog(context, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(R.layout.brinoria_pdf_layout_payment_choose_dialog)
        val window = dialog.window
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        val payBtn =
            dialog.findViewById<CardView>(R.id.pay_crd)
        val homeamount =
            dialog.findViewById<TextView>(R.id.amount_txt)
        val intimeText = dialog.findViewById<TextView>(R.id.intimate_text)
        val paymentList =
            dialog.findViewById<ListView>(R.id.payment_list)
        homeamount.text = "PAY NOW \u20B9 $amount"
        intimeText.text = "\u20B9 $amount"
        // One flag per option, in the same order as upiApps. The adapter sets exactly one flag to
        // true on each tap.
        val checkStates: MutableList<Boolean> = ArrayList()
        for (i in upiApps!!.indices) {
            checkStates.add(i, false)
        }
        paymentList.adapter =
            PaymentOptionsAdapter(context, upiApps!!, checkStates)
        // Needs a selection and network. Otherwise a toast is shown and the dialog stays open for
        // another try.
        payBtn.setOnClickListener {
            if (!checkStates.contains(true)) {
                NetworkUtils.showToast(context, "Select any one of the Payment method")
            } else if (!NetworkUtils.isNetworkAvailable(context)) {
                NetworkUtils.showToast(
                    context,
                    context.getString(R.string.no_network_pdf)
                )
            } else {

                // At most one flag is true, so the body below runs at most once per tap.
                for (i in checkStates.indices) {
                    if (checkStates[i]) {
                        // Rows for installed apps have a resolveInfo and go through the SDK built
                        // in startUpiPayment. The three fixed rows go to the payment page.
                        if (upiApps!![i].resolveInfo != null) {
                            NetworkUtils.showProgressDialog(
                                requireActivity(),
                                "Processing...",
                                false
                            ).show()
                            // The request carries the app name and the activity info to launch for
                            // that app. The result arrives in the anonymous listener from
                            // startUpiPayment.
                            val upiURL = upiApps!![i].appName
                            val upiIntentRequestModel =
                                UpiIntentRequestModel(
                                    "NONE", upiURL,
                                    upiApps!![i].resolveInfo.activityInfo
                                )
                            paytmSdk?.startTransaction(
                                requireActivity(),
                                upiIntentRequestModel
                            )
                        } else {
                            startPaytmPayment();
                        }
                        // The toast in the catch appears only if dismissing the dialog throws.
                        try {
                            dialog.dismiss()
                        } catch (e: Exception) {
                            NetworkUtils.showToast(
                                context,
                                "Please verify, if account added / registered in that app"
                            )
                            e.printStackTrace()
                        }
                    }
                }
            }
        }
        // Back closes the dialog, but a touch outside it does not.
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
    }

    /**
     * Opens the payment page for the order held in paymentParams and turns its result bundle into
     * the same ten encoded fields used for UPI results, then passes them to openPaymentWebview.
     * The other callbacks only log.
     */
    private fun startPaytmPayment() {
        val callbackApi = "https://securegw.paytm.in/theia/paytmCallback?ORDER_ID=" + paymentParams["upi_order_id"]
        // All four order values come from paymentParams, so this must run after a successful order
        // response in startUpiPayment.
        val paytmOrder = PaytmOrder(paymentParams["upi_order_id"].toString(), paymentParams["upi_mid"].toString(), paymentParams["upi_token"].toString(), paymentParams["upi_amount"].toString(), callbackApi)
        val paytmService = TransactionManager(paytmOrder, object : PaytmCallback {
            // Transaction result from the payment page; a null bundle is treated as not completed
            override fun onTransactionResponse(inResponse: Bundle?) {
                if (inResponse != null) {
                    Log.e("TAG", "Response (onTransactionResponse) : $inResponse")
                    val value = JSONObject()
                    // Bundle entries are copied into a JSON object so the ten fields below can be
                    // read by key. Each of those keys must be present, or the lookup throws.
                    for (keys in inResponse.keySet()) {
                        try {
                            value.put(keys, JSONObject.wrap(inResponse[keys]))
                        } catch (e: JSONException) {
                        }
                    }
                    println("value: $value")

                    val map = HashMap<String, String?>()
                    try {
                        map["TXN_STATUS"] = URLEncoder.encode("" + value["STATUS"].toString(), "UTF-8")
                        map["TXN_CHECKSUMHASH"] = URLEncoder.encode("" + value["CHECKSUMHASH"].toString(), "UTF-8")
                        map["TXN_ORDERID"] = URLEncoder.encode("" + value["ORDERID"].toString(), "UTF-8")
                        map["TXN_AMOUNT"] = URLEncoder.encode("" + value["TXNAMOUNT"].toString(), "UTF-8")
                        map["TXN_MID"] = URLEncoder.encode("" + value["MID"].toString(), "UTF-8")
                        map["TXN_ID"] = URLEncoder.encode("" + value["TXNID"].toString(), "UTF-8")
                        map["TXN_RESPCODE"] = URLEncoder.encode("" + value["RESPCODE"].toString(), "UTF-8")
                        map["TXN_BANKTXNID"] = URLEncoder.encode("" + value["BANKTXNID"].toString(), "UTF-8")
                        map["TXN_CURRENCY"] = URLEncoder.encode("" + value["CURRENCY"].toString(), "UTF-8")
                        map["TXN_RESPMSG"] = URLEncoder.encode("" + value["RESPMSG"].toString(), "UTF-8")

                        println("onTransactionResponse from other payment mode : $map")

                        openPaymentWebview(map)

                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    }
                } else {
                    // A null bundle is reported as TXN_FAILURE, with this order's id, mid and
                    // amount and empty values for the fields the gateway would have supplied.
                    val map = HashMap<String, String?>()
                    try {
                        val txnOrderId = "" + paymentParams["upi_order_id"].toString()
                        val txnMid = "" + paymentParams["upi_mid"].toString()
                        val txnAmount = "" + paymentParams["upi_amount"].toString()

                        map["TXN_STATUS"] = URLEncoder.encode("TXN_FAILURE", "UTF-8")
                        map["TXN_CHECKSUMHASH"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_ORDERID"] = URLEncoder.encode("" + txnOrderId, "UTF-8")
                        map["TXN_AMOUNT"] = URLEncoder.encode("" + txnAmount, "UTF-8")
                        map["TXN_MID"] = URLEncoder.encode("" + txnMid, "UTF-8")
                        map["TXN_ID"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_RESPCODE"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_BANKTXNID"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_CURRENCY"] = URLEncoder.encode("", "UTF-8")
                        map["TXN_RESPMSG"] = URLEncoder.encode("User has not completed transaction", "UTF-8")

                        println("onTransactionResponse from other payment mode : $map")

                        openPaymentWebview(map)

                    } catch (e: UnsupportedEncodingException) {
                        e.printStackTrace()
                        println("onTransactionResponse error : " + e.message)
                    }
                }
            }

            override fun networkNotAvailable() {
                Log.e("TAG UPI PAYMENT", "Response network not available ")
            }

            override fun onErrorProcess(inErrorMessage: String) {
                Log.e("TAG UPI PAYMENT", "Response onErrorProcess $inErrorMessage")
            }

            override fun onUiError(inErrorMessage: String) {
                Log.e("TAG UPI PAYMENT", "Response  UI error $inErrorMessage")
            }

            override fun onErrorLoadingWeb(
                iniErrorCode: Int, inErrorMessage: String,
                inFailingUrl: String
            ) {
                Log.e(
                    "TAG UPI PAYMENT",
                    "Response error loading web $inErrorMessage--$inFailingUrl"
                )
            }

            override fun onTransactionCancel(
                inErrorMessage: String,
                inResponse: Bundle
            ) {
                Log.e("TAG UPI PAYMENT", "Response transaction cancel $inErrorMessage")
            }
        })

        // App invoke is turned off, so the payment page URL set next handles the transaction.
        paytmService.setAppInvokeEnabled(false);
        paytmService.setShowPaymentUrl("https://securegw.paytm.in/theia/api/v1/showPaymentPage");
        paytmService.startTransaction(requireActivity(), 100);
    }

    /**
     * Joins the ten transaction fields into a form body and always appends PAYMENTMODE=UPI,
     * whichever path produced the fields. It then opens Payment_Webview with that body,
     * callbackUrl and productId.
     */
    private fun openPaymentWebview(map: HashMap<String, String?>?) {
        // Build the POST body for the payment web view from the transaction values
        var post: String?
        try {
            // A null map yields null for every field.
            val txnstatus = map?.get("TXN_STATUS")
            val txnchecksumhash = map?.get("TXN_CHECKSUMHASH")
            val txnorderId = map?.get("TXN_ORDERID")
            val txnamount = map?.get("TXN_AMOUNT")
            val txnmid = map?.get("TXN_MID")
            val txnid = map?.get("TXN_ID")
            val txnrespCode = map?.get("TXN_RESPCODE")
            val txnbankTxnId = map?.get("TXN_BANKTXNID")
            val txncurrency = map?.get("TXN_CURRENCY")
            val txnrespMsg = map?.get("TXN_RESPMSG")

            // Callers pass values that are already URL-encoded. A null value becomes the text "null".
            post = "STATUS=" + txnstatus + "&CHECKSUMHASH=" + txnchecksumhash + "&ORDERID=" + txnorderId +
                    "&TXNAMOUNT=" + txnamount + "&MID=" + txnmid + "&TXNID=" + txnid +
                    "&RESPCODE=" + txnrespCode + "&BANKTXNID=" + txnbankTxnId +
                    "&CURRENCY=" + txncurrency + "&RESPMSG=" + txnrespMsg +
                    "&" + ("PAYMENTMODE=" + URLEncoder.encode(
                "UPI",
                "UTF-8"
            ))
        } catch (e: UnsupportedEncodingException) {
            e.printStackTrace()
            // post is null only when encoding throws, and the extra below then carries the text
            // null.
            post = null
        }

        // TXN_FROM is set to an empty string before every web view launch.
        prefs.putString(requireActivity(), "TXN_FROM", "")
        val notificationIntent = Intent(requireActivity(), Payment_Webview::class.java)
        notificationIntent.putExtra("url", "" + callbackUrl)
        // Example body: STATUS=TXN_SUCCESS&CHECKSUMHASH=...&RESPMSG=Txn+Success&PAYMENTMODE=UPI.
        notificationIntent.putExtra("post", "" + post)
        notificationIntent.putExtra("product_id", "" + productId)
        startActivity(notificationIntent)
    }

    /**
     * Fragment-level listener methods. The SDK built in startUpiPayment reports to its anonymous
     * callback instead, so these run only where the fragment itself is registered as the listener.
     */
    override fun onBackPressedCancelTransaction() {
        if (NetworkUtils.progressDialog.isShowing) {
            NetworkUtils.progressDialog.dismiss()
        }
        NetworkUtils.showToast(requireActivity(), "Payment on back pressed cancel transaction")
    }

    /**
     * Mirrors the anonymous handler but uses responseTimer: started, then cancelled at once when
     * transaction info is present, before the result is unwrapped and sent to the web view.
     */
    override fun onTransactionResponse(inResponse: TransactionInfo?) {
        print("onTransactionResponse called")
        responseTimer.start()
        if (inResponse != null && inResponse.txnInfo != null) {
            try {
                responseTimer.cancel()
                if (NetworkUtils.progressDialog.isShowing) {
                    NetworkUtils.progressDialog.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }

            val value = Gson().toJson(inResponse.txnInfo)
            System.out.println("onTransactionResponse from UPI APPS: $value")

            // Unwrap the nested "nameValuePairs" objects of the serialised transaction info
            val finalTransactionString = value.replace(
                "{\"nameValuePairs\":{\"nameValuePairs\":",
                ""
            ).replace("}}}}", "}}")
            val jObject = JSONObject(finalTransactionString)
            val jsonObject: JSONObject = jObject.getJSONObject("nameValuePairs")
            println("value: $jsonObject")

            val map = HashMap<String, String?>()
            try {
                map["TXN_STATUS"] =
                    URLEncoder.encode("" + jsonObject["STATUS"].toString(), "UTF-8")
                map["TXN_CHECKSUMHASH"] =
                    URLEncoder.encode("" + jsonObject["CHECKSUMHASH"].toString(), "UTF-8")
                map["TXN_ORDERID"] =
                    URLEncoder.encode("" + jsonObject["ORDERID"].toString(), "UTF-8")
                map["TXN_AMOUNT"] =
                    URLEncoder.encode("" + jsonObject["TXNAMOUNT"].toString(), "UTF-8")
                map["TXN_MID"] = URLEncoder.encode("" + jsonObject["MID"].toString(), "UTF-8")
                map["TXN_ID"] = URLEncoder.encode("" + jsonObject["TXNID"].toString(), "UTF-8")
                map["TXN_RESPCODE"] =
                    URLEncoder.encode("" + jsonObject["RESPCODE"].toString(), "UTF-8")
                map["TXN_BANKTXNID"] =
                    URLEncoder.encode("" + jsonObject["BANKTXNID"].toString(), "UTF-8")
                map["TXN_CURRENCY"] =
                    URLEncoder.encode("" + jsonObject["CURRENCY"].toString(), "UTF-8")
                map["TXN_RESPMSG"] =
                    URLEncoder.encode("" + jsonObject["RESPMSG"].toString(), "UTF-8")

                println("onTransactionResponse from UPI APPS: $map")

                openPaymentWebview(map)

            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
                println("onTransactionResponse error : " + e.message)
            }
        }
    }

    /**
     * Dismisses the shared dialog and shows a toast; the transaction info is not read.
     */
    override fun onCardProcessTransactionResponse(inResponse: ProcessTransactionInfo?) {
        if (NetworkUtils.progressDialog.isShowing) {
            NetworkUtils.progressDialog.dismiss()
        }
        NetworkUtils.showToast(
            requireActivity(),
            "Payment on Card Process Transaction Response"
        )
    }

    /**
     * Dismisses the shared dialog and shows a toast, leaving the chooser flow to be started again
     * by the user.
     */
    override fun networkError() {
        if (NetworkUtils.progressDialog.isShowing) {
            NetworkUtils.progressDialog.dismiss()
        }
        NetworkUtils.showToast(requireActivity(), "Payment network error")
    }

    /**
     * The error code and message are not used; only a generic toast is shown.
     */
    override fun onGenericError(errorCode: Int, errorMessage: String?) {
        if (NetworkUtils.progressDialog.isShowing) {
            NetworkUtils.progressDialog.dismiss()
        }
        NetworkUtils.showToast(requireActivity(), "Payment on generic error")

    }

    /**
     * Single-choice list adapter for the chooser dialog. It writes each selection into
     * checkStates, the list built by showPaymentChooser, so the pay button reads the choice
     * directly from that list.
     */
    class PaymentOptionsAdapter(
        private val context: Context,
        private val items: List<UpiOptionsModel>,
        private val checkStates: MutableList<Boolean>
    ) : BaseAdapter() {
        override fun getCount(): Int {
            return items.size
        }

        override fun getItem(position: Int): Any {
            return items[position]
        }

        /**
         * Every row reports id 0, so positions alone identify the rows.
         */
        override fun getItemId(position: Int): Long {
            return 0
        }

        /**
         * Clears every flag before setting one, so at most one option is checked. The redraw then
         * shows the tick on the new row only.
         */
        private fun selectItem(position: Int, view: View) {
            for (i in checkStates.indices) {
                checkStates[i] = false
            }

            checkStates[position] = true

            notifyDataSetChanged()
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View? {
            val holder: PaymentViewHolder
            val view: View
            // Rows are reused. A new view stores its children in a PaymentViewHolder tag, and a
            // recycled view reads them back.
            if (convertView == null) {
                holder = PaymentViewHolder()
                view = LayoutInflater.from(context)
                    .inflate(R.layout.brinoria_pdf_layout_payment_list_item, parent, false)
                holder.card =
                    view.findViewById(R.id.item_crd)
                holder.textView =
                    view.findViewById(R.id.item_text)
                holder.titleView =
                    view.findViewById(R.id.item_title)
                holder.imageView =
                    view.findViewById(R.id.item_img)
                holder.checkView =
                    view.findViewById(R.id.item_check)
                view.tag = holder
            } else {
                view = convertView
                holder = convertView.tag as PaymentViewHolder
            }
            holder.textView!!.text = items[position].appName
            // Section headers: the Debit Card row starts the Other Payment Mode section, and row 0
            // starts the UPI Apps section. With no UPI apps installed, Debit Card is row 0 and
            // shows only its own header.
            if (items[position].appName == "Debit Card") {
                holder.titleView!!.text = "Other Payment Mode"
                holder.titleView!!.visibility = View.VISIBLE
            } else {
                holder.titleView!!.visibility = View.GONE
                if (position == 0) {
                    holder.titleView!!.text = "UPI Apps"
                    holder.titleView!!.visibility = View.VISIBLE
                } else {
                    holder.titleView!!.visibility = View.GONE
                }
            }

            if (checkStates[position]) {
                holder.checkView!!.visibility = View.VISIBLE
            } else {
                holder.checkView!!.visibility = View.GONE
            }


            holder.imageView!!.setImageDrawable(items[position].drawable)
            // Set on every bind, so a recycled row selects its current position and not the one it
            // was first created for.
            holder.card!!.setOnClickListener { v -> selectItem(position, v) }
            return view
        }
    }

    /**
     * Holds the child views of one chooser row between binds, so getView does not look them up
     * again.
     */
    class PaymentViewHolder {
        var card: CardView? = null
        var textView: TextView? = null
        var titleView: TextView? = null
        var imageView: ImageView? = null
        var checkView: ImageView? = null
    }

    companion object {
        /**
         * Kept in the companion object, so one adapter is shared by all instances of this
         * fragment. showProducts replaces it on every first page; it is null until a first page
         * has been shown.
         */
        var productAdapter: PdfProductAdapter? = null
    }
}
