/*
 * Applies a remove-from-favourites reply from the first list item to Mat_Intrest_Activity. An
 * exact "success" returns fav to the plain heart icon, tag "0" and the default label, hides both
 * note views and clears the note text; any other status changes nothing but shows an error toast.
 */
package brinoria.matrimony_lib.Activity

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the remove-from-favourites response of Mat_Intrest_Activity.
 * The favourite buttons are made clickable again in every case.
 */
internal class FavUnfavCallback(private val activity: Mat_Intrest_Activity) : CustomCallback {
    override fun onResult(value: List<*>) {
        val body = value[0] as Mat_Delete_Report_Verify
        if (body.status == "success") {
            activity.fav.setBackgroundResource(R.drawable.mat_ic_heart)
            ToastHelper.makeText(activity, R.string.unfav_success, Toast.LENGTH_SHORT).show()
            // Tag "0" is the counterpart of the "1" written by the add-to-favourites handlers.
            activity.fav.tag = "0"
            activity.txt_favorite.setText(R.string.favorite)
            activity.notes.visibility = View.GONE
            activity.notesView.visibility = View.GONE
            activity.setNoteMessage("")
        } else {
            ToastHelper.makeText(activity, R.string.some_think).show()
        }
        activity.fav.isClickable = true
        activity.favButton.isClickable = true
    }
}
