/*
 * Builds a customer-care screen whose ten cards each open a help action: dialing support numbers,
 * sending feedback, reporting a profile, or loading language-specific web pages. onCreateView
 * inflates the layout, creates the preference holder in the companion object and calls bindCards,
 * which finds every card and attaches a click handler. Contact details and feedback go through
 * Retrofit calls whose callbacks close a progress dialog and then check isAdded before touching
 * the context. A shared preference counter and a stored date limit feedback to a daily quota.
 * setMenuVisibility binds the cards again whenever the fragment becomes visible.
 */
package brinoria.matrimony_lib.Fragments

import android.annotation.SuppressLint
import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import java.text.SimpleDateFormat
import java.util.Date
import java.util.HashMap
import java.util.Objects
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Activity.Mat_Matrimony
import brinoria.matrimony_lib.Activity.Mat_Report_Profile
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Customer_Care
import brinoria.matrimony_lib.Model.Mat_Get_Fragments
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import toast.ToastHelper

class Mat_Customer_Care : Fragment() {

    /**
     * Root view inflated in onCreateView, and the only view bindCards searches, so it must be set
     * before bindCards runs.
     */
    private lateinit var step_view: View

    /**
     * Each card is lateinit and assigned only in bindCards; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contact: CardView
    lateinit var report: CardView
    lateinit var secure: CardView
    lateinit var about: CardView
    lateinit var faq: CardView
    lateinit var feedback: CardView
    lateinit var privacy: CardView
    lateinit var terms: CardView
    lateinit var bank_details: CardView
    lateinit var france_details: CardView

    companion object {

        /**
         * One holder shared by every instance of this fragment and replaced on each onCreateView;
         * every getSharedPreference()!! call in this class throws if no instance has created its
         * view yet.
         */
        private var sharedPreference: Mat_SharedPreference? = null
        fun getSharedPreference(): Mat_SharedPreference? = sharedPreference

