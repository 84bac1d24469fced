/*
 * Covers sign-in by texted code on the login screen. sendCode types the number, taps submit,
 * answers the confirm dialog with text_no and waits for the code page. The tests then enter the
 * code read back through getOtp, a wrong code, or a code sent again after the resend delay. Other
 * tests first seed the preferences a signed-out buyer leaves behind. They then check that sign-in
 * leads to the payment choice, to a toast when the PDF is already owned, or through a UPI app
 * payment whose result is fed back with receiveResult. The store helpers and buy are shared with
 * the other test classes.
 */
package brinoria.pdf.store.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import android.view.View;
import android.widget.EditText;

import com.chaos.view.PinView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import quadevik.PrefsHelper;
import quadevik.ViewIds;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class MainActivityTest {

    private final PrefsHelper prefs = new PrefsHelper();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Network.wifi(true);
    }

    @After
    public void tearDown() {
        Network.settle();
    }

    /** The store's account menu while signed out opens the login screen; the code is sent. */
    private MainActivity loginFromTheStore(String mobile) {
        // The store is opened with nobody signed in, so its account menu leads to login.
        MainProductView store = MainProductViewTest.open();
        shadowOf(store).clickMenuItem(ViewIds.action_dash);
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // The menu path marks account_click "yes", whereas buyingSignedOut below sets it to "no".
        assertEquals("yes", prefs.getString(store, "account_click"));
        return sendCode(started, mobile);
    }

    private static MainActivity sendCode(Intent started, String mobile) {
        MainActivity login = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        ((EditText) login.findViewById(ViewIds.mobile_number)).setText(mobile);
        login.findViewById(ViewIds.submit_cview).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        // text_no on the confirm dialog goes on to send the code, as the wait for the code page
        // below shows.
        confirm.findViewById(ViewIds.text_no).performClick();
        View otpPage = login.findViewById(ViewIds.otp_layout);
        Device.idleUntil(() -> otpPage.getVisibility() == View.VISIBLE);
        return login;
    }

    @Test
    public void theTextedCodeSignsInAndOpensTheAccount() {
        MainActivity login = loginFromTheStore("9000000011");
        // While the code page is showing, the number entry page is hidden.
        assertEquals(View.GONE, login.findViewById(ViewIds.main_page).getVisibility());
        ((PinView) login.findViewById(ViewIds.pinView)).setText(login.getOtp());
        login.findViewById(ViewIds.otp_cview).performClick();

        // A correct code stores the number and an active status, then opens the account screen and
        // finishes login.
        assertEquals("9000000011", prefs.getString(login, "mobile_no"));
        assertEquals("active", prefs.getString(login, "status"));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(GroupActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void aWrongCodeSignsNobodyIn() {
        MainActivity login = loginFromTheStore("9000000012");
        // Picks a code that cannot match the real one: 1111 when the real code is 0000, and 0000
        // otherwise.
        String wrong = login.getOtp().equals("0000") ? "1111" : "0000";
        ((PinView) login.findViewById(ViewIds.pinView)).setText(wrong);
        login.findViewById(ViewIds.otp_cview).performClick();

        assertEquals("Enter the correct OTP", ShadowToast.getTextOfLatestToast());
        // A wrong code leaves status empty and starts nothing.
        assertEquals("", prefs.getString(login, "status"));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    /** What WebDetails stores before it sends a signed-out buyer here. */
    private void buyingSignedOut(String productId) {
        // These are the flags the login screen reads after a successful code to resume the
        // purchase of this product at 149.
        prefs.putString(RuntimeEnvironment.getApplication(), "PDR_STORE_BUY", "yes");
        prefs.putString(RuntimeEnvironment.getApplication(), "PDR_STORE_BUY_product_id", productId);
        prefs.putString(RuntimeEnvironment.getApplication(), "PDR_STORE_BUY_dis_amount", "149");
        prefs.putString(RuntimeEnvironment.getApplication(), "account_click", "no");
    }

    private MainActivity signIn(String mobile) {
        // Starts login with a plain intent rather than from the store menu.
        MainActivity login = sendCode(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), mobile);
        ((PinView) login.findViewById(ViewIds.pinView)).setText(login.getOtp());
        login.findViewById(ViewIds.otp_cview).performClick();
        return login;
    }

    @Test
    public void afterSigningInTheBuyerChoosesHowToPayUnlessThePdfIsAlreadyTheirs() throws Exception {
        buyingSignedOut("4");
        MainActivity first = signIn("9000000013");
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.g_pay) != null);
        // The pending buy flag is cleared once the payment choice appears, so a later sign-in does
        // not offer payment again.
        assertEquals("", prefs.getString(first, "PDR_STORE_BUY"));

        // Product 4 is bought on the server for the second number first, so its sign-in finds the
        // PDF already owned.
        GroupActivityTest.buy("9000000014", "4", "149");
        buyingSignedOut("4");
        MainActivity again = signIn("9000000014");
        Device.idleUntil(again::isFinishing);
        // The expected toast text ends with a space, and the assertion compares the whole string.
        assertEquals("PDF already purchased ", ShadowToast.getTextOfLatestToast());
        assertEquals("4", prefs.getString(again, "purchased_book"));
    }

    /** The UPI app tapped in the payment choice after sign-in; returns the payment it was started for. */
    private static org.robolectric.shadows.ShadowActivity.IntentForResult payWithGooglePay(MainActivity login, Dialog choice) {
        // btn_ok pays with whichever option was tapped before it, and the wait lasts until a UPI
        // app has been started for a result.
        choice.findViewById(ViewIds.btn_ok).performClick();
        Device.idleUntil(() -> shadowOf(login).peekNextStartedActivityForResult() != null);
        org.robolectric.shadows.ShadowActivity.IntentForResult upi = shadowOf(login).getNextStartedActivityForResult();
        // The request code is 1000 and the amount is the stored 149.
        assertEquals(1000, upi.requestCode);
        assertEquals(MainProductViewTest.GPAY, upi.intent.getPackage());
        assertEquals("149", upi.intent.getData().getQueryParameter("am"));
        return upi;
    }

    /** After sign-in the buyer pays with Google Pay: a failed payment buys nothing, a paid one buys the PDF. */
    @Test
    public void afterSigningInAUpiAppPaymentBuysThePdfOnlyWhenPaid() throws Exception {
        // Installs an app that takes UPI links, so the payment choice can start it.
        MainProductViewTest.installGooglePay();
        buyingSignedOut("4");
        MainActivity login = signIn("9000000016");
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(ViewIds.g_pay) != null);
        Dialog choice = ShadowDialog.getLatestDialog();
        // The option is tapped once, but the same dialog is paid twice below, so the choice is
        // still in effect after the failed attempt.
        choice.findViewById(ViewIds.g_pay).performClick();

        org.robolectric.shadows.ShadowActivity.IntentForResult unpaid = payWithGooglePay(login, choice);
        // A FAILURE result yields a toast and records nothing, either on the server or in
        // preferences.
        shadowOf(login).receiveResult(unpaid.intent, android.app.Activity.RESULT_OK, new Intent().putExtra("Status", "FAILURE"));
        Device.idleUntil(() -> "Your transaction is failure... Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, MainProductViewTest.myPdfCount("9000000016"));
        assertEquals("", prefs.getString(login, "purchased_book"));

        org.robolectric.shadows.ShadowActivity.IntentForResult paid = payWithGooglePay(login, choice);
        // Arms a paid answer before building the reply for the second attempt.
        net.one97.paytm.nativesdk.PaytmSDK.answerPaidForTests();
        shadowOf(login).receiveResult(paid.intent, android.app.Activity.RESULT_OK,
                net.one97.paytm.nativesdk.PaytmSDK.upiAppAnswerForTests(paid.intent.getData()));
        Device.idleUntil(login::isFinishing);
        // After the paid attempt, the server lists the PDF for the number, product 4 is stored,
        // and load flags for tab 1 are left before the screen finishes.
        assertEquals(1, MainProductViewTest.myPdfCount("9000000016"));
        assertEquals("4", prefs.getString(login, "purchased_book"));
        assertEquals("onload", prefs.getString(login, "but_click_load"));
        assertEquals(1, prefs.getInt(login, "tabs_pos_but_click"));
    }

    @Test
    public void aNewCodeCanBeAskedForOnlyAfterNinetySeconds() {
        MainActivity login = loginFromTheStore("9000000015");
        TextView resend = login.findViewById(ViewIds.resend);
        String first = login.getOtp();
        // Thirty seconds into the countdown at most 60 remain, and a tap then must not change the
        // code.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(Integer.parseInt(resend.getText().toString()) <= 60);
        resend.performClick();
        assertEquals(first, login.getOtp());

        // After 61 more seconds, 91 in all, the countdown has run out and the label reads RESEND
        // OTP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("RESEND OTP", resend.getText().toString());
        resend.performClick();
        // The label leaving RESEND OTP shows that a new countdown began with the resend.
        Device.idleUntil(() -> !resend.getText().toString().equals("RESEND OTP"));
        ((PinView) login.findViewById(ViewIds.pinView)).setText(login.getOtp());
        // The current code, which may be newly sent, still signs in.
        login.findViewById(ViewIds.otp_cview).performClick();
        assertEquals("9000000015", prefs.getString(login, "mobile_no"));
    }
}
