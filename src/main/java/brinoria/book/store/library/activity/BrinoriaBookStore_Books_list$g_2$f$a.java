package brinoria.book.store.library.activity;

import app.bookstore.resources.BookStoreDrawables;

import android.util.Log;

import app.util.Messages;
import app.util.BookStoreUtils;

import java.io.PrintStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies a wishlist response on the UI thread. BookStoreUtils.progressDialog is dismissed on every path, including null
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
                     this.this$2.val$holder.a.setImageResource(BookStoreDrawables.brinoria_book_store_whislist_1);
                     ((HashMap)this.this$2.this$1.a.get(this.this$2.val$position)).put("wishlist", "1");
                     BookStoreUtils.showToast(this.this$2.this$1.this$0, Messages.wishlistAdded);
                  } else {
                     this.this$2.val$holder.a.setImageResource(BookStoreDrawables.brinoria_book_store_whislist_0);
                     ((HashMap)this.this$2.this$1.a.get(this.this$2.val$position)).put("wishlist", "0");
                     BookStoreUtils.showToast(this.this$2.this$1.this$0, Messages.wishlistRemoved);
                  }
               }

               // Set whenever the response contains "status", even when the status matched neither
               // value.
               BookStoreUtils.refreshRequired = true;
            } else {
               BookStoreUtils.showToast(this.this$2.this$1.this$0, Messages.genericError);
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
            BookStoreUtils.showToast(this.this$2.this$1.this$0, Messages.genericError);
         }
      } else {
         BookStoreUtils.showToast(this.this$2.this$1.this$0, Messages.genericError);
      }

      BookStoreUtils.progressDialog.dismiss();
   }
}
