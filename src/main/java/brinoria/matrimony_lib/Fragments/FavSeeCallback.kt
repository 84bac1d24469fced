/*
 * Applies the server's reply to saving a favourite note from a dialog on the full-profile screen.
 * Only the status "already fav" counts as done. In that case the typed note is kept on the
 * fragment, the notes views are shown, and the shared profile entry gets isfavorite "1" and that
 * note. The list is then redrawn and the dialog closed. Any other status shows a generic error
 * toast and does not close the dialog.
 */
package brinoria.matrimony_lib.Fragments

import android.app.Dialog
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import toast.ToastHelper

class FavSeeCallback(private val fragment: Mat_See_full_view_fragment, private val text :TextInputEditText, private val dialog : Dialog) : CustomCallback {
    override fun onResult(value: List<*>?) {
        val data = value!![0] as Mat_Delete_Report_Verify
        if (data.status == "already fav") {
            fragment.noteMessage = text.text.toString()
            fragment.notes.visibility = View.VISIBLE
            fragment.notesView.visibility = View.VISIBLE
            Mat_See_profile.profiles[fragment.position].isfavorite = "1"
            Mat_See_profile.profiles[fragment.position].favNotes = text.text.toString()
            Mat_See_profile.adapter.notifyDataSetChanged()
            dialog.dismiss()
        } else ToastHelper.makeToastDefault(fragment.requireContext(), R.string.some_think).show()
    }
}
