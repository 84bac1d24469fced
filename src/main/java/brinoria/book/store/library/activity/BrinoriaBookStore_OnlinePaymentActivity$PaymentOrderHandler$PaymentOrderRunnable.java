package brinoria.book.store.library.activity;

import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrinoriaBookStore_OnlinePaymentActivity$PaymentOrderHandler$PaymentOrderRunnable implements Runnable {
   final BrinoriaBookStore_OnlinePaymentActivity$PaymentOrderHandler handler;

   BrinoriaBookStore_OnlinePaymentActivity$PaymentOrderHandler$PaymentOrderRunnable(BrinoriaBookStore_OnlinePaymentActivity$PaymentOrderHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      if (this.handler.results[0] != null) {
         // Any response containing "status" is parsed as an array whose first object holds
         // ORDER_ID, responceurl and pay. All other responses go to showError(true).
         if (this.handler.results[0].contains("status")) {
            try {
               JSONObject result = (new JSONArray(this.handler.results[0])).getJSONObject(0);
               this.handler.activity.orderId = result.getString("ORDER_ID");
               this.handler.activity.responseUrl = result.getString("responceurl");
               this.handler.activity.payAmount = result.getString("pay");
               // pay is shown as text. For example, "250" gives "₹ 250" and "PAY ₹ 250".
               this.handler.activity.amountText.setText("₹ " + this.handler.activity.payAmount);
               this.handler.activity.payButton.setText("PAY ₹ " + this.handler.activity.payAmount);
               this.handler.activity.orderView.setVisibility(View.VISIBLE);
               this.handler.activity.payButton.setVisibility(View.VISIBLE);
            } catch (JSONException e) {
               // A parse failure is logged and then goes to showError(true).
               e.printStackTrace();
               Log.i(this.handler.activity.logTag, this.handler.activity.logPrefix + "=== upi_process ===" + e);
               this.handler.activity.showError(true);
            }
         } else {
            this.handler.activity.showError(true);
         }
      } else {
         this.handler.activity.showError(true);
      }

      this.handler.activity.loadingImage.setVisibility(View.GONE);
      this.handler.activity.loadingAnimation.stop();
   }
}
