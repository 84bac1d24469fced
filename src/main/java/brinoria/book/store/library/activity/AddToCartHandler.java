package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Hands an add-to-cart reply to the UI thread. Two callers share it: a row of the search result
 * grid (AddToCartTask updates the row) and the OTP screen finishing a sign-in that began with
 * add to cart (AddToCartRunnable opens the cart).
 */
class AddToCartHandler extends Handler {
    final BrinoriaBookStore_BookSearchActivity.BookGridAdapter listener;
    final String[] responses;
    final int position;
    final BrinoriaBookStore_BookSearchActivity.BookGridAdapter.BookHolder holder;
    final BrinoriaBookStore_Main_otp activity;
    final String[] result;

    AddToCartHandler(BrinoriaBookStore_BookSearchActivity.BookGridAdapter listener, Looper looper, String[] responses,
                     int position, BrinoriaBookStore_BookSearchActivity.BookGridAdapter.BookHolder holder) {
        super(looper);
        this.listener = listener;
        this.responses = responses;
        this.position = position;
        this.holder = holder;
        this.activity = null;
        this.result = null;
    }

    AddToCartHandler(BrinoriaBookStore_Main_otp activity, Looper looper, String[] result) {
        super(looper);
        this.listener = null;
        this.responses = null;
        this.position = -1;
        this.holder = null;
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity != null) {
            activity.runOnUiThread(new AddToCartRunnable(this));
        } else {
            listener.activity.runOnUiThread(new AddToCartTask(this));
        }
    }
}
