/*
 * Handles the server reply for an interest request on the profile shown in the fragment. On a
 * "success" status it shows the sent label and star, then sets isrequest to "1" on the matching
 * entry in both shared profile lists and refreshes their adapters. Any other status shows an error
 * toast.
 */
package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class DeleteAccountCallback(private val fragment: Mat_Filter_full_view_fragment) : CustomCallback {

    override fun onResult(list: List<*>) {

        // Only element 0 is read. An empty list throws IndexOutOfBoundsException, and any other
        // element type throws ClassCastException.
        val delete = list[0] as Mat_Delete_Report_Verify

        if (delete.status == "success") {
            fragment.txt_intrest.setText(R.string.interest_sent)
            fragment.intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)

            ToastHelper.showToast(
                fragment.requireContext(),
                R.string.add_success,
                Toast.LENGTH_SHORT
            ).show()

            Mat_Match_List_New.secondList[fragment.matchCount].isrequest = "1"

            Mat_Filter_profile.adapter.notifyDataSetChanged()

            fragment.intrest.tag = "1"

            // The loop does not stop at the first match, so every matched entry with this id is
            // updated.
            for (i in 0 until Mat_Matched_profile.matchProfiles.size) {
                if (Mat_Matched_profile.matchProfiles[i].id == Mat_Match_List_New.secondList[fragment.matchCount].id) {
                    Mat_Matched_profile.matchProfiles[i].isrequest = "1"
                    Mat_Matched_profile.adapter.notifyDataSetChanged()
                }
            }
        } else {
            ToastHelper.showError(
                fragment.requireContext(),
                R.string.some_think
            ).show()
        }
    }
}
