/*
 * Handles the reply to removing a favorite. On "success" it resets the heart icon and label, shows
 * a toast, clears the shown profile's favorite flag and note, and refreshes that list. It then
 * clears the flag on matched profiles with the same id. Otherwise it shows an error toast, and the
 * favorite views are re-enabled in both cases.
 */
package brinoria.matrimony_lib.adapter

import android.widget.Toast
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class SeeUnfavoriteCallback(
    private val holder: Mat_See_Adapter.ProfileHolder,
    private val position: Int
) : CustomCallback {
    override fun onResult(value: List<*>) {
        val mat = value[0] as Mat_Delete_Report_Verify
        if (mat.status == "success") {
            holder.favirotes.setBackgroundResource(R.drawable.mat_ic_heart)
            holder.txt_favorite.setText(R.string.favorite)
            ToastHelper.makeToast(Mat_See_Adapter.context, R.string.unfav_success, Toast.LENGTH_SHORT).show()
            Mat_See_profile.profiles[position].isfavorite = "0"
            Mat_See_profile.profiles[position].favNotes = ""
            Mat_See_profile.adapter.onLoadFinished()

            // mirror the change in the matched profiles list
            for (j in 0 until Mat_Matched_profile.matchProfiles.size) {
                if (Mat_Matched_profile.matchProfiles[j].id != null && Mat_Matched_profile.matchProfiles[j].id == Mat_See_profile.profiles[position].id) {
                    // Only the flag is reset in the matched list; favNotes there is left as it
                    // was, unlike in the shown list.
                    Mat_Matched_profile.matchProfiles[j].isfavorite = "0"
                    Mat_Matched_profile.adapter.refreshAfterLoad()
                }
            }

        } else {
            ToastHelper.errorToast(Mat_See_Adapter.context, R.string.some_think).show()
        }
        holder.favirotes.isClickable = true
        holder.line_favirotes.isClickable = true
    }
}
