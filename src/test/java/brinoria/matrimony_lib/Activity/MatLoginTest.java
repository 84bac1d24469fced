/*
 * Drives the matrimony sign-in flow under Robolectric, from the entry activity through the
 * mobile-number screen to the OTP screen. It checks which screen each path opens and what it
 * writes to the shared preferences and the local "matrimony" database. openEntry, sendNumber and
 * enterOtp are chained: each builds its screen from the intent the previous screen started, so
 * within a test they must run in that order. setUp calls Device.retrofitOnMainThread before every
 * test. The steps then wait on visible screen state with Device.idleUntil rather than fixed
 * delays.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.R;
import testing.Device;

/** The matrimony entry, the mobile-number login and the OTP check, as the host app opens them. */
@RunWith(RobolectricTestRunner.class)
public class MatLoginTest {

    /**
     * The tests read back, through this helper with the application as context, the values the
     * screens stored, and some tests write sign-in state with it directly.
     */
    private final Mat_SharedPreference prefs = new Mat_SharedPreference();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Opens the entry as the home tile does; returns the screen it opened. */
    private Intent openEntry() {
        // The tile's go_to, user_id, action and noti_id extras are all empty, so no link route
        // applies; v_code is later expected to be stored in prefs.
        Intent tile = new Intent(app(), Mat_Matrimony.class).putExtra("go_to", "").putExtra("user_id", "")
                .putExtra("action", "").putExtra("noti_id", "").putExtra("v_code", "26").putExtra("fcm_token", "token-1");
        Mat_Matrimony entry = Robolectric.buildActivity(Mat_Matrimony.class, tile).setup().get();
        // The entry only forwards and finishes itself. The screen it opened is taken from the
        // application shadow, where Robolectric records started activities.
        assertTrue(entry.isFinishing());
        return shadowOf(app()).getNextStartedActivity();
    }

