/*
 * Runs the four-box OTP entry screen for the mobile number held in shared preferences. onCreate
 * wires each one-character box to move focus forward or back, enables the verify card only when
 * all four boxes hold a character, and starts a 90-second countdown on the resend label. Once that
 * countdown has ended, a tap handled by verifyOtp resends the code through resendOtp and restarts
 * the timer. checkOtp sends the joined code, together with stored cart, wishlist, user and
 * language values, to the server. On a correct reply it stores the profile, makes sure the local
 * cart table has a row, and opens the screen chosen by the click_from extra before closing itself.
 */
package brinoria.diya_library.register

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteDatabase
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.Html
import android.text.InputFilter
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.cardview.widget.CardView
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import app.diya.R
import com.google.gson.Gson
import brinoria.diya_library.activity.DiyaMainPage
import brinoria.diya_library.activity.DiyaMyAccount
import brinoria.diya_library.activity.DiyaMyCard
import brinoria.diya_library.activity.DiyaMyOrder
import brinoria.diya_library.pojo.OtpVerification
import brinoria.diya_library.pojo.UserProfileResponse
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import td.ApiClient
import td.ApiService
import java.util.Locale

/**
 * Keeps the timer and database handles as fields so onDestroy can release them; every network call
 * reads the mobile number from preferences rather than from the screen.
 */
class DiyaActivityOtpVerify : AppCompatActivity() {

    lateinit var mobile_number: TextView
    lateinit var textView: AppCompatTextView
    lateinit var resend: AppCompatTextView
    lateinit var editTextOtp1: AppCompatEditText
    lateinit var editTextOtp2: AppCompatEditText
    lateinit var editTextOtp3: AppCompatEditText
    lateinit var editTextOtp4: AppCompatEditText
    lateinit var card_verify: CardView
    /**
     * Seconds shown on the resend label. Each timer tick prints it and then decrements it, so it
     * counts 90, 89 and so on independently of millisUntilFinished; verifyOtp resets it to 90
     * before restarting.
     */
    var seconds = 90
    /**
     * Taken from the click_from extra. checkOtp compares it with my_cart, my_order and my_account
     * to pick the next screen; any other value, null included, just closes this screen after a
     * correct OTP.
     */
    var clickFrom : String? = ""

