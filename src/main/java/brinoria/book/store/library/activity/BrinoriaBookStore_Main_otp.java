/*
 * Checks a one-time code typed by the user against the code stored in preferences, then sends the
 * user on. A returning user, whose status contains "olduser", triggers checkNumber; its profile
 * reply leads to syncWishlist, which uploads local wishlist ids and then runs the pending action
 * or opens the main book screen. A new user goes to the profile screen with the pending action,
 * book id and user id. Each network call runs on a plain thread that writes its reply into a
 * one-element array shared with a handler given the caller's looper, then sends message 0 so the
 * reply is handled on that looper. A 90-second countdown gates resending the code.
 */
package brinoria.book.store.library.activity;

import app.notify.ApiClient;
import app.notify.PrefsHelper;
import app.bookstore.resources.ColorIds;
import app.bookstore.resources.LayoutIds;
import app.bookstore.resources.IdRes;
import app.util.BookStoreUtils;
import app.util.Messages;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

public class BrinoriaBookStore_Main_otp extends AppCompatActivity {
    String mobileNumber;
    TextInputEditText otpInput;
    /**
     * Seconds shown beside the resend label. Each timer tick prints the value and then decrements
     * it, so the first tick shows 90; a resend resets it to 90.
     */
    public int resendCountdown = 90;
    TextView resendText, submitText;
    PrefsHelper preferences;
    CountDownTimer resendTimer;
    /**
     * These default to empty so the isEmpty checks in syncWishlist and WishlistSyncRunnable work
     * when the launching intent omits them. userId is also replaced by ResendOtpRunnable from each
     * resend reply.
     */
    String action = "", bookId = "", userId = "";
    /**
     * The runnables log through logTag and handlerResponsePrefix, so these fields stay
     * package-visible.
     */
    String logTag = "dragon_test", exceptionPrefix = "Main_otp Exception : ", threadResponsePrefix = "Main_otp Thread Response : ", handlerResponsePrefix = "Main_otp Handler Response : ";

