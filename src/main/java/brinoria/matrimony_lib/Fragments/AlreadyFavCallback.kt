/*
 * Handles the server reply after a favourite note is saved from a dialog. A status of "already
 * fav" is treated as success: the typed note is kept on the fragment and the notes views are
 * shown. The note and a favourite flag of "1" are written into the shared match list entry at the
 * fragment's matchCount and into every matched profile with the same id, then the dialog is
 * closed. Any other status shows an error toast and leaves the dialog open so the note can be
 * retried.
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

internal class AlreadyFavCallback(
    private val fragment: Mat_Filter_full_view_fragment,
    private val favInput: TextInputEditText,
    private val dialog: Dialog
) : CustomCallback {
    override fun onResult(value: List<*>?) {
        // Expects a Mat_Delete_Report_Verify as the first element; a null or empty list throws
        // here.
        val response = value!![0] as Mat_Delete_Report_Verify

        if (response.status == "already fav") {
            fragment.noteMessage = favInput.text.toString()
            fragment.notes.visibility = View.VISIBLE
            fragment.notesView.visibility = View.VISIBLE

            Mat_Match_List_New.secondList[fragment.matchCount].isfavorite = "1"
            Mat_Match_List_New.secondList[fragment.matchCount].favNotes= favInput.text.toString()

            Mat_Filter_profile.adapter.notifyDataSetChanged()

            // Mirror the change in the matched profiles list
            val profiles = Mat_Matched_profile.matchProfiles
            // Matching is by id, so every matched profile sharing the id is updated, and that
            // adapter is notified once per match.
            for (i in profiles.indices) {
                if (profiles[i].id == Mat_Match_List_New.secondList[fragment.matchCount].id) {
                    profiles[i].isfavorite = "1"
                    profiles[i].favNotes = favInput.text.toString()
                    Mat_Matched_profile.adapter.notifyDataSetChanged()
                }
            }

            dialog.dismiss()
        } else {
            ToastHelper.errorToast(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
