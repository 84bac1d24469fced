package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import com.airbnb.lottie.LottieAnimationView
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import brinoria.matrimony_lib.Activity.Mat_Partnerprefrence
import brinoria.matrimony_lib.Mat_SharedPreference
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Matching_DataBaseHelper
import brinoria.matrimony_lib.R
import toast.ToastHelper

class Mat_See_full_view_fragment : Fragment() {

    lateinit var fullViewImage: RelativeLayout
    lateinit var lineIntDeny: LinearLayout
    var dialog: Dialog? = null
    lateinit var lineIntAccept: LinearLayout
    lateinit var toolbar: Toolbar
    lateinit var collapsingToolbarLayout: CollapsingToolbarLayout
    lateinit var lineIdVerify: LinearLayout
    lateinit var avLoadingIndicatorView: LottieAnimationView
    lateinit var lineGothram: LinearLayout
    lateinit var lineHoroOne: LinearLayout
    lateinit var basicInformationLayout: LinearLayout
    lateinit var lineIsChild: LinearLayout
    lateinit var lineHeight: LinearLayout
    lateinit var linevillage: LinearLayout
    lateinit var broOne: LinearLayout
    lateinit var broTwo: LinearLayout
    lateinit var broThree: LinearLayout
    lateinit var broFour: LinearLayout
    private lateinit var brotherUnmarried: TextView
    lateinit var lineHavingDosam: LinearLayout
    lateinit var closeLayout: LinearLayout
    private lateinit var heightView: TextView
    lateinit var appBar: AppBarLayout
    private lateinit var countView: TextView
    lateinit var lineLifestyleInformation: LinearLayout
    private lateinit var intrest: TextView
    lateinit var lineHobbiesInterests: LinearLayout
    lateinit var lineIntrest: LinearLayout
    lateinit var lineFav: LinearLayout
    lateinit var line15: LinearLayout
    lateinit var horoBack: ImageView
    lateinit var lineBirthTime: LinearLayout
    lateinit var lineBirthCity: LinearLayout
    private lateinit var proMobile: TextView
    lateinit var dbHelper: Matching_DataBaseHelper
    lateinit var contentLayout: LinearLayout
    lateinit var detailTextOne: TextView
    lateinit var detailTextTwo: TextView
    private lateinit var religionView: TextView
    lateinit var maritalStatusView: TextView
    lateinit var ageView3: TextView
    lateinit var callTime: String
    lateinit var callTimeMessage: String
    lateinit var shareContainer: LinearLayout
    private lateinit var contactNumberView: TextView
    lateinit var lineLayout11: LinearLayout
    lateinit var contentLay: LinearLayout


    /**
     * Each flag is cleared right after it is read, so each one acts on one resume only. "pay" wins
     * over "full_view_reload"; if both are set, the reload flag stays set until a later resume.
     */
    override fun onResume() {
        if (getSharedPreference().readString(requireContext(), "pay") == "yes") {
            getSharedPreference().writeString(requireContext(), "pay", "")
            // After a payment, any dialog stored in this field is dismissed before the view
            // reloads.
            if (dialog != null && dialog!!.isShowing) {
                dialog!!.dismiss()
            }
            loadFullView()
        } else if (getSharedPreference().readString(requireContext(), "full_view_reload") == "yes") {
            getSharedPreference().writeString(requireContext(), "full_view_reload", "")
            loadFullView()
        }
        // The dialog opens before the flag is cleared. Both this and "pay_photo" can fire on the
        // same resume.
        if (getSharedPreference().readString(requireContext(), "pay_interest") == "yes") {
            showInterestDialog()
            getSharedPreference().writeString(requireContext(), "pay_interest", "")
        }
        if (getSharedPreference().readString(requireContext(), "pay_photo") == "yes") {
            showPhotoRequestDialog()
            getSharedPreference().writeString(requireContext(), "pay_photo", "")
        }
        // This is checked apart from the branches above, so one resume can call loadFullView
        // twice.
        if (getSharedPreference().readString(requireContext(), "photo_reload") == "yes") {
            getSharedPreference().writeString(requireContext(), "photo_reload", "")
            loadFullView()
        }
        super.onResume()
    }

    fun showInterestDialog() {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            // Both views become non-clickable whenever the network is up, even when the tag is not
            // "0" and no dialog opens.
            intrest.isClickable = false
            lineIntrest.isClickable = false
            // The dialog is offered only when the tag holds the string "0".
            if (intrest.tag == "0") {
                if (Mat_Utils.isNetworkAvailable(requireContext())) {
                    val builder = AlertDialog.Builder(requireContext())
                    builder.setTitle(resources.getString(R.string.please_con))
                    builder.setMessage(resources.getString(R.string.interest_msg))
                    builder.setPositiveButton(R.string.yes) { di, i -> onInterestYes(di, i) }
                    builder.setNegativeButton(R.string.no) { di, i -> onInterestNo(di, i) }
                    builder.l { dialog -> onInterestCancel(dialog) }
                    builder.create().show()
                } else {
                    ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            }
        } else {
            ToastHelper.makeToast(requireContext(), R.string.internet_toast, Toast.LENGTH_SHORT).show()
        }
    }

    override fun setMenuVisibility(menuVisible: Boolean) {
        super.setMenuVisibility(menuVisible)
        if (menuVisible) {
            // Looper.myLooper() is null on a thread without a Looper, and the !! would throw. The
            // 1 ms delay makes the refresh run after the current message ends.
            Handler(Looper.myLooper()!!).postDelayed({ refreshOnVisible() }, 1)
        }
    }

    // Empty or "0" values show a placeholder; list values are formatted for display.
    fun resolvePartnerValue(value: String?): String {
        // With "what_lang" set to "Telugu", null, "" and "0" all give "Not Mention". Any other
        // language gives "Any".
        val anyLabel = if (getSharedPreference().readString(requireContext(), "what_lang") == "Telugu") {
            "Not Mention"
        } else {
            "Any"
        }
        return when {
            value == null -> anyLabel
            value.isEmpty() || value == "0" -> anyLabel
            // Only values starting with "[" go to formatListValue. Every other value is returned
            // unchanged.
            value.startsWith("[") -> Mat_Partnerprefrence.formatListValue(value)
            else -> value
        }
    }

    companion object {

        fun newInstance(position: Int): Mat_See_full_view_fragment {
            val f = Mat_See_full_view_fragment()
            val args = Bundle()
            // The position is stored under the key "pos", and readers must use the same key.
            args.putInt("pos", position)
            f.arguments = args
            return f
        }
    }


}
