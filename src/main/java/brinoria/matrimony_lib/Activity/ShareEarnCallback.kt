/*
 * Retrofit callback that closes the progress dialog first. If the first returned row reports
 * success, it opens the system share chooser with that row's share_msg as the text, and a failed
 * call or a non-success status shows the generic some_think toast.
 */
package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast
import brinoria.matrimony_lib.Model.Mat_Get_Share_Content
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ShareEarnCallback(private val dialog: ProgressDialog, private val activity: Mat_Match_List_New) : Callback<List<Mat_Get_Share_Content>> {
    override fun onFailure(call: Call<List<Mat_Get_Share_Content>>, t: Throwable) {
        dialog.dismiss()
        Toast.makeText(activity, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<List<Mat_Get_Share_Content>>, response: Response<List<Mat_Get_Share_Content>>) {
        dialog.dismiss()
        val list = response.body()
        // A null body or an empty list only closes the dialog, without any toast.
        if (list != null && list.isNotEmpty()) {
            if (list[0].status == "success") {
                val sendIntent = Intent(Intent.ACTION_SEND)
                sendIntent.type = "text/*"
                sendIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "Example App"
                )
                sendIntent.putExtra(Intent.EXTRA_TEXT, "" + list[0].share_msg)
                activity.startActivity(
                    Intent.createChooser(
                        sendIntent,
                        "Share via"
                    )
                )
            } else {
                Toast.makeText(activity, R.string.some_think, Toast.LENGTH_SHORT).show()
            }
        }
    }
}
