/*
 * Handles the result of adding a favorite from a Mat_Filter_Adapter row. On "success" it switches
 * the heart icon and label to the sent state and sets isfavorite to "1" on the secondList row. It
 * then asks whether to add a note, and yes hands off to FavNotesClickListener for the same
 * position. Any other status shows an error toast.
 */
package brinoria.matrimony_lib.adapter

import androidx.appcompat.app.AlertDialog
import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles
import brinoria.matrimony_lib.R
import toast.ToastHelper

internal class FavoriteCallback(
        private val holder: Mat_Filter_Adapter.ProfileHolder,
        private val position: Int
    ) : CustomCallback {

        override fun onResult(value: List<*>) {
            val del = (value[0] as Mat_Delete_Report_Verify)
            if (del.status == "success") {

                holder.favorites.setBackgroundResource(R.drawable.mat_ic_fave_heart)
                holder.txtFavorite.setText(R.string.favorite_send)
                Mat_Match_List_New.secondList.get(position).isfavorite =
                    "1"
                val alt_bld = AlertDialog.Builder(Mat_Filter_Adapter.context!!)
                alt_bld.setTitle(R.string.app_name_tamil)
                alt_bld.setMessage(R.string.add_fav_note)
                // The positive button carries the no label and does nothing. The negative button
                // carries yes, so the note flow hangs off the negative button.
                alt_bld.setPositiveButton(
                    Mat_Filter_Adapter.context!!.resources.getString(
                        R.string.no)
                ) { _, _ -> }
                alt_bld.setNegativeButton(
                        Mat_Filter_Adapter.context!!.resources.getString(R.string.yes),
                        FavNotesClickListener(position)
                )
                alt_bld.create().show()


            } else {
                ToastHelper.errorToast(Mat_Filter_Adapter.context!!, R.string.some_think).show()
            }
            // Re-enabled on both outcomes, so the heart can be pressed again after a failure too.
            holder.favorites.isClickable = true
            holder.lineFavorites.isClickable = true
        }


    }
