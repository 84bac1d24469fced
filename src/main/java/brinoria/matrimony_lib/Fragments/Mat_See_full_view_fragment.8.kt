package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.c_2
import androidx.appcompat.app.b_2
import androidx.cardview.widget.CardView
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Activity.Mat_Partnerprefrence
import brinoria.matrimony_lib.Activity.Mat_Report_Profile
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.imageview.Mat_CircularImageView_One
import toast.ToastHelper

/** Renders a single matrimony profile in full view, together with its matching (overlap) information. */
class Mat_See_full_view_fragment : Fragment() {

    lateinit var appCompatImageView1: Mat_CircularImageView_One
    private var position: Int = 0
    lateinit var appCompatImageView2: Mat_CircularImageView_One
    lateinit var errorView: TextView
    private lateinit var dobView: TextView
    lateinit var horoscopeTitle: String
    lateinit var full_view_image: RelativeLayout
    lateinit var last_log: String
    lateinit var horoscopeUrl: String
    lateinit var marriStatus: String
    lateinit var lineCountryLayout: LinearLayout
    lateinit var lineAbout: LinearLayout
    private lateinit var ageView2: TextView
    private lateinit var ageView3: TextView
    lateinit var hideLayout: LinearLayout
    lateinit var line_profile_for: LinearLayout
    lateinit var avLoadingIndicatorView: LottieAnimationView
    lateinit var imageContainer: LinearLayout
    lateinit var img_List: ArrayList<*>
    lateinit var assetNetWorth: TextView
    lateinit var lineEducation: LinearLayout
    lateinit var jathagam_List: ArrayList<*>
    private var fullMatchCount: Int = 0
    lateinit var lineAnyDisability: LinearLayout
    lateinit var line_occupation_remarks: LinearLayout
    lateinit var full_dosham: LinearLayout
    lateinit var lineContact: LinearLayout
    lateinit var line_occupation: LinearLayout
    lateinit var lineBlock: LinearLayout
    lateinit var horoscope_information_layout: LinearLayout
    lateinit var lineActionCallBtn: LinearLayout
    private lateinit var bodyTypeView2: TextView
    lateinit var lineFamily: LinearLayout
    private lateinit var fatherNameView: TextView
    lateinit var full_view: LinearLayout
    private lateinit var fatherOccupation: TextView
    private lateinit var motherNameView: TextView
    private lateinit var brotherMarried: TextView
    lateinit var lineFatherStatus: LinearLayout
    private lateinit var brotherUnmarried: TextView
    private lateinit var sisterUnmarried: TextView
    lateinit var lineBrother: LinearLayout
    lateinit var mobileShow: TextView
    lateinit var intrest_msg: TextView
    lateinit var line_lifestyle_information: LinearLayout
    private lateinit var sisterMarried: TextView
    private lateinit var professionView: TextView
    lateinit var line_professional_information: LinearLayout
    lateinit var horo_front: ImageView
    lateinit var line_mainwork_country: LinearLayout
    lateinit var horo_back: ImageView
    lateinit var line_mainwork_state: LinearLayout
    lateinit var line_mainwork_city: LinearLayout
    private lateinit var pro_profile_id: TextView
    private lateinit var horoText: TextView
    lateinit var db: Matching_DataBaseHelper
    private lateinit var nameView: TextView
    lateinit var horo_download: TextView
    private lateinit var heightView: TextView
    lateinit var lineSister: LinearLayout
    lateinit var horo_view: TextView
    lateinit var line_mother_name: LinearLayout
    lateinit var line_mother_status: LinearLayout
    private lateinit var religionView: TextView
    lateinit var line_other_information: LinearLayout
    private lateinit var cityView: TextView
    lateinit var lineDistrictPrefDetails: LinearLayout
    private lateinit var about: TextView
    lateinit var lineReligion: LinearLayout
    private lateinit var countryView: TextView
    lateinit var line_report: LinearLayout
    lateinit var line_marraige: LinearLayout
    private lateinit var districtPreference: TextView
    lateinit var addressLayout: LinearLayout
    private lateinit var fullViewLauncher: c_2

    /**
     * Delegates directly to insertLog.
     */
    fun saveLog(value: String) {
        insertLog(value)
    }

    fun showBlockDialog() {
        // Touching outside does not cancel this dialog, and the close icon is hidden, so only the
        // two buttons can close it.
        val dialog = Dialog(requireContext(), android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth)
        dialog.setContentView(R.layout.mat_in_active)
        dialog.setCanceledOnTouchOutside(false)

        val buttonContinue = dialog.findViewById<TextView>(R.id.buttonContinue)
        val buttonedit_one = dialog.findViewById<TextView>(R.id.buttonedit_one)
        val note_title = dialog.findViewById<TextView>(R.id.note_title)
        val close_icon = dialog.findViewById<ImageView>(R.id.close_icon)
        val message = dialog.findViewById<TextView>(R.id.message)

        close_icon.visibility = View.GONE
        note_title.text = resources.getString(R.string.alert)
        buttonContinue.text = "Ok"
        buttonedit_one.text = resources.getString(R.string.cancel)
        message.text = resources.getString(R.string.block_msg)

        buttonedit_one.setOnClickListener { view -> dismissBlockDialog(dialog, view) }
        // The fragment is captured here so the click handler can act on it from outside the
        // listener.
        val fragment = this
        buttonContinue.setOnClickListener { view -> onBlockConfirmClick(dialog, fragment, view) }
        dialog.show()
    }

