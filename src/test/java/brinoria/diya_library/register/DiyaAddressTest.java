/*
 * Robolectric tests of the address form. ShopSignIn.signIn returns the intent that opens the form,
 * the tests fill its fields, and saving must finish the form and start the account screen that
 * shows the saved address. The state is chosen in a StatePickerDialog whose search field filters
 * the list, and find walks the dialog's view tree to reach that field and the list. Editing goes
 * through the account's Edit address, which opens the same form with click "update" and the stored
 * address filled in.
 */
package brinoria.diya_library.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.diya.DiyaUtils;
import brinoria.diya_library.R;
import brinoria.diya_library.activity.DiyaMyAccount;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DiyaAddressTest {

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        // Every test here runs after setupDefaults on ShopSignIn's application.
        DiyaUtils.setupDefaults(ShopSignIn.app());
    }

    private DiyaActivityUserReg openForm(String mobile) {
        // The "my_account" entry makes sign-in lead to this form, and the returned intent is used
        // as is.
        Intent form = ShopSignIn.signIn(mobile, "my_account");
        return Robolectric.buildActivity(DiyaActivityUserReg.class, form).setup().get();
    }

    /**
     * Sets the text directly, with no key events, which is enough for the form to read the value
     * when it saves.
     */
    private static void type(DiyaActivityUserReg form, int id, String text) {
        ((EditText) form.findViewById(id)).setText(text);
    }

    @Test
    public void aNewUsersAddressWithAPickedStateIsSavedAndShownOnTheAccount() {
        DiyaActivityUserReg form = openForm("9876500011");
        type(form, R.id.editTextName, "Kavya");
        type(form, R.id.editTextMobile, "9876500011");
        type(form, R.id.editTextEmail, "kavya@mail.example");
        type(form, R.id.editTextDoor, "7");
        type(form, R.id.editTextStreet, "Temple Road");
        type(form, R.id.editTextTwon, "Kochi");
        type(form, R.id.editTextDistrict, "Ernakulam");
        type(form, R.id.editTextPincode, "682001");

        // The state field opens a picker dialog rather than a text box, so the state must be
        // picked there.
        form.findViewById(R.id.state_spinner).performClick();
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof picker.StatePickerDialog);
        Dialog picker = ShadowDialog.getLatestDialog();
        EditText search = find(picker.getWindow().getDecorView(), EditText.class);
        // Typing "ker" filters the list down to one state, and position 0 is then "Kerala".
        search.setText("ker");
        ListView states = find(picker.getWindow().getDecorView(), ListView.class);
        assertEquals(1, states.getAdapter().getCount());
        // performItemClick with a null view still runs the list's item click listener, which
        // writes the picked state back into the form.
        states.performItemClick(null, 0, 0);
        assertEquals("Kerala", ((TextView) form.findViewById(R.id.state_spinner)).getText().toString());

        form.findViewById(R.id.text_add).performClick();
        // The form finishes only after the save succeeds, so waiting for isFinishing also waits
        // for the server.
        Device.idleUntil(form::isFinishing);
        Intent next = shadowOf(ShopSignIn.app()).getNextStartedActivity();
        assertEquals(DiyaMyAccount.class.getName(), next.getComponent().getClassName());

        DiyaMyAccount account = Robolectric.buildActivity(DiyaMyAccount.class, next).setup().get();
        assertEquals("Kavya", ((TextView) account.findViewById(R.id.text_name)).getText().toString());
        String address = ((TextView) account.findViewById(R.id.text_address)).getText().toString();
        assertTrue(address, address.contains("Temple Road") && address.contains("Kerala") && address.contains("682001"));
    }

    @Test
    public void aFormWithoutStateIsNotSent() {
        DiyaActivityUserReg form = openForm("9876500012");
        type(form, R.id.editTextName, "Ravi");
        type(form, R.id.editTextMobile, "9876500012");
        type(form, R.id.editTextDoor, "3");
        type(form, R.id.editTextStreet, "North Street");
        type(form, R.id.editTextTwon, "Salem");
        type(form, R.id.editTextDistrict, "Salem");
        type(form, R.id.editTextPincode, "636001");
        form.findViewById(R.id.text_add).performClick();
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());
        // The form stays open and nothing is sent when the state is missing.
        assertTrue(!form.isFinishing());
    }

    /** Signs in from the account item, then taps the account's Edit address; returns the form's intent. */
    private static Intent editAddressFromAccount() {
        // This number is signed in as a user who already has an address on record, which is why
        // the form opens filled in.
        Intent next = ShopSignIn.signIn("9000000002", "my_account");
        DiyaMyAccount account = Robolectric.buildActivity(DiyaMyAccount.class, next).setup().get();
        account.findViewById(R.id.text_edit_address).performClick();
        return shadowOf(ShopSignIn.app()).getNextStartedActivity();
    }

    @Test
    public void anUpdatedAddressIsShownOnTheAccount() {
        Intent update = editAddressFromAccount();
        assertEquals("update", update.getStringExtra("click"));

        DiyaActivityUserReg form = Robolectric.buildActivity(DiyaActivityUserReg.class, update).setup().get();
        assertEquals("Gandhi Road", ((EditText) form.findViewById(R.id.editTextStreet)).getText().toString());
        type(form, R.id.editTextStreet, "Fort Road");
        type(form, R.id.editTextPincode, "636002");
        form.findViewById(R.id.text_add).performClick();
        Device.idleUntil(form::isFinishing);
        Intent back = shadowOf(ShopSignIn.app()).getNextStartedActivity();
        assertEquals(DiyaMyAccount.class.getName(), back.getComponent().getClassName());

        DiyaMyAccount updated = Robolectric.buildActivity(DiyaMyAccount.class, back).setup().get();
        assertEquals("Ravi", ((TextView) updated.findViewById(R.id.text_name)).getText().toString());
        String address = ((TextView) updated.findViewById(R.id.text_address)).getText().toString();
        // The account joins the fields with ", " in the order door, street, town, district, state,
        // pincode. The door "4" and "Tamil Nadu" come from the stored record, since only the
        // street and pincode were changed.
        assertEquals("4, Fort Road, Salem, Salem, Tamil Nadu, 636002", address);
    }

    /** A changed contact number is the one the address form shows when it is edited again. */
    @Test
    public void aChangedContactNumberIsShownWhenTheAddressIsEditedAgain() {
        Intent update = editAddressFromAccount();
        DiyaActivityUserReg form = Robolectric.buildActivity(DiyaActivityUserReg.class, update).setup().get();
        type(form, R.id.editTextMobile, "9876500077");
        form.findViewById(R.id.text_add).performClick();
        Device.idleUntil(form::isFinishing);

        // A new form is built from the same intent, which was created before the change, so the
        // new number can only come from what the save stored.
        DiyaActivityUserReg again = Robolectric.buildActivity(DiyaActivityUserReg.class, update).setup().get();
        assertEquals("9876500077", ((EditText) again.findViewById(R.id.editTextMobile)).getText().toString());
    }

    /**
     * Depth-first, pre-order search that checks root itself first and returns the first view of
     * the type, or null when none is found.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = find(group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
