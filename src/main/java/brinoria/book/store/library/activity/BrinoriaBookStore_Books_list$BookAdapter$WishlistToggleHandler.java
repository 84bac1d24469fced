package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries action, row holder and position along with the response holder, so the UI-thread
 * runnable updates the tapped row. The Message itself is not read.
 */
class BrinoriaBookStore_Books_list$BookAdapter$WishlistToggleHandler extends Handler {
   final BrinoriaBookStore_Books_list.BookAdapter adapter;
   final String[] results;
   final int action;
   final BrinoriaBookStore_Books_list.BookAdapter.BookHolder holder;
   final int position;

   BrinoriaBookStore_Books_list$BookAdapter$WishlistToggleHandler(BrinoriaBookStore_Books_list.BookAdapter adapter, Looper looper, String[] results, int action, BrinoriaBookStore_Books_list.BookAdapter.BookHolder holder, int position) {
      super(looper);
      this.adapter = adapter;
      this.results = results;
      this.action = action;
      this.holder = holder;
      this.position = position;
   }

   @Override
   public void handleMessage(Message message) {
      this.adapter.activity.runOnUiThread(new BrinoriaBookStore_Books_list$BookAdapter$WishlistToggleHandler$WishlistToggleRunnable(this));
   }
}
