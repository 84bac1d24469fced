package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves handling onto the UI thread. results[0] is read when the runnable runs, not when the
 * message arrives.
 */
class BrinoriaBookStore_Books_list$PageHandler extends Handler {
   final BrinoriaBookStore_Books_list booksList;
   final String[] results;

   BrinoriaBookStore_Books_list$PageHandler(BrinoriaBookStore_Books_list booksList, Looper looper, String[] results) {
      super(looper);
      this.booksList = booksList;
      this.results = results;
   }

   @Override
   public void handleMessage(Message message) {
      this.booksList.runOnUiThread(new BrinoriaBookStore_Books_list$PageHandler$PageRunnable(this));
   }
}
