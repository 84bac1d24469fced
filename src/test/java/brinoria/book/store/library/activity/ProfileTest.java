/*
 * Tests profile and address editing against the server, starting from a customer signed in through
 * prefs rather than through the OTP screens. signedIn fetches the account with get_profile and
 * writes its profile, address and mobile into prefs for the screens under test to read, so it must
 * run before those screens are built. Each test finishes the edit screen, then reads the result
 * back from the server, the prefs or the account screen.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bookstore.resources.IdRes;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    /** A registered customer signed in as the OTP screen leaves one: profile and addresses in prefs. */
    static JSONObject signedIn(String mobile) throws Exception {
        String userId = CheckoutTest.customer(mobile);
        // get_profile answers with an array; element 0 holds the account, with profile and address
        // stored as JSON strings.
        JSONObject account = CheckoutTest.post(new JSONObject().put("action", "get_profile").put("user_id", userId)).getJSONObject(0);
        // commit() writes synchronously, so the prefs are in place before the next activity is
        // built.
        BooksViewTest.prefs().edit().putString("books_profile", account.getString("profile"))
                .putString("books_address", account.getString("address")).putString("books_mobile_num", mobile).commit();
        // user_id is added to the returned account so tests can query get_profile again
        // afterwards.
        return account.put("user_id", userId);
    }

    @Test
    public void anAddressEditedFromTheAddressListIsSaved() throws Exception {
        JSONObject account = signedIn("9800066666");
        BrinoriaBookStore_AddressViewActivity addresses = AddressViewTest.open();
        // The edit link on the first address row starts the profile screen in address-editing
        // form.
        addresses.addressList.getChildAt(0).findViewById(IdRes.edit_address_txt).performClick();
        Intent edit = shadowOf(addresses).getNextStartedActivity();
        BrinoriaBookStore_Main_profile profile = Robolectric.buildActivity(BrinoriaBookStore_Main_profile.class, edit).setup().get();
        // The edit screen must open prefilled with that address's first line.
        assertEquals("8 Gandhi Road", profile.address_edit.getText().toString());

        profile.address_edit.setText("21 Market Lane");
        profile.pin_edit.setText("641002");
        profile.submitt.performClick();
        // Submitting saves and finishes the screen; finishing marks the save as complete.
        Device.idleUntil(profile::isFinishing);
        assertEquals("Address saved successfully", ShadowToast.getTextOfLatestToast());
        // The saved address is read back from the server, not from the screen, with the first
        // address at index 0.
        JSONObject saved = CheckoutTest.post(new JSONObject().put("action", "get_profile").put("user_id", account.getString("user_id")))
                .getJSONObject(0).getJSONArray("address").getJSONObject(0);
        assertEquals("21 Market Lane", saved.getString("addressline1"));
        assertEquals("641002", saved.getString("pincode"));
        // The profile pref's first name must stay as signedIn stored it, since editing an address
        // leaves the profile alone.
        assertEquals("Meena", new org.json.JSONArray(BooksViewTest.prefs().getString("books_profile", "")).getJSONObject(0).getString("firstname"));
    }

    @Test
    public void theAccountEditsTheProfileAndShowsItOnReturn() throws Exception {
        signedIn("9800077777");
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_Main_profile_Books.class);
        // The controller is kept so the account screen can be paused and resumed after the edit.
        ActivityController<BrinoriaBookStore_Main_profile_Books> controller =
                Robolectric.buildActivity(BrinoriaBookStore_Main_profile_Books.class, start).setup();
        BrinoriaBookStore_Main_profile_Books account = controller.get();
        assertEquals("Meena", account.nameText.getText().toString());

        account.editProfileButton.performClick();
        BrinoriaBookStore_Main_profile profile = Robolectric.buildActivity(BrinoriaBookStore_Main_profile.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        profile.name_edit.setText("Meena Raj");
        profile.mail_edit.setText("not-an-email");
        profile.submitt.performClick();
        // An invalid email is refused with a toast before anything is sent, and the same screen is
        // then corrected and submitted again.
        assertEquals("Enter valid Email Id", ShadowToast.getTextOfLatestToast());
        profile.mail_edit.setText("meena@mail.example");
        profile.profile_edit_img.performClick();
        // The picture button opens a dialog; choosing female_profile leads to "female" being
        // stored under book_profile_image once the profile is submitted.
        ShadowDialog.getLatestDialog().findViewById(IdRes.female_profile).performClick();
        profile.submitt.performClick();
        Device.idleUntil(profile::isFinishing);
        assertEquals("Your profile was submitted successfully", ShadowToast.getTextOfLatestToast());
        assertEquals("female", BooksViewTest.prefs().getString("book_profile_image", ""));

        // Pausing and resuming runs onResume again, so the name and email checks show that the
        // account screen rereads the edited profile.
        controller.pause().resume();
        assertEquals("Meena Raj", account.nameText.getText().toString());
        assertEquals("meena@mail.example", account.emailText.getText().toString());

        // the store's home is under the account: back returns to it
        account.onBackPressed();
        assertTrue(account.isFinishing());
        // No intent is started on back: the screen only finishes.
        assertNull(shadowOf(account).getNextStartedActivity());
    }
}
