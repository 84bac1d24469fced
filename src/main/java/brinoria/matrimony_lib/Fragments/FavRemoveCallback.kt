/*
 * Handles the reply to removing a favourite. On "success" it resets the heart icon, label and tag
 * to "0", and hides and clears the notes. It also clears the favourite flag and note on the shared
 * match list entry at matchCount and on every matched profile with the same id, refreshing both
 * adapters. Any other status shows an error toast. The favourite controls are re-enabled either
 * way.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class FavRemoveCallback(private val fragment: Mat_Filter_full_view_fragment) :
    CustomCallback {
    override fun onResult(value: List<*>?) {
        val response = value!![0] as Mat_Delete_Report_Verify
        val isSuccess = response.status == "success"

        if (isSuccess) {
            fragment.fav.setBackgroundResource(R.drawable.mat_ic_heart)
            ToastHelper.successToast(fragment.requireContext(), R.string.unfav_success, Toast.LENGTH_SHORT).show()

            Mat_Match_List_New.secondList[fragment.matchCount].isfavorite = "0"
            Mat_Match_List_New.secondList[fragment.matchCount].favNotes = ""
            Mat_Filter_profile.adapter.notifyDataSetChanged()

            // The tag "0" pairs with the "1" set by the favourite callbacks, so the view records
            // whether the profile is now a favourite.
            fragment.fav.tag = "0"
            fragment.txt_favorite.setText(R.string.favorite)
            fragment.notes.visibility = View.GONE
            fragment.notesView.visibility = View.GONE
            fragment.noteMessage = ""
            Mat_Match_List_New.secondList[fragment.matchCount].id!!
            // Mirror the change in the matched profiles list
            val profiles = Mat_Matched_profile.matchProfiles
            // Compares against the secondList entry's id, so all matched profiles sharing it are
            // cleared, with one adapter refresh per match.
            for (i in profiles.indices) {
                if (profiles[i].id == Mat_Match_List_New.secondList[fragment.matchCount].id) {
                    profiles[i].isfavorite = "0"
                    profiles[i].favNotes = ""
                    Mat_Matched_profile.adapter.notifyDataSetChanged()
                }
            }
        } else {
            ToastHelper.errorToast(fragment.requireContext(), R.string.some_think).show()
        }

        // Placed after the branch so the heart and its row become clickable again whether the
        // request succeeded or failed.
        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
