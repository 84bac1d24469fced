/*
 * Applies a "success" reply to declining the interest shown in the full view. The accept and deny
 * rows are hidden, and the message and label switch to the declined text. The current
 * matchProfiles entry gets userIntrestRequest "3" before the adapter refresh and the confirmation
 * toast. Any other status leaves the view unchanged and shows a generic error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.adapter
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.matchProfiles
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class FirstLoadDenyMatchCallback(private val fragment: Mat_Match_full_view_fragment) :
    CustomCallback {
    override fun onResult(value: List<*>?) {
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {
            fragment.lineIntAccept.visibility = View.GONE
            fragment.lineIntDeny.visibility = View.GONE
            fragment.intrestMsg.setText(R.string.int_deny)
            // setPadding takes pixel values, matching the spacing used by the accept callback.
            fragment.intrestMsg.setPadding(3, 20, 3, 20)
            fragment.txt_intrest.setText(R.string.interested_decline)
            // "3" marks a declined interest; the accept callback writes "2" to the same field.
            matchProfiles[fragment.currentIndex].userIntrestRequest =
                "3"
            adapter.notifyDataSetChanged()
            ToastHelper.makeToast(
                fragment.requireContext(),
                R.string.int_deny_msg,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            ToastHelper.makeDefaultToast(
                fragment.requireContext(),
                R.string.some_think
            ).show()
        }
    }
}
