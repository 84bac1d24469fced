package brinoria.matrimony_lib.Fragments

import android.content.DialogInterface

internal class FavViewDismissListenerB(
    private val fragment: Mat_See_full_view_fragment
) : DialogInterface.OnDismissListener {

    /**
     * Dismissing the dialog by any route re-enables both favorite buttons.
     */
    override fun onDismiss(dialog: DialogInterface) {
        fragment.fav.isClickable = true
        fragment.lineFav.isClickable = true
    }
}
