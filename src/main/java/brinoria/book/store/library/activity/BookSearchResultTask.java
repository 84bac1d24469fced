/*
 * Runs on the UI thread after a search page request. responses[0] is a JSON array whose last
 * element carries the cart count and whose earlier elements are books. Each book becomes a string
 * map appended to the activity's bookList, and the adapter is notified. Wishlist state comes from
 * the server reply for registered users and from the local fav_table otherwise. The
 * BookSearchScrollListener attached here requests further pages, and this task's final reset of
 * loadMoreLock lets it fire again.
 */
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
 * Applies one page of search results from responses[0] to bookList. The progress view, isLoading,
 * refresh state and loadMoreLock are reset on every path.
 */
class BookSearchResultTask implements Runnable {
    final BookSearchHandler searchTask;

    BookSearchResultTask(BookSearchHandler searchTask) {
        this.searchTask = searchTask;
    }

    @Override
    public void run() {
        if (searchTask.responses[0] != null) {
            try {
                if (searchTask.responses[0].contains(Messages.statusFailed) || searchTask.responses[0].contains("[]")) {
                    // The empty state is shown only when no earlier page has loaded; an empty
                    // later page leaves the list as it is. A blank query shows the no-data view,
                    // and a non-blank one shows the no-search-result view.
                    if (searchTask.activity.bookList.size() == 0) {
						if (searchTask.activity.searchEditText.getText().toString().trim().isEmpty())
						{
							searchTask.activity.showNoData(true);
						}
						else {
							searchTask.activity.showNoSearchResult(true);
						}
                    }
                } else {
                    JSONArray jsonarray = new JSONArray(searchTask.responses[0]);
                    // lastId moves forward by the number of books, which is the array length minus
                    // the trailing cart element. For example, "20" with an 11-element array
                    // becomes "30". A non-numeric lastId throws NumberFormatException, which this
                    // catch does not handle.
                    searchTask.activity.lastId = "" + (Integer.parseInt(searchTask.activity.lastId) + jsonarray.length() - 1);

                    Log.i(searchTask.activity.tag, "first_load last_id new arrivals : " + searchTask.activity.lastId);
                    // The loop stops before the last element because that element holds only the
                    // cart count.
                    for (int i = 0; i < jsonarray.length() - 1; i++) {
                        JSONObject obj = jsonarray.getJSONObject(i);

                        HashMap<String, String> map = new HashMap<String, String>();
                        map.put("bookid", obj.getString("bookid"));
                        map.put("book_amount", obj.getString("book_amount"));
                        map.put("discount_am", obj.getString("discount_am"));
                        map.put("discount_per", obj.getString("discount_per"));
                        map.put("last_id", obj.getString("last_id"));
                        map.put("consider_stock", obj.getString("consider_stock"));
                        map.put("qnty_consider", obj.getString("qnty_consider"));
                        map.put("thumbnail_image", obj.getString("thumbnail_image"));
                        map.put("title", obj.getString("title"));
                        map.put("weight", obj.getString("weight"));
                        map.put("stock", obj.getString("stock"));

                        // Only the exact status string "Registration complete" takes the wishlist
                        // flag from the server reply.
                        if ((searchTask.activity.sharedPreference.getString(searchTask.activity, "books_reg_status")).equals("Registration complete")) {
                            map.put("wishlist", obj.getString("wishlist"));
                        } else {
                            // The book id is bound as a query parameter. Any matching local row
                            // marks the book "1" and no row marks it "0".
                            Cursor c = searchTask.activity.database.rawQuery("select * from fav_table where bookid = ?", new String[]{obj.getString("bookid")});
                            Log.i("dragon_test", "cursor new arrivals : " + c.getCount());
                            if (c.getCount() != 0) {
                                c.moveToFirst();
                                if (c.getCount() != 0) {
                                    map.put("wishlist", "1");
                                }
                            } else {
                                map.put("wishlist", "0");
                            }
                            c.close();
                        }

                        map.put("in_cart", obj.getString("in_cart"));
                        map.put("app_url", obj.getString("app_url"));

                        searchTask.activity.bookList.add(map);
                    }

                    JSONObject object = jsonarray.getJSONObject(jsonarray.length() - 1);
                    if (object.getString("cart_count") != null) {
                        searchTask.activity.sharedPreference.putString(searchTask.activity, "global_cart_count", "" + object.getString("cart_count"));
                    }

                    // The adapter is notified and the list shown only when at least one book is
                    // present.
                    if (searchTask.activity.bookList.size() > 0) {
                        searchTask.activity.adapter.notifyDataSetChanged();
                        searchTask.activity.recyclerView.setVisibility(View.VISIBLE);
                    }

                    // The listener keeps a reference to this task, through which it reaches the
                    // activity and its query text.
                    searchTask.activity.recyclerView.addOnScrollListener(new BookSearchScrollListener(this));

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(searchTask.activity.tag, searchTask.activity.logPrefix + "first_load" + e);
            }
        } else {
			searchTask.activity.showNoData(true);
        }

        searchTask.activity.progressLayout.setVisibility(View.GONE);
        searchTask.activity.progressAnimation.stop();
        // These resets run after every path, so a failed or empty page still re-enables refresh
        // and paging.
        searchTask.activity.isLoading = false;
        searchTask.activity.refreshLayout.setEnabled(true);
        searchTask.activity.loadMoreLock = 0;
    }
}
