/*
 * Makes the holder's two favorite views clickable again whenever the dialog it is attached to is
 * dismissed.
 */
package brinoria.matrimony_lib.adapter

import android.content.DialogInterface

class ResetDismissListener(
    private val holder: Mat_See_Adapter.ProfileHolder
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        holder.favirotes.isClickable = true
        holder.line_favirotes.isClickable = true
    }
}
