/*
 * Handles the result of removing a favorite from a Mat_Filter_Adapter row. On "success" it
 * restores the plain heart and label, shows the unfav_success toast and clears both the favorite
 * flag and the note on the secondList row. It also redraws the filter list and clears the flag on
 * each Mat_Matched_profile entry with the same non-null id. Any other status shows an error toast.
 * Either way the row's two favorite controls become clickable again.
 */
package brinoria.matrimony_lib.adapter

import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Fragments.Mat_Filter_profile
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class FavoriteResultCallback(
        private val holder: Mat_Filter_Adapter.ProfileHolder,
        private val position: Int
    ) : CustomCallback {

        override fun onResult(value: List<*>) {
            // Throws if the list is empty or its first element is not a Mat_Delete_Report_Verify.
            val del = (value[0] as Mat_Delete_Report_Verify)
            if (del.status == "success") {
                holder.favorites.setBackgroundResource(R.drawable.mat_ic_heart)
                holder.txtFavorite.setText(R.string.favorite)
                ToastHelper.infoToast(Mat_Filter_Adapter.context!!, R.string.unfav_success, Toast.LENGTH_SHORT).show()
                Mat_Match_List_New.secondList.get(position).isfavorite =
                    "0"
                Mat_Match_List_New.secondList.get(position).favNotes =
                    ""

                Mat_Filter_profile.adapter.notifyDataSetChanged()
                for (i in Mat_Matched_profile.matchProfiles.indices) {
                    if (Mat_Matched_profile.matchProfiles[i].id != null &&
                        Mat_Matched_profile.matchProfiles[i].id ==
                        Mat_Match_List_New.secondList.get(position).id
                    ) {
                        // Only the flag is reset here; favNotes on the matched entry keeps its old
                        // value.
                        Mat_Matched_profile.matchProfiles[i].isfavorite = "0"
                        Mat_Matched_profile.adapter.refreshAfterLoad()
                    }
                }
            } else {
                ToastHelper.errorToast(Mat_Filter_Adapter.context!!, R.string.some_think).show()
            }
            // Runs on both branches, so a failed request does not leave the controls disabled.
            holder.favorites.isClickable = true
            holder.lineFavorites.isClickable = true
        }

    }