    /**
     * Label text shown once a countdown finishes; verifyOtp compares the label's plain text with
     * RESEND OTP to decide whether a tap resends.
     */
    val resendHtml = "<font color=red size=4> <u>RESEND OTP</u></font>"
    val diyaSharedPreference = DiyaSharedPreference()
    /**
     * Cleared at the start of each non-empty checkOtp reply, then filled from the first reply
     * entry on a correct OTP and saved as JSON.
     */
    val userDetails = ArrayList<UserProfileResponse.UserProfile>()
    private var apiService: ApiService? = null
    /**
     * Opened in onCreate, queried by checkOtp for the addtocart table, and closed in onDestroy.
     */
    var database : SQLiteDatabase? = null
    /**
     * Holds the latest countdown so onDestroy can cancel it; verifyOtp replaces it when
     * restarting.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diya_layout_otp_verification)

        apiService = ApiClient.getClient().create(ApiService::class.java)

        // Opens the app-private database file by name and creates it if absent. checkOtp's table
        // query sits in a try block, so errors there are only logged.
        database = openOrCreateDatabase("diya_database", MODE_PRIVATE, null)


        if (intent != null) {
            clickFrom = intent.getStringExtra("click_from")
        }

        println("====click_from $clickFrom")
        println("==== user mobile ${diyaSharedPreference.getString(this, "USER_MOBILE")}")
        println("==== user otp ${diyaSharedPreference.getString(this, "USER_OTP")}")

        mobile_number = findViewById(R.id.mobile_number)
        resend = findViewById(R.id.textResend)
        editTextOtp1 = findViewById(R.id.editTextOtp1)
        editTextOtp2 = findViewById(R.id.editTextOtp2)
        editTextOtp3 = findViewById(R.id.editTextOtp3)
        editTextOtp4 = findViewById(R.id.editTextOtp4)
        card_verify = findViewById(R.id.card_verify)

        // Displays the number the OTP was sent to, read from preferences rather than from the
        // intent.
        mobile_number.setText("${diyaSharedPreference.getString(this, "USER_MOBILE")}")

        // The one-character limit lets the watchers treat length 1 as a filled box. It also means
        // the sum in the last box reaches 4 only when every box holds a character.
        editTextOtp1.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        editTextOtp2.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        editTextOtp3.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
        editTextOtp4.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))

        editTextOtp1.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                // The first box only moves focus forward; it has no earlier box to return to when
                // cleared.
                if (s.length == 1) {
                    editTextOtp1.clearFocus()
                    editTextOtp2.requestFocus()
                }
            }

        })

        editTextOtp2.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    editTextOtp2.clearFocus()
                    editTextOtp3.requestFocus()
                }
                // Clearing a box, for example with backspace, sends focus back to the previous box
                // so the user can keep deleting.
                if (s.isEmpty()) {
                    editTextOtp1.requestFocus()
                    editTextOtp2.clearFocus()
                }
            }

        })

        editTextOtp3.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    editTextOtp3.clearFocus()
                    editTextOtp4.requestFocus()
                }
                if (s.isEmpty()) {
                    editTextOtp2.requestFocus()
                    editTextOtp3.clearFocus()
                }
            }

        })

        editTextOtp4.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }

            // The last box has no next box, so on input it hides the keyboard and checks the whole
            // code instead of moving focus.
            override fun afterTextChanged(s: Editable) {
                if (s.length == 1) {
                    editTextOtp4.clearFocus()
                    val imm =
                        getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(editTextOtp4.windowToken, 0)

                    var val1 = 0
                    var val2 = 0
                    var val3 = 0
                    var val4 = 0

                    // Characters at or below space are trimmed, so a box holding only a space
                    // counts as empty. Example: boxes 1, 2, empty, 4 give lengths 1+1+0+1 = 3, and
                    // the card stays disabled.
                    val value1 = editTextOtp1.text.toString().trim { it <= ' ' }

                    val length1 = value1.length
                    val1 += length1

                    val value2 = editTextOtp2.text.toString().trim { it <= ' ' }

                    val length2 = value2.length
                    val2 += length2

                    val value3 = editTextOtp3.text.toString().trim { it <= ' ' }

                    val length3 = value3.length
                    val3 += length3

                    val value4 = editTextOtp4.text.toString().trim { it <= ' ' }

                    val length4 = value4.length
                    val4 += length4

                    // Enable the verify button once all four digits are entered
                    if (val1 + val2 + val3 + val4 == 4) {
                        // Only this watcher enables the card, so the check runs when the fourth
                        // box receives its character; filling an earlier box afterwards does not
                        // re-run it.
                        card_verify.isEnabled = true
                        card_verify.alpha = 1.0f
                    }

                }
                if (s.isEmpty()) {
                    editTextOtp3.requestFocus()
                    editTextOtp4.clearFocus()
                }
            }

        })

        textView = findViewById(R.id.textView)
        textView.setText("OTP Verification")

        // Starts disabled and dimmed to half opacity until the fourth-box watcher finds all four
        // characters.
        card_verify.isEnabled = false
        card_verify.alpha = 0.5f

        // Runs 90 seconds in 1-second ticks. The label shows the seconds field rather than
        // millisUntilFinished, so the first tick shows 90 and later ticks count down from there.
        countDownTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resend.text = Html.fromHtml("If OTP not received? <font color=red size=4> <u>$seconds</u></font>")
                seconds--
            }

            // After the last tick the label switches to the resend link, which is the state
            // verifyOtp checks for.
            override fun onFinish() {
                resend.text = Html.fromHtml(resendHtml)
            }
        }.start()

    }

    /**
     * Handles a tap meant for resending. With no network it only shows a toast; otherwise it
     * resends and restarts the countdown only while the label reads RESEND OTP, so taps during the
     * countdown do nothing.
     */
    fun verifyOtp(view : View){

        if (!DiyaUtils.isNetworkAvailable(view.context)) {
            DiyaUtils.showCenteredToast(view.context, DiyaConstants.NET_CHECK)
            return
        }

        println("==== print ${resend.text}")

        if (resend.text.toString() == "RESEND OTP") {

            resendOtp(view.context)
            // Reset before building the new timer so the restarted label counts from 90 again. The
            // previous timer has already finished, since the label only reads RESEND OTP after
            // onFinish.
            seconds = 90

            countDownTimer = object : CountDownTimer((seconds * 1000).toLong(), 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    resend.text = Html.fromHtml("If OTP not received? <font color=red size=4> <u>$seconds</u></font>")
                    seconds--
                }

                override fun onFinish() {
                    resend.text = Html.fromHtml(resendHtml)
                }
            }.start()

        }

    }

    /**
     * Requests a new code from the server with the check_user action for the stored number. A
     * non-cancellable progress dialog stays up until the reply arrives, and every reply path
     * dismisses it.
     */
    private fun resendOtp(context : Context){

        val dialog = ProgressDialog(context)
        dialog.setMessage("Loading...")
        dialog.setCancelable(false)
        dialog.show()

        val params = java.util.HashMap<String, String>()
        params["action"] = "check_user"

        params["mobileno"] = "${diyaSharedPreference.getString(this, "USER_MOBILE")}"

        println("==jdoe mobileno ${diyaSharedPreference.getString(this, "USER_MOBILE")}")

        // apiService is set in onCreate, so this must run after it. The callback updates views,
        // relying on Retrofit delivering callbacks on the Android main thread.
        apiService!!.checkUser(params).enqueue(object : retrofit2.Callback<List<OtpVerification>> {
            override fun onResponse(
                call: Call<List<OtpVerification>>,
                response : Response<List<OtpVerification>>
            ) {

                if (response.body() != null) {

                    dialog.dismiss()
                    // An empty list closes the dialog without showing any toast.
                    if (response.body()!!.size > 0) {

                        // Compared case-insensitively, so FAILED or Failed also count as failure;
                        // any other status is treated as success.
                        val status = response.body()!![0].status.lowercase(Locale.getDefault())

                        if (status != "failed") {
                            dialog.dismiss()

                            println("=====retrofit result 1 ${response.body()!![0].status}")
                            println("=====retrofit result 2 ${response.body()!![0].mobile}")
                            println("=====retrofit result 3 ${response.body()!![0].otp}")

                            DiyaUtils.showCenteredToast(context, "OTP has been resent")

                            // The server's returned mobile and otp replace the stored values, so
                            // later checks use the new ones.
                            diyaSharedPreference.putString(context, "USER_MOBILE", "${response.body()!![0].mobile}")
                            diyaSharedPreference.putString(context, "USER_OTP", "${response.body()!![0].otp}")

                            textView.setText("OTP Verification")

                            // Resets the screen to its starting state: verify card dimmed and
                            // disabled, all boxes emptied. Emptying the boxes fires their
                            // watchers, which may shift focus, so focus is cleared from all four
                            // afterwards.
                            card_verify.isEnabled = false
                            card_verify.alpha = 0.5f

                            editTextOtp1.setText("")
                            editTextOtp2.setText("")
                            editTextOtp3.setText("")
                            editTextOtp4.setText("")

                            editTextOtp1.clearFocus()
                            editTextOtp2.clearFocus()
                            editTextOtp3.clearFocus()
                            editTextOtp4.clearFocus()

                        } else {
                            dialog.dismiss()
                            DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                        }

                    }

                } else {
                    dialog.dismiss()
                    DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)
                }

            }

            // On a network or parse error it logs the message, cancels the call and shows the
            // generic response message.
            override fun onFailure(call: Call<List<OtpVerification>>, t: Throwable) {

                println("====retrofit error ${t.message}")
                call.cancel()
                dialog.dismiss()
                DiyaUtils.showCenteredToast(context, DiyaConstants.RESPONSE_MSG)

            }

        })

    }

    /**
     * Joins the four trimmed boxes and submits them with the check_otp action. Example: boxes 1,
     * 2, 3, 4 give 1234; if any box is empty, the joined length is under 4 and only a toast is
     * shown.
     */
    fun checkOtp(view:View){
        if (!DiyaUtils.isNetworkAvailable(view.context)) {
            DiyaUtils.showCenteredToast(view.context, DiyaConstants.NET_CHECK)
            return
        }

        val otpConcat =
            "${editTextOtp1.text.toString().trim { it <= ' ' }}${editTextOtp2.text.toString().trim { it <= ' ' }}${editTextOtp3.text.toString()
                .trim { it <= ' ' }}${editTextOtp4.text.toString().trim { it <= ' ' }}"

        if (otpConcat.length != 4) {
            DiyaUtils.showCenteredToast(view.context, "Enter the correct OTP")
            return
        }

        if (otpConcat == "") {
            DiyaUtils.showCenteredToast(view.context, "Enter the correct OTP")
            return
        }

        val dialog = ProgressDialog(view.context)
        dialog.setMessage("Loading")
        dialog.setCancelable(false)
        dialog.show()

        // Besides the code, the request carries the stored cart id, user id, app and language
        // values and the wishlist table values, each turned into a string by a template.
        val params = HashMap<String, String>()
        params["action"] = "check_otp"
        params["mobileno"] = diyaSharedPreference.getString(this, "USER_MOBILE")
        params["otp"] = otpConcat
        params["wishlist_id"] = "${DiyaUtils.getTableValues(this, "wishlist")}"
        params["cart_id"] = "${diyaSharedPreference.getString(this, "USER_ADD_TO_CART_ID")}"
        params["user_id"] = "${diyaSharedPreference.getString(this, "USER_ID")}"
        params["qty"] = "1"
        params["from_app"] = "${diyaSharedPreference.getString(this, "USER_APP")}"
        params["lang"] = "${diyaSharedPreference.getString(this, "USER_LANGUAGE")}"

        apiService!!.checkOtp(params).enqueue(object :
            retrofit2.Callback<List<UserProfileResponse>> {
            override fun onResponse(
                call: Call<List<UserProfileResponse>>,
                response: Response<List<UserProfileResponse>>
            ) {

                // A null or empty body falls through to dismissing the dialog, with no message
                // shown to the user.
                if (!response.body().isNullOrEmpty()) {

                    userDetails.clear()

                    println("====getStatus ${response.body()!![0].status}")

                    // The comparison is exact and case-sensitive; any other status shows the
                    // wrong-OTP toast.
                    if (response.body()!![0].status == "correct") {

                        diyaSharedPreference.putString(view.context, "USER_REG_STATUS", "SUCCESS")

                        // Make sure the local cart table has a row for this cart id
                        try{

                            // The stored cart id is passed as a bound query argument. A row is
                            // inserted only when none exists, so repeated verifications do not
                            // duplicate it.
                            val query = "select * from addtocart where addtocart_id = ?"
                            val cursor = database!!.rawQuery(query, arrayOf("${diyaSharedPreference.getString(this@DiyaActivityOtpVerify, "USER_ADD_TO_CART_ID")}"))
                            cursor.moveToFirst()
                            if (cursor.count == 0){
                                val insert = "Insert into addtocart (addtocart_id) values (?)"
                                database!!.execSQL(insert, arrayOf<Any>("${diyaSharedPreference.getString(this@DiyaActivityOtpVerify, "USER_ADD_TO_CART_ID")}"))
                            }
                            cursor.close()

                        }catch (e:Exception){
                            e.printStackTrace()
                            println("Error : ${e.message}")
                        }

                        // The profile list is saved as JSON under ARRAY_USER_DETAILS and the first
                        // entry's name under USER_NAME. The first entry's user_status also decides
                        // the my_account route.
                        userDetails.addAll(response.body()!![0].userDtails)
                        diyaSharedPreference.putString(view.context, "USER_NAME", "${response.body()!![0].userDtails[0].name}")

                        val json = Gson().toJson(userDetails)
                        diyaSharedPreference.putString(this@DiyaActivityOtpVerify, "ARRAY_USER_DETAILS", json)

                        if (clickFrom == "my_cart") {
                            DiyaMainPage.cartRequested = 1
                            val intent = Intent(view.context, DiyaMyCard::class.java)
                            startActivity(intent)
                        }

                        if (clickFrom == "my_order") {
                            val intent = Intent(view.context, DiyaMyOrder::class.java)
                            intent.putExtra("activity_from", "otp_screen")
                            startActivity(intent)
                        }

                        if (clickFrom == "my_account") {

                            // A New User goes to the registration screen in add mode; anyone else
                            // goes to the account screen.
                            if (userDetails[0].user_status == "New User") {

                                val intent = Intent(view.context, DiyaActivityUserReg::class.java)
                                intent.putExtra("click", "add")
                                intent.putExtra("activity_from", "my_account")
                                startActivity(intent)

                            }else {
                                val intent = Intent(view.context, DiyaMyAccount::class.java)
                                intent.putExtra("activity_from","home")
                                startActivity(intent)
                            }

                        }

                        // Reached for every click_from value, so after a correct OTP this screen
                        // closes whether or not another screen was opened.
                        finish()

                    } else {
                        DiyaUtils.showCenteredToast(view.context, "Enter the correct OTP")
                    }

                }

                // Dismiss errors, for example when the dialog's window is no longer attached, are
                // caught and logged.
                try {
                    dialog.dismiss()
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }

            // A failure only logs and closes the dialog; unlike resendOtp, it shows no toast.
            override fun onFailure(call: Call<List<UserProfileResponse>>, t: Throwable) {

                println("====getStaff ${t.message}")

                try {
                    dialog.dismiss()
                }catch (e:Exception){
                    e.printStackTrace()
                }

            }

        })
    }

    /**
     * Opens the mobile number screen with click_from set to my_edit and closes this one, so the
     * number is entered again from the start.
     */
    fun editMobile(view:View){
        val intent = Intent(view.context, DiyaActivityMobileVerify::class.java)
        intent.putExtra("click_from","my_edit")
        startActivity(intent)
        finish()
    }

    /**
     * Cancelling stops ticks from writing to the label after the screen is gone; the database
     * handle opened in onCreate is released here.
     */
    override fun onDestroy() {
        countDownTimer?.cancel()
        database?.close()
        super.onDestroy()
    }

    /**
     * Back just closes this screen without opening another one.
     */
    override fun onBackPressed() {
        finish()
    }

}