    fun showFavNoteDialog(message: String?) {
        val builder = b_2.a_2(requireContext())
        builder.r(R.string.app_name_tamil)
        builder.h(R.string.add_fav_note)
        builder.o(resources.getString(R.string.no)) { dialog, whichButton -> onFavNoteCancel(dialog, whichButton) }
        // The message is passed through to onFavNoteSave together with the fragment.
        val fragment = this
        builder.k(resources.getString(R.string.yes)) { dialog, whichButton -> onFavNoteSave(fragment, message, dialog, whichButton) }
        builder.a().show()
    }

    /** True when the value is empty or "0", or shares an item with the given column of the current user's row. */
    fun matchesStoredValue(rawValue: String?, columnName: String, tableName: String): Boolean {
        // Null, blank or "0" means no preference was given, so it counts as a match without
        // touching the database.
        if (rawValue == null) return true
        if (rawValue.trim().toString() == "") return true
        if (rawValue.trim().toString() == "0") return true

        val database = myDatabase
        val mSP = getSharedPreference()
        var found = false
        // Reads the current user's row. The user id comes from shared preferences, and the column
        // and table names go straight into the SQL, so both must be known names.
        val cur = database.rawQuery("select $columnName from $tableName where userid = ${mSP.readString(requireContext(), "user_id")}", null)
        // If no row is found, found stays false and the method returns false.
        if (cur != null && cur.count > 0) {
            cur.moveToFirst()
            // A blank stored value for the current user never matches, unlike a blank rawValue,
            // which always matches.
            if (cur.getString(0).trim().toString().length == 0) return false
            // Spaces are removed before splitting on commas, so "1, 2,3" becomes ["1","2","3"].
            // Values containing "[" are first passed through Mat_Partnerprefrence.stripBrackets.
            val preferenceList = if (!rawValue.contains("[")) {
                rawValue.replace(" ", "").split(",")
            } else {
                Mat_Partnerprefrence.stripBrackets(rawValue).replace(" ", "").split(",")
            }
            var profileList = if (!cur.getString(0).contains("[")) {
                cur.getString(0).toString().replace(" ", "").split(",")
            } else {
                Mat_Partnerprefrence.stripBrackets(cur.getString(0)).replace(" ", "").split(",")
            }
            // The first shared item ends both loops. For example, rawValue "1, 2,3" against a
            // stored "3,5" returns true, and against "4,5" returns false.
            outerLoop@ for (profileValue in preferenceList) {
                for (preferenceValue in profileList) {
                    if (profileValue == preferenceValue) {
                        found = true
                        break@outerLoop
                    }
                }
            }
        }
        return found
    }

    companion object {
        /**
         * The position is stored under "pos". onReportClick later uses the fragment's position to
         * index Mat_See_profile.profileList, so it must be a valid index into that list.
         */
        fun newInstance(position: Int): Mat_See_full_view_fragment {
            return Mat_See_full_view_fragment().apply {
                arguments = Bundle().apply { putInt("pos", position) }
            }
        }

        private fun onReportClick(fragment: Mat_See_full_view_fragment, view: View) {
            if (Mat_Utils.isNetworkAvailable(fragment.requireContext())) {
                val intent = Intent(fragment.requireContext(), Mat_Report_Profile::class.java)
                // Prepending "" turns the id and name into Strings before they are put in the
                // extras.
                intent.putExtra("id", "" + Mat_See_profile.profileList[fragment.position].id)
                intent.putExtra("name", "" + Mat_See_profile.profileList[fragment.position].viewName)
                // The profile id is read from the bound view, so it must already be filled when
                // the report row is clicked.
                intent.putExtra("pro_id", "" + fragment.pro_profile_id.text)
                fragment.startActivity(intent)
            } else {
                // Without a network, only a toast is shown and no activity is started.
                ToastHelper.error(fragment.requireContext(), R.string.internet_toast, 0).show()
            }
        }

        private fun showNoteDialog(fragment: Mat_See_full_view_fragment, view: View) {
            val dialog = Dialog(fragment.requireContext())
            dialog.setContentView(R.layout.mat_in_active)
            dialog.setCanceledOnTouchOutside(false)

            val message = dialog.findViewById<TextView>(R.id.message)
            val buttonedit_one = dialog.findViewById<TextView>(R.id.buttonedit_one)
            val note_title = dialog.findViewById<TextView>(R.id.note_title)
            val card_close: CardView = dialog.findViewById(R.id.card_close)

            note_title.setText(R.string.notes)
            buttonedit_one.setOnClickListener { dialog.dismiss() }
            message.setText(fragment.getNoteMessage())

            val buttonContinue = dialog.findViewById<TextView>(R.id.buttonContinue)
            buttonContinue.setText(R.string.edit)
            // Editing closes the read-only note dialog and opens an editor prefilled with the same
            // note.
            buttonContinue.setOnClickListener {
                dialog.dismiss()
                val noteDialog = Dialog(fragment.requireContext())
                noteDialog.setContentView(R.layout.mat_fav_notes)
                noteDialog.setCanceledOnTouchOutside(false)

                val buttonContinue = noteDialog.findViewById<TextView>(R.id.buttonContinue)
                val buttonedit_one = noteDialog.findViewById<TextView>(R.id.buttonedit_one)
                val edt_about: TextInputEditText = noteDialog.findViewById(R.id.edt_about)
                edt_about.setHint(R.string.write_note)
                edt_about.setText(fragment.getNoteMessage())
                // Places the cursor at the end of the prefilled note. The length comes from the
                // same getNoteMessage call used by setText.
                edt_about.setSelection(fragment.getNoteMessage().length)

                buttonedit_one.setOnClickListener { noteDialog.dismiss() }
                // onNoteSaveClick receives the edit field and the editor dialog, so it can read
                // the new text and close the editor.
                buttonContinue.setOnClickListener { view -> onNoteSaveClick(edt_about, fragment, noteDialog, view) }
                noteDialog.show()
            }
            dialog.show()
        }

    }
}
