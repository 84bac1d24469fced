/*
 * Handles the reply to claiming a pay offer. It reloads the fragment through first_load on
 * "success", shows the reply's own message on "already_claimed", and shows a generic error message
 * otherwise.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class PayOfferClaimCallback(
    private val dialog: Dialog,
    private val fragment: Mat_See_full_view_fragment
) : CustomCallback {
    override fun onResult(value: List<*>?) {
        // Runs before the status is read, so the dialog closes on every outcome, even when the
        // cast below throws.
        dialog.dismiss()
        when ((value!![0] as Mat_Delete_Report_Verify).status) {
            "success" -> fragment.first_load()
            "already_claimed" -> {
                // message is asserted non-null, so a null message throws here.
                ToastHelper.showMessage(fragment.requireContext(), (value!![0] as Mat_Delete_Report_Verify).message!!).show()
            }
            else -> {
                ToastHelper.showMessage(fragment.requireContext(), fragment.resources.getString(R.string.some_think)).show()
            }
        }
    }
}
