/*
 * Drives Main_Activity as a reader meets it and checks what each action starts or stores. Tests
 * first take a Firebase setup from Device and delete every Firebase app afterwards. They reach the
 * screen through launch, which uses the package's launcher intent and waits for the date row, or
 * through launchAgreed, which pre-sets the terms flag and consumes the permission request. Most
 * checks pull activities from the shadow's started-activity queue one at a time, so each tap must
 * start exactly what is asserted next. Others read dialogs through ShadowDialog, prefs through
 * PrefsHelper, the bundled rasi.db database, or alarms, services and packages faked through
 * Robolectric shadows.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import app.notify.PrefsHelper;
import brinoria.book.store.library.activity.BrinoriaBookStore_MainBookActivity;
import brinoria.diya_library.activity.DiyaActivitySplashScreen;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.pdf.store.library.MainProductView;
import brinoria.tamil.rasipalan.horoscope.Audio_Video.Main_AV;
import brinoria.tamil.rasipalan.horoscope.Matra_palangal.Matra_palangal_main;
import brinoria.tamil.rasipalan.horoscope.progithar.progithar_main;
import testing.Device;

/** The home screen, started as the launcher starts it. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = new PrefsHelper();

    @Before
    public void device() {
        Device.firebase();
    }

    /** The next test's process starts without this one's Firebase app. */
    @After
    public void processEnds() {
        com.google.firebase.FirebaseApp.getApps(app).forEach(com.google.firebase.FirebaseApp::delete);
    }

    /**
     * setup() runs the create, start and resume steps. The wait on date_date makes later
     * assertions see the screen after its date row has been filled.
     */
    private Main_Activity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Main_Activity home = Robolectric.buildActivity(Main_Activity.class, launch).setup().get();
        TextView date = home.findViewById(R.id.date_date);
        Device.idleUntil(() -> date.getText().length() > 0);
        return home;
    }

    /** A later start: the terms were agreed to, and the notification permission was asked for. */
    private Main_Activity launchAgreed() {
        // A stored 1 for first_time_privacy means the terms were already agreed, so no terms
        // dialog appears; the first test shows the button storing that value.
        prefs.putInt(app, "first_time_privacy", 1);
        Main_Activity home = launch();
        // Pops the permission request from the started-activity queue, so later
        // getNextStartedActivity calls return only what the test's own taps start.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
        return home;
    }

    @Test
    public void firstRunAsksToAgreeAndShowsTodayFromTheCalendar() {
        Main_Activity home = launch();
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        assertEquals("Agree & Continue", ((TextView) terms.findViewById(R.id.btnok)).getText().toString());

        Date now = new Date();
        // The expected date is today's on the device clock in dd-MM-yyyy. That same string is the
        // key for the main_table lookup below.
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(now), ((TextView) home.findViewById(R.id.date_date)).getText().toString());
        // Opens the app's copy of rasi.db read-only; try-with-resources closes both the cursor and
        // the database.
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("rasi.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor day = db.rawQuery("select tam_day, weekday from main_table where date=?", new String[]{new SimpleDateFormat("dd-MM-yyyy").format(now)})) {
            assertTrue(day.moveToFirst());
            assertEquals(day.getString(0), ((TextView) home.findViewById(R.id.date_tamil_date)).getText().toString());
            // The stored weekday value is passed through HoroscopeUtils.getWeekdayName before
            // comparing, so the screen is expected to show the converted name rather than the raw
            // column.
            assertEquals(HoroscopeUtils.getWeekdayName(day.getString(1)), ((TextView) home.findViewById(R.id.date_tamil_day)).getText().toString());
        }

        terms.findViewById(R.id.btnok).performClick();
        assertFalse(terms.isShowing());
        assertEquals(1, prefs.getInt(app, "first_time_privacy"));
        // Clears the remembered dialog, so a null after the second launch proves that launch
        // opened no dialog at all.
        ShadowDialog.reset();
        launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void firstRunRegistersTheDeviceWithTheServer() {
        launch();
        // Waits until fcm_update reaches 26, the same value the matrimony test expects as v_code,
        // and then requires a nonzero isvalid.
        Device.idleUntil(() -> prefs.getInt(app, "fcm_update") == 26);
        assertNotEquals(0, prefs.getInt(app, "isvalid"));
    }

    @Test
    public void tilesOpenTheirScreens() {
        Main_Activity home = launchAgreed();
        // Each row pairs a clickable view id with the activity class its click must start.
        Object[][] tiles = {
                {R.id.rasi_daily, Second_Activity.class}, {R.id.star_detail, Star_Details.class},
                {R.id.rasi_birthday, Birthday_palan.class}, {R.id.rasi_parikaram, parikaram_one.class},
                {R.id.tharapalan, tharapalan_listview.class}, {R.id.vasthu_days, Main_vasthunew.class},
                {R.id.matra_palangal, Matra_palangal_main.class}, {R.id.jothidar_details, progithar_main.class},
                {R.id.rasi_media, Main_AV.class}, {R.id.rasi_an_details, Anmeekam_Activity.class},
                {R.id.rasi_book_noti, Noti_Bookmark.class}, {R.id.online_pakam, Online_pakam.class},
                {R.id.rasi_an_book, BrinoriaBookStore_MainBookActivity.class}, {R.id.quadevik, MainProductView.class},
                {R.id.diyastore, DiyaActivitySplashScreen.class}, {R.id.settings, Settings.class},
                {R.id.noti, Noti_Fragment.class},
        };
        // One activity is popped per click, so a tile that starts nothing fails on the null check,
        // with the expected class named in the message.
        for (Object[] tile : tiles) {
            home.findViewById((Integer) tile[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertNotNull(tile[1].toString(), next);
            assertEquals(((Class<?>) tile[1]).getName(), next.getComponent().getClassName());
        }
        // Prefs left behind after all the clicks: a Tamil label under progithar_type and "daily"
        // under main_one.
        assertEquals("ஜோதிடர்", prefs.getString(app, "progithar_type"));
        assertEquals("daily", prefs.getString(app, "main_one"));
    }

    @Test
    public void matrimonyAsksForALanguageOnceAndPassesTheAppVersion() {
        Main_Activity home = launchAgreed();
        home.findViewById(R.id.matrimony).performClick();
        AlertDialog language = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks list row 1 before pressing OK; mat_lang is then expected to read "en".
        language.getListView().performItemClick(null, 1, 1);
        language.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs the main-looper tasks posted by the button, so the Mat_Matrimony start is queued
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent matrimony = shadowOf(home).getNextStartedActivity();
        assertEquals(Mat_Matrimony.class.getName(), matrimony.getComponent().getClassName());
        assertEquals("26", matrimony.getStringExtra("v_code"));
        assertEquals("en", new brinoria.matrimony_lib.Mat_SharedPreference().readString(app, "mat_lang"));

        // The second tap must open Mat_Matrimony with no dialog, since the stored language is
        // reused.
        ShadowDialog.reset();
        home.findViewById(R.id.matrimony).performClick();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(Mat_Matrimony.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void feedbackNeedsTextAndIsSent() {
        Main_Activity home = launchAgreed();
        home.findViewById(R.id.feedback_app).performClick();
        Dialog feedback = ShadowDialog.getLatestDialog();
        // Sending with the text empty shows the "enter feedback" toast and keeps the dialog open;
        // after text and an email are filled, a sent toast appears and the dialog closes.
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("கருத்துக்களை உள்ளிடவும்", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isShowing());

        ((TextView) feedback.findViewById(R.id.editText1)).setText("நல்ல செயலி");
        ((TextView) feedback.findViewById(R.id.input_email)).setText("reader@mail.example");
        feedback.findViewById(R.id.btnSend).performClick();
        assertEquals("உங்கள் கருத்து அனுப்பப்பட்டது", ShadowToast.getTextOfLatestToast());
        assertFalse(feedback.isShowing());
    }

    @Test
    public void backAsksForARatingOnceThenShowsTheExitScreenAndCloses() {
        Main_Activity home = launchAgreed();
        // The first back press opens the rating dialog, which has button2. Tapping FrameLayout1
        // closes it without finishing the activity.
        home.getOnBackPressedDispatcher().onBackPressed();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotNull(rate.findViewById(R.id.button2));
        rate.findViewById(R.id.FrameLayout1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(rate.isShowing());
        assertFalse(home.isFinishing());

        // The second back press shows a dialog without button2. The activity finishes only after
        // the main looper's clock advances, and 1300 ms is enough here.
        home.getOnBackPressedDispatcher().onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNull(exit.findViewById(R.id.button2));
        assertTrue(exit.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1300));
        assertTrue(home.isFinishing());
    }

    @Test
    public void aPromoBannerOpensTheLinkItsPageNamesLast() {
        Main_Activity home = launchAgreed();
        home.findViewById(R.id.app_details2).performClick();
        // A one-element array lets the lambda store the intent it polls for, since a lambda cannot
        // assign a local variable; polling continues until an activity is started.
        Intent[] tab = new Intent[1];
        Device.idleUntil(() -> (tab[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, tab[0].getAction());
        assertEquals("https://www.app.example/promo/matrimony.html", tab[0].getDataString());
    }

    @Test
    public void firstRunSetsTheTwoRemindersAndTheEveningOneOpensTomorrowsReadings() {
        // The notification permission is granted up front and the terms flag set, and the home
        // screen is built straight from the reminder's intent rather than through launchAgreed.
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        prefs.putInt(app, "first_time_privacy", 1);
        // The home screen as the evening reminder's tap starts it (RasiNotifier).
        Intent reminder = new Intent(app, Main_Activity.class).putExtra("screen", "one").putExtra("page", "two").putExtra("via", "wid");
        Main_Activity home = Robolectric.buildActivity(Main_Activity.class, reminder).setup().get();
        TextView date = home.findViewById(R.id.date_date);
        Device.idleUntil(() -> date.getText().length() > 0);

        // A TreeSet keeps only distinct hours, so the check proves that alarms exist at 06 and 18
        // and at no other hour, not how many there are.
        java.util.Set<Integer> hours = new java.util.TreeSet<>();
        android.app.AlarmManager alarms = (android.app.AlarmManager) app.getSystemService(android.content.Context.ALARM_SERVICE);
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            java.util.Calendar at = java.util.Calendar.getInstance();
            at.setTimeInMillis(alarm.getTriggerAtMs());
            hours.add(at.get(java.util.Calendar.HOUR_OF_DAY));
        }
        assertEquals(java.util.Set.of(6, 18), hours);

        // The reminder extras make the home screen start Second_Activity. Tapping rasi_simam there
        // opens Contet_Activity with its pager on item 1, not item 0.
        Intent picker = shadowOf(home).getNextStartedActivity();
        assertEquals(Second_Activity.class.getName(), picker.getComponent().getClassName());
        Second_Activity rasis = Robolectric.buildActivity(Second_Activity.class, picker).setup().get();
        rasis.findViewById(R.id.rasi_simam).performClick();
        Contet_Activity reading = Robolectric.buildActivity(Contet_Activity.class, shadowOf(rasis).getNextStartedActivity()).setup().get();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) reading.findViewById(R.id.pager)).getCurrentItem());
    }

    @Test
    public void drawerItemsOpenSavedNotificationsAndShareTheApp() {
        Main_Activity home = launchAgreed();
        com.google.android.material.navigation.NavigationView drawer = home.findViewById(R.id.nav_view);
        // performIdentifierAction runs the menu item's handler without opening the drawer.
        drawer.getMenu().performIdentifierAction(R.id.nav_savenoti, 0);
        assertEquals(Noti_Bookmark.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        drawer.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share action is a chooser, so the actual SEND intent and its text are read from
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://link.example/rasi"));
    }

    @Test
    public void theOtherAppsCardOffersTheFirstOneNotInstalled() {
        // Fakes the package brinoria.tamilcalender as installed; the card is then expected to show
        // the title asserted below and to open its link on tap.
        android.content.pm.PackageInfo calendar = new android.content.pm.PackageInfo();
        calendar.packageName = "brinoria.tamilcalender";
        shadowOf(app.getPackageManager()).installPackage(calendar);
        Main_Activity home = launchAgreed();
        assertEquals("Example திருமண பொருத்தம்", ((TextView) home.findViewById(R.id.cross_title)).getText().toString());
        home.findViewById(R.id.rasi_crossapp).performClick();
        assertEquals("https://link.example/app2", shadowOf(home).getNextStartedActivity().getDataString());
    }

    @Test
    public void theInstallReferrerKeepsTheInvitingMembersNumberForTheMatrimonyPart() {
        // The Play Store's referrer service, as a device with the store installed binds it.
        android.content.pm.PackageInfo store = new android.content.pm.PackageInfo();
        store.packageName = "com.android.vending";
        store.versionCode = 80837300;
        shadowOf(app.getPackageManager()).installPackage(store);
        android.content.ComponentName service = new android.content.ComponentName("com.android.vending",
                "com.google.android.finsky.externalreferrer.GetInstallReferrerService");
        // Registering the service and its intent filter lets bindService resolve the store's
        // referrer action to this component.
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(service);
        shadowOf(app.getPackageManager()).addIntentFilterForService(service,
                new android.content.IntentFilter("com.google.android.finsky.BIND_GET_INSTALL_REFERRER_SERVICE"));
        // On a device, unbinding does not report a disconnect to the client that unbinds.
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        // Every bind to that component receives this stub as its binder.
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                new com.google.android.finsky.externalreferrer.IGetInstallReferrerService.Stub() {
                    @Override
                    public android.os.Bundle c(android.os.Bundle request) {
                        android.os.Bundle details = new android.os.Bundle();
                        details.putString("install_referrer", "utm_source=share&utm_medium=7&utm_campaign=matrimony");
                        return details;
                    }
                });

        launchAgreed();
        // The referrer is read in the background after launch, so the test polls until the
        // matrimony preference holds "7", then expects referrerCheck set to 1.
        Device.idleUntil(() -> "7".equals(new brinoria.matrimony_lib.Mat_SharedPreference().readString(app, "ref_user_id")));
        assertEquals(1, prefs.getInt(app, "referrerCheck"));
    }
}
