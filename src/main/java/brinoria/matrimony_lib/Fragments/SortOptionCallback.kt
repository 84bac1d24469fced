/*
 * Retrofit callback that fills a bottom sheet with the sort options returned by the server and
 * then shows it. Each option becomes a TextView whose view id holds the option's id. Tapping one
 * saves that id as the sort choice on Mat_Matched_profile, clears the adapter query, and fetches
 * profiles again, or shows the offline views when there is no network. A failed call only shows an
 * error toast and dismisses the progress dialog, without showing the sheet.
 */
package brinoria.matrimony_lib.Fragments

import android.app.ProgressDialog
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.google.android.material.bottomsheet.BottomSheetDialog
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Sortlist_Master
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SortOptionCallback (
    private val progressDialog: ProgressDialog,
    private val matchedProfile: Mat_Matched_profile,
    private val layout: LinearLayout,
    private val bottomSheet: BottomSheetDialog
) : Callback<List<Mat_Get_Sortlist_Master>> {

    override fun onResponse(call: Call<List<Mat_Get_Sortlist_Master>>, response: Response<List<Mat_Get_Sortlist_Master>>) {
        val data = response.body()
        progressDialog.dismiss()
        // Only the first entry's status is checked. When the body is null or not "success", no
        // options are added, yet the sheet below is still shown, empty.
        if (data != null && data[0].status == "success") {
            val count = data.size
            for (i in 0..<count) {
                val textView = TextView(matchedProfile.requireContext())
                // The id string must parse as an integer: "4" gives view id 4, which the click
                // handler turns back into "4" for setSortList.
                textView.id = data[i].id!!.toInt()
                textView.text = data[i].display
                textView.setPadding(10, 30, 10, 30)
                textView.textSize = 15f
                textView.minHeight = 50
                // Picking an option stores its id and reloads the profile list
                textView.setOnClickListener { view: View? ->
                    bottomSheet.dismiss()
                    Mat_Matched_profile.setSortList("" + view!!.id)
                    // LimitOffset goes back to 0 and the query is cleared before the new sort is
                    // applied and profiles are fetched again.
                    Mat_Matched_profile.LimitOffset = 0
                    Mat_Matched_profile.adapter.query = ""
                    Mat_Matched_profile.adapter.setFilterEnabled(true)
                    Mat_Matched_profile.adapter.setSortEnabled(false)
                    Mat_Matched_profile.adapter.refresh()

                    if (Mat_Utils.isNetworkAvailable(matchedProfile.requireContext())) {
                        matchedProfile.fetchInitialProfiles(matchedProfile.requireContext())
                    } else {
                        // Without a network, the no-data view is shown with the offline message
                        // and retry control, and the centre loader is hidden.
                        Mat_Matched_profile.noDataFound.visibility = View.VISIBLE
                        Mat_Matched_profile.resend.setText(R.string.offline_msg)
                        Mat_Matched_profile.resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
                        Mat_Matched_profile.retry.visibility = View.VISIBLE
                        Mat_Matched_profile.centerAvi.visibility = View.INVISIBLE
                    }
                }
                layout.addView(textView)
            }
        }
        // Called on every successful response, whether or not any options were added.
        bottomSheet.show()
    }

    override fun onFailure(call: Call<List<Mat_Get_Sortlist_Master>>, t: Throwable) {
        Toast.makeText(matchedProfile.requireContext(), R.string.some_think, Toast.LENGTH_SHORT)
            .show()
        progressDialog.dismiss()
    }
}
