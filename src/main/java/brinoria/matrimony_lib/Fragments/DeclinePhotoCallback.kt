/*
 * Reacts to the reply for declining a photo request. On a "success" status the fragment's request
 * button gets the declined text and a success toast appears. On any other status only an error
 * toast is shown and the button keeps its text.
 */
package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class DeclinePhotoCallback(private val fragment: Mat_Filter_full_view_fragment) :
    CustomCallback {
    override fun onResult(value: List<*>?) {
        val response = value!![0] as Mat_Delete_Report_Verify

        if (response.status == "success") {
            fragment.photoRequestButton.text = "Photo request declined"
            ToastHelper.successToast(fragment.requireContext(), R.string.deny_msg, Toast.LENGTH_SHORT).show()
        } else {
            ToastHelper.errorToast(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
