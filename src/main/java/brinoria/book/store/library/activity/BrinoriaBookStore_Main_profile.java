/*
 * Serves registration after an OTP login ("main_otp"), profile editing ("profile_edit") and adding
 * or changing an address ("address_view" plus an action), chosen by the "call_from" extra.
 * onCreate shows or hides the profile, avatar and address sections and prefills them from saved
 * preferences. Submit checks only the visible sections, then registerProfile sends the whole form.
 * Each server call runs on a new thread that writes its reply into a one-element array and signals
 * a Handler bound to the calling thread's looper. Both address blocks share stateList, and
 * pickerTarget decides which block a picker fills.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.AnimIds;
import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;

import app.picker.PickerDialog;
import app.picker.OnItemSelectListener;

import app.util.BookStoreUtils;
import app.util.Messages;

import app.notify.PrefsHelper;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.notify.ApiClient;

import app.image.RegionItem;

import app.dialog.ListPickerDialog;

/**
 * Profile (register / edit) and address management screen.
 */
public class BrinoriaBookStore_Main_profile extends AppCompatActivity {

    /**
     * LOG_TAG and the three prefixes below tag the Log.i lines of this activity and of its reply
     * runnables, which read them through h.activity.
     */
    String LOG_TAG = "dragon_test";
    String exceptionPrefix = "Main_profile Exception : ";
    String threadPrefix = "Main_profile Thread Response : ";
    String handlerPrefix = "Main_profile Handler Response : ";

    // ===== fields ==========================================================
    TextView address_title_1;
    /**
     * back_card2's visibility decides whether submit also checks the second address block;
     * AddAddressClickListener and onCreate toggle it.
     */
    CardView back_card2;
    /**
     * back_card1 is only toggled in onCreate, always opposite to back_card2, and only for an
     * already registered user.
     */
    CardView back_card1;
    LinearLayout profile_pic_lay;
    CoordinatorLayout profile_photo_lay;
    LinearLayout profile_lay;
    LinearLayout address_lay;
    /**
     * The fields ending in 2 form the second address block and are bound to the layout ids ending
     * in 1.
     */
    AppCompatEditText address_edit2;
    AppCompatEditText state_edit2;
    AppCompatEditText dist_edit2;
    AppCompatEditText pin_edit2;
    /**
     * Holds RegionItem objects from the "get_state_district" reply. The runnables clear and refill
     * it, showStatePicker lists it, and showDistrictPicker searches it by title. Being a raw list,
     * each read casts its element.
     */
    ArrayList stateList = new ArrayList();
    /**
     * Only read through its size in the state click listeners; while it is empty, those listeners
     * call loadStates instead of opening the picker directly.
     */
    ArrayList districtList = new ArrayList();
    // Address block the state/district pickers fill: 1 = first, 2 = second, 0 = none
    int pickerTarget = 0;
    TextInputEditText state_edit;
    TextInputEditText dist_edit;
    TextInputEditText pin_edit;
    TextInputEditText address_edit;
    CardView add_address_card;
    CardView submitt;
    /**
     * Holds the "call_from" extra. "main_otp", "address_view" and "profile_edit" choose the
     * visible sections, the progress text in registerProfile and the branch RegisterRunnable
     * takes.
     */
    String call_from = "";
    /**
     * Read only for "address_view" callers. "edit1" and "edit2" load the state list up front; any
     * other value is treated as adding an address.
     */
    String action = "";
    ImageView profile_photo_img;
    ImageView profile_edit_img;
    TextInputEditText name_edit;
    TextInputEditText mail_edit;
    TextInputEditText num1_edit;
    TextInputEditText num2_edit;
    Animation myFadeInAnimation;
    Animation myFadeOutAnimation;
    ScrollView scroll_veiw;
    Toolbar toolbar;
    TextView submit_txt;
    /**
     * The chosen avatar, "male" or "female". Submit saves it as "book_profile_image" when the
     * avatar section is visible, and onCreate restores it from there.
     */
    String gender = "male";
    /**
     * Created in onCreate before any read. The saved profile, address, id and status values used
     * here all go through it.
     */
    PrefsHelper prefs;
    /**
     * login_action and book_id come from "main_otp" extras and say what to do after registration;
     * user_id is sent with the registration and wishlist requests in that flow.
     */
    String login_action = "";
    String book_id = "";
    String user_id = "";

