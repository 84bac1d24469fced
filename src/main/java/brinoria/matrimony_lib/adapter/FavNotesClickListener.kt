/*
 * Opens a note dialog from the favorite prompt and submits a non-blank note through
 * Mat_Match_List_New.sendInterest. It passes "favorite", "fid", the row's id, the note and a
 * FavNotesSubmitCallback holding the position, the text field and this dialog. The dialog closes
 * through its cancel button, or through that callback when the status is "already fav". Touching
 * outside does not close it.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import android.content.DialogInterface
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import toast.ToastHelper

    /**
     * Opens the note editor for the row at position in Mat_Filter_Adapter.matchList.
     */
    internal class FavNotesClickListener(private val position: Int) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface, which: Int) {
            // Every step uses Mat_Filter_Adapter.context, so it must be non-null when the button
            // is pressed, or the !! throws NullPointerException.
            val confirm = Dialog(Mat_Filter_Adapter.context!!)
            confirm.setContentView(R.layout.mat_fav_notes)
            confirm.setCanceledOnTouchOutside(false)
            val submitText = confirm.findViewById<TextView>(R.id.buttonContinue)
            val cancelText = confirm.findViewById<TextView>(R.id.buttonedit_one)
            val noteText = confirm.findViewById<TextInputEditText>(R.id.edt_about)
            noteText.setHint(R.string.write_note)
            cancelText.setOnClickListener { confirm.dismiss() }
            submitText.setOnClickListener {
                // The trim removes each leading and trailing character at or below a space, so
                // whitespace-only input counts as empty and shows the enter_note toast. The
                // untrimmed text is what gets sent.
                val msg = noteText.text.toString().trim { it <= ' ' }
                if (msg.length > 0) {
                    if (Mat_Utils.isNetworkAvailable(Mat_Filter_Adapter.context)) {
                        // position indexes Mat_Filter_Adapter.matchList here, but the callback
                        // writes to Mat_Match_List_New.secondList at the same index, so both lists
                        // must keep the same order.
                        Mat_Match_List_New.sendInterest(Mat_Filter_Adapter.context!!, "favorite",
                            "fid", Mat_Filter_Adapter.matchList[position].id!!, noteText.text.toString(),
                            FavNotesSubmitCallback(position, noteText, confirm)
                        )
                    } else {
                        ToastHelper.infoToast(Mat_Filter_Adapter.context!!, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                    }
                } else ToastHelper.infoToast(Mat_Filter_Adapter.context!!, R.string.enter_note, Toast.LENGTH_SHORT).show()
            }
            confirm.show()
        }
    }
