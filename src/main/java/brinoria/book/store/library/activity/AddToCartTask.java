/*
 * Applies the server's add-to-cart reply for one row of a list on the UI thread. It reads the
 * reply from task.responses[0], and the row's position and view holder come from the handler. On
 * success it stores the new cart count, marks the row's map as in the cart, swaps the row's cart
 * icon and sets the global refresh flag. A missing or non-success reply shows a generic error
 * toast. The progress dialog is dismissed once the reply is handled.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.BookStoreDrawables;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class AddToCartTask implements Runnable {
    private final AddToCartHandler task;

    AddToCartTask(AddToCartHandler task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.responses[0] != null) {
            try {
                // This is a substring test on the raw text before any parsing, so the status may
                // appear anywhere in the reply.
                if (task.responses[0].contains(Messages.statusSuccess)) {
                    JSONArray jsonArray = new JSONArray(task.responses[0]);
                    JSONObject obj = jsonArray.getJSONObject(0);

                    // The count is read from the first array element and stored as a string under
                    // "global_cart_count".
                    task.listener.activity.sharedPreference.putString(task.listener.activity, "global_cart_count", "" + obj.getString("cart_count"));

                    // Updating the row's backing map keeps the list data in step with the icon
                    // changed on the next line.
                    task.listener.items.get(task.position).put("in_cart", "1");
                    task.holder.cartImage.setImageResource(BookStoreDrawables.brinoria_book_store_shopping_cart_checkout);// added to cart

                    BookStoreUtils.refreshRequired = true;
                    BookStoreUtils.showToast(task.listener.activity, Messages.cartAdded);
                } else {
                    BookStoreUtils.showToast(task.listener.activity, Messages.genericError);
                }
            } catch (JSONException e) {
                // A malformed reply is only logged; unlike a non-success reply, it shows no toast.
                e.printStackTrace();
                Log.i(task.listener.activity.tag, task.listener.activity.logPrefix + "=== addToCart ===" + e);
                System.out.println(task.listener.activity.tag + " " + task.listener.activity.logPrefix + "=== addToCart ===" + e);
            }
        } else {
            BookStoreUtils.showToast(task.listener.activity, Messages.genericError);
        }
        BookStoreUtils.progressDialog.dismiss();
    }
}
