package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the reply to removing a favourite. On "success" it restores the empty heart and toasts.
 * It clears the favourite flag and note on the shared match list entry at matchCount and on every
 * matched profile with the same id, refreshing both adapters. Then it resets the label, sets tag
 * "0", and hides and clears the notes. Other statuses only show an error toast, and the favourite
 * controls are re-enabled afterwards.
 */
internal class UnfavCallback(private val fragment: Mat_Filter_full_view_fragment) : CustomCallback {
    override fun onResult(value: List<*>?) {
        val response = value!![0] as Mat_Delete_Report_Verify
        val isSuccess = response.status == "success"

        if (isSuccess) {
            fragment.fav.setBackgroundResource(R.drawable.mat_ic_heart)
            ToastHelper.successToast(fragment.requireContext(), R.string.unfav_success, Toast.LENGTH_SHORT).show()

            Mat_Match_List_New.secondList[fragment.matchCount].isfavorite = "0"
            Mat_Match_List_New.secondList[fragment.matchCount].favNotes = ""
            Mat_Filter_profile.adapter.notifyDataSetChanged()

            // Mirror the change in the matched profiles list
            val profiles = Mat_Matched_profile.matchProfiles
            // Matching by id means duplicates in matchProfiles are all cleared, each triggering
            // its own adapter refresh.
            for (i in profiles.indices) {
                if (profiles[i].id == Mat_Match_List_New.secondList[fragment.matchCount].id) {
                    profiles[i].isfavorite = "0"
                    profiles[i].favNotes = ""
                    Mat_Matched_profile.adapter.notifyDataSetChanged()
                }
            }

            // The fragment's visible state is reset only after the lists, so the views and data
            // agree once the method returns.
            fragment.txt_favorite.setText(R.string.favorite)
            fragment.fav.tag = "0"
            fragment.notes.visibility = View.GONE
            fragment.notesView.visibility = View.GONE
            fragment.noteMessage = ""
        } else {
            ToastHelper.errorToast(fragment.requireContext(), R.string.some_think).show()
        }

        // Re-enabled whatever the status, so the heart and its row stay usable after a failed
        // request.
        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
