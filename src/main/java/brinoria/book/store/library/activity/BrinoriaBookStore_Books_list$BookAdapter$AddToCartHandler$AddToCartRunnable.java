/*
 * Runs on the UI thread after a list row's add-to-cart request returns. On a reply containing the
 * success text, it stores the new cart count, marks the tapped row's book as in the cart, swaps
 * that row's cart icon and refreshes the badge. Otherwise it shows an error toast. The handler
 * supplies the reply, the adapter, the row position and its holder.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.BookStoreDrawables;

import android.util.Log;

import app.util.Messages;
import app.util.BookStoreUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies an add-to-cart response on the UI thread. BookStoreUtils.progressDialog is dismissed on every path, including
 * null and unparseable responses.
 */
class BrinoriaBookStore_Books_list$BookAdapter$AddToCartHandler$AddToCartRunnable implements Runnable {
   final BrinoriaBookStore_Books_list$BookAdapter$AddToCartHandler handler;

   BrinoriaBookStore_Books_list$BookAdapter$AddToCartHandler$AddToCartRunnable(BrinoriaBookStore_Books_list$BookAdapter$AddToCartHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      // A null reply means no response text arrived; only the error toast and the dismiss follow.
      if (this.handler.results[0] != null) {
         try {
            // Success is a substring match on Messages.statusSuccess. The response must then be a JSON array whose
            // first object has cart_count.
            if (this.handler.results[0].contains(Messages.statusSuccess)) {
               JSONObject result = (new JSONArray(this.handler.results[0])).getJSONObject(0);
               BrinoriaBookStore_Books_list booksList = this.handler.adapter.activity;
               // cart_count is read before anything is written, so a missing key throws here and
               // leaves the pref, row and icon unchanged.
               booksList.prefs.putString(booksList, "global_cart_count", result.getString("cart_count"));
               ((HashMap)this.handler.adapter.books.get(this.handler.position)).put("in_cart", "1");
               this.handler.holder.cartImage.setImageResource(BookStoreDrawables.brinoria_book_store_shopping_cart_checkout);
               // This sets refreshRequired, a separate flag from cartRefreshRequired.
               BookStoreUtils.refreshRequired = true;
               this.handler.adapter.activity.updateCartCount();
               BookStoreUtils.showToast(this.handler.adapter.activity, Messages.cartAdded);
            } else {
               BookStoreUtils.showToast(this.handler.adapter.activity, Messages.genericError);
            }
         } catch (JSONException e) {
            e.printStackTrace();
            Log.i(this.handler.adapter.activity.logTag, this.handler.adapter.activity.logPrefix + "=== addToCart ===" + e);
            System.out.println(this.handler.adapter.activity.logTag + " " + this.handler.adapter.activity.logPrefix + "=== addToCart ===" + e);
         }
      } else {
         BookStoreUtils.showToast(this.handler.adapter.activity, Messages.genericError);
      }

      BookStoreUtils.progressDialog.dismiss();
   }
}
