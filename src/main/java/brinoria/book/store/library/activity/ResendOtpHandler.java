package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs ResendOtpRunnable on the OTP screen's UI thread once the new OTP's reply has arrived. */
class ResendOtpHandler extends Handler {
    final BrinoriaBookStore_Main_otp activity;
    final String[] result;
    final String mobileNumber;

    ResendOtpHandler(BrinoriaBookStore_Main_otp activity, Looper looper, String[] result, String mobileNumber) {
        super(looper);
        this.activity = activity;
        this.result = result;
        this.mobileNumber = mobileNumber;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.runOnUiThread(new ResendOtpRunnable(this));
    }
}
