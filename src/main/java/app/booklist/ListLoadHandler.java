/*
 * Turns any message on its looper into a LoadTask posted to the host activity's UI thread. The
 * message itself is ignored, and the task reads the responses array shared here.
 */
package app.booklist;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

class ListLoadHandler extends Handler {
    final BookListActivity activity;
    final String[] responses;

    ListLoadHandler(BookListActivity bookListActivity, Looper looper, String[] strArr) {
        super(looper);
        this.activity = bookListActivity;
        this.responses = strArr;
    }

    @Override
    public void handleMessage(Message message) {
        this.activity.hostActivity.runOnUiThread(new LoadTask(this));
    }
}
