/*
 * Handles the result of an action on a profile shown in the blocked full view. On a "success"
 * status it shows a confirmation toast and removes the current page's entry from the list shared
 * with Mat_Match_List_New. It then refreshes the blocked-list adapter and the full-view adapter,
 * and sets a reload flag. Finally it either closes the screen when nothing is left, or re-renders
 * the fragment at a page index that is still valid.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Block_full_view
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class BlockedFullViewCallback(private val fragment: Mat_Blocked_full_view_fragment) : CustomCallback {

    override fun onResult(value: List<*>) {

        // Only the first element of the result list is read, cast to Mat_Delete_Report_Verify; any
        // status other than "success" goes to the error toast.
        if ((value[0] as Mat_Delete_Report_Verify).status == "success") {

            ToastHelper.makeToast(fragment.requireContext(), R.string.pro_un_success, Toast.LENGTH_SHORT).show()
            // The removal happens before both adapters are refreshed, so they redraw from the
            // already shortened list.
            Mat_Match_List_New.mainList.removeAt(fragment.pageState)

            Mat_Blocked_profile.adapter.notifyDataSetChanged()
            Mat_Block_full_view.adapter!!.refresh()

            // Stores "yes" under "profile_reload_one" in shared preferences, so code that reads
            // this key can tell the list has changed.
            fragment.sharedPreference.writeString(fragment.requireContext(), "profile_reload_one", "yes")

            // With nothing left to show, the blocked list switches to its no-data state and the
            // full-view activity closes.
            if (Mat_Match_List_New.mainList.size == 0) {
                Mat_Blocked_profile.noDataFound.visibility = View.VISIBLE
                Mat_Blocked_profile.matchList.visibility = View.GONE
                Mat_Blocked_profile.resendText.setText(R.string.no_information)
                Mat_Blocked_profile.retryButton.visibility = View.INVISIBLE
                fragment.requireActivity().finish()
            } else {
                if (fragment.pageState < Mat_Match_List_New.mainList.size) {
                    Mat_Blocked_full_view_fragment.refreshBlockedStatus(fragment)
                } else if (fragment.pageState > Mat_Match_List_New.mainList.size) {
                    Mat_Blocked_full_view_fragment.refreshBlockedStatus(fragment)
                } else if (fragment.pageState == Mat_Match_List_New.mainList.size) {
                    if (Mat_Match_List_New.mainList.size == 0) {
                        fragment.requireActivity().finish()
                    } else {
                        // The last entry was removed, so step back to the new last page
                        fragment.pageState -= 1
                        Mat_Blocked_full_view_fragment.refreshBlockedStatus(fragment)
                    }
                }
            }

        } else {
            ToastHelper.makeErrorToast(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
