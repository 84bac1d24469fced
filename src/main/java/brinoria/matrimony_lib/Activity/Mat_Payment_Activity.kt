/*
 * Hosts a payment page in a WebView and turns calls from that page into native payment flows. The
 * page reaches native code through a JavaScript bridge that exposes two methods: one records a
 * finished transaction in shared preferences, and one asks the server to start a payment. The
 * server's reply picks the route: either a separate instrument activity, or a UPI intent handed to
 * a payment-options chooser. The reply also stores the response URL and order id. onActivityResult
 * later passes these, with the stored preference and WebView, to the shared payment-response
 * handler, so a payment must be started before its result comes back.
 */
package brinoria.matrimony_lib.Activity

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.JavascriptInterface
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.net.Uri
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import com.google.firebase.analytics.FirebaseAnalytics

import com.google.gson.Gson

import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Fragments
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Inisiat
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.payment.MatInstrumentActivity

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

/**
 * Shared by the bridge and the activity callbacks: link and what come from the launch extras,
 * responseUrl and orderId are filled by the server reply, and retry and centerAviLayout are the
 * views the page callbacks show and hide.
 */
class Mat_Payment_Activity : AppCompatActivity() {
    var preference: Mat_SharedPreference? = null
        private set
    lateinit var webView: WebView
    private var link: String? = null
    var responseUrl: String? = null
    var orderId: String? = null
    var what: String? = null
        private set
    lateinit var retry: TextView
    lateinit var centerAviLayout: RelativeLayout
    /**
     * Only results with request code 10001 and non-null data are handled, and only the "response"
     * extra is taken. The non-null assertions on responseUrl, orderId and what mean call_payment
     * must already have had a server reply, or this throws.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null) {
            if (requestCode == 10001) {
                val responseArray = ArrayList<String?>()
                responseArray.add(data.getStringExtra("response"))
                Mat_Utils.handlePaymentResponse(
                    this,
                    responseArray,
                    preference!!,
                    webView,
                    responseUrl!!, orderId!!, link, what!!
                )
            }
        }
    }


    @SuppressLint("SetJavaScriptEnabled", "GestureBackNavigation")
    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // block screenshots of the payment page
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        setContentView(R.layout.mat_payment_account)
        preference = Mat_SharedPreference()

        Mat_Utils.applySavedLanguage(this)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.app_name_tamil)
        setSupportActionBar(toolbar)
        getSupportActionBar()!!.setDisplayHomeAsUpEnabled(true)
        // Calling toString on a missing extra gives the text "null", so link and what are never
        // null after a launch with extras. They stay null only when the intent has no extras at
        // all.
        val bundle = getIntent().getExtras()
        if (bundle != null) {
            link = bundle.getString("link").toString()
            what = (bundle.getString("what") as String?).toString()
        }
        // Kept in a static field so code outside this class can reach the running payment
        // activity.
        instance = this
        println("main link" + link)
        webView = findViewById(R.id.load_pay)
        centerAviLayout = findViewById(R.id.center_avi_lay)
        retry = findViewById(R.id.retry)
        retry.setVisibility(View.GONE)
        val webSettings1 = webView.getSettings()
        webSettings1.setJavaScriptEnabled(true)

        // Concatenating with an empty string turns a null link into the text "null" instead of
        // failing to compile against the non-null loadUrl parameter.
        webView.loadUrl("" + link)
        // The page calls the methods of WebAppInterface through a global JavaScript object named
        // Android, for example Android.Payment_status(status, close).
        webView.addJavascriptInterface(WebAppInterface(this), "Android")
        // An initial scale of 1 combined with overview mode and a wide viewport makes the page
        // zoom out to fit the screen width.
        webView.setInitialScale(1)
        webView.getSettings().setLoadWithOverviewMode(true)
        webView.getSettings().setUseWideViewPort(true)
        webView.getSettings().setJavaScriptEnabled(true)
        webView.getSettings().setDomStorageEnabled(true)

        // History, form data and cache are wiped, and LOAD_NO_CACHE is set below, so each visit
        // fetches the payment page fresh from the network.
        webView.clearHistory()
        webView.clearFormData()
        webView.canGoBack()
        webView.clearCache(true)

        val settings = webView.getSettings()
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE)
        Mat_Utils.applyForceDark(webView, this)
        // Returning true consumes every long press, so the WebView never opens its own long-press
        // handling such as text selection.
        webView.setOnLongClickListener(View.OnLongClickListener { v: View? -> true })
        // Retry only steps back in the WebView history. If there is no history it does nothing.
        retry.setOnClickListener(View.OnClickListener { v: View? ->
            if (webView.canGoBack()) {
                webView.goBack()
            }
        })

        webView.setWebViewClient(object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                // The spinner is hidden when any page finishes, but only while the activity is
                // still alive, because the callback can arrive during finish.
                if (!isFinishing()) {
                    centerAviLayout.setVisibility(View.GONE)
                }
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
                // When online, the new URL is loaded into the same view, so links never leave the
                // app. When offline, only a toast is shown. The return value of false lets the
                // WebView carry on with the navigation.
                if (Mat_Utils.isNetworkAvailable(this@Mat_Payment_Activity)) {
                    if (view != null) {
                        view.loadUrl(url!!)
                    }
                } else {
                    ToastHelper.error(
                        this@Mat_Payment_Activity,
                        R.string.internet_toast,
                        Toast.LENGTH_SHORT
                    ).show()
                }
                return false
            }


            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                // The loading spinner is shown only when a network is available. Otherwise the
                // user gets the no-internet toast and the spinner stays as it was.
                if (Mat_Utils.isNetworkAvailable(this@Mat_Payment_Activity)) {
                    if (!isFinishing()) {
                        centerAviLayout.setVisibility(View.VISIBLE)
                    }
                } else {
                    ToastHelper.error(
                        this@Mat_Payment_Activity,
                        R.string.internet_toast,
                        Toast.LENGTH_SHORT
                    ).show()
                }
            }
        })

        // The chrome client only passes alerts to the default handling, so page alerts act as in a
        // plain WebChromeClient.
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onJsAlert(
                view: WebView,
                url: String,
                message: String,
                result: JsResult
            ): Boolean {
                return super.onJsAlert(view, url, message, result)
            }
        })

    }

    inner class WebAppInterface(paymentActivity: Mat_Payment_Activity) {
        val context: Context

        init {
            this.context = paymentActivity
        }

        @JavascriptInterface
        fun Payment_status(status: String, close: String) {
            if (status == "TXN_SUCCESS") {
                if (what != null) {
                    // Each value of what maps to one flag: "0" and "3" set "pay", "1" sets
                    // "pay_interest" and "2" sets "pay_photo". Any other value, or a null one,
                    // sets none of them here.
                    when (what) {
                        "0" -> {
                            preference!!.writeString(
                                this@Mat_Payment_Activity,
                                "pay",
                                "yes"
                            )
                        }

                        "1" -> {
                            preference!!.writeString(
                                this@Mat_Payment_Activity,
                                "pay_interest",
                                "yes"
                            )
                        }

                        "2" -> {
                            preference!!.writeString(
                                this@Mat_Payment_Activity,
                                "pay_photo",
                                "yes"
                            )
                        }

                        "3" -> {
                            preference!!.writeString(
                                this@Mat_Payment_Activity,
                                "pay",
                                "yes"
                            )
                        }
                    }
                }
                // On every success "pay" is set to "yes" whatever the value of what, and the first
                // entry of Mat_Match_List_New.fragmentList gets livePlan and plan_available set to
                // "1". The cast assumes that entry is a Mat_Get_Fragments.
                preference!!.writeString(this@Mat_Payment_Activity, "pay", "yes")
                (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).livePlan = "1"
                (Mat_Match_List_New.fragmentList[0] as Mat_Get_Fragments).plan_available = "1"
            } else if (status == "TXN_FAILURE") {
                retry.setVisibility(View.VISIBLE)
            }
            // close decides the outcome on its own. "yes" closes the activity, and any other value
            // shows Retry, even after a success.
            if (close == "yes") {
                finish()
            } else {
                retry.setVisibility(View.VISIBLE)
            }
        }

        @JavascriptInterface
        fun call_payment(pay_url: String) {
            println("oooo --qqww  $pay_url")
            // The dialog cannot be cancelled and is dismissed only in onResponse.
            val pd = ProgressDialog(this@Mat_Payment_Activity)
            pd.setCancelable(false)
            pd.setMessage(getResources().getString(R.string.loading))

            if (Mat_Utils.isNetworkAvailable(this@Mat_Payment_Activity)) {
                pd.show()
                val menuItem: String?
                if ((pay_url.contains("telugu"))) {
                    menuItem = pay_url.replace(
                        "https://portal.example/telugu/",
                        ""
                    )
                } else {
                    menuItem = pay_url.replace("https://portal.example/", "")
                }
                val retrofit = Mat_ServerInstance.tertiaryRetrofit
                val getAllWords = retrofit!!.create<Get_Details_Api>(Get_Details_Api::class.java)
                Log.e("url", menuItem)
                val call = getAllWords.getPaymentInitiate("" + menuItem)
                call.enqueue(object : Callback<List<Mat_Get_Payment_Inisiat>> {
                    override fun onFailure(
                        call: Call<List<Mat_Get_Payment_Inisiat>>,
                        t: Throwable
                    ) {
                        // Failures are only logged, and nothing else changes in the activity.
                        Log.e("Response payment", t.message!!)
                    }

                    open override fun onResponse(
                        call: Call<List<Mat_Get_Payment_Inisiat>>,
                        response: retrofit2.Response<List<Mat_Get_Payment_Inisiat>>
                    ) {
                        Log.e(
                            "Response payment",
                            Gson().toJson(response.body())
                        )
                        pd.dismiss()
                        // Only the first element of the reply list is used. A null body or an
                        // empty list throws here, as does a null response URL or order id.
                        responseUrl = response.body()!![0].getResponse_url()!!
                        orderId = response.body()!![0].getOrderid()!!

                        println("value..." + responseUrl)

                        // A paymentsdk value of "new" sends the payment to MatInstrumentActivity.
                        // It passes the order id, amount, token, response link, what and pay URLs
                        // as extras. Any other value takes the UPI path below.
                        if (response.body()!![0].getPaymentsdk()!! == "new") {
                            val intent =
                                Intent(this@Mat_Payment_Activity, MatInstrumentActivity::class.java)
                            intent.putExtra("orderId", orderId)
                            intent.putExtra("mid", "YOUR_MERCHANT_ID")
                            intent.putExtra("amount", response.body()!![0].getAmount()!!)
                            intent.putExtra("txnToken", response.body()!![0].getToken()!!)
                            intent.putExtra("response_link", responseUrl)
                            intent.putExtra("what", what)
                            intent.putExtra("pay_urls", response.body()!![0].getPayurls()!!)
                            startActivity(intent)
                        } else {
                            // UPI payment: build the pay intent and let the user pick a payment option
                            runOnUiThread(Runnable {
                                // The transaction id is the current time in whole seconds with the
                                // user id appended. For example, 1234567890123 ms and user_id "42"
                                // give "123456789042". The same value is saved in preferences and
                                // sent as the UPI reference.
                                val transId = "" + System.currentTimeMillis() / 1000
                                preference!!.writeString(
                                    this@Mat_Payment_Activity,
                                    "EMPLOYER_TRANSACTION_ID",
                                    transId + preference!!.readString(
                                        this@WebAppInterface.context,
                                        "user_id"
                                    )
                                )
                                val url = "upi://pay"
                                // These are the standard UPI deep-link parameters: payee address
                                // (pa), payee name (pn), transaction reference (tr), amount (am)
                                // and currency (cu).
                                val uriBuilder = Uri.parse(url).buildUpon()
                                    .appendQueryParameter("pa", "merchant@axisbank")
                                    .appendQueryParameter("pn", "Sample Company")
                                    .appendQueryParameter(
                                        "tr",
                                        transId + preference!!.readString(
                                            this@WebAppInterface.context,
                                            "user_id"
                                        )
                                    )
                                    .appendQueryParameter(
                                        "am",
                                        "" + response.body()!![0].getAmount()
                                    )
                                    .appendQueryParameter("cu", "INR")
                                val uri = uriBuilder.build()
                                val payIntent = Intent(Intent.ACTION_VIEW)
                                payIntent.setData(uri)


                                // The option list starts with whichever of the two checked UPI app
                                // packages are installed. It then adds a generic UPI label, which
                                // reads "Other UPI Pay" if any app was found and "UPI Pay" if none
                                // was. Example: with one app installed the list is that package,
                                // "Other UPI Pay", "Net Banking" and "Credit or Debit Card", four
                                // entries in all.
                                val pkgAppsList = ArrayList<String>()
                                if ((Mat_Utils.isPackageInstalled(
                                        this@Mat_Payment_Activity,
                                        "com.google.android.apps.nbu.paisa.user"
                                    ))
                                ) {
                                    pkgAppsList.add("com.google.android.apps.nbu.paisa.user")
                                }
                                if ((Mat_Utils.isPackageInstalled(
                                        this@Mat_Payment_Activity,
                                        "com.phonepe.app"
                                    ))
                                ) {
                                    pkgAppsList.add("com.phonepe.app")
                                }
                                if (pkgAppsList.size > 0) {
                                    pkgAppsList.add("Other UPI Pay")
                                } else {
                                    pkgAppsList.add("UPI Pay")
                                }
                                pkgAppsList.add("Net Banking")
                                pkgAppsList.add("Credit or Debit Card")

                                val planLi = response.body()!![0].getPlanid()
                                val amt = response.body()!![0].getAmount()
                                val payUrl = response.body()!![0].getPayurls()!!
                                val forceDarkWeb = webView
                                val getPackageManag = getPackageManager()
                                val planLa = response.body()!![0].getPlanname()
                                val backUrl = responseUrl
                                val banner = what

                                // The chooser gets the pay intent, the option list, the plan
                                // details, the WebView and the preference. It also gets the
                                // response URL and what, so the result can be reported the same
                                // way as on the instrument path.
                                Mat_Utils.showPaymentOptions(
                                    this@Mat_Payment_Activity,
                                    payIntent,
                                    planLi,
                                    amt!!,
                                    payUrl,
                                    forceDarkWeb,
                                    preference!!,
                                    getPackageManag,
                                    pkgAppsList,
                                    planLa,
                                    backUrl,
                                    banner!!
                                )

                            })
                        }
                    }
                })
            } else {
                ToastHelper.error(
                    this@Mat_Payment_Activity,
                    R.string.internet_toast,
                    Toast.LENGTH_SHORT
                ).show()
            }

        }
    }

    public override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // Only key-down events are handled. Back is always consumed by returning true, and every
        // other key is passed to the superclass.
        if ((event.getAction() == KeyEvent.ACTION_DOWN)) {
            when (keyCode) {
                // After a recorded payment ("pay" is "yes"), Back closes the screen at once
                // instead of stepping back through the payment pages. Otherwise it walks the
                // WebView history first and closes only when that history is empty.
                KeyEvent.KEYCODE_BACK -> if (preference!!.readString(
                        this,
                        "pay"
                    ) == "yes"
                ) {
                    finish()
                } else {
                    if (webView.canGoBack()) {
                        webView.goBack()
                    } else {
                        finish()
                    }
                }

                else -> return super.onKeyDown(keyCode, event)
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.getItemId()) {
            // The toolbar Up button finishes the activity in both branches, then still defers to
            // the superclass for the return value.
            android.R.id.home -> if (preference!!.readString(
                    this,
                    "pay"
                ) == "yes"
            ) {
                finish()
            } else {
                finish()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Logs a screen view each time the activity comes to the foreground, not just on first
        // creation.
        val firebaseAnalytics: FirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(firebaseAnalytics, "Payment Plan Screen")
        //analytics screen view
    }

    companion object {
        @JvmField
        var instance: Activity? = null
    }
}
