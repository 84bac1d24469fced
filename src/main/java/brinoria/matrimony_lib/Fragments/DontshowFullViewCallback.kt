/*
 * Does the same job as the blocked handler for the don't-show full view, but shows no toast on
 * success. On a "success" status it removes the current page's entry from the shared
 * Mat_Match_List_New list, refreshes the don't-show list and full-view adapters, and sets the
 * reload flag. It then either shows the empty state and closes the activity, or re-renders at a
 * page index inside the shortened list.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import brinoria.matrimony_lib.Activity.Mat_Dontshow_full_view
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class DontshowFullViewCallback(private val fragment: Mat_Dontshow_full_view_fragment) : CustomCallback {

    override fun onResult(value: List<*>) {

        // Only value[0] is examined, and it must be a Mat_Delete_Report_Verify; other statuses
        // just show the generic error toast.
        if ((value[0] as Mat_Delete_Report_Verify).status == "success") {
            // pageState is used as the list index, so the entry removed is the one on the
            // currently displayed page.
            Mat_Match_List_New.mainList.removeAt(fragment.pageState)
            Mat_Dontshow_profile.adapter.notifyDataSetChanged()
            Mat_Dontshow_full_view.adapter!!.refresh()

            // The preference flag is written on every successful removal, before the screen may
            // close below.
            fragment.sharedPreference.writeString(fragment.requireContext(), "profile_reload_one", "yes")

            if (Mat_Match_List_New.mainList.size == 0) {
                Mat_Dontshow_profile.noDataFound.visibility = View.VISIBLE
                Mat_Dontshow_profile.matchList.visibility = View.GONE
                Mat_Dontshow_profile.resendText.setText(R.string.no_information)
                Mat_Dontshow_profile.retryButton.visibility = View.INVISIBLE
                fragment.requireActivity().finish()
            } else {
                // When the index is still inside the shortened list, the fragment re-renders in
                // place and shows the entry that moved up into this slot.
                if (fragment.pageState < Mat_Match_List_New.mainList.size) {
                    Mat_Dontshow_full_view_fragment.refreshDontshowStatus(fragment)
                } else if (fragment.pageState > Mat_Match_List_New.mainList.size) {
                    Mat_Dontshow_full_view_fragment.refreshDontshowStatus(fragment)
                } else if (fragment.pageState == Mat_Match_List_New.mainList.size) {
                    if (Mat_Match_List_New.mainList.size == 0) {
                        fragment.requireActivity().finish()
                    } else {
                        // The last entry was removed, so step back to the new last page
                        fragment.pageState -= 1
                        Mat_Dontshow_full_view_fragment.refreshDontshowStatus(fragment)
                    }
                }
            }

        } else {
            ToastHelper.makeErrorToast(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
