/*
 * Runs a report-a-profile screen: on open it fetches the report reasons from the server and adds
 * one radio button per reason, then sends a report once a profile ID, a reason and a written
 * explanation are all present. first_download fills the radio group, and each button's view id is
 * the server's option id, so delete_account can send the checked button id straight back as
 * "rmid". The target profile comes from the "id" and "pro_id" intent extras, or from the typed ID
 * when those are empty. The screen also offers dialing a customer-care number and composing a
 * feedback email.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView

import com.google.firebase.analytics.FirebaseAnalytics

import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Option
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

import toast.ToastHelper

/**
 * Also implements View.OnClickListener only so that the generated radio buttons can register this
 * activity as their click listener.
 */
class Mat_Report_Profile : AppCompatActivity(), View.OnClickListener {
    lateinit var mat_id: EditText
    lateinit var mat_id_one: TextView
    lateinit var count_c: TextView
    lateinit var mEtNumOfRadioBtns: EditText
    lateinit var memb_name: TextView
    lateinit var feed_tit: TextView
    lateinit var del: TextView
    lateinit var call_us: LinearLayout
    lateinit var feedback_us: LinearLayout
    lateinit var sp: Mat_SharedPreference
    lateinit var customer_care: TextView
    lateinit var deleteImage: ImageView
    lateinit var edit_card: CardView
    lateinit var re_id: String
    lateinit var pro_id: String
    lateinit var mRgAllButtons: RadioGroup
    lateinit var main_about: LinearLayout

    /**
     * Used as the mailto recipient in the feedback button's first attempt.
     */
    private var feedbackEmail = "feedback@mail.example"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_SECURE keeps the window out of screenshots and shows it blank in the recent-apps
        // list.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        // Runs before setContentView, so the layout is inflated after the saved language has been
        // applied.
        Mat_Utils.applySavedLanguage(this)
        setContentView(R.layout.mat_report)

        sp = Mat_SharedPreference()
        mat_id = findViewById(R.id.mat_id)
        mat_id_one = findViewById(R.id.mat_id_one)
        mEtNumOfRadioBtns = findViewById(R.id.about_your_self)
        mEtNumOfRadioBtns.setHint(R.string.write_reason_one)
        main_about = findViewById(R.id.line_feedback)
        main_about.visibility = View.VISIBLE
        mRgAllButtons = findViewById(R.id.radiogroup)
        del = findViewById(R.id.buttonContinue)
        feed_tit = findViewById(R.id.feed_tit)
        memb_name = findViewById(R.id.member_name)
        deleteImage = findViewById(R.id.img_delete)
        count_c = findViewById(R.id.count)
        edit_card = findViewById(R.id.edit_card)
        call_us = findViewById(R.id.call_us)
        customer_care = findViewById(R.id.custome_number)
        feedback_us = findViewById(R.id.feedback_us)

        // The edit card and the send-button label are changed here because this layout is shared
        // with another screen and this screen reuses it.
        edit_card.visibility = View.GONE
        del.setText(R.string.send_one)

        val toolbar: Toolbar = findViewById(R.id.toolbar)
        toolbar.setTitle(R.string.report_profile)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar!!.setDisplayHomeAsUpEnabled(true)

        // Starts the reason download early; the radio group stays empty until it returns, so a
        // send tap before then stops at the "Select any reason" check.
        first_download()

        // getStringExtra returns null for a missing extra, which is read as "". So a missing
        // extra counts as empty in the checks below.
        re_id = intent.getStringExtra("id") ?: ""
        pro_id = intent.getStringExtra("pro_id") ?: ""
        memb_name.setText(R.string.pick_reason)
        feed_tit.setText(R.string.del_three)
        mat_id_one.setText(pro_id)

        // A non-empty pro_id is shown read-only; otherwise the user must type the ID into the
        // editable field.
        if (pro_id != "") {
            mat_id.visibility = View.GONE
            mat_id_one.visibility = View.VISIBLE
        } else {
            mat_id.visibility = View.VISIBLE;
            mat_id_one.visibility = View.GONE
        }
        // customerCare is one comma-separated string; only the first number is shown here, and the
        // call button offers all of them.
        val customerCare =
            Mat_Match_List_New.fragmentList[0].customerCare!!.split("\\,".toRegex()).toTypedArray()

        customer_care.text = customerCare[0]


