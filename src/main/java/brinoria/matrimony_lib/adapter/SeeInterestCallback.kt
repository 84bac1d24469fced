/*
 * Reacts to the reply for a sent interest. On "success" it swaps the star icon, sets the label
 * text, shows a toast, flags the shown profile as requested and copies that flag onto matched
 * profiles with the same id. Otherwise it shows an error toast.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the reply to a sent interest for the row at position in Mat_See_profile.profiles,
 * which must still index that list.
 */
class SeeInterestCallback(
    private val starView: View,
    private val textView: View,
    private val context: Context,
    private val position: Int,
    private val button: View
) : CustomCallback {
    override fun onResult(value: List<*>) {
        val mat: Mat_Delete_Report_Verify = value[0] as Mat_Delete_Report_Verify
        if (mat.status == "success") {
            starView.setBackgroundResource(R.drawable.mat_ic_fav_star)
            (textView as TextView).text = context.resources.getString(R.string.interest_sent)
            ToastHelper.makeToast(context, R.string.add_success, Toast.LENGTH_SHORT).show()
            Mat_See_profile.profiles[position].isrequest = "1"
            Mat_See_profile.adapter.onLoadFinished()
            // mirror the change in the matched profiles list
            for (i in 0 until Mat_Matched_profile.matchProfiles.size) {
                // Every matched entry with an equal non-null id gets the flag and one adapter
                // refresh.
                if (Mat_Matched_profile.matchProfiles[i].id != null && Mat_Matched_profile.matchProfiles[i].id == Mat_See_profile.profiles[position].id) {
                    Mat_Matched_profile.matchProfiles[i].isrequest = "1"
                    Mat_Matched_profile.adapter.refreshAfterLoad()
                }
            }
        } else {
            ToastHelper.errorToast(context, R.string.some_think).show()
        }
        // Runs on success and failure alike, so both views end up clickable after any reply.
        starView.isClickable = true
        button.isClickable = true
    }

}
