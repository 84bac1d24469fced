/*
 * Handles each page of profiles fetched from other castes and appends the rows to the shared
 * Mat_See_profile.profiles list. Paging is tracked in the shared pageOffset, which grows by the
 * size of each accepted page. When that offset is still 0, the first row is tagged with a
 * showTitle value. After the status branches run, visibility is worked out again from the total
 * number of profiles held, not only this page. A failed call just hides the bottom progress bar.
 */
package brinoria.matrimony_lib.Fragments

import android.util.Log
import android.view.View
import com.google.gson.Gson
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class LoadMoreOthercasteCallback : Callback<List<Mat_Get_Filter_Profiles>> {
    override fun onResponse(
        call: Call<List<Mat_Get_Filter_Profiles>>,
        response: Response<List<Mat_Get_Filter_Profiles>>
    ) {
        Log.e("Response ---- others", Gson().toJson(response.body()))
        // The refresh spinner stops on every reply, even when the body is null or empty.
        Mat_See_profile.swipeLayout.isRefreshing = false
        if (!response.body().isNullOrEmpty()) {
            // The status is read from the body's first row, so only a non-empty body is handled.
            if (response.body()!!.get(0).acStatus == "active") {
                if (response.body()!!.get(0).status == "success") {
                    // First page of other-caste results gets a section title
                    if (Mat_See_profile.pageOffset == 0) {
                        response.body()!!.get(0).showTitle = "otherCaste"
                        response.body()!!.get(0).status = "success"
                    }
                    Mat_See_profile.profiles.addAll(response.body()!!)
                    // Advances the offset by the number of rows received: from 0 with 10 rows it
                    // becomes 10.
                    Mat_See_profile.pageOffset =
                        Mat_See_profile.pageOffset + response.body()!!.size
                    println("Response sizee " + Mat_See_profile.profiles.size)
                    Mat_See_profile.adapter.onLoadFinished()
                    // Load-more stays on after every successful page here, short ones included; an
                    // empty or null body skips this whole block and leaves it unchanged.
                    Mat_See_profile.adapter.setLoadMoreEnabled(true)
                }
            } else if (response.body()!!
                    .get(0).acStatus == "not_verify"
            ) {
                // For an unverified account, the first row's message replaces the list, using the
                // same trimIndent layout as the first-page callback.
                Mat_See_profile.noDataFound.setVisibility(View.VISIBLE)
                Mat_See_profile.matchList.setVisibility(View.GONE)
                Mat_See_profile.txtCode.setText(
                    (
                        ("\n" +
                                "                                \n" +
                                "                                \n" +
                                "                                " + response.body()!!.get(0).msg + "\n" +
                                "                                ")
                    ).trimIndent()
                )

                Mat_See_profile.retry.setVisibility(View.INVISIBLE)
                Mat_See_profile.lineFilShort.setVisibility(View.GONE)
            } else if (response.body()!!
                    .get(0).acStatus == "not_verify_allow"
            ) {
                Mat_See_profile.noDataFound.setVisibility(View.VISIBLE)
                Mat_See_profile.matchList.setVisibility(View.GONE)
                Mat_See_profile.txtCode.setText(
                    (
                        ("\n" +
                                "                                \n" +
                                "                                \n" +
                                "                                " + response.body()!!.get(0).msg + "\n" +
                                "                                ")
                    ).trimIndent()
                )

                Mat_See_profile.retry.setVisibility(View.INVISIBLE)
                Mat_See_profile.lineFilShort.setVisibility(View.GONE)
            }
            // Runs for every acStatus: if profiles already holds rows from earlier pages, the list
            // is shown again and the message views are hidden, which overrides the not_verify
            // screens set just above.
            if (Mat_See_profile.profiles.size > 0) {
                Mat_See_profile.matchList.setVisibility(View.VISIBLE)
                // Only not_verify_allow keeps lineFilShort hidden while the list is visible.
                if ((response.body()!!
                        .get(0).acStatus == "not_verify_allow")
                ) Mat_See_profile.lineFilShort.setVisibility(View.GONE)
                else Mat_See_profile.lineFilShort.setVisibility(View.VISIBLE)
                Mat_See_profile.txtCode.setVisibility(View.GONE)
                Mat_See_profile.noDataFound.setVisibility(View.GONE)
            } else {
                // With no rows at all, the empty state shows the no_information string.
                Mat_See_profile.noDataFound.setVisibility(View.VISIBLE)
                Mat_See_profile.matchList.setVisibility(View.GONE)
                Mat_See_profile.lineFilShort.setVisibility(View.GONE)
                Mat_See_profile.txtCode.setText(R.string.no_information)
                Mat_See_profile.lineFilShort.setVisibility(View.GONE)
            }
        }
        // Hidden on every reply that reaches this method, including a null or empty body.
        Mat_See_profile.progressBar.setVisibility(View.GONE)
    }

    override fun onFailure(call: Call<List<Mat_Get_Filter_Profiles>>, t: Throwable) {
        Mat_See_profile.progressBar.setVisibility(View.GONE)
    }
}
