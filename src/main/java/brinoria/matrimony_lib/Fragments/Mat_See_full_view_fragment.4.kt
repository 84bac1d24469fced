package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.R
import toast.ToastHelper

class Mat_See_full_view_fragment : Fragment() {
    // Its tag holds the id of the shown profile
    lateinit var nameView: TextView
    private lateinit var contactNumberView: TextView
    private lateinit var proMaritalStatus: TextView
    private lateinit var religionView: TextView
    private lateinit var casteView: TextView
    private lateinit var heightView: TextView
    private lateinit var isChild: TextView
    private lateinit var notesTitle: TextView
    private lateinit var hobbyInterest: TextView
    private lateinit var proName: TextView
    private lateinit var countView: TextView
    private lateinit var brotherUnmarried: TextView
    private var fmpos = 0

    lateinit var lineSalary: LinearLayout
    lateinit var lineEducation2: LinearLayout
    lateinit var lineLifestyleInformation: LinearLayout
    lateinit var lineHeight2: LinearLayout
    lateinit var lineEatingHabit: LinearLayout
    lateinit var lineCountryLayout: LinearLayout
    lateinit var lineProfessionalInformation: LinearLayout
    lateinit var lineFatherStatus: LinearLayout
    lateinit var lineHobbiesInterests: LinearLayout



    /**
     * Downloads every jathagamList entry under the profile name plus a running index, e.g.
     * "Ravi_0", "Ravi_1". Each entry is cast to String, so a non-String element throws.
     */
    private fun e2() {
        var photoCount = 0
        for (i in 0 until jathagamList.size) {
            val photo = jathagamList[i] as String
            val imageName = proName.text.toString() + "_" + photoCount
            photoCount++
            Mat_Utils.downloadImage(photo, imageName, requireActivity())
        }
    }

    // Positive button of the photo request dialog
    private fun onPhotoRequestConfirm(dialog: DialogInterface, which: Int) {
        if (Mat_Utils.isNetworkAvailable(requireContext())) {
            val context: Context = requireContext()
            // The request targets the profile id held in nameView's tag. The callback makes
            // nameView non-clickable so the request cannot be sent twice.
            Mat_Match_List_New.sendProfileAction(context, "photo_request", "rid", nameView.tag.toString(), "") {
                nameView.isClickable = false
            }
        } else {
            ToastHelper.makeToast(requireContext(), R.string.internet_toast, 0).show()
        }
    }

    // Cancel button of the favourite note dialog
    private fun onFavCancelClick(confirm: Dialog, view: View) {
        confirm.dismiss()
    }

    // Save button of the favourite note dialog; the note must not be blank
    private fun onFavSaveClick(gen: TextInputEditText, favId: String?, confirm: Dialog, view: View) {
        // Trimming everything up to ' ' rejects notes made only of spaces or control characters.
        if (gen.text.toString().trim { it <= ' ' }.isNotEmpty()) {
            if (Mat_Utils.isNetworkAvailable(requireContext())) {
                val context: Context = requireContext()
                // favId must be non-null here or this throws. The untrimmed note text is sent.
                Mat_Match_List_New.sendProfileAction(context, "favorite", "fid", favId!!, gen.text.toString()) {
                    // Clearing and dismissing happen only in the callback, so without network the
                    // dialog stays open with the note kept.
                    gen.setText("")
                    confirm.dismiss()
                }
            } else {
                ToastHelper.makeToast(requireContext(), R.string.internet_toast, 0).show()
            }
        } else {
            ToastHelper.makeToast(requireContext(), R.string.enter_note, 0).show()
        }
    }


    companion object {
        fun newInstance(`pos`: Int): Mat_See_full_view_fragment {
            val fragment: Mat_See_full_view_fragment = Mat_See_full_view_fragment()
            val args = Bundle()
            // Stored in arguments so the position survives fragment recreation.
            args.putInt("pos", `pos`)
            fragment.arguments = args
            return fragment
        }


    }
}
