/*
 * Checks the delivery address chooser: it shows one row per address in the JSON array stored under
 * books_address, offers an edit link on each row and an add button when there are none, and
 * choosing a row stores its id in delivery_address and finishes. open() starts it with a plain
 * intent, so everything it shows comes from the stored preferences.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.bookstore.resources.IdRes;

@RunWith(RobolectricTestRunner.class)
public class AddressViewTest {

    static BrinoriaBookStore_AddressViewActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_AddressViewActivity.class);
        return Robolectric.buildActivity(BrinoriaBookStore_AddressViewActivity.class, intent).setup().get();
    }

    @Test
    public void choosingAnAddressMakesItTheDeliveryAddress() {
        // Two addresses with ids 7 and 9 are written before the screen opens.
        BooksViewTest.prefs().edit().putString("books_address",
                "[{\"id\":\"7\",\"addressline1\":\"12 Temple Street\",\"district\":\"Madurai\",\"state\":\"Tamil Nadu\",\"pincode\":\"625001\"},"
                        + "{\"id\":\"9\",\"addressline1\":\"4 Beach Road\",\"district\":\"Chennai\",\"state\":\"Tamil Nadu\",\"pincode\":\"600001\"}]")
                .commit();
        BrinoriaBookStore_AddressViewActivity addresses = open();
        assertEquals(2, addresses.addressList.getChildCount());
        // The add button is hidden when addresses exist, and the first row's radio button starts
        // checked.
        assertEquals(View.GONE, addresses.addAddress.getVisibility());
        RadioButton first = addresses.addressList.getChildAt(0).findViewById(IdRes.radio_address);
        assertTrue(first.isChecked());

        // Editing row 1 starts the editor with call_from "address_view" and action "edit2".
        addresses.addressList.getChildAt(1).findViewById(IdRes.edit_address_txt).performClick();
        Intent edit = shadowOf(addresses).getNextStartedActivity();
        assertEquals("address_view", edit.getStringExtra("call_from"));
        assertEquals("edit2", edit.getStringExtra("action"));

        // Choosing row 1 stores its id, "9", as the delivery address and closes the chooser.
        addresses.addressList.getChildAt(1).findViewById(IdRes.radio_address).performClick();
        assertEquals("9", BooksViewTest.prefs().getString("delivery_address", ""));
        assertTrue(addresses.isFinishing());
    }

    @Test
    public void withoutAddressesOneCanBeAdded() {
        // With no stored addresses the list has no rows, and the add button starts the editor with
        // action "add".
        BrinoriaBookStore_AddressViewActivity addresses = open();
        assertEquals(0, addresses.addressList.getChildCount());
        addresses.addAddress.performClick();
        assertEquals("add", shadowOf(addresses).getNextStartedActivity().getStringExtra("action"));
    }
}
