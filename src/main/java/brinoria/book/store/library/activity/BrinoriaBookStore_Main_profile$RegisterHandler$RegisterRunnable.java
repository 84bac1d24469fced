/*
 * Applies the register reply from h.result[0] on the UI thread and dismisses
 * BookStoreUtils.progressDialog at the end, whichever branch ran. A successful reply is a JSON
 * array whose first object supplies "address" and "profile". Those are saved to prefs along with
 * the registration flag and the typed name. For a "main_otp" caller it then stores user_id, picks
 * the first saved address as the delivery address and starts uploadWishlist; other callers get a
 * toast and the screen closes.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Handles the register response on the UI thread. */
class BrinoriaBookStore_Main_profile$RegisterHandler$RegisterRunnable implements Runnable {

    final BrinoriaBookStore_Main_profile$RegisterHandler h;

    BrinoriaBookStore_Main_profile$RegisterHandler$RegisterRunnable(
            BrinoriaBookStore_Main_profile$RegisterHandler h) {
        this.h = h;
    }

    @Override
    public void run() {
        String[] r = h.result;
            if (r[0] != null) {
                try {
                    // An empty top-level array, or the failed marker, is treated as an
                    // error and the screen stays open.
                    if (r[0].trim().equals("[]")
                            || r[0].contains(Messages.statusFailed)) {
                        if (BookStoreUtils.isNetworkAvailable(h.activity)) {
                            BookStoreUtils.showToast(h.activity, Messages.genericError);
                        } else {
                            BookStoreUtils.showToast(h.activity, Messages.noInternet);
                        }
                    } else {
                        JSONArray ar = new JSONArray(h.result[0]);
                        JSONObject obj1 = ar.getJSONObject(0);
                        // The name is taken from the on-screen field, while the address and
                        // profile strings come from the reply's first object.
                        h.activity.prefs.putString(h.activity, "books_reg_status", "Registration complete");
                        h.activity.prefs.putString(h.activity, "book_profile_name", h.activity.name_edit.getText().toString());
                        h.activity.prefs.putString(h.activity, "books_address", obj1.getString("address"));
                        h.activity.prefs.putString(h.activity, "books_profile", obj1.getString("profile"));
                        // Only the OTP-login flow keeps this activity open here; uploadWishlist
                        // and its reply decide where to go next.
                        if (h.activity.call_from.equals("main_otp")) {
                            h.activity.prefs.putString(h.activity, "books_user_id", h.activity.user_id);
                            // books_address was just written from obj1, so this re-reads the
                            // reply's address string. Its first element's "id" becomes
                            // delivery_address, and an empty array leaves delivery_address
                            // unchanged.
                            JSONArray add_array = new JSONArray(h.activity.prefs.getString(h.activity, "books_address"));
                            if (add_array.length() > 0) {
                                JSONObject obj = add_array.getJSONObject(0);
                                h.activity.prefs.putString(h.activity, "delivery_address", "" + obj.getString("id"));
                            }
                            h.activity.uploadWishlist();
                        } else {
                            if (h.activity.call_from.equals("profile_edit")) {
                                BookStoreUtils.showToast(h.activity, "Your profile was submitted successfully");
                            } else if (h.activity.action.equals("add")) {
                                BookStoreUtils.showToast(h.activity, "Address added successfully");
                            } else {
                                BookStoreUtils.showToast(h.activity, "Address saved successfully");
                            }

                            h.activity.finish();
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(h.activity.LOG_TAG, h.activity.handlerPrefix + "=== register_to_server ===" + e);
                }
            } else if (BookStoreUtils.isNetworkAvailable(h.activity)) {
                BookStoreUtils.showToast(h.activity, Messages.genericError);
            } else {
                BookStoreUtils.showToast(h.activity, Messages.noInternet);
            }

        BookStoreUtils.progressDialog.dismiss();
    }
}
