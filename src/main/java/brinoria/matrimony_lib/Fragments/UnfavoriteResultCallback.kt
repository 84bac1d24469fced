package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class UnfavoriteResultCallback(
    private val fragment: Mat_See_full_view_fragment
) : CustomCallback {
    /**
     * Handles the unfavorite reply. value!![0] must be a Mat_Delete_Report_Verify or the cast
     * throws. Only status "success" changes any state.
     */
    override fun onResult(value: List<*>?) {
        val response = value!![0] as Mat_Delete_Report_Verify
        val success = response.status == "success"
        if (success) {
            fragment.fav.setBackgroundResource(R.drawable.mat_ic_heart)
            ToastHelper.showSuccess(fragment.requireContext(), R.string.unfav_success, Toast.LENGTH_SHORT).show()
            // Resets the page's entry in its list, including its note, so the list matches
            // the removed favorite.
            fragment.markFavorite("0", "")
            fragment.fav.tag = "0"
            fragment.txt_favorite.setText(R.string.favorite)
            fragment.notes.visibility = View.GONE
            fragment.notesView.visibility = View.GONE
            fragment.noteMessage = ""
        } else {
            ToastHelper.showError(fragment.requireContext(), R.string.some_think).show()
        }
        // Runs after success and failure alike, so an error does not leave either button disabled.
        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
