package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs CheckNumberRunnable on the OTP screen's UI thread once the profile of a known user has arrived. */
class CheckNumberHandler extends Handler {
    final BrinoriaBookStore_Main_otp activity;
    final String[] result;
    final String userId;

    CheckNumberHandler(BrinoriaBookStore_Main_otp activity, Looper looper, String[] result, String userId) {
        super(looper);
        this.activity = activity;
        this.result = result;
        this.userId = userId;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.runOnUiThread(new CheckNumberRunnable(this));
    }
}
