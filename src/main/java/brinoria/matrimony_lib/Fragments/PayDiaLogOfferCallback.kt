/*
 * Closes the dialog on every result, then picks one follow-up from the first item's status:
 * success calls occupationView2, already_claimed toasts the server message, and anything else
 * shows a generic error.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class PayDiaLogOfferCallback(
    private val dialog: Dialog,
    private val fragment: Mat_Filter_full_view_fragment
) : CustomCallback {

    override fun onResult(value: List<*>?) {
        dialog.dismiss()
        // A null or empty list, or a first item of another type, throws here.
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {
            Mat_Filter_full_view_fragment.occupationView2(fragment, "")
        } else if ((value!![0] as Mat_Delete_Report_Verify).status == "already_claimed") {
            ToastHelper.makeToast(
                fragment.requireContext(),
                (value!![0] as Mat_Delete_Report_Verify).message!!
            ).show()
        } else {
            ToastHelper.makeToast(
                fragment.requireContext(), fragment.resources.getString(R.string.some_think)
            ).show()
        }
    }
}
