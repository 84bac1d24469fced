/*
 * Handles the reply to sending interest from the full view. On "success" it switches the interest
 * icon, tag and label to the sent state. It also sets isrequest "1" on the current profile in the
 * shared matchProfiles list and refreshes the adapter. Any other status shows a generic error
 * toast. In every case the interest controls end up clickable.
 */
package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.adapter
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.matchProfiles
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class InterestFunCallback(private val fragment: Mat_Match_full_view_fragment) :
    CustomCallback {
    override fun onResult(value: List<*>?) {
        // Only an exact "success" in the first result element counts; any other text takes the
        // error branch.
        val status = (value!![0] as Mat_Delete_Report_Verify).status == "success"
        if (status) {
            fragment.intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
            ToastHelper.makeToast(
                fragment.requireContext(),
                R.string.add_success,
                Toast.LENGTH_SHORT
            ).show()
            matchProfiles[fragment.currentIndex].isrequest = "1"
            adapter.notifyDataSetChanged()
            // The tag "1" mirrors the isrequest value just written to the list entry.
            fragment.intrest.tag = "1"
            fragment.intrest.isClickable = true
            fragment.lineIntrest.isClickable = true
            fragment.txt_intrest.setText(R.string.interest_sent)
        } else {
            ToastHelper.makeDefaultToast(fragment.requireContext(), R.string.some_think).show()
        }
        // Re-enable the interest controls whatever the result
        fragment.intrest.isClickable = true
        fragment.lineIntrest.isClickable = true
    }
}
