package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Runs BookSearchResultTask on the search screen's UI thread once a page of results is in. */
class BookSearchHandler extends Handler {
    final BrinoriaBookStore_BookSearchActivity activity;
    final String[] responses;

    BookSearchHandler(BrinoriaBookStore_BookSearchActivity activity, Looper looper, String[] responses) {
        super(looper);
        this.activity = activity;
        this.responses = responses;
    }

    @Override
    public void handleMessage(Message msg) {
        activity.runOnUiThread(new BookSearchResultTask(this));
    }
}
