package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves handling onto the UI thread. results[0] is read when the runnable runs, not when the
 * message arrives.
 */
class BrinoriaBookStore_MyOrders_list$OrdersHandler extends Handler {
   final BrinoriaBookStore_MyOrders_list ordersList;
   final String[] results;

   BrinoriaBookStore_MyOrders_list$OrdersHandler(BrinoriaBookStore_MyOrders_list ordersList, Looper looper, String[] results) {
      super(looper);
      this.ordersList = ordersList;
      this.results = results;
   }

   @Override
   public void handleMessage(Message message) {
      this.ordersList.runOnUiThread(new BrinoriaBookStore_MyOrders_list$OrdersHandler$OrdersRunnable(this));
   }
}
