/*
 * Handles the reply to a remove-favourite request. On "success" it restores the plain heart and
 * favorite label, shows unfav_success, sets isfavorite to "0", clears favNotes and refreshes the
 * adapter. Any other status gives an error toast. The heart and its row are re-enabled after
 * either outcome.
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

internal class UnfavCallback(
    private val holder: ProfileHolder,
    private val position: Int,
    private val adapter: Mat_Match_Adapter
) : CustomCallback {

    override fun onResult(value: List<*>) {
        val model = value[0] as Mat_Delete_Report_Verify
        if (model.status == "success") {
            holder.favirotes.setBackgroundResource(R.drawable.mat_ic_heart)
            holder.txt_favorite.setText(R.string.favorite)
            ToastHelper.normalToast(context, R.string.unfav_success, Toast.LENGTH_SHORT).show()
            match_list[position].isfavorite = "0"
            // The note is cleared together with the flag, so an entry that is not a favourite
            // carries no leftover note.
            match_list[position].favNotes = ""
            adapter.notifyDataSetChanged()
        } else {
            ToastHelper.errorToast(context, R.string.some_think).show()
        }
        holder.favirotes.isClickable = true
        holder.line_favirotes.isClickable = true
    }
}
