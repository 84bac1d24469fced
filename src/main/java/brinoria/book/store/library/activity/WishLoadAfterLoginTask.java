/*
 * Fills the signed-in wishlist from the server reply in owner.response[0]. A null reply shows the
 * no-internet view, and a reply containing Messages.statusFailed or "[]" shows the empty state.
 * Otherwise each array element becomes a map of thirteen string fields appended to the activity's
 * wishItems, after which the adapter is refreshed and the list shown. The loading view, loader and
 * refresh button are reset after the try/catch, so they are restored when parsing fails too.
 */
package brinoria.book.store.library.activity;

import android.util.Log;
import android.view.View;

import app.util.Messages;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WishLoadAfterLoginTask implements Runnable {
    final BrinoriaBookStore_Wish_list.AfterLoginLoader owner;

    WishLoadAfterLoginTask(BrinoriaBookStore_Wish_list.AfterLoginLoader owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
                            if (owner.response[0] != null) {
                                try {
                                    // Both tests are substring checks on the raw text, so an empty
                                    // array anywhere in the reply, not only an empty top-level
                                    // one, takes the empty-state branch.
                                    if (owner.response[0].contains(Messages.statusFailed) || owner.response[0].contains("[]")) {
                                        owner.activity.showEmptyState(true);
                                    } else {
                                        JSONArray ja = new JSONArray(owner.response[0]);
                                        // Rows are appended; wishItems is not cleared here.
                                        for (int i = 0; i < ja.length(); i++) {
                                            JSONObject jo = ja.getJSONObject(i);
                                            HashMap<String, String> h = new HashMap<>();
                                            // getString throws for any missing key and ends the
                                            // loop; rows already added stay in wishItems, but the
                                            // adapter is not notified and the list is not made
                                            // visible.
                                            h.put("bookid", jo.getString("bookid"));
                                            h.put("book_amount", jo.getString("book_amount"));
                                            h.put("discount_am", jo.getString("discount_am"));
                                            h.put("discount_per", jo.getString("discount_per"));
                                            h.put("consider_stock", jo.getString("consider_stock"));
                                            h.put("qnty_consider", jo.getString("qnty_consider"));
                                            h.put("show_only_combo", jo.getString("show_only_combo"));
                                            h.put("thumbnail_image", jo.getString("thumbnail_image"));
                                            h.put("title", jo.getString("title"));
                                            h.put("weight", jo.getString("weight"));
                                            h.put("app_url", jo.getString("app_url"));
                                            // Here wishlist comes from the reply, unlike the
                                            // signed-out load, which sets it to "1".
                                            h.put("wishlist", jo.getString("wishlist"));
                                            h.put("in_cart", jo.getString("in_cart"));
                                            owner.activity.wishItems.add(h);
                                        }
                                        if (owner.activity.wishItems.size() > 0) {
                                            owner.activity.wishAdapter.notifyDataSetChanged();
                                            owner.activity.listView.setVisibility(View.VISIBLE);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    Log.i(owner.activity.logTag, owner.activity.logPrefix + "first_load_after_login"+e);
                                }
                            } else {
                                owner.activity.showNoInternet(true);
                            }
                        owner.activity.loadingView.setVisibility(View.GONE);
                        owner.activity.loader.stop();
                        owner.activity.refreshButton.setEnabled(true);
                    }
}
