package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.content.DialogInterface
import android.database.sqlite.SQLiteDatabase
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import brinoria.matrimony_lib.Activity.Mat_Partnerprefrence
import brinoria.matrimony_lib.R

class Mat_See_full_view_fragment : Fragment() {
    private var position = 0
    private var dialog: Dialog? = null

    lateinit var last_login: TextView
    lateinit var line_star: LinearLayout
    lateinit var line_action_call_btn: LinearLayout
    lateinit var line_state_layout: LinearLayout
    lateinit var line_alternative: LinearLayout
    lateinit var line_sub_caste: LinearLayout
    lateinit var line_any_disability: LinearLayout
    lateinit var line_wight: LinearLayout
    lateinit var line_asset_detail: LinearLayout
    lateinit var line_zodiac: LinearLayout
    lateinit var line_asset_net_worth: LinearLayout
    lateinit var location_information_layout: LinearLayout
    lateinit var line_block: LinearLayout
    lateinit var main_horo: LinearLayout
    lateinit var line_body_type: LinearLayout
    lateinit var main_work_location: LinearLayout
    lateinit var line_bot_intrest: LinearLayout
    lateinit var marri_status: String
    lateinit var line_call: LinearLayout
    lateinit var matching_lay: LinearLayout
    lateinit var line_child_details: LinearLayout
    lateinit var mob1: String
    lateinit var line_city_layout: LinearLayout
    lateinit var mob2: String
    lateinit var line_cmplexion: LinearLayout
    lateinit var mydatabase: SQLiteDatabase
    lateinit var line_contry_layout: LinearLayout
    lateinit var no_data: LinearLayout
    lateinit var line_devision: LinearLayout
    lateinit var note_message: String
    lateinit var line_district_layout: LinearLayout
    lateinit var notes: LinearLayout
    lateinit var line_district_pref_layout: LinearLayout
    lateinit var line_drink_layout: LinearLayout
    lateinit var line_eating_habit: LinearLayout
    lateinit var line_education: LinearLayout
    lateinit var root_view: View
    lateinit var txt_no_data: TextView

    fun setCurrentIndex(index: Int) {
        // The index is only stored here. Nothing in this file reads it.
        position = index
    }

    fun showMessage(value: String) {
        displayMessage(value)
    }

    fun showAlertDialog(message: String?) {
        val builder = AlertDialog.Builder(requireContext())
        builder.setTitle(R.string.app_name_tamil)
        builder.setMessage(message)
        // The dialog handle passed here is the one the builder created, not the fragment's dialog
        // field.
        builder.setPositiveButton(resources.getString(R.string.ok)) { dialog: DialogInterface, which: Int ->
            onAlertOkClick(
                dialog,
                which,
            )
        }
        builder.create().show()
    }

    // True when the first value is empty or "0", or when both comma-separated lists share an entry
    fun commonValue(expectValue: String?, partnerValue: String?): Boolean {
        // A null, blank or exactly "0" expectation counts as a match, so the partner's value is
        // never read in those cases.
        if (expectValue == null) return true
        if (expectValue.trim() == "") return true
        if (expectValue == "0") return true
        var same = false

        // Spaces are stripped before splitting, so "1, 4" against "4,7" finds the shared "4" and
        // returns true. Bracketed input is passed through Mat_Partnerprefrence.convertArray first.
        val expectValues =
            if (expectValue.contains("[")) {
                Mat_Partnerprefrence.convertArray(expectValue).replace(" ", "").split(",")
            } else {
                expectValue.replace(" ", "").split(",")
            }

        val storeValues =
            if (partnerValue!!.contains("[")) {
                Mat_Partnerprefrence.convertArray(partnerValue).replace(" ", "").split(",")
            } else {
                // An empty partnerValue splits into one empty entry, which matches only an empty
                // item in the expected list.
                partnerValue.replace(" ", "").split(",")
            }
        for (i in expectValues) {
            for (j in storeValues) {
                if (i == j) {
                    same = true
                    // This break leaves only the inner loop. The outer loop keeps scanning, but
                    // same stays true once set.
                    break
                }
            }
        }

        return same
    }

    fun showInactiveDialog(message: String?) {
        val selectSettingSubsDialog =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        // Only this dialog is kept in the field. Its buttons pass the fragment, not the dialog, to
        // their handlers.
        dialog = selectSettingSubsDialog
        selectSettingSubsDialog.setContentView(R.layout.mat_in_active)
        selectSettingSubsDialog.setCanceledOnTouchOutside(false)
        // With cancel and outside touch both off, the only ways out are the close and choose-plan
        // buttons.
        selectSettingSubsDialog.setCancelable(false)
        val mat_msg = selectSettingSubsDialog.findViewById<TextView>(R.id.message)
        val settingsSubsButton = selectSettingSubsDialog.findViewById<TextView>(
            R.id.buttonContinue,
        )
        val closedbutton: TextView = selectSettingSubsDialog.findViewById(R.id.buttonedit_one)
        closedbutton.setOnClickListener { v: View -> onCloseDialogClick(this, v) }
        closedbutton.setText(R.string.close)
        settingsSubsButton.setText(R.string.choose_plan)
        mat_msg.text = (message)
        settingsSubsButton.setOnClickListener { v: View -> onPaymentClick(this, v) }
        selectSettingSubsDialog.show()
    }

