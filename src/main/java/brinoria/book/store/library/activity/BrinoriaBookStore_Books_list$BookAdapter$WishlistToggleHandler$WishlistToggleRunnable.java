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
 * Applies a wishlist response on the UI thread. BookStoreUtils.progressDialog is dismissed on every path, including null
 * and unparseable responses.
 */
class BrinoriaBookStore_Books_list$BookAdapter$WishlistToggleHandler$WishlistToggleRunnable implements Runnable {
   final BrinoriaBookStore_Books_list$BookAdapter$WishlistToggleHandler handler;

   BrinoriaBookStore_Books_list$BookAdapter$WishlistToggleHandler$WishlistToggleRunnable(BrinoriaBookStore_Books_list$BookAdapter$WishlistToggleHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      if (this.handler.results[0] != null) {
         try {
            if (this.handler.results[0].contains("status")) {
               JSONObject result = (new JSONArray(this.handler.results[0])).getJSONObject(0);
               // After trimming, both "exist" and "new" count as success. Any other status leaves
               // the row unchanged.
               if (result.getString("status").trim().equals("exist") || result.getString("status").trim().equals("new")) {
                  // action 1 sets the _1 icon and wishlist "1". Every other value sets the _0 icon
                  // and "0".
                  if (this.handler.action == 1) {
                     this.handler.holder.wishImage.setImageResource(BookStoreDrawables.brinoria_book_store_whislist_1);
                     ((HashMap)this.handler.adapter.books.get(this.handler.position)).put("wishlist", "1");
                     BookStoreUtils.showToast(this.handler.adapter.activity, Messages.wishlistAdded);
                  } else {
                     this.handler.holder.wishImage.setImageResource(BookStoreDrawables.brinoria_book_store_whislist_0);
                     ((HashMap)this.handler.adapter.books.get(this.handler.position)).put("wishlist", "0");
                     BookStoreUtils.showToast(this.handler.adapter.activity, Messages.wishlistRemoved);
                  }
               }

               // Set whenever the response contains "status", even when the status matched neither
               // value.
               BookStoreUtils.refreshRequired = true;
            } else {
               BookStoreUtils.showToast(this.handler.adapter.activity, Messages.genericError);
            }
         } catch (JSONException e) {
            e.printStackTrace();
            Log.i(this.handler.adapter.activity.logTag, this.handler.adapter.activity.logPrefix + "=== addOrRemoveWish ===" + e);
            System.out.println(this.handler.adapter.activity.logTag + " " + this.handler.adapter.activity.logPrefix + "=== addOrRemoveWish ===" + e);
            BookStoreUtils.showToast(this.handler.adapter.activity, Messages.genericError);
         }
      } else {
         BookStoreUtils.showToast(this.handler.adapter.activity, Messages.genericError);
      }

      BookStoreUtils.progressDialog.dismiss();
   }
}
