/*
 * Applies the server's reply to hiding the profile open in the full view. On "success" it removes
 * that profile from the list Mat_See_profile shares and redraws both that list and the full-view
 * pager. It also stores "profile_reload_one" = "yes" in shared preferences. If no profiles remain,
 * it closes the activity and switches the list screen's views to their empty state; otherwise it
 * moves the fragment to a position that still exists. Any other status shows a generic error
 * toast.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_See_full_view
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class HideProfileCallback(private val fragment: Mat_See_full_view_fragment) : CustomCallback {
    override fun onResult(value: List<*>?) {
        val data = value!![0] as Mat_Delete_Report_Verify
        if (data.status == "success") {
            ToastHelper.makeToast(fragment.requireContext(), R.string.pro_hide_msg, Toast.LENGTH_SHORT).show()
            Mat_See_profile.profiles.removeAt(fragment.position)
            Mat_See_profile.adapter.notifyDataSetChanged()
            Mat_See_full_view.adapter!!.notifyDataSetChanged()
            fragment.sharedPreference.writeString(fragment.requireContext(), "profile_reload_one", "yes")
            if (Mat_See_profile.profiles.size == 0) {
                fragment.requireActivity().finish()
                Mat_See_profile.noDataFound.visibility = View.VISIBLE
                Mat_See_profile.matchList.visibility = View.GONE
                Mat_See_profile.resend.setText(R.string.no_information)
                Mat_See_profile.retry.visibility = View.INVISIBLE
            } else {
                when {
                    // A later profile has shifted into this index after the removal, so refreshing
                    // in place shows it. For example, hiding index 1 of 4 leaves 3, and index 1
                    // now holds the former index 2.
                    fragment.position < Mat_See_profile.profiles.size -> {
                        Mat_See_full_view_fragment.refreshProfile(fragment)
                    }

                    fragment.position > Mat_See_profile.profiles.size -> {
                        Mat_See_full_view_fragment.refreshProfile(fragment)
                    }

                    // The removed profile was the last one: step back to the previous one
                    fragment.position == Mat_See_profile.profiles.size -> {
                        if (Mat_See_profile.profiles.size == 0) fragment.requireActivity().finish()
                        else {
                            // For example, hiding index 3 of 4 leaves size 3, so the fragment
                            // moves back to index 2.
                            fragment.setCurrentIndex(fragment.position - 1)
                                Mat_See_full_view_fragment.refreshProfile(fragment)
                            }
                        }
                    }

            }
        } else ToastHelper.makeToastDefault(fragment.requireContext(), R.string.some_think).show()
    }
}
