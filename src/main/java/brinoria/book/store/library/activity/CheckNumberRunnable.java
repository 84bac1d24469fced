/*
 * Handles the get_profile reply for a returning user. It marks registration complete, stores the
 * profile, address and user id in preferences, and picks a display name and a default delivery
 * address. It then hands off to syncWishlist. A failure shows a generic or no-internet toast
 * depending on current connectivity, and the progress dialog is dismissed afterwards.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CheckNumberRunnable implements Runnable {
    private final CheckNumberHandler checkNumberHandler;

    CheckNumberRunnable(CheckNumberHandler checkNumberHandler) {
        this.checkNumberHandler = checkNumberHandler;
    }

    @Override
    public void run() {
        if (checkNumberHandler.result[0] != null) {
            try {
                // Unlike the other runnables, the empty-array test compares the whole trimmed
                // reply, so only a reply that is exactly "[]" is rejected here.
                if (!checkNumberHandler.result[0].contains(Messages.statusFailed) && !checkNumberHandler.result[0].trim().equals("[]")) {
                    JSONArray jsonArray = new JSONArray(checkNumberHandler.result[0]);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    checkNumberHandler.activity.preferences.putString(checkNumberHandler.activity, "books_reg_status", "Registration complete");
                    // getString turns the profile and address arrays into their JSON text, so
                    // readers must parse them again; the address text is read back and parsed
                    // below.
                    checkNumberHandler.activity.preferences.putString(checkNumberHandler.activity, "books_profile", jsonObject.getString("profile"));
                    checkNumberHandler.activity.preferences.putString(checkNumberHandler.activity, "books_address", jsonObject.getString("address"));
                    checkNumberHandler.activity.preferences.putString(checkNumberHandler.activity, "books_user_id", checkNumberHandler.userId);

                    // These writes happen before the nested parsing, so a JSONException from here
                    // on leaves the status and raw values already stored and skips syncWishlist.
                    JSONArray arrayProfile = jsonObject.getJSONArray("profile");
                    checkNumberHandler.activity.preferences.putString(checkNumberHandler.activity, "book_profile_name", arrayProfile.getJSONObject(0).getString("firstname"));

                    JSONArray arrayAddress = new JSONArray(checkNumberHandler.activity.preferences.getString(checkNumberHandler.activity, "books_address"));
                    // With no saved address, any earlier delivery_address preference is left
                    // unchanged.
                    if (arrayAddress.length() > 0) {
                        JSONObject jsonObject1 = arrayAddress.getJSONObject(0);
                        checkNumberHandler.activity.preferences.putString(checkNumberHandler.activity, "delivery_address", "" + jsonObject1.getString("id"));
                    }
                    checkNumberHandler.activity.syncWishlist();
                } else {
                    if (BookStoreUtils.isNetworkAvailable(checkNumberHandler.activity)) {
                        BookStoreUtils.showToast(checkNumberHandler.activity, Messages.genericError);
                    } else {
                        BookStoreUtils.showToast(checkNumberHandler.activity, Messages.noInternet);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(checkNumberHandler.activity.logTag, checkNumberHandler.activity.handlerResponsePrefix + "=== checkNumber ===" + e);
            }
        } else {
            if (BookStoreUtils.isNetworkAvailable(checkNumberHandler.activity)) {
                BookStoreUtils.showToast(checkNumberHandler.activity, Messages.genericError);
            } else {
                BookStoreUtils.showToast(checkNumberHandler.activity, Messages.noInternet);
            }
        }
        BookStoreUtils.progressDialog.dismiss();
    }
}
