/*
 * Handles the server reply for saving the shown profile as a favourite with a note. Only the
 * status "already fav" counts as done. In that case the note text is stored on the fragment and in
 * both shared profile lists, the notes views are shown, the adapters are refreshed and the dialog
 * is closed. Any other status shows an error toast and leaves the dialog open.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class FavCallback(
    private val fragment: Mat_Filter_full_view_fragment,
    private val noteInput: TextInputEditText,
    private val dialog: Dialog
) : CustomCallback {

    override fun onResult(list: List<*>) {

        val delete = list[0] as Mat_Delete_Report_Verify

        if (delete.status == "already fav") {

            fragment.apply {
                noteMessage = noteInput.text.toString()
                notes.visibility = View.VISIBLE
                notesView.visibility = View.VISIBLE
            }

            Mat_Match_List_New.secondList[fragment.matchCount].isfavorite = "1"
            // The note is read again from noteInput here and in the loop below, so every copy
            // holds the text present when the reply arrived.
            Mat_Match_List_New.secondList[fragment.matchCount].favNotes = noteInput.text.toString()

            Mat_Filter_profile.adapter.notifyDataSetChanged()

            for (i in 0 until Mat_Matched_profile.matchProfiles.size) {
                if (Mat_Matched_profile.matchProfiles[i].id == Mat_Match_List_New.secondList[fragment.matchCount].id) {
                    Mat_Matched_profile.matchProfiles[i].isfavorite = "1"
                    Mat_Matched_profile.matchProfiles[i].favNotes = noteInput.text.toString()
                    Mat_Matched_profile.adapter.notifyDataSetChanged()
                }
            }

            dialog.dismiss()
        } else {
            ToastHelper.showError(
                fragment.requireContext(),
                R.string.some_think
            ).show()
        }
    }

}
