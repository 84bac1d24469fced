/*
 * Handles the bulk_wishlist reply and then continues the login flow. The local fav_table is
 * emptied only when the first object's status is "success". Navigation to the pending action or
 * the main book screen happens for any reply that passes the failure and "[]" checks, so local
 * rows survive a non-success status. Missing or failed replies show a toast and leave the user on
 * the current screen.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class WishlistSyncRunnable implements Runnable {
    private final WishlistSyncHandler wishlistSyncHandler;

    WishlistSyncRunnable(WishlistSyncHandler wishlistHandler) {
        this.wishlistSyncHandler = wishlistHandler;
    }

    @Override
    public void run() {
        if (wishlistSyncHandler.result[0] != null) {
            try {
                if (!wishlistSyncHandler.result[0].contains(Messages.statusFailed) && !wishlistSyncHandler.result[0].contains("[]")) {

                    JSONArray jsonArray = new JSONArray(wishlistSyncHandler.result[0]);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    if (jsonObject.getString("status").equals("success")) {
                        // Runs on the database that syncWishlist opened and passed along, which is
                        // still open at this point.
                        wishlistSyncHandler.database.execSQL("delete from fav_table");
                    }

                    // Mirrors the empty-table branch of syncWishlist, so both paths end the same
                    // way.
                    if (!wishlistSyncHandler.activity.action.isEmpty()) {
                        wishlistSyncHandler.activity.openAction(wishlistSyncHandler.activity.action, wishlistSyncHandler.activity.bookId);
                    } else {
                        wishlistSyncHandler.activity.finish();
                        Intent intent = new Intent(wishlistSyncHandler.activity, BrinoriaBookStore_MainBookActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wishlistSyncHandler.activity.startActivity(intent);
                    }
                } else {
                    if (BookStoreUtils.isNetworkAvailable(wishlistSyncHandler.activity)) {
                        BookStoreUtils.showToast(wishlistSyncHandler.activity, Messages.genericError);
                    } else {
                        BookStoreUtils.showToast(wishlistSyncHandler.activity, Messages.noInternet);
                    }
                }
            } catch (JSONException e) {
                // Only JSONException is caught here, and the catch only logs, so a malformed reply
                // leaves the user on the current screen without a toast.
                e.printStackTrace();
                Log.i(wishlistSyncHandler.activity.logTag, wishlistSyncHandler.activity.handlerResponsePrefix + "=== uploadToServer ===" + e);
            }
        } else {
            if (BookStoreUtils.isNetworkAvailable(wishlistSyncHandler.activity)) {
                BookStoreUtils.showToast(wishlistSyncHandler.activity, Messages.genericError);
            } else {
                BookStoreUtils.showToast(wishlistSyncHandler.activity, Messages.noInternet);
            }
        }
    }
}
