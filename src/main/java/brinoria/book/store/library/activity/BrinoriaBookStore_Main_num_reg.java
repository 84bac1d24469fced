/*
 * Phone-number login screen: the button checks connectivity, emptiness and number format, then
 * checkNumber posts a login request on a worker thread. The raw reply goes into a one-element
 * array shared with a ResponseHandler, and an empty message then signals that handler. The handler
 * is built with the caller's looper, which is the main thread when called from the click listener.
 * ResponseRunnable reads the same array, the handler's number and this activity's fields, and
 * finishes the screen.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.util.BookStoreUtils;
import app.util.Messages;

import app.notify.PrefsHelper;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.textfield.TextInputEditText;

import org.json.JSONException;
import org.json.JSONObject;

import app.notify.ApiClient;

public class BrinoriaBookStore_Main_num_reg extends AppCompatActivity {
    PrefsHelper prefs;
    TextInputEditText numberInput;
    TextView loginButton;
    /**
     * Both default to empty and are only forwarded to the OTP screen as extras.
     */
    String action="",book_id="";
    String logTag="dragon_test";
    String exceptionPrefix="Main_num_reg Exception : ";
    String threadPrefix="Main_num_reg Thread Response : ";
    String handlerPrefix="Main_num_reg Handler Response : ";

    public void checkNumber(String mobileNumber) {

        // A one-element array lets the anonymous thread set the reply, since captured locals must
        // be effectively final, and lets the handler read the same slot later.
        final String[] responseHolder = {""};
        Handler responseHandler = new ResponseHandler(BrinoriaBookStore_Main_num_reg.this, Looper.myLooper(), responseHolder, mobileNumber);

        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ApiClient apiClient = new ApiClient();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("action", "login");
                        jsonObject.put("mobilenumber", mobileNumber);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // If post throws, the slot keeps its empty string rather than null.
                    responseHolder[0] = apiClient.post(BookStoreUtils.dataUrl, jsonObject);
                    // The response carries the OTP, so its body is not logged
                    System.out.println(logTag+" "+threadPrefix);
                    Log.i(logTag, threadPrefix + "=== checkNumber ===");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(logTag, exceptionPrefix + "=== checkNumber ===" + e.getMessage());
                }
                // Outside the try, so the handler is signalled on success and on failure alike.
                responseHandler.sendEmptyMessage(0);
            }
        };
        // The progress dialog is shown before the thread starts. ResponseRunnable dismisses
        // BookStoreUtils.progressDialog on all of its paths.
        if (BookStoreUtils.isNetworkAvailable(BrinoriaBookStore_Main_num_reg.this)) {
            BookStoreUtils.createProgressDialog(BrinoriaBookStore_Main_num_reg.this, Messages.loadingMessage, false).show();
            thread.start();
        } else
            BookStoreUtils.showToast(BrinoriaBookStore_Main_num_reg.this, Messages.noInternet);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_mobile_number_register_lay);
        prefs = new PrefsHelper();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Extras that are absent or null leave the empty defaults in place.
            if (bundle.getString("action") != null) action = bundle.getString("action");
            if (bundle.getString("book_id") != null) book_id = bundle.getString("book_id");
        }
        numberInput = findViewById(IdRes.num_txt);
        loginButton = findViewById(IdRes.log_butt);
        numberInput.requestFocus();

        numberInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {


            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Reaching 10 trimmed characters only hides the keyboard. The input is not checked
                // or submitted here.
                if (numberInput.getText().toString().trim().length() == 10) {
                    BookStoreUtils.hideKeyboard(BrinoriaBookStore_Main_num_reg.this, numberInput);
                }
            }
        });

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookStoreUtils.hideKeyboard(BrinoriaBookStore_Main_num_reg.this, v);
                if (BookStoreUtils.isNetworkAvailable(BrinoriaBookStore_Main_num_reg.this)) {
                    // A blank entry gets its own message before the format check runs.
                    if (numberInput.getText().toString().trim().isEmpty()) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_num_reg.this, "Enter your mobile number");
                        return;
                    }
                    if (!BookStoreUtils.isValidMobile(numberInput.getText().toString())) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_num_reg.this, "Invalid mobile number");
                        return;
                    }
                    // The untrimmed text is sent. That same value becomes the mobile_no extra on
                    // the OTP screen.
                    checkNumber(numberInput.getText().toString());

                } else {
                    BookStoreUtils.showToast(BrinoriaBookStore_Main_num_reg.this, Messages.noInternet);
                }

            }

        });

    }
}
