/*
 * Handles the server reply for blocking the shown profile from the filter results. On "success" it
 * toasts a hide message and drops the profile from both the matched list and the filtered list. It
 * then refreshes both adapters and the pager and writes "yes" to "profile_reload_filter" in shared
 * preferences. If the filtered list is now empty, the filter screen shows its no-data state and
 * the activity finishes. Otherwise the page reloads on a remaining profile. Any other status only
 * shows an error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Filter_full_view
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class FilterBlockCallback(private val fragment: Mat_Filter_full_view_fragment) : CustomCallback {

    override fun onResult(list: List<*>) {

        val delete = list[0] as Mat_Delete_Report_Verify


        if (delete.status == "success") {
            ToastHelper.showToast(
                fragment.requireContext(),
                R.string.pro_hide_msg,
                Toast.LENGTH_SHORT
            ).show()

            for (i in 0 until Mat_Matched_profile.matchProfiles.size) {
                // The comparison reads secondList at matchCount, so it must run before that entry
                // is removed. The break stops the loop after removeAt, so no index past the
                // shortened list is read.
                if (Mat_Matched_profile.matchProfiles[i].id == Mat_Match_List_New.secondList[fragment.matchCount].id) {
                    Mat_Matched_profile.apply {
                        matchProfiles.removeAt(i)
                        adapter.notifyDataSetChanged()
                    }
                    break
                }
            }

            Mat_Match_List_New.secondList.removeAt(fragment.matchCount)
            Mat_Filter_profile.adapter.notifyDataSetChanged()
            Mat_Filter_full_view.pagerAdapter.refresh()

            fragment.sharedPreference.writeString(
                fragment.requireContext(),
                "profile_reload_filter",
                "yes"
            )

            if (Mat_Match_List_New.secondList.size == 0) {
                Mat_Filter_profile.apply {
                    noDataFound.visibility = View.VISIBLE
                    matchList.visibility = View.GONE
                    resend.setText(R.string.no_information)
                    retry.visibility = View.INVISIBLE
                }
                fragment.requireActivity().finish()
            } else {
                // Stay on a valid profile after the current one was removed
                if (fragment.matchCount < Mat_Match_List_New.secondList.size) {
                    fragment.reloadPage()
                } else if (fragment.matchCount > Mat_Match_List_New.secondList.size) {
                    fragment.reloadPage()
                } else if (fragment.matchCount == Mat_Match_List_New.secondList.size) {
                    if (Mat_Match_List_New.secondList.size == 0) {
                        fragment.requireActivity().finish()
                    } else {
                        // Example: three profiles with matchCount 2. Removal leaves size 2, equal
                        // to matchCount, so 1 is passed to setFilterIndex. With matchCount 0 the
                        // size 2 is larger, and the reload shows the next profile.
                        fragment.setFilterIndex(fragment.matchCount - 1)
                        fragment.reloadPage()
                    }
                }
            }
        } else {
            ToastHelper.showError(
                fragment.requireContext(),
                R.string.some_think
            ).show()
        }
    }
}
