/*
 * Handles the reply to declining a photo request. On success it relabels the full-view fragment's
 * photo request button and shows a toast; otherwise it shows the generic error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class DeclinePhotoRequestCallback (private val fragment: Mat_Match_full_view_fragment) : CustomCallback {

    override fun onResult(value: List<*>?) {
        // The first list element must be a Mat_Delete_Report_Verify, and any status other than
        // exactly "success" is treated as failure.
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {
            fragment.photoReqBtn.text = "Photo request declined"
            ToastHelper.showSuccessToast(fragment.requireContext(), R.string.deny_msg, Toast.LENGTH_SHORT).show()
        } else {
            ToastHelper.showErrorToast(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
