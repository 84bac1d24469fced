/*
 * Runs the same steps as UnfavCallback on a remove-favourite reply. On "success" it resets the
 * heart and label, shows a toast, sets isfavorite to "0", empties favNotes and notifies the
 * adapter. Otherwise it shows an error toast. Either way the heart and its row become clickable
 * again.
 */
package brinoria.matrimony_lib.adapter

import android.widget.Toast
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.Companion.context
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.Companion.match_list
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.ProfileHolder
import toast.ToastHelper

internal class UnfavToastCallback(
    private val holder: ProfileHolder,
    private val position: Int,
    private val adapter: Mat_Match_Adapter
) : CustomCallback {

    override fun onResult(value: List<*>) {
        // Only the first element of the reply is read, and it must cast to
        // Mat_Delete_Report_Verify.
        val model = value[0] as Mat_Delete_Report_Verify
        if (model.status == "success") {
            holder.favirotes.setBackgroundResource(R.drawable.mat_ic_heart)
            holder.txt_favorite.setText(R.string.favorite)
            ToastHelper.normalToast(context, R.string.unfav_success, Toast.LENGTH_SHORT).show()
            match_list[position].isfavorite = "0"
            match_list[position].favNotes = ""
            // This refreshes every row, since the adapter is told the whole data set changed.
            adapter.notifyDataSetChanged()
        } else {
            ToastHelper.errorToast(context, R.string.some_think).show()
        }
        holder.favirotes.isClickable = true
        holder.line_favirotes.isClickable = true
    }
}
