/*
 * Appends further home sections when the home feed is scrolled to its end. It uses the same layout
 * as the first home response: sections first, then a side menu element and a cart element. Each
 * section is dispatched by type to the activity's add methods and lastId is moved to the last
 * section's "lastid". It attaches no listener, because the ScrollEndListener set by the first load
 * keeps serving later pages.
 */
package brinoria.book.store.library.activity;

import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class LoadMoreHomeRunnable implements Runnable {

    /**
     * Task whose results[0] holds the next home page's response text.
     */
    final BrinoriaBookStore_MainHomeBook.LoadMoreHomeTask loader;

    LoadMoreHomeRunnable(BrinoriaBookStore_MainHomeBook.LoadMoreHomeTask loader) {
        super();
        this.loader = loader;
    }

    @Override
    public void run() {
        if (loader.results[0] != null) {
            try {
                // Uses the same "nodata" and "failed" filters as the first home load.
                if (!(loader.results[0] == null || loader.results[0].contains("nodata") || loader.results[0].contains("failed"))) {
                    JSONArray array = new JSONArray(loader.results[0]);
                    // This count-based offset is replaced inside the loop by each section's own
                    // "lastid".
                    loader.activity.lastId = "" + (Integer.parseInt(loader.activity.lastId) + array.length());
                    Log.i(loader.activity.tag, "first_load last_id new arrivals : " + loader.activity.lastId);
                    // The last two elements are excluded from the section loop. The side menu and
                    // cart count are read from them after the loop, exactly as on the first load.
                    for (int i = 0; i < array.length()-2; i++) {
                        JSONObject jsonObject = array.getJSONObject(i);
                        Log.i(loader.activity.tag, "first_load type : " + jsonObject.getString("type"));
                        if (jsonObject.getString("type").equals("slider")) {
                            loader.activity.addSlider(jsonObject.getString("content"));
                        } else if (jsonObject.getString("type").equals("module")) {
                            loader.activity.addModule(jsonObject.getString("title")
                                    , jsonObject.getString("app_url")
                                    , jsonObject.getString("content"));
                        } else if (jsonObject.getString("type").equals("single_product_ad")) {
                            loader.activity.addSingleProductAd(jsonObject.getString("content"));
                        } else if (jsonObject.getString("type").equals("category_slider")) {
                            loader.activity.addCategorySlider(jsonObject.getString("type")
                                    , jsonObject.getString("title")
                                    , jsonObject.getString("typeid")
                                    , jsonObject.getString("content"));
                        } else if (jsonObject.getString("type").equals("offer_zone")) {
                            loader.activity.addOfferZone(jsonObject.getString("app_url")
                                    , jsonObject.getString("title")
                                    , jsonObject.getString("offer_img")
                                    , jsonObject.getString("content"));
                        } else if (jsonObject.getString("type").equals("publisher_slider")) {
                            loader.activity.addPublisherSlider(jsonObject.getString("type")
                                    , jsonObject.getString("title")
                                    , jsonObject.getString("typeid")
                                    , jsonObject.getString("content"));
                        }
                        // The final value becomes the next paging key. The scroll listener
                        // compares it with loadedCount and stops loading when it is "-1".
                        loader.activity.lastId = jsonObject.getString("lastid");
                    }

                    JSONArray side_array = array.getJSONObject(array.length()-2).getJSONArray("side_menu");
                    loader.activity.addSideMenu(""+side_array);

                    JSONObject cart_obj = array.getJSONObject(array.length()-1);
                    if (cart_obj.getString("cart_count") != null) {
                        // The cart count is refreshed on every page. The badge is hidden for an
                        // empty or "0" value and otherwise shows the number.
                        loader.activity.prefs.putString(loader.activity, "global_cart_count", cart_obj.getString("cart_count"));
                        if (!loader.activity.prefs.getString(loader.activity, "global_cart_count").isEmpty()) {
                            if (!loader.activity.prefs.getString(loader.activity, "global_cart_count").equals("0")) {
                                Log.i("dragon_test", "cart_count " + loader.activity.prefs.getString(loader.activity, "global_cart_count"));
                                loader.activity.cartCountView.setText("" + loader.activity.prefs.getString(loader.activity, "global_cart_count"));
                                loader.activity.cartCountView.setVisibility(View.VISIBLE);
                            } else {
                                loader.activity.cartCountView.setVisibility(View.GONE);
                            }
                        } else {
                            loader.activity.cartCountView.setVisibility(View.GONE);
                        }
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(loader.activity.tag, loader.activity.errorPrefix + "load_more_home" + e);
            }
        } else {
            // A null response shows the network error.
            loader.activity.showNetworkError(true);
        }
        //hide the loading indicator
        loader.activity.loadMoreProgress.setVisibility(View.GONE);
    }
}
