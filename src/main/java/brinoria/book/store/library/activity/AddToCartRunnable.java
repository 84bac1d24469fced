/*
 * Handles the add-to-cart reply: a non-null reply without the failure marker or "[]" flags the
 * cart for refresh and, for a fully registered user, opens the cart list and finishes the
 * activity. Any other outcome shows a generic or no-internet toast, chosen by current
 * connectivity.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

class AddToCartRunnable implements Runnable {
    private final AddToCartHandler addToCartHandler;

    AddToCartRunnable(AddToCartHandler addToCartHandler) {
        this.addToCartHandler = addToCartHandler;
    }

    @Override
    public void run() {
        if (addToCartHandler.result[0] != null) {
            try {
                // The "[]" test is a substring match, so a reply such as [{"items":[]}] also
                // counts as a failure.
                if (!addToCartHandler.result[0].contains(Messages.statusFailed) && !addToCartHandler.result[0].contains("[]")) {
                    BookStoreUtils.cartRefreshRequired = true;
                    // Users who are not fully registered still get the refresh flag but stay on
                    // this screen.
                    if (addToCartHandler.activity.preferences.getString(addToCartHandler.activity, "books_reg_status").equals("Registration complete")) {
                        Intent intent = new Intent(addToCartHandler.activity, BrinoriaBookStore_Cart_list.class);
                        addToCartHandler.activity.startActivity(intent);
                        addToCartHandler.activity.finish();
                    }
                } else {
                    if (BookStoreUtils.isNetworkAvailable(addToCartHandler.activity)) {
                        BookStoreUtils.showToast(addToCartHandler.activity, Messages.genericError);
                    } else {
                        BookStoreUtils.showToast(addToCartHandler.activity, Messages.noInternet);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.i(addToCartHandler.activity.logTag, addToCartHandler.activity.handlerResponsePrefix + "=== addToCart ===" + e);
            }
        } else {
            if (BookStoreUtils.isNetworkAvailable(addToCartHandler.activity)) {
                BookStoreUtils.showToast(addToCartHandler.activity, Messages.genericError);
            } else {
                BookStoreUtils.showToast(addToCartHandler.activity, Messages.noInternet);
            }
        }
        // Exceptions are caught above, so this line is reached on every branch and closes the
        // progress dialog shown before the request started.
        BookStoreUtils.progressDialog.dismiss();
    }
}
