/*
 * Finishes the login request on the handler side and picks a case from the raw reply text. A null
 * reply, an empty list or a failed status shows an error or no-internet toast. Any other reply is
 * parsed as a JSON array, and its first object supplies the status and OTP saved to prefs. It also
 * supplies the user_id passed to the OTP screen, which replaces this one.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.util.Log;

import app.util.BookStoreUtils;
import app.util.Messages;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handles the login response once the request thread has finished
class ResponseRunnable implements Runnable {
      final ResponseHandler handler;

      ResponseRunnable(ResponseHandler handler) {
            this.handler = handler;
      }

      @Override
      public void run() {
            BrinoriaBookStore_Main_num_reg activity = handler.activity;
            // A request that threw leaves "" here, which is not null and contains no failure
            // marker. So "" reaches new JSONArray, which throws, and the error is only logged with
            // no toast.
            if (handler.responseHolder[0] != null) {
                  try {
                        
                        // This is a substring test, so "[]" anywhere in the body, even inside a
                        // non-empty array, counts as a failure.
                        if (handler.responseHolder[0].contains("[]") || handler.responseHolder[0].contains(Messages.statusFailed)) {
                              if (BookStoreUtils.isNetworkAvailable(activity))
                                    BookStoreUtils.showToast(activity, Messages.genericError);
                              else
                                    BookStoreUtils.showToast(activity, Messages.noInternet);
                        } else {
                              JSONArray jsonArray = new JSONArray(handler.responseHolder[0]);
                              JSONObject object = jsonArray.getJSONObject(0);
                              activity.prefs.putString(activity,"books_reg_status",object.getString("status"));
                              activity.prefs.putString(activity,"books_reg_otp",object.getString("otp"));
                              // The number is read from the field as it stands now. The mobile_no
                              // extra uses the number that was sent, so the two can differ if the
                              // text was edited during the request.
                              activity.prefs.putString(activity,"books_mobile_num",""+activity.numberInput.getText().toString());
                              BookStoreUtils.showToast(activity, Messages.otpSent);
                              Intent i = new Intent(activity, BrinoriaBookStore_Main_otp.class);
                              i.putExtra("mobile_no", handler.mobileNumber);
                              i.putExtra("action", activity.action);
                              i.putExtra("book_id", activity.book_id);
                              i.putExtra("user_id", object.getString("user_id"));
                              // Calling finish first still lets startActivity run, and it drops
                              // this screen from the back stack.
                              activity.finish();
                              activity.startActivity(i);
                        }
                  } catch (JSONException e) {
                        e.printStackTrace();
                        Log.i(activity.logTag, activity.handlerPrefix + "=== checkNumber ===" + e);
                  }
            } else {
                  if (BookStoreUtils.isNetworkAvailable(activity))
                        BookStoreUtils.showToast(activity, Messages.genericError);
                  else
                        BookStoreUtils.showToast(activity, Messages.noInternet);
            }
            // This runs on every path, including after a JSONException.
            BookStoreUtils.progressDialog.dismiss();
      }
}
