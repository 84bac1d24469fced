/*
 * A Handler on the given looper that, for any message, posts a BookDetailsTask to the activity's
 * UI thread. That task reads its JSON from slot 0 of the shared responses array.
 */
package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class BookDetailsHandler extends Handler {
    final BrinoriaBookStore_Books_View activity;
    final String[] responses;

    BookDetailsHandler(BrinoriaBookStore_Books_View activity, Looper looper, String[] responses) {
        super(looper);
        this.activity = activity;
        this.responses = responses;
    }

    @Override
    public void handleMessage(Message msg) {
        BookDetailsTask task = new BookDetailsTask(this);
        activity.runOnUiThread(task);
    }
}
