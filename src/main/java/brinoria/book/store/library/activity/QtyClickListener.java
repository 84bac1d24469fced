/*
 * Handles a tap on a cart row's quantity. With network, it opens a popup menu anchored to that
 * row's quantity view, and QtyMenuItemClickListener handles the choice; without network, it only
 * shows a toast.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.MenuIds;

import app.util.BookStoreUtils;
import app.util.Messages;

import android.view.View;
import android.widget.PopupMenu;

class QtyClickListener implements View.OnClickListener {
    final BrinoriaBookStore_Cart_list.CartItemAdapter adapter;
    final BrinoriaBookStore_Cart_list.CartItemAdapter.CartItemHolder holder;
    /**
     * The adapter index of the row, captured when the listener is bound and used later to find the
     * item map.
     */
    final int position;

    QtyClickListener(BrinoriaBookStore_Cart_list.CartItemAdapter cartItemAdapter, BrinoriaBookStore_Cart_list.CartItemAdapter.CartItemHolder cartItemHolder, int i) {
        this.adapter = cartItemAdapter;
        this.holder = cartItemHolder;
        this.position = i;
    }

    @Override
    public void onClick(View view) {
        if (BookStoreUtils.isNetworkAvailable(this.adapter.cartList)) {
            PopupMenu popup = new PopupMenu(this.adapter.cartList, this.holder.quantityView);
            popup.getMenuInflater().inflate(MenuIds.brinoria_book_store_qty_count_popmenu, popup.getMenu());
            popup.setOnMenuItemClickListener(new QtyMenuItemClickListener(this));
            popup.show();
            return;
        }
        BookStoreUtils.showToast(this.adapter.cartList, Messages.noInternet);
    }
}