    fun showRandomFemaleDialog(message: String?) {
        val selectSettingSubsDialog = Dialog(
            requireContext(),
            android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth,
        )
        selectSettingSubsDialog.setContentView(R.layout.mat_female_random)
        selectSettingSubsDialog.setCanceledOnTouchOutside(false)
        // Not cancelable, so the user must pick the back button or the edit-photo button.
        selectSettingSubsDialog.setCancelable(false)
        val mat_msg = selectSettingSubsDialog.findViewById<TextView>(R.id.message)
        val settingsSubsButton = selectSettingSubsDialog.findViewById<TextView>(
            R.id.buttonContinue,
        )
        val imgView: ImageView = selectSettingSubsDialog.findViewById(R.id.img_view)
        val btn_back_One: TextView = selectSettingSubsDialog.findViewById(R.id.buttonedit_one)
        btn_back_One.setOnClickListener { v: View -> onBackClick(this, v) }
        // The image is hidden, so only the message and the two buttons show.
        imgView.visibility = View.GONE
        mat_msg.text = (message)
        settingsSubsButton.setOnClickListener { v: View -> onEditPhotoClick(this, v) }
        selectSettingSubsDialog.show()
    }

    fun showConfirmDialog(message: String?) {
        val confirm =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setCanceledOnTouchOutside(false)
        // Not cancelable, so the user leaves through the close card or the customer-care button.
        confirm.setCancelable(false)
        confirm.setContentView(R.layout.mat_in_active)
        val messageView = confirm.findViewById<TextView>(R.id.message)
        val buttonOk = confirm.findViewById<TextView>(R.id.buttonContinue)
        val title = confirm.findViewById<TextView>(R.id.note_title)
        val cardClose: CardView = confirm.findViewById(R.id.card_edit)
        title.text = this.resources.getString(R.string.alert)
        messageView.text = (message)
        cardClose.setOnClickListener { v: View -> onCloseClick(this, v) }
        buttonOk.setOnClickListener { v: View -> onCustomerCareClick(this, v) }
        confirm.show()
    }

    fun showOkDialog(message: String?) {
        val confirm =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setContentView(R.layout.mat_in_active)
        val messageView = confirm.findViewById<TextView>(R.id.message)
        val buttonOk = confirm.findViewById<TextView>(R.id.buttonContinue)
        val title = confirm.findViewById<TextView>(R.id.note_title)
        val cardClose: CardView = confirm.findViewById(R.id.card_edit)
        // The close card is hidden and the dialog stays cancelable by default, so back or the OK
        // button dismisses it.
        cardClose.visibility = View.GONE
        title.text = this.resources.getString(R.string.alert)
        buttonOk.text = this.resources.getString(R.string.ok)
        messageView.text = (message)
        buttonOk.setOnClickListener { v: View -> onConfirmDismissClick(confirm, v) }
        confirm.show()
    }

    fun showPlanDialog(message: String?, buttonName: String?, button_url: String, show: String) {
        val confirm =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setContentView(R.layout.mat_in_active)
        val messageView = confirm.findViewById<TextView>(R.id.message)
        val buttonOk = confirm.findViewById<TextView>(R.id.buttonContinue)
        val title = confirm.findViewById<TextView>(R.id.note_title)
        val cardClose: CardView = confirm.findViewById(R.id.card_edit)
        cardClose.visibility = View.GONE
        title.text = this.resources.getString(R.string.alert)

        // The show value picks the button label. Any unrecognised value falls back to choose_plan.
        // The same value and button_url go to the click handler.
        when (show) {
            "claim_plan" -> buttonOk.text = buttonName
            "share" -> buttonOk.text = "SHARE NOW"
            "no" -> buttonOk.text = this.resources.getString(R.string.ok)
            else -> buttonOk.setText(R.string.choose_plan)
        }

        messageView.text = message
        buttonOk.setOnClickListener { v: View -> onOfferButtonClick(show, confirm, button_url, this, v) }
        confirm.show()
    }

    fun showDontMessageDialog() {
        val confirm =
            Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        confirm.setContentView(R.layout.mat_in_active)
        // Outside touches are ignored, but setCancelable is never called, so the back key can
        // still cancel this dialog.
        confirm.setCanceledOnTouchOutside(false)
        val mat_msg = confirm.findViewById<TextView>(R.id.message)
        val settingsSubsButton = confirm.findViewById<TextView>(
            R.id.buttonContinue,
        )
        val closedbutton: TextView = confirm.findViewById(R.id.buttonedit_one)
        val closedIcon: ImageView = confirm.findViewById(R.id.close_icon)
        val title: TextView = confirm.findViewById(R.id.note_title)
        // The close icon is hidden, leaving the cancel and OK buttons as the only controls.
        closedIcon.visibility = View.GONE
        title.text = (resources.getString(R.string.alert))
        settingsSubsButton.text = ("Ok")
        closedbutton.text = (resources.getString(R.string.cancel))
        mat_msg.text = (resources.getString(R.string.dont_msg))
        closedbutton.setOnClickListener { v: View -> onDialogDismissClick(confirm, v) }
        settingsSubsButton.setOnClickListener { v: View -> onDontShowClick(confirm, this, v) }
        confirm.show()
    }
}
