/*
 * Applies an add-to-cart reply on the book details screen. A reply containing "success" stores the
 * new cart count, raises four global refresh flags and refreshes the cart badge. The toast is
 * shown only if the handler asked for it. Any other reply or a null reply shows a generic error,
 * while a malformed reply is only logged. The progress dialog is dismissed after the reply is
 * handled.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CartAddResultTask implements Runnable {
    private final CartAddHandler handler;

    CartAddResultTask(CartAddHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.responses[0] != null) {
            try {
                // This is a plain substring test for "success" on the raw reply text.
                if (handler.responses[0].contains("success")) {
                    JSONArray jsonArray = new JSONArray(handler.responses[0]);
                    JSONObject obj = jsonArray.getJSONObject(0);

                    handler.activity.sharedPreference.putString(handler.activity, "global_cart_count", "" + obj.getString("cart_count"));

                    BookStoreUtils.refreshRequired = true;
                    // Besides the general refresh flag, the cart, cart-list and cart-count flags
                    // are all raised so each dependent view can see that the cart changed.
                    BookStoreUtils.cartRefreshRequired = true;
                    BookStoreUtils.cartListRefreshRequired = true;
                    BookStoreUtils.cartCountRefreshRequired = true;

                    // The badge is refreshed only after the new count has been written to
                    // preferences.
                    handler.activity.updateCartCount();
                    if (handler.showCartToast == 1) {
                        BookStoreUtils.showToast(handler.activity, Messages.cartAdded);
                    }
                } else {
                    BookStoreUtils.showToast(handler.activity, Messages.genericError);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(handler.activity.tag, handler.activity.logPrefix + "=== addToCart ===" + e);

            }
        } else {
            BookStoreUtils.showToast(handler.activity, Messages.genericError);
        }
        BookStoreUtils.progressDialog.dismiss();
    }
}
