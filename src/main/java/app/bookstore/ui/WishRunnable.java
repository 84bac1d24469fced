/*
 * Interprets the wishlist server reply on the UI thread. A reply containing "status" is parsed as
 * a JSON array. When the first element's status is "exist" or "new", a toast reports the addition
 * or removal according to the handler's mode. A missing reply, a reply without "status" or a parse
 * failure gives an error toast.
 */
package app.bookstore.ui;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WishRunnable implements Runnable {
    final WishHandler handler;

    WishRunnable(WishHandler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        if (handler.responses[0] != null) {
            try {
                if (handler.responses[0].contains("status")) {
                    JSONArray jsonArray = new JSONArray(handler.responses[0]);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Surrounding whitespace is trimmed before comparing. Any other status value,
                    // such as "failed", passes with no toast.
                    if (jsonObject.getString("status").trim().equals("exist") || jsonObject.getString("status").trim().equals("new")) {
                        // For example, mode 2 with status "new" still shows wishlistRemoved.
                        if (handler.mode == 1) {
                            BookStoreUtils.showToast(handler.bookStore.context, Messages.wishlistAdded);
                        } else {
                            BookStoreUtils.showToast(handler.bookStore.context, Messages.wishlistRemoved);
                        }
                    }
                } else {
                    BookStoreUtils.showToast(handler.bookStore.context, Messages.genericError);
                }
            } catch (JSONException e) {
                e.printStackTrace();

                Log.i(handler.bookStore.logTag, handler.bookStore.className + "=== addOrRemoveWish ===" + e);
                System.out.println(handler.bookStore.logTag + " " + handler.bookStore.className + "=== addOrRemoveWish ===" + e);
                BookStoreUtils.showToast(handler.bookStore.context, Messages.genericError);

            }
        } else {
            BookStoreUtils.showToast(handler.bookStore.context, Messages.genericError);
        }

        // This runs on every path, including a JSON parse failure.
        BookStoreUtils.progressDialog.dismiss();
    }
}
