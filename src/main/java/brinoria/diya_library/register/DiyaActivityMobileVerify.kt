/*
 * Collects a mobile number and consent to the terms and privacy policy, then asks the server to
 * check the user and send an OTP. onCreate binds the views, prefills the number when launched with
 * click_from "my_edit", and wires listeners that dim or brighten the send card and open the policy
 * pages. getotp validates the input and hands off to sendOtpRequest, which posts the request and
 * leaves the outcome to OtpResponseCallback. The callback reads clickFrom and diyaSharedPreference
 * from this activity and finishes it on success, so both fields must stay reachable from outside.
 */
package brinoria.diya_library.register

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.SpannableString
import android.text.TextWatcher
import android.text.style.UnderlineSpan
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatCheckBox
import androidx.appcompat.widget.AppCompatEditText
import androidx.cardview.widget.CardView
import td.ApiClient
import td.ApiService
import app.diya.DiyaConstants
import app.diya.DiyaSharedPreference
import app.diya.DiyaUtils
import diya.R
import brinoria.diya_library.activity.DiyaPrivacyPolicy
import java.util.HashMap

class DiyaActivityMobileVerify : AppCompatActivity() {

    lateinit var editTextMobile: AppCompatEditText
    lateinit var checkboxTerms: AppCompatCheckBox
    lateinit var checkboxPrivacy: AppCompatCheckBox
    lateinit var textCheckboxTerms: TextView
    lateinit var textCheckboxPrivacy: TextView
    lateinit var textSendOtp: TextView
    lateinit var cardSendOtp: CardView
    private lateinit var apiService: ApiService
    private var   mobileNumber: String? = null
    /**
     * Shared with OtpResponseCallback, which writes the returned mobile, user id and OTP through
     * this same instance.
     */
    val diyaSharedPreference = DiyaSharedPreference()

    /**
     * Set from the launching intent and forwarded by OtpResponseCallback to the OTP screen, so the
     * next step knows where the flow began.
     */
    var clickFrom: String? = ""

    override fun onBackPressed() {
        finish()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.diya_layout_mobile_verification)
        // Must exist before any tap on send, since sendOtpRequest uses it without a check.
        apiService = ApiClient.getClient().create(ApiService::class.java)

        cardSendOtp = findViewById(R.id.card_send_otp)
        textSendOtp = findViewById(R.id.text_send_otp)
        editTextMobile =findViewById(R.id.edittext_mobile)
        checkboxTerms =findViewById(R.id.checkboxTerms)
        checkboxPrivacy =findViewById(R.id.checkboxPrivacy)
        textCheckboxTerms =findViewById(R.id.text_checkboxTerms)
        textCheckboxPrivacy =findViewById(R.id.text_checkboxPrivacy)

        // Both labels are underlined so they read as links; tapping them opens the matching policy
        // page.
        val termsText = "Terms & Conditions"
        val underlinedTermsWithSpan = SpannableString(termsText)
        underlinedTermsWithSpan.setSpan(UnderlineSpan(), 0, underlinedTermsWithSpan.length, 0)
        textCheckboxTerms.setText(underlinedTermsWithSpan)

        val privacyText = "Privacy Policy"
        val underlinedPrivacyWithSpan = SpannableString(privacyText)
        underlinedPrivacyWithSpan.setSpan(UnderlineSpan(), 0, underlinedPrivacyWithSpan.length, 0)
        textCheckboxPrivacy.setText(underlinedPrivacyWithSpan)



        var intent = intent
        if (intent != null) {
            clickFrom = intent.getStringExtra("click_from")
        }
        println("====click_from $clickFrom")

        // equals on a nullable String returns false for null, so a missing extra leaves the field
        // empty.
        if (clickFrom.equals("my_edit")){

            editTextMobile!!.setText("" + diyaSharedPreference.getString(this@DiyaActivityMobileVerify, "USER_MOBILE"))


            // Places the cursor after the stored number, measured with leading and trailing
            // whitespace and control characters removed.
            editTextMobile.setSelection(diyaSharedPreference.getString(this@DiyaActivityMobileVerify, "USER_MOBILE")!!.trim {
                it <= ' '
            }.length)
        }else{
            editTextMobile!!.setText("")
        }
        // The card starts dimmed; alpha is only a visual cue and the card stays enabled, so getotp
        // repeats every check itself.
        cardSendOtp.alpha = 0.5f
        cardSendOtp.isEnabled = true
        textSendOtp.isEnabled = true

