/*
 * Applies the server reply to a remove-from-cart request, read from the handler's responses[0]. On
 * success it updates the saved cart count, the cartInfo totals and the price and title labels. It
 * then drops the row at the handler's position and raises the BookStoreUtils refresh flags. On any
 * other reply it shows a generic error toast, and the progress dialog is dismissed at the end on
 * every path.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RemoveCartTask implements Runnable {
    final RemoveCartHandler handler;

    RemoveCartTask(RemoveCartHandler removeCartHandler) {
        this.handler = removeCartHandler;
    }

    @Override
    public void run() {
        String response = this.handler.responses[0];
        if (response != null) {
            try {
                // The reply has the same shape as a quantity update: a one-element array with
                // cart_count, total_price and total_qty.
                if (response.contains(Messages.statusSuccess)) {
                    JSONObject obj = new JSONArray(this.handler.responses[0]).getJSONObject(0);
                    this.handler.adapter.cartList.prefs.putString(this.handler.adapter.cartList, "global_cart_count", "" + obj.getString("cart_count"));
                    this.handler.adapter.cartInfo.put("total_price", obj.getString("total_price"));
                    this.handler.adapter.cartInfo.put("total_qty", obj.getString("total_qty"));
                    this.handler.adapter.cartInfo.put("cart_count", obj.getString("cart_count"));
                    this.handler.adapter.cartList.totalPriceView.setText("₹ " + this.handler.adapter.cartInfo.get("total_price"));
                    this.handler.adapter.cartList.cartTitleView.setText("My Cart(" + obj.getString("cart_count") + ")");
                    // position is an int, so this removes by index.
                    this.handler.adapter.items.remove(this.handler.position);
                    this.handler.adapter.notifyDataSetChanged();
                    // only the trailing null footer is left
                    if (this.handler.adapter.items.size() - 1 == 0 || this.handler.adapter.items.get(0) == null) {
                        this.handler.adapter.cartList.showLoadError(true);
                    }
                    // These static flags are raised only after a successful removal.
                    BookStoreUtils.refreshRequired = true;
                    BookStoreUtils.cartRefreshRequired = true;
                    BookStoreUtils.cartCountRefreshRequired = true;
                    BookStoreUtils.cartListRefreshRequired = true;
                    BookStoreUtils.dataChanged = true;
                    BookStoreUtils.showToast(this.handler.adapter.cartList, Messages.cartRemoved);
                } else {
                    BookStoreUtils.showToast(this.handler.adapter.cartList, Messages.genericError);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(this.handler.adapter.cartList.logTag, this.handler.adapter.cartList.exceptionPrefix + "=== removeCart ===" + e);
            }
        } else {
            BookStoreUtils.showToast(this.handler.adapter.cartList, Messages.genericError);
        }
        BookStoreUtils.progressDialog.dismiss();
    }
}
