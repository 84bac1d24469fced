/*
 * Processes the first cart load response from the loader's responses[0] on its cartList activity.
 * Failures and empty carts are routed to the reload, error or offline views. Otherwise the task
 * fills cartItems and cartInfo from the JSON and shows the totals. A null response triggers
 * another load, and the task touches views directly, so it runs on the UI thread.
 */
package brinoria.book.store.library.activity;

import android.util.Log;
import android.view.View;

import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CartLoadTask implements Runnable {
    final CartLoader loader;

    CartLoadTask(CartLoader cartLoader) {
        this.loader = cartLoader;
    }

    @Override
    public void run() {
        String response = this.loader.responses[0];
        if (response != null) {
            try {
                // Any "[]" in the body counts as empty, including a success body whose cart_list
                // is []; with network that reloads the cart, without it shows the offline view.
                if (response.contains(Messages.statusFailed) || this.loader.responses[0].contains("[]")) {
                    if (this.loader.responses[0].contains("[]")) {
                        if (BookStoreUtils.isNetworkAvailable(this.loader.cartList)) {
                            this.loader.cartList.reloadCart(true);
                        } else {
                            this.loader.cartList.showNoInternet(true);
                        }
                    } else if (BookStoreUtils.isNetworkAvailable(this.loader.cartList)) {
                        this.loader.cartList.showLoadError(true);
                    } else {
                        this.loader.cartList.showNoInternet(true);
                    }
                } else {
                    // The expected shape is a one-element array whose object holds a "cart_list"
                    // array of items and an "amount_details" array whose first object carries the
                    // totals.
                    JSONArray jsonArr = new JSONArray(this.loader.responses[0]);
                    JSONArray jj = jsonArr.getJSONObject(0).getJSONArray("cart_list");
                    for (int j = 0; j < jj.length(); j++) {
                        JSONObject job = jj.getJSONObject(j);
                        // Each item becomes a map of fourteen string fields; a missing key throws
                        // JSONException and stops the loop, leaving earlier items in cartItems.
                        Map<String, String> maps = new HashMap();
                        maps.put("queue_id", job.getString("queue_id"));
                        maps.put("item_id", job.getString("item_id"));
                        maps.put("title", job.getString("title"));
                        maps.put("unitprice", job.getString("unitprice"));
                        maps.put("price", job.getString("price"));
                        maps.put("quantity", job.getString("quantity"));
                        maps.put("image", job.getString("image"));
                        maps.put("unitweight", job.getString("unitweight"));
                        maps.put("weight", job.getString("weight"));
                        maps.put("status", job.getString("status"));
                        maps.put("max_quantity", job.getString("max_quantity"));
                        maps.put("app_url", job.getString("app_url"));
                        maps.put("added_date", job.getString("added_date"));
                        maps.put("offer_amount", job.getString("offer_amount"));
                        this.loader.cartList.cartItems.add(maps);
                    }
                    JSONObject obj = jsonArr.getJSONObject(0).getJSONArray("amount_details").getJSONObject(0);
                    this.loader.cartList.cartInfo.put("total_price", obj.getString("total_price"));
                    this.loader.cartList.cartInfo.put("total_qty", obj.getString("total_qty"));
                    this.loader.cartList.cartInfo.put("cart_count", obj.getString("cart_count"));
                    // The count is also saved as global_cart_count in prefs, beside the in-memory
                    // cartInfo.
                    this.loader.cartList.prefs.putString(this.loader.cartList, "global_cart_count", "" + obj.getString("cart_count"));
                    this.loader.cartList.cartTitleView.setText("My Cart(" + obj.getString("cart_count") + ")");
                    // A trailing null entry goes after the items; the remove path treats a list
                    // holding only this null as an empty cart.
                    this.loader.cartList.cartItems.add(null);
                    if (this.loader.cartList.cartItems.size() > 0) {
                        this.loader.cartList.cartAdapter.notifyDataSetChanged();
                        this.loader.cartList.summaryView.setVisibility(View.VISIBLE);
                        this.loader.cartList.bottomBar.setVisibility(View.VISIBLE);
                        this.loader.cartList.totalPriceView.setVisibility(View.VISIBLE);
                        this.loader.cartList.totalPriceView.setText("₹ " + this.loader.cartList.cartInfo.get("total_price"));
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(this.loader.cartList.logTag, this.loader.cartList.exceptionPrefix + "first_load" + e);
            }
        } else {
            this.loader.cartList.reloadCart(true);
        }
        // These run on every path, whether success, failure, null or parse error, so the spinner
        // stops and checkout is re-enabled.
        this.loader.cartList.loadingLayout.setVisibility(View.GONE);
        this.loader.cartList.loadingAnimation.stop();
        this.loader.cartList.checkoutButton.setEnabled(true);
    }
}
