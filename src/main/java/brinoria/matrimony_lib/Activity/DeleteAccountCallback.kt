/*
 * Applies a server reply to Mat_Intrest_Activity's interest button. Only the first list item is
 * read, and an exact "success" status marks the interest as sent on the button and its label.
 */
package brinoria.matrimony_lib.Activity

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the response sent from Mat_Intrest_Activity's delete_account flow.
 * On success the interest button is marked as sent.
 */
internal class DeleteAccountCallback(private val activity: Mat_Intrest_Activity) : CustomCallback {
    override fun onResult(value: List<*>) {
        val body = value[0] as Mat_Delete_Report_Verify
        // The match is exact and case-sensitive, so "Success" or any other value falls to the
        // error toast.
        if (body.status == "success") {
            ToastHelper.makeText(activity, R.string.add_success, Toast.LENGTH_SHORT).show()
            activity.intrest.tag = "1"
            activity.txt_intrest.setText(R.string.interest_sent)
            activity.intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
        } else {
            ToastHelper.makeText(activity, R.string.some_think).show()
        }
    }
}
