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
 * Retrofit callback for the payment details requested before a horoscope download. Every path that
 * reaches a response while attached makes horo_download clickable again.
 */
class DownJathagamSeeCallback(private val progressDialog: ProgressDialog, private val fragment: Mat_See_full_view_fragment) : Callback<List<Mat_Get_Payment_Details>> {
    override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {
        // Bail out if the fragment is no longer attached
        try {
            // requireContext throws once the fragment is detached, so a late failure returns early
            // instead of touching its views.
            fragment.requireContext()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        progressDialog.dismiss()
        fragment.horoDownload.isClickable = true
        Toast.makeText(fragment.requireContext(), R.string.some_think, Toast.LENGTH_SHORT).show()
    }

    override fun onResponse(call: Call<List<Mat_Get_Payment_Details>>, response: Response<List<Mat_Get_Payment_Details>>) {
        // Bail out if the fragment is no longer attached, as onFailure does
        if (!fragment.isAdded) return
        progressDialog.dismiss()
        if (response.body() != null) {
            // Only the first element of the returned list is read.
            if (response.body()!![0].status == "success") {
                fragment.horoDownload.isClickable = true
                // An empty paylink leads to claimFreePlan. Otherwise, the link is handed to
                // Mat_Payment_Activity under the "link" extra.
                if (response.body()!![0].paylink.equals("")) {
                    fragment.claimFreePlan()
                } else {
                    val intent = Intent(fragment.requireContext(), Mat_Payment_Activity::class.java)
                    intent.putExtra("link", response.body()!![0].paylink)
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
