/*
 * Moves the login reply onto the number screen's UI thread: handleMessage, run on whatever looper
 * the constructor got, ignores the Message and posts one ResponseRunnable built around this
 * handler, so the runnable reaches the reply and number through its fields.
 */
package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs ResponseRunnable on the number screen's UI thread once the login reply has arrived. */
class ResponseHandler extends Handler {
    final BrinoriaBookStore_Main_num_reg activity;
    final String[] responseHolder;
    final String mobileNumber;

    ResponseHandler(BrinoriaBookStore_Main_num_reg activity, Looper looper, String[] responseHolder, String mobileNumber) {
        super(looper);
        this.activity = activity;
        this.responseHolder = responseHolder;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.runOnUiThread(new ResponseRunnable(this));
    }
}
