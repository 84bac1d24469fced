/*
 * Handles a photo-request reply for Mat_Filter_full_view_fragment. On success it relabels the
 * fragment's photo request button and shows a short success toast; otherwise it shows a generic
 * error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class PhotoReqFunCallback(
    private val fragment: Mat_Filter_full_view_fragment
) : CustomCallback {
    override fun onResult(value: List<*>?) {
        // Any status other than success gets the generic toast, and a null or empty list throws
        // here.
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {

            fragment.photoRequestButton.text = "Photo request sent"
            ToastHelper.makeDurationToast(fragment.requireContext(), R.string.request_success, Toast.LENGTH_SHORT).show()
        } else {
            ToastHelper.makeResToast(
                fragment.requireContext(), R.string.some_think
            ).show()
        }
    }
}
