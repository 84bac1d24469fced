/*
 * Applies the server's reply to saving a favourite with a note typed in a dialog. Only the status
 * "already fav" counts as done: the note is kept on the fragment, the notes views are shown, and
 * then the dialog closes. Any other status shows a generic error toast and leaves the dialog open.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class InitializeFavCallback(private val fragment: Mat_See_full_view_fragment, private val text: TextInputEditText, private val dialog: Dialog) : CustomCallback {

    override fun onResult(value: List<*>?) {
        val data = value!![0] as Mat_Delete_Report_Verify
        if (data.status == "already fav") {
            fragment.noteMessage = text.text.toString()
            fragment.notes.visibility = View.VISIBLE
            fragment.notesView.visibility = View.VISIBLE
            // The list entry now carries the favourite flag and note, and the list is redrawn.
            fragment.markFavorite("1", text.text.toString())
            dialog.dismiss()
        } else ToastHelper.makeToastDefault(fragment.requireContext(), R.string.some_think).show()
    }


}
