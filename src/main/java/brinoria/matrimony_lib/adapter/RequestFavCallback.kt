/*
 * Handles the reply to a favourite-notes request: on status "already fav" it stores the typed
 * notes into the shared match entry at position and closes the dialog, otherwise it shows an error
 * toast.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class RequestFavCallback : CustomCallback {

    /**
     * Set this and both lateinit fields before onResult runs.
     */
    var position: Int = 0
    lateinit var notesInput: TextInputEditText
    lateinit var dialog: Dialog

    override fun onResult(value: List<*>) {
        if ((value[0] as Mat_Delete_Report_Verify).status == "already fav") {
            Mat_Request_Adapter.matchList[position].favNotes =
                notesInput.text.toString()
            dialog.dismiss()
        } else ToastHelper.makeErrorToast(
            Mat_Request_Adapter.appContext,
            R.string.some_think
        ).show()
    }


}
