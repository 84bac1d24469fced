/*
 * Handles the reply to a send-interest request for one match. On "success" it switches the icon to
 * the star, sets the label to interest_sent, shows a toast and sets the entry's isrequest to "1".
 * Otherwise it shows an error toast. In either case favIcon and toggleSource become clickable
 * again.
 */
package brinoria.matrimony_lib.adapter

import android.content.Context
import android.view.View
import android.widget.TextView
import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.Companion.match_list
import toast.ToastHelper

internal class MatchInterestCallback(
    private val favIcon: View,
    private val interestText: View,
    private val context: Context,
    private val position: Int,
    private val toggleSource: View
) : CustomCallback {

    override fun onResult(value: List<*>) {
        val model = value[0] as Mat_Delete_Report_Verify
        if (model.status == "success") {
            favIcon.setBackgroundResource(R.drawable.mat_ic_fav_star)
            (interestText as TextView).text = context.resources.getString(R.string.interest_sent)
            ToastHelper.normalToast(context, R.string.add_success, Toast.LENGTH_SHORT).show()
            // The index is fixed when the callback is built, so it must still point at the same
            // match in the shared list when the reply comes.
            match_list[position].isrequest = "1"
            favIcon.isClickable = true
            toggleSource.isClickable = true
        } else {
            ToastHelper.errorToast(context, R.string.some_think).show()
        }
        favIcon.isClickable = true
        toggleSource.isClickable = true
    }
}
