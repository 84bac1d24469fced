/*
 * Relays each message on its looper to the UI thread as an AddToCartRunnable, which reads the
 * shared responses array and updates the cart.
 */
package app.bookstore.ui;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

@SuppressLint("HandlerLeak")
class AddToCartHandler extends Handler {
    final BookStoreActivity bookStore;
    /**
     * Held by reference, so a value written into responses[0] before the message arrives is what
     * the runnable later reads.
     */
    final String[] responses;

    AddToCartHandler(BookStoreActivity bookStore, Looper looper, String[] responses) {
        super(looper);
        this.bookStore = bookStore;
        this.responses = responses;
    }

    @Override
    public void handleMessage(Message msg) {
        AddToCartRunnable addToCartRunnable = new AddToCartRunnable(this);
        bookStore.activity.runOnUiThread(addToCartRunnable);
    }
}
