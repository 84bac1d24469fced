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
 * Retrofit callback that closes the progress dialog and passes the body on to the given
 * CustomCallback.
 */
class FreePlanClaimCallback(
    private val dialog: ProgressDialog,
    private val callback: CustomCallback,
    private val context: Context
) : Callback<List<Mat_Delete_Report_Verify>> {

    override fun onFailure(call: Call<List<Mat_Delete_Report_Verify>>, t: Throwable) {
        // Dismiss the progress dialog on failure
        dialog.dismiss()

        // Show an error toast message
        Toast.makeText(
            context,
            R.string.some_think, Toast.LENGTH_SHORT
        ).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Delete_Report_Verify>>,
        response: Response<List<Mat_Delete_Report_Verify>>
    ) {
        // Get the response body
        val freePlan = response.body()

        // Dismiss the progress dialog
        dialog.dismiss()

        // Handle the result based on the response
        if (freePlan != null) {
            // The whole list is passed on, and the callbacks above read only element 0. A null
            // body, as Retrofit gives for non-2xx responses, reaches no callback and shows the
            // same error message as onFailure.
            callback.onResult(freePlan)
        } else {
            Toast.makeText(
                context,
                R.string.some_think, Toast.LENGTH_SHORT
            ).show()
        }
    }
}
