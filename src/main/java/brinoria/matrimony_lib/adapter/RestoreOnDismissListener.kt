/*
 * Makes holder.favorites and holder.lineFavorites clickable again whenever the dialog it is
 * attached to is dismissed.
 */
package brinoria.matrimony_lib.adapter

import android.content.DialogInterface

    internal class RestoreOnDismissListener(private val holder: Mat_Filter_Adapter.ProfileHolder) :
        DialogInterface.OnDismissListener {
        override fun onDismiss(dialog: DialogInterface) {
            holder.favorites.setClickable(true)
            holder.lineFavorites.setClickable(true)
        }
    }
