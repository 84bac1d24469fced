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
 * Retrofit adapter that dismisses the progress dialog and passes a non-null body list on to
 * callback.
 */
class FreePlanClaimCallback(private val progressDialog: ProgressDialog,private val callback: CustomCallback,private val context: Context) : Callback<List<Mat_Delete_Report_Verify>> {
    override fun onFailure(call: Call<List<Mat_Delete_Report_Verify>>, t: Throwable) {
        progressDialog.dismiss()
        Toast.makeText(context, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<List<Mat_Delete_Report_Verify>>, response: Response<List<Mat_Delete_Report_Verify>>) {
        // The dialog closes before the body check, so it is dismissed even when the body is null
        // and callback is skipped.
        progressDialog.dismiss()
        if (response.body() != null) {
            // Receivers read value[0], so the body must hold at least one item.
            callback.onResult(response.body()!!)
        }
    }
}
