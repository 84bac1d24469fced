/*
 * Handles the server's reply to a favourite request for one card. On success it shows the card as
 * a favourite, records isfavorite "1" in the shared profiles list, and asks whether to add a note.
 * A yes opens a note dialog whose save button sends the note through
 * Mat_Match_List_New.sendInterest. A reply of "already fav" counts as the note being saved, and
 * the note is then copied into both profile lists. Both favourite controls take clicks again once
 * onResult returns, whatever the reply was.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import android.content.DialogInterface
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog

import com.google.android.material.textfield.TextInputEditText

import brinoria.matrimony_lib.Activity.Mat_Match_List_New
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile
import brinoria.matrimony_lib.Fragments.Mat_See_profile
import brinoria.matrimony_lib.Interface.CustomCallback
import brinoria.matrimony_lib.Mat_Utils
import brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles
import brinoria.matrimony_lib.R

import toast.ToastHelper

/**
 * Handles the reply to a favourite request for the card at position. position indexes both
 * Mat_See_profile.profiles and Mat_See_Adapter.matchList, so the two lists must stay in the
 * same order.
 */
class FavoriteSendCallback(private val holder: Mat_See_Adapter.ProfileHolder, private val position: Int) : CustomCallback {
    override fun onResult(value: List<*>) {
        // The reply is expected as the first element of value; the cast throws if it is some other
        // type.
        val favSendList = value[0] as Mat_Delete_Report_Verify
        if (favSendList.status == "success") {
            holder.favirotes.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            holder.txt_favorite.setText(R.string.favorite_send)
            Mat_See_profile.profiles.get(position).isfavorite = "1"
            // Offer to attach a note to the new favourite
            val builder = AlertDialog.Builder(Mat_See_Adapter.context)
            builder.setTitle(R.string.app_name_tamil)
            builder.setMessage(R.string.add_fav_note)
            // The No listener does nothing, so the dialog just closes and the favourite stays
            // without a note.
            builder.setNegativeButton(Mat_See_Adapter.context.resources.getString(R.string.no)) { dialog, which -> }
            builder.setPositiveButton(Mat_See_Adapter.context.resources.getString(R.string.yes), object :
                DialogInterface.OnClickListener {
                override fun onClick(dialog: DialogInterface, which: Int) {
                    val confirm = Dialog(Mat_See_Adapter.context)
                    confirm.setContentView(R.layout.mat_fav_notes)
                    // Touching outside does not close it, so the typed note is not lost. The
                    // cancel button or a successful save closes it.
                    confirm.setCanceledOnTouchOutside(false)
                    val saveButton = confirm.findViewById<TextView>(R.id.buttonContinue)
                    val buttonedit_one = confirm.findViewById<TextView>(R.id.buttonedit_one)
                    val edit_fav_notes = confirm.findViewById<TextInputEditText>(R.id.edt_about)
                    edit_fav_notes.setHint(R.string.write_note)
                    buttonedit_one.setOnClickListener { v -> confirm.dismiss() }
                    saveButton.setOnClickListener { v ->
                        if (edit_fav_notes.text.toString().trim { it <= ' ' }.length > 0) {
                            if (Mat_Utils.isNetworkAvailable(Mat_See_Adapter.context)) {
                                Mat_Match_List_New.sendInterest(
                                    Mat_See_Adapter.context, "favorite", "fid",
                                    Mat_See_Adapter.matchList.get(position).id!!,
                                    edit_fav_notes.text.toString(),
                                    object :
                                        CustomCallback {
                                        override fun onResult(value: List<*>) {
                                            val favSendList = value[0] as Mat_Delete_Report_Verify
                                            // The first request has already made this profile a
                                            // favourite, so this status is taken as success. Any
                                            // other status shows an error toast and leaves the
                                            // dialog open, so the user can retry.
                                            if (favSendList.status == "already fav") {
                                                Mat_See_profile.profiles.get(position).favNotes =
                                                    edit_fav_notes.text.toString()
                                                Mat_See_profile.adapter.onLoadFinished()
                                                // Mirror the note on the same profile in the matched list
                                                for (i in 0 until Mat_Matched_profile.matchProfiles.size) {
                                                    val matchList = Mat_Matched_profile.matchProfiles[i] as Mat_Get_Match_Profiles
                                                    if (matchList.id != null) {
                                                        if (matchList.id == Mat_See_profile.profiles.get(position).id) {
                                                            matchList.isfavorite = "1"
                                                            matchList.favNotes =
                                                                edit_fav_notes.text.toString()
                                                            Mat_Matched_profile.adapter.notifyDataSetChanged()
                                                        }
                                                    }
                                                }
                                                // Closes the dialog only after the note has been
                                                // stored in both lists.
                                                confirm.dismiss()
                                            } else {
                                                ToastHelper.errorToast(Mat_See_Adapter.context, R.string.some_think).show()
                                            }
                                        }
                                    })
                            } else {
                                // When offline, the dialog stays open with the note kept, so save
                                // can be pressed again later.
                                ToastHelper.makeToast(
                                    Mat_See_Adapter.context, R.string.internet_toast,
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else {
                            ToastHelper.makeToast(
                                Mat_See_Adapter.context, R.string.enter_note,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                    confirm.show()
                }
            })
            val alertDialog = builder.create()
            alertDialog.show()
        } else {
            ToastHelper.errorToast(Mat_See_Adapter.context, R.string.some_think).show()
        }
        // Runs after both the success and the error branch, so the controls are usable again even
        // when the request failed.
        holder.favirotes.setClickable(true)
        holder.line_favirotes.setClickable(true)
    }
}
