/*
 * Relays any message on its looper to the UI thread as a WishRunnable, carrying the shared
 * responses array and the mode.
 */
package app.bookstore.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
class WishHandler extends Handler {
    final String[] responses;
    /**
     * 1 selects the added toast in WishRunnable; any other value selects the removed one.
     */
    final int mode;
    final BookStoreActivity bookStore;

    WishHandler(BookStoreActivity bookStore, Looper looper, String[] responses, int mode) {
        super(looper);
        this.bookStore = bookStore;
        this.responses = responses;
        this.mode = mode;
    }

    @Override
    public void handleMessage(Message msg) {
        WishRunnable wishRunnable = new WishRunnable(this);
        bookStore.activity.runOnUiThread(wishRunnable);
    }
}
