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
 * Applies an add-to-cart response on the UI thread. BookStoreUtils.progressDialog is dismissed on every path, including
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
            // Success is a substring match on Messages.statusSuccess. The response must then be a JSON array whose
            // first object has cart_count.
            if (this.this$2.val$results[0].contains(Messages.statusSuccess)) {
               JSONObject result = (new JSONArray(this.this$2.val$results[0])).getJSONObject(0);
               BrinoriaBookStore_Books_list booksList = this.this$2.this$1.this$0;
               StringBuilder cartCount = new StringBuilder();
               cartCount.append("");
               cartCount.append(result.getString("cart_count"));
               booksList.a.putString(booksList, "global_cart_count", cartCount.toString());
               ((HashMap)this.this$2.this$1.a.get(this.this$2.val$position)).put("in_cart", "1");
               this.this$2.val$holder.b.setImageResource(BookStoreDrawables.brinoria_book_store_shopping_cart_checkout);
               BookStoreUtils.refreshRequired = true;
               this.this$2.this$1.this$0.I();
               BookStoreUtils.showToast(this.this$2.this$1.this$0, Messages.cartAdded);
            } else {
               BookStoreUtils.showToast(this.this$2.this$1.this$0, Messages.genericError);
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
         BookStoreUtils.showToast(this.this$2.this$1.this$0, Messages.genericError);
      }

      BookStoreUtils.progressDialog.dismiss();
   }
}
