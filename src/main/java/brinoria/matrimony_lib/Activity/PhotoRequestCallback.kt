/*
 * Reads only the first row's status. Success relabels photoReqBtn on Mat_Intrest_Activity as sent
 * and shows the request_success toast, while any other status leaves the button text unchanged and
 * shows the generic error toast.
 */
package brinoria.matrimony_lib.Activity

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class PhotoRequestCallback(private val activity: Mat_Intrest_Activity) : CustomCallback {
    override fun onResult(raw: List<*>) {
        @Suppress("UNCHECKED_CAST")
        val value = raw as List<Mat_Delete_Report_Verify>
        if (value[0].status=="success"){
            activity.photoReqBtn.text = "Photo request sent"
            ToastHelper.success(activity, R.string.request_success, Toast.LENGTH_SHORT).show()
        }else{
            ToastHelper.error(activity, R.string.some_think).show()
        }
    }
}
