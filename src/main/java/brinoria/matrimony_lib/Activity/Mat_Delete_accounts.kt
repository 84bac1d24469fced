/*
 * Lets a signed-in user request deletion of their account, or withdraw a request that is still
 * pending. At startup, loadDeleteRequestPage asks the server for the page state and picks one of
 * three layouts from the first item's request_button: a blocking "not eligible" dialog, a reason
 * picker filled by fetchDeleteOptions, or a pending view with a cancel button. A new request goes
 * onDeleteClicked → showVerifyCodeDialog → verifyCode → submitDeleteAccount. A cancel goes
 * onDeleteClicked → confirmCancelRequest → requestDeleteCancel. Both reload the page through
 * loadDeleteRequestPage on success. The view fields are lateinit and bound in onCreate, so every
 * other method depends on onCreate having run first.
 */
package brinoria.matrimony_lib.Activity

import android.app.Dialog
import android.app.ProgressDialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.EditText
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

import java.io.File

import brinoria.matrimony_lib.Interface.Get_Details_Api
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Option
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Delete_Request_Option
import brinoria.matrimony_lib.Network.Mat_ServerInstance
import brinoria.matrimony_lib.R

import toast.ToastHelper

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Also acts as the View.OnClickListener for the reason radio buttons that fetchDeleteOptions
 * creates at run time.
 */
class Mat_Delete_accounts : AppCompatActivity(), View.OnClickListener {

    /**
     * Reason id of the last request confirmed in verifyCode, and 0 until then; it can only be set
     * inside this class. loadDeleteRequestPage shows the rating dialog when it equals 6.
     */
    var selectedOptionId: Int = 0
        private set
    /**
     * Created in onCreate. Every server call reads "user_id" and/or "v_code" through it.
     */
    lateinit var sharedPreference: Mat_SharedPreference
    lateinit var deleteButton: TextView
    lateinit var editButton: TextView
    lateinit var feedbackUs: LinearLayout
    lateinit var callUs: LinearLayout
    lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Free-text reason, sent as delete_reason. onDeleteClicked only requires it when the checked
     * option's label contains "Other".
     */
    lateinit var reasonEditText: EditText
    /**
     * Shows the number of characters typed so far out of 250; the TextWatcher in onCreate updates
     * it.
     */
    lateinit var countView: TextView
    lateinit var memberName: TextView
    lateinit var memberNameTwo: TextView
    /**
     * Made visible, together with editCard, only when the server answers request_button "show".
     * Hidden in the pending-request layout.
     */
    lateinit var radioGroupCard: CardView
    lateinit var editCard: CardView
    lateinit var customerCare: TextView
    lateinit var radioGroup: RadioGroup
    /**
     * Holds reasonEditText. onClick shows it only while an option whose label contains "Other" is
     * checked.
     */
    lateinit var mainAbout: LinearLayout

    /**
     * Recipient for the mailto SENDTO intent in sendFeedbackEmail.
     */
    private var feedbackEmail = "feedback@company.example"

    companion object {
        /**
         * Appends length characters, each taken from the 36-character alphabet at a random index.
         * The loop counts down from length to 1, so it runs length times, and a length of 0 or
         * less returns an empty string.
         */
        fun generateRandomCode(length: Int): String {
            val characters = "ABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789"
            val result = StringBuilder()

            for (i in length downTo 1) {
                // Math.random() is in [0, 1), so multiplying by 36 and truncating gives an index
                // from 0 to 35 and never runs past the end of characters.
                result.append(characters[(Math.random() * 36).toInt()])
            }

            return result.toString()
        }
    }


