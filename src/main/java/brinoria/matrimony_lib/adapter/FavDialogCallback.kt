/*
 * Closes the assigned dialog when the server reply's status is "already fav", and otherwise shows
 * an error toast while leaving the dialog open.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class FavDialogCallback : CustomCallback {

    /**
     * Must be assigned before onResult runs, or reading it throws.
     */
    lateinit var dialog: Dialog
    override fun onResult(value: List<*>) {
        val mat = value[0] as Mat_Delete_Report_Verify
        if (mat.status == "already fav") {
            dialog.dismiss()
        } else {
            ToastHelper.errorToast(Mat_See_Adapter.context, R.string.some_think).show()
        }
    }
}
