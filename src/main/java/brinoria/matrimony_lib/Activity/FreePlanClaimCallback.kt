package brinoria.matrimony_lib.Activity

import android.app.ProgressDialog
import android.content.Context
import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Handles the free plan claim response of Mat_Intrest_Activity:
 * dismisses the progress dialog and forwards the response list to [callback].
 */
internal class FreePlanClaimCallback(
    private val dialog: ProgressDialog,
    private val callback: CustomCallback,
    private val context: Context
) : Callback<List<Mat_Delete_Report_Verify>> {

    override fun onFailure(call: Call<List<Mat_Delete_Report_Verify>>, t: Throwable) {
        // The dialog is dismissed first on both paths, so it never stays open after the call ends.
        dialog.dismiss()
        Toast.makeText(context, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Delete_Report_Verify>>,
        response: Response<List<Mat_Delete_Report_Verify>>
    ) {
        dialog.dismiss()
        // A null body skips [callback] and shows the same message as onFailure; a non-null list is
        // passed on whole, even if empty.
        if (response.body() != null) {
            callback.onResult(response.body()!!)
        } else {
            Toast.makeText(context, R.string.some_think, Toast.LENGTH_SHORT).show()
        }
    }
}
