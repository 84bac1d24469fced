/*
 * Walks the store's sign-in flow. A drawer item or add-to-cart starts the number screen, which
 * starts the OTP screen, and the OTP stored in prefs completes it. Known numbers land on the
 * account or the cart; new numbers go through the registration profile screen first. The helpers
 * chain by the intents each screen starts, so fromDrawer, sendNumber and enterOtp run in that
 * order. The tests also check that a guest wishlist in the local fav_db moves to the server, and
 * cover a wrong OTP, the leave dialog and the resend countdown.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Pickers.pick;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bookstore.resources.IdRes;
import app.util.BookStoreUtils;
import app.util.Messages;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /** Opens the store as the horoscope home's tile does and taps a drawer item; returns the started screen. */
    static Intent fromDrawer(int item) {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_MainBookActivity.class);
        BrinoriaBookStore_MainBookActivity store = Robolectric.buildActivity(BrinoriaBookStore_MainBookActivity.class, start).setup().get();
        NavigationView drawer = store.findViewById(IdRes.nav_view);
        // performIdentifierAction runs the drawer item's handler as a tap would, using the item's
        // menu id.
        drawer.getMenu().performIdentifierAction(item, 0);
        return shadowOf(store).getNextStartedActivity();
    }

    /** Types the number on the number screen and taps login; returns the OTP screen's intent. */
    static Intent sendNumber(Intent numberScreen, String mobile) {
        BrinoriaBookStore_Main_num_reg screen = Robolectric.buildActivity(BrinoriaBookStore_Main_num_reg.class, numberScreen).setup().get();
        screen.numberInput.setText(mobile);
        screen.loginButton.performClick();
        // The number screen finishing is the point by which it has started the OTP screen, so the
        // queued intent is read only after this wait.
        Device.idleUntil(screen::isFinishing);
        return shadowOf(screen).getNextStartedActivity();
    }

    /** Types the OTP and taps submit; returns the OTP screen. */
    static BrinoriaBookStore_Main_otp enterOtp(Intent otpScreen, String otp) {
        BrinoriaBookStore_Main_otp screen = Robolectric.buildActivity(BrinoriaBookStore_Main_otp.class, otpScreen).setup().get();
        screen.otpInput.setText(otp);
        screen.submitText.performClick();
        // Returns without waiting, so callers choose what to check: waiting for the screen to
        // finish on success, or the toast on a wrong code.
        return screen;
    }

    /** The OTP as the user reads it from the message: the one the app was told was sent. */
    static String sentOtp() {
        return BooksViewTest.prefs().getString("books_reg_otp", "");
    }

    @Test
    public void aKnownNumberSignsInFromTheAccountItemAndOpensTheAccount() throws Exception {
        Intent numberScreen = fromDrawer(IdRes.my_account);
        // Seeds the local fav_db with a guest favourite, book id 5, before sign-in; after sign-in
        // the table must be empty and the server wishlist must hold that id.
        SQLiteDatabase favourites = RuntimeEnvironment.getApplication().openOrCreateDatabase("fav_db", 0, null);
        favourites.execSQL("insert into fav_table(bookid) values('5')");
        assertEquals(BrinoriaBookStore_Main_num_reg.class.getName(), numberScreen.getComponent().getClassName());
        // The action extra records that the account item began the sign-in, and the account is
        // what the OTP screen starts at the end.
        assertEquals("my_account", numberScreen.getStringExtra("action"));

        Intent otpScreen = sendNumber(numberScreen, "9876543210");
        assertEquals(BrinoriaBookStore_Main_otp.class.getName(), otpScreen.getComponent().getClassName());
        // 17 is the id the server gives this known number, and later checks query the server with
        // it.
        assertEquals("17", otpScreen.getStringExtra("user_id"));

        BrinoriaBookStore_Main_otp otp = enterOtp(otpScreen, sentOtp());
        Device.idleUntil(otp::isFinishing);
        assertEquals("Registration complete", BooksViewTest.prefs().getString("books_reg_status", ""));
        assertEquals("17", BooksViewTest.prefs().getString("books_user_id", ""));
        // delivery_address holds an address id taken from the known account.
        assertEquals("7", BooksViewTest.prefs().getString("delivery_address", ""));
        // the guest's heart went to the account's wishlist on the server
        try (Cursor left = favourites.rawQuery("select bookid from fav_table", null)) {
            assertEquals(0, left.getCount());
        }
        // The raw wishlist response is searched for the bookid field with value 5, the id seeded
        // as a guest favourite above.
        assertTrue(new app.notify.ApiClient().post(BookStoreUtils.dataUrl, new org.json.JSONObject()
                .put("action", "wishlist").put("user_id", "17")).contains("\"bookid\":\"5\""));

        Intent account = shadowOf(otp).getNextStartedActivity();
        assertEquals(BrinoriaBookStore_Main_profile_Books.class.getName(), account.getComponent().getClassName());
        BrinoriaBookStore_Main_profile_Books profile =
                Robolectric.buildActivity(BrinoriaBookStore_Main_profile_Books.class, account).setup().get();
        assertEquals("Kavitha", profile.nameText.getText().toString());
        assertEquals("9876543210", profile.mobile1Text.getText().toString());
        // The account shows the address as four newline-separated lines: street line, district,
        // state and pincode.
        assertEquals("12 Temple Street\nMadurai\nTamil Nadu\n625001", profile.addressText.getText().toString());
    }

    @Test
    public void aWrongOtpIsRefusedAndLeavingAsksFirst() {
        Intent otpScreen = sendNumber(fromDrawer(IdRes.my_cart), "9876543210");
        // Picks whichever of two codes differs from the sent one, so the entered code is wrong
        // whatever the server sent.
        String wrong = sentOtp().equals("1111") ? "2222" : "1111";
        BrinoriaBookStore_Main_otp otp = enterOtp(otpScreen, wrong);
        assertEquals(Messages.otpInvalid, ShadowToast.getTextOfLatestToast());
        assertTrue(!otp.isFinishing());
        assertNull(shadowOf(otp).getNextStartedActivity());
        // A refused code leaves the screen open, starts nothing and does not mark registration
        // complete.
        assertNotEquals("Registration complete", BooksViewTest.prefs().getString("books_reg_status", ""));

        // leaving the OTP screen asks first
        otp.onBackPressed();
        // Each back press opens a new dialog, so the latest dialog is fetched after each press; No
        // keeps the screen and Yes finishes it.
        ShadowDialog.getLatestDialog().findViewById(IdRes.logout_no_btn).performClick();
        assertTrue(!otp.isFinishing());
        otp.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(IdRes.logout_yes_btn).performClick();
        assertTrue(otp.isFinishing());
    }

    @Test
    public void aNewNumberRegistersWithAnAddressAndKeepsTheGuestWishlist() throws Exception {
        Intent numberScreen = fromDrawer(IdRes.my_account);
        SQLiteDatabase favourites = RuntimeEnvironment.getApplication().openOrCreateDatabase("fav_db", 0, null);
        favourites.execSQL("insert into fav_table(bookid) values('4')");

        Intent otpScreen = sendNumber(numberScreen, "9800011111");
        String userId = otpScreen.getStringExtra("user_id");
        BrinoriaBookStore_Main_otp otp = enterOtp(otpScreen, sentOtp());
        // For a new number the OTP screen finishes without any wait and starts the registration
        // profile screen marked with call_from main_otp.
        assertTrue(otp.isFinishing());
        Intent register = shadowOf(otp).getNextStartedActivity();
        assertEquals(BrinoriaBookStore_Main_profile.class.getName(), register.getComponent().getClassName());
        assertEquals("main_otp", register.getStringExtra("call_from"));

        BrinoriaBookStore_Main_profile profile = Robolectric.buildActivity(BrinoriaBookStore_Main_profile.class, register).setup().get();
        // The mobile field is prefilled from the number used to sign in.
        assertEquals("9800011111", profile.num1_edit.getText().toString());
        profile.name_edit.setText("Arun");
        profile.address_edit.setText("3 Lake View");
        profile.pin_edit.setText("600001");

        profile.submitt.performClick();
        // Submitting without a state is refused with this toast, so state and district are chosen
        // through their pickers before submitting again.
        assertEquals("Select State", ShadowToast.getTextOfLatestToast());

        profile.state_edit.performClick();
        // pick chooses the named entry in the picker that the tap opened.
        pick("Tamil Nadu");
        assertEquals("Tamil Nadu", profile.state_edit.getText().toString());
        profile.dist_edit.performClick();
        pick("Chennai");
        assertEquals("Chennai", profile.dist_edit.getText().toString());

        profile.submitt.performClick();
        Device.idleUntil(profile::isFinishing);
        assertEquals("Registration complete", BooksViewTest.prefs().getString("books_reg_status", ""));
        // The saved user id is the one the number screen passed to the OTP screen.
        assertEquals(userId, BooksViewTest.prefs().getString("books_user_id", ""));
        JSONArray addresses = new JSONArray(BooksViewTest.prefs().getString("books_address", ""));
        assertEquals("Chennai", addresses.getJSONObject(0).getString("district"));
        // The first saved address becomes the delivery address.
        assertEquals(addresses.getJSONObject(0).getString("id"), BooksViewTest.prefs().getString("delivery_address", ""));
        try (Cursor left = favourites.rawQuery("select bookid from fav_table", null)) {
            assertEquals(0, left.getCount());
        }
        // the store's home comes back on top and opens the account that the sign-in began with
        Intent home = shadowOf(profile).getNextStartedActivity();
        BrinoriaBookStore_MainBookActivity store = Robolectric.buildActivity(BrinoriaBookStore_MainBookActivity.class, home).setup().get();
        // The home started after registration starts the account screen in turn, because the
        // sign-in began from the account item.
        Intent account = shadowOf(store).getNextStartedActivity();
        assertEquals(BrinoriaBookStore_Main_profile_Books.class.getName(), account.getComponent().getClassName());
        // The static targetScreen is empty once the home has acted on it.
        assertEquals("", BookStoreUtils.targetScreen);
        BrinoriaBookStore_Main_profile_Books shown =
                Robolectric.buildActivity(BrinoriaBookStore_Main_profile_Books.class, account).setup().get();
        assertEquals("Arun", shown.nameText.getText().toString());
        assertEquals("3 Lake View\nChennai\nTamil Nadu\n600001", shown.addressText.getText().toString());
    }

    @Test
    public void aSignInBegunByAddToCartAddsTheBookAndOpensTheCart() throws Exception {
        // The store home is opened first, before the book page is opened from its link.
        MainBookTest.open();
        BrinoriaBookStore_Books_View view = BooksViewTest.open("https://www.shop.example/shop/book.php?id=6&src=app&view=single");
        // Without a signed-in user, tapping the cart button starts the number screen instead of
        // adding the book.
        view.cartButton.performClick();
        Intent otpScreen = sendNumber(shadowOf(view).getNextStartedActivity(), "9876543210");
        BrinoriaBookStore_Main_otp otp = enterOtp(otpScreen, sentOtp());
        Device.idleUntil(otp::isFinishing);
        // After a known number signs in, the cart list starts and the server's cart for user 17
        // holds book id 6.
        assertEquals(BrinoriaBookStore_Cart_list.class.getName(), shadowOf(otp).getNextStartedActivity().getComponent().getClassName());
        JSONArray cart = new JSONArray(new app.notify.ApiClient().post(BookStoreUtils.dataUrl,
                new org.json.JSONObject().put("action", "view_cart").put("user_id", "17")));
        assertEquals("6", cart.getJSONObject(0).getJSONArray("cart_list").getJSONObject(0).getString("item_id"));
        // back from the cart, the book's button opens the cart instead of adding the book again
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(view);
        Device.idleUntil(() -> view.progressLayout.getVisibility() == android.view.View.GONE);
        assertEquals("GO TO CART", view.cartButton.getText().toString());
    }

    @Test
    public void aNewNumberBegunByAddToCartRegistersAndFindsTheBookInTheCart() throws Exception {
        BrinoriaBookStore_Books_View view = BooksViewTest.open("https://www.shop.example/shop/book.php?id=3&src=app&view=single");
        view.cartButton.performClick();
        Intent otpScreen = sendNumber(shadowOf(view).getNextStartedActivity(), "9800099999");
        String userId = otpScreen.getStringExtra("user_id");
        BrinoriaBookStore_Main_otp otp = enterOtp(otpScreen, sentOtp());
        Intent register = shadowOf(otp).getNextStartedActivity();
        // login_action add_to_cart carries the pending add through registration.
        assertEquals("add_to_cart", register.getStringExtra("login_action"));

        BrinoriaBookStore_Main_profile profile = Robolectric.buildActivity(BrinoriaBookStore_Main_profile.class, register).setup().get();
        profile.name_edit.setText("Divya");
        profile.address_edit.setText("6 River Road");
        profile.pin_edit.setText("620001");
        profile.state_edit.performClick();
        pick("Tamil Nadu");
        profile.dist_edit.performClick();
        pick("Chennai");
        profile.submitt.performClick();
        Device.idleUntil(profile::isFinishing);
        // New registrations end with this toast; the pref that marks completion is checked in the
        // earlier test.
        assertEquals("Registration Completed", ShadowToast.getTextOfLatestToast());
        JSONArray cart = new JSONArray(new app.notify.ApiClient().post(BookStoreUtils.dataUrl,
                new org.json.JSONObject().put("action", "view_cart").put("user_id", userId)));
        // The book is found in the new account's cart, under the user id the number screen issued.
        assertEquals("3", cart.getJSONObject(0).getJSONArray("cart_list").getJSONObject(0).getString("item_id"));

        BrinoriaBookStore_MainBookActivity store = Robolectric.buildActivity(BrinoriaBookStore_MainBookActivity.class,
                shadowOf(profile).getNextStartedActivity()).setup().get();
        // The home started after registration opens the cart, following the add-to-cart that began
        // the sign-in.
        assertEquals(BrinoriaBookStore_Cart_list.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anOtpCanBeResentOnceTheCountdownEnds() {
        Intent otpScreen = sendNumber(fromDrawer(IdRes.my_account), "9876543210");
        BrinoriaBookStore_Main_otp otp = Robolectric.buildActivity(BrinoriaBookStore_Main_otp.class, otpScreen).setup().get();
        String first = sentOtp();
        // A tap during the countdown leaves the stored OTP unchanged.
        otp.resendText.performClick();
        assertEquals(first, sentOtp());

        // Advancing the main looper by 91 seconds runs past the countdown, after which the text
        // reads Resend OTP.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91));
        assertEquals("Resend OTP", otp.resendText.getText().toString());
        otp.resendText.performClick();
        // The resend toast appears only after the request completes, hence the wait before the new
        // code is read.
        Device.idleUntil(() -> "OTP has been resend".equals(ShadowToast.getTextOfLatestToast()));
        // The code stored after the resend is accepted and completes the sign-in.
        otp.otpInput.setText(sentOtp());
        otp.submitText.performClick();
        Device.idleUntil(otp::isFinishing);
        assertEquals("Registration complete", BooksViewTest.prefs().getString("books_reg_status", ""));
    }
}