    /** Types the number on the login screen and taps Next; returns the screen opened then, or null. */
    private Intent sendNumber(Intent login, String mobile) {
        Mat_Mobile_Number screen = Robolectric.buildActivity(Mat_Mobile_Number.class, login).setup().get();
        ((EditText) screen.findViewById(R.id.mobile_number)).setText(mobile);
        screen.findViewById(R.id.next_button).performClick();
        // Next shows the static loadingDialog while the request runs, so waiting until it hides
        // means the answer has been handled. The result is null when the answer starts no screen,
        // as for a deleted account.
        Device.idleUntil(() -> !Mat_Mobile_Number.loadingDialog.isShowing());
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Returns without waiting, so each caller picks its own wait: finishing on success, or the
     * refusal toast on failure.
     */
    private Mat_Mobile_Otp enterOtp(Intent otpScreen, String otp) {
        Mat_Mobile_Otp screen = Robolectric.buildActivity(Mat_Mobile_Otp.class, otpScreen).setup().get();
        ((EditText) screen.findViewById(R.id.edt_otp)).setText(otp);
        screen.findViewById(R.id.buttonSignIn).performClick();
        return screen;
    }

    @Test
    public void aNewMemberSignsInWithTheOtpAndGoesHome() {
        Intent login = openEntry();
        assertEquals(Mat_Mobile_Number.class.getName(), login.getComponent().getClassName());
        // The entry is expected to pass close_act "1" to the login screen and to store the tile's
        // v_code.
        assertEquals("1", login.getStringExtra("close_act"));
        assertEquals("26", prefs.readString(app(), "v_code"));

        Intent otpScreen = sendNumber(login, "9123400001");
        assertEquals(Mat_Mobile_Otp.class.getName(), otpScreen.getComponent().getClassName());
        assertEquals("new_profile", otpScreen.getStringExtra("profile"));
        assertEquals("9123400001", otpScreen.getStringExtra("number"));

        // The OTP screen's intent carries the expected code in its "otp" extra, so typing that
        // value back is a correct entry.
        Mat_Mobile_Otp screen = enterOtp(otpScreen, otpScreen.getStringExtra("otp"));
        Device.idleUntil(screen::isFinishing);
        // otp_verify "yes" is the same flag that aSignedInMemberOpensHomeWithTheLinksAction sets
        // by hand to count a member as signed in.
        assertEquals("yes", prefs.readString(app(), "otp_verify"));
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(Mat_Match_List_New.class.getName(), home.getComponent().getClassName());
        assertEquals("yes", home.getStringExtra("first_open"));
    }

    @Test
    public void aWrongOtpIsRefused() {
        Intent otpScreen = sendNumber(openEntry(), "9123400002");
        // Chooses whichever of two fixed codes differs from the real OTP, so the wrong code can
        // never match it by chance.
        String wrong = otpScreen.getStringExtra("otp").equals("1111") ? "2222" : "1111";
        Mat_Mobile_Otp screen = enterOtp(otpScreen, wrong);
        Device.idleUntil(() -> "Please Enter Correct OTP".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
        // A refused code leaves otp_verify unset, which reads back as the empty default, and no
        // screen is started.
        assertEquals("", prefs.readString(app(), "otp_verify"));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** A registered member's profile comes down as SQL; the search filters start from it. */
    @Test
    public void aRegisteredMemberGetsTheirProfileAndDefaultFilters() {
        // This number is answered as exist_profile. The profile fields are already stored in prefs
        // before any OTP is entered.
        Intent otpScreen = sendNumber(openEntry(), "9000000002");
        assertEquals("exist_profile", otpScreen.getStringExtra("profile"));
        assertEquals("yes", prefs.readString(app(), "profile_verify"));
        assertEquals("Arun", prefs.readString(app(), "user_name"));

        // The filter row is read straight from the app's database, keyed by the user_id that the
        // login stored in prefs.
        SQLiteDatabase db = app().openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("select age_from, age_to, caste, caste_id, height_id_to from profileFilterTable where ID=?",
                new String[] {prefs.readString(app(), "user_id")})) {
            assertTrue(c.moveToFirst());
            // Worked example: in a year 40 after 1992, age is 40, so age_from is expected as "31"
            // and age_to as "40". caste_id is stored as a bracketed list string.
            int age = Calendar.getInstance().get(Calendar.YEAR) - 1992;
            // A groom's filter (gender 1) looks for brides up to nine years younger than him.
            assertEquals(String.valueOf(age - 9), c.getString(0));
            assertEquals(String.valueOf(age), c.getString(1));
            assertEquals("Mudaliar", c.getString(2));
            assertEquals("[12]", c.getString(3));
            assertEquals("33", c.getString(4));
        }
    }

    @Test
    public void aDeletedAccountGetsTheServersMessageAndNoOtp() {
        // The answer starts no screen, so sendNumber returns null. The server's text is shown in
        // the standard message view of the latest dialog.
        Intent next = sendNumber(openEntry(), "9000000004");
        assertNull(next);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("This account was deleted. Call us to open it again.", message.getText().toString());
    }

    @Test
    public void aShortNumberIsNotSent() {
        // Opens the login screen directly with close_act, without going through the entry.
        Intent login = new Intent(app(), Mat_Mobile_Number.class).putExtra("close_act", "1");
        Mat_Mobile_Number screen = Robolectric.buildActivity(Mat_Mobile_Number.class, login).setup().get();
        TextView count = screen.findViewById(R.id.register_count);
        // The registered-member count fills in later, so the test waits for text before matching
        // its pattern.
        Device.idleUntil(() -> count.getText().length() > 0);
        assertTrue(count.getText().toString().matches("Registered members : \\d+"));
        ((EditText) screen.findViewById(R.id.mobile_number)).setText("91234");
        // A five-digit number is refused on the device: the enter_mobile toast shows and the
        // loading dialog never opens, so no request is made.
        screen.findViewById(R.id.next_button).performClick();
        assertEquals(app().getString(R.string.enter_mobile), ShadowToast.getTextOfLatestToast());
        assertFalse(Mat_Mobile_Number.loadingDialog.isShowing());
    }

    @Test
    public void aSignedInMemberOpensHomeWithTheLinksAction() {
        // A stored user_id together with otp_verify "yes" counts as signed in. The entry then goes
        // straight home and passes the link's action through unchanged.
        prefs.writeString(app(), "user_id", "2");
        prefs.writeString(app(), "otp_verify", "yes");
        Intent link = new Intent(app(), Mat_Matrimony.class).putExtra("action", "tab-1").putExtra("v_code", "26");
        Robolectric.buildActivity(Mat_Matrimony.class, link).setup();
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(Mat_Match_List_New.class.getName(), home.getComponent().getClassName());
        assertEquals("tab-1", home.getStringExtra("action"));
    }

    @Test
    public void theLanguageChosenAtTheTileIsApplied() {
        // The default Locale is saved because applying the chosen language can change it. The
        // finally block restores it and clears Mat_Utils' language, so tests that run later in the
        // same process are not affected.
        java.util.Locale before = java.util.Locale.getDefault();
        try {
            prefs.writeString(app(), "mat_lang", "ta");
            openEntry();
            assertEquals("ta", app().getResources().getConfiguration().getLocales().get(0).getLanguage());
            // and sent as langID with every request
            assertEquals("ta", brinoria.matrimony_lib.Mat_Utils.INSTANCE.getLang());
        } finally {
            // A fresh process starts with neither.
            brinoria.matrimony_lib.Mat_Utils.INSTANCE.setLang("");
            java.util.Locale.setDefault(before);
        }
    }

    @Test
    public void aLinkToAMembersProfileOpensThatProfile() {
        prefs.writeString(app(), "user_id", "2");
        prefs.writeString(app(), "otp_verify", "yes");
        // A non-empty user_id in the link that differs from the stored member opens that member's
        // profile in Mat_Intrest_Activity.
        Intent link = new Intent(app(), Mat_Matrimony.class).putExtra("go_to", "").putExtra("user_id", "3").putExtra("v_code", "26");
        Robolectric.buildActivity(Mat_Matrimony.class, link).setup();
        Intent profile = shadowOf(app()).getNextStartedActivity();
        assertEquals(Mat_Intrest_Activity.class.getName(), profile.getComponent().getClassName());
        assertEquals("3", profile.getStringExtra("user_id"));
    }

    /** Resend is offered after the 90-second countdown; it asks for a new OTP and the old one stops working. */
    @Test
    public void aResentOtpReplacesTheOldOne() {
        Intent otpScreen = sendNumber(openEntry(), "9123400003");
        String first = otpScreen.getStringExtra("otp");
        // The screen is built directly rather than through enterOtp, because resend must be tapped
        // before anything is typed.
        Mat_Mobile_Otp screen = Robolectric.buildActivity(Mat_Mobile_Otp.class, otpScreen).setup().get();
        TextView resend = screen.findViewById(R.id.resend);
        // A tap while the countdown runs does nothing: the held OTP stays the first one.
        resend.performClick();
        assertEquals(first, screen.getOtp());
        // Idling the main looper for 91 seconds runs the 90-second countdown past its end, after
        // which the label becomes the resend prompt.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(91));
        assertEquals("RESEND OTP", resend.getText().toString());
        resend.performClick();
        // Waits until resend is clickable again and a non-empty OTP is held, which marks the new
        // request as answered.
        Device.idleUntil(() -> resend.isClickable() && !"".equals(screen.getOtp()));
        String second = screen.getOtp();

        ((EditText) screen.findViewById(R.id.edt_otp)).setText(first.equals(second) ? "" : first);
        screen.findViewById(R.id.buttonSignIn).performClick();
        Device.idleUntil(() -> "Please Enter Correct OTP".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) screen.findViewById(R.id.edt_otp)).setText(second);
        screen.findViewById(R.id.buttonSignIn).performClick();
        Device.idleUntil(screen::isFinishing);
        assertEquals("yes", prefs.readString(app(), "otp_verify"));
    }

    /** A member part-way through registration is reminded to finish it and goes home without the first-open steps. */
    @Test
    public void anIncompleteMemberGetsTheRegistrationReminder() {
        Intent otpScreen = sendNumber(openEntry(), "9000000003");
        assertEquals("incomplete", otpScreen.getStringExtra("profile"));
        Mat_Mobile_Otp screen = enterOtp(otpScreen, otpScreen.getStringExtra("otp"));
        Device.idleUntil(screen::isFinishing);
        // An incomplete profile sets prefs "day" to 1 and schedules an alarm. Home then gets an
        // empty first_open instead of "yes".
        assertEquals(1, prefs.readInt(app(), "day"));
        android.app.AlarmManager alarms = (android.app.AlarmManager) app().getSystemService(Context.ALARM_SERVICE);
        assertTrue(shadowOf(alarms).getNextScheduledAlarm() != null);
        Intent home = shadowOf(app()).getNextStartedActivity();
        assertEquals(Mat_Match_List_New.class.getName(), home.getComponent().getClassName());
        assertEquals("", home.getStringExtra("first_open"));
    }
}
