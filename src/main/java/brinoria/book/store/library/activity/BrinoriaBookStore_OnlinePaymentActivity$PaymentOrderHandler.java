package brinoria.book.store.library.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Moves the payment response onto the UI thread. results[0] is read when the runnable runs, not
 * when the message arrives.
 */
class BrinoriaBookStore_OnlinePaymentActivity$PaymentOrderHandler extends Handler {
   final BrinoriaBookStore_OnlinePaymentActivity activity;
   final String[] results;

   BrinoriaBookStore_OnlinePaymentActivity$PaymentOrderHandler(BrinoriaBookStore_OnlinePaymentActivity activity, Looper looper, String[] results) {
      super(looper);
      this.activity = activity;
      this.results = results;
   }

   @Override
   public void handleMessage(Message message) {
      this.activity.runOnUiThread(new BrinoriaBookStore_OnlinePaymentActivity$PaymentOrderHandler$PaymentOrderRunnable(this));
   }
}
