/*
 * Tests the matrimony reminder receivers under Robolectric by scheduling an alarm through a
 * receiver's setAlarm, firing it through its PendingIntent, and then reading the posted
 * notification and the next scheduled alarm. Each test relies on setUp having written the host's
 * main screen into the package meta-data before any receiver runs. The helpers share one
 * application instance, the "matrimony" preferences the receivers read and update, and the shadow
 * AlarmManager. Alarm distances are measured in calendar days from today. The match test also
 * checks that a boot broadcast re-arms the alarm without posting a notification.
 */
package brinoria.matrimony_lib.Notification_Reciver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

import testing.Device;

/** The registration and match reminders: scheduled by the login screens, fired by AlarmManager. */
@RunWith(RobolectricTestRunner.class)
public class MatReminderTest {
    private Application app;

    @Before
    public void hostNamesItsMainScreen() {
        // Robolectric's package info is mutable, so the meta-data written here is in place before
        // any receiver in the test reads it.
        app = RuntimeEnvironment.getApplication();
        // The host app names its main screen in the manifest; here it is Settings, which the reminder opens.
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putString("brinoria.matrimony_lib.MAIN_CLASS",
                "brinoria.tamil.rasipalan.horoscope.Settings");
    }

    private SharedPreferences prefs() {
        // These are the preferences that the tests seed with the step and back-off day, and from
        // which they read the updated day after each firing.
        return app.getSharedPreferences("matrimony", Context.MODE_PRIVATE);
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void fireNextAlarm() throws Exception {
        // The shadow's getNextScheduledAlarm takes the alarm off its list, unlike
        // peekNextScheduledAlarm. After a firing, a peek therefore sees only an alarm the receiver
        // scheduled anew, which is what the back-off and "no re-arm" checks depend on.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
        assertNotNull(alarm);
        // Sending the PendingIntent delivers the broadcast to the receiver, and the idle call
        // after it gives the main looper a turn.
        alarm.operation.send();
        Device.idleUntil(() -> true);
    }

    /**
     * Counts calendar days rather than 24-hour spans, so an alarm a few minutes past midnight
     * tomorrow counts as 1. Across a year end it adds 365 per year: from day 360 to day 3 of the
     * next year gives 3 - 360 + 365 = 8.
     */
    private int daysAhead(long when) {
        Calendar now = Calendar.getInstance();
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(when);
        return at.get(Calendar.DAY_OF_YEAR) - now.get(Calendar.DAY_OF_YEAR)
                + 365 * (at.get(Calendar.YEAR) - now.get(Calendar.YEAR));
    }

    @Test
    public void registrationReminderShowsTheStepAndBacksOff() throws Exception {
        // Seeds step 2 with a back-off of 1 day, and the notification text for this step is
        // expected to carry 50%.
        prefs().edit().putString("reg_step", "2").putInt("day", 1).commit();
        new Mat_Otp_Alaram_Receiver().setAlarm(app, 1);
        // With the day argument at 1, the first alarm lands on the next calendar day.
        assertEquals(1, daysAhead(alarms().peekNextScheduledAlarm().getTriggerAtMs()));

        fireNextAlarm();
        // No notification existed before this firing, so the first one posted is the reminder.
        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        String text = shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
        assertTrue(text, text.contains("50%"));
        assertTrue(shown.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString().contains("50%"));
        // The content intent opens a stack of activities, and the last saved intent is the one on
        // top, which is the screen a tap lands on.
        Intent[] stack = shadowOf(shown.contentIntent).getSavedIntents();
        Intent opens = stack[stack.length - 1];
        assertEquals("step-31", opens.getStringExtra("action"));
        assertEquals("matrimony", opens.getStringExtra("type"));
        // 1 day, then 3, then every 5
        assertEquals(3, prefs().getInt("day", 0));
        assertEquals(3, daysAhead(alarms().peekNextScheduledAlarm().getTriggerAtMs()));
        // The second firing moves the stored back-off from 3 to 5 and schedules the next alarm
        // that many calendar days out.
        fireNextAlarm();
        assertEquals(5, prefs().getInt("day", 0));
        assertEquals(5, daysAhead(alarms().peekNextScheduledAlarm().getTriggerAtMs()));
    }

    @Test
    public void aVerifiedProfileEndsTheRegistrationReminders() throws Exception {
        // A verified profile is seeded with no step, and firing its alarm must post nothing.
        prefs().edit().putString("profile_verify", "yes").commit();
        new Mat_Otp_Alaram_Receiver().setAlarm(app, 1);
        fireNextAlarm();
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        // fireNextAlarm has already removed the alarm that fired, so a null here means the
        // receiver scheduled no successor.
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void matchReminderReplacesItselfAndReArmsAfterBoot() throws Exception {
        // The alarm is armed with "tomo" and then fired twice in a row.
        new Mat_Match_Alaram_Receiver().setAlarm(app, "tomo");
        fireNextAlarm();
        fireNextAlarm();
        // Both firings post under id 4, so the second one replaces the first and a single
        // notification remains.
        assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
        assertNotNull(shadowOf(notifications()).getNotification(4));
        // After a match firing, the next alarm sits 5 calendar days ahead.
        assertEquals(5, daysAhead(alarms().peekNextScheduledAlarm().getTriggerAtMs()));

        // Clears the notifications and takes the pending alarm off the shadow so that anything
        // seen afterwards comes from the boot broadcast alone.
        notifications().cancelAll();
        alarms().getNextScheduledAlarm();
        // Calls onReceive directly with the boot action instead of firing an alarm, which should
        // reschedule without posting.
        new Mat_Match_Alaram_Receiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, shadowOf(notifications()).getAllNotifications().size());
        assertNotNull(alarms().peekNextScheduledAlarm());
    }
}
