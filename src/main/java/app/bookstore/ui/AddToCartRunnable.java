/*
 * Interprets the add-to-cart server reply on the UI thread. A reply containing "success" stores
 * the new cart count, notifies the menu listener and shows a confirmation toast; a missing or
 * other reply shows an error toast. In every case the shared progress dialog is closed at the end.
 */
package app.bookstore.ui;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddToCartRunnable implements Runnable {
    final AddToCartHandler handler;

    AddToCartRunnable(AddToCartHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.responses[0] != null) {
            try {
                // A plain substring test, so the reply must also parse as a JSON array whose first
                // element holds cart_count; for example [{"result":"success","cart_count":"3"}]
                // stores "3" under global_cart_count.
                if (handler.responses[0].contains("success")) {
                    JSONArray jsonArray = new JSONArray(handler.responses[0]);

                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    handler.bookStore.prefs.putString(handler.bookStore.context, "global_cart_count", ("" + jsonObject.getString("cart_count")));
                    if (handler.bookStore.menuListener != null) {
                        handler.bookStore.menuListener.onCartCountChanged();
                    }
                    BookStoreUtils.showToast(handler.bookStore.context, Messages.cartAdded);
                } else {
                    BookStoreUtils.showToast(handler.bookStore.context, Messages.genericError);
                }
            } catch (JSONException e) {
                // A parse failure is logged here and shows no toast.
                e.printStackTrace();

                Log.i(handler.bookStore.logTag, handler.bookStore.className + "=== addToCart ===" + e);
                System.out.println(handler.bookStore.logTag + " " + handler.bookStore.className + "=== addToCart ===" + e);

            }
        } else {
            BookStoreUtils.showToast(handler.bookStore.context, Messages.genericError);
        }
        // Reached after every branch, including a caught JSONException.
        BookStoreUtils.progressDialog.dismiss();
    }
}
