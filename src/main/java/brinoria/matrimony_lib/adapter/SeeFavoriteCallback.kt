/*
 * Handles the server reply to marking a shown profile as favorite. On "success" it switches the
 * row's heart icon and label, flags the profile at position as favorite, and asks whether to add a
 * note. Choosing yes opens a note dialog whose Continue button sends the note through sendInterest
 * with a nested callback. On an "already fav" status, that callback stores the note on the shown
 * profile and on every matched profile with the same id, refreshes both adapters and closes the
 * note dialog.
 */
package brinoria.matrimony_lib.adapter

import android.app.Dialog
import android.view.View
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
import brinoria.matrimony_lib.R
import toast.ToastHelper

class SeeFavoriteCallback(
    private val holder: Mat_See_Adapter.ProfileHolder,
    private val position: Int
) : CustomCallback {
    override fun onResult(value: List<*>) {
        val mat = value[0] as Mat_Delete_Report_Verify
        // Only "success" updates the row; any other status leaves the icon and flags unchanged and
        // shows an error toast.
        if (mat.status == "success") {
            holder.favirotes.setBackgroundResource(R.drawable.mat_ic_fave_heart)
            holder.txt_favorite.setText(R.string.favorite_send)

            // Only the shown list changes at this step, with no adapter refresh. The matched list
            // is updated only if a note is later saved.
            Mat_See_profile.profiles[position].isfavorite = "1"

            // ask whether the user wants to attach a note to the new favorite
            val builder = AlertDialog.Builder(
                Mat_See_Adapter.context
            )
            builder.setTitle(R.string.app_name_tamil)
            builder.setMessage(R.string.add_fav_note)
            // Choosing No only closes the prompt; the favorite stays set without a note.
            builder.setNegativeButton(Mat_See_Adapter.context.resources.getString(R.string.no)) { dialogInterface, i -> }
            builder.setPositiveButton(
                Mat_See_Adapter.context.resources.getString(R.string.yes)
            ) { dialogInterface, i ->
                val gen = Dialog(Mat_See_Adapter.context)
                gen.setContentView(R.layout.mat_fav_notes)
                // Touches outside the note dialog are ignored; the back view or a successful save
                // dismisses it.
                gen.setCanceledOnTouchOutside(false)
                val ok = gen.findViewById<TextView>(R.id.buttonContinue)
                val back = gen.findViewById<TextView>(R.id.buttonedit_one)
                val note = gen.findViewById<TextInputEditText>(R.id.edt_about)
                note.setHint(R.string.write_note)
                back.setOnClickListener { view: View? -> gen.dismiss() }
                ok.setOnClickListener { view: View? ->
                    val s = note.text.toString()
                    // Drops characters with codes up to space, so a note of only blanks such as "
                    // " counts as empty and gets the enter-note toast.
                    val trimmedString = s.trim { it <= ' ' }
                    if (trimmedString.isNotEmpty()) {
                        // Without a network nothing is sent, and the dialog stays open so the note
                        // can be retried.
                        if (Mat_Utils.isNetworkAvailable(Mat_See_Adapter.context)) {
                            // The id comes from Mat_See_Adapter.matchList at position, while the
                            // reply updates Mat_See_profile.profiles at that same index. A null id
                            // throws here, and the untrimmed text is what gets sent.
                            Mat_Match_List_New.sendInterest(Mat_See_Adapter.context,
                                "favorite",
                                "fid",
                                Mat_See_Adapter.matchList[position].id!!,
                                note.text.toString(),
                                object : CustomCallback {
                                    override fun onResult(value: List<*>) {
                                        val mat = value[0] as Mat_Delete_Report_Verify
                                        // The note counts as saved only on "already fav"; any
                                        // other status keeps the dialog open with an error toast.
                                        if (mat.status == "already fav") {
                                            Mat_See_profile.profiles[position].favNotes =
                                                note.text.toString()
                                            Mat_See_profile.adapter.onLoadFinished()

                                            // mirror the change in the matched profiles list
                                            for (j in 0 until Mat_Matched_profile
                                                .matchProfiles
                                                .size) {
                                                // Matches by non-null id, not by position, and
                                                // updates every matching entry, with one
                                                // matched-adapter refresh per match.
                                                if (Mat_Matched_profile
                                                        .matchProfiles[j]
                                                        .id != null &&
                                                    Mat_Matched_profile
                                                        .matchProfiles[j]
                                                        .id == Mat_See_profile
                                                        .profiles[position]
                                                        .id
                                                ) {
                                                    Mat_Matched_profile
                                                        .matchProfiles[j]
                                                        .isfavorite = "1"
                                                    Mat_Matched_profile
                                                        .matchProfiles[j]
                                                        .favNotes = note.text.toString()
                                                    Mat_Matched_profile.adapter.refreshAfterLoad()
                                                }
                                            }


                                            // Closed only after both lists hold the note.
                                            gen.dismiss()
                                        } else {
                                            ToastHelper.errorToast(Mat_See_Adapter.context,
                                                R.string.some_think).show()
                                        }
                                    }
                                })
                        } else {
                            ToastHelper.makeToast(Mat_See_Adapter.context, R.string.internet_toast, Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        ToastHelper.makeToast(Mat_See_Adapter.context, R.string.enter_note, Toast.LENGTH_SHORT).show()
                    }
                }
                gen.show()
            }
            builder.create().show()
        } else {
            ToastHelper.errorToast(Mat_See_Adapter.context, R.string.some_think).show()
        }
        // Runs after either branch, so the favorite views are re-enabled once the first reply
        // arrives, before any note is saved.
        holder.favirotes.isClickable = true
        holder.line_favirotes.isClickable = true
    }

}
