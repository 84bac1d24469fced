/*
 * Closes the given dialog and reports the first row's status in a new AlertDialog on
 * Mat_Match_List_New. The alert is titled with the server message for success or already_claimed,
 * and with the generic some_think string for any other status.
 */
package brinoria.matrimony_lib.Activity

import android.app.Dialog
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R

class PayDialogCallback(private val dialog: Dialog, private val activity: Mat_Match_List_New) : CustomCallback {
    override fun onResult(raw: List<*>) {
        @Suppress("UNCHECKED_CAST")
        val value = raw as List<Mat_Delete_Report_Verify>
        dialog.dismiss()
        val builder = AlertDialog.Builder(activity)
        if (value[0].status == "success") {
            builder.setTitle(value[0].message)

        } else if (value[0].status == "already_claimed") {
            builder.setTitle(value[0].message)
        } else {
            builder.setTitle(R.string.some_think)
        }
        // The single Ok button only dismisses the alert, and no further action follows either
        // outcome.
        builder.setNegativeButton("Ok") { dialogInterface: DialogInterface, _: Int ->
            dialogInterface.dismiss()
        }
        val dialog = builder.create()
        dialog.show()
    }
}
