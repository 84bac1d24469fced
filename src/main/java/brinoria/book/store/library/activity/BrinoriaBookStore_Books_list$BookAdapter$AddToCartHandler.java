package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the tapped row's position and holder along with the response holder, so the UI-thread
 * runnable can update that row. The Message content is not read.
 */
class BrinoriaBookStore_Books_list$BookAdapter$AddToCartHandler extends Handler {
   final BrinoriaBookStore_Books_list.BookAdapter adapter;
   final String[] results;
   final int position;
   final BrinoriaBookStore_Books_list.BookAdapter.BookHolder holder;

   BrinoriaBookStore_Books_list$BookAdapter$AddToCartHandler(BrinoriaBookStore_Books_list.BookAdapter adapter, Looper looper, String[] results, int position, BrinoriaBookStore_Books_list.BookAdapter.BookHolder holder) {
      super(looper);
      this.adapter = adapter;
      this.results = results;
      this.position = position;
      this.holder = holder;
   }

   @Override
   public void handleMessage(Message message) {
      this.adapter.activity.runOnUiThread(new BrinoriaBookStore_Books_list$BookAdapter$AddToCartHandler$AddToCartRunnable(this));
   }
}
