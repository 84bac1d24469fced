/*
 * Handles the resend reply. A usable reply's first object supplies the new status, the code that
 * replaces "check", and the user id the activity uses for later calls; the mobile number from the
 * handler is saved too. Missing or failed replies show a generic or no-internet toast and leave
 * "check" stored, so every submission fails until a later resend succeeds.
 */
package brinoria.book.store.library.activity;

import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class ResendOtpRunnable implements Runnable {
    private final ResendOtpHandler resendOtpHandler;

    ResendOtpRunnable(ResendOtpHandler resendOtpHandler) {
        this.resendOtpHandler = resendOtpHandler;
    }

    @Override
    public void run() {
        if (resendOtpHandler.result[0] != null) {
            try {
                if (!resendOtpHandler.result[0].contains(Messages.statusFailed) && !resendOtpHandler.result[0].contains("[]")) {
                    JSONArray jsonArray = new JSONArray(resendOtpHandler.result[0]);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);

                    // A parse error partway through leaves the earlier keys written, and the catch
                    // below only logs, with no toast.
                    resendOtpHandler.activity.preferences.putString(resendOtpHandler.activity, "books_reg_status", jsonObject.getString("status"));
                    resendOtpHandler.activity.preferences.putString(resendOtpHandler.activity, "books_reg_otp", jsonObject.getString("otp"));
                    resendOtpHandler.activity.preferences.putString(resendOtpHandler.activity, "books_mobile_num", "" + resendOtpHandler.mobileNumber);
                    // Updating the field means later checkNumber and add_to_cart calls use this id
                    // instead of the one from the intent.
                    resendOtpHandler.activity.userId = jsonObject.getString("user_id");
                    BookStoreUtils.showToast(resendOtpHandler.activity, "OTP has been resend");

                } else {
                    if (BookStoreUtils.isNetworkAvailable(resendOtpHandler.activity)) {
                        BookStoreUtils.showToast(resendOtpHandler.activity, Messages.genericError);
                    } else {
                        BookStoreUtils.showToast(resendOtpHandler.activity, Messages.noInternet);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Log.i(resendOtpHandler.activity.logTag, resendOtpHandler.activity.handlerResponsePrefix + "=== resendOTP ===" + e);
            }
        } else {
            if (BookStoreUtils.isNetworkAvailable(resendOtpHandler.activity)) {
                BookStoreUtils.showToast(resendOtpHandler.activity, Messages.genericError);
            } else {
                BookStoreUtils.showToast(resendOtpHandler.activity, Messages.noInternet);
            }
        }
    }
}
