package brinoria.book.store.library.activity;

import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Runs the wishlist upload reply's runnable on the profile screen's UI thread; it clears fav_table
 * in the given database when the server took the list.
 */
class BrinoriaBookStore_Main_profile$WishlistHandler extends Handler {
    final BrinoriaBookStore_Main_profile activity;
    final String[] result;
    final SQLiteDatabase database;

    BrinoriaBookStore_Main_profile$WishlistHandler(BrinoriaBookStore_Main_profile activity, Looper looper, String[] result,
                                                   SQLiteDatabase database) {
        super(looper);
        this.activity = activity;
        this.result = result;
        this.database = database;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.runOnUiThread(new BrinoriaBookStore_Main_profile$WishlistHandler$WishlistRunnable(this));
    }
}
