/*
 * Login screen that keeps its activity, preference, database and views in companion fields. Static
 * functions run from request callbacks use them. onCreate must run before any of these functions,
 * because they dereference the fields with !! or lateinit. Typing a number goes sendNumber, then
 * login with from_true_caller "0". launchHomeStatic sends a login carrying a signature, and
 * verifyOtp confirms an OTP with from_true_caller "1". A register-count request is sent at start
 * when the network is up.
 */
package brinoria.matrimony_lib.Activity

import android.app.Activity
import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R
import com.truecaller.android.sdk.TruecallerSDK
import toast.ToastHelper

/**
 * The matrimony login: a Truecaller profile where Truecaller can be used, otherwise the typed
 * mobile number, which the server answers with an OTP for Mat_Mobile_Otp.
 */
class Mat_Mobile_Number : AppCompatActivity() {

    /** A country the Truecaller number's country code is matched against. */
    class Country(val iso: String, val phoneCode: String)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_mobile_number)
        /**
         * This is registered before any request is enqueued, because login and the other companion
         * functions need currentActivity.
         */
        currentActivity = this
        preference = Mat_SharedPreference()
        /**
         * This is the database Mat_Matrimony creates tables in. It stays open in the companion for
         * insertProfileIfMissing.
         */
        database = openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
        closeAct = intent.getStringExtra("close_act")
        /**
         * The only entry is India, with phone code "91".
         */
        countryList = listOf(Country("in", "91"))
        mobileNumber = findViewById<EditText>(R.id.mobile_number)
        nextButton = findViewById(R.id.next_button)
        registerCount = findViewById(R.id.register_count)
        loadingDialog = ProgressDialog(this)
        loadingDialog.setMessage(getString(R.string.loading))
        loadingDialog.setCancelable(false)

        val truecaller = TruecallerSDK(this, TrueSdkCallback())
        /**
         * When Truecaller is not usable, no profile is requested and the user types the number.
         */
        if (truecaller.isUsable) {
            truecaller.getUserProfile(this)
        }
        nextButton.setOnClickListener { sendNumber() }
        if (Mat_Utils.isNetworkAvailable(this)) {
            val map = HashMap<String, String>()
            map["action"] = "register_count"
            api().getRegisterCount(13, Mat_Utils.lang, preference!!.readString(this, "v_code"), Mat_Utils.getOtherAppName(this), map)
                .enqueue(RegisterCountCallback())
        }
    }

    override fun onDestroy() {
        // A newer instance may already have replaced currentActivity, so only this instance's own
        // entry is cleared.
        if (currentActivity === this) currentActivity = null
        super.onDestroy()
    }

    private fun sendNumber() {
        val number = mobileNumber.text.toString().trim()
        // Only the length is checked here: exactly 10 characters after trimming, so " 9876543210 "
        // passes.
        if (number.length != 10) {
            ToastHelper.error(this, R.string.enter_mobile).show()
            return
        }
        if (!Mat_Utils.isNetworkAvailable(this)) {
            ToastHelper.error(this, R.string.internet_toast).show()
            return
        }
        // The button stays unclickable and the dialog cannot be cancelled while the request is
        // pending.
        nextButton.isClickable = false
        loadingDialog.show()
        // A typed number always uses country code "91", an empty signature and from_true_caller
        // "0".
        login(number, "91", "", "0").enqueue(Mat_Mobile_NumberCompanionOtpApiCallback())
    }

    companion object {
        var currentActivity: Activity? = null
        var preference: Mat_SharedPreference? = null
        var database: SQLiteDatabase? = null
        var closeAct: String? = null
        var countryList: List<Country>? = null
        var registerCount: TextView? = null
        lateinit var mobileNumber: TextView
        lateinit var nextButton: View
        lateinit var loadingDialog: ProgressDialog

        /**
         * Each call builds a fresh service from getTimeoutRetrofit.
         */
        private fun api(): Get_Details_Api = Mat_ServerInstance.getTimeoutRetrofit().create(Get_Details_Api::class.java)

        /**
         * sendNumber and launchHomeStatic share this. It returns the Call without sending it. A
         * stored "token" is required, or the !! throws.
         */
        private fun login(number: String, code: String, signature: String, fromTrueCaller: String) = run {
            val activity = currentActivity!!
            val map = HashMap<String, String>()
            map["action"] = "login"
            map["mobile1"] = number
            map["fcm_id"] = preference!!.readString(activity, "token")!!
            map["from_true_caller"] = fromTrueCaller
            // from_exotel is always "0" in every request this file builds.
            map["from_exotel"] = "0"
            map["country_code"] = code
            map["true_caller_signature"] = signature
            api().getMobileNumber(13, Mat_Utils.lang, preference!!.readString(activity, "v_code"), Mat_Utils.getOtherAppName(activity),
                preference!!.readString(activity, "ref_name"), preference!!.readString(activity, "android_id"), map)
        }

        /** Signs in with the number Truecaller shared; the server's OTP is then checked at once. */
        fun launchHomeStatic(mobile: String, code: String, signature: String, fromTrueCaller: String, extraOne: String, extraTwo: String) {
            // This dialog is separate from loadingDialog and is handed to the callback.
            val dialog = ProgressDialog(currentActivity)
            dialog.setMessage(currentActivity!!.getString(R.string.loading))
            dialog.show()
            // This throws if no onCreate has initialised nextButton.
            nextButton.isClickable = false
            login(mobile, code, signature, fromTrueCaller).enqueue(Mat_Mobile_NumberCompanionLaunchHomeCallback(dialog, mobile, extraOne, extraTwo))
        }

        /** Confirms the OTP the server sent for a Truecaller sign-in, without the OTP screen. */
        fun verifyOtp(type: String, otp: String, number: String, extraOne: String, extraTwo: String) {
            // A user_id must already be stored in the preference, or the !! below throws.
            val activity = currentActivity!!
            val dialog = ProgressDialog(activity)
            dialog.setMessage(activity.getString(R.string.loading))
            dialog.show()
            val map = HashMap<String, String>()
            map["action"] = "OTP_Verification"
            map["totp"] = otp
            map["user_id"] = preference!!.readString(activity, "user_id")!!
            map["from_true_caller"] = "1"
            map["from_exotel"] = "0"
            api().getVerifyEmail(13, Mat_Utils.lang, preference!!.readString(activity, "v_code"), Mat_Utils.getOtherAppName(activity), map)
                .enqueue(OtpVerifyCallback(dialog, number, type))
        }

        /**
         * Adds the member's partner preference row (ID = user_id) to the given table unless it is
         * there, with the partner preference screen's defaults: any, with no ids.
         */
        fun insertProfileIfMissing(table: String) {
            val activity = currentActivity!!
            val userId = preference!!.readString(activity, "user_id")
            // The table name is put into the SQL text, so it must have partnerTable's columns.
            // Only the ID is bound as an argument.
            val cursor = database!!.rawQuery("select * from $table where ID=?", arrayOf(userId))
            val missing = cursor.count == 0
            cursor.close()
            val any = activity.getString(R.string.any)
            val doesNotMatter = activity.getString(R.string.does_not_matter)
            // There are 17 values for ID and eight name/id pairs. marital_status and having_dosham
            // get does_not_matter, qualification_grouping and employed_in get the localized any,
            // and country, state, district and dosham get a literal "Any". Every id is "".
            if (missing) database!!.execSQL("insert into $table(ID, marital_status_name, marital_status_id, having_dosham_name, " +
                    "having_dosham_id, qualification_grouping_name, qualification_grouping_id, employed_in_name, employed_in_id, " +
                    "country_name, country_id, state_name, state_id, district_name, district_id, dosham_name, dosham_id) " +
                    "values (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?)",
                arrayOf<Any?>(userId, doesNotMatter, "", doesNotMatter, "", any, "", any, "", "Any", "", "Any", "", "Any", "", "Any", ""))
        }

        /** A deleted or inactive account: the server's message and a call to customer care. */
        fun showInactiveDialog(message: String, customerCare: String) {
            // With no registered activity, nothing is shown.
            val activity = currentActivity ?: return
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton(R.string.call) { _, _ -> Mat_Utils.dialPhoneNumber(customerCare, activity) }
                .setNegativeButton(R.string.ok) { dialog, _ -> dialog.dismiss() }
                .show()
        }
    }
}
