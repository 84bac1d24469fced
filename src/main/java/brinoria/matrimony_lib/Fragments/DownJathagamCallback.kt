package brinoria.matrimony_lib.Fragments

import android.app.ProgressDialog
import android.content.Intent
import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Payment_Activity
import brinoria.matrimony_lib.Model.Mat_Get_Payment_Details
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Retrofit callback for the horoscope payment check. An empty paylink leads to the free claim, and
 * any other link opens Mat_Payment_Activity.
 */
class DownJathagamCallback(
    private val dialog: ProgressDialog,
    private val fragment: Mat_Filter_full_view_fragment
) : Callback<List<Mat_Get_Payment_Details>> {

    override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {

        // Bail out when the fragment is no longer attached
        try {
            // requireContext throws when the fragment is detached. Returning here leaves the
            // dialog and horoDownload as they were.
            fragment.requireContext()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }

        dialog.dismiss()

        fragment.horoDownload.isClickable = true

        Toast.makeText(
            fragment.requireContext(),
            R.string.some_think, Toast.LENGTH_SHORT
        ).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Payment_Details>>,
        response: Response<List<Mat_Get_Payment_Details>>
    ) {

        // Bail out when the fragment is no longer attached
        if (!fragment.isAdded) return

        // The dialog is dismissed before the body is checked. A null body therefore closes the
        // dialog and re-enables horoDownload.
        dialog.dismiss()

        val payment = response.body()

        if (payment != null) {
            // Only the first entry is checked, and an empty list throws IndexOutOfBoundsException.
            if (payment[0].status == "success") {

                fragment.horoDownload.isClickable = true

                if (payment[0].paylink == "") //free of cost.
                {
                    fragment.claimFreePlan()
                } else //show online payment to payment gateway.
                {
                    val intent = Intent(
                        fragment.requireContext(),
                        Mat_Payment_Activity::class.java
                    )

                    // The link is passed under the "link" extra key.
                    intent.putExtra("link", payment[0].paylink)

                    fragment.startActivity(intent)
                }
            } else {
                fragment.horoDownload.isClickable = true
            }
        } else {
            fragment.horoDownload.isClickable = true
        }
    }
}
