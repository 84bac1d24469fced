package brinoria.book.store.library.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs WishlistSyncRunnable on the OTP screen's UI thread once the guest wishlist has been sent;
 * it clears fav_table in the given database when the server took the list.
 */
class WishlistSyncHandler extends Handler {
    final BrinoriaBookStore_Main_otp activity;
    final String[] result;
    final SQLiteDatabase database;

    WishlistSyncHandler(BrinoriaBookStore_Main_otp activity, Looper looper, String[] result, SQLiteDatabase database) {
        super(looper);
        this.activity = activity;
        this.result = result;
        this.database = database;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.runOnUiThread(new WishlistSyncRunnable(this));
    }
}
