package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs CartQtyUpdateTask on the cart screen's UI thread once the server has answered. */
class CartUpdater extends Handler {
    final BrinoriaBookStore_Cart_list cartList;
    final String[] responses;

    CartUpdater(BrinoriaBookStore_Cart_list cartList, Looper looper, String[] responses) {
        super(looper);
        this.cartList = cartList;
        this.responses = responses;
    }

    @Override
    public void handleMessage(Message msg) {
        cartList.runOnUiThread(new CartQtyUpdateTask(this));
    }
}
