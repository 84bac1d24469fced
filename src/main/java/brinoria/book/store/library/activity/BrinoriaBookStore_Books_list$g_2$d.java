package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries the tapped row's position and holder along with the response holder, so the UI-thread
 * runnable can update that row. The Message content is not read.
 */
class BrinoriaBookStore_Books_list$g_2$d extends Handler {
   final BrinoriaBookStore_Books_list.g_2 this$1;
   final String[] val$results;
   final int val$position;
   final BrinoriaBookStore_Books_list.g_2.h_2 val$holder;

   BrinoriaBookStore_Books_list$g_2$d(BrinoriaBookStore_Books_list.g_2 adapter, Looper looper, String[] results, int position, BrinoriaBookStore_Books_list.g_2.h_2 holder) {
      super(looper);
      this.this$1 = adapter;
      this.val$results = results;
      this.val$position = position;
      this.val$holder = holder;
   }

   @Override
   public void handleMessage(Message message) {
      this.this$1.this$0.runOnUiThread(new BrinoriaBookStore_Books_list$g_2$d$a(this));
   }
}