        /**
         * Stores frgId in the arguments bundle under "frg_id", so the value survives the framework
         * recreating the fragment.
         */
        fun newInstance(frgId: Int): Mat_Customer_Care {
            return Mat_Customer_Care().apply {
                arguments = Bundle().apply { putInt("frg_id", frgId) }
            }
        }
    }

    /**
     * The clicked view is ignored; the close icon only needs the sheet to be dismissed.
     */
    private fun dismissBottomSheet(dialog: BottomSheetDialog, view: View?) {
        dialog.dismiss()
    }

    /**
     * Splits a comma-separated list of numbers. For "111,222" it shows a chooser with two entries;
     * for "111" it skips the chooser and opens the dialer with that number directly. ACTION_DIAL
     * only pre-fills the dialer and places no call, so no call permission is needed.
     */
    private fun callNumber(number: String, mat_customer_care: Mat_Customer_Care, view: View) {
        val stringSplitter = Regex(",")
        val spitStr = stringSplitter.split(number, 0).toTypedArray()

        if (spitStr.size > 1) {
            val builder = AlertDialog.Builder(mat_customer_care.requireContext())
            // The chooser items come from the same array that dialSelectedNumber indexes, so a
            // click on position w maps to spitStr[w].
            builder.setTitle(R.string.choose_number)
                .setItems(spitStr.toList().toTypedArray()) { dialogInterface: DialogInterface?, w: Int ->
                    dialSelectedNumber(
                        spitStr,
                        mat_customer_care,
                        dialogInterface,
                        w
                    )
                }
            builder.create().show()
        } else {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.data = Uri.parse("tel:${spitStr[0]}")
            mat_customer_care.startActivity(intent)
        }
    }

    /**
     * Called from the chooser's click listener; w is the tapped row index, so picking the second
     * row of "111,222" dials "222".
     */
    private fun dialSelectedNumber(
        spitStr: Array<String>,
        mat_customer_care: Mat_Customer_Care,
        dialogInterface: DialogInterface?,
        w: Int
    ) {
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse("tel:${spitStr[w]}")
        mat_customer_care.startActivity(intent)
    }

    /**
     * Dismisses the dialog without sending anything; the text typed so far is lost.
     */
    private fun dismissFeedbackDialog(dialog: Dialog, view: View?) {
        dialog.dismiss()
    }

    /**
     * Checks in order that the trimmed text is non-empty and that the network is up, and shows a
     * different toast for each failure. Only after both pass does it post the feedback and update
     * the daily limit kept in preferences.
     */
    private fun submitFeedback(about_your_self: EditText, mat_customer_care: Mat_Customer_Care, dialog: Dialog, view: View?) {

        // The predicate trims spaces and every control character up to ' ', so input of only
        // newlines counts as empty.
        val feed = about_your_self.text.toString().trim { it <= ' ' }
        if (feed.isNotEmpty()) {
            if (Mat_Utils.isNetworkAvailable(mat_customer_care.requireContext())) {
                // Non-cancelable so the user cannot start a second submission while this request
                // is in flight.
                val progressDialog = ProgressDialog(mat_customer_care.requireContext()).apply {
                    setCancelable(false)
                    setMessage(mat_customer_care.resources.getString(R.string.loading))
                    show()
                }

                val api = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)
                val mapOne = HashMap<String, String>().apply {
                    put("action", "INSERT_FEEDBACK")
                    // The stored android_id is appended to the message body after a newline, so
                    // the server receives it as part of the feedback text.
                    put(
                        "feedback", "${about_your_self.text.toString().trim { it <= ' ' }} \n Android ID: ${
                            getSharedPreference()!!.readString(mat_customer_care.requireContext(), "android_id")
                        }"
                    )
                    put("user_id", "" + getSharedPreference()!!.readString(mat_customer_care.requireContext(), "user_id"))
                    put("device", "" + Mat_Utils.getDeviceInfo())
                    put("app_via", Mat_Utils.getOtherAppName(mat_customer_care.requireContext())!!)
                    put("v_code", getSharedPreference()!!.readString(mat_customer_care.requireContext(), "v_code")!!)
                }
                api.getDeleteReportVerify(
                    13,
                    Mat_Utils.lang,
                    getSharedPreference()!!.readString(mat_customer_care.requireContext(), "v_code"),
                    Mat_Utils.getOtherAppName(mat_customer_care.requireContext()),
                    mapOne

                ).enqueue(object : Callback<List<Mat_Delete_Report_Verify>> {
                    // The progress dialog is closed before the isAdded check so it never stays on
                    // screen; the check then stops requireContext from throwing once the fragment
                    // is detached.
                    override fun onFailure(call: Call<List<Mat_Delete_Report_Verify>>, t: Throwable) {
                        progressDialog.dismiss()
                        if (!mat_customer_care.isAdded) return
                        Toast.makeText(mat_customer_care.requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
                    }

                    // Success is judged only by the status of the first element in the returned
                    // list.
                    override fun onResponse(call: Call<List<Mat_Delete_Report_Verify>>, response: Response<List<Mat_Delete_Report_Verify>>) {
                        progressDialog.dismiss()
                        if (!mat_customer_care.isAdded) return
                        val errorBodyone = response.body()
                        if (errorBodyone != null && errorBodyone[0].status == "success") {
                            Toast.makeText(mat_customer_care.requireContext(), mat_customer_care.resources.getString(R.string.feed_success), Toast.LENGTH_SHORT).show()
                            // The dialog is closed only on success, so after a failed attempt the
                            // typed text stays there for a retry.
                            dialog.dismiss()
                            // The second successful feedback locks feedback for the rest of the day
                            if (getSharedPreference()!!.readInt(mat_customer_care.requireContext(), "feed_open_count") == 1) {
                                val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
                                getSharedPreference()!!.writeInt(mat_customer_care.requireContext(), "feed_open_count", 0)
                                getSharedPreference()!!.writeString(mat_customer_care.requireContext(), "feed_date", currentDate)
                            } else {
                                // Any count other than 1 is just incremented, for example 0
                                // becomes 1, and feed_date stays as it was, so openFeedback keeps
                                // the dialog available.
                                getSharedPreference()!!.writeInt(
                                    mat_customer_care.requireContext(),
                                    "feed_open_count",
                                    getSharedPreference()!!.readInt(mat_customer_care.requireContext(), "feed_open_count") + 1
                                )
                            }
                        } else {
                            // A null body and a non-success status both lead to this toast.
                            Toast.makeText(mat_customer_care.requireContext(), "Enter valid feedback", Toast.LENGTH_SHORT).show()
                        }
                    }
                })
            } else {
                ToastHelper.makeResToast(mat_customer_care.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
            }
        } else {

            ToastHelper.makeDefaultResToast(mat_customer_care.requireContext(), R.string.write_feed_back
            ).show()
        }
    }

    /**
     * Fetches the support message and phone list from the server, then hands them to
     * showCustomerCareSheet on the same fragment instance.
     */
    private fun openContactDetails(customer: Mat_Customer_Care, view: View) {
        if (Mat_Utils.isNetworkAvailable(customer.requireContext())) {
            val progressDialog = ProgressDialog(customer.requireContext()).apply {
                setCancelable(false)
                setMessage(customer.resources.getString(R.string.loading))
                show()
            }
            val mapThree = HashMap<String, String>().apply {
                put("action", "get_contact_details")
                put("user_id", "" + getSharedPreference()!!.readString(customer.requireContext(), "user_id"))
            }
            val api = Mat_ServerInstance.getTimeoutRetrofit()!!.create(Get_Details_Api::class.java)
            api.getCustomerCare(
                13,
                Mat_Utils.lang,
                getSharedPreference()!!.readString(customer.requireContext(), "v_code"),
                Mat_Utils.getOtherAppName(customer.requireContext()),
                mapThree
            ).enqueue(object : Callback<List<Mat_Get_Customer_Care>> {
                // As in submitFeedback, the dialog is dismissed first and the isAdded check comes
                // before any use of the context.
                override fun onFailure(call: Call<List<Mat_Get_Customer_Care>>, t: Throwable) {
                    progressDialog.dismiss()
                    if (!customer.isAdded) return
                    Toast.makeText(customer.requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
                }

                override fun onResponse(call: Call<List<Mat_Get_Customer_Care>>, response: Response<List<Mat_Get_Customer_Care>>) {
                    progressDialog.dismiss()
                    if (!customer.isAdded) return
                    val errorBodythree = response.body()
                    // A null body shows nothing at all; only a non-null body with a non-success
                    // status gets the toast.
                    if (errorBodythree != null) {
                        if (errorBodythree[0].status == "success") {
                            // customerCare is asserted non-null and becomes the comma-separated
                            // number string that callNumber splits.
                            customer.showCustomerCareSheet(errorBodythree[0].customerMsg, errorBodythree[0].customerCare!!)
                        } else {
                            Toast.makeText(customer.requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
                        }
                    }
                }
            })
        } else {
            ToastHelper.makeResToast(customer.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Opens feedback unless feed_date equals today's date in yyyy-MM-dd form, the value
     * submitFeedback writes once the daily quota is used. A new calendar day no longer matches the
     * stored value, so the dialog opens again.
     */
    private fun openFeedback(customer: Mat_Customer_Care, view: View) {
        // SimpleDateFormat uses the device's default time zone, so "today" follows the phone's
        // clock and zone.
        val currentDate = SimpleDateFormat("yyyy-MM-dd").format(Date())
        if (getSharedPreference()!!.readString(customer.requireContext(), "feed_date") != currentDate) {
            customer.showFeedbackDialog()
        } else {
            ToastHelper.makeResToast(customer.requireContext(), R.string.feed_meg, Toast.LENGTH_SHORT).show()
        }
    }

    private fun openFaq(customer: Mat_Customer_Care, view: View) {
        if (Mat_Utils.isNetworkAvailable(customer.requireContext())) {
            // No separator is added here, so the faqUrl value is followed directly by
            // "langID=". openAbout does the same. The other web cards add "&langID=" instead.
            val urls = Mat_Utils.faqUrl + "langID=" + getSharedPreference()!!.readString(customer.requireContext(), "mat_lang")
            Mat_Utils.loadUrlInWebViewprivacy(urls, customer.requireContext())
        } else {
            ToastHelper.makeResToast(customer.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Uses the same concatenation as openFaq, with the "mat_lang" preference as the language
     * value.
     */
    private fun openAbout(customer: Mat_Customer_Care, view: View) {
        if (Mat_Utils.isNetworkAvailable(customer.requireContext())) {
            val urls = Mat_Utils.aboutUrl + "langID=" + getSharedPreference()!!.readString(customer.requireContext(), "mat_lang")
            Mat_Utils.loadUrlInWebViewprivacy(urls, customer.requireContext())
        } else {
            ToastHelper.makeResToast(customer.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Allows a report only when the "profile_verify" preference is "yes" and the first entry of
     * Mat_Match_List_New.fragmentList has acStatus "active". Each failed check has its own
     * message.
     */
    private fun openReportProfile(customer: Mat_Customer_Care, view: View) {
        if (Mat_Utils.isNetworkAvailable(customer.requireContext())) {
            // Reads through Mat_Match_List_New's preference holder rather than this class's, so
            // that holder must already be set or the !! throws.
            if (Mat_Match_List_New.sharedPreference!!.readString(customer.requireContext(), "profile_verify") == "yes") {
                if (Mat_Match_List_New.fragmentList.get(0).acStatus == "active") {
                    // All three extras are empty strings, so the report screen opens without a
                    // preselected profile.
                    val intent = Intent(customer.requireContext(), Mat_Report_Profile::class.java).apply {
                        putExtra("id", "")
                        putExtra("name", "")
                        putExtra("pro_id", "")
                    }
                    customer.startActivity(intent)
                } else {
                    ToastHelper.makeTextToast(customer.requireContext(),
                        customer.resources.getString(R.string.register_profile_one),
                        Toast.LENGTH_SHORT
                    ).show()
                }
            } else {
                ToastHelper.makeTextToast(customer.requireContext(),
                    customer.resources.getString(R.string.register_profile),
                    Toast.LENGTH_SHORT
                ).show()
            }
        } else {
            ToastHelper.makeResToast(customer.requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Appends "&langID=" and the stored language to securityUrl, then opens the result through
     * loadUrlInWebViewprivacy.
     */
    private fun openSecure(customer: Mat_Customer_Care, view: View) {
        if (Mat_Utils.isNetworkAvailable(customer.requireContext())) {
            val urls = Mat_Utils.securityUrl + "&langID=" + getSharedPreference()!!.readString(customer.requireContext(), "mat_lang")
            Mat_Utils.loadUrlInWebViewprivacy(urls, customer.requireContext())
        } else {
            ToastHelper.makeDefaultResToast(customer.requireContext(), R.string.internet_toast
            ).show()
        }
    }

    /**
     * Unlike the other web cards, the address here is fixed and gets no language parameter.
     */
    private fun openPrivacy(customer: Mat_Customer_Care, view: View) {
        if (Mat_Utils.isNetworkAvailable(customer.requireContext())) {
            val urls = "https://www.vendor.example/privacy.php"
            Mat_Utils.loadUrlInWebViewprivacy(urls, customer.requireContext())
        } else {
            ToastHelper.makeDefaultResToast(customer.requireContext(), R.string.internet_toast
            ).show()
        }
    }

    private fun openTerms(customer: Mat_Customer_Care, view: View) {
        if (Mat_Utils.isNetworkAvailable(customer.requireContext())) {
            val urls = Mat_Utils.termsUrl + "&langID=" + getSharedPreference()!!.readString(customer.requireContext(), "mat_lang")
            Mat_Utils.loadUrlInWebViewprivacy(urls, customer.requireContext())
        } else {
            ToastHelper.makeDefaultResToast(customer.requireContext(), R.string.internet_toast
            ).show()
        }
    }

    private fun openBankDetails(customer: Mat_Customer_Care, view: View) {
        if (Mat_Utils.isNetworkAvailable(customer.requireContext())) {
            val urls = Mat_Utils.bankAccountUrl + "&langID=" + getSharedPreference()!!.readString(customer.requireContext(), "mat_lang")
            Mat_Utils.loadUrlInWebViewprivacy(urls, customer.requireContext())
        } else {
            ToastHelper.makeDefaultResToast(customer.requireContext(), R.string.internet_toast
            ).show()
        }
    }

    /**
     * Adds both the language and the stored user id as query parameters. It reads them from
     * Mat_Match_List_New's preference holder and opens the page with loadUrlInfranchies rather
     * than loadUrlInWebViewprivacy.
     */
    private fun openFranceDetails(customer: Mat_Customer_Care, view: View) {
        if (Mat_Utils.isNetworkAvailable(customer.requireContext())) {
            val urls = Mat_Utils.franchiseUrl + "&langID=" + Mat_Match_List_New.sharedPreference!!.readString(customer.requireContext(), "mat_lang") + "&userid=" + Mat_Match_List_New.sharedPreference!!.readString(customer.requireContext(), "user_id")
            Mat_Utils.loadUrlInfranchies(urls, customer.requireContext())
        } else {
            ToastHelper.makeDefaultResToast(customer.requireContext(), R.string.internet_toast
            ).show()
        }
    }

    /**
     * Runs bindCards on the given instance; reached only from the delayed post in
     * setMenuVisibility.
     */
    private fun setupCardsDelayed(customer: Mat_Customer_Care) {
        customer.bindCards()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun showCustomerCareSheet(message: String?, number: String) {
        val bottomSheetDialog = BottomSheetDialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth).apply {
            // Forces the sheet fully open instead of the default collapsed peek height.
            behavior.state = BottomSheetBehavior.STATE_EXPANDED
        }
        // A transparent window background lets the layout's own background shape show without the
        // theme's dialog background behind it.
        Objects.requireNonNull(bottomSheetDialog.window)!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        bottomSheetDialog.setContentView(R.layout.mat_customer_service_bottom)
        val buttonContinue = bottomSheetDialog.findViewById<TextView>(R.id.buttonContinue)
        val msgHTML = bottomSheetDialog.findViewById<WebView>(R.id.message)
        val close = bottomSheetDialog.findViewById<ImageView>(R.id.close)
        close!!.setOnClickListener  { view: View? -> dismissBottomSheet(bottomSheetDialog, view) }
        // The HTML string is loaded directly with an empty base URL, so no page is fetched for the
        // message.
        msgHTML!!.loadDataWithBaseURL("", message!!, "text/html", "utf-8", null)
        msgHTML.settings.javaScriptEnabled = true
        val ws = msgHTML.settings
        ws.javaScriptEnabled = true
        Mat_Utils.applyForceDark(msgHTML,requireContext())
        // Passes the raw number string on; callNumber decides between a chooser and a direct dial.
        buttonContinue!!.setOnClickListener { view: View -> callNumber(number, this, view) }
        bottomSheetDialog.show()
    }

    @SuppressLint("SetJavaScriptEnabled")
    fun showFeedbackDialog() {
        val dialog = Dialog(requireContext(), android.R.style.Theme_Translucent_NoTitleBar_Fullscreen)
        dialog.setContentView(R.layout.mat_feed_back_dialog)
        val editWindow = dialog.window!!
        editWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)

        val txt_cancel = dialog.findViewById<TextView>(R.id.txt_cancel)
        val count = dialog.findViewById<TextView>(R.id.count)
        val txt_confirm = dialog.findViewById<TextView>(R.id.txt_confirm)
        val about_your_self = dialog.findViewById<EditText>(R.id.about_your_self)

        txt_cancel!!.setOnClickListener { view: View -> dismissFeedbackDialog(dialog, view) }

        about_your_self!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
            // i2 is the number of characters just inserted, so this briefly shows that count.
            // afterTextChanged runs next and replaces it.
            override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                count!!.text = "$i2/250"
            }

            // Shows the full text length. Typing one character after "hello" first shows "1/250"
            // from onTextChanged, then "6/250" here.
            override fun afterTextChanged(editable: Editable) {
                count!!.text = editable.toString().length.toString() + "/250"
            }
        })

        // The dialog itself is passed along so submitFeedback can close it only after a successful
        // response.
        txt_confirm!!.setOnClickListener { view: View -> submitFeedback(about_your_self, this, dialog, view) }
        dialog.show()
    }

    /**
     * Looks up all ten cards in step_view and wires each to its handler. It can run more than
     * once, from onCreateView and from setMenuVisibility, and each setOnClickListener call
     * replaces the earlier listener, so handlers never stack.
     */
    fun bindCards() {
        report = step_view.findViewById(R.id.report_profile)
        secure = step_view.findViewById(R.id.secure_matrimony)
        contact = step_view.findViewById(R.id.contact)
        bank_details = step_view.findViewById(R.id.bank_details)
        france_details = step_view.findViewById(R.id.france_details)
        about = step_view.findViewById(R.id.about)
        faq = step_view.findViewById(R.id.faq)
        feedback = step_view.findViewById(R.id.feedback)
        privacy = step_view.findViewById(R.id.privacy_policy)
        terms = step_view.findViewById(R.id.term_condition)

        // The franchise card is hidden for Telugu users
        if (Mat_Matrimony.getSharedPreference().readString(requireContext(), "what_lang") == "Telugu") {
            france_details.visibility = View.GONE
        }

        // Each handler receives this fragment so its requireContext and startActivity calls go
        // through the live instance.
        contact.setOnClickListener { view: View -> openContactDetails(this, view) }
        feedback.setOnClickListener { view: View -> openFeedback(this, view) }
        faq.setOnClickListener { view: View -> openFaq(this, view) }
        about.setOnClickListener { view: View -> openAbout(this, view) }
        report.setOnClickListener { view: View -> openReportProfile(this, view) }
        secure.setOnClickListener { view: View -> openSecure(this, view) }
        privacy.setOnClickListener { view: View -> openPrivacy(this, view) }
        terms.setOnClickListener { view: View -> openTerms(this, view) }
        bank_details.setOnClickListener { view: View -> openBankDetails(this, view) }
        france_details.setOnClickListener { view: View -> openFranceDetails(this, view) }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        step_view = inflater.inflate(R.layout.mat_customer_service, container, false)
        Mat_Utils.applySavedLanguage(requireContext())
        // Created before the cards are bound, so any handler that calls getSharedPreference()!!
        // finds a holder.
        sharedPreference = Mat_SharedPreference()
        bindCards()
        return step_view
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // Posts the rebind to the calling thread's looper instead of running it inline; this
            // needs a thread with a Looper, such as the main thread, or the !! throws.
            Handler(Looper.myLooper()!!).postDelayed({ setupCardsDelayed(this) }, 1)
        }
    }
}
