/*
 * Turns the reply to a jathagam download request into navigation, and the progress dialog closes
 * first in every path. A network failure re-enables the download button and shows an error toast.
 * A response whose first item says "success" either calls lineComplexion() or opens
 * Mat_Payment_Activity.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the jathagam download response of Mat_Intrest_Activity.
 * Opens the payment page when a pay link is returned.
 */
internal class JathagamDownloadCallback(
    private val dialog: ProgressDialog,
    private val activity: Mat_Intrest_Activity
) : Callback<List<Mat_Get_Payment_Details>> {

    override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {
        dialog.dismiss()
        activity.downloadButton().setClickable(true)
        Toast.makeText(activity, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Payment_Details>>,
        response: Response<List<Mat_Get_Payment_Details>>
    ) {
        dialog.dismiss()
        // A null body only closes the dialog, with no toast and no change to the download button,
        // unlike onFailure.
        if (response.body() != null) {
            if (response.body()!![0].status == "success") {
                activity.downloadButton().setClickable(true)
                // Any non-empty paylink is handed to Mat_Payment_Activity under the "link" extra;
                // an empty one goes to lineComplexion() instead.
                if (response.body()!![0].paylink.equals("")) {
                    activity.lineComplexion()
                } else {
                    val paypage = Intent(activity, Mat_Payment_Activity::class.java)
                    paypage.putExtra("link", response.body()!![0].paylink)
                    activity.startActivity(paypage)
                }
            } else {
                activity.downloadButton().setClickable(true)
            }
        }
    }
}
