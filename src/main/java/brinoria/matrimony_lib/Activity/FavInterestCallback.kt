/*
 * Retrofit callback that closes the progress dialog on every outcome, then hands a non-null body
 * of Mat_Delete_Report_Verify rows to the supplied CustomCallback. A network failure shows the
 * generic some_think toast instead.
 */
package brinoria.matrimony_lib.Activity

import android.content.Context
import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class FavInterestCallback(
    private val dialog: android.app.ProgressDialog,
    private val callback: CustomCallback,
    private val context: Context
) : Callback<List<Mat_Delete_Report_Verify>> {
    override fun onFailure(call: Call<List<Mat_Delete_Report_Verify>>, t: Throwable) {
        dialog.dismiss()
        android.widget.Toast.makeText(context, R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Delete_Report_Verify>>,
        response: Response<List<Mat_Delete_Report_Verify>>
    ) {
        dialog.dismiss()
        // A null body, such as from a non-2xx response, only closes the dialog, and the
        // CustomCallback is not called.
        if (response.body()!=null){
            val body = response.body()
            callback.onResult(body!!)
        }
    }
}
