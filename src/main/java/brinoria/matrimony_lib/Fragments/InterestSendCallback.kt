package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the reply to sending interest in a profile. On "success" it swaps the label and star
 * icon, toasts, and sets tag "1". It also marks the shared match list entry at matchCount, and
 * every matched profile with the same id, as requested, and refreshes both adapters. Any other
 * status only toasts an error. The interest controls are re-enabled in both cases.
 */
internal class InterestSendCallback(private val fragment: Mat_Filter_full_view_fragment) :
    CustomCallback {
    override fun onResult(value: List<*>?) {
        val response = value!![0] as Mat_Delete_Report_Verify
        val isSuccess = response.status == "success"

        if (isSuccess) {
            fragment.txt_intrest.setText(R.string.interest_sent)
            fragment.intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
            ToastHelper.successToast(fragment.requireContext(), R.string.add_success, Toast.LENGTH_SHORT).show()

            // Setting isrequest to "1" records that interest has been sent, so the filter list
            // shows the change once its adapter is notified next.
            Mat_Match_List_New.secondList[fragment.matchCount].isrequest = "1"
            Mat_Filter_profile.adapter.notifyDataSetChanged()
            fragment.intrest.tag = "1"

            // Mirror the change in the matched profiles list
            val profiles = Mat_Matched_profile.matchProfiles
            // Walks all matched profiles and copies the flag to each one whose id equals the
            // entry's, with one adapter refresh per match.
            for (i in profiles.indices) {
                if (profiles[i].id == Mat_Match_List_New.secondList[fragment.matchCount].id) {
                    profiles[i].isrequest = "1"
                    Mat_Matched_profile.adapter.notifyDataSetChanged()
                }
            }
        } else {
            ToastHelper.errorToast(fragment.requireContext(), R.string.some_think).show()
        }

        // Outside the branch, so a failed request still leaves the interest star and its row
        // tappable for a retry.
        fragment.intrest.isClickable = true
        fragment.lineIntrest.isClickable = true
    }
}
