/*
 * Applies a saved favorite note once the server replies. On an "already fav" status it stores the
 * note text on the shown profile at position and refreshes that list. It then copies the note and
 * the favorite flag onto every matched profile with the same non-null id, and closes the dialog.
 * Any other status keeps the dialog open and shows an error toast.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class InterestNoteCallback(
    private val position: Int,
    private val noteInput: TextInputEditText,
    private val dialog: Dialog
) : CustomCallback {
    override fun onResult(value: List<*>) {
        val mat = value[0] as Mat_Delete_Report_Verify
        if (mat.status == "already fav") {
            // The note is read from the input when the reply arrives, not when the request was
            // sent.
            Mat_See_profile.profiles[position].favNotes = noteInput.text.toString()
            Mat_See_profile.adapter.onLoadFinished()
            // mirror the change in the matched profiles list
            for (i in 0 until Mat_Matched_profile.matchProfiles.size) {
                // Null ids are skipped, and every matching entry is updated, with one
                // matched-adapter refresh per match.
                if (Mat_Matched_profile.matchProfiles[i].id != null && Mat_Matched_profile.matchProfiles[i].id == Mat_See_profile.profiles[position].id) {
                    Mat_Matched_profile.matchProfiles[i].isfavorite = "1"
                    Mat_Matched_profile.matchProfiles[i].favNotes = noteInput.text.toString()
                    Mat_Matched_profile.adapter.refreshAfterLoad()
                }
            }

            // The dialog is dismissed only after both lists hold the note.
            dialog.dismiss()
        } else {
            ToastHelper.errorToast(Mat_See_Adapter.context, R.string.some_think).show()
        }
    }
}
