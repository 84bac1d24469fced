package brinoria.diya_library.register;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.diya.DiyaSharedPreference;
import brinoria.diya_library.R;
import testing.Device;

/** Drives the shop's sign-in screens as a user does: mobile number, then the OTP sent to it. */
public final class ShopSignIn {
    private ShopSignIn() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Sends the number from the mobile screen opened with click_from; returns the OTP screen's intent. */
    public static Intent sendNumber(String mobile, String clickFrom) {
        Intent start = new Intent(app(), DiyaActivityMobileVerify.class).putExtra("click_from", clickFrom);
        DiyaActivityMobileVerify screen = Robolectric.buildActivity(DiyaActivityMobileVerify.class, start).setup().get();
        ((EditText) screen.findViewById(R.id.edittext_mobile)).setText(mobile);
        screen.findViewById(R.id.checkboxTerms).performClick();
        screen.findViewById(R.id.checkboxPrivacy).performClick();
        screen.findViewById(R.id.card_send_otp).performClick();
        Device.idleUntil(screen::isFinishing);
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Types the four digits on the OTP screen and taps Verify; returns the screen. */
    public static DiyaActivityOtpVerify enterOtp(Intent otpScreen, String otp) {
        DiyaActivityOtpVerify screen = Robolectric.buildActivity(DiyaActivityOtpVerify.class, otpScreen).setup().get();
        int[] boxes = {R.id.editTextOtp1, R.id.editTextOtp2, R.id.editTextOtp3, R.id.editTextOtp4};
        for (int i = 0; i < 4; i++) {
            ((EditText) screen.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        }
        screen.findViewById(R.id.card_verify).performClick();
        return screen;
    }

    /** The OTP as the user reads it from the message: the one the app was told was sent. */
    public static String sentOtp() {
        return new DiyaSharedPreference().getString(app(), "USER_OTP");
    }

    /** Signs in fully; returns the intent of the screen opened afterwards. */
    public static Intent signIn(String mobile, String clickFrom) {
        Intent otp = sendNumber(mobile, clickFrom);
        Activity screen = enterOtp(otp, sentOtp());
        Device.idleUntil(screen::isFinishing);
        return shadowOf(app()).getNextStartedActivity();
    }
}
