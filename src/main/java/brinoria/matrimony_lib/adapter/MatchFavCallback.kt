/*
 * Handles a favourite-note reply like the other note callbacks, but it does not notify an adapter.
 * On "already fav" the match_list entry gets the note and the dialog closes, yet rows on screen
 * are not redrawn by this class.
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

internal class MatchFavCallback(
    private val position: Int,
    private val favNotesInput: TextInputEditText,
    private val dialog: Dialog
) : CustomCallback {

    override fun onResult(value: List<*>) {
        val model = value[0] as Mat_Delete_Report_Verify
        if (model.status == "already fav") {
            // The text is read when the reply arrives, not when submit was pressed.
            match_list[position].favNotes = favNotesInput.text.toString()
            dialog.dismiss()
        } else {
            ToastHelper.errorToast(context, R.string.some_think).show()
        }
    }
}
