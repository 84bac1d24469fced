/*
 * Applies the server's reply to declining an interest the shown profile sent. On "success" it
 * hides the accept and deny rows, shows the declined message with fixed padding, relabels the
 * interest text and toasts a confirmation. It then sets user_intrest_request to "3" on the shared
 * profile entry, where the accept path writes "2", and redraws the list. Any other status shows a
 * generic error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import toast.ToastHelper

class FirstLoadDenySeeCallback(private val fragment: Mat_See_full_view_fragment) : CustomCallback {
    override fun onResult(value: List<*>?) {
        val data = value!![0] as Mat_Delete_Report_Verify
        if (data.status == "success") {
            fragment.lineIntAccept.visibility = View.GONE
            fragment.lineIntDeny.visibility = View.GONE
            fragment.intrestMsg.setText(R.string.int_deny)
            fragment.intrestMsg.setPadding(3, 20, 3, 20)
            fragment.txt_intrest.setText(R.string.interested_decline)
            ToastHelper.makeToast(fragment.requireContext(), R.string.int_deny_msg, Toast.LENGTH_SHORT).show()
            fragment.txt_intrest.setText(R.string.interested_decline)
            Mat_See_profile.profiles[fragment.position].user_intrest_request = "3"
            Mat_See_profile.adapter.notifyDataSetChanged()
        } else ToastHelper.makeToastDefault(fragment.requireContext(), R.string.some_think).show()
    }
}
