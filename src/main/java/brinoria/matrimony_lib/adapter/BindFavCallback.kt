/*
 * Handles the server reply to a favourite-note request. The note dialog closes only on the
 * "already fav" status; any other status shows an error toast and keeps the dialog open for
 * another try.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.Companion.context
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.Companion.match_list
import toast.ToastHelper

internal class BindFavCallback(
    private val position: Int,
    private val favNotesInput: TextInputEditText,
    private val adapter: Mat_Match_Adapter,
    private val dialog: Dialog
) : CustomCallback {

    override fun onResult(value: List<*>) {
        // Only the first list element is read, and it must be a Mat_Delete_Report_Verify or the
        // cast throws.
        val model = value[0] as Mat_Delete_Report_Verify
        if (model.status == "already fav") {
            // The note is read from the input when the reply arrives, so edits made while the
            // request was pending are the ones stored.
            match_list[position].favNotes = favNotesInput.text.toString()
            adapter.notifyDataSetChanged()
            dialog.dismiss()
        } else {
            ToastHelper.errorToast(context, R.string.some_think).show()
        }
    }
}
