/*
 * Reads only the first list item. An exact "success" puts fav into the favourited state (heart
 * icon, favourite-sent label, tag "1") and then opens the note dialog with the title from
 * getFavTitle(); any other status shows the error toast.
 */
package brinoria.matrimony_lib.Activity

import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

/**
 * Handles the add-to-favourites response of Mat_Intrest_Activity's second favourite button.
 * On success the favourite note dialog is opened.
 */
internal class FavSendOtherCallback(private val activity: Mat_Intrest_Activity) : CustomCallback {
    override fun onResult(value: List<*>) {
        val body = value[0] as Mat_Delete_Report_Verify
        if (body.status == "success") {
            activity.fav.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            activity.txt_favorite.setText(R.string.favorite_send)
            activity.fav.tag = "1"
            activity.showFavDialog(activity.getFavTitle())
        } else {
            ToastHelper.makeText(activity, R.string.some_think).show()
        }
        // Runs for both outcomes and re-enables clicks on fav and favButton.
        activity.fav.isClickable = true
        activity.favButton.isClickable = true
    }
}
