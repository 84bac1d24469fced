/*
 * Turns the first response for a tab's list into rows for the activity's RecyclerView, on every
 * tab except position 0. It first picks a grid column count and an adapter from the activity's
 * requestType. It then parses the JSON array into string maps appended to the activity's shared
 * items list, advances lastId, and shows the list. Last, it installs a PaginationScrollListener
 * that holds this runnable and later asks for further pages, which LoadMoreCategoryRunnable
 * appends. Whatever the outcome, it hides the first-load progress view and stops the loading
 * animation.
 */
package brinoria.book.store.library.activity;

import android.database.Cursor;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import adapters.BookAdapter;
import app.bookstore.ui.CategoryAdapter;
import app.bookstore.ui.CategoryListAdapter;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FirstLoadCategoryRunnable implements Runnable {

    /**
     * Task whose results[0] holds the raw response text and whose activity field gives access to
     * every view and piece of state changed here.
     */
    final BrinoriaBookStore_MainHomeBook.FirstLoadCategoryTask loader;

    FirstLoadCategoryRunnable(BrinoriaBookStore_MainHomeBook.FirstLoadCategoryTask loader) {
        super();
        this.loader = loader;
    }
    @Override
    public void run() {

        // Position 0 is skipped here because the home feed is filled by FirstLoadHomeRunnable. For
        // position 0 only the indicator-hiding steps at the end run.
        if (loader.activity.tabLayout.getSelectedTabPosition() > 0){
                // A null response counts as a network failure and goes to the else branch, which
                // shows the network error.
                if (loader.results[0] != null) {
                        try {
                            // Responses containing "failed" or "no data" are dropped without
                            // touching the list. Only the progress view is then hidden, and no
                            // scroll listener is installed.
                            if (!(loader.results[0] == null ||
                                    loader.results[0].contains("failed") ||
                                    loader.results[0].contains("no data"))) {

                                // Category, author and publisher lists get one column. New
                                // arrivals and offer zone books get two. The same manager is later
                                // handed to the pagination listener, so its column count also
                                // governs paging.
                                GridLayoutManager gridLayoutManager = null;
                                if (loader.activity.requestType.equals("get_category")) {
                                    gridLayoutManager = new GridLayoutManager(loader.activity, 1);
                                } else if (loader.activity.requestType.equals("get_author")) {
                                    gridLayoutManager = new GridLayoutManager(loader.activity, 1);
                                } else if (loader.activity.requestType.equals("get_publisher")) {
                                    gridLayoutManager = new GridLayoutManager(loader.activity, 1);
                                } else if (loader.activity.requestType.equals("newarrivals")) {
                                    gridLayoutManager = new GridLayoutManager(loader.activity, 2);
                                } else if (loader.activity.requestType.equals("offer_zone_head")) {
                                    gridLayoutManager = new GridLayoutManager(loader.activity, 2);
                                }

                                loader.activity.recyclerView.setLayoutManager(gridLayoutManager);

                                // The adapter is built before the rows are parsed, from the same
                                // items field that the parsing loop appends to.
                                // notifyDataSetChanged after the loop tells it to redraw.
                                if (loader.activity.requestType.equals("get_category")) {
                                    loader.activity.categoryAdapter = new CategoryAdapter(loader.activity,loader.activity.items);
                                    loader.activity.recyclerView.setAdapter(loader.activity.categoryAdapter);
                                } else if (loader.activity.requestType.equals("newarrivals") || loader.activity.requestType.equals("offer_zone_head")) {
                                    loader.activity.bookAdapter = new BookAdapter(loader.activity,loader.activity.items);
                                    loader.activity.recyclerView.setAdapter(loader.activity.bookAdapter);
                                } else if (loader.activity.requestType.equals("get_author")) {
                                    // Authors and publishers share CategoryListAdapter, told apart
                                    // only by the mode string passed in ("author_wise" or
                                    // "publisher_slider").
                                    loader.activity.categoryListAdapter = new CategoryListAdapter(loader.activity,"author_wise",loader.activity.items);
                                    loader.activity.recyclerView.setAdapter(loader.activity.categoryListAdapter);
                                } else if (loader.activity.requestType.equals("get_publisher")) {
                                    loader.activity.categoryListAdapter = new CategoryListAdapter(loader.activity,"publisher_slider",loader.activity.items);
                                    loader.activity.recyclerView.setAdapter(loader.activity.categoryListAdapter);
                                }

                                if (loader.activity.requestType.equals("get_category")) {
                                    try {
                                        JSONArray array = new JSONArray(loader.results[0]);
                                        // lastId is a decimal string used as a paging offset,
                                        // moved forward by the number of records received. For
                                        // example, "0" with 12 records becomes "12", and the next
                                        // request starts from there.
                                        loader.activity.lastId = "" + (Integer.parseInt(loader.activity.lastId) + array.length());

                                        for (int i = 0; i < array.length(); i++) {

                                            JSONObject jsonObject = array.getJSONObject(i);

                                            // Each category record becomes one map with six keys.
                                            // getString throws JSONException if any key is
                                            // missing, which stops the loop with the earlier rows
                                            // already added.
                                            HashMap<String, String> map = new HashMap<>();
                                            map.put("id", jsonObject.getString("id"));
                                            map.put("cname", jsonObject.getString("cname"));
                                            map.put("parent", jsonObject.getString("parent"));
                                            map.put("position", jsonObject.getString("position"));
                                            map.put("sub_cat", jsonObject.getString("sub_cat"));
                                            map.put("app_url",jsonObject.getString("app_url"));
                                            loader.activity.items.add(map);

                                        }
                                        // The list is only made visible when it holds at least one
                                        // row, so an empty array leaves it hidden.
                                        if (loader.activity.items.size() > 0){
                                            loader.activity.categoryAdapter.notifyDataSetChanged();
                                            loader.activity.recyclerView.setVisibility(View.VISIBLE);
                                        }

                                    } catch (JSONException e) {
                                        // A parse failure here is logged under the activity's tag.
                                        // lastId may already have been advanced, and part of the
                                        // rows may have been added.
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

                                            // Book rows carry price, discount, stock and image
                                            // fields as strings, copied as-is from the response
                                            // for BookAdapter.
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

                                            // Wishlist state comes from two sources. When the
                                            // stored registration status is "Registration
                                            // complete" the server's wishlist flag is used.
                                            // Otherwise the local fav_table is queried by bookid,
                                            // giving "1" if any row matches and "0" if none does.
                                            if (loader.activity.prefs.getString(loader.activity, "books_reg_status").equals("Registration complete")) {
                                                map.put("wishlist", jsonObject.getString("wishlist"));
                                            } else {

                                                // The bookid is passed as a bound argument rather
                                                // than concatenated into the SQL text.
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
                                                // One cursor is opened per book, so it is closed
                                                // inside the loop before the next record.
                                                cursor.close();
                                            }
                                            map.put("in_cart", jsonObject.getString("in_cart"));
                                            map.put("app_url", jsonObject.getString("app_url"));

                                            loader.activity.items.add(map);
                                        }
                                        if (loader.activity.items.size() > 0){
                                            loader.activity.bookAdapter.notifyDataSetChanged();
                                            loader.activity.recyclerView.setVisibility(View.VISIBLE);
                                        }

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
                                            // The author name ("aname") is stored under "cname",
                                            // the same key categories use, so the list adapter can
                                            // read one name key.
                                            map.put("cname",jsonObject.getString("aname"));
                                            map.put("title",jsonObject.getString("title"));
                                            map.put("description",jsonObject.getString("description"));
                                            map.put("app_url",jsonObject.getString("app_url"));

                                            loader.activity.items.add(map);
                                        }
                                        if (loader.activity.items.size() > 0){
                                            loader.activity.categoryListAdapter.notifyDataSetChanged();
                                            loader.activity.recyclerView.setVisibility(View.VISIBLE);
                                        }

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
                                            // Publishers map "pname" to "cname" in the same way.
                                            map.put("cname",jsonObject.getString("pname"));
                                            map.put("title",jsonObject.getString("title"));
                                            map.put("description",jsonObject.getString("description"));
                                            map.put("app_url",jsonObject.getString("app_url"));

                                            loader.activity.items.add(map);
                                        }
                                        if (loader.activity.items.size() > 0){
                                            loader.activity.categoryListAdapter.notifyDataSetChanged();
                                            loader.activity.recyclerView.setVisibility(View.VISIBLE);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        Log.i(loader.activity.tag, loader.activity.errorPrefix + "first_load_cat get_publisher" + e);
                                    }
                                }
                                // addOnScrollListener appends rather than replaces, so earlier
                                // listeners are cleared first to keep a single pagination listener.
                                loader.activity.recyclerView.clearOnScrollListeners();
                                // The listener keeps a reference to this runnable so that it can
                                // reach the activity's tab, requestType and loadState when a later
                                // page is needed.
                                PaginationScrollListener urlScrollListener = new PaginationScrollListener(FirstLoadCategoryRunnable.this,gridLayoutManager);
                                loader.activity.recyclerView.addOnScrollListener(urlScrollListener);
                            }
                        } catch (Exception e) {
                            // This outer catch also takes non-JSON failures, such as a
                            // NumberFormatException when lastId is not a decimal string. Those are
                            // logged instead of escaping run().
                            e.printStackTrace();
                            Log.i(loader.activity.tag, loader.activity.errorPrefix + "first_load_cat" + e);
                        }
                } else {
                    // Only a null response reaches this branch. The "failed" and "no data" texts
                    // are filtered out above without showing an error.
                    loader.activity.showNetworkError(true);
                }
        }
        //hide the loading indicator
       loader.activity.firstLoadProgress.setVisibility(View.GONE);
        // The animation is stopped on every path, including when the tab was 0 or the response was
        // rejected, so the first-load indicator never stays visible.
        loader.activity.loadingAnimation.stop();
    }
}
