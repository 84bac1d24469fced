/*
 * Handles the reply to declining a photo request on a Mat_See_full_view_fragment. Status "success"
 * stops photoRequestButton's animation, relabels it and shows a success toast; any other status
 * only shows an error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class DeclinePhotoRequestSeeCallback(private val fragment: Mat_See_full_view_fragment) : CustomCallback {
    override fun onResult(value: List<*>?) {
        val response = value!![0] as Mat_Delete_Report_Verify
        // The match is exact, so any other status, null included, takes the error branch.
        val success = response.status == "success"
        if (success) {
            fragment.photoRequestButton.animation.cancel()
            fragment.photoRequestButton.clearAnimation()
            fragment.photoRequestButton.text = "Photo request declined"
            ToastHelper.showSuccess(fragment.requireContext(), R.string.deny_msg, Toast.LENGTH_SHORT).show()
        } else {
            ToastHelper.showError(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
