package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs AddToCartTask on the UI thread for the tapped row of a search result grid. */
class AddToCartHandler extends Handler {
    final BrinoriaBookStore_BookSearchActivity.BookGridAdapter listener;
    final String[] responses;
    final int position;
    final BrinoriaBookStore_BookSearchActivity.BookGridAdapter.BookHolder holder;

    AddToCartHandler(BrinoriaBookStore_BookSearchActivity.BookGridAdapter listener, Looper looper, String[] responses,
                     int position, BrinoriaBookStore_BookSearchActivity.BookGridAdapter.BookHolder holder) {
        super(looper);
        this.listener = listener;
        this.responses = responses;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        listener.activity.runOnUiThread(new AddToCartTask(this));
    }
}
