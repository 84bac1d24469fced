/*
 * Finishes the post-registration wishlist upload on the UI thread, using the reply in h.result[0]
 * and the database held in h.database. When the first reply object's "status" is "success", the
 * local fav_table rows are deleted. Either way the flow moves on: to the main book screen, or to
 * handleLoginAction with the stored book id when a login action was passed in. A null or error
 * reply only shows a toast.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Handles the bulk wishlist upload response on the UI thread. */
class BrinoriaBookStore_Main_profile$WishlistHandler$WishlistRunnable implements Runnable {

    final BrinoriaBookStore_Main_profile$WishlistHandler h;

    BrinoriaBookStore_Main_profile$WishlistHandler$WishlistRunnable(
            BrinoriaBookStore_Main_profile$WishlistHandler h) {
        this.h = h;
    }

    @Override
    public void run() {
        String[] r = h.result;
            if (r[0] != null) {
                try {
                    // Any reply containing "[]" anywhere takes the error path, not only an empty
                    // array.
                    if (r[0].contains("[]")
                            || r[0].contains(Messages.statusFailed)) {
                        if (BookStoreUtils.isNetworkAvailable(h.activity)) {
                            BookStoreUtils.showToast(h.activity, Messages.genericError);
                        } else {
                            BookStoreUtils.showToast(h.activity, Messages.noInternet);
                        }
                    } else {
                        Intent in;
                        JSONArray array = new JSONArray(h.result[0]);
                        JSONObject category = array.getJSONObject(0);
                        // A non-success status keeps the local wishlist rows but does not stop the
                        // navigation below.
                        if (category.getString("status").equals("success")) {
                            h.database.execSQL("delete from fav_table");
                        }
                        // login_action stays "" unless the activity was opened from "main_otp"
                        // with that extra.
                        if (h.activity.login_action.isEmpty()) {
                            BookStoreUtils.showToast(h.activity, "Registration Completed");
                            in = new Intent(h.activity, BrinoriaBookStore_MainBookActivity.class);
                            in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            h.activity.startActivity(in);
                            h.activity.finish();
                        } else {
                            // handleLoginAction may start another request (add to cart) or open
                            // the main screen with a target screen set.
                            h.activity.handleLoginAction(h.activity.login_action, h.activity.book_id);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(h.activity.LOG_TAG, h.activity.handlerPrefix + "=== uploadToServer ===" + e);
                }
            } else if (BookStoreUtils.isNetworkAvailable(h.activity)) {
                BookStoreUtils.showToast(h.activity, Messages.genericError);
            } else {
                BookStoreUtils.showToast(h.activity, Messages.noInternet);
            }

    }
}
