package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Carries action, row holder and position along with the response holder, so the UI-thread
 * runnable updates the tapped row. The Message itself is not read.
 */
class BrinoriaBookStore_Books_list$g_2$f extends Handler {
   final BrinoriaBookStore_Books_list.g_2 this$1;
   final String[] val$results;
   final int val$action;
   final BrinoriaBookStore_Books_list.g_2.h_2 val$holder;
   final int val$position;

   BrinoriaBookStore_Books_list$g_2$f(BrinoriaBookStore_Books_list.g_2 adapter, Looper looper, String[] results, int action, BrinoriaBookStore_Books_list.g_2.h_2 holder, int position) {
      super(looper);
      this.this$1 = adapter;
      this.val$results = results;
      this.val$action = action;
      this.val$holder = holder;
      this.val$position = position;
   }

   @Override
   public void handleMessage(Message message) {
      this.this$1.this$0.runOnUiThread(new BrinoriaBookStore_Books_list$g_2$f$a(this));
   }
}
