/*
 * Handles a tap on a cart row's remove control. With network, it shows a confirmation dialog whose
 * yes button goes to RemoveConfirmListener and whose no button goes to RemoveCancelListener;
 * without network, it only shows a toast.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;

import app.util.BookStoreUtils;
import app.util.Messages;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

class RemoveClickListener implements View.OnClickListener {
    final BrinoriaBookStore_Cart_list.CartItemAdapter adapter;
    final int position;

    RemoveClickListener(BrinoriaBookStore_Cart_list.CartItemAdapter cartItemAdapter, int i) {
        this.adapter = cartItemAdapter;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        if (BookStoreUtils.isNetworkAvailable(this.adapter.cartList)) {
            final Dialog dialog = new Dialog(this.adapter.cartList, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
            dialog.setContentView(LayoutIds.brinoria_book_store_alert_dia_lay);
            // Touches outside the dialog are ignored, leaving its buttons to close it.
            dialog.setCanceledOnTouchOutside(false);
            TextView txt = dialog.findViewById(IdRes.dialog_txt);
            CardView y_btn = dialog.findViewById(IdRes.logout_yes_btn);
            CardView n_btn = dialog.findViewById(IdRes.logout_no_btn);
            txt.setText("Are you sure want to remove the book from cart?");
            // Both listeners receive this listener, which carries the adapter and row position,
            // plus the dialog they dismiss.
            y_btn.setOnClickListener(new RemoveConfirmListener(this, dialog));
            n_btn.setOnClickListener(new RemoveCancelListener(this, dialog));
            dialog.show();
            return;
        }
        BookStoreUtils.showToast(this.adapter.cartList, Messages.noInternet);
    }
}
