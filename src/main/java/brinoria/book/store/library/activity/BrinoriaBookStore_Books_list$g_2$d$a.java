package brinoria.book.store.library.activity;

import ac.f_2;

import android.util.Log;

import cd.a_2;
import cd.d_2;

import java.io.PrintStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies an add-to-cart response on the UI thread. d_2.b is dismissed on every path, including
 * null and unparseable responses.
 */
class BrinoriaBookStore_Books_list$g_2$d$a implements Runnable {
   final BrinoriaBookStore_Books_list$g_2$d this$2;

   BrinoriaBookStore_Books_list$g_2$d$a(BrinoriaBookStore_Books_list$g_2$d handler) {
      this.this$2 = handler;
   }

   @Override
   public void run() {
      if (this.this$2.val$results[0] != null) {
         try {
            // Success is a substring match on a_2.t. The response must then be a JSON array whose
            // first object has cart_count.
            if (this.this$2.val$results[0].contains(a_2.t)) {
               JSONObject result = (new JSONArray(this.this$2.val$results[0])).getJSONObject(0);
               BrinoriaBookStore_Books_list booksList = this.this$2.this$1.this$0;
               StringBuilder cartCount = new StringBuilder();
               cartCount.append("");
               cartCount.append(result.getString("cart_count"));
               booksList.a.f(booksList, "global_cart_count", cartCount.toString());
               ((HashMap)this.this$2.this$1.a.get(this.this$2.val$position)).put("in_cart", "1");
               this.this$2.val$holder.b.setImageResource(f_2.brinoria_book_store_shopping_cart_checkout);
               d_2.i = true;
               this.this$2.this$1.this$0.I();
               d_2.y(this.this$2.this$1.this$0, a_2.k);
            } else {
               d_2.y(this.this$2.this$1.this$0, a_2.d);
            }
         } catch (JSONException e) {
            e.printStackTrace();
            Log.i(this.this$2.this$1.this$0.K, this.this$2.this$1.this$0.N + "=== addToCart ===" + e);
            PrintStream out = System.out;
            StringBuilder message = new StringBuilder();
            message.append(this.this$2.this$1.this$0.K);
            message.append(" ");
            message.append(this.this$2.this$1.this$0.N);
            message.append("=== addToCart ===");
            message.append(e);
            out.println(message.toString());
         }
      } else {
         d_2.y(this.this$2.this$1.this$0, a_2.d);
      }

      d_2.b.dismiss();
   }
}