        del.setOnClickListener { view ->
            if (Mat_Utils.isNetworkAvailable(this)) {
                // The ID counts as entered if either field still has a digit or capital letter
                // after everything else is stripped. For example, " m-12 " keeps "12" and passes,
                // while "m-x" keeps "" and fails.
                if ((mat_id.text.toString().replace("[^0-9A-Z]".toRegex(), "")
                        .trim() == "" && mat_id_one.text.toString().replace("[^0-9A-Z]".toRegex(), "")
                        .trim() == "")
                ) {
                    ToastHelper.error(this, "Enter the Correct Profile ID").show()

                    return@setOnClickListener
                }

                // A RadioGroup reports -1 when no button is checked; any other value is a server
                // option id set in first_download.
                val checkedId = mRgAllButtons.checkedRadioButtonId
                val rb = findViewById<RadioButton>(checkedId)
                if (checkedId == -1) {
                    ToastHelper.error(this, "Select any reason").show()
                    return@setOnClickListener
                }

                // A reason made only of whitespace counts as missing.
                if (mEtNumOfRadioBtns.text.toString().trim() == "") {
                    ToastHelper.error(this, "Write your reason").show()
                    return@setOnClickListener
                }

                // Only reached when the network is up, an ID is present, a reason is picked and
                // text is written.
                delete_account(checkedId)

            } else {
                ToastHelper.error(this, "Check Internet Connection").show()
            }


        }

