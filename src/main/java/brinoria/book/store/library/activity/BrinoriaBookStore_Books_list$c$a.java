package brinoria.book.store.library.activity;

import android.database.Cursor;
import android.util.Log;

import app.util.Messages;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Applies one page of book results on the UI thread. The cleanup at the end runs on every path,
 * including null and unparseable responses.
 */
class BrinoriaBookStore_Books_list$c$a implements Runnable {
   final BrinoriaBookStore_Books_list$c this$2;

   BrinoriaBookStore_Books_list$c$a(BrinoriaBookStore_Books_list$c handler) {
      this.this$2 = handler;
   }

   @Override
   public void run() {
      if (this.this$2.results[0] != null) {
         String previousLastId = this.this$2.booksList.n;
         int previousSize = this.this$2.booksList.o.size();
         try {
            // These are plain substring checks. Any response containing Messages.statusFailed, or
            // the text "[]" anywhere, goes to H(true) and nothing is parsed.
            if (this.this$2.results[0].contains(Messages.statusFailed) || this.this$2.results[0].contains("[]")) {
               this.this$2.booksList.H(true);
            } else {
               JSONArray array = new JSONArray(this.this$2.results[0]);
               BrinoriaBookStore_Books_list booksList = this.this$2.booksList;
               StringBuilder lastId = new StringBuilder();
               lastId.append("");
               // The array has one extra element for the cart count, so n advances by the book
               // count only. For example, n "10" with 6 elements becomes "15". A non-numeric n
               // throws NumberFormatException, which the JSONException catch does not handle.
               lastId.append(Integer.parseInt(this.this$2.booksList.n) + array.length() - 1);
               booksList.n = lastId.toString();
               String tag = this.this$2.booksList.K;
               StringBuilder message = new StringBuilder();
               message.append("first_load last_id new arrivals : ");
               message.append(this.this$2.booksList.n);
               Log.i(tag, message.toString());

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
                  if (this.this$2.booksList.a.getString(this.this$2.booksList, "books_reg_status").equals("Registration complete")) {
                     map.put("wishlist", book.getString("wishlist"));
                  } else {
                     Cursor cursor = this.this$2.booksList.r.rawQuery("select * from fav_table where bookid = ?", new String[]{book.getString("bookid")});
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
                  // Rows are appended, so earlier pages stay in o.
                  this.this$2.booksList.o.add(map);
               }

               JSONObject lastObject = array.getJSONObject(array.length() - 1);
               if (lastObject.getString("cart_count") != null) {
                  this.this$2.booksList.a.putString(this.this$2.booksList, "global_cart_count", lastObject.getString("cart_count"));
                  this.this$2.booksList.I();
               }

               if (this.this$2.booksList.o.size() > 0) {
                  this.this$2.booksList.q.notifyDataSetChanged();
                  this.this$2.booksList.s.setVisibility(0);
               }

               this.this$2.booksList.s.addOnScrollListener(new BrinoriaBookStore_Books_list$c$a$a(this));
            }
         } catch (JSONException e) {
            this.this$2.booksList.n = previousLastId;
            while (this.this$2.booksList.o.size() > previousSize) {
               this.this$2.booksList.o.remove(this.this$2.booksList.o.size() - 1);
            }
            e.printStackTrace();
            String tag = this.this$2.booksList.K;
            StringBuilder message = new StringBuilder();
            message.append(this.this$2.booksList.N);
            message.append("first_load");
            message.append(e);
            Log.i(tag, message.toString());
         }
      } else {
         this.this$2.booksList.J(true);
      }

      // Reached after every branch, so the loader stops, z is re-enabled and the next page may be
      // asked for (E back to 0) even when parsing fails.
      this.this$2.booksList.c.setVisibility(8);
      this.this$2.booksList.d.stop();
      this.this$2.booksList.J = false;
      this.this$2.booksList.z.setEnabled(true);
      this.this$2.booksList.E = 0;
   }
}
