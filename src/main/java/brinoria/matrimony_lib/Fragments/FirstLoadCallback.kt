/*
 * Handles the reply to the first-page request for filtered profiles and sets up the profile screen
 * from it. Everything it touches is shared static state on Mat_See_profile: rows are appended to
 * the profiles list, and the adapter, swipe layout, spinners and empty-state views are switched to
 * match. The first row carries the account state (acStatus) and the request outcome (status) for
 * the whole reply, so every branch reads profiles[0]. When the outcome is not success and
 * Mat_See_all_List.loadOther is "1", control passes to Mat_See_profile.loadMoreOthercaste, whose
 * reply can go to LoadMoreOthercasteCallback.
 */
package brinoria.matrimony_lib.Fragments

import android.content.Context
import android.util.Log
import android.view.View
import com.google.gson.Gson
import brinoria.matrimony_lib.Activity.Mat_See_all_List
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps a Context only to pass on to the other-caste loader and to the warning-message helper on
 * failure.
 */
internal class FirstLoadCallback(private val context: Context) :
    Callback<List<Mat_Get_Filter_Profiles>> {

    override fun onResponse(
        call: Call<List<Mat_Get_Filter_Profiles>>,
        response: Response<List<Mat_Get_Filter_Profiles>>
    ) {
        // Logs the whole body at error level after Gson turns it to JSON; a null body is logged as
        // the text null.
        Log.e("Response", Gson().toJson(response.body()))
        // The pull-to-refresh spinner stops before any branch runs, so it clears on every reply,
        // including a null body.
        Mat_See_profile.swipeLayout.isRefreshing = false
        // Rows are appended, not replaced, so whatever profiles already held stays in the list and
        // counts toward the size checks below.
        if (response.body() != null) Mat_See_profile.profiles.addAll(response.body()!!)
        if (Mat_See_profile.profiles.size != 0) {
            // An acStatus other than active, not_verify or not_verify_allow matches no branch, and
            // then the only change left is hiding the center spinner at the end.
            if ((Mat_See_profile.profiles[0].acStatus == "active")) {
                if ((Mat_See_profile.profiles[0].status == "success")) {
                    // Load-more is switched on first and is switched off again below when the page
                    // came back short.
                    Mat_See_profile.adapter.setLoadMoreEnabled(true)
                    if (Mat_See_profile.profiles.size == 0) {
                        Mat_See_profile.noDataFound.setVisibility(View.VISIBLE)
                        Mat_See_profile.matchList.setVisibility(View.GONE)
                        Mat_See_profile.lineFilShort.setVisibility(View.GONE)
                        if ((Mat_Other_Service.Companion.serviceList.get(Mat_See_profile.mainPos).getAction() == "")) {
                            Mat_See_profile.txtCode.setText(R.string.no_information)
                        } else {
                            // trimIndent drops the blank first and last lines and the shared
                            // indent, so a one-line msg is shown as two empty lines followed by
                            // the message.
                            Mat_See_profile.txtCode.setText(
                                (
                                    ("\n" +
                                            "                                            \n" +
                                            "                                            \n" +
                                            "                                            " + Mat_Other_Service.Companion.serviceList.get(
                                        Mat_See_profile.mainPos
                                    ).msg + "\n" +
                                            "                                            ")
                                ).trimIndent()
                            )
                        }

                        Mat_See_profile.retry.setVisibility(View.INVISIBLE)
                    } else if (Mat_See_profile.profiles.size >= 10) {
                        // At ten or more rows, for example 12, load-more stays enabled and the
                        // adapter is told the current load is done.
                        Mat_See_profile.adapter.onLoadFinished()
                        Mat_See_profile.noDataFound.setVisibility(View.GONE)
                        Mat_See_profile.matchList.setVisibility(View.VISIBLE)
                        Mat_See_profile.lineFilShort.setVisibility(View.VISIBLE)
                    } else {
                        // Fewer than ten rows, for example 7, turns load-more off, so the list is
                        // treated as complete.
                        Mat_See_profile.adapter.onLoadFinished()
                        Mat_See_profile.adapter.setLoadMoreEnabled(false)
                        Mat_See_profile.noDataFound.setVisibility(View.GONE)
                        Mat_See_profile.matchList.setVisibility(View.VISIBLE)
                        Mat_See_profile.lineFilShort.setVisibility(View.VISIBLE)
                    }
                } else {
                    // Fall back to loading profiles from other castes
                    if ((Mat_See_all_List.loadOther == "1")) {
                        // The other-caste request takes over here; the center spinner is still
                        // hidden at the end of this method.
                        Mat_See_profile.loadMoreOthercaste(context)
                    } else {
                        Mat_See_profile.centerAvi.setVisibility(View.GONE)
                        Mat_See_profile.noDataFound.setVisibility(View.VISIBLE)
                        Mat_See_profile.matchList.setVisibility(View.GONE)
                        Mat_See_profile.lineFilShort.setVisibility(View.VISIBLE)
                        // The service list is checked for entries before it is indexed by mainPos.
                        if ((Mat_Other_Service.Companion.serviceList.size != 0)) {
                            if ((Mat_Other_Service.Companion.serviceList.get(Mat_See_profile.mainPos).getAction() == "")) {
                                Mat_See_profile.txtCode.setText(R.string.no_information)
                            } else {
                                if ((Mat_Other_Service.Companion.serviceList.size != 0)) Mat_See_profile.txtCode.setText(
                                    (
                                        ("\n" +
                                                "                                            \n" +
                                                "                                            \n" +
                                                "                                            " + Mat_Other_Service.Companion.serviceList.get(
                                            Mat_See_profile.mainPos
                                        ).msg + "\n" +
                                                "                                            ")
                                    ).trimIndent()
                                )
                            }
                        }
                        Mat_See_profile.retry.setVisibility(View.INVISIBLE)
                    }
                }
            } else if ((Mat_See_profile.profiles[0].acStatus == "not_verify")) {
                // For an unverified account, the server message from the first row replaces the
                // list, laid out as above, and both retry and lineFilShort are hidden.
                Mat_See_profile.noDataFound.setVisibility(View.VISIBLE)
                Mat_See_profile.matchList.setVisibility(View.GONE)
                Mat_See_profile.txtCode.setText(
                    (
                        ("\n" +
                                "                                \n" +
                                "                                \n" +
                                "                                " + Mat_See_profile.profiles[0].msg + "\n" +
                                "                                ")
                    ).trimIndent()
                )

                Mat_See_profile.retry.setVisibility(View.INVISIBLE)
                Mat_See_profile.lineFilShort.setVisibility(View.GONE)
            } else if ((Mat_See_profile.profiles[0].acStatus == "not_verify_allow")) {
                // not_verify_allow gets the same screen as not_verify here; only
                // LoadMoreOthercasteCallback handles the two differently.
                Mat_See_profile.noDataFound.setVisibility(View.VISIBLE)
                Mat_See_profile.matchList.setVisibility(View.GONE)
                Mat_See_profile.txtCode.setText(
                    (
                        ("\n" +
                                "                                \n" +
                                "                                \n" +
                                "                                " + Mat_See_profile.profiles[0].msg + "\n" +
                                "                                ")
                    ).trimIndent()
                )

                Mat_See_profile.retry.setVisibility(View.INVISIBLE)
                Mat_See_profile.lineFilShort.setVisibility(View.GONE)
            }
        }
        // Runs after every branch, including an empty list, so the center spinner never stays up
        // after a reply.
        Mat_See_profile.centerAvi.setVisibility(View.GONE)
    }

    override fun onFailure(call: Call<List<Mat_Get_Filter_Profiles>>, t: Throwable) {
        // On a network or conversion failure nothing is added to profiles; the empty state shows
        // the warning text from Mat_Utils and a visible retry button.
        Mat_See_profile.centerAvi.setVisibility(View.GONE)
        Mat_See_profile.noDataFound.setVisibility(View.VISIBLE)
        Mat_Utils.loadWarningMessage(context, Mat_See_profile.txtCode)

        Mat_See_profile.resendImg.setBackgroundResource(R.drawable.mat_ic_empty_empty)
        Mat_See_profile.retry.setVisibility(View.VISIBLE)
        Mat_See_profile.lineFilShort.setVisibility(View.GONE)
    }
}
