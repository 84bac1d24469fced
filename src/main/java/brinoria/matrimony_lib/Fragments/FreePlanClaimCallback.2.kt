package brinoria.matrimony_lib.Fragments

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
 * Passes a Retrofit reply on to a CustomCallback. The progress dialog is dismissed on every
 * outcome.
 */
internal class FreePlanClaimCallback(
    private val dialog: ProgressDialog,
    private val callback: CustomCallback,
    private val context: Context
) : Callback<List<Mat_Delete_Report_Verify>?> {
    override fun onFailure(call: Call<List<Mat_Delete_Report_Verify>?>, t: Throwable) {
        dialog.dismiss()
        Toast.makeText(context, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Delete_Report_Verify>?>,
        response: Response<List<Mat_Delete_Report_Verify>?>
    ) {
        dialog.dismiss()
        // A null body ends here without calling the callback or showing a toast.
        if (response.body() != null) {
            callback.onResult(response.body()!!)
        }
    }
}
