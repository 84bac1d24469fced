/*
 * Handles the server reply for hiding the profile shown in the fragment. On "success" it removes
 * that profile from the matched list and the filtered list, refreshes both adapters and the pager,
 * and writes "yes" to the "profile_reload_filter" preference. If the filtered list is now empty,
 * it switches the filter screen to its no-data state and finishes the activity. Otherwise it
 * reloads the page on a profile that still exists. Any other status only shows an error toast.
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

class DontShowCallback(private val fragment: Mat_Filter_full_view_fragment) : CustomCallback {

    override fun onResult(list: List<*>) {

        val delete = list[0] as Mat_Delete_Report_Verify


        if (delete.status == "success") {
            ToastHelper.showToast(
                fragment.requireContext(),
                R.string.pro_dont_msg,
                Toast.LENGTH_SHORT
            ).show()

            // This lookup reads the id at matchCount, so it must run before secondList.removeAt
            // below. It stops at the first match.
            for (i in 0 until Mat_Matched_profile.matchProfiles.size) {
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
                        // Example: five profiles with matchCount 4 (the last one). After removal
                        // the size is 4, equal to matchCount, so 3 is passed to setFilterIndex
                        // before the reload. With matchCount 2 the new size 4 is larger, so the
                        // reload shows the profile that shifted into index 2.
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
