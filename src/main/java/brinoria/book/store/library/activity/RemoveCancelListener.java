/*
 * Closes the remove-from-cart confirmation dialog without removing anything; the held
 * RemoveClickListener is not used in onClick.
 */
package brinoria.book.store.library.activity;

import android.app.Dialog;
import android.view.View;

class RemoveCancelListener implements View.OnClickListener {
    final RemoveClickListener listener;
    final Dialog dialog;

    RemoveCancelListener(RemoveClickListener removeClickListener, Dialog dialog) {
        this.listener = removeClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
