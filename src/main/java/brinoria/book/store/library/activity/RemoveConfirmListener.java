/*
 * Confirms a cart removal: it sends a remove_cart request with the row's item_id and position, or
 * shows a no-internet toast, then closes the dialog.
 */
package brinoria.book.store.library.activity;

import android.app.Dialog;
import android.view.View;

import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.HashMap;

class RemoveConfirmListener implements View.OnClickListener {
    final RemoveClickListener listener;
    final Dialog dialog;

    RemoveConfirmListener(RemoveClickListener removeClickListener, Dialog dialog) {
        this.listener = removeClickListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Network is checked again because it may have dropped while the dialog was open.
        if (BookStoreUtils.isNetworkAvailable(this.listener.adapter.cartList)) {
            this.listener.adapter.sendCartRequest("remove_cart", "" + this.listener.adapter.cartList.prefs.getString(this.listener.adapter.context, "books_user_id"), "" + ((HashMap) this.listener.adapter.items.get(this.listener.position)).get("item_id").toString(), this.listener.position);
        } else {
            BookStoreUtils.showToast(this.listener.adapter.cartList, Messages.noInternet);
        }
        // The dialog is dismissed on both branches.
        this.dialog.dismiss();
    }
}
