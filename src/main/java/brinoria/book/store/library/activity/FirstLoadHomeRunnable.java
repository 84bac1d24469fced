/*
 * Builds the home feed from the first home response. The response is a JSON array whose last two
 * elements are special: the second to last carries the side menu and the last carries the cart
 * count. Every earlier element is one section, dispatched on its "type" to the matching activity
 * add method. After that, lastId holds the last section's "lastid", the cart badge is updated, and
 * a ScrollEndListener is attached to the scroll view so that reaching the bottom asks for more
 * sections.
 */
package brinoria.book.store.library.activity;

import android.util.Log;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FirstLoadHomeRunnable implements Runnable {

    /**
     * Task whose results[0] holds the home response text and whose activity owns the views filled
     * here.
     */
    final BrinoriaBookStore_MainHomeBook.FirstLoadHomeTask loader;

    FirstLoadHomeRunnable(BrinoriaBookStore_MainHomeBook.FirstLoadHomeTask loader) {
        super();
        this.loader = loader;
    }


    @Override
    public void run() {
        if (loader.results[0] != null) {
            try {
                // The home feed rejects responses containing "nodata" (no space) or "failed". Such
                // responses are ignored apart from hiding the progress view.
                if ((!(loader.results[0] == null || loader.results[0].contains("nodata") || loader.results[0].contains("failed")))) {
                    JSONArray array = new JSONArray(loader.results[0]);
                    // This count-based value is only temporary. Each section in the loop below
                    // replaces lastId with its own "lastid" string.
                    loader.activity.lastId = "" + (Integer.parseInt(loader.activity.lastId) + array.length());
                    Log.i(loader.activity.tag, "first_load last_id new arrivals : " + loader.activity.lastId);
                    Log.i(loader.activity.tag, "first_load last_id new arrivals : " + loader.activity.lastId);
                    // The loop stops two short of the end. With five elements, indices 0 to 2 are
                    // sections, 3 is the side menu and 4 is the cart object. Unknown types are
                    // skipped but still update lastId.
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
                        // After the loop lastId equals the final section's "lastid".
                        // ScrollEndListener compares this value with loadedCount, and a value of
                        // "-1" stops further loading.
                        loader.activity.lastId = jsonObject.getString("lastid");
                    }

                    // The side menu array is passed to addSideMenu as its JSON text.
                    JSONArray side_array = array.getJSONObject(array.length()-2).getJSONArray("side_menu");
                    loader.activity.addSideMenu(""+side_array);

                    JSONObject cart_obj = array.getJSONObject(array.length()-1);
                    if (cart_obj.getString("cart_count") != null) {
                        // The count is saved to prefs first and then read back from there. The
                        // badge is hidden when the saved value is empty or "0", and shows the
                        // number otherwise.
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

                    // The listener is attached only after a successful parse, so a failed first
                    // load leaves the home feed without scroll-based paging.
                    loader.activity.scrollView.setScrollViewListener(new ScrollEndListener(FirstLoadHomeRunnable.this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(loader.activity.tag, loader.activity.errorPrefix + "first_load_home" + e);
            }

        } else {
            // A null response shows the network error. Rejected or unparsable responses do not.
            loader.activity.showNetworkError(true);
        }
        //hide the loading indicator
        loader.activity.firstLoadProgress.setVisibility(View.GONE);
        loader.activity.loadingAnimation.stop();
    }
}
