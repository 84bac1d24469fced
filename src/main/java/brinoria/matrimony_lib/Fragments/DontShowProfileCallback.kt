/*
 * Applies the server's reply to a "don't show" request for the profile open in the full view. On
 * "success" it removes that profile from the list Mat_See_profile shares and redraws both that
 * list and the full-view pager. It also stores "profile_reload_one" = "yes" in shared preferences.
 * If the list is now empty, it closes the activity and puts the list screen in its empty state;
 * otherwise it moves the fragment to a profile that is still valid. Any other status shows a
 * generic error toast.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_See_full_view
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

class DontShowProfileCallback(private val fragment: Mat_See_full_view_fragment) : CustomCallback {
    override fun onResult(value: List<*>?) {
        val data = value!![0] as Mat_Delete_Report_Verify
        if (data.status == "success") {
            ToastHelper.makeToast(fragment.requireContext(), R.string.pro_dont_msg, Toast.LENGTH_SHORT).show()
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
                    // After removeAt, the next profile slides down into this index, so refreshing
                    // at the same position shows it. For example, removing index 0 of 3 leaves 2
                    // entries, and index 0 now holds what was index 1.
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
                            // For example, removing index 2 of 3 leaves size 2, so the fragment
                            // moves to index 1.
                            fragment.setCurrentIndex(fragment.position - 1)
                            Mat_See_full_view_fragment.refreshProfile(fragment)
                        }
                    }
                }
            }

        } else ToastHelper.makeToastDefault(fragment.requireContext(), R.string.some_think).show()
    }
}