    /**
     * Posts the action, user id and book id. The "" + prefix turns a null argument into the text
     * "null" rather than dropping the key. The handler is given the calling thread's looper, and
     * the one-element array lets the anonymous thread hand its reply back through an effectively
     * final local.
     */
    public void addToCart(String apiAction, String apiUserId, String apiBookId) {
        String[] result = {""};
        Handler handler = new AddToCartHandler(this, Looper.myLooper(), result);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ApiClient internetDataCall = new ApiClient();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "" + apiAction);
                        jsonObject.put("user_id", "" + apiUserId);
                        jsonObject.put("bookid", "" + apiBookId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // If post throws, result[0] keeps its initial "" rather than becoming null.
                    result[0] = internetDataCall.post(BookStoreUtils.dataUrl, jsonObject);
                    Log.i(logTag, threadResponsePrefix + "=== addToCart ===" + result[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(logTag, exceptionPrefix + "=== addToCart ===" + e.getMessage());
                }
                // Sent outside the try so the handler runs even when the request failed.
                handler.sendEmptyMessage(0);
            }
        };
        // The progress dialog is shown only when the thread actually starts, so the dismiss done
        // when the reply is handled pairs with it. Offline, nothing is posted and only a toast
        // appears.
        if (BookStoreUtils.isNetworkAvailable(this)) {
            BookStoreUtils.createProgressDialog(this, Messages.verifying, false).show();
            thread.start();
        } else {
            BookStoreUtils.showToast(this, Messages.noInternet);
        }
    }

    /**
     * Fetches the profile for apiUserId with action get_profile. The id is also handed to the
     * handler so CheckNumberRunnable can store it once the reply succeeds.
     */
    public void checkNumber(String apiUserId) {
        String[] result = {""};
        Handler handler = new CheckNumberHandler(this, Looper.myLooper(), result, apiUserId);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ApiClient internetDataCall = new ApiClient();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "get_profile");
                        jsonObject.put("user_id", apiUserId);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    result[0] = internetDataCall.post(BookStoreUtils.dataUrl, jsonObject);
                    System.out.println(logTag + " " + threadResponsePrefix + result[0]);
                    Log.i(logTag, threadResponsePrefix + "=== checkNumber ===" + result[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(logTag, exceptionPrefix + "=== checkNumber ===" + e.getMessage());
                }
                handler.sendEmptyMessage(0);
            }
        };

        if (BookStoreUtils.isNetworkAvailable(this)) {
            BookStoreUtils.createProgressDialog(this, Messages.verifying, false).show();
            thread.start();
        } else {
            BookStoreUtils.showToast(this, Messages.noInternet);
        }
    }

    /**
     * Runs the action the screen was opened for. The three navigation cases act only when the
     * stored status is exactly "Registration complete"; otherwise, and for any unlisted action,
     * the activity stays open and nothing happens. add_to_cart sends the userId field, not a
     * parameter, so it uses whatever the intent or ResendOtpRunnable last set.
     */
    public void openAction(String apiAction, String apiBookId) {
        // The metadata value is only printed and does not affect the branch taken.
        String fromBookApp = BookStoreUtils.getMetaDataValue(this, "from_book_store");
        System.out.println("book from_book_app : " + fromBookApp);
        System.out.println("book action : " + apiAction);
        switch (apiAction) {
            case "my_orders":
                if (preferences.getString(this, "books_reg_status").equals("Registration complete")) {
                    Intent intent = new Intent(this, BrinoriaBookStore_MyOrders_list.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case "my_cart":
                if (preferences.getString(this, "books_reg_status").equals("Registration complete")) {
                    Intent intent = new Intent(this, BrinoriaBookStore_Cart_list.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case "my_account":
                if (preferences.getString(this, "books_reg_status").equals("Registration complete")) {
                    Intent intent = new Intent(this, BrinoriaBookStore_Main_profile_Books.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case "add_to_cart":
                addToCart(apiAction, userId, apiBookId);
                break;
        }
    }

    /**
     * Overwrites the stored code with "check" before the request. Until ResendOtpRunnable stores
     * the new code, a four-digit entry fails the length test in the submit listener (4 against 5)
     * and shows otpInvalid. No progress dialog is shown here, and ResendOtpRunnable dismisses
     * none.
     */
    public void resendOtp(String mobileNumber) {
        preferences.putString(this, "books_reg_otp", "check");
        String[] result = {""};
        Handler handler = new ResendOtpHandler(this, Looper.myLooper(), result, mobileNumber);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ApiClient internetDataCall = new ApiClient();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "login");
                        jsonObject.put("mobilenumber", mobileNumber);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    result[0] = internetDataCall.post(BookStoreUtils.dataUrl, jsonObject);
                    // The response carries the OTP, so its body is not logged
                    Log.i(logTag, threadResponsePrefix + "=== resendOTP ===");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(logTag, exceptionPrefix + "=== resendOTP ===" + e.getMessage());
                }
                handler.sendEmptyMessage(0);
            }
        };

        if (BookStoreUtils.isNetworkAvailable(this)) {
            thread.start();
        } else {
            BookStoreUtils.showToast(this, Messages.noInternet);
        }
    }

    /**
     * Uploads locally saved wishlist book ids in one bulk_wishlist request. With no local rows it
     * skips the request and moves on at once, opening the pending action or the main book screen.
     */
    public void syncWishlist() {
        SQLiteDatabase sqLiteDatabase = openOrCreateDatabase("fav_db", MODE_PRIVATE, null);
        StringBuilder stringBuilder = new StringBuilder();
        Cursor cursor = sqLiteDatabase.rawQuery("select bookid from fav_table", null);

        if (cursor.getCount() != 0) {
            // Collect the locally saved book ids as a comma separated list
            for (int i = 0; i < cursor.getCount(); i++) {
                cursor.moveToPosition(i);
                // A comma goes before every id, so ids 12 and 7 build ",12,7", and the
                // deleteCharAt below trims it to "12,7".
                stringBuilder.append(",");
                stringBuilder.append(cursor.getString(cursor.getColumnIndexOrThrow("bookid")));
            }
            cursor.close();

            if (stringBuilder.toString().length() > 0) {
                stringBuilder.deleteCharAt(0);
            }

            String[] result = {""};
            // The database stays open here because the handler receives it; WishlistSyncRunnable
            // uses it to empty fav_table after a successful upload.
            Handler handler = new WishlistSyncHandler(this, Looper.myLooper(), result, sqLiteDatabase);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        ApiClient internetDataCall = new ApiClient();
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("action", "bulk_wishlist");
                            jsonObject.put("user_id", userId);
                            jsonObject.put("bookidlist", stringBuilder.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result[0] = internetDataCall.post(BookStoreUtils.dataUrl, jsonObject);
                        System.out.println(logTag + " " + threadResponsePrefix + result[0]);
                        Log.i(logTag, threadResponsePrefix + "=== uploadToServer ===" + result[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(logTag, exceptionPrefix + "=== uploadToServer ===" + e.getMessage());
                    }
                    handler.sendEmptyMessage(0);
                }
            };

            // Offline, the request is skipped and the user stays on this screen with a toast.
            if (BookStoreUtils.isNetworkAvailable(this)) {
                thread.start();
            } else {
                BookStoreUtils.showToast(this, Messages.noInternet);
            }

        } else {
            // With an empty table no handler needs the database, so it is closed here.
            cursor.close();
            sqLiteDatabase.close();
            if (BookStoreUtils.isNetworkAvailable(this)) {
                if (!action.isEmpty()) {
                    openAction(action, bookId);
                } else {
                    // CLEAR_TOP with NEW_TASK clears the activities above an existing main book
                    // screen in the task instead of stacking another copy over them.
                    finish();
                    Intent intent = new Intent(this, BrinoriaBookStore_MainBookActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                }
            } else {
                BookStoreUtils.showToast(this, Messages.noInternet);
            }
        }
    }


    /**
     * Replaces the default back behaviour with a confirmation dialog. Only the yes button finishes
     * the activity, and touching outside the dialog does not close it.
     */
    @Override
    public void onBackPressed() {
        Dialog dialog = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        dialog.setContentView(LayoutIds.brinoria_book_store_alert_dia_lay);
        dialog.setCanceledOnTouchOutside(false);

        final TextView dialog_txt = dialog.findViewById(IdRes.dialog_txt);
        final CardView yesButton = dialog.findViewById(IdRes.logout_yes_btn);
        final CardView noButton = dialog.findViewById(IdRes.logout_no_btn);

        dialog_txt.setText("Are you sure want to exit from this page ?");

        yesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                dialog.dismiss();
            }
        });
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_otp_lay);

        preferences = new PrefsHelper();

        // Each optional extra is copied only when present, so the empty defaults survive a missing
        // key. mobileNumber is copied whenever extras exist and may be null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            mobileNumber = extras.getString("mobile_no");
            if (extras.getString("action") != null) {
                action = extras.getString("action");
            }
            if (extras.getString("book_id") != null) {
                bookId = extras.getString("book_id");
            }
            if (extras.getString("user_id") != null) {
                userId = extras.getString("user_id");
            }
        }

        otpInput = findViewById(IdRes.otp_txt);
        resendText = findViewById(IdRes.resend_txt);
        submitText = findViewById(IdRes.submit_txt);

        otpInput.requestFocus();
        otpInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The keyboard is hidden once exactly four characters remain after trimming; the
                // code is not submitted automatically.
                if (otpInput.getText().toString().trim().length() == 4) {
                    BookStoreUtils.hideKeyboard(BrinoriaBookStore_Main_otp.this, otpInput);
                }
            }
        });

        // Resending starts disabled and is enabled only by onFinish, 90000 ms later, with a tick
        // every 1000 ms.
        resendText.setEnabled(false);
        resendText.setClickable(false);
        resendTimer = new CountDownTimer(90000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                resendText.setTextColor(getResources().getColor(ColorIds.brinoria_book_store_colorNavText1));
                resendText.setText("Resend OTP : " + resendCountdown);
                resendCountdown--;
            }

            @Override
            public void onFinish() {
                resendText.setTextColor(getResources().getColor(ColorIds.brinoria_book_store_colorPrimaryDark));
                resendText.setText("Resend OTP");
                resendText.setEnabled(true);
                resendText.setClickable(true);
            }
        }.start();

        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (BookStoreUtils.isNetworkAvailable(BrinoriaBookStore_Main_otp.this)) {
                    // Tick text reads "Resend OTP : n", so this exact match passes only after
                    // onFinish has set the plain label, which ignores taps during the countdown.
                    if (resendText.getText().toString().equals("Resend OTP")) {
                        // The field is cleared and the label disabled before resendOtp stores
                        // "check" as the saved code until the new code arrives.
                        otpInput.setText("");
                        resendText.setEnabled(false);
                        resendText.setClickable(false);
                        resendOtp(mobileNumber);

                        resendCountdown = 90;
                        // Reassigning resendTimer lets onDestroy cancel the newest countdown. This
                        // one ends with the colorPrimary label colour rather than
                        // colorPrimaryDark.
                        resendTimer = new CountDownTimer(90000, 1000) {
                            public void onTick(long millisUntilFinished) {
                                resendText.setTextColor(getResources().getColor(ColorIds.brinoria_book_store_colorNavText1));
                                resendText.setText("Resend OTP : " + resendCountdown);
                                resendCountdown--;
                            }

                            public void onFinish() {
                                resendText.setTextColor(getResources().getColor(ColorIds.brinoria_book_store_colorPrimary));
                                resendText.setText("Resend OTP");
                                resendText.setEnabled(true);
                                resendText.setClickable(true);
                            }
                        }.start();
                    }
                } else {
                    BookStoreUtils.showToast(BrinoriaBookStore_Main_otp.this, Messages.noInternet);
                }
            }
        });


        submitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookStoreUtils.hideKeyboard(BrinoriaBookStore_Main_otp.this, view);
                // Checks run in this order: network, then a non-empty entry (otpInvalidRetry),
                // then the same length as the stored code, then an exact match (both give
                // otpInvalid). For example, stored "1234" with entry "123" fails the length test.
                if (BookStoreUtils.isNetworkAvailable(BrinoriaBookStore_Main_otp.this)) {
                    if (!otpInput.getText().toString().isEmpty()) {
                        // The entered OTP is compared with the one stored from the login response
                        if (otpInput.getText().toString().length() == preferences.getString(BrinoriaBookStore_Main_otp.this, "books_reg_otp").length()) {
                            if (otpInput.getText().toString().equals(preferences.getString(BrinoriaBookStore_Main_otp.this, "books_reg_otp"))) {
                                // This is a substring test, so any status containing "olduser"
                                // counts as a returning user whose profile must be fetched. Other
                                // users go to profile entry carrying the pending action.
                                if (preferences.getString(BrinoriaBookStore_Main_otp.this, "books_reg_status").contains("olduser")) {
                                    checkNumber(userId);
                                } else {
                                    Intent intent = new Intent(BrinoriaBookStore_Main_otp.this, BrinoriaBookStore_Main_profile.class);
                                    intent.putExtra("call_from", "main_otp");
                                    intent.putExtra("login_action", action);
                                    intent.putExtra("book_id", bookId);
                                    intent.putExtra("user_id", userId);
                                    startActivity(intent);
                                    finish();
                                }
                            } else {
                                BookStoreUtils.showToast(BrinoriaBookStore_Main_otp.this, Messages.otpInvalid);
                            }
                        } else {
                            BookStoreUtils.showToast(BrinoriaBookStore_Main_otp.this, Messages.otpInvalid);
                        }
                    } else {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_otp.this, Messages.otpInvalidRetry);
                    }
                } else {
                    BookStoreUtils.showToast(BrinoriaBookStore_Main_otp.this, Messages.noInternet);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops pending ticks from updating the views after the activity is gone.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }
}
