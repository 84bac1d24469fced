/*
 * Finishes the add-favorite-note flow. When the reply matches, it closes the note dialog, keeps
 * the typed note on the fragment, shows the note views, and writes the favorite flag and note into
 * the shared matched-profile list so its adapter redraws.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class FavAddCallback(
    private val dialog: Dialog,
    private val fragment: Mat_Match_full_view_fragment,
    private val text: TextInputEditText
) : CustomCallback {

    override fun onResult(value: List<*>?) {
        // This branch runs only for the exact status "already fav"; any other status leaves the
        // dialog open and shows the error toast.
        if ((value!![0] as Mat_Delete_Report_Verify).status == "already fav") {
            dialog.dismiss()
            fragment.noteMessage = text.text.toString()
            fragment.notes.visibility = View.VISIBLE
            fragment.notesView.visibility = View.VISIBLE
            // currentIndex picks the shared list entry for the profile shown, so the list and the
            // full view show the same note.
            Mat_Matched_profile.matchProfiles[fragment.currentIndex].isfavorite = "1"
            Mat_Matched_profile.matchProfiles[fragment.currentIndex].favNotes = text.text.toString()
            Mat_Matched_profile.adapter.notifyDataSetChanged()
        } else {
            ToastHelper.showErrorToast(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
