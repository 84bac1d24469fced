/*
 * Applies a "success" reply to accepting the interest shown in the full view. The accept and deny
 * rows are hidden, and the message and label switch to the accepted text. The current
 * matchProfiles entry gets userIntrestRequest "2" before the adapter refresh. Any other status
 * leaves the view unchanged and shows a generic error toast.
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

internal class FirstLoadAcceptMatchCallback(private val fragment: Mat_Match_full_view_fragment) :
    CustomCallback {
    override fun onResult(value: List<*>?) {
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {
            fragment.lineIntAccept.visibility = View.GONE
            fragment.lineIntDeny.visibility = View.GONE
            fragment.intrestMsg.setText(R.string.int_accept)
            // setPadding takes pixel values, so this spacing does not scale with screen density.
            fragment.intrestMsg.setPadding(3, 20, 3, 20)
            ToastHelper.makeToast(
                fragment.requireContext(),
                R.string.int_accept_msg,
                Toast.LENGTH_SHORT
            ).show()
            fragment.txt_intrest.setText(R.string.interested_accept)
            // "2" marks an accepted interest here; the deny callback writes "3" to the same field.
            matchProfiles[fragment.currentIndex].userIntrestRequest = "2"
            adapter.notifyDataSetChanged()
        } else {
            ToastHelper.makeDefaultToast(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
