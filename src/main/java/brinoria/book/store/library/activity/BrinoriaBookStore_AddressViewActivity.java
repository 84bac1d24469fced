/*
 * Lists the saved addresses from a JSON array in preferences and rebuilds the rows on every
 * resume, so edits made on the profile screen show on return. Tapping a row's radio stores that
 * address's id as the delivery choice and closes the screen. The edit and add links open the
 * profile screen with an action naming which slot to change.
 */
package brinoria.book.store.library.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import app.bookstore.resources.IdRes;
import app.bookstore.resources.LayoutIds;
import app.notify.PrefsHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in user's saved addresses (pref "books_address", at most two). Choosing one makes it
 * the delivery address (pref "delivery_address"); each can be edited, and a second one added, on
 * the profile screen.
 */
public class BrinoriaBookStore_AddressViewActivity extends AppCompatActivity {

    PrefsHelper prefs = new PrefsHelper();
    LinearLayout addressList;
    View addAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutIds.brinoria_book_store_activity_address_view);
        Toolbar toolbar = findViewById(IdRes.app_bar);
        toolbar.setTitle("My addresses");
        toolbar.setNavigationIcon(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        toolbar.setNavigationOnClickListener(v -> finish());
        addressList = findViewById(IdRes.address_lay);
        addAddress = findViewById(IdRes.add_address_card);
        addAddress.setOnClickListener(v -> editAddress("add"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        showAddresses();
    }

    /** One row per saved address; the delivery address (or else the first) is checked. */
    void showAddresses() {
        // Rows are cleared first, because showAddresses runs on each resume and would otherwise
        // add duplicates.
        addressList.removeAllViews();
        JSONArray addresses;
        try {
            addresses = new JSONArray(prefs.getString(this, "books_address"));
        } catch (JSONException e) {
            addresses = new JSONArray();
        }
        String chosen = prefs.getString(this, "delivery_address");
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.optJSONObject(i);
            View row = LayoutInflater.from(this).inflate(LayoutIds.brinoria_book_store_change_address_dia_lay, addressList, false);
            String id = address.optString("id");
            ((TextView) row.findViewById(IdRes.address_txt)).setText(address.optString("addressline1") + ", "
                    + address.optString("district") + ", " + address.optString("state") + " - " + address.optString("pincode"));
            RadioButton choose = row.findViewById(IdRes.radio_address);
            // With no stored choice, the first row is checked; otherwise only the row whose id
            // equals the stored one. A stored id that matches no row leaves every radio unchecked.
            choose.setChecked(chosen.isEmpty() ? i == 0 : chosen.equals(id));
            choose.setOnClickListener(v -> {
                prefs.putString(this, "delivery_address", id);
                finish();
            });
            // The action names the slot by row position: row 0 sends edit1 and any later row sends
            // edit2.
            String action = i == 0 ? "edit1" : "edit2";
            row.findViewById(IdRes.edit_address_txt).setOnClickListener(v -> editAddress(action));
            addressList.addView(row);
        }
        // The add card hides once two addresses are stored, so the profile screen is asked to add
        // only while fewer than two exist.
        addAddress.setVisibility(addresses.length() < 2 ? View.VISIBLE : View.GONE);
    }

    void editAddress(String action) {
        Intent intent = new Intent(this, BrinoriaBookStore_Main_profile.class);
        intent.putExtra("call_from", "address_view");
        intent.putExtra("action", action);
        startActivity(intent);
    }
}
