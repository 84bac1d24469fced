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
 * Applies a wishlist response on the UI thread. d_2.b is dismissed on every path, including null
 * and unparseable responses.
 */
class BrinoriaBookStore_Books_list$g_2$f$a implements Runnable {
   final BrinoriaBookStore_Books_list$g_2$f this$2;

   BrinoriaBookStore_Books_list$g_2$f$a(BrinoriaBookStore_Books_list$g_2$f handler) {
      this.this$2 = handler;
   }

   @Override
   public void run() {
      if (this.this$2.val$results[0] != null) {
         try {
            if (this.this$2.val$results[0].contains("status")) {
               JSONObject result = (new JSONArray(this.this$2.val$results[0])).getJSONObject(0);
               // After trimming, both "exist" and "new" count as success. Any other status leaves
               // the row unchanged.
               if (result.getString("status").trim().equals("exist") || result.getString("status").trim().equals("new")) {
                  // action 1 sets the _1 icon and wishlist "1". Every other value sets the _0 icon
                  // and "0".
                  if (this.this$2.val$action == 1) {
                     this.this$2.val$holder.a.setImageResource(f_2.brinoria_book_store_whislist_1);
                     ((HashMap)this.this$2.this$1.a.get(this.this$2.val$position)).put("wishlist", "1");
                     d_2.y(this.this$2.this$1.this$0, a_2.i);
                  } else {
                     this.this$2.val$holder.a.setImageResource(f_2.brinoria_book_store_whislist_0);
                     ((HashMap)this.this$2.this$1.a.get(this.this$2.val$position)).put("wishlist", "0");
                     d_2.y(this.this$2.this$1.this$0, a_2.j);
                  }
               }

               // Set whenever the response contains "status", even when the status matched neither
               // value.
               d_2.i = true;
            } else {
               d_2.y(this.this$2.this$1.this$0, a_2.d);
            }
         } catch (JSONException e) {
            e.printStackTrace();
            Log.i(this.this$2.this$1.this$0.K, this.this$2.this$1.this$0.N + "=== addOrRemoveWish ===" + e);
            PrintStream out = System.out;
            StringBuilder message = new StringBuilder();
            message.append(this.this$2.this$1.this$0.K);
            message.append(" ");
            message.append(this.this$2.this$1.this$0.N);
            message.append("=== addOrRemoveWish ===");
            message.append(e);
            out.println(message.toString());
         }
      } else {
         d_2.y(this.this$2.this$1.this$0, a_2.d);
      }

      d_2.b.dismiss();
   }
}