    /**
     * While the first address field has focus, asks the parent not to intercept its touches so the
     * field handles them itself. A masked action code of 8 hands interception back and consumes
     * the event. Without focus, the event is left to normal handling.
     */
    class AddressTouchListener implements View.OnTouchListener {
        AddressTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (BrinoriaBookStore_Main_profile.this.address_edit.hasFocus()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & 255) == 8) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Same touch handling as AddressTouchListener, applied to the second address field.
     */
    class SecondAddressTouchListener implements View.OnTouchListener {
        SecondAddressTouchListener() {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (BrinoriaBookStore_Main_profile.this.address_edit2.hasFocus()) {
                v.getParent().requestDisallowInterceptTouchEvent(true);
                if ((event.getAction() & 255) == 8) {
                    v.getParent().requestDisallowInterceptTouchEvent(false);
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Rejects a leading zero in the first pincode. When the whole field is exactly "0", a toast is
     * shown and the field is cleared; typing "1" then "0" keeps "10".
     */
    class PincodeWatcher implements TextWatcher {
        PincodeWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (BrinoriaBookStore_Main_profile.this.pin_edit.getText().toString().trim().length() == 1 && BrinoriaBookStore_Main_profile.this.pin_edit.getText().toString().equals("0")) {
                BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "First digit should not be Zero");
                // Clearing fires afterTextChanged again, but the empty text fails the length test,
                // so it does not repeat.
                BrinoriaBookStore_Main_profile.this.pin_edit.setText("");
            }
        }
    }

    /**
     * Same leading-zero rule for the second pincode field.
     */
    class SecondPincodeWatcher implements TextWatcher {
        SecondPincodeWatcher() {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            if (BrinoriaBookStore_Main_profile.this.pin_edit2.getText().toString().trim().length() == 1 && BrinoriaBookStore_Main_profile.this.pin_edit2.getText().toString().equals("0")) {
                BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "First digit should not be Zero");
                BrinoriaBookStore_Main_profile.this.pin_edit2.setText("");
            }
        }
    }

    /**
     * Reveals the second address block. Once it is visible,
     * submit also validates that block.
     */
    class AddAddressClickListener implements View.OnClickListener {
        AddAddressClickListener() {
        }

