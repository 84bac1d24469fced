/*
 * Handles the server's reply to a favorite request made from a filter-list row. On success it
 * turns the row's heart and label to the favorite state, sets isfavorite to "1" on the matching
 * secondList profile, and shows a prompt asking whether to add a note. If the user agrees, a note
 * dialog opens. Its continue button checks the text and the network, then sends the note through
 * sendInterest with a NoteSaveCallback. Both row controls are made clickable again on either
 * outcome.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import android.widget.Toast
import androidx.appcompat.app.AlertDialog

import com.google.android.material.textfield.TextInputEditText

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R

import toast.ToastHelper

/**
 * The holder and position are fixed when the request is made, so the row and list slot must still
 * refer to the same profile when the reply arrives.
 */
class FilterFavoriteResultCallback(
    private val holder: Mat_Filter_Adapter.ProfileHolder,
    private val position: Int
) : CustomCallback {

    companion object {
        private fun showNoteDialog(
            position: Int,
            di: DialogInterface,
            i1: Int
        ) {
            // The adapter's shared static context is used here, and the non-null assertion throws
            // if it is unset.
            val confirm = Dialog(Mat_Filter_Adapter.context!!)
            confirm.setContentView(R.layout.mat_fav_notes)
            // A touch outside the dialog does not close it, so an unfinished note is not dropped
            // by accident.
            confirm.setCanceledOnTouchOutside(false)

            val buttonContinue: TextView = confirm.findViewById<TextView>(R.id.buttonContinue)
            val buttonEdit: TextView = confirm.findViewById<TextView>(R.id.buttonedit_one)
            val noteText: TextInputEditText =
                confirm.findViewById<TextInputEditText>(R.id.edt_about)
            noteText.setHint(R.string.write_note)

            // The edit button only closes the dialog and sends nothing.
            buttonEdit.setOnClickListener { view -> dismissDialog(confirm, view) }
            // The dialog is passed along so that NoteSaveCallback can close it after a confirmed
            // save; in every other case it stays open.
            buttonContinue.setOnClickListener { view ->
                submitNote(
                    noteText,
                    position,
                    confirm,
                    view
                )
            }
            confirm.show()
        }

        private fun dismissDialog(confirm: Dialog, view: View) {
            confirm.dismiss()
        }

        private fun submitNote(
            noteText: TextInputEditText,
            position: Int,
            confirm: Dialog,
            view: View
        ) {
            // Only send a note that has something besides whitespace
            if ((noteText.getText().toString().trim { it <= ' ' }.length > 0)) {
                // When the network check fails, a toast is shown and the dialog stays open, so the
                // user can retry with the same text.
                if (Mat_Utils.isNetworkAvailable(Mat_Filter_Adapter.context)) {
                    // The text is read again here without trimming; trimming is used only for the
                    // emptiness check, so "  hi " is sent as typed.
                    Mat_Match_List_New.sendInterest(
                        Mat_Filter_Adapter.context!!,
                        "favorite",
                        "fid",
                        Mat_Filter_Adapter.matchList[position].id!!,
                        noteText.getText().toString(),
                        NoteSaveCallback(position, noteText, confirm)
                    )
                } else {
                    ToastHelper.makeText(Mat_Filter_Adapter.context!!, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                }
            } else {
                // A note of only spaces, such as "   ", trims to length 0 and lands here.
                ToastHelper.makeText(Mat_Filter_Adapter.context!!, R.string.enter_note, Toast.LENGTH_SHORT).show()
            }
        }

        // Declining the note prompt needs no further action
        private fun onCancelClick(di: DialogInterface, i: Int) {
        }
    }

    override fun onResult(value: List<*>) {
        // Only the first element is read; an empty list or a different element type would throw.
        if ((value[0] as Mat_Delete_Report_Verify).status == "success") {
            holder.favorites.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            holder.txtFavorite.setText(R.string.favorite_send)
            // The same position indexes secondList here and matchList in submitNote, so the two
            // lists must stay in the same order.
            Mat_Match_List_New.secondList[position].isfavorite = "1"

            val builder = AlertDialog.Builder(Mat_Filter_Adapter.context!!)
            builder.setTitle(R.string.app_name_tamil)
            builder.setMessage(R.string.add_fav_note)
            // The positive button is labelled "no" and closes the prompt without doing anything;
            // the negative button is labelled "yes" and opens the note dialog.
            builder.setPositiveButton(Mat_Filter_Adapter.context!!.resources.getString(R.string.no)) { di, i ->
                onCancelClick(
                    di,
                    i
                )
            }
            builder.setNegativeButton(
                Mat_Filter_Adapter.context!!.resources
                    .getString(R.string.yes)
            ) { di, i1 -> showNoteDialog(position, di, i1) }
            builder.create().show()
        } else {
            // Any status other than "success" shows the generic error and leaves the row
            // unchanged.
            ToastHelper.makeError(Mat_Filter_Adapter.context!!, R.string.some_think).show()
        }
        // Both controls are re-enabled on success and on failure, so the row can be tapped again.
        holder.favorites.setClickable(true)
        holder.lineFavorites.setClickable(true)
    }
}
