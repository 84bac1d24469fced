package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs RemoveCartTask on the UI thread for the removed row once the server has answered. */
class RemoveCartHandler extends Handler {
    final BrinoriaBookStore_Cart_list.CartItemAdapter adapter;
    final String[] responses;
    final int position;

    RemoveCartHandler(BrinoriaBookStore_Cart_list.CartItemAdapter adapter, Looper looper, String[] responses, int position) {
        super(looper);
        this.adapter = adapter;
        this.responses = responses;
        this.position = position;
    }

    @Override
    public void handleMessage(Message msg) {
        adapter.cartList.runOnUiThread(new RemoveCartTask(this));
    }
}
