/*
 * Handles the reply to a favorite-note save. When the status is "already fav", it stores the note
 * on the profile in secondList and refreshes the filter list. It then copies the note and the
 * favorite flag onto every matched-list profile with the same id, and closes the note dialog. Any
 * other status shows a generic error and leaves the dialog open.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog

import com.google.android.material.textfield.TextInputEditText

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Fragments.Mat_Filter_profile
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles
import brinoria.matrimony_lib.R

import toast.ToastHelper

class NoteSaveCallback(
    private val position: Int,
    private val noteText: TextInputEditText,
    private val dialog: Dialog
) : CustomCallback {
    override fun onResult(value: List<*>) {
        // "already fav" is the only status treated as a successful save here.
        if ((value[0] as Mat_Delete_Report_Verify).status == "already fav") {
            // The text is read when the reply arrives, so any edit made while waiting is what gets
            // stored.
            Mat_Match_List_New.secondList[position].favNotes = noteText.getText().toString()

            Mat_Filter_profile.adapter.notifyDataSetChanged()

            // Mirror the note on the same profile in the matched list
            for (i in Mat_Matched_profile.matchProfiles.indices) {
                val common: Mat_Get_Match_Profiles =
                    Mat_Matched_profile.matchProfiles.get(i)

                // Entries with a null id are skipped.
                if (common.id != null) {
                    val matchedid: String? = common.id
                    if (matchedid.equals(Mat_Match_List_New.secondList[position].id)) {
                        common.isfavorite = "1"
                        common.favNotes = noteText.getText().toString()
                        Mat_Matched_profile.adapter.refreshAfterLoad()
                    }
                }
            }

            // The dialog is closed only on the success path.
            dialog.dismiss()
        } else {
            ToastHelper.makeError(Mat_Filter_Adapter.context!!, R.string.some_think).show()
        }
    }
}