        mEtNumOfRadioBtns.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                count_c.text = count.toString() + "/250"
            }

            // afterTextChanged runs after onTextChanged, so the counter ends up showing the total
            // length. For example, typing the fifth character shows "5/250".
            override fun afterTextChanged(s: Editable) {
                count_c.text = s.toString().length.toString() + "/250"
            }

        })

        // The number list is read again on each tap rather than reusing the one built in onCreate.
        call_us.setOnClickListener { view ->
            val customerCare =
                Mat_Match_List_New.fragmentList[0].customerCare!!.split("\\,".toRegex()).toTypedArray()


            // With several numbers, the user picks one from a dialog; with one, the dialer opens
            // directly.
            if (customerCare.size > 1) {

                val alertDialogBuilder = AlertDialog.Builder(this)
                alertDialogBuilder.setTitle(R.string.choose_number)
                alertDialogBuilder
                    .setItems(customerCare, DialogInterface.OnClickListener { dialog, item ->
                        val intent = Intent(Intent.ACTION_DIAL)
                        // ACTION_DIAL only fills the dialer with the number; the user still has to
                        // place the call.
                        intent.data = Uri.parse("tel:" + customerCare[item])
                        startActivity(intent)

                    })

                val alertDialog = alertDialogBuilder.create()
                alertDialog.show()
            } else {
                val intent = Intent(Intent.ACTION_DIAL)
                intent.data = Uri.parse("tel:" + customerCare[0])
                startActivity(intent)
            }
        }


        // Tries a mailto SENDTO chooser first, and if starting it throws, falls back to a generic
        // SEND with the message/rfc822 type.
        feedback_us.setOnClickListener { view ->
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data =
                Uri.fromParts("mailto", "" + feedbackEmail, null)
            intent.putExtra(Intent.EXTRA_SUBJECT, "")
            intent.putExtra(Intent.EXTRA_TEXT, "")
            try {
                startActivity(Intent.createChooser(intent, "Choose an Email client :"))
            } catch (ex: Exception) {
                val mailClient = Intent(Intent.ACTION_SEND)
                mailClient.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@mail.example"))
                mailClient.putExtra(Intent.EXTRA_SUBJECT, "")
                mailClient.putExtra(Intent.EXTRA_TEXT, "")
                mailClient.type = "message/rfc822"
                startActivity(Intent.createChooser(mailClient, "Choose an Email client :"))
            }

        }


    }

    /**
     * Left empty because checking a radio button is already handled by the RadioGroup.
     */
    override fun onClick(v: View) {
    }

    /**
     * Posts the report and blocks the screen with a non-cancelable progress dialog, which both
     * callbacks dismiss.
     */
    private fun delete_account(selectID: Int) {
        val mProgressDialog = ProgressDialog(this)
        mProgressDialog.setCancelable(false)
        mProgressDialog.setMessage(resources.getString(R.string.loading))
        mProgressDialog.show()

        //get data from api

        val instance = Mat_ServerInstance.getRetrofit()!!
        val apiServices = instance.create(
            Get_Details_Api::class.java
        )
        val `object` = HashMap<String, String>()

        `object`["action"] = "report_user"
        // selectID is the checked button's view id, which first_download set from the option's
        // server id.
        `object`["rmid"] = "" + selectID
        `object`["report_reason"] = "" + mEtNumOfRadioBtns.text.toString().trim { it <= ' ' }
        `object`["user_id"] = "" + sp.readString(this, "user_id")
        // An id passed by the caller takes priority over any typed ID.
        if (re_id != "") {
            `object`["reportid"] = "" + re_id
        } else {
            val contact = mat_id.text

            // Only digits are sent from the typed ID. For example, "M-1234" becomes "1234".
            val p = "[^0-9]".toRegex()
            val result = p.replace(contact, "")

            `object`["reportid"] = "$result"
        }
        val call: Call<List<Mat_Delete_Report_Verify>> =
            apiServices.getDeleteReportVerify(
                13,
                Mat_Utils.lang,
                (sp.readString(this, "v_code")),
                Mat_Utils.getOtherAppName(
                    this
                ),
                `object`
            )
        // enqueue runs the request off the main thread and delivers both callbacks back on it, so
        // they can touch views directly.
        call.enqueue(object : Callback<List<Mat_Delete_Report_Verify>> {
            override fun onResponse(
                call: Call<List<Mat_Delete_Report_Verify>>,
                response: Response<List<Mat_Delete_Report_Verify>>
            ) {
                mProgressDialog.dismiss()

                val getResumeList: List<Mat_Delete_Report_Verify>? = response.body()
                if (response.body() != null) {
                    // Only the status of the first element in the returned list decides the
                    // outcome.
                    val op_status = getResumeList!!.get(0).status
                    // On success the form is cleared and the screen closes; any other status, or
                    // an empty body, shows the same ID error.
                    if (op_status == "success") {
                        ToastHelper.success(this@Mat_Report_Profile, R.string.report_success).show()
                        mEtNumOfRadioBtns.setText("")
                        mRgAllButtons.clearCheck()
                        finish()
                    } else {
                        ToastHelper.error(this@Mat_Report_Profile, "Enter the Correct Profile ID").show()
                    }
                } else {
                    ToastHelper.error(this@Mat_Report_Profile, "Enter the Correct Profile ID").show()

                }
            }

            // A network or parsing failure shows a generic toast, and the form keeps its input so
            // the user can retry.
            override fun onFailure(call: Call<List<Mat_Delete_Report_Verify>>, t: Throwable) {
                mProgressDialog.dismiss()
                Toast.makeText(
                    this@Mat_Report_Profile,
                    R.string.some_think,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

    }

    /**
     * Fetches the list of report reasons and builds the radio buttons from it; it is called once
     * from onCreate.
     */
    private fun first_download() {
        val mProgressDialog = ProgressDialog(this)
        mProgressDialog.setCancelable(false)
        mProgressDialog.setMessage(resources.getString(R.string.loading))
        mProgressDialog.show()

        //get data from api

        val instance = Mat_ServerInstance.getRetrofit()!!
        val apiServices = instance.create(
            Get_Details_Api::class.java
        )

        val `object` = HashMap<String, String>()
        // Only the action is sent; the request carries no user data.
        `object`["action"] = "get_report_options"


        val call: Call<List<Mat_Delete_Report_Option>> =
            apiServices.getDeleteReportOption(
                13,
                Mat_Utils.lang,
                (sp.readString(this, "v_code")),
                Mat_Utils.getOtherAppName(
                    this
                ),
                `object`
            )
        call.enqueue(object : Callback<List<Mat_Delete_Report_Option>> {
            override fun onResponse(
                call: Call<List<Mat_Delete_Report_Option>>,
                response: Response<List<Mat_Delete_Report_Option>>
            ) {
                mProgressDialog.dismiss()

                val getResumeList: List<Mat_Delete_Report_Option>? = response.body()
                // A null body leaves the group empty, so the user cannot pass the reason check.
                if (getResumeList != null) {

                    val size = getResumeList.size

                    for (i in 0 until size) {
                        val myTextView = RadioButton(this@Mat_Report_Profile)
                        // Each button's view id is set to the option's server id, which is what
                        // checkedRadioButtonId later returns and what is sent as rmid.
                        myTextView.id = getResumeList[i].id!!
                        myTextView.text = getResumeList[i].options
                        // Points to the empty onClick, so a tap does nothing beyond the
                        // RadioGroup's own checking.
                        myTextView.setOnClickListener(this@Mat_Report_Profile)
                        mRgAllButtons.addView(myTextView)
                    }


                }


            }


            override fun onFailure(call: Call<List<Mat_Delete_Report_Option>>, t: Throwable) {
                mProgressDialog.dismiss()
                Toast.makeText(
                    this@Mat_Report_Profile,
                    R.string.some_think,
                    Toast.LENGTH_SHORT
                ).show()
            }
        })

    }

    /**
     * Logs the screen view on every resume, including returning from the dialer or an email
     * client.
     */
    override fun onResume() {
        super.onResume()
        val mFirebaseAnalytics = FirebaseAnalytics.getInstance(this)
        Mat_Utils.logScreenView(mFirebaseAnalytics, "Report Profile Screen")
    }

    /**
     * The toolbar's up arrow (android.R.id.home) closes the screen; every item still goes on to
     * the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {

        val _id = item.itemId
        when (_id) {
            android.R.id.home -> {
                finish()

            }

        }
        return super.onOptionsItemSelected(item)
    }
}
