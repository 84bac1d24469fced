/*
 * Robolectric tests of mobile-number and OTP sign-in. ShopSignIn.sendNumber returns the intent
 * that opens the OTP screen, sentOtp gives the code to type, and enterOtp builds that screen from
 * the intent and submits a code. The tests check the stored sign-in preferences and which screen,
 * if any, is started next.
 */
package brinoria.diya_library.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.diya.DiyaSharedPreference;
import app.diya.DiyaUtils;
import brinoria.diya_library.activity.DiyaPrivacyPolicy;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DiyaSignInTest {

    private final DiyaSharedPreference prefs = new DiyaSharedPreference();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        DiyaUtils.setupDefaults(ShopSignIn.app());
    }

    @Test
    public void theSentOtpSignsANewUserInAndOpensTheAddressForm() {
        Intent otpScreen = ShopSignIn.sendNumber("9876500001", "my_account");
        assertEquals(DiyaActivityOtpVerify.class.getName(), otpScreen.getComponent().getClassName());
        // The number is stored as USER_MOBILE as soon as it is sent, before any OTP is checked.
        assertEquals("9876500001", prefs.getString(ShopSignIn.app(), "USER_MOBILE"));

        DiyaActivityOtpVerify screen = ShopSignIn.enterOtp(otpScreen, ShopSignIn.sentOtp());
        Device.idleUntil(screen::isFinishing);
        assertEquals("SUCCESS", prefs.getString(ShopSignIn.app(), "USER_REG_STATUS"));
        Intent next = org.robolectric.Shadows.shadowOf(ShopSignIn.app()).getNextStartedActivity();
        assertEquals(DiyaActivityUserReg.class.getName(), next.getComponent().getClassName());
        // A new user goes on to the address form with click "add", while editing from the account
        // uses "update".
        assertEquals("add", next.getStringExtra("click"));
    }

    @Test
    public void aWrongOtpIsRefused() {
        Intent otpScreen = ShopSignIn.sendNumber("9876500002", "my_cart");
        // Picks whichever of the two codes differs from the one sent, so the entered code is
        // always wrong.
        String wrong = ShopSignIn.sentOtp().equals("1111") ? "2222" : "1111";
        DiyaActivityOtpVerify screen = ShopSignIn.enterOtp(otpScreen, wrong);
        Device.idleUntil(() -> "Enter the correct OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A refused code leaves USER_REG_STATUS as an empty string and starts no screen.
        assertEquals("", prefs.getString(ShopSignIn.app(), "USER_REG_STATUS"));
        assertNull(org.robolectric.Shadows.shadowOf(ShopSignIn.app()).getNextStartedActivity());
    }

    @Test
    public void aShortNumberIsNotSent() {
        Intent start = new Intent(ShopSignIn.app(), DiyaActivityMobileVerify.class).putExtra("click_from", "my_order");
        DiyaActivityMobileVerify screen = org.robolectric.Robolectric.buildActivity(DiyaActivityMobileVerify.class, start).setup().get();
        ((android.widget.EditText) screen.findViewById(brinoria.diya_library.R.id.edittext_mobile)).setText("98765");
        screen.findViewById(brinoria.diya_library.R.id.card_send_otp).performClick();
        assertEquals("Check Mobile Number", ShadowToast.getTextOfLatestToast());
        assertNull(org.robolectric.Shadows.shadowOf(ShopSignIn.app()).getNextStartedActivity());
    }

    /** The privacy link beside its checkbox opens the store's privacy page in the shop's web screen. */
    @Test
    public void thePrivacyLinkOpensThePrivacyPage() {
        Intent start = new Intent(ShopSignIn.app(), DiyaActivityMobileVerify.class).putExtra("click_from", "my_cart");
        DiyaActivityMobileVerify screen = org.robolectric.Robolectric.buildActivity(DiyaActivityMobileVerify.class, start).setup().get();
        screen.findViewById(brinoria.diya_library.R.id.text_checkboxPrivacy).performClick();
        Intent page = org.robolectric.Shadows.shadowOf(ShopSignIn.app()).getNextStartedActivity();
        assertEquals(DiyaPrivacyPolicy.class.getName(), page.getComponent().getClassName());

        DiyaPrivacyPolicy web = org.robolectric.Robolectric.buildActivity(DiyaPrivacyPolicy.class, page).setup().get();
        android.webkit.WebView view = web.findViewById(brinoria.diya_library.R.id.web);
        // The privacy screen loads the store's privacy URL into its web view, and the shadow
        // records it as the last loaded URL.
        assertEquals("https://shop-one.example/privacy.php", org.robolectric.Shadows.shadowOf(view).getLastLoadedUrl());
    }
}
