/*
 * Turns the JSON response held by the handler into list rows on the UI thread, and sets up the
 * list on the first page. On that first page it picks a grid column count and an adapter from the
 * activity's listType and attaches a ScrollListener. Each page, including the first, is parsed
 * into maps appended to the activity's shared items list, the paging counter lastId is advanced,
 * and the trailing cart count is saved. ScrollListener reads the layout manager set here and
 * loadMoreState to decide when to ask the activity for the next page.
 */
package app.booklist;

import android.database.Cursor;
import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import adapter.BookAdapter;
import app.bookstore.ui.CategoryAdapter;
import app.bookstore.ui.CategoryListAdapter;

import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs on the UI thread via ListLoadHandler. It reads only handler.responses[0]; null means no
 * response, which shows the error view if the network is up or the no-internet view otherwise.
 * Every path, including caught exceptions, ends by hiding progress, clearing loading and
 * releasing the paging lock (loadMoreState).
 */
class LoadTask implements Runnable {
    /**
     * Link back to the handler, through which both the activity state and the shared responses
     * array are reached; ScrollListener reaches the activity through this same field.
     */
    final ListLoadHandler handler;

    LoadTask(ListLoadHandler listLoadHandler) {
        this.handler = listLoadHandler;
    }

    @Override
    public void run() {
        // Only slot 0 of the shared array is read; other slots are ignored.
        if (this.handler.responses[0] != null) {
            try {
                // A response containing the failure text, or only an empty top-level array, is
                // not shown at all. No adapter or scroll listener is set, but the cleanup still runs.
                if (!handler.responses[0].contains(Messages.statusFailed) && !handler.responses[0].trim().equals("[]")) {
                    BookListActivity activity = this.handler.activity;
                    // The first page sets the layout manager, the adapter over items and the one
                    // paging listener; a later page only adds its rows to items and notifies that
                    // adapter, so the rows shown keep their place.
                    if (activity.recyclerView.getAdapter() == null) {
                        // Cleared first, so a listType matching none of the known names leaves the
                        // layout manager null, and the RecyclerView is then given null.
                        activity.layoutManager = null;
                        // Category, author and publisher lists use a single-column grid; new
                        // arrivals and offer zone use two columns.
                        if (activity.listType.equals("get_category") || handler.activity.listType.equals("get_author") || handler.activity.listType.equals("get_publisher")) {
                            activity.layoutManager = new GridLayoutManager(activity.context, 1);
                        } else if (handler.activity.listType.equals("newarrivals") || handler.activity.listType.equals("offer_zone_head")) {
                            activity.layoutManager = new GridLayoutManager(activity.context, 2);
                        }
                        activity.recyclerView.setLayoutManager(activity.layoutManager);
                        // Every adapter is built over the same activity.items list, which is why
                        // later pages only append to items and call notifyDataSetChanged instead
                        // of building a new adapter.
                        if (handler.activity.listType.equals("get_category")) {
                            activity.categoryAdapter = new CategoryAdapter(activity.context, activity.items);
                            activity.recyclerView.setAdapter(activity.categoryAdapter);
                        } else if (handler.activity.listType.equals("newarrivals") || handler.activity.listType.equals("offer_zone_head")) {
                            // Only the book adapter is also given the activity's cart listener.
                            activity.bookAdapter = new BookAdapter(activity.context, activity.items, handler.activity.cartListener);
                            activity.recyclerView.setAdapter(activity.bookAdapter);
                        } else if (handler.activity.listType.equals("get_author")) {
                            // Authors and publishers share CategoryListAdapter and differ only by
                            // the mode string passed in.
                            activity.categoryListAdapter = new CategoryListAdapter(activity.context, "author_wise", activity.items);
                            activity.recyclerView.setAdapter(activity.categoryListAdapter);
                        } else if (handler.activity.listType.equals("get_publisher")) {
                            activity.categoryListAdapter = new CategoryListAdapter(activity.context, "publisher_slider", activity.items);
                            activity.recyclerView.setAdapter(activity.categoryListAdapter);
                        }
                        // Added only inside this first-page branch, so the one listener serves
                        // every later page as well.
                        activity.recyclerView.addOnScrollListener(new ScrollListener(this));
                    }
                    if (handler.activity.listType.equals("get_category")) {
                        try {
                            // The array is read as rows followed by one trailing object that
                            // carries cart_count, so an array of n elements yields n - 1 rows.
                            JSONArray array = new JSONArray(handler.responses[0]);
                            // lastId advances by the row count: with lastId "20" and 11 elements
                            // (10 rows plus the trailer) it becomes "30". A non-numeric lastId
                            // makes parseInt throw NumberFormatException, which the inner catch
                            // does not handle, so the outer catch logs it and no rows are added.
                            activity.lastId = "" + (Integer.parseInt(activity.lastId) + array.length() - 1);
                            for (int i = 0; i < array.length() - 1; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                // A row missing any of these keys makes getString throw
                                // JSONException, which stops the loop; rows already appended stay
                                // in items, and lastId has already been advanced by the full
                                // count.
                                HashMap map = new HashMap();
                                map.put("id", jsonObject.getString("id"));
                                map.put("cname", jsonObject.getString("cname"));
                                map.put("parent", jsonObject.getString("parent"));
                                map.put("position", jsonObject.getString("position"));
                                map.put("sub_cat", jsonObject.getString("sub_cat"));
                                map.put("app_url", jsonObject.getString("app_url"));
                                this.handler.activity.items.add(map);
                            }
                            // The last element is the trailer. An array with no elements that
                            // still passed the "[]" check gives index -1 here, and getJSONObject
                            // throws JSONException.
                            JSONObject lastObject = array.getJSONObject(array.length() - 1);
                            if (lastObject.getString("cart_count") != null) {
                                // The count is saved to prefs before the cart listener is called,
                                // so a listener that reads global_cart_count sees the new value.
                                handler.activity.prefs.putString(handler.activity.context, "global_cart_count", lastObject.getString("cart_count"));
                                handler.activity.cartListener.onCartChanged();
                            }
                            // items is only appended to here, so it holds every page loaded so
                            // far. The adapter is notified only when at least one row exists.
                            if (handler.activity.items.size() > 0) {
                                // notifyDataSetChanged rebinds all rows, those from earlier pages
                                // and this one.
                                handler.activity.categoryAdapter.notifyDataSetChanged();
                                handler.activity.recyclerView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A JSON error here is logged and swallowed; the list keeps whatever
                            // rows were appended before it.
                            e.printStackTrace();
                            String tag = handler.activity.tag;
                            Log.i(tag, handler.activity.logPrefix + "first_load_cat get_category" + e);
                        }
                    } else if (handler.activity.listType.equals("newarrivals") || handler.activity.listType.equals("offer_zone_head")) {
                        try {
                            JSONArray array = new JSONArray(handler.responses[0]);
                            // Same paging arithmetic as the category branch: lastId grows by the
                            // array length minus the trailer.
                            activity.lastId = "" + (Integer.parseInt(activity.lastId) + array.length() - 1);
                            Log.i("dragon_test", "last_id new arrivals outside : " + handler.activity.lastId);
                            for (int i = 0; i < array.length() - 1; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                HashMap map = new HashMap();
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
                                // A registered user gets the wishlist flag from the server row;
                                // otherwise the flag comes from the local fav_table.
                                if (handler.activity.prefs.getString(handler.activity.context, "books_reg_status").equals("Registration complete")) {
                                    map.put("wishlist", jsonObject.getString("wishlist"));
                                } else {
                                    // bookid is bound as a query argument, and one query runs per
                                    // row, on the UI thread since this task is posted there.
                                    Cursor cursor = this.handler.activity.database.rawQuery("select * from fav_table where bookid = ?", new String[]{jsonObject.getString("bookid")});
                                    Log.i("dragon_test", "cursor new arrivals : " + cursor.getCount());
                                    // Any matching fav_table row gives wishlist "1"; no match
                                    // gives "0".
                                    if (cursor.getCount() != 0) {
                                        cursor.moveToFirst();
                                        cursor.getCount();
                                        if (cursor.getCount() != 0) {
                                            map.put("wishlist", "1");
                                        }
                                    } else {
                                        map.put("wishlist", "0");
                                    }
                                    // Each row's cursor is closed before the next row runs its own
                                    // query.
                                    cursor.close();
                                }
                                // in_cart and app_url come from the server row whatever the
                                // registration status.
                                map.put("in_cart", jsonObject.getString("in_cart"));
                                map.put("app_url", jsonObject.getString("app_url"));
                                handler.activity.items.add(map);
                            }
                            JSONObject lastObject = array.getJSONObject(array.length() - 1);
                            if (lastObject.getString("cart_count") != null) {
                                handler.activity.prefs.putString(handler.activity.context, "global_cart_count", lastObject.getString("cart_count"));
                                handler.activity.cartListener.onCartChanged();
                            }
                            if (handler.activity.items.size() > 0) {
                                // bookAdapter is set on the first page only for newarrivals and
                                // offer_zone_head, the same types this branch handles.
                                handler.activity.bookAdapter.notifyDataSetChanged();
                                handler.activity.recyclerView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(handler.activity.tag, handler.activity.logPrefix + "first_load_cat newarrivals or offer_zone_head" + e);
                        }
                    } else if (handler.activity.listType.equals("get_author")) {
                        try {
                            JSONArray array = new JSONArray(handler.responses[0]);
                            activity.lastId = "" + (Integer.parseInt(activity.lastId) + array.length() - 1);
                            for (int i = 0; i < array.length() - 1; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                HashMap map = new HashMap();
                                map.put("id", jsonObject.getString("id"));
                                // The author's aname is stored under cname, the same key that
                                // publisher and category rows use for their names.
                                map.put("cname", jsonObject.getString("aname"));
                                map.put("title", jsonObject.getString("title"));
                                map.put("description", jsonObject.getString("description"));
                                map.put("app_url", jsonObject.getString("app_url"));
                                this.handler.activity.items.add(map);
                            }
                            JSONObject lastObject = array.getJSONObject(array.length() - 1);
                            if (lastObject.getString("cart_count") != null) {
                                handler.activity.prefs.putString(handler.activity.context, "global_cart_count", lastObject.getString("cart_count"));
                                handler.activity.cartListener.onCartChanged();
                            }
                            if (handler.activity.items.size() > 0) {
                                handler.activity.categoryListAdapter.notifyDataSetChanged();
                                handler.activity.recyclerView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(handler.activity.tag, handler.activity.logPrefix + "first_load_cat get_author" + e);
                        }
                    } else if (handler.activity.listType.equals("get_publisher")) {
                        try {
                            JSONArray array = new JSONArray(handler.responses[0]);
                            activity.lastId = "" + (Integer.parseInt(activity.lastId) + array.length() - 1);
                            for (int i = 0; i < array.length() - 1; i++) {
                                JSONObject jsonObject = array.getJSONObject(i);
                                HashMap map = new HashMap();
                                map.put("id", jsonObject.getString("id"));
                                // The publisher's pname likewise goes under cname.
                                map.put("cname", jsonObject.getString("pname"));
                                map.put("title", jsonObject.getString("title"));
                                map.put("description", jsonObject.getString("description"));
                                map.put("app_url", jsonObject.getString("app_url"));
                                this.handler.activity.items.add(map);
                            }
                            JSONObject lastObject = array.getJSONObject(array.length() - 1);
                            if (lastObject.getString("cart_count") != null) {
                                handler.activity.prefs.putString(handler.activity.context, "global_cart_count", lastObject.getString("cart_count"));
                                handler.activity.cartListener.onCartChanged();
                            }
                            if (handler.activity.items.size() > 0) {
                                handler.activity.categoryListAdapter.notifyDataSetChanged();
                                handler.activity.recyclerView.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Log.i(handler.activity.tag, handler.activity.logPrefix + "first_load_cat get_publisher" + e);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                String tag = handler.activity.tag;
                Log.i(tag, handler.activity.logPrefix + "first_load_cat" + e);
            }
        } else if (BookStoreUtils.isNetworkAvailable(handler.activity.context)) {
            handler.activity.showErrorView(true);
        } else {
            handler.activity.showNoInternetView(true);
        }
        // These four steps run whether the response was shown, skipped or failed.
        handler.activity.progressLayout.setVisibility(View.GONE);
        handler.activity.progressAnimation.stop();
        handler.activity.refreshLayout.setEnabled(true);
        handler.activity.loading = false;
        // ScrollListener sets loadMoreState to 1 before calling loadMore and requests nothing
        // while it stays 1, so this reset is what lets the next page load.
        handler.activity.loadMoreState = 0;
    }
}
