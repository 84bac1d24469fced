/*
 * Handles the reply to a favourite-note submission. On the "already fav" status it stores the
 * typed note on the match_list entry at position, refreshes the adapter and closes the note
 * dialog. Any other status shows an error toast and leaves the dialog open.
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

internal class FavNoteSubmitCallback(
    private val position: Int,
    private val favNotesInput: TextInputEditText,
    private val adapter: Mat_Match_Adapter,
    private val dialog: Dialog
) : CustomCallback {

    override fun onResult(value: List<*>) {
        // Only the first element of the reply list is read, and the cast throws if it is not a
        // Mat_Delete_Report_Verify.
        val modelDelete = value[0] as Mat_Delete_Report_Verify
        if (modelDelete.status == "already fav") {
            match_list[position].favNotes = favNotesInput.text.toString()
            adapter.notifyDataSetChanged()
            dialog.dismiss()
        } else {
            ToastHelper.errorToast(context, R.string.some_think).show()
        }
    }
}
