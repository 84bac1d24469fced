/*
 * Handles the result of sending an interest for one profile. On "success" it gives starView the
 * star background, shows the add_success toast and sets textView to the interest_sent text. It
 * then sets isrequest to "1" on the secondList row and on each Mat_Matched_profile entry with the
 * same non-null id, and redraws both lists. Any other status only shows an error toast. Either way
 * starView and secondView become clickable again.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Fragments.Mat_Filter_profile
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import toast.ToastHelper

    internal class InterestFunCallback(
        private val starView: View,
        private val context: Context,
        private val textView: View,
        private val position: Int,
        private val secondView: View
    ) : CustomCallback {

        override fun onResult(value: List<*>) {
            val delete_report = (value[0] as Mat_Delete_Report_Verify)
            if (delete_report.status == "success") {
                starView.setBackgroundResource(R.drawable.mat_ic_fav_star)
                ToastHelper.infoToast(context, R.string.add_success, Toast.LENGTH_SHORT).show()
                (textView as TextView).text = context.resources.getString(R.string.interest_sent)
                Mat_Match_List_New.secondList.get(position).isrequest =
                    "1"
                Mat_Filter_profile.adapter.notifyDataSetChanged()

                // Entries with a null id never match; refreshAfterLoad runs once per matching
                // entry.
                for (i in Mat_Matched_profile.matchProfiles.indices) {
                    if (Mat_Matched_profile.matchProfiles[i].id != null &&
                        Mat_Matched_profile.matchProfiles[i].id ==
                        Mat_Match_List_New.secondList.get(position).id
                    ) {
                        Mat_Matched_profile.matchProfiles[i].isrequest = "1"
                        Mat_Matched_profile.adapter.refreshAfterLoad()
                    }
                }
            } else {
                ToastHelper.errorToast(context, R.string.some_think).show()
            }
            // Restored on both outcomes, so the caller can disable these views while the request
            // is pending.
            starView.isClickable = true
            secondView.isClickable = true
        }

    }
