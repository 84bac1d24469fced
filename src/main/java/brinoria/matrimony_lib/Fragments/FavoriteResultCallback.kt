/*
 * Handles the reply to adding a favorite. On "success" it shows the filled heart, tags fav "1",
 * sets the label, calls markFavorite("1") and opens the note dialog for profileId(); otherwise it
 * shows an error toast.
 */
package brinoria.matrimony_lib.Fragments

import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class FavoriteResultCallback(
    private val fragment: Mat_See_full_view_fragment
) : CustomCallback {
    override fun onResult(value: List<*>?) {
        val response = value!![0] as Mat_Delete_Report_Verify
        val success = response.status == "success"
        if (success) {
            fragment.fav.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            fragment.fav.tag = "1"
            fragment.txt_favorite.setText(R.string.favorite_send)
            fragment.markFavorite("1")
            fragment.showFavNoteDialog(fragment.profileId())
        } else {
            ToastHelper.showError(fragment.requireContext(), R.string.some_think).show()
        }
        // Runs on both outcomes, so fav and lineFav can be tapped again.
        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
