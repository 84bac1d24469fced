/*
 * handleMessage ignores the message's what and contents, so any message triggers the runnable. The
 * reply travels only in result, the array shared with the thread that sent the message.
 */
package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs the add-to-cart reply's runnable on the profile screen's UI thread. */
class BrinoriaBookStore_Main_profile$AddToCartHandler extends Handler {
    final BrinoriaBookStore_Main_profile activity;
    final String[] result;

    BrinoriaBookStore_Main_profile$AddToCartHandler(BrinoriaBookStore_Main_profile activity, Looper looper, String[] result) {
        super(looper);
        this.activity = activity;
        this.result = result;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.runOnUiThread(new BrinoriaBookStore_Main_profile$AddToCartHandler$AddToCartRunnable(this));
    }
}
