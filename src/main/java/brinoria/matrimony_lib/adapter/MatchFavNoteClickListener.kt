/*
 * Handles the yes button of the favourite-note prompt by opening a custom dialog where the user
 * types a note for the profile at the given position. Confirming with a non-blank note while a
 * network connection is available sends the note through Mat_Match_List_New.sendInterest.
 * FavNoteSubmitCallback receives the result together with the dialog, the input field and the
 * adapter. Otherwise a toast says whether the network or the note is missing. The adapter's static
 * context and match_list are read directly, so both must be set before a click arrives.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.TextView

import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText

import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.R

import toast.ToastHelper

class MatchFavNoteClickListener internal constructor(
    private val position: Int,
    private val adapter: Mat_Match_Adapter,
) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        val confirm = Dialog(Mat_Match_Adapter.context)
        confirm.setContentView(R.layout.mat_fav_notes)
        confirm.setCanceledOnTouchOutside(false)

        val tv_yes: TextView = confirm.findViewById(R.id.buttonContinue)
        val tv_no: TextView = confirm.findViewById(R.id.buttonedit_one)
        val noteInput: TextInputEditText = confirm.findViewById(R.id.edt_about)
        noteInput.setHint(R.string.write_note)

        tv_no.setOnClickListener { view: View ->
            confirm.dismiss()

        }
        tv_yes.setOnClickListener {
            // Trimming drops leading and trailing characters up to and including space, so a note
            // made only of whitespace counts as empty. The untrimmed text is what gets sent.
            val fav_note = "${noteInput.text.toString().trim { it <= ' ' }}"

            if (fav_note.isNotEmpty()) {

                if (Mat_Utils.isNetworkAvailable(Mat_Match_Adapter.context)) {
                    Mat_Match_List_New.sendInterest(
                        Mat_Match_Adapter.context,
                        "favorite",
                        "fid",
                        Mat_Match_Adapter.match_list[position].id!!,
                        "${noteInput.text.toString()}",
                        FavNoteSubmitCallback(
                            position,
                            noteInput,
                            adapter,
                            confirm
                        )
                    )
                }else{
                    ToastHelper.makeText(Mat_Match_Adapter.context,R.string.internet_toast,Toast.LENGTH_SHORT).show()
                }
            } else {

                ToastHelper.makeText(Mat_Match_Adapter.context,R.string.enter_note,Toast.LENGTH_SHORT).show()
            }
        }
        confirm.show()
    }
}
