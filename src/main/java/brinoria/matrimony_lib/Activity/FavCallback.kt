package brinoria.matrimony_lib.Activity

import android.app.Dialog
import android.view.View
import com.google.android.material.textfield.TextInputEditText
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the favourite note response of Mat_Intrest_Activity's fav flow.
 * On "already fav" the dialog is closed and the typed note is shown.
 */
internal class FavCallback(
    private val dialog: Dialog,
    private val activity: Mat_Intrest_Activity,
    private val text: TextInputEditText
) : CustomCallback {
    /**
     * Expects a non-empty list whose first element is a Mat_Delete_Report_Verify, or the cast
     * throws.
     */
    override fun onResult(value: List<*>) {
        val body = value[0] as Mat_Delete_Report_Verify
        // Only "already fav" counts as done here; any other status, "success" included, shows the
        // error toast.
        if (body.status == "already fav") {
            dialog.dismiss()
            // The shown note is the text typed in the dialog field, read before the views are
            // revealed.
            activity.setNoteMessage(text.text.toString())
            activity.notes.visibility = View.VISIBLE
            activity.notesView.visibility = View.VISIBLE
        } else {
            ToastHelper.makeText(activity, R.string.some_think).show()
        }
    }
}
