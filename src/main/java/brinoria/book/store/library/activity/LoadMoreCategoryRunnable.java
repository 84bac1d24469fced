/*
 * Appends a further page to the list tab that FirstLoadCategoryRunnable set up. It branches on the
 * activity's requestType, parses the JSON array into the same kinds of string maps, appends them
 * to the shared items list and calls notifyDataSetChanged on the adapter already installed. After
 * a successful parse it sets loadState back to 0. That reset is what lets PaginationScrollListener
 * ask for the next page. It ends by hiding the load-more progress view.
 */
package brinoria.book.store.library.activity;

import android.database.Cursor;
import android.util.Log;
import android.view.View;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadMoreCategoryRunnable implements Runnable {

    /**
     * Task whose results[0] holds the next page's response text.
     */
    final BrinoriaBookStore_MainHomeBook.LoadMoreCategoryTask loader;

    LoadMoreCategoryRunnable(BrinoriaBookStore_MainHomeBook.LoadMoreCategoryTask loader) {
        super();
        this.loader = loader;
    }
    @Override
    public void run() {

            if (loader.results[0] != null) {
                        // Responses containing "failed" or "no data" are ignored. In that case
                        // loadState is not reset here, so the pagination listener stays blocked.
                        if (!(loader.results[0] == null ||
                                loader.results[0].contains("failed") ||
                                loader.results[0].contains("no data"))) {

                            // No adapter is created here. The branch relies on the adapter built
                            // by the first load for the same requestType, and calls
                            // notifyDataSetChanged on it.
                            if (loader.activity.requestType.equals("get_category")) {
                                try {
                                    JSONArray array = new JSONArray(loader.results[0]);
                                    // The offset keeps growing from its previous value. For
                                    // example, "12" with 12 more records becomes "24".
                                    loader.activity.lastId = "" + (Integer.parseInt(loader.activity.lastId) + array.length());

                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject jsonObject = array.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("id", jsonObject.getString("id"));
                                        map.put("cname", jsonObject.getString("cname"));
                                        map.put("parent", jsonObject.getString("parent"));
                                        map.put("position", jsonObject.getString("position"));
                                        map.put("sub_cat", jsonObject.getString("sub_cat"));
                                        map.put("app_url",jsonObject.getString("app_url"));
                                        loader.activity.items.add(map);

                                    }
                                    // Clearing loadState only after the rows are added and
                                    // notified means the pagination listener cannot start another
                                    // request for this page.
                                    loader.activity.categoryAdapter.notifyDataSetChanged();
                                    loader.activity.loadState = 0;

                                } catch (JSONException e) {
                                    // On a parse error the rows added so far stay in the list and
                                    // loadState keeps its previous value.
                                    e.printStackTrace();
                                    Log.i(loader.activity.tag, loader.activity.errorPrefix + "first_load_cat get_category" + e);
                                }
                            } else if (loader.activity.requestType.equals("newarrivals") || loader.activity.requestType.equals("offer_zone_head")) {
                                try {
                                    JSONArray array = new JSONArray(loader.results[0]);
                                    loader.activity.lastId = "" + (Integer.parseInt(loader.activity.lastId) + array.length());

                                    Log.i("dragon_test", "last_id new arrivals outside : " + loader.activity.lastId);
                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject jsonObject = array.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("bookid", jsonObject.getString("bookid"));
                                        map.put("book_amount", jsonObject.getString("book_amount"));
                                        map.put("discount_am", jsonObject.getString("discount_am"));
                                        map.put("discount_per", jsonObject.getString("discount_per"));
                                        map.put("last_id", jsonObject.getString("last_id"));
                                        map.put("consider_stock", jsonObject.getString("consider_stock"));
                                        map.put("qnty_consider", jsonObject.getString("qnty_consider"));
                                        map.put("thumbnail_image", jsonObject.getString("thumbnail_image"));
                                        map.put("title", jsonObject.getString("title"));
                                        map.put("weight", jsonObject.getString("weight"));
                                        map.put("stock", jsonObject.getString("stock"));

                                        // Same wishlist rule as the first load. Registered users
                                        // get the server flag, and others get "1" or "0" from a
                                        // fav_table lookup by bookid.
                                        if (loader.activity.prefs.getString(loader.activity, "books_reg_status").equals("Registration complete")) {
                                            map.put("wishlist", jsonObject.getString("wishlist"));
                                        } else {

                                            // One cursor per book, closed before the next record
                                            // is read.
                                            Cursor cursor = loader.activity.database.rawQuery("select * from fav_table where bookid = ?", new String[]{jsonObject.getString("bookid")});
                                            Log.i("dragon_test", "cursor new arrivals : " + cursor.getCount());

                                            if (cursor.getCount() != 0) {
                                                cursor.moveToFirst();
                                                if (cursor.getCount() != 0) {
                                                    map.put("wishlist", "1");
                                                }

                                            } else {
                                                map.put("wishlist", "0");
                                            }
                                            cursor.close();
                                        }
                                        map.put("in_cart", jsonObject.getString("in_cart"));
                                        map.put("app_url", jsonObject.getString("app_url"));

                                        loader.activity.items.add(map);
                                    }
                                    loader.activity.bookAdapter.notifyDataSetChanged();
                                    loader.activity.loadState = 0;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.i(loader.activity.tag, loader.activity.errorPrefix + "first_load_cat newarrivals or offer_zone_head" + e);
                                }
                            } else if (loader.activity.requestType.equals("get_author")) {
                                try {
                                    JSONArray array = new JSONArray(loader.results[0]);
                                    loader.activity.lastId = "" + (Integer.parseInt(loader.activity.lastId) + array.length());

                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject jsonObject = array.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("id",jsonObject.getString("id"));
                                        // The author name is stored under "cname" to match the key
                                        // the list adapter reads for every row type.
                                        map.put("cname",jsonObject.getString("aname"));
                                        map.put("title",jsonObject.getString("title"));
                                        map.put("description",jsonObject.getString("description"));
                                        map.put("app_url",jsonObject.getString("app_url"));

                                        loader.activity.items.add(map);
                                    }
                                    loader.activity.categoryListAdapter.notifyDataSetChanged();
                                    loader.activity.loadState = 0;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.i(loader.activity.tag, loader.activity.errorPrefix + "first_load_cat get_author" + e);
                                }
                            } else if (loader.activity.requestType.equals("get_publisher")) {
                                try {
                                    JSONArray array = new JSONArray(loader.results[0]);
                                    loader.activity.lastId = "" + (Integer.parseInt(loader.activity.lastId) + array.length());

                                    for (int i = 0; i < array.length(); i++) {

                                        JSONObject jsonObject = array.getJSONObject(i);

                                        HashMap<String, String> map = new HashMap<>();
                                        map.put("id",jsonObject.getString("id"));
                                        // The publisher name is stored under "cname" as well.
                                        map.put("cname",jsonObject.getString("pname"));
                                        map.put("title",jsonObject.getString("title"));
                                        map.put("description",jsonObject.getString("description"));
                                        map.put("app_url",jsonObject.getString("app_url"));

                                        loader.activity.items.add(map);
                                    }
                                    loader.activity.categoryListAdapter.notifyDataSetChanged();
                                    loader.activity.loadState = 0;

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.i(loader.activity.tag, loader.activity.errorPrefix + "first_load_cat get_publisher" + e);
                                }
                            }
                        }
            } else {
                // Only a null response shows the network error. loadState is left as it was.
                loader.activity.showNetworkError(true);
            }
        // The load-more indicator is hidden on every path, even when nothing was appended.
        loader.activity.loadMoreProgress.setVisibility(View.GONE);
    }
}
