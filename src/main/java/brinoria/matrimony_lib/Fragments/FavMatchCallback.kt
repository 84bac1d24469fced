/*
 * Handles the reply to saving a favourite note. When the status is "already fav", it closes the
 * note dialog and copies the input text into the fragment's noteMessage and the current profile's
 * favNotes. It also shows the notes views and refreshes the shared adapter. Any other status shows
 * a generic error toast and leaves the dialog open.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.adapter
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.matchProfiles
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class FavMatchCallback(
    private val dialog: Dialog,
    private val fragment: Mat_Match_full_view_fragment,
    private val text: TextInputEditText
) : CustomCallback {
    override fun onResult(value: List<*>?) {
        if ((value!![0] as Mat_Delete_Report_Verify).status == "already fav") {
            dialog.dismiss()
            // The text is read when the reply arrives, so the stored note is whatever the input
            // holds at that moment.
            fragment.noteMessage = text.text.toString()
            fragment.notes.visibility = View.VISIBLE
            fragment.notesView.visibility = View.VISIBLE
            matchProfiles[fragment.currentIndex].favNotes = text.text.toString()
            adapter.notifyDataSetChanged()
        } else {
            ToastHelper.makeDefaultToast(fragment.requireContext(), R.string.some_think)
                .show()
        }
    }
}
