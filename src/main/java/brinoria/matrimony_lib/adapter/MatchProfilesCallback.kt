/*
 * Handles the Retrofit reply for match profiles. On any reply or failure it hides
 * Mat_Dashboard.progressBar, and it redraws Mat_Dashboard.adapter only when a body arrives,
 * without storing the list.
 */
package brinoria.matrimony_lib.adapter

import android.view.View
import brinoria.matrimony_lib.Fragments.Mat_Dashboard
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MatchProfilesCallback :
    Callback<List<Mat_Get_Match_Profiles>> {
    override fun onResponse(
        call: Call<List<Mat_Get_Match_Profiles>>,
        response: Response<List<Mat_Get_Match_Profiles>>
    ) {
        // Retrofit gives a null body for non-2xx replies, which skips the redraw.
        if (response.body() != null) {

            // The status is compared but the adapter is refreshed regardless of the result
            response.body()!!.firstOrNull()?.status == "success"
            Mat_Dashboard.adapter.notifyDataSetChanged()
        }
        Mat_Dashboard.progressBar.visibility = View.GONE

    }

    override fun onFailure(call: Call<List<Mat_Get_Match_Profiles>>, t: Throwable) {
        Mat_Dashboard.progressBar.visibility = View.GONE
    }

}
