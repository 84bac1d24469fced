/*
 * Shows the user's book store profile from saved preferences and links to the address list, the
 * order list and the profile editor. onCreate binds the views, wires the three buttons and stores
 * the caller's "from" extra in fromSource. onResume refills the fields from preferences each time
 * the screen comes back to the front, so edits made in the editor appear on return. The system
 * back key and the toolbar home arrow share one exit path, which depends on fromSource and the
 * "from_book_store" meta-data value.
 */
package brinoria.book.store.library.activity;

import app.bookstore.resources.BookStoreDrawables;
import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.notify.PrefsHelper;
import app.util.BookStoreUtils;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BrinoriaBookStore_Main_profile_Books extends AppCompatActivity {
    PrefsHelper prefs;
    TextView nameText;
    TextView mobile1Text;
    TextView mobile2Text;
    TextView emailText;

    TextView addressText;
    ImageView profileImage;
    Toolbar toolbar;
    /**
     * Caller tag taken from the "from" extra. It stays empty when no extras arrive, and back
     * navigation then only finishes unless the meta-data says otherwise.
     */
    String fromSource = "";

    TextView viewAddressText;
    TextView viewOrdersText;
    ImageView editProfileButton;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // The cases are checked in order. A "main_app" caller just finishes. Otherwise, when the
        // "from_book_store" meta-data is "yes" and a book activity class is configured, that
        // activity is started with NEW_TASK | CLEAR_TOP before this one finishes; CLEAR_TOP clears
        // any activities above it if it is already in the task. Every other case only finishes.
        String fromBookStore = BookStoreUtils.getMetaDataValue(BrinoriaBookStore_Main_profile_Books.this, "from_book_store");
        System.out.println("book from_book_app1 : " + fromBookStore);
        System.out.println("book from_book_app2 : " + fromSource);
        if (fromSource.equals("main_app")) {
            finish();
        } else if (fromBookStore.equals("yes")){
            if(BookStoreUtils.getBookActivityClass(this) != null){
                 Intent intent = new Intent(BrinoriaBookStore_Main_profile_Books.this, BookStoreUtils.getBookActivityClass(this));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }else {
                finish();
            }
        } else {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_profile_book_3);

        prefs = new PrefsHelper();
        toolbar = findViewById(IdRes.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(BookStoreDrawables.brinoria_book_store_new_back_arrow);

        nameText = findViewById(IdRes.name_edit);
        mobile1Text = findViewById(IdRes.mobile_edit_1);
        mobile2Text = findViewById(IdRes.mobile_edit_2);
        emailText = findViewById(IdRes.email_edit);
        addressText = findViewById(IdRes.address_txt);
        profileImage = findViewById(IdRes.profile_photo_img);

        viewAddressText = findViewById(IdRes.view_address_txt);
        viewAddressText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrinoriaBookStore_Main_profile_Books.this,
                        BrinoriaBookStore_AddressViewActivity.class);
                startActivity(intent);
            }
        });
        viewOrdersText = findViewById(IdRes.view_my_orders_txt);
        viewOrdersText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BrinoriaBookStore_Main_profile_Books.this, BrinoriaBookStore_MyOrders_list.class);
                startActivity(intent);
            }
        });

        editProfileButton = findViewById(IdRes.edit_profile);
        editProfileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the editor with call_from "profile_edit". The edited values show here only
                // because onResume reloads preferences.
                startActivity(new Intent(BrinoriaBookStore_Main_profile_Books.this, BrinoriaBookStore_Main_profile.class)
                        .putExtra("call_from", "profile_edit"));
            }
        });

        Log.i("dragon_test", "address activity");

        // A non-null "from" extra replaces the empty default; a missing extra leaves fromSource
        // empty.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            if (bundle.getString("from") != null) {
                fromSource = bundle.getString("from");
            } else {
                fromSource = "";
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow takes the same route as the system back key, so both follow fromSource.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The mobile number is shown in the name field as a fallback. It is replaced by firstname
        // only when registration is complete and at least one profile entry exists.
        nameText.setText("" + prefs.getString(BrinoriaBookStore_Main_profile_Books.this, "books_mobile_num"));

        if (prefs.getString(BrinoriaBookStore_Main_profile_Books.this, "books_reg_status").equals("Registration complete")) {
            // Profile and address are parsed in separate try blocks, so bad profile JSON still
            // lets the address and image update. On a parse error the affected fields keep
            // whatever text they already had.
            try {
                JSONArray jsonArray_user_profile = new JSONArray(prefs.getString(BrinoriaBookStore_Main_profile_Books.this, "books_profile"));
                if (jsonArray_user_profile.length() > 0) {
                    JSONObject jsonObject = jsonArray_user_profile.getJSONObject(0);
                    nameText.setText("" + jsonObject.getString("firstname"));
                    // A blank email or blank second mobile hides its view instead of showing an
                    // empty line.
                    if (!jsonObject.getString("email").trim().isEmpty()) {
                        emailText.setText("" + jsonObject.getString("email"));
                        emailText.setVisibility(View.VISIBLE);
                    } else {
                        emailText.setVisibility(View.GONE);
                    }
                    mobile1Text.setText("" + jsonObject.getString("mobile1"));
                    if (!jsonObject.getString("mobile2").trim().isEmpty()) {
                        mobile2Text.setText("" + jsonObject.getString("mobile2"));
                        mobile2Text.setVisibility(View.VISIBLE);
                    } else {
                        mobile2Text.setVisibility(View.GONE);
                    }
                }
            } catch (JSONException e) {
                System.out.println("EXJSONException===" + e);
            }

            try {
                JSONArray jsonArray_address = new JSONArray(prefs.getString(BrinoriaBookStore_Main_profile_Books.this, "books_address"));
                if (jsonArray_address.length() > 0) {
                    // With no delivery address chosen, the first saved address is shown. Otherwise
                    // the entry whose id equals the chosen id is shown. If no id matches,
                    // addressText keeps its previous text; if several match, the last one wins.
                    if (prefs.getString(BrinoriaBookStore_Main_profile_Books.this, "delivery_address").isEmpty()) {
                        JSONObject jsonObject = jsonArray_address.getJSONObject(0);
                        addressText.setText("" + jsonObject.getString("addressline1") + "\n" +
                                jsonObject.getString("district") + "\n" + jsonObject.getString("state") + "\n" +
                                jsonObject.getString("pincode"));
                    } else {
                        // show the address chosen for delivery
                        for (int i = 0; i < jsonArray_address.length(); i++) {
                            JSONObject jsonObject = jsonArray_address.getJSONObject(i);
                            if (jsonObject.getString("id").equals(prefs.getString(BrinoriaBookStore_Main_profile_Books.this, "delivery_address"))) {
                                addressText.setText("" + jsonObject.getString("addressline1") + "\n" +
                                        jsonObject.getString("district") + "\n" + jsonObject.getString("state") + "\n" +
                                        jsonObject.getString("pincode"));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                System.out.println("EXJSONException===" + e);
            }

            // Exactly "male" selects the male drawable, and any other non-empty value selects the
            // female one. An empty value leaves the image set by the layout.
            if (!prefs.getString(BrinoriaBookStore_Main_profile_Books.this, "book_profile_image").isEmpty()) {
                if (prefs.getString(BrinoriaBookStore_Main_profile_Books.this, "book_profile_image").equals("male")) {
                    profileImage.setImageResource(BookStoreDrawables.brinoria_book_store_male_profile_image);
                } else {
                    profileImage.setImageResource(BookStoreDrawables.brinoria_book_store_female_profile_image);
                }
            }
        }
    }
}
