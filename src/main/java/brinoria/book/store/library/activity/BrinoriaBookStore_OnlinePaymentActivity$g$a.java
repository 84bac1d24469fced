package brinoria.book.store.library.activity;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BrinoriaBookStore_OnlinePaymentActivity$g$a implements Runnable {
   final BrinoriaBookStore_OnlinePaymentActivity$g this$2;

   BrinoriaBookStore_OnlinePaymentActivity$g$a(BrinoriaBookStore_OnlinePaymentActivity$g handler) {
      this.this$2 = handler;
   }

   @Override
   public void run() {
      if (this.this$2.val$results[0] != null) {
         // Any response containing "status" is parsed as an array whose first object holds
         // ORDER_ID, responceurl and pay. All other responses go to J(true).
         if (this.this$2.val$results[0].contains("status")) {
            try {
               JSONObject result = (new JSONArray(this.this$2.val$results[0])).getJSONObject(0);
               this.this$2.activity.N = result.getString("ORDER_ID");
               this.this$2.activity.O = result.getString("responceurl");
               this.this$2.activity.M = result.getString("pay");
               // pay is shown as text. For example, "250" gives "₹ 250" and "PAY ₹ 250".
               this.this$2.activity.B.setText("₹ " + this.this$2.activity.M);
               this.this$2.activity.C.setText("PAY ₹ " + this.this$2.activity.M);
               this.this$2.activity.X.setVisibility(0);
               this.this$2.activity.C.setVisibility(0);
            } catch (JSONException e) {
               // A parse failure is logged and then goes to J(true).
               e.printStackTrace();
               Log.i(this.this$2.activity.Y, this.this$2.activity.b0 + "=== upi_process ===" + e);
               this.this$2.activity.J(true);
            }
         } else {
            this.this$2.activity.J(true);
         }
      } else {
         this.this$2.activity.J(true);
      }

      this.this$2.activity.Q.setVisibility(8);
      this.this$2.activity.R.stop();
   }
}
