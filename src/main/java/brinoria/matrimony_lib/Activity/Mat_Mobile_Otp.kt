/*
 * Runs the phone-number OTP screen: it shows the number being verified, counts down 90 seconds
 * before a resend is offered, and posts the typed or auto-read code to the server for
 * verification. The SMS Retriever client plus the receiver built in registerSmsReceiver fill the
 * field from an incoming message and submit it without a tap. On a "success" status, verifyOtp
 * stores verification flags, schedules alarms according to the "profile" extra, and hands off to
 * the match list through openMatchList. The fields seconds, otp and countDownTimer are shared by
 * onCreate and resendOtp. smsReceiver must be created in onCreate before onResume registers it,
 * and it is unregistered after an auto-fill or in onDestroy.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ParseException
import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.Status
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson

import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Mobile_Number
import brinoria.matrimony_lib.Model.Mat_Verify_Email
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.Notification_Reciver.Mat_Match_Alaram_Receiver
import brinoria.matrimony_lib.Notification_Reciver.Mat_Otp_Alaram_Receiver
import brinoria.matrimony_lib.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

import toast.ToastHelper

/**
 * Reads the intent extras "otp", "number", "profile" and "close_act" in onCreate. The values drive
 * the prompt text, the keyboard-hiding length check, the post-verification branch and the back-key
 * behaviour.
 */
