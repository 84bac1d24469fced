/*
 * Closes the given dialog, then branches on the first row's status. Success calls
 * Mat_Intrest_Activity.claimOffer, already_claimed shows the server message, and any other status
 * shows the generic some_think toast.
 */
package brinoria.matrimony_lib.Activity

import android.app.Dialog
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class OfferPayDialogCallback(private val dialog: Dialog, private val it: Mat_Intrest_Activity) : CustomCallback {
    override fun onResult(raw: List<*>) {
        @Suppress("UNCHECKED_CAST")
        val value = raw as List<Mat_Delete_Report_Verify>
        dialog.dismiss()
        // The list must hold at least one row, since only index 0 is read.
        if (value[0].status == "success") {
            Mat_Intrest_Activity.claimOffer(it, "")
        } else if (value[0].status == "already_claimed") {
                ToastHelper.normal(it,value[0].message!!).show()
        } else {
            ToastHelper.normal(it,it.resources.getString(R.string.some_think)).show()
        }
    }
}