        @Override
        public void onClick(View v) {
            BrinoriaBookStore_Main_profile.this.add_address_card.setVisibility(View.GONE);
            BrinoriaBookStore_Main_profile.this.back_card2.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Opens a dialog with male and female avatars; a choice sets the shown image and gender, then
     * closes the dialog. Touching outside does not close it.
     */
    class ProfilePhotoClickListener implements View.OnClickListener {
        ProfilePhotoClickListener() {
        }

        @Override
        public void onClick(View v) {
            final Dialog dialog = new Dialog(BrinoriaBookStore_Main_profile.this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
            dialog.setContentView(LayoutIds.brinoria_book_store_profile_photo_change_dia_lay);
            dialog.setCanceledOnTouchOutside(false);
            LinearLayout male_profile = dialog.findViewById(IdRes.male_profile);
            LinearLayout female_profile = dialog.findViewById(IdRes.female_profile);
            male_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrinoriaBookStore_Main_profile.this.profile_photo_img.setImageResource(BookStoreDrawables.brinoria_book_store_male_profile_image);
                    BrinoriaBookStore_Main_profile.this.gender = "male";
                    dialog.dismiss();
                }
            });
            female_profile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BrinoriaBookStore_Main_profile.this.profile_photo_img.setImageResource(BookStoreDrawables.brinoria_book_store_female_profile_image);
                    BrinoriaBookStore_Main_profile.this.gender = "female";
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /**
     * Runs checks in a fixed order and stops at the first failure with a toast. It checks the
     * profile fields when profile_lay is visible, then the first address and, if back_card2 is
     * visible, the second, then the avatar when profile_pic_lay is visible. Only when all pass
     * does it save gender and call registerProfile. Without network, nothing is checked and only a
     * toast appears.
     */
    class SubmitClickListener implements View.OnClickListener {

        SubmitClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (BookStoreUtils.isNetworkAvailable(BrinoriaBookStore_Main_profile.this)) {
                if (BrinoriaBookStore_Main_profile.this.profile_lay.getVisibility() == View.VISIBLE) {
                    if (BrinoriaBookStore_Main_profile.this.name_edit.getText().toString().trim().length() == 0) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Enter Name");
                        return;
                    } else if (!(BrinoriaBookStore_Main_profile.this.num2_edit.getText().toString().trim().length() == 0 || BookStoreUtils.isValidMobile(BrinoriaBookStore_Main_profile.this.num2_edit.getText().toString()))) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Enter valid Mobile Number");
                        return;
                    } else if (!(BrinoriaBookStore_Main_profile.this.mail_edit.getText().toString().trim().length() == 0 || BookStoreUtils.isValidEmail(BrinoriaBookStore_Main_profile.this.mail_edit.getText().toString().trim()))) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Enter valid Email Id");
                        return;
                    }
                }
                if (BrinoriaBookStore_Main_profile.this.address_lay.getVisibility() == View.VISIBLE) {
                    if (BrinoriaBookStore_Main_profile.this.address_edit.getText().toString().trim().length() == 0) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Enter Address");
                        return;
                    } else if (BrinoriaBookStore_Main_profile.this.state_edit.getText().toString().trim().length() == 0) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Select State");
                        return;
                    } else if (BrinoriaBookStore_Main_profile.this.dist_edit.getText().toString().trim().length() == 0) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Select District");
                        return;
                    } else if (BrinoriaBookStore_Main_profile.this.pin_edit.getText().toString().trim().length() == 0) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Enter Pincode");
                        return;
                    } else if (BrinoriaBookStore_Main_profile.this.pin_edit.getText().toString().trim().length() < 6) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Enter valid Pincode");
                        return;
                    } else if (BrinoriaBookStore_Main_profile.this.back_card2.getVisibility() == View.VISIBLE) {
                        if (BrinoriaBookStore_Main_profile.this.address_edit2.getText().toString().trim().length() == 0) {
                            BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Enter Address");
                            return;
                        } else if (BrinoriaBookStore_Main_profile.this.state_edit2.getText().toString().trim().length() == 0) {
                            BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Select State");
                            return;
                        } else if (BrinoriaBookStore_Main_profile.this.dist_edit2.getText().toString().trim().length() == 0) {
                            BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Select District");
                            return;
                        } else if (BrinoriaBookStore_Main_profile.this.pin_edit2.getText().toString().trim().length() == 0) {
                            BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Enter Pincode");
                            return;
                        } else if (BrinoriaBookStore_Main_profile.this.pin_edit2.getText().toString().trim().length() < 6) {
                            BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Enter valid Pincode");
                            return;
                        }
                    }
                }
                if (BrinoriaBookStore_Main_profile.this.profile_pic_lay.getVisibility() == View.VISIBLE) {
                    // The photo section requires profile_photo_lay to be showing.
                    if (BrinoriaBookStore_Main_profile.this.profile_photo_lay.getVisibility() == View.GONE) {
                        BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Select Profile Photo");
                        return;
                    }
                    // gender is saved before the request is sent, so it stays saved even if
                    // registration then fails.
                    BrinoriaBookStore_Main_profile.this.prefs.putString(BrinoriaBookStore_Main_profile.this, "book_profile_image", BrinoriaBookStore_Main_profile.this.gender);
                }
                BrinoriaBookStore_Main_profile.this.registerProfile();
            } else {
                BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, Messages.noInternet);
            }
        }
    }

    /**
     * Sets pickerTarget to 1 first, so the picker fills the first block whether it opens now or
     * after loadStates finishes. If either list is empty, a fresh load runs, and its runnable
     * opens the picker.
     */
    class StateClickListener implements View.OnClickListener {

        StateClickListener() {
        }

        @Override
        public void onClick(View v) {
            BrinoriaBookStore_Main_profile.this.pickerTarget = 1;
            if (!BookStoreUtils.isNetworkAvailable(BrinoriaBookStore_Main_profile.this)) {
                BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, Messages.noInternet);
            } else if (BrinoriaBookStore_Main_profile.this.stateList.size() == 0 || BrinoriaBookStore_Main_profile.this.districtList.size() == 0) {
                BrinoriaBookStore_Main_profile.this.loadStates();
            } else {
                BrinoriaBookStore_Main_profile.this.showStatePicker();
            }
        }
    }

    /**
     * Needs a state already in the first block, because showDistrictPicker finds districts by that
     * state's title.
     */
    class DistrictClickListener implements View.OnClickListener {

        DistrictClickListener() {
        }

        @Override
        public void onClick(View v) {
            BrinoriaBookStore_Main_profile.this.pickerTarget = 1;
            if (BrinoriaBookStore_Main_profile.this.state_edit.getText().toString().trim().length() != 0) {
                BrinoriaBookStore_Main_profile.this.showDistrictPicker();
            } else {
                BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Select State");
            }
        }
    }

    /**
     * Same as StateClickListener for the second block, with the network test written the other way
     * round.
     */
    class SecondStateClickListener implements View.OnClickListener {

        SecondStateClickListener() {
        }

        @Override
        public void onClick(View v) {
            BrinoriaBookStore_Main_profile.this.pickerTarget = 2;
            if (BookStoreUtils.isNetworkAvailable(BrinoriaBookStore_Main_profile.this)) {
                if (BrinoriaBookStore_Main_profile.this.stateList.size() == 0 || BrinoriaBookStore_Main_profile.this.districtList.size() == 0) {
                    BrinoriaBookStore_Main_profile.this.loadStates();
                } else {
                    BrinoriaBookStore_Main_profile.this.showStatePicker();
                }
            } else {
                BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, Messages.noInternet);
            }
        }
    }

    class SecondDistrictClickListener implements View.OnClickListener {
        SecondDistrictClickListener() {
        }

        @Override
        public void onClick(View v) {
            BrinoriaBookStore_Main_profile.this.pickerTarget = 2;
            if (BrinoriaBookStore_Main_profile.this.state_edit2.getText().toString().trim().length() != 0) {
                BrinoriaBookStore_Main_profile.this.showDistrictPicker();
            } else {
                BookStoreUtils.showToast(BrinoriaBookStore_Main_profile.this, "Select State");
            }
        }
    }

    /**
     * Posts the cart action with the user and book ids to BookStoreUtils.dataUrl on a new thread,
     * with no progress dialog. AddToCartHandler gets the shared result array and handles the
     * reply. The thread is built before the network test but started only when the network is up.
     */
    public void addToCart(final String cart_type, final String user_id, final String book_id) {
        // The one-element array lets the anonymous thread store a reply the handler can read
        // later. It starts as "" and keeps that value if the post throws.
        final String[] result = new String[]{""};
        // Looper.myLooper() binds the handler to the calling thread's looper, so the reply is
        // handled on the UI thread when this is called from a listener or a runnable.
        final Handler uihandler = new BrinoriaBookStore_Main_profile$AddToCartHandler(this, Looper.myLooper(), result);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ApiClient jsonParser = new ApiClient();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("action", "" + cart_type);
                        json.put("user_id", "" + user_id);
                        json.put("bookid", "" + book_id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result[0] = jsonParser.post(BookStoreUtils.dataUrl, json);
                    Log.i(LOG_TAG, threadPrefix + "=== addToCart ===" + result[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG, exceptionPrefix + "=== addToCart ===" + e.getMessage());
                }
                // The signal is sent outside the try, so the handler runs even when the request
                // failed.
                uihandler.sendEmptyMessage(0);
            }
        };
        if (BookStoreUtils.isNetworkAvailable(this)) {
            thread.start();
        } else {
            BookStoreUtils.showToast(this, Messages.noInternet);
        }
    }

    /**
     * Looks up the state typed into the block named by pickerTarget, builds a district list from
     * that state's child JSON and opens a searchable picker. If no state title matches, or its
     * JSON yields nothing, no dialog appears and no message is shown. Choosing a district fills
     * the matching field and resets pickerTarget to 0.
     */
    public void showDistrictPicker() {
        RegionItem sectionItem;
        ArrayList<RegionItem> district_list = new ArrayList();
        String dist_search = "";
        if (this.pickerTarget == 1) {
            dist_search = this.state_edit.getText().toString();
        } else if (this.pickerTarget == 2) {
            dist_search = this.state_edit2.getText().toString();
        }
        for (int i = 0; i < this.stateList.size(); i++) {
            // The title comparison is exact and case-sensitive, so a saved state that differs from
            // a list title in case or spacing finds no districts.
            if (((RegionItem) this.stateList.get(i)).getTitle().equals("" + dist_search)) {
                try {
                    // getChildJson() of a state item must hold a JSON array of objects with "id",
                    // "district" and "state". Each object becomes an item titled by its district
                    // name.
                    JSONArray json = new JSONArray(((RegionItem) this.stateList.get(i)).getChildJson());
                    System.out.println("Update===" + ((RegionItem) this.stateList.get(i)).getChildJson());
                    for (int j = 0; j < json.length(); j++) {
                        JSONObject category = json.getJSONObject(j);
                        sectionItem = new RegionItem(category.getString("id"), category.getString("district"), category.getString("state"));
                        district_list.add(sectionItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG, handlerPrefix + "=== city_list ===" + e);
                }
            }
        }
        if (!district_list.isEmpty()) {
            new ListPickerDialog(this, "Select District ", "Search District", null, district_list, new OnItemSelectListener<Object>() {
                @Override
                public void onItemSelected(PickerDialog dialog, Object item, int position) {
                    RegionItem productSection = (RegionItem) item;
                    // If pickerTarget is 0 when a choice is made, no field is filled but the
                    // dialog still closes.
                    if (BrinoriaBookStore_Main_profile.this.pickerTarget == 1) {
                        BrinoriaBookStore_Main_profile.this.pickerTarget = 0;
                        BrinoriaBookStore_Main_profile.this.dist_edit.setText("" + productSection.getTitle());
                    } else if (BrinoriaBookStore_Main_profile.this.pickerTarget == 2) {
                        BrinoriaBookStore_Main_profile.this.pickerTarget = 0;
                        BrinoriaBookStore_Main_profile.this.dist_edit2.setText("" + productSection.getTitle());
                    }
                    dialog.dismiss();
                }
            }).show();
        }
    }

    /**
     * Opens a searchable picker over stateList. Choosing a state writes it into the block named by
     * pickerTarget and clears that block's district, so a district of another state cannot remain.
     * It then resets pickerTarget to 0.
     */
    public void showStatePicker() {
        new ListPickerDialog(this, "Select State ", "Search State", null, this.stateList, new OnItemSelectListener<Object>() {
            @Override
            public void onItemSelected(PickerDialog dialog, Object item, int position) {
                RegionItem productSection = (RegionItem) item;
                if (BrinoriaBookStore_Main_profile.this.pickerTarget == 1) {
                    BrinoriaBookStore_Main_profile.this.pickerTarget = 0;
                    BrinoriaBookStore_Main_profile.this.state_edit.setText("" + productSection.getTitle());
                    BrinoriaBookStore_Main_profile.this.dist_edit.setText("");
                } else if (BrinoriaBookStore_Main_profile.this.pickerTarget == 2) {
                    BrinoriaBookStore_Main_profile.this.pickerTarget = 0;
                    BrinoriaBookStore_Main_profile.this.state_edit2.setText("" + productSection.getTitle());
                    BrinoriaBookStore_Main_profile.this.dist_edit2.setText("");
                }
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * Fetches the state/district list with the "get_state_district" action while a progress dialog
     * with Messages.loadingMessage is showing. StateLoadHandler's runnable fills stateList,
     * dismisses the dialog and opens the state picker.
     */
    public void loadStates() {
        final String[] result = new String[]{""};
        final Handler uihandler = new BrinoriaBookStore_Main_profile$StateLoadHandler(this, Looper.myLooper(), result);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    ApiClient jsonParser = new ApiClient();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("action", "get_state_district");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result[0] = jsonParser.post(BookStoreUtils.dataUrl, json);
                    Log.i(LOG_TAG, threadPrefix + "=== dist_load ===" + result[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG, exceptionPrefix + "=== dist_load ===" + e.getMessage());
                }
                uihandler.sendEmptyMessage(0);
            }
        });
        if (BookStoreUtils.isNetworkAvailable(this)) {
            // The dialog is shown only when the thread is about to start, so the offline branch
            // leaves nothing to dismiss.
            BookStoreUtils.createProgressDialog(this, Messages.loadingMessage, Boolean.FALSE).show();
            thread.start();
        } else {
            BookStoreUtils.showToast(this, Messages.noInternet);
        }
    }

    /**
     * Resumes what the user started before logging in. "add_to_cart" sends login_action itself as
     * the cart action, with this.user_id. "my_cart", "my_orders" and "my_account" reopen the main
     * book screen on a cleared stack, close this one and set targetScreen to "view_cart",
     * "my_orders" or "my_account". Any other value does nothing and this screen stays open.
     */
    public void handleLoginAction(String login_action, String book_id) {
        Intent in;
        switch (login_action) {
            case "add_to_cart":
                // The book_id parameter is used here; the callers shown pass the book_id field.
                addToCart(login_action, this.user_id, book_id);
                return;
            case "my_cart":
                in = new Intent(this, BrinoriaBookStore_MainBookActivity.class);
                // An existing main screen is reused with the screens above it cleared.
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
                BookStoreUtils.targetScreen = "view_cart";
                return;
            case "my_orders":
                in = new Intent(this, BrinoriaBookStore_MainBookActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
                BookStoreUtils.targetScreen = "my_orders";
                return;
            case "my_account":
                in = new Intent(this, BrinoriaBookStore_MainBookActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
                BookStoreUtils.targetScreen = "my_account";
                return;
            default:
                return;
        }
    }

    /**
     * Sends the same "get_state_district" request as loadStates, but with no progress dialog and
     * no picker; its runnable only refills stateList. onCreate calls it for the "edit1" and
     * "edit2" address edits, so the district picker can find the saved state without the state
     * picker being opened first.
     */
    public void loadDistricts() {
        final String[] result = new String[]{""};
        final Handler uihandler = new BrinoriaBookStore_Main_profile$DistrictLoadHandler(this, Looper.myLooper(), result);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ApiClient jsonParser = new ApiClient();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("action", "get_state_district");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result[0] = jsonParser.post(BookStoreUtils.dataUrl, json);
                    Log.i(LOG_TAG, threadPrefix + "=== dist_load ===" + result[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG, exceptionPrefix + "=== dist_load ===" + e.getMessage());
                }
                uihandler.sendEmptyMessage(0);
            }
        };
        if (BookStoreUtils.isNetworkAvailable(this)) {
            thread.start();
        } else {
            BookStoreUtils.showToast(this, Messages.noInternet);
        }
    }

    /**
     * Sends the whole form in one "register" request: profile fields, the first address under
     * index [0] and, when the second address text is not empty, the second under [1]. The progress
     * text depends on call_from: "Submitting...", "Please wait..." or "Saving...".
     * RegisterRunnable dismisses BookStoreUtils.progressDialog after the reply.
     */
    public void registerProfile() {
        String profile = "";
        if (this.call_from.equals("profile_edit")) {
            profile = "Submitting...";
        } else if (this.call_from.equals("main_otp")) {
            profile = "Please wait...";
        } else {
            profile = "Saving...";
        }
        final String[] result = new String[]{""};
        final Handler uihandler = new BrinoriaBookStore_Main_profile$RegisterHandler(this, Looper.myLooper(), result);
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    ApiClient jsonParser = new ApiClient();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("action", "register");
                        // In the "main_otp" flow the id comes from the intent extras. Other
                        // callers read "books_user_id" from prefs, which RegisterRunnable writes
                        // during a "main_otp" registration.
                        if (BrinoriaBookStore_Main_profile.this.call_from.equals("main_otp")) {
                            json.put("user_id", "" + BrinoriaBookStore_Main_profile.this.user_id);
                        } else {
                            json.put("user_id", "" + BrinoriaBookStore_Main_profile.this.prefs.getString(BrinoriaBookStore_Main_profile.this, "books_user_id"));
                        }
                        json.put("firstname", "" + BrinoriaBookStore_Main_profile.this.name_edit.getText().toString().trim());
                        json.put("email", "" + BrinoriaBookStore_Main_profile.this.mail_edit.getText().toString().trim());
                        json.put("mobilenumber1", "" + BrinoriaBookStore_Main_profile.this.num1_edit.getText().toString().trim());
                        json.put("mobilenumber2", "" + BrinoriaBookStore_Main_profile.this.num2_edit.getText().toString().trim());
                        // The tag holds the saved address id, or "" for a new address. onCreate
                        // sets both tags before any prefill, so getTag() has a value here.
                        json.put("addressid[0]", "" + BrinoriaBookStore_Main_profile.this.address_edit.getTag().toString().trim());
                        json.put("addressline1[0]", "" + BrinoriaBookStore_Main_profile.this.address_edit.getText().toString().trim());
                        json.put("state[0]", "" + BrinoriaBookStore_Main_profile.this.state_edit.getText().toString().trim());
                        json.put("district[0]", "" + BrinoriaBookStore_Main_profile.this.dist_edit.getText().toString().trim());
                        json.put("pincode[0]", "" + BrinoriaBookStore_Main_profile.this.pin_edit.getText().toString().trim());
                        // Profile-only edits still send the first block's fields, taken from
                        // whatever the hidden address views hold, such as values prefilled from
                        // prefs.
                        if (!BrinoriaBookStore_Main_profile.this.address_edit2.getText().toString().trim().isEmpty()) {
                            json.put("addressid[1]", "" + BrinoriaBookStore_Main_profile.this.address_edit2.getTag().toString().trim());
                            json.put("addressline1[1]", "" + BrinoriaBookStore_Main_profile.this.address_edit2.getText().toString().trim());
                            json.put("state[1]", "" + BrinoriaBookStore_Main_profile.this.state_edit2.getText().toString().trim());
                            json.put("district[1]", "" + BrinoriaBookStore_Main_profile.this.dist_edit2.getText().toString().trim());
                            json.put("pincode[1]", "" + BrinoriaBookStore_Main_profile.this.pin_edit2.getText().toString().trim());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // result[0] holds the raw reply string, which RegisterRunnable parses as a
                    // JSON array.
                    result[0] = jsonParser.post(BookStoreUtils.dataUrl, json);
                    Log.i(LOG_TAG, threadPrefix + "=== register_to_server ===" + result[0]);
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(LOG_TAG, exceptionPrefix + "=== register_to_server ===" + e.getMessage());
                }
                uihandler.sendEmptyMessage(0);
            }
        };
        if (BookStoreUtils.isNetworkAvailable(this)) {
            // The dialog is shown before the thread starts, so it is up before any reply can
            // arrive.
            BookStoreUtils.createProgressDialog(this, profile, Boolean.valueOf(false)).show();
            thread.start();
        } else {
            BookStoreUtils.showToast(this, Messages.noInternet);
        }
    }

    /**
     * Called by RegisterRunnable after a "main_otp" registration to send the local wishlist to the
     * server. With rows in fav_table, it joins their bookid values into one comma-separated string
     * and posts a "bulk_wishlist" request. With no rows, it closes cursor and database and goes on
     * at once: to the main screen if login_action is empty, otherwise to handleLoginAction.
     */
    public void uploadWishlist() {
        SQLiteDatabase sql = openOrCreateDatabase("fav_db", MODE_PRIVATE, null);
        final StringBuilder ids = new StringBuilder();
        Cursor mCursor = sql.rawQuery("select bookid from fav_table", null);
        if (mCursor.getCount() != 0) {
            for (int i = 0; i < mCursor.getCount(); i++) {
                mCursor.moveToPosition(i);
                // A comma is added before each id and the first one is removed after the loop:
                // rows "12" and "7" give ",12,7", then "12,7".
                ids.append(",");
                ids.append(mCursor.getString(mCursor.getColumnIndexOrThrow("bookid")));
            }
            if (ids.toString().length() > 0) {
                ids.deleteCharAt(0);
            }
            mCursor.close();
            final String[] result = new String[]{""};
            // The open database is handed to the handler so its runnable can delete the uploaded
            // rows after a successful reply.
            final Handler uihandler = new BrinoriaBookStore_Main_profile$WishlistHandler(this, Looper.myLooper(), result, sql);
            Thread thread = new Thread() {
                @Override
                public void run() {
                    try {
                        ApiClient jsonParser = new ApiClient();
                        JSONObject json = new JSONObject();
                        try {
                            json.put("action", "bulk_wishlist");
                            json.put("user_id", BrinoriaBookStore_Main_profile.this.user_id);
                            json.put("bookidlist", ids.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        result[0] = jsonParser.post(BookStoreUtils.dataUrl, json);
                        System.out.println(BrinoriaBookStore_Main_profile.this.LOG_TAG + " " + threadPrefix + result[0]);
                        Log.i(LOG_TAG, threadPrefix + "=== uploadToServer ===" + result[0]);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Log.i(LOG_TAG, exceptionPrefix + "=== uploadToServer ===" + e.getMessage());
                    }
                    uihandler.sendEmptyMessage(0);
                }
            };
            if (BookStoreUtils.isNetworkAvailable(this)) {
                thread.start();
            } else {
                BookStoreUtils.showToast(this, Messages.noInternet);
            }
        } else if (BookStoreUtils.isNetworkAvailable(this)) {
            mCursor.close();
            sql.close();
            if (this.login_action.isEmpty()) {
                BookStoreUtils.showToast(this, "Registration Completed");
                Intent in = new Intent(this, BrinoriaBookStore_MainBookActivity.class);
                in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(in);
                finish();
                return;
            }
            handleLoginAction(this.login_action, this.book_id);
        } else {
            mCursor.close();
            sql.close();
            BookStoreUtils.showToast(this, Messages.noInternet);
        }
    }

    /**
     * Back never leaves directly: a confirmation dialog opens, "yes" finishes the activity and
     * "no" only closes the dialog. The toolbar item handled in onOptionsItemSelected comes here as
     * well.
     */
    @Override
    public void onBackPressed() {
        final Dialog alert = new Dialog(this, android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        alert.setContentView(LayoutIds.brinoria_book_store_alert_dia_lay);
        alert.setCanceledOnTouchOutside(false);
        TextView dialog_txt = alert.findViewById(IdRes.dialog_txt);
        CardView logout_yes_btn = alert.findViewById(IdRes.logout_yes_btn);
        CardView logout_no_btn = alert.findViewById(IdRes.logout_no_btn);
        dialog_txt.setText("Are you sure want to exit from this page?");
        logout_yes_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BrinoriaBookStore_Main_profile.this.finish();
                alert.dismiss();
            }
        });
        logout_no_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_profile_2);
        // prefs must exist before the prefill code below reads from it.
        this.prefs = new PrefsHelper();
        this.toolbar = findViewById(IdRes.app_bar);
        setSupportActionBar(this.toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setTitle("Registration");
        getSupportActionBar().setHomeAsUpIndicator(BookStoreDrawables.brinoria_book_store_new_back_arrow);
        this.profile_lay = findViewById(IdRes.profile_lay);
        this.address_lay = findViewById(IdRes.address_lay);
        this.profile_pic_lay = findViewById(IdRes.profile_pic_lay);
        this.profile_photo_lay = findViewById(IdRes.profile_photo_lay_1);
        this.profile_photo_img = findViewById(IdRes.profile_photo_img);
        this.profile_edit_img = findViewById(IdRes.profile_edit_img);
        this.myFadeInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.brinoria_book_store_fade_in);
        this.myFadeOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), AnimIds.brinoria_book_store_fade_out);
        this.name_edit = findViewById(IdRes.name_edit);
        this.mail_edit = findViewById(IdRes.mail_edit);
        this.num1_edit = findViewById(IdRes.num1_edit);
        this.num2_edit = findViewById(IdRes.num2_edit);
        this.scroll_veiw = findViewById(IdRes.scroll_veiw);
        this.toolbar = findViewById(IdRes.app_bar);
        this.submit_txt = findViewById(IdRes.submit_txt);
        this.add_address_card = findViewById(IdRes.add_address_card);
        this.submitt = findViewById(IdRes.submitt);
        this.back_card1 = findViewById(IdRes.back_card1);
        this.back_card2 = findViewById(IdRes.back_card2);
        this.address_title_1 = findViewById(IdRes.address_title_1);
        this.address_edit = findViewById(IdRes.address_edit);
        this.state_edit = findViewById(IdRes.state_edit);
        this.dist_edit = findViewById(IdRes.dist_edit);
        this.pin_edit = findViewById(IdRes.pin_edit);
        this.address_edit2 = findViewById(IdRes.address_edit1);
        this.state_edit2 = findViewById(IdRes.state_edit1);
        this.dist_edit2 = findViewById(IdRes.dist_edit1);
        this.pin_edit2 = findViewById(IdRes.pin_edit1);
        // Empty tags mark both address blocks as new; a saved address later replaces the tag with
        // its id, which registerProfile sends as addressid.
        this.address_edit.setTag("");
        this.address_edit2.setTag("");
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // When any extras are passed, "call_from" must be among them, because its value is
            // compared right after.
            this.call_from = intent.getStringExtra("call_from");
            if (this.call_from.equals("address_view")) {
                this.action = intent.getStringExtra("action");
            }
            // The login extras are read only for "main_otp"; each missing one keeps its ""
            // default.
            if (this.call_from.equals("main_otp")) {
                if (extras.getString("login_action") != null) {
                    this.login_action = extras.getString("login_action");
                }
                if (extras.getString("book_id") != null) {
                    this.book_id = extras.getString("book_id");
                }
                if (extras.getString("user_id") != null) {
                    this.user_id = extras.getString("user_id");
                }
            }
        }
        if (!this.call_from.isEmpty()) {
            // Any other non-empty call_from leaves the sections as the layout defines them.
            switch (this.call_from) {
                case "main_otp":
                    this.profile_lay.setVisibility(View.VISIBLE);
                    this.address_lay.setVisibility(View.VISIBLE);
                    getSupportActionBar().setTitle("Registration");
                    this.submit_txt.setText("Register");
                    break;
                case "address_view":
                    this.profile_lay.setVisibility(View.GONE);
                    this.address_lay.setVisibility(View.VISIBLE);
                    // For the edit actions the state list is fetched at once, so the district
                    // picker works for the prefilled state. Only "edit1" relabels the first
                    // address title.
                    if (this.action.equals("edit1")) {
                        getSupportActionBar().setTitle("Change Address");
                        loadDistricts();
                        this.address_title_1.setText("Address 1");
                        this.submit_txt.setText("Save Address");
                        break;
                    } else if (this.action.equals("edit2")) {
                        getSupportActionBar().setTitle("Change Address");
                        loadDistricts();
                        this.submit_txt.setText("Save Address");
                        break;
                    } else {
                        // Any action other than the two edits, such as "add", gets the add-address
                        // title; RegisterRunnable checks for "add" to choose its toast.
                        getSupportActionBar().setTitle("Add Address");
                        this.submit_txt.setText("Add");
                        break;
                    }
                case "profile_edit":
                    this.profile_lay.setVisibility(View.VISIBLE);
                    this.address_lay.setVisibility(View.GONE);
                    getSupportActionBar().setTitle("Edit Profile");
                    this.profile_pic_lay.setVisibility(View.VISIBLE);
                    // With no saved avatar, the default image stays and gender stays "male". Any
                    // saved value other than "male" shows the female image.
                    if (!this.prefs.getString(this, "book_profile_image").isEmpty()) {
                        if (this.prefs.getString(this, "book_profile_image").equals("male")) {
                            this.profile_photo_img.setImageResource(BookStoreDrawables.brinoria_book_store_male_profile_image);
                        } else {
                            this.profile_photo_img.setImageResource(BookStoreDrawables.brinoria_book_store_female_profile_image);
                            this.gender = "female";
                        }
                    }
                    this.submit_txt.setText("Submit");
                    break;
                default:
                    break;
            }
        }
        // num1 is filled from "books_mobile_num" first; for a registered user, the saved profile's
        // "mobile1" overwrites it below.
        this.num1_edit.setText("" + this.prefs.getString(this, "books_mobile_num"));
        this.address_edit.setOnTouchListener(new AddressTouchListener());
        this.address_edit2.setOnTouchListener(new SecondAddressTouchListener());
        this.pin_edit.addTextChangedListener(new PincodeWatcher());
        this.pin_edit2.addTextChangedListener(new SecondPincodeWatcher());
        this.add_address_card.setOnClickListener(new AddAddressClickListener());
        // Prefill runs only after a completed registration. Each saved JSON string is parsed in
        // its own try, so a bad profile string does not stop the address prefill.
        if (this.prefs.getString(this, "books_reg_status").equals("Registration complete")) {
            try {
                JSONArray profile_array = new JSONArray(this.prefs.getString(this, "books_profile"));
                if (profile_array.length() > 0) {
                    JSONObject profile_data = profile_array.getJSONObject(0);
                    // The profile is the first object of the "books_profile" array saved by
                    // RegisterRunnable. A missing key throws, so the remaining fields keep their
                    // earlier text.
                    this.name_edit.setText("" + profile_data.getString("firstname"));
                    this.mail_edit.setText("" + profile_data.getString("email"));
                    this.num1_edit.setText("" + profile_data.getString("mobile1"));
                    this.num2_edit.setText("" + profile_data.getString("mobile2"));
                }
            }  catch (JSONException e) {
                System.out.println("EXJSONException===" + e);
                Log.i(LOG_TAG, handlerPrefix + e);
            }
            try {
                JSONArray address_array = new JSONArray(this.prefs.getString(this, "books_address"));
                if (address_array.length() > 0) {
                    // Only the first two saved addresses are used. Index 0 fills the first block;
                    // index 1 fills the second and hides the add-address card, since both blocks
                    // are then in use.
                    for (int i = 0; i < address_array.length(); i++) {
                        JSONObject address_data = address_array.getJSONObject(i);
                        if (i == 0) {
                            this.address_edit.setText("" + address_data.getString("addressline1"));
                            this.address_edit.setTag("" + address_data.getString("id"));
                            this.state_edit.setText("" + address_data.getString("state"));
                            this.dist_edit.setText("" + address_data.getString("district"));
                            this.pin_edit.setText("" + address_data.getString("pincode"));
                        }
                        if (i == 1) {
                            this.address_edit2.setText("" + address_data.getString("addressline1"));
                            this.address_edit2.setTag("" + address_data.getString("id"));
                            this.state_edit2.setText("" + address_data.getString("state"));
                            this.dist_edit2.setText("" + address_data.getString("district"));
                            this.pin_edit2.setText("" + address_data.getString("pincode"));
                            this.add_address_card.setVisibility(View.GONE);
                        }
                    }
                }
            } catch (JSONException e2) {
                System.out.println("EXJSONException===" + e2);
                Log.i(LOG_TAG, handlerPrefix + e2);
            }
            // For a registered user, the shown address block depends on action: "edit1" shows only
            // the first, and any other value, including "" in the profile and registration flows,
            // shows only the second.
            if (this.action.equals("edit1")) {
                this.back_card1.setVisibility(View.VISIBLE);
                this.back_card2.setVisibility(View.GONE);
            } else {
                this.back_card1.setVisibility(View.GONE);
                this.back_card2.setVisibility(View.VISIBLE);
            }
        }
        this.profile_edit_img.setOnClickListener(new ProfilePhotoClickListener());
        this.submitt.setOnClickListener(new SubmitClickListener());
        // The state and district fields act as buttons; each listener sets pickerTarget for its
        // own block before opening a picker.
        this.state_edit.setOnClickListener(new StateClickListener());
        this.dist_edit.setOnClickListener(new DistrictClickListener());
        this.state_edit2.setOnClickListener(new SecondStateClickListener());
        this.dist_edit2.setOnClickListener(new SecondDistrictClickListener());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item id 16908332 leads to the same exit confirmation as the back button; super is
        // still called afterwards.
        if (item.getItemId() == 16908332) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
}
