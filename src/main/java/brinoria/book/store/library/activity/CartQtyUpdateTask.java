/*
 * Applies the server reply to a cart quantity change, read from the updater's responses[0]. On
 * success it refreshes the saved cart count, the cartInfo totals and the total price label; on any
 * other reply it shows a generic error toast.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CartQtyUpdateTask implements Runnable {
    final CartUpdater updater;

    CartQtyUpdateTask(CartUpdater cartUpdater) {
        this.updater = cartUpdater;
    }

    @Override
    public void run() {
        String response = this.updater.responses[0];
        if (response != null) {
            try {
                if (response.contains(Messages.statusSuccess)) {
                    // The reply is a one-element array whose object carries cart_count,
                    // total_price and total_qty.
                    JSONObject obj = new JSONArray(this.updater.responses[0]).getJSONObject(0);
                    this.updater.cartList.prefs.putString(this.updater.cartList, "global_cart_count", "" + obj.getString("cart_count"));
                    this.updater.cartList.cartInfo.put("total_price", obj.getString("total_price"));
                    this.updater.cartList.cartInfo.put("total_qty", obj.getString("total_qty"));
                    this.updater.cartList.cartInfo.put("cart_count", obj.getString("cart_count"));
                    this.updater.cartList.totalPriceView.setText("₹ " + this.updater.cartList.cartInfo.get("total_price"));
                    // Redraws the list so the price and quantity already written into the item map
                    // show up.
                    this.updater.cartList.cartAdapter.notifyDataSetChanged();
                } else {
                    BookStoreUtils.showToast(this.updater.cartList, Messages.genericError);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(this.updater.cartList.logTag, this.updater.cartList.exceptionPrefix + "=== cartQTYUpdate ===" + e);
            }
        } else {
            BookStoreUtils.showToast(this.updater.cartList, Messages.genericError);
        }
        // The progress dialog is dismissed on every path, including a parse error.
        BookStoreUtils.progressDialog.dismiss();
    }
}
