/*
 * Handles the add-to-cart reply in h.result[0] on the UI thread. A null reply, or one containing
 * the failed marker or "[]", gives a toast whose text depends only on whether the network is up.
 * Any other reply counts as success: it shows a toast, reopens the main book screen on a cleared
 * stack, closes this activity and sets BookStoreUtils.targetScreen to "view_cart".
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

/** Handles the add-to-cart response on the UI thread. */
class BrinoriaBookStore_Main_profile$AddToCartHandler$AddToCartRunnable implements Runnable {

    final BrinoriaBookStore_Main_profile$AddToCartHandler h;

    BrinoriaBookStore_Main_profile$AddToCartHandler$AddToCartRunnable(
            BrinoriaBookStore_Main_profile$AddToCartHandler h) {
        this.h = h;
    }

    @Override
    public void run() {
        String[] r = h.result;
            if (r[0] != null) {
                try {
                    // contains("[]") matches that text anywhere in the reply, not only a reply
                    // that is just an empty array.
                    if (r[0].contains(Messages.statusFailed)
                            || r[0].contains("[]")) {
                        if (BookStoreUtils.isNetworkAvailable(h.activity)) {
                            BookStoreUtils.showToast(h.activity, Messages.genericError);
                        } else {
                            BookStoreUtils.showToast(h.activity, Messages.noInternet);
                        }
                    } else {
                        Intent in;
                        BookStoreUtils.showToast(h.activity, "Registration Completed");
                        in = new Intent(h.activity, BrinoriaBookStore_MainBookActivity.class);
                        in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        h.activity.startActivity(in);
                        h.activity.finish();
                        BookStoreUtils.targetScreen = "view_cart";
                    }
                } catch (Exception e) {
                    // Any exception on the success path is only logged, so the user sees no toast
                    // in that case.
                    e.printStackTrace();
                    Log.i(h.activity.LOG_TAG, h.activity.handlerPrefix + "=== addToCart ===" + e);
                }
            } else if (BookStoreUtils.isNetworkAvailable(h.activity)) {
                BookStoreUtils.showToast(h.activity, Messages.genericError);
            } else {
                BookStoreUtils.showToast(h.activity, Messages.noInternet);
            }

    }
}
