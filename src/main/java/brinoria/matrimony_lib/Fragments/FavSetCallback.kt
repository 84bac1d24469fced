/*
 * Handles the reply to marking a profile as a favourite. On "success" it fills the heart, sets the
 * sent label and tag "1", and flags the shared match list entry at matchCount as a favourite. It
 * copies that flag to every matched profile with the same id, then opens the note dialog. Other
 * replies show an error toast. Both favourite controls are re-enabled regardless.
 */
package brinoria.matrimony_lib.Fragments

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class FavSetCallback(private val fragment: Mat_Filter_full_view_fragment) :
    CustomCallback {
    override fun onResult(value: List<*>?) {
        val response = value!![0] as Mat_Delete_Report_Verify
        val isSuccess = response.status == "success"

        if (isSuccess) {
            fragment.fav.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            fragment.txt_favorite.setText(R.string.favorite_send)
            fragment.fav.tag = "1"

            Mat_Match_List_New.secondList[fragment.matchCount].isfavorite = "1"
            Mat_Filter_profile.adapter.notifyDataSetChanged()

            // Mirror the change in the matched profiles list
            val profiles = Mat_Matched_profile.matchProfiles
            // Each matched profile whose id equals the entry's id is flagged, and its adapter is
            // refreshed per match.
            for (i in profiles.indices) {
                if (profiles[i].id == Mat_Match_List_New.secondList[fragment.matchCount].id) {
                    profiles[i].isfavorite = "1"
                    Mat_Matched_profile.adapter.notifyDataSetChanged()
                }
            }

            // Runs only after both lists hold the new flag, passing the profile id so the note can
            // be attached to it.
            fragment.showAddNoteDialog(Mat_Match_List_New.secondList[fragment.matchCount].id)
        } else {
            ToastHelper.errorToast(fragment.requireContext(), R.string.some_think).show()
        }

        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
