/*
 * A Handler whose messages post a CartAddResultTask to the activity's UI thread. A showCartToast
 * of 1 makes that task show the added-to-cart toast on success; any other value suppresses the
 * toast.
 */
package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class CartAddHandler extends Handler {
    final BrinoriaBookStore_Books_View activity;
    final String[] responses;
    final int showCartToast;

    CartAddHandler(BrinoriaBookStore_Books_View activity, Looper looper, String[] responses, int showCartToast) {
        super(looper);
        this.activity = activity;
        this.responses = responses;
        this.showCartToast = showCartToast;
    }

    @Override
    public void handleMessage(Message msg) {
        CartAddResultTask task = new CartAddResultTask(this);
        activity.runOnUiThread(task);
    }
}
