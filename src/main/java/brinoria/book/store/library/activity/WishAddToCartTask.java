/*
 * Handles the server reply to adding a wishlist book to the cart. A reply containing "success" is
 * parsed as a JSON array, and the first object's cart_count is saved as "global_cart_count" before
 * the activity refreshes its cart count. Then the row at host.position is marked in_cart "1", the
 * list is redrawn, and the tapped row's button reads "GO TO CART". Any other reply or a null reply
 * shows a generic error, and the progress dialog closes after the try/catch.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WishAddToCartTask implements Runnable {
    final BrinoriaBookStore_Wish_list.WishListAdapter.AddToCartRequest host;

    WishAddToCartTask(BrinoriaBookStore_Wish_list.WishListAdapter.AddToCartRequest host) {
        this.host = host;
    }

    @Override
    public void run() {
                                        if (host.response[0] != null) {
                                            try {
                                                if (host.response[0].contains("success")) {
                                                    JSONArray ja = new JSONArray(host.response[0]);
                                                    JSONObject jo = ja.getJSONObject(0);
                                                    BrinoriaBookStore_Wish_list wishList = host.owner.activity;
                                                    // getString throws if cart_count is missing; that
                                                    // skips every update below and lands in the catch,
                                                    // which only logs and shows no toast.
                                                    wishList.prefs.putString(wishList, "global_cart_count", jo.getString("cart_count") + "");
                                                    host.owner.activity.refreshCartCount();
                                                    ((HashMap) host.owner.items.get(host.position)).put("in_cart", "1");
                                                    host.owner.notifyDataSetChanged();
                                                    // Sets the text on the held row view directly,
                                                    // alongside setting the row's in_cart flag in the
                                                    // map above.
                                                    host.holder.cartButton.setText("GO TO CART");
                                                    BookStoreUtils.dataChanged = true;
                                                    BookStoreUtils.showToast(host.owner.activity, Messages.cartAdded);
                                                } else {
                                                    BookStoreUtils.showToast(host.owner.activity, Messages.genericError);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Log.i(host.owner.activity.logTag, host.owner.activity.logPrefix + "=== addToCart ===" + e);
                                            }
                                        } else {
                                            BookStoreUtils.showToast(host.owner.activity, Messages.genericError);
                                        }
                                        BookStoreUtils.progressDialog.dismiss();
                                    }
}
