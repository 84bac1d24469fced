/*
 * Receives the result of a favourite request for one row of Mat_Match_Adapter. A success status
 * marks the row as favourited, both in its views and in the static match_list entry. It then asks
 * whether to add a note and hands a yes to MatchFavNoteClickListener. Any other status shows a
 * generic toast. In both cases the row's favourite controls are made clickable again afterwards.
 */
package brinoria.matrimony_lib.adapter

import android.content.DialogInterface

import androidx.appcompat.app.AlertDialog

import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.R

import toast.ToastHelper

class MatchRowFavoriteCallback internal constructor(
    private val holder: Mat_Match_Adapter.ProfileHolder,
    private val position: Int, private val adapter: Mat_Match_Adapter
) :
    CustomCallback {
    override fun onResult(value: List<*>) {
        // The list must hold a Mat_Delete_Report_Verify at index 0; an empty list or another
        // element type throws here.
        if ((value[0] as Mat_Delete_Report_Verify).status.equals("success")) {

            holder.favirotes.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            holder.txt_favorite.setText(R.string.favorite_send)
            Mat_Match_Adapter.match_list[position].isfavorite = "1"
            holder.favirotes.isClickable = true
            holder.line_favirotes.isClickable = true
            val dialog = AlertDialog.Builder(Mat_Match_Adapter.context)
            dialog.setTitle(R.string.app_name_tamil)
            dialog.setMessage(R.string.add_fav_note)
            dialog.setNegativeButton(
                Mat_Match_Adapter.context.resources.getString(R.string.no)
            ) { _: DialogInterface?, _: Int -> }
            dialog.setPositiveButton(
                Mat_Match_Adapter.context.resources.getString(R.string.yes)
            ,MatchFavNoteClickListener(position, adapter))

            dialog.create().show()
        } else {
            ToastHelper.makeDefaultText(
                Mat_Match_Adapter.context,
                R.string.some_think
            ).show()
        }
        holder.favirotes.isClickable = true
        holder.line_favirotes.isClickable = true
    }
}
