/*
 * Applies a photo-request deny reply from the first list item to Mat_Intrest_Activity. An exact
 * "success" stops the photoReqBtn animation, relabels the button and confirms with a toast; any
 * other status shows the error toast.
 */
package brinoria.matrimony_lib.Activity

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the photo-request deny response of Mat_Intrest_Activity.
 * Stops the button animation and marks the request as declined.
 */
internal class PhotoDenyCallback(private val activity: Mat_Intrest_Activity) : CustomCallback {
    override fun onResult(value: List<*>) {
        val body = value[0] as Mat_Delete_Report_Verify
        if (body.status == "success") {
            // cancel() ends the running animation, and clearAnimation() then detaches it from the
            // view.
            activity.photoReqBtn.animation.cancel()
            activity.photoReqBtn.clearAnimation()
            activity.photoReqBtn.setText("Photo request declined")
            ToastHelper.makeText(activity, R.string.deny_msg, Toast.LENGTH_SHORT).show()
        } else {
            ToastHelper.makeText(activity, R.string.some_think).show()
        }
    }
}