    private fun openPlayStore(deleteAccounts: Mat_Delete_accounts, dialog: Dialog, view: View) {
        if (Mat_Utils.isNetworkAvailable(deleteAccounts)) {
            dialog.dismiss()
            try {
                deleteAccounts.startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "market://details?id=" + Mat_Utils.getOtherAppPackageName(
                                deleteAccounts
                            )
                        )
                    )
                )
            } catch (e: Exception) {
            }
        } else {
            ToastHelper.makeText(deleteAccounts, R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }


    /**
     * Withdraws the pending delete request (action delete_delete_request) for the stored user_id.
     * A non-cancelable progress dialog blocks the screen until a callback runs. If the first
     * item's status is "success", a confirmation dialog appears whose OK reloads the page, so the
     * layout returns to the reason picker. Any other outcome shows the generic error toast.
     */
    private fun requestDeleteCancel() {
        val dialog = ProgressDialog(this).apply {
            setCancelable(false)
            setMessage(resources.getString(R.string.loading))
            show()
        }

        // Captured because inside the anonymous Callback below, this refers to the callback object
        // and not to the activity.
        val deleteAccounts = this

        // The !! throws a NullPointerException if getTimeoutRetrofit returns null, before the
        // progress dialog can be dismissed.
        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val api = retrofit.create(Get_Details_Api::class.java)
        val params = HashMap<String, String?>().apply {
            put("action", "delete_delete_request")
            // Prefixing "" always yields a non-null String. If readString gives null, the value
            // sent is the text "null".
            put("user_id", "" + sharedPreference.readString(this@Mat_Delete_accounts, "user_id"))
        }

        // Every request in this activity passes the same first four arguments: 13, the language,
        // the stored v_code and the app name. Only the params map differs.
        api.getDeleteReportVerify(
            13,
            Mat_Utils.lang,
            sharedPreference.readString(this, "v_code"),
            Mat_Utils.getOtherAppName(this),
            params
        )
            .enqueue(object : Callback<List<Mat_Delete_Report_Verify>> {
                override fun onFailure(
                    call: Call<List<Mat_Delete_Report_Verify>>,
                    error: Throwable
                ) {
                    // The progress dialog is dismissed first in each callback path, so it never
                    // stays on screen after the call ends.
                    dialog.dismiss()
                    Toast.makeText(deleteAccounts, R.string.some_think, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onResponse(
                    call: Call<List<Mat_Delete_Report_Verify>>,
                    response: Response<List<Mat_Delete_Report_Verify>>
                ) {
                    dialog.dismiss()
                    if (response.body() != null) {
                        val reportResponse = response.body()!!
                        // Only the first item of the returned list is checked.
                        if (reportResponse[0].status == "success") {
                            AlertDialog.Builder(deleteAccounts).apply {
                                setTitle(R.string.app_name_tamil)
                                setCancelable(false)
                                setMessage(R.string.del_can_req)
                                setPositiveButton(
                                    R.string.ok
                                ) { _, _ -> loadDeleteRequestPage() }
                                create().show()
                            }
                            // This return is the only way to skip the toast below, so the toast
                            // appears whenever the body is null or the status is not "success".
                            return
                        }
                    }
                    Toast.makeText(deleteAccounts, R.string.some_think, Toast.LENGTH_SHORT).show()
                }
            })
    }


    /**
     * Cancel handler for the verify-code dialog. Closing it discards the generated code, and
     * nothing is submitted.
     */
    private fun dismissDialog(dialog: Dialog, view: View) {
        dialog.dismiss()
    }


    /**
     * Confirm handler for the verify-code dialog. The typed text must be exactly 6 characters and
     * equal to the shown code, with case counted. For example, "a1b2c3" fails against the code
     * "A1B2C3". On a match, the request is sent for reason id y and then y is stored in
     * selectedOptionId.
     */
    private fun verifyCode(
        text: EditText,
        numeric: String,
        dialog: Dialog,
        deleteAccounts: Mat_Delete_accounts,
        y: Int,
        view: View
    ) {
        if (text.length() == 6 && text.getText().toString() == numeric) {
            dialog.dismiss()
            deleteAccounts.submitDeleteAccount(y)
            // Setting the id after enqueueing still comes before the async onResponse, so
            // loadDeleteRequestPage sees the new value when the rating check runs.
            deleteAccounts.selectedOptionId = y
        } else {
           ToastHelper.makeShortText(deleteAccounts, R.string.crt_code).show()
        }
    }


    /**
     * Sends the delete request (action delete_user_request). It carries reason id i, which is the
     * checked radio button's view id that fetchDeleteOptions set from the server option id, plus
     * the reason text and the user_id. On success, OK reloads the page, which then shows the
     * pending-request layout.
     */
    private fun submitDeleteAccount(i: Int) {
        val dialog = ProgressDialog(this).apply {
            setCancelable(false)
            setMessage(resources.getString(R.string.loading))
            show()
        }

        val deleteAccounts = this

        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val api = retrofit.create(Get_Details_Api::class.java)
        val params = HashMap<String, String?>().apply {
            put("action", "delete_user_request")
            put("delete_masterid", "" + i)
            // onClick clears this box on every option tap, so for a reason other than "Other" the
            // text sent is empty.
            put("delete_reason", "" + reasonEditText.getText())
            put("user_id", "" + sharedPreference.readString(this@Mat_Delete_accounts, "user_id"))
        }


        api.getDeleteReportVerify(
            13,
            Mat_Utils.lang,
            sharedPreference.readString(this, "v_code"),
            Mat_Utils.getOtherAppName(this),
            params
        )
            .enqueue(object : Callback<List<Mat_Delete_Report_Verify>> {
                override fun onFailure(
                    call: Call<List<Mat_Delete_Report_Verify>>,
                    error: Throwable
                ) {
                    dialog.dismiss()
                    Toast.makeText(deleteAccounts, R.string.some_think, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onResponse(
                    call: Call<List<Mat_Delete_Report_Verify>>,
                    response: Response<List<Mat_Delete_Report_Verify>>
                ) {
                    dialog.dismiss()
                    if (response.body() != null) {
                        val reportResponse = response.body()!!
                        if (reportResponse[0].status == "success") {
                            AlertDialog.Builder(deleteAccounts).apply {
                                setTitle(R.string.app_name_tamil)
                                setCancelable(false)
                                setMessage(R.string.del_request)
                                setPositiveButton(
                                    R.string.ok
                                ) { _, _ -> loadDeleteRequestPage() }
                                create().show()
                            }
                            return
                        }
                    }
                    Toast.makeText(deleteAccounts, R.string.some_think, Toast.LENGTH_SHORT).show()
                }
            })
    }


    /**
     * Close button of the "not eligible" dialog. It finishes the whole activity, not just the
     * dialog.
     */
    private fun finishActivity(deleteAccounts: Mat_Delete_accounts, view: View) {
        deleteAccounts.finish()
    }


    /**
     * The number may be a comma-separated list. "111,222" splits into two entries and opens a
     * chooser; "111" dials directly. ACTION_DIAL only opens the dialer with the number filled in
     * and does not place the call.
     */
    private fun dialNumbers(
        number: String,
        deleteAccounts: Mat_Delete_accounts,
        moreDialog: View
    ) {
        var intent: Intent
        val numbers = Regex(",").split(number, 0).toTypedArray()
        if (numbers.size > 1) {
            val builder = AlertDialog.Builder(deleteAccounts)
            builder.setTitle(R.string.choose_number)
                .setItems(numbers) { dialog, which ->
                    dialChosenNumber(numbers, deleteAccounts, dialog, which)
                }
            val alertDialog = builder.create()
            alertDialog.show()
        } else {
            intent = Intent(Intent.ACTION_DIAL).apply {
                data = Uri.parse("tel:${numbers[0]}")
            }
            deleteAccounts.startActivity(intent)
        }

    }


    /**
     * which is the index of the tapped list item, in the same order as the split array passed to
     * setItems.
     */
    private fun dialChosenNumber(
        numbers: Array<String>,
        deleteAccounts: Mat_Delete_accounts,
        dialog: DialogInterface,
        which: Int
    ) {
        val dialIntent = Intent(Intent.ACTION_DIAL).apply {
            data = Uri.parse("tel:${numbers[which]}")
        }
        deleteAccounts.startActivity(dialIntent)
    }


    /**
     * Loads the reason list (action get_delete_options) and rebuilds the radio group. Old buttons
     * are removed first, so a repeated load does not duplicate them. A null body leaves the group
     * empty, with no toast. Offline, only a toast is shown.
     */
    private fun fetchDeleteOptions() {
        if (Mat_Utils.isNetworkAvailable(this)) {
            val dialog = ProgressDialog(this).apply {
                setCancelable(false)
                setMessage(resources.getString(R.string.loading))
                show()
            }

            val deleteAccounts = this

            val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
            val api = retrofit.create(Get_Details_Api::class.java)
            val params = HashMap<String, String?>().apply {
                put("action", "get_delete_options")
            }

            api.getDeleteReportOption(
                13,
                Mat_Utils.lang,
                sharedPreference.readString(this, "v_code"),
                Mat_Utils.getOtherAppName(this),
                params
            )
                .enqueue(object : Callback<List<Mat_Delete_Report_Option>> {
                    override fun onFailure(
                        call: Call<List<Mat_Delete_Report_Option>>,
                        error: Throwable
                    ) {
                        dialog.dismiss()
                        Toast.makeText(deleteAccounts, R.string.some_think, Toast.LENGTH_SHORT)
                            .show()
                    }

                    override fun onResponse(
                        call: Call<List<Mat_Delete_Report_Option>>,
                        response: Response<List<Mat_Delete_Report_Option>>
                    ) {
                        dialog.dismiss()
                        val reportResponse = response.body()

                        deleteAccounts.radioGroup.removeAllViews()
                        deleteAccounts.radioGroup.isClickable = true

                        for (i in 0 until (reportResponse?.size ?: 0)) {
                            val radioButton = RadioButton(deleteAccounts)
                            // Using the server's option id as the view id lets onDeleteClicked
                            // read the chosen reason id straight from getCheckedRadioButtonId. The
                            // !! throws if an option has no id.
                            radioButton.id = reportResponse!![i].id!!
                            radioButton.text = reportResponse[i].options
                            // Routes taps to this activity's onClick, which shows or hides the
                            // reason box.
                            radioButton.setOnClickListener(deleteAccounts)
                            deleteAccounts.radioGroup.addView(radioButton)
                        }
                    }
                })
        } else {
            ToastHelper.makeText(this, R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Takes the care number from the first entry of Mat_Match_List_New.fragmentList. It returns
     * without any feedback if that list is empty or the number is null. Otherwise it splits and
     * dials the same way as dialNumbers. The regex "\\," matches a plain comma, just like ",".
     */
    private fun callCustomerCare(deleteAccounts: Mat_Delete_accounts, callUs: View) {
        val care: String =
            Mat_Match_List_New.fragmentList.getOrNull(0)?.customerCare ?: return
        val numbers = Regex("\\,").split(care, 0).toTypedArray()
        if (numbers.size > 1) {
            val builder = AlertDialog.Builder(deleteAccounts)
            builder.setTitle(R.string.choose_number)
                .setItems(numbers) { dialog, which ->
                    dialChosenCareNumber(numbers, deleteAccounts, dialog, which)
                }
            val alertDialog = builder.create()
            alertDialog.show()
        } else {
            val dialIntent = Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:${numbers[0]}"))
            deleteAccounts.startActivity(dialIntent)
        }
    }


    /**
     * Dials the entry the user tapped in the care-number chooser.
     */
    private fun dialChosenCareNumber(
        numbers: Array<String>,
        deleteAccounts: Mat_Delete_accounts,
        dialog: DialogInterface,
        which: Int
    ) {
        val dialIntent = Intent(Intent.ACTION_DIAL).setData(Uri.parse("tel:${numbers[which]}"))
        deleteAccounts.startActivity(dialIntent)
    }

    /**
     * First tries a mailto SENDTO intent, which only email apps accept, with an empty subject and
     * body. If starting the chooser throws, it falls back to ACTION_SEND with the message/rfc822
     * type and the recipient in EXTRA_EMAIL, which also reaches apps that do not register the
     * mailto scheme.
     */
    private fun sendFeedbackEmail(deleteAccounts: Mat_Delete_accounts, feedbackUs: View) {
        val sendIntent =
            Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", "" + feedbackEmail, null))
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, "")
        sendIntent.putExtra(Intent.EXTRA_TEXT, "")
        try {
            deleteAccounts.startActivity(
                Intent.createChooser(
                    sendIntent,
                    "Choose an Email client :"
                )
            )
        } catch (e: Exception) {
            val mailIntent = Intent(Intent.ACTION_SEND)
            mailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf("feedback@company.example"))
            mailIntent.putExtra(Intent.EXTRA_SUBJECT, "")
            mailIntent.putExtra(Intent.EXTRA_TEXT, "")
            mailIntent.setType("message/rfc822")
            deleteAccounts.startActivity(
                Intent.createChooser(
                    mailIntent,
                    "Choose an Email client :"
                )
            )
        }
    }

    /**
     * Requires network. It deletes the files directly inside the Profile, Horoscope and Proof
     * folders under the app's files directory, blanks the eight stored image-path preferences,
     * then opens Mat_Registration_New in edit mode. Only direct children are deleted; File.delete
     * on a non-empty subfolder returns false and leaves it in place.
     */
    private fun clearCacheAndEdit(deleteAccounts: Mat_Delete_accounts, editButton: View?) {
        if (Mat_Utils.isNetworkAvailable(deleteAccounts)) {
            //clear images

            val proFile = File(deleteAccounts.filesDir.toString() + "/Example_App/Profile")
            if (proFile.isDirectory) {
                // File.list() returns null if the path cannot be read, so each loop is guarded by
                // a null check.
                val imgChildren = proFile.list()
                var x = 0
                if (imgChildren != null) {
                    while (x < imgChildren.size) {
                        val path = File(proFile, imgChildren[x])
                        path.delete()
                        x++
                    }
                }
            }

            val horoFile = File(deleteAccounts.filesDir.toString() + "/Example_App/Horoscope")
            if (horoFile.isDirectory) {
                val horoChildren = horoFile.list()
                var x = 0
                if (horoChildren != null) {
                    while (x < horoChildren.size) {
                        val path = File(horoFile, horoChildren[x])
                        path.delete()
                        x++
                    }
                }
            }

            val insFile = File(deleteAccounts.filesDir.toString() + "/Example_App/Proof")
            if (insFile.isDirectory) {
                val proofChildren = insFile.list()
                var x = 0
                if (proofChildren != null) {
                    while (x < proofChildren.size) {
                        val path = File(insFile, proofChildren[x])
                        path.delete()
                        x++
                    }
                }
            }

            // Cleared so that the saved paths do not point at the files just deleted.
            deleteAccounts.sharedPreference.writeString(deleteAccounts, "img_path1", "")
            deleteAccounts.sharedPreference.writeString(deleteAccounts, "img_path2", "")
            deleteAccounts.sharedPreference.writeString(deleteAccounts, "img_path3", "")
            deleteAccounts.sharedPreference.writeString(deleteAccounts, "img_path4", "")
            deleteAccounts.sharedPreference.writeString(deleteAccounts, "img_horo_front_path", "")
            deleteAccounts.sharedPreference.writeString(deleteAccounts, "img_horo_back_path", "")
            deleteAccounts.sharedPreference.writeString(deleteAccounts, "img_proof_front_path", "")
            deleteAccounts.sharedPreference.writeString(deleteAccounts, "img_proof_back_path", "")


            // This activity is not finished here, so Back from the registration screen returns to
            // it.
            val newIntent = Intent(deleteAccounts, Mat_Registration_New::class.java)
            newIntent.putExtra("edit", "yes")
            newIntent.putExtra("page", 0)
            newIntent.putExtra("via", "edit_ok")
            newIntent.putExtra("full_view", "no")
            newIntent.putExtra("extra_filed", "show")
            newIntent.putExtra("load_data", "yes")
            deleteAccounts.startActivity(newIntent)
        } else {
            ToastHelper.makeText(deleteAccounts, R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Chooses between submitting and cancelling by the delete button's current text.
     * loadDeleteRequestPage sets that text to can_delete_request in the pending layout. The text
     * is compared with three fixed labels, one of them "Cancel delete request"; any other text is
     * treated as a new request.
     */
    private fun onDeleteClicked(deleteAccounts: Mat_Delete_accounts, view: View) {
        if (Mat_Utils.isNetworkAvailable(deleteAccounts)) {
            if (deleteAccounts.deleteButton.getText().toString() != "Cancel delete request"
                && deleteAccounts.deleteButton.getText().toString() != "நீக்கு கோரிக்கையை ரத்துசெய்"
                && deleteAccounts.deleteButton.getText().toString() != "తొలగింపు అభ్యర్థనను రద్దు చేయండి"
            ) {
                // RadioGroup returns -1 when nothing is checked. radioButton is only used in the
                // branch after that case is ruled out.
                val selectedId = deleteAccounts.radioGroup.getCheckedRadioButtonId()
                val radioButton = deleteAccounts.findViewById<RadioButton>(selectedId)

                if (selectedId == -1) {
                   ToastHelper.makeShortText(deleteAccounts, R.string.any_reason).show()
                } else if (radioButton.getText().toString().contains("Other")) {
                    val reason = deleteAccounts.reasonEditText.getText()
                    if (reason.toString() != "") {
                        deleteAccounts.showVerifyCodeDialog(selectedId)
                    } else {
                        ToastHelper.makeShortText(deleteAccounts, R.string.write_feed_back).show()
                    }
                } else {
                    deleteAccounts.showVerifyCodeDialog(selectedId)
                }
            } else {
                // Confirmation step before withdrawing. No only dismisses; Yes checks the network
                // again and then calls requestDeleteCancel.
                val dialogBuilder = AlertDialog.Builder(deleteAccounts)
                dialogBuilder.setMessage(R.string.cancel_request)
                dialogBuilder.setNegativeButton(
                    deleteAccounts.resources.getString(R.string.no)
                ) { dialog, which -> dismissConfirm(dialog, which) }
                dialogBuilder.setPositiveButton(
                    deleteAccounts.resources.getString(R.string.yes)
                ) { dialog, which ->
                    confirmCancelRequest(
                        deleteAccounts,
                        dialog,
                        which
                    )
                }
                dialogBuilder.create().show()
            }
        } else {
            ToastHelper.makeShortText(deleteAccounts, R.string.internet_toast).show()
        }
    }

    private fun dismissConfirm(alertDialog: DialogInterface, which: Int) {
        alertDialog.dismiss()
    }

    private fun confirmCancelRequest(
        deleteAccounts: Mat_Delete_accounts,
        alertDialog: DialogInterface,
        which: Int
    ) {
        if (Mat_Utils.isNetworkAvailable(deleteAccounts)) {
            deleteAccounts.requestDeleteCancel()
        } else {
            ToastHelper.makeText(deleteAccounts, R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Full-screen dialog that shows a fresh 6-character code, which the user must retype before
     * the request is sent. A new code is generated each time the dialog opens. selectedId is
     * passed through unchanged to verifyCode.
     */
    fun showVerifyCodeDialog(selectedId: Int) {
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen).apply {
            setContentView(R.layout.mat_delete_dialog)
            window!!.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED)
        }

        val codeView = dialog.findViewById<TextView>(R.id.txt_code)
        val dialogCancel = dialog.findViewById<TextView>(R.id.txt_cancel)
        val dialogConfirm = dialog.findViewById<TextView>(R.id.txt_confirm)
        val code = dialog.findViewById<EditText>(R.id.edt_code)
        val randomCode = generateRandomCode(6)
        // The quotes and spaces are for display only; verifyCode compares against randomCode
        // itself.
        codeView.setText(" '${randomCode}' ")
        dialogCancel.setOnClickListener { view -> dismissDialog(dialog, view) }
        dialogConfirm.setOnClickListener { view ->
            verifyCode(
                code,
                randomCode,
                dialog,
                this,
                selectedId,
                view
            )
        }

        dialog.show()
    }

    /**
     * Fetches the page state (action delete_user_request_page) and switches the layout by the
     * first item's request_button. It runs at startup and after each successful submit or cancel.
     * "not_eligible" shows the blocking dialog. "show" shows the reason picker and loads the
     * options. Any other value shows the pending layout with the cancel button.
     */
    fun loadDeleteRequestPage() {
        val dialog = ProgressDialog(this).apply {
            setCancelable(false)
            setMessage(resources.getString(R.string.loading))
            show()
        }

        val deleteAccounts = this

        val retrofit = Mat_ServerInstance.getTimeoutRetrofit()!!
        val api = retrofit.create(Get_Details_Api::class.java)
        val params = HashMap<String, String?>().apply {
            put("action", "delete_user_request_page")
            put("user_id", "" + sharedPreference.readString(this@Mat_Delete_accounts, "user_id"))
        }

        api.getDeleteRequestOption(
            13,
            Mat_Utils.lang,
            sharedPreference.readString(this, "v_code"),
            Mat_Utils.getOtherAppName(this),
            params
        )
            .enqueue(object : Callback<List<Mat_Delete_Request_Option>> {
                override fun onFailure(
                    call: Call<List<Mat_Delete_Request_Option>>,
                    error: Throwable
                ) {
                    dialog.dismiss()
                    Toast.makeText(deleteAccounts, R.string.some_think, Toast.LENGTH_SHORT)
                        .show()
                }

                override fun onResponse(
                    call: Call<List<Mat_Delete_Request_Option>>,
                    response: Response<List<Mat_Delete_Request_Option>>
                ) {
                    dialog.dismiss()
                    // A null body shows the error toast and returns from onResponse, so the [0]
                    // reads below only run on a non-null list.
                    val requestResponse = response.body() ?: run {
                        Toast.makeText(deleteAccounts, R.string.some_think, Toast.LENGTH_SHORT)
                            .show()
                        return
                    }
                    if (requestResponse[0].request_button == "not_eligible") {
                        val msg = requestResponse[0].message
                        val number = requestResponse[0].customer_care
                        // In this state, message and customer_care must both be non-null; the !!
                        // throws otherwise.
                        deleteAccounts.showInactiveDialog(msg!!, number!!)
                    } else if (requestResponse[0].request_button == "show") {
                        deleteAccounts.editCard.visibility = View.VISIBLE
                        deleteAccounts.radioGroupCard.visibility = View.VISIBLE
                        deleteAccounts.memberNameTwo.visibility = View.GONE
                        deleteAccounts.memberName.setText(R.string.delete_reason)
                        deleteAccounts.deleteButton.setText(R.string.delete_request)
                        deleteAccounts.fetchDeleteOptions()
                    } else {
                        // The message must contain at least one "<br>". For example, "Request
                        // received<br>Processing" puts "Request received" in memberName and
                        // "Processing" in memberNameTwo. With no separator, get(1) throws
                        // IndexOutOfBoundsException.
                        deleteAccounts.memberName.text =
                            Regex("<br>").split(requestResponse[0].message!!, 0)
                                .toTypedArray().get(0)
                        deleteAccounts.memberNameTwo.text =
                            Regex("<br>").split(requestResponse[0].message!!, 0)
                                .toTypedArray().get(1)
                        deleteAccounts.memberName.setGravity(Gravity.CENTER)
                        deleteAccounts.editCard.setVisibility(View.GONE)
                        deleteAccounts.deleteButton.setText(R.string.can_delete_request)
                        deleteAccounts.radioGroupCard.setVisibility(View.GONE)
                        deleteAccounts.mainAbout.setVisibility(View.GONE)
                        deleteAccounts.memberNameTwo.setVisibility(View.VISIBLE)
                        // Clears any reason left checked from the submission, so it is not carried
                        // into a later request.
                        deleteAccounts.radioGroup.clearCheck()
                        // Only verifyCode sets selectedOptionId, so the rating prompt can appear
                        // only after this activity instance submitted reason id 6. On a fresh
                        // start the value is 0.
                        if (deleteAccounts.selectedOptionId == 6) {
                            deleteAccounts.showRatingDialog()
                        }
                    }
                }
            })
    }

    /**
     * Non-cancelable, so the user can only leave by closing, which finishes the activity, or by
     * dialing. Dialing leaves the dialog open behind the dialer.
     */
    fun showInactiveDialog(msg: String, number: String) {
        val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
                .apply {
                    setContentView(R.layout.mat_in_active)
                    setCanceledOnTouchOutside(false)
                    setCancelable(false)
                }

        val message = dialog.findViewById<TextView>(R.id.message)
        val buttonOk = dialog.findViewById<TextView>(R.id.buttonContinue)
        val buttonClose = dialog.findViewById<TextView>(R.id.buttonedit_one)
        buttonClose.setOnClickListener { view -> finishActivity(this, view) }
        message.setText("" + msg)
        buttonOk.setOnClickListener { moreDialog -> dialNumbers(number, this, moreDialog) }
        dialog.show()
    }

    /**
     * A single-button dialog. openPlayStore dismisses it only when online; otherwise it stays open
     * and shows a toast.
     */
    fun showRatingDialog() {
        val dialog = Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_dialog_rating)
        val deleteAccounts = this
        dialog.findViewById<TextView>(R.id.buttonContinue)
            .setOnClickListener { view ->
                openPlayStore(
                    deleteAccounts,
                    dialog,
                    view
                )
            }
        dialog.show()
    }

    /**
     * Registered only on the generated radio buttons, so the cast to RadioButton holds. The reason
     * text is cleared on every tap, so text typed for "Other" is not sent with a different reason.
     */
    override fun onClick(v: View) {
        val rb = v as RadioButton
        if (rb.getText().toString().contains("Other")) {
            mainAbout.visibility = View.VISIBLE
            reasonEditText.setText("")
        } else {
            mainAbout.visibility = View.GONE
            reasonEditText.setText("")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.mat_delete_account)
        // FLAG_SECURE blocks screenshots and screen recording of this window.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_SECURE,
            WindowManager.LayoutParams.FLAG_SECURE
        )
        Mat_Utils.applySavedLanguage(this)

        firebaseAnalytics = FirebaseAnalytics.getInstance(this)
        sharedPreference = Mat_SharedPreference()
        reasonEditText = findViewById(R.id.about_your_self)
        reasonEditText.setHint(R.string.write_feed_back)
        mainAbout = findViewById(R.id.line_feedback)
        radioGroup = findViewById(R.id.radiogroup)
        deleteButton = findViewById(R.id.buttonContinue)
        editButton = findViewById(R.id.buttonEdit)
        memberName = findViewById(R.id.member_name)
        memberNameTwo = findViewById(R.id.member_name1)
        editCard = findViewById(R.id.edit_card)
        radioGroupCard = findViewById(R.id.radiogroup_card)
        callUs = findViewById(R.id.call_us)
        customerCare = findViewById(R.id.custome_number)
        feedbackUs = findViewById(R.id.feedback_us)
        countView = findViewById(R.id.count)
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.setTitle(R.string.delete_my)
        setSupportActionBar(toolbar)
        val deleteAccounts = getSupportActionBar()
        deleteAccounts!!.setDisplayHomeAsUpEnabled(true)
        // Offline, the page state is never loaded and the layout keeps its defaults. Only a toast
        // is shown, and nothing retries.
        if (Mat_Utils.isNetworkAvailable(this)) {
            loadDeleteRequestPage()
        } else {
            ToastHelper.makeText(this, R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
        // Shows only the first number of a comma-separated list. For "111,222" the label reads
        // "111", while tapping callUs still offers both.
        if (!Mat_Match_List_New.fragmentList
                .isEmpty() && Mat_Match_List_New.fragmentList[0].customerCare != null
        ) {
            val care: String =
                Mat_Match_List_New.fragmentList[0].customerCare!!
            val numbers = Regex("\\,").split(care, 0).toTypedArray()
            customerCare.text = numbers[0]
        } else {
            // INVISIBLE keeps the label's space in the layout, unlike GONE.
            customerCare.visibility = View.INVISIBLE
        }
        callUs.setOnClickListener { callUs ->
            callCustomerCare(
                this,
                callUs
            )
        }
        feedbackUs.setOnClickListener { feedbackUs ->
            sendFeedbackEmail(this, feedbackUs)
        }
        editButton.setOnClickListener { editButton -> clearCacheAndEdit(this, editButton) }
        deleteButton.setOnClickListener { deleteButton -> onDeleteClicked(this, deleteButton) }

        // afterTextChanged runs after onTextChanged on each edit and overwrites the counter with
        // the full text length. Typing a tenth character therefore ends with "10/250".
        reasonEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                countView.text = "${count}/250"
            }

            override fun afterTextChanged(s: Editable) {
                val length = s.toString().length
                countView.text = "$length/250"

            }
        })
    }

    /**
     * The toolbar's up arrow closes the screen; the item is still passed on to super.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) finish()
        return super.onOptionsItemSelected(item)
    }

    /**
     * Logs a screen_view event on every resume, including returning from the dialer, an email app
     * or the edit screen.
     */
    override fun onResume() {
        super.onResume()
        val bundle = Bundle().apply {
            putString("screen_name", "Delete Screen")
        }
        firebaseAnalytics.logEvent("screen_view", bundle)
    }
}
