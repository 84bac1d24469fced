/*
 * Carries one wishlist tap's reply to the UI thread: handleMessage ignores the Message and posts a
 * WishlistToggleTask holding this handler, so the task gets the reply, the add-or-remove flag, the
 * row position and its view holder from these fields.
 */
package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs WishlistToggleTask on the UI thread for the tapped row; adding is 1 to add, 0 to remove. */
class WishlistToggleHandler extends Handler {
    final BrinoriaBookStore_BookSearchActivity.BookGridAdapter listener;
    final String[] responses;
    final int adding;
    final int position;
    final BrinoriaBookStore_BookSearchActivity.BookGridAdapter.BookHolder holder;

    WishlistToggleHandler(BrinoriaBookStore_BookSearchActivity.BookGridAdapter listener, Looper looper, String[] responses,
                          int adding, int position, BrinoriaBookStore_BookSearchActivity.BookGridAdapter.BookHolder holder) {
        super(looper);
        this.listener = listener;
        this.responses = responses;
        this.adding = adding;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void handleMessage(Message msg) {
        // The adapter's activity is what runOnUiThread is called on, so it must be set before any
        // message arrives.
        listener.activity.runOnUiThread(new WishlistToggleTask(this));
    }
}
