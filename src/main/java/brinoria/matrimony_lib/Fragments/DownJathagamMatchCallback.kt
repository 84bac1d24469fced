/*
 * Retrofit callback for the payment-details request behind the horoDownload control. Once the
 * fragment is known to be attached, both paths dismiss the progress dialog and make horoDownload
 * clickable again. A "success" reply either reports that no payment link exists or opens
 * Mat_Payment_Activity with the returned link. A failed call shows a generic error toast.
 */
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

internal class DownJathagamMatchCallback(
    private val dialog: ProgressDialog,
    private val fragment: Mat_Match_full_view_fragment
) : Callback<List<Mat_Get_Payment_Details>> {
    override fun onFailure(call: Call<List<Mat_Get_Payment_Details>>, t: Throwable) {
        // The fragment may already be detached; skip the UI work then
        try {
            // requireContext throws when the fragment has no context, and the catch below turns
            // that into an early return.
            fragment.requireContext()
        } catch (e: Exception) {
            e.printStackTrace()
            return
        }
        dialog.dismiss()
        fragment.horoDownload.isClickable = true
        Toast.makeText(
            fragment.requireContext(),
            R.string.some_think,
            Toast.LENGTH_SHORT
        ).show()
    }

    override fun onResponse(
        call: Call<List<Mat_Get_Payment_Details>>,
        response: Response<List<Mat_Get_Payment_Details>>
    ) {
        // The fragment may already be detached; skip the UI work then
        if (!fragment.isAdded) return
        dialog.dismiss()
        if (response.body() != null) {
            // Only the first item of the response body is consulted.
            if (response.body()!![0].status == "success") {
                fragment.horoDownload.isClickable = true
                // An empty paylink means there is no page to open, so the fragment shows its
                // no-link message instead of launching the activity.
                if (response.body()!![0].paylink == "") {
                    fragment.showNoPaymentLink()
                } else {
                    val i =
                        Intent(fragment.requireContext(), Mat_Payment_Activity::class.java)
                    // The link is passed to the payment activity under the "link" extra.
                    i.putExtra("link", response.body()!![0].paylink)
                    fragment.startActivity(i)
                }
            } else {
                // A non-success status only restores clickability, with no message shown.
                fragment.horoDownload.isClickable = true
            }
        } else {
            fragment.horoDownload.isClickable = true
        }
    }
}
