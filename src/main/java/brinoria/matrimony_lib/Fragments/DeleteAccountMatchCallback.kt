/*
 * Applies a "success" reply to an interest request in the full view. The interest icon, tag,
 * clickability and label switch to the sent state. The current profile in the shared matchProfiles
 * list gets isrequest "1", so the list shows the same state after the adapter refresh. Any other
 * status shows a generic error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.adapter
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class DeleteAccountMatchCallback(private val fragment: Mat_Match_full_view_fragment) :
    CustomCallback {
    override fun onResult(value: List<*>?) {
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {
            fragment.intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
            ToastHelper.makeToast(
                fragment.requireContext(),
                R.string.add_success,
                Toast.LENGTH_SHORT
            ).show()
            Mat_Matched_profile.matchProfiles[fragment.currentIndex].isrequest =
                "1"
            adapter.notifyDataSetChanged()
            // The tag "1" mirrors the isrequest value just written to the list entry.
            fragment.intrest.tag = "1"
            fragment.intrest.isClickable = true
            fragment.lineIntrest.isClickable = true
            fragment.txt_intrest.setText(R.string.interest_sent)
        } else {
            ToastHelper.makeDefaultToast(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