        editTextMobile.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                // Hide the keyboard once a full 10-digit number has been typed
                if (s.length == 10) {
                    val imm: InputMethodManager =
                        getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                    imm.hideSoftInputFromWindow(editTextMobile.getWindowToken(), 0)
                }
            }
        })
        // Full opacity only when both boxes are checked; for example, checking terms while privacy
        // is unchecked keeps alpha at 0.5. The privacy listener below mirrors this.
        checkboxTerms.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if ((checkboxPrivacy.isChecked)) {
                    cardSendOtp.alpha= 1f

                } else {
                    cardSendOtp.alpha= 0.5f
                }
                cardSendOtp!!.isEnabled= true
                textSendOtp!!.isEnabled= true
                val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(checkboxTerms.getWindowToken(), 0)
            } else {
                cardSendOtp.alpha= 0.5f
                cardSendOtp!!.isEnabled= true
                textSendOtp!!.isEnabled = true
            }
        }
        checkboxPrivacy.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked) {
                if ((checkboxTerms.isChecked)) {
                    cardSendOtp.alpha=1f

                } else {
                    cardSendOtp.alpha=0.5f

                }
                cardSendOtp!!.isEnabled= true
                textSendOtp!!.isEnabled= true
                val imm: InputMethodManager = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                imm.hideSoftInputFromWindow(checkboxPrivacy.getWindowToken(), 0)
            } else {
                cardSendOtp.alpha=0.5f
                cardSendOtp!!.isEnabled= true
                textSendOtp!!.isEnabled= true
            }
        }
          // Offline, the tap shows the network message and unchecks the box instead of opening the
          // page; online, it opens DiyaPrivacyPolicy with the terms URL in the "url" extra.
          textCheckboxTerms.setOnClickListener {
            if (!DiyaUtils.isNetworkAvailable(textCheckboxTerms.context)){
                DiyaUtils.showCenteredToast(textCheckboxTerms.context, DiyaConstants.NET_CHECK)

                checkboxTerms.isChecked = false
            }else{
                val intent = Intent(textCheckboxTerms.context, DiyaPrivacyPolicy::class.java)
                intent.putExtra("url",DiyaConstants.TERMS_URL)
                startActivity(intent)
            }

        }
        textCheckboxPrivacy.setOnClickListener {
            if (!DiyaUtils.isNetworkAvailable(textCheckboxPrivacy.context)){
                DiyaUtils.showCenteredToast(textCheckboxPrivacy.context, DiyaConstants.NET_CHECK)
                checkboxPrivacy.isChecked = false
            }else{
                val intent = Intent(textCheckboxPrivacy.context, DiyaPrivacyPolicy::class.java)
                intent.putExtra("url",DiyaConstants.PRIVACY_URL)
                startActivity(intent)
            }

        }
    }


    /**
     * Checks run in order: network, empty number, fewer than 10 characters after trimming, terms,
     * privacy; the first failing check shows its toast and nothing is sent. For example "98765"
     * stops at "Check Mobile Number", while any trimmed length of 10 or more passes.
     */
    fun getotp(view: View) {
if (DiyaUtils.isNetworkAvailable(view.context)) {
    if (editTextMobile.text.toString().trim { it <= ' ' }.isEmpty()) {
        DiyaUtils.showCenteredToast(
            view.context,
            "Enter Mobile Number"
        )
    } else if (editTextMobile.text.toString().trim { it <= ' ' }.length < 10) {
        DiyaUtils.showCenteredToast(
            view.context,
            "Check Mobile Number"
        )
    } else if (!checkboxTerms.isChecked) {
        DiyaUtils.showCenteredToast(
            view.context,
            "Please Accept Our Terms & Conditions"
        )
    } else if (!checkboxPrivacy.isChecked) {
        DiyaUtils.showCenteredToast(
            view.context,
            "Please Accept Our Privacy Policy"
        )
    } else {
        sendOtpRequest(view.context)
    }
}else{
    DiyaUtils.showCenteredToast(view.context, DiyaConstants.NET_CHECK)
}
    }

    private fun sendOtpRequest(context: Context) {
        // Stores the field text untrimmed, so surrounding spaces reach the server as typed.
        mobileNumber = editTextMobile.text.toString()

        val progressDialog = ProgressDialog(context)
        progressDialog.setMessage("Loading...")
        // The user cannot dismiss the dialog; OtpResponseCallback dismisses it on every response
        // and failure path.
        progressDialog.setCancelable(false)
        progressDialog.show()

        val responses = HashMap<String, String>()
        // Request fields are the action, the number, and the app and language values saved in
        // preferences; the "" + prefix turns a null preference into the text "null".
        responses["action"] = "check_user"
        responses["mobileno"] = ""+mobileNumber
        responses["from_app"] = ""+diyaSharedPreference.getString(context, "USER_APP")
        responses["lang"] = ""+diyaSharedPreference.getString(context, "USER_LANGUAGE")
        println("Response send: $responses")
        val call = apiService.checkUser(responses)
        // enqueue runs the call asynchronously, so this method returns at once and the callback
        // handles the result.
        call.enqueue(OtpResponseCallback(progressDialog, context,this@DiyaActivityMobileVerify))

    }
}
