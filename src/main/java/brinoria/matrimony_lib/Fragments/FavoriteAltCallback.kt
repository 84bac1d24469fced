/*
 * Handles the reply to marking the shown profile as a favorite. On success it switches the heart
 * icon and label, tags the button "1", flags the shared list entry, and opens the note dialog for
 * that entry's id.
 */
package brinoria.matrimony_lib.Fragments

import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class FavoriteAltCallback (private val fragment: Mat_Match_full_view_fragment) : CustomCallback {

    override fun onResult(value: List<*>?) {
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {
            fragment.fav.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            fragment.txt_favorite.setText(R.string.favorite_send)
            fragment.fav.tag = "1"
            Mat_Matched_profile.matchProfiles[fragment.currentIndex].isfavorite = "1"
            Mat_Matched_profile.adapter.notifyDataSetChanged()
            fragment.showAddFavoriteDialog(Mat_Matched_profile.matchProfiles[fragment.currentIndex].id)
        } else {
            ToastHelper.showErrorToast(fragment.requireContext(), R.string.some_think).show()
        }
        // Runs on both branches, so the heart button and its row become clickable again whatever
        // the reply was.
        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
