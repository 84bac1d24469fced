package brinoria.matrimony_lib.Fragments

import android.content.DialogInterface

/**
 * Restores clickability of both favourite controls whenever its dialog is dismissed, however that
 * happens.
 */
internal class UnfavDismissListener(private val fragment: Mat_Filter_full_view_fragment) :
    DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
