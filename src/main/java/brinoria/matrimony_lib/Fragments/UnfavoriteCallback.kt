/*
 * Handles the unfavorite reply for the full-view fragment. On success it shows the empty heart,
 * sets the tag "0", resets the label, clears the shared entry's flag and note, and hides the note
 * views; otherwise it shows the error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class UnfavoriteCallback(private val fragment: Mat_Match_full_view_fragment) : CustomCallback {

    override fun onResult(value: List<*>?) {
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {
            fragment.fav.setBackgroundResource(R.drawable.mat_ic_heart)
            ToastHelper.showSuccessToast(fragment.requireContext(), R.string.unfav_success, Toast.LENGTH_SHORT).show()
            // Writing "0" and an empty note into the shared list keeps the list adapter's rows in
            // step with the full view.
            Mat_Matched_profile.matchProfiles[fragment.currentIndex].isfavorite = "0"
            Mat_Matched_profile.matchProfiles[fragment.currentIndex].favNotes = ""
            Mat_Matched_profile.adapter.notifyDataSetChanged()
            fragment.fav.tag = "0"
            fragment.txt_favorite.setText(R.string.favorite)
            fragment.notes.visibility = View.GONE
            fragment.notesView.visibility = View.GONE
            fragment.noteMessage = ""
        } else {
            ToastHelper.showErrorToast(fragment.requireContext(), R.string.some_think).show()
        }
        // Runs after both branches, so the heart and its row accept taps again even after a
        // failure.
        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
