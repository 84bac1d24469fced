package brinoria.book.store.library.activity;

import android.database.Cursor;
import android.util.Log;
import android.view.View;

import app.util.Messages;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies one page of book results on the UI thread. The cleanup at the end runs on every path,
 * including null and unparseable responses.
 */
class BrinoriaBookStore_Books_list$PageHandler$PageRunnable implements Runnable {
   final BrinoriaBookStore_Books_list$PageHandler handler;

   BrinoriaBookStore_Books_list$PageHandler$PageRunnable(BrinoriaBookStore_Books_list$PageHandler handler) {
      this.handler = handler;
   }

   @Override
   public void run() {
      if (this.handler.results[0] != null) {
         String previousLastId = this.handler.booksList.lastId;
         int previousSize = this.handler.booksList.books.size();
         try {
            // These are plain substring checks. Any response containing Messages.statusFailed, or
            // the text "[]" anywhere, goes to showNoBooks(true) and nothing is parsed.
            if (this.handler.results[0].contains(Messages.statusFailed) || this.handler.results[0].contains("[]")) {
               this.handler.booksList.showNoBooks(true);
            } else {
               JSONArray array = new JSONArray(this.handler.results[0]);
               BrinoriaBookStore_Books_list booksList = this.handler.booksList;
               // The array has one extra element for the cart count, so lastId advances by the book
               // count only. For example, lastId "10" with 6 elements becomes "15". A non-numeric lastId
               // throws NumberFormatException, which the JSONException catch does not handle.
               booksList.lastId = "" + (Integer.parseInt(this.handler.booksList.lastId) + array.length() - 1);
               Log.i(this.handler.booksList.logTag, "first_load last_id new arrivals : " + this.handler.booksList.lastId);

               // The last element of the array carries the cart count, not a book
               for(int i = 0; i < array.length() - 1; ++i) {
                  JSONObject book = array.getJSONObject(i);
                  HashMap map = new HashMap();
                  map.put("bookid", book.getString("bookid"));
                  map.put("book_amount", book.getString("book_amount"));
                  map.put("discount_am", book.getString("discount_am"));
                  map.put("discount_per", book.getString("discount_per"));
                  map.put("consider_stock", book.getString("consider_stock"));
                  map.put("qnty_consider", book.getString("qnty_consider"));
                  map.put("thumbnail_image", book.getString("thumbnail_image"));
                  map.put("title", book.getString("title"));
                  map.put("weight", book.getString("weight"));
                  map.put("stock", book.getString("stock"));
                  map.put("app_url", book.getString("app_url"));
                  // The server's wishlist flag is used only when the status is exactly
                  // "Registration complete". Otherwise, any matching row in fav_table gives "1".
                  if (this.handler.booksList.prefs.getString(this.handler.booksList, "books_reg_status").equals("Registration complete")) {
                     map.put("wishlist", book.getString("wishlist"));
                  } else {
                     Cursor cursor = this.handler.booksList.database.rawQuery("select * from fav_table where bookid = ?", new String[]{book.getString("bookid")});
                     cursor.moveToFirst();
                     cursor.getCount();
                     if (cursor.getCount() != 0) {
                        map.put("wishlist", "1");
                     } else {
                        map.put("wishlist", "0");
                     }
                     cursor.close();
                  }

                  map.put("in_cart", book.getString("in_cart"));
                  // Rows are appended, so earlier pages stay in books.
                  this.handler.booksList.books.add(map);
               }

               JSONObject lastObject = array.getJSONObject(array.length() - 1);
               if (lastObject.getString("cart_count") != null) {
                  this.handler.booksList.prefs.putString(this.handler.booksList, "global_cart_count", lastObject.getString("cart_count"));
                  this.handler.booksList.updateCartCount();
               }

               if (this.handler.booksList.books.size() > 0) {
                  this.handler.booksList.adapter.notifyDataSetChanged();
                  this.handler.booksList.recyclerView.setVisibility(View.VISIBLE);
               }

               this.handler.booksList.recyclerView.addOnScrollListener(new BrinoriaBookStore_Books_list$PageHandler$PageRunnable$LoadMoreListener(this));
            }
         } catch (JSONException e) {
            this.handler.booksList.lastId = previousLastId;
            while (this.handler.booksList.books.size() > previousSize) {
               this.handler.booksList.books.remove(this.handler.booksList.books.size() - 1);
            }
            e.printStackTrace();
            Log.i(this.handler.booksList.logTag, this.handler.booksList.logPrefix + "first_load" + e);
         }
      } else {
         this.handler.booksList.showNoInternet(true);
      }

      // Reached after every branch, so the loader stops, refreshLayout is re-enabled and the next page may be
      // asked for (loadMoreLock back to 0) even when parsing fails.
      this.handler.booksList.progressLayout.setVisibility(View.GONE);
      this.handler.booksList.progressAnimation.stop();
      this.handler.booksList.isLoading = false;
      this.handler.booksList.refreshLayout.setEnabled(true);
      this.handler.booksList.loadMoreLock = 0;
   }
}