class Mat_Mobile_Otp : AppCompatActivity() {
    var smsReceiver: BroadcastReceiver? = null
    /**
     * Countdown value shown on the resend label. It is decremented once per timer tick and reset
     * to 90 by resendOtp before a new timer starts.
     */
    var seconds = 90
    var mobileNumber: String? = null
    /**
     * Expected code. Here it serves only the length check that hides the keyboard. resendOtp
     * blanks it and then replaces it with the first element's otp from the response.
     */
    var otp: String? = null
    /**
     * Chooses the alarm branch after a successful verification: "new_profile", "incomplete", or
     * any other value including null.
     */
    var profile: String? = null
    val prefs = Mat_SharedPreference()
    /**
     * Forwarded to the match list as "close_act". It also decides what the back key does: "1"
     * returns to the main class.
     */
    private var closeAct: String? = null
    lateinit var edtOtp: EditText
    lateinit var resend: TextView
    private var countDownTimer: CountDownTimer? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the code out of screenshots, screen recordings and non-secure
        // displays.
        window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        // Runs before setContentView, so the layout and the strings read below use the saved
        // language.
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_mobile_otp)
        val tv_txt: TextView = findViewById(R.id.txt)
        edtOtp = findViewById(R.id.edt_otp)
        otp = intent.getStringExtra("otp")
        mobileNumber = intent.getStringExtra("number")
        profile = intent.getStringExtra("profile")
        closeAct = intent.getStringExtra("close_act")
        // Prompt text is otp_msg, a space, the number grouped in fives by formatWithSpaces, then
        // otp_msg_one.
        tv_txt.text = resources.getString(R.string.otp_msg) + " "+formatWithSpaces(mobileNumber)+""+resources.getString(R.string.otp_msg_one)
        resend = findViewById<TextView>(R.id.resend)
        // Runs for 90,000 ms with 1,000 ms ticks. Each tick shows seconds and then decrements it,
        // so the label reads 90, 89, and so on. onFinish swaps in otp_resend, the text the resend
        // click handler compares against.
        countDownTimer = object : CountDownTimer(1000L * 90, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                resend.text = "" + seconds
                seconds--
            }

            override fun onFinish() {
                resend.setText(R.string.otp_resend)
            }
        }.start()
        edtOtp.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                // Hides the soft keyboard once the typed length equals the expected code's length.
                // For example, with otp "4821", typing the fourth digit closes the keyboard.
                if (s.length == otp!!.length) {
                    val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(edtOtp.windowToken, 0)
                }
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Acts only when the label holds one of the resend strings, which means the countdown has
        // finished. While the label shows a number, taps do nothing. Setting isClickable to false
        // blocks repeats until resendOtp's callback restores it.
        resend.setOnClickListener(View.OnClickListener {
            if (!Mat_Utils.isNetworkAvailable(this)) {
                ToastHelper.error(this, R.string.internet_toast).show()
            } else if (resend.text.toString() == "RESEND OTP" || resend.text.toString() == "OTP-\u0baf\u0bc8 \u0ba4\u0bbf\u0bb0\u0bc1\u0bae\u0bcd\u0baa \u0b85\u0ba9\u0bc1\u0baa\u0bcd\u0baa\u0bc1" || resend.text.toString() == "తిరిగి పంపు OTP") {
                resend.isClickable = false
                edtOtp.setText("")
                resendOtp()
            }
        })
        // Submits whatever is in the field. No length or format check is made before the request.
        findViewById<View?>(R.id.buttonSignIn).setOnClickListener(View.OnClickListener {
            if (!Mat_Utils.isNetworkAvailable(this)) {
                ToastHelper.error(this, R.string.internet_toast).show()
            } else {
                verifyOtp()
            }
        })
        // startSmsRetriever listens for a single matching message. Success and failure are only
        // logged, and any exception is caught, so manual entry still works if the client is
        // unavailable.
        try {
            val mClient = SmsRetriever.getClient(this)
            val task = mClient.startSmsRetriever()
            task.addOnSuccessListener {
                println("string message : api started")
            }
            task.addOnFailureListener {
                println("string message : api failed")
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Only builds the receiver object. onResume does the actual registration.
        registerSmsReceiver()
    }

    // Inserts a space after every fifth character
    private fun formatWithSpaces(input: CharSequence?): String {
        // Appends each character and adds a space after every fifth. "9876543210" becomes "98765
        // 43210 ", with a trailing space because the counter reaches 5 again after the tenth
        // character.
        var formattedString = ""
        var counts = 0
        for (i in 0 until input!!.length) {
            formattedString += input[i]
            counts++
            if (counts == 5) {
                formattedString += " "
                counts = 0
            }
        }
        return formattedString
    }

    private fun registerSmsReceiver() {
        smsReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context?, intent: Intent) {
                println("string message : inner broadcast")
                // Broadcasts with any other action are ignored.
                if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
                    val extras = intent.extras
                    val status = extras!![SmsRetriever.EXTRA_STATUS] as Status?
                    when (status!!.statusCode) {
                        7 -> println("string message : network error")
                        15 -> println("string message : timeout")
                        // Only status code 0 reads the message body. The other listed codes just
                        // log a line.
                        0 -> {
                            val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String?
                            println("string message : $message")
                            // The OTP is the text before " is" in the message
                            val index = message!!.substring(0, message.indexOf(" is"))
                            // The code is the text before the first " is". For "4821 is your code"
                            // the field gets "4821" and the cursor moves to the end.
                            edtOtp.setText("$index")
                            edtOtp.setSelection(index.length)
                            // Submits right away, then unregisters the receiver so later messages
                            // cannot refill the field. Nulling smsReceiver keeps onDestroy from
                            // unregistering it a second time.
                            verifyOtp()
                            if (smsReceiver != null) {
                                unregisterReceiver(smsReceiver)
                                smsReceiver = null
                            }
                        }
                        13 -> println("string message : error")
                        17 -> println("string message : not connect")
                    }
                }
            }
        }
    }

    private fun verifyOtp() {
        val progressDialog = ProgressDialog(this, )
        // A non-cancelable dialog blocks interaction until one of the callbacks dismisses it.
        progressDialog.setCancelable(false)
        progressDialog.setMessage(resources.getString(R.string.loading))
        progressDialog.show()
        val call: Retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val apiService = call.create(Get_Details_Api::class.java)
        // The form carries the action OTP_Verification, the typed code as "totp" and the stored
        // user_id. The "" + concatenation turns a null value into the text "null".
        val map = HashMap<String, String>()
        map["action"] = "OTP_Verification"
        map["totp"] = "" + edtOtp.text
        map["user_id"] = "" + prefs.readString(this, "user_id")
        map["from_true_caller"]="0"
        map["from_exotel"]="0"
        val otp_entry_call = apiService.getVerifyEmail(13, Mat_Utils.lang, prefs.readString(this, "v_code"),Mat_Utils.getOtherAppName(this),map)
        otp_entry_call.enqueue(object : Callback<List<Mat_Verify_Email>> {
            override fun onResponse(call: Call<List<Mat_Verify_Email>>, response: Response<List<Mat_Verify_Email>>) {
                progressDialog.dismiss()
                Log.e("Response", Gson().toJson(response.body()))
                // A null body, as with a non-2xx response, only dismisses the dialog. No message
                // is shown.
                if (response.body() != null) {
                    val r_message = response.body()
                    // Only the first list element's status is read. "success" continues; any other
                    // value shows the wrong-OTP toast and leaves the screen open.
                    when (r_message!!.get(0).status) {
                        "success" -> {
                            run {
                                val toast = ToastHelper.success(this@Mat_Mobile_Otp, "Mobile Number verified successfully")
                                toast.show()
                                // Marks the number verified and saves it before branching, so
                                // every profile case sees the same stored state.
                                prefs.writeString(this@Mat_Mobile_Otp, "otp_verify", "yes")
                                // Closes the number-entry screen through its static reference, so
                                // back navigation does not return there.
                                Mat_Mobile_Number.currentActivity!!.finish()
                                var number = "" + mobileNumber
                                prefs.writeString(this@Mat_Mobile_Otp, "mobile_number", number)
                                // For a new profile that is not yet verified, "day" is set to 1
                                // and the OTP alarm is scheduled with that stored day. The match
                                // list then opens with first_open "yes".
                                if (profile == "new_profile") {
                                    if (prefs.readString(this@Mat_Mobile_Otp, "profile_verify") != "yes") {
                                        val receiver = Mat_Otp_Alaram_Receiver()
                                        try {
                                            prefs.writeInt(this@Mat_Mobile_Otp, "day", 1)
                                            receiver.setAlarm(this@Mat_Mobile_Otp, prefs.readInt(this@Mat_Mobile_Otp, "day"))
                                        } catch (e: ParseException) {
                                            e.printStackTrace()
                                        }
                                    }
                                    openMatchList("yes")
                                } else if (profile == "incomplete") {
                                    if (prefs.readString(this@Mat_Mobile_Otp, "profile_verify") != "yes") {
                                        val receiver = Mat_Otp_Alaram_Receiver()
                                        try {
                                            prefs.writeInt(this@Mat_Mobile_Otp, "day", 1)
                                            receiver.setAlarm(this@Mat_Mobile_Otp, prefs.readInt(this@Mat_Mobile_Otp, "day"))
                                        } catch (e: ParseException) {
                                            e.printStackTrace()
                                        }
                                    }
                                    openMatchList("")
                                } else {
                                    // For any other profile value, the match alarm is rescheduled
                                    // only when the profile is verified.
                                    if (prefs.readString(this@Mat_Mobile_Otp, "profile_verify") == "yes") {
                                        val matchAlarmReceiver = Mat_Match_Alaram_Receiver()
                                        val match_alram_five_day = prefs.readString(this@Mat_Mobile_Otp, "match_alarm_five_day")
                                        // The date stamp limits the reset to once per date. The
                                        // stamp is stored, any existing match alarm is cancelled,
                                        // and a new one is set with "tomo".
                                        if (match_alram_five_day != Mat_Utils.getDateStamp()) {
                                            prefs.writeString(this@Mat_Mobile_Otp, "match_alarm_five_day", Mat_Utils.getDateStamp())
                                            try {
                                                matchAlarmReceiver.cancelAlarm(this@Mat_Mobile_Otp)
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                            try {
                                                matchAlarmReceiver.setAlarm(this@Mat_Mobile_Otp, "tomo")
                                            } catch (e: ParseException) {
                                                e.printStackTrace()
                                            }
                                        }
                                    }
                                    openMatchList("")
                                }
                            }
                        }
                        else -> {
                            ToastHelper.error(this@Mat_Mobile_Otp, "Please Enter Correct OTP").show()
                        }
                    }
                }
            }

            // On failure the dialog is dismissed and a generic toast shown. The typed code stays
            // in the field, so the user can tap sign-in again.
            override fun onFailure(call: Call<List<Mat_Verify_Email>>, t: Throwable) {
                progressDialog.dismiss()
                Toast.makeText(this@Mat_Mobile_Otp, R.string.some_think, Toast.LENGTH_SHORT).show()
            }
        })
    }

    /**
     * Forwards close_act and the first_open value to the match list. finish() removes the OTP
     * screen from the back stack.
     */
    fun openMatchList(value: String?) {
        val homeintent = Intent(this@Mat_Mobile_Otp, Mat_Match_List_New::class.java)
        homeintent.putExtra("close_act", closeAct)
        homeintent.putExtra("first_open", value)
        startActivity(homeintent)
        finish()
    }

    fun resendOtp() {
        val progressDialog = ProgressDialog(this)
        progressDialog.setCancelable(false)
        progressDialog.setMessage(resources.getString(R.string.loading))
        // Clears the expected code while the request runs. If the response has no body it stays
        // "", so clearing the field matches length 0 and hides the keyboard.
        otp = ""
        progressDialog.show()
        val hashMap = HashMap<String, String>()
        hashMap["action"] = "login"
        // The number and the stored "token" are force-unwrapped, so both must be present before
        // this request is built.
        hashMap["mobile1"] = mobileNumber!!
        hashMap["fcm_id"] = prefs.readString(this, "token")!!
        hashMap["from_true_caller"]="0"
        hashMap["from_exotel"]="0"
        hashMap["country_code"]=""
        hashMap["true_caller_signature"]=""
        val call: Retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val apiService = call.create(Get_Details_Api::class.java)
        // Sends the "login" action again, which is how a fresh code is requested.
        val login_call = apiService.getMobileNumber(13, Mat_Utils.lang, prefs.readString(this, "v_code"),Mat_Utils.getOtherAppName(this),prefs.readString(this, "ref_name"),prefs.readString(this, "android_id"),hashMap)
        login_call.enqueue(object : Callback<List<Mat_Get_Mobile_Number>> {
            override fun onResponse(call: Call<List<Mat_Get_Mobile_Number>>, response: Response<List<Mat_Get_Mobile_Number>>) {
                // Re-enables the resend label on both outcomes, undoing the click handler's
                // isClickable = false.
                resend.isClickable = true
                progressDialog.dismiss()
                val r_message = response.body()
                if (r_message != null) {
                    otp = r_message[0].otp
                }
                // Restarts the countdown at 90. The old timer is cancelled first so two timers do
                // not both decrement seconds and overwrite the label.
                seconds = 90
                countDownTimer?.cancel()
                countDownTimer = object : CountDownTimer(1000L * 90, 1000) {
                    override fun onTick(millisUntilFinished: Long) {
                        resend.text = "" + seconds
                        seconds--
                    }

                    override fun onFinish() {
                        resend.setText(R.string.otp_resend)
                    }
                }.start()
            }

            override fun onFailure(call: Call<List<Mat_Get_Mobile_Number>>, t: Throwable) {
                resend.isClickable = true
                progressDialog.dismiss()
                Toast.makeText(this@Mat_Mobile_Otp, R.string.some_think, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the timer stops ticks from writing to the views of a destroyed activity. The
        // receiver is unregistered only if auto-fill has not already done it.
        countDownTimer?.cancel()
        countDownTimer = null
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver)
            smsReceiver = null
        }
    }

    /**
     * Back closes this screen. When close_act is "1", the class from Mat_Utils.getMainClass is
     * started as well. Returning true consumes the key event.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (closeAct != null) {
                if (closeAct == "1") {
                    this@Mat_Mobile_Otp.finish()
                    startActivity(Intent(this@Mat_Mobile_Otp,
                            Mat_Utils.getMainClass(this)))
                } else {
                    this@Mat_Mobile_Otp.finish()
                }
            } else {
                this@Mat_Mobile_Otp.finish()
            }
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onResume() {
        super.onResume()
        // A screen view is logged on every resume, not only on the first.
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(mFirebaseAnalytics, "OTP Screen")
        val filter = IntentFilter()
        filter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION)
        // Re-registers the receiver on each resume. With SmsRetriever.SEND_PERMISSION only senders
        // holding that permission can deliver the broadcast, and RECEIVER_EXPORTED lets it arrive
        // from outside the app.
        registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, Context.RECEIVER_EXPORTED)
    }
}
