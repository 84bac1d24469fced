/*
 * Handles the server reply for accepting an interest from the shown profile. On "success" it hides
 * the accept and deny rows, shows the accepted message in intrestMsg with pixel padding, and
 * toasts a confirmation. It then stores "2" in user_intrest_request for the entry at matchCount.
 * Any other status shows an error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class FirstLoadAcceptCallback(private val fragment: Mat_Filter_full_view_fragment) :
    CustomCallback {

    override fun onResult(list: List<*>) {

        val delete = list[0] as Mat_Delete_Report_Verify

        if (delete.status == "success") {
            fragment.apply {
                lineIntAccept.visibility = View.GONE
                lineIntDeny.visibility = View.GONE
                intrestMsg.setText(R.string.int_accept)
                intrestMsg.setPadding(3, 20, 3, 20)
            }


            ToastHelper.showToast(
                fragment.requireContext(),
                R.string.int_accept_msg,
                Toast.LENGTH_SHORT
            ).show()

            fragment.txt_intrest.setText(R.string.interested_accept)

            // Only the filtered list receives this value. The matched list is not touched, unlike
            // in the request and favourite handlers.
            Mat_Match_List_New.secondList[fragment.matchCount].user_intrest_request = "2"

            Mat_Filter_profile.adapter.notifyDataSetChanged()

        } else {
            ToastHelper.showError(
                fragment.requireContext(),
                R.string.some_think
            ).show()
        }
    }

}
