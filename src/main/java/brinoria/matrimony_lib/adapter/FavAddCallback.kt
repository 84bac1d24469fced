/*
 * Handles the reply to an add-to-favourite request for one profile card. On "success" it marks the
 * card and its match_list entry as favourite. It then asks in an AlertDialog whether to add a
 * note. Choosing yes opens a note dialog whose submit button sends the note through sendInterest,
 * and an "already fav" reply to that stores the note and refreshes the adapter. Any other first
 * reply gives an error toast. In both branches the heart and its row end up clickable again.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import android.content.DialogInterface
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.Companion.context
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.Companion.match_list
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.ProfileHolder
import toast.ToastHelper

internal class FavAddCallback(
    private val holder: ProfileHolder,
    private val position: Int,
    private val adapter: Mat_Match_Adapter
) : CustomCallback {

    override fun onResult(value: List<*>) {
        // Only the first element of the reply list is read, and it must cast to
        // Mat_Delete_Report_Verify.
        val modelDelete = value[0] as Mat_Delete_Report_Verify
        if (modelDelete.status == "success") {
            holder.favirotes.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            holder.txt_favorite.setText(R.string.favorite_send)
            // "1" marks the entry as a favourite, and the unfavourite callbacks set it back to
            // "0".
            match_list[position].isfavorite = "1"
            holder.favirotes.isClickable = true
            holder.line_favirotes.isClickable = true

            val dialogFav = AlertDialog.Builder(context)
            dialogFav.setTitle(R.string.app_name_tamil)
            dialogFav.setMessage(R.string.add_fav_note)
            // The empty handler means "no" only closes the prompt, and the card stays a favourite
            // without a note.
            dialogFav.setNegativeButton(context.resources.getString(R.string.no)) { dialog, which -> }
            dialogFav.setPositiveButton(context.resources.getString(R.string.yes), object : DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    // A new note dialog is built each time yes is pressed. It uses the adapter's
                    // shared context, and tapping outside it does not close it.
                    val dialog1 = Dialog(context)
                    dialog1.setContentView(R.layout.mat_fav_notes)
                    dialog1.setCanceledOnTouchOutside(false)
                    val buttonSubmit = dialog1.findViewById<TextView>(R.id.buttonContinue)
                    val buttonCancel = dialog1.findViewById<TextView>(R.id.buttonedit_one)
                    val favNotesInput = dialog1.findViewById<TextInputEditText>(R.id.edt_about)
                    favNotesInput.setHint(R.string.write_note)

                    buttonCancel.setOnClickListener {
                        dialog1.dismiss()
                    }
                    buttonSubmit.setOnClickListener {
                        // The trim drops every char up to and including a space at both ends, so a
                        // note of "  " becomes "" and gets the enter_note toast with no request
                        // sent.
                        if (favNotesInput.text.toString().trim { it <= ' ' }.length > 0) {
                            if (Mat_Utils.isNetworkAvailable(context)) {
                                // The entry's id must be non-null here, because !! throws
                                // otherwise. The position is fixed when the callback is built, so
                                // the entry used is whatever is at that index in the shared list
                                // when submit is pressed.
                                Mat_Match_List_New.sendInterest(context, "favorite", "fid", match_list[position].id!!, favNotesInput.text.toString(),
                                    object : CustomCallback {
                                        override fun onResult(value: List<*>) {
                                            val modelDelete = value[0] as Mat_Delete_Report_Verify
                                            // The favourite already exists from the first request,
                                            // so "already fav" is the status taken to mean the
                                            // note was saved.
                                            if (modelDelete.status == "already fav") {
                                                match_list[position].favNotes = favNotesInput.text.toString()
                                                adapter.notifyDataSetChanged()
                                                dialog1.dismiss()
                                            } else {
                                                ToastHelper.errorToast(context, R.string.some_think).show()
                                            }
                                        }
                                    })
                            } else {
                                // When offline no request is sent, and the note dialog stays open
                                // so the user can submit again.
                                ToastHelper.normalToast(context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                            }
                        } else {
                            ToastHelper.normalToast(context, R.string.enter_note, Toast.LENGTH_SHORT).show()
                        }
                    }
                    dialog1.show()
                }
            })
            dialogFav.create().show()
        } else {
            ToastHelper.errorToast(context, R.string.some_think).show()
        }
        // show() does not block, so these lines run right after the prompt appears, not after it
        // closes, and also after the error branch.
        holder.favirotes.isClickable = true
        holder.line_favirotes.isClickable = true
    }
}
