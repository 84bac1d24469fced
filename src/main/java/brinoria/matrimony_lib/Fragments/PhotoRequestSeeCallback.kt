/*
 * Updates the full view's photo request label and shows a toast from the server's status reply to
 * a photo request.
 */
package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class PhotoRequestSeeCallback(private val fragment: Mat_See_full_view_fragment) : CustomCallback {
    override fun onResult(value: List<*>?) {
        // The list is forced non-null and its first element is cast, so a null or empty reply
        // throws here.
        val response = value!![0] as Mat_Delete_Report_Verify
        val success = response.status == "success"
        // Only status "success" updates the label. Other statuses show a generic error and leave
        // the label unchanged.
        if (success) {
            fragment.photoRequestButton.text = "Photo request sent"
            ToastHelper.showSuccess(fragment.requireContext(), R.string.request_success, Toast.LENGTH_SHORT).show()
        } else {
            ToastHelper.showError(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
