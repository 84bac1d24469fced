/*
 * Applies the result of submitting a favorite note. When the first element's status is "already
 * fav", the note is stored on the secondList row and the filter list is redrawn. Each
 * Mat_Matched_profile entry with the same non-null id is marked favorite and given the same note,
 * and then the note dialog closes. Any other status keeps the dialog open so the note can be
 * retried, and shows an error toast.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Fragments.Mat_Filter_profile
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class FavNotesResultCallback(
        private val position: Int,
        private val noteText: TextInputEditText,
        private val dialog: Dialog
    ) : CustomCallback {

        override fun onResult(value: List<*>) {

            // Throws if the list is empty or its first element is not a Mat_Delete_Report_Verify.
            val delet = (value[0] as Mat_Delete_Report_Verify)
            if (delet.status == "already fav") {
                //Save the note, refresh the lists and close the dialog//
                Mat_Match_List_New.secondList.get(position).favNotes =
                    noteText.text.toString()

                Mat_Filter_profile.adapter.notifyDataSetChanged()

                for (i in Mat_Matched_profile.matchProfiles.indices) {
                    // Entries with a null id are skipped, so a secondList row whose id is null
                    // matches nothing.
                    if (Mat_Matched_profile.matchProfiles[i].id != null &&
                        Mat_Matched_profile.matchProfiles[i].id == Mat_Match_List_New.secondList.get(
                            position
                        ).id
                    ) {
                        Mat_Matched_profile.matchProfiles[i].isfavorite = "1"
                        Mat_Matched_profile.matchProfiles[i].favNotes = noteText.text.toString()
                        // Runs once for each matching entry, so duplicate ids trigger more than
                        // one refresh.
                        Mat_Matched_profile.adapter.refreshAfterLoad()
                    }
                }
                dialog.dismiss()
            } else {
                ToastHelper.errorToast(Mat_Filter_Adapter.context!!, R.string.some_think).show()
            }
        }

    }
