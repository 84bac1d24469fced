/*
 * Handles the server reply after the profile at the fragment's current index is hidden. On a
 * "success" status it removes that profile from the shared matchProfiles list, refreshes the
 * shared adapter and stores a reload flag. It then chooses which profile the full view shows next.
 * Any other status only shows a generic error toast. The callback relies on currentIndex still
 * pointing at the profile the request was sent for.
 */
package brinoria.matrimony_lib.Fragments

import android.view.View
import android.widget.Toast
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.adapter
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.matchProfiles
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.matchList
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.noDataFound
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.resend
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile.Companion.retry
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class BlockCallback(private val fragment: Mat_Match_full_view_fragment) : CustomCallback {
    override fun onResult(value: List<*>?) {
        // Only the first element of the result list is read, and it is cast to
        // Mat_Delete_Report_Verify.
        if ((value!![0] as Mat_Delete_Report_Verify).status == "success") {
            ToastHelper.makeToast(
                fragment.requireContext(),
                R.string.pro_hide_msg,
                Toast.LENGTH_SHORT
            ).show()
            matchProfiles.removeAt(fragment.currentIndex)
            adapter.notifyDataSetChanged()
            // Stores "yes" under the "profile_reload" key so the removal is recorded outside this
            // screen.
            fragment.preference.writeString(
                fragment.requireContext(),
                "profile_reload",
                "yes"
            )
            // With no profiles left, the activity is finished and the shared list views switch to
            // the no-data state.
            if (matchProfiles.size == 0) {
                fragment.requireActivity().finish()
                noDataFound.visibility = View.VISIBLE
                matchList.visibility = View.GONE
                resend.setText(R.string.no_information)
                retry.visibility = View.INVISIBLE
            } else if (fragment.currentIndex < matchProfiles.size) {
                // Removal shifts the next profile into the same index, so the index is kept;
                // removing index 2 of 5 leaves 4, and index 2 now shows the former index 3.
                fragment.showCurrentProfile()
            } else if (fragment.currentIndex > matchProfiles.size) {
                fragment.showCurrentProfile()
            } else if (fragment.currentIndex == matchProfiles.size) {
                if (matchProfiles.size == 0) {
                    fragment.requireActivity().finish()
                } else {
                    // When the removed profile was last, for example index 4 of 5, four remain and
                    // index 4 is past the end, so the view steps back to index 3.
                    fragment.setCurrentIndex(fragment.currentIndex - 1)
                    fragment.showCurrentProfile()
                }
            }
        } else {
            ToastHelper.makeDefaultToast(fragment.requireContext(), R.string.some_think).show()
        }
    }
}
