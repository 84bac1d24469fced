/*
 * Applies the wishlist add-or-remove reply for one list row. If the first element's status is
 * "exist" or "new", then adding == 1 sets the _1 drawable, stores "wishlist" = "1" and shows the
 * added toast. Any other adding value sets the _0 drawable, stores "0" and shows the removed
 * toast. A reply without "status" text, a null reply or a JSON error shows a generic error. The
 * progress dialog is dismissed after the reply is handled.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.BookStoreDrawables;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WishlistToggleTask implements Runnable {
    private final WishlistToggleHandler task;

    WishlistToggleTask(WishlistToggleHandler task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (task.responses[0] != null) {
            try {
                // The reply is parsed only if the text "status" appears somewhere in it.
                if (task.responses[0].contains("status")) {
                    JSONArray jsonArray = new JSONArray(task.responses[0]);
                    JSONObject obj = jsonArray.getJSONObject(0);

                    // Both "exist" and "new" count as success in either direction. Any other
                    // status changes nothing and shows no toast.
                    if (obj.getString("status").trim().equals("exist") || obj.getString("status").trim().equals("new")) {

                        if (task.adding == 1) {
                            task.holder.wishlistImage.setImageResource(BookStoreDrawables.brinoria_book_store_whislist_1);
                            // The row's map is updated along with the icon so the list data
                            // matches what is shown.
                            task.listener.items.get(task.position).put("wishlist", "1");
                            BookStoreUtils.showToast(task.listener.activity, Messages.wishlistAdded);
                        } else {
                            task.holder.wishlistImage.setImageResource(BookStoreDrawables.brinoria_book_store_whislist_0);
                            task.listener.items.get(task.position).put("wishlist", "0");
                            BookStoreUtils.showToast(task.listener.activity, Messages.wishlistRemoved);
                        }

                        // The refresh flag is raised only when the change was applied.
                        BookStoreUtils.refreshRequired = true;
                    }
                } else {
                    BookStoreUtils.showToast(task.listener.activity, Messages.genericError);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(task.listener.activity.tag, task.listener.activity.logPrefix + "=== addOrRemoveWish ===" + e);
                System.out.println(task.listener.activity.tag + " " + task.listener.activity.logPrefix + "=== addOrRemoveWish ===" + e);
                // Unlike the add-to-cart task, a malformed reply here also shows the generic error
                // toast.
                BookStoreUtils.showToast(task.listener.activity, Messages.genericError);
            }
        } else {
            BookStoreUtils.showToast(task.listener.activity, Messages.genericError);
        }
        BookStoreUtils.progressDialog.dismiss();
    }
}
