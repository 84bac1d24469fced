/*
 * Mirrors the accept handler with the decline strings. When the first list item's status is
 * exactly "success", both response layouts go GONE, intrestMsg and txt_intrest switch to the
 * declined wording, and a toast confirms; otherwise only an error toast appears.
 */
package brinoria.matrimony_lib.Activity

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the deny-interest response of Mat_Intrest_Activity.
 * On success the accept/deny buttons are hidden and the declined state is shown.
 */
internal class InterestDenyCallback(private val activity: Mat_Intrest_Activity) : CustomCallback {
    override fun onResult(value: List<*>) {
        val body = value[0] as Mat_Delete_Report_Verify
        if (body.status == "success") {
            activity.acceptLayout.visibility = View.GONE
            activity.denyLayout.visibility = View.GONE
            activity.intrestMsg.setText(R.string.int_deny)
            // Uses the same 3/20/3/20 pixel padding as the accept handler, so both outcomes show
            // the message with the same spacing.
            activity.intrestMsg.setPadding(3, 20, 3, 20)
            activity.txt_intrest.setText(R.string.interested_decline)
            ToastHelper.makeText(activity, R.string.int_deny_msg, Toast.LENGTH_SHORT).show()
        } else {
            ToastHelper.makeText(activity, R.string.some_think).show()
        }
    }
}
