/*
 * Handles the reply to claiming an offer. The dialog always closes first, then "success" redraws
 * the current profile, "already_claimed" shows the server's own message, and anything else shows
 * the generic error text.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class PayOfferCallback (private val dialog: Dialog, private val fragment: Mat_Match_full_view_fragment) : CustomCallback {

    override fun onResult(value: List<*>?) {
        dialog.dismiss()
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {
            fragment.showCurrentProfile()
        } else if ((value!![0] as Mat_Delete_Report_Verify).status == "already_claimed") {
            // The reply's message must be non-null here, because !! throws otherwise.
            ToastHelper.showTextToast(fragment.requireContext(), (value!![0] as Mat_Delete_Report_Verify).message!!).show()
        } else {
            ToastHelper.showTextToast(fragment.requireContext(), fragment.resources.getString(R.string.some_think)).show()
        }
    }
}
