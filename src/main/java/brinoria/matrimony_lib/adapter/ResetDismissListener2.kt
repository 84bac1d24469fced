/*
 * Re-enables clicks on the holder's two favorite views as soon as the dialog it listens to is
 * dismissed.
 */
package brinoria.matrimony_lib.adapter

import android.content.DialogInterface

class ResetDismissListener2(
    private val holder: Mat_See_Adapter.ProfileHolder
) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        holder.favirotes.isClickable = true
        holder.line_favirotes.isClickable = true
    }
}
