/*
 * Makes the favourite heart and its row clickable again when the dialog it listens to is
 * dismissed, however it closes.
 */
package brinoria.matrimony_lib.adapter

import android.content.DialogInterface
import brinoria.matrimony_lib.adapter.Mat_Match_Adapter.ProfileHolder

internal class FavDismissListener(private val holder: ProfileHolder) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        holder.favirotes.isClickable = true
        holder.line_favirotes.isClickable = true
    }
}
