package brinoria.matrimony_lib.Activity

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the hide-profile response of Mat_Intrest_Activity.
 * On success the profile list is flagged for reload and the screen is closed.
 */
internal class ProHideCallback(private val activity: Mat_Intrest_Activity) : CustomCallback {
    /**
     * value must hold at least one element and the first must be a Mat_Delete_Report_Verify; an
     * empty list or another type throws here.
     */
    override fun onResult(value: List<*>) {
        val body = value[0] as Mat_Delete_Report_Verify
        if (body.status == "success") {
            ToastHelper.makeText(activity, R.string.pro_hide_msg, Toast.LENGTH_SHORT).show()
            // The reload flag is saved before finish() so it is stored by the time this screen
            // closes.
            activity.getPrefs().writeString(activity, "profile_reload", "yes")
            activity.finish()
        } else {
            ToastHelper.makeText(activity, R.string.some_think).show()
        }
    }
}
