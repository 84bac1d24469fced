/*
 * Fills a bottom sheet with sort options fetched from the server and, when one is tapped, restarts
 * the profile list sorted by that option. Each option in the reply becomes a TextView inside the
 * given layout, and the option's numeric id becomes the view id. The click handler turns that id
 * back into the shared Mat_See_profile.sortList string. The progress dialog is dismissed on both
 * reply and failure.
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

/**
 * Holds the dialog and views that the caller created; the sheet is shown only from onResponse.
 */
class SortlistCallback(
    private val progressDialog: ProgressDialog,
    private val seeProfile: Mat_See_profile,
    private val layout: LinearLayout,
    private val bottomSheet: BottomSheetDialog
) : Callback<List<Mat_Get_Sortlist_Master>> {

    override fun onResponse(
        call: Call<List<Mat_Get_Sortlist_Master>>,
        response: Response<List<Mat_Get_Sortlist_Master>>
    ) {
        val getSortlistMaster = response.body()
        progressDialog.dismiss()

        if (getSortlistMaster != null) {
            // Only the first row's status is checked, and it stands for the whole list.
            if (getSortlistMaster.get(0).status == "success") {
                // One clickable row per sort option, using the option id as the view id
                for (i in getSortlistMaster.indices) {
                    val tv = TextView(seeProfile.requireActivity())
                    // The id is required and must parse as an Int; for example "4" becomes view id
                    // 4.
                    tv.setId(getSortlistMaster.get(i).id!!.toInt())
                    tv.setText(getSortlistMaster.get(i).getDisplay())
                    tv.setPadding(10, 30, 10, 30)
                    tv.setTextSize(15f)
                    tv.minHeight = 50
                    tv.setOnClickListener(View.OnClickListener { v: View ->
                        onSortOptionClicked(bottomSheet, seeProfile, v)
                    })
                    layout.addView(tv)
                }
            }
        }
        // The sheet opens even when the body was null or the status was not success, and in that
        // case it shows no new options.
        bottomSheet.show()
    }

    override fun onFailure(call: Call<List<Mat_Get_Sortlist_Master>>, t: Throwable) {
        // On failure a toast is shown and the bottom sheet never opens.
        Toast.makeText(seeProfile.requireActivity(), R.string.some_think, Toast.LENGTH_SHORT)
            .show()
        progressDialog.dismiss()
    }

    private fun onSortOptionClicked(dialog: BottomSheetDialog, profile: Mat_See_profile, v1: View) {
        dialog.dismiss()
        // Paging is reset before the reload: sortList gets the tapped id as text (view id 4 gives
        // "4"), pageOffset returns to 0, and load-more stays off until the first-page callback
        // turns it on again.
        Mat_See_profile.sortList = "" + v1.id
        Mat_See_profile.pageOffset = 0
        Mat_See_profile.adapter.setLoadMoreParam("")
        Mat_See_profile.adapter.setLoadMoreEnabled(false)
        if (Mat_Utils.isNetworkAvailable(profile.requireActivity())) Mat_See_profile.loadFirstPage(
            profile.requireActivity()
        )
        else {
            // When offline, the empty state shows the offline message and the retry button, and
            // the center spinner is made invisible.
            Mat_See_profile.noDataFound.setVisibility(View.VISIBLE)
            Mat_See_profile.txtCode.setText(R.string.offline_msg)
            Mat_See_profile.resendImg.setBackgroundResource(R.drawable.mat_ic_no_internet)
            Mat_See_profile.retry.setVisibility(View.VISIBLE)
            Mat_See_profile.centerAvi.setVisibility(View.INVISIBLE)
        }
    }

}
