/*
 * Handles the server reply to a wishlist removal once it is stored in host.response[0]. When the
 * first array element's status is "exist" or "new", the row at host.position leaves the adapter's
 * list and the list is redrawn. The empty state appears if nothing is left, and the shared
 * BookStoreUtils.dataChanged flag is set. Other replies and a null reply show a generic error
 * toast. The progress dialog is dismissed after the try/catch, so it also closes when JSON parsing
 * fails.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class RemoveWishTask implements Runnable {
    /**
     * Request object holding the reply array, the row position and the adapter that is updated.
     */
    final BrinoriaBookStore_Wish_list.WishListAdapter.RemoveWishRequest host;

    RemoveWishTask(BrinoriaBookStore_Wish_list.WishListAdapter.RemoveWishRequest host) {
        this.host = host;
    }

    @Override
    public void run() {
                                        if (host.response[0] != null) {
                                            try {
                                                // Any reply containing "status" counts as handled.
                                                // The toast appears and the row is removed only for
                                                // "exist" or "new".
                                                if (host.response[0].contains("status")) {
                                                    // The reply must be a JSON array: a reply that
                                                    // contains "status" but is a bare object throws
                                                    // here, which only writes a log line and shows no
                                                    // toast.
                                                    JSONArray ja = new JSONArray(host.response[0]);
                                                    JSONObject jo = ja.getJSONObject(0);
                                                    // trim lets a padded value such as " new" still
                                                    // match.
                                                    if (jo.getString("status").trim().equals("exist")
                                                            || jo.getString("status").trim().equals("new")) {
                                                        BookStoreUtils.showToast(host.owner.activity, Messages.wishlistRemoved);
                                                        //Remove item from adapter
                                                        host.owner.items.remove(host.position);
                                                        host.owner.notifyDataSetChanged();
                                                        // Checked after the removal, so removing the last
                                                        // row (size 1 to 0) switches to the empty state.
                                                        if (host.owner.items.size() == 0) {
                                                            // All items removed — show empty state
                                                            host.owner.activity.showEmptyState(true);
                                                        }
                                                        BookStoreUtils.dataChanged = true;
                                                    } else {
                                                        BookStoreUtils.showToast(host.owner.activity, Messages.genericError);
                                                    }
                                                } else {
                                                    BookStoreUtils.showToast(host.owner.activity, Messages.genericError);
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Log.i(host.owner.activity.logTag, host.owner.activity.logPrefix + "=== removeWish ===" + e);
                                            }
                                        } else {
                                            BookStoreUtils.showToast(host.owner.activity, Messages.genericError);
                                        }
                                        BookStoreUtils.progressDialog.dismiss();
                                    }
}
