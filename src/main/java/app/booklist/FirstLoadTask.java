/*
 * Runs on the UI thread to apply the first home-page response stored in the handler's shared
 * responses array. A null, "nodata", failed or empty response shows retry when the network is
 * available and the no-data view otherwise. A parsed array is split into content blocks, a
 * side-menu entry and a cart-count entry, and each is handed to the fragment. The bottom-scroll
 * listener is attached only after a successful parse, while the loading indicators and refresh
 * state are reset on every path.
 */
package app.booklist;

import android.util.Log;
import android.view.View;

import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class FirstLoadTask implements Runnable {
    final ResponseHandler handler;

    FirstLoadTask(ResponseHandler responseHandler) {
        this.handler = responseHandler;
    }

    @Override // java.lang.Runnable
    public void run() {
        // A null first slot means no response body was stored, which leads straight to retry.
        if (this.handler.responses[0] != null) {
            try {
                // Only an empty top-level array counts as empty; nested empty arrays do not.
                if (this.handler.responses[0].contains("nodata") || this.handler.responses[0].contains(Messages.statusFailed) || this.handler.responses[0].trim().equals("[]")) {
                    if (BookStoreUtils.isNetworkAvailable(this.handler.homeFragment.context)) {
                        this.handler.homeFragment.showRetry(true);
                    } else {
                        this.handler.homeFragment.showNoData(true);
                    }
                } else {
                    // The last two entries hold the side menu and the cart count.
                    JSONArray jsonArray = new JSONArray(this.handler.responses[0]);
                    // Sets a provisional lastId by adding the content-block count: lastId 0 with a
                    // 7-entry array gives 5. A non-numeric lastId throws NumberFormatException,
                    // which the JSONException catch does not handle. The loop overwrites this
                    // value with each block's own lastid, so it lasts only when there are no
                    // blocks.
                    this.handler.homeFragment.lastId = "" + (Integer.parseInt(this.handler.homeFragment.lastId) + jsonArray.length() + -2);
                    Log.i(this.handler.homeFragment.TAG, "first_load last_id new arrivals : " + this.handler.homeFragment.lastId);
                    Log.i(this.handler.homeFragment.TAG, "first_load last_id new arrivals : " + this.handler.homeFragment.lastId);
                    // Stops two entries short to skip the trailing side-menu and cart entries.
                    // Blocks of an unknown type add nothing, but their lastid is still recorded. A
                    // block missing a required key throws and leaves the earlier blocks already
                    // added.
                    for (int i = 0; i < jsonArray.length() - 2; i++) {
                        JSONObject item = jsonArray.getJSONObject(i);
                        Log.i(this.handler.homeFragment.TAG, "first_load type : " + item.getString("type"));
                        if (item.getString("type").equals("slider")) {
                            this.handler.homeFragment.addSlider(item.getString("content"));
                        } else if (item.getString("type").equals("module")) {
                            this.handler.homeFragment.addModule(item.getString("title"), item.getString("app_url"), item.getString("content"));
                        } else if (item.getString("type").equals("single_product_ad")) {
                            this.handler.homeFragment.addSingleProductAd(item.getString("content"));
                        } else if (item.getString("type").equals("category_slider")) {
                            this.handler.homeFragment.addCategorySlider(item.getString("type"), item.getString("title"), item.getString("typeid"), item.getString("content"));
                        } else if (item.getString("type").equals("offer_zone")) {
                            this.handler.homeFragment.addOfferZone(item.getString("app_url"), item.getString("title"), item.getString("offer_img"), item.getString("content"));
                        } else if (item.getString("type").equals("publisher_slider")) {
                            this.handler.homeFragment.addPublisherSlider(item.getString("type"), item.getString("title"), item.getString("typeid"), item.getString("content"));
                        }
                        this.handler.homeFragment.lastId = item.getString("lastid");
                    }
                    // Entries are appended to the fragment's existing sideMenuItems list without
                    // clearing it, then the whole list is pushed to the adapter.
                    JSONArray sideMenu = jsonArray.getJSONObject(jsonArray.length() - 2).getJSONArray("side_menu");
                    for (int i2 = 0; i2 < sideMenu.length(); i2++) {
                        JSONObject menuItem = sideMenu.getJSONObject(i2);
                        HashMap hashMap = new HashMap();
                        hashMap.put("tid", menuItem.getString("tid"));
                        hashMap.put("title", menuItem.getString("title"));
                        hashMap.put("link", menuItem.getString("link"));
                        this.handler.homeFragment.sideMenuItems.add(hashMap);
                    }
                    this.handler.homeFragment.sideMenuAdapter.setItems(this.handler.homeFragment.sideMenuItems);
                    JSONObject cartInfo = jsonArray.getJSONObject(jsonArray.length() - 1);
                    // With org.json, getString throws when cart_count is absent instead of
                    // returning null, so a missing count goes to the catch path.
                    if (cartInfo.getString("cart_count") != null) {
                        this.handler.homeFragment.prefs.putString(this.handler.homeFragment.context, "global_cart_count", cartInfo.getString("cart_count"));
                        this.handler.homeFragment.cartCounter.update();
                    }
                    // Paging is enabled only here, so bottom-scroll loads cannot start before a
                    // first page has been applied.
                    this.handler.homeFragment.scrollView.setScrollViewListener(new BottomScrollListener(this));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(this.handler.homeFragment.TAG, this.handler.homeFragment.errorTag + "first_load_home" + e);
                System.out.println(this.handler.homeFragment.TAG + " " + this.handler.homeFragment.errorTag + "first_load_home" + e);
                this.handler.homeFragment.showRetry(true);
            }
        } else {
            this.handler.homeFragment.showRetry(true);
        }
        // These steps run whether the load succeeded or failed, so the spinner stops,
        // pull-to-refresh comes back and isLoading is cleared for the next request.
        this.handler.homeFragment.progressBar.setVisibility(View.GONE);
        this.handler.homeFragment.loader.stop();
        this.handler.homeFragment.refreshLayout.setEnabled(true);
        this.handler.homeFragment.isLoading = false;
    }
}
