/*
 * Applies the server's reply to sending interest from the full-profile screen. On "success" it
 * sets isrequest "1" on the shared profile entry at the fragment's position, redraws the list and
 * puts the interest button in its sent state with tag "1". Otherwise it shows a generic error
 * toast.
 */
package brinoria.matrimony_lib.Fragments

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import toast.ToastHelper

class InterestCallback(private val fragment: Mat_See_full_view_fragment) : CustomCallback {
    override fun onResult(value: List<*>?) {
        // Needs a non-null list whose first item is a Mat_Delete_Report_Verify; a null, empty or
        // differently typed list throws before the buttons are re-enabled.
        val data = value!![0] as Mat_Delete_Report_Verify
        if (data.status == "success") {
            ToastHelper.makeToast(fragment.requireContext(), R.string.add_success, Toast.LENGTH_SHORT).show()
            Mat_See_profile.profiles[fragment.position].isrequest = "1"
            Mat_See_profile.adapter.notifyDataSetChanged()
            fragment.intrest.tag = "1"
            fragment.txt_intrest.setText(R.string.interest_sent)
            fragment.intrest.setBackgroundResource(R.drawable.mat_ic_fav_star)
        } else ToastHelper.makeToastDefault(fragment.requireContext(), R.string.some_think).show()
        // Re-enable the interest buttons whatever the outcome
        fragment.intrest.isClickable = true
        fragment.lineIntrest.isClickable = true
    }
}
