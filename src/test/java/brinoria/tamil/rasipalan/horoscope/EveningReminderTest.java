/*
 * Checks what the 18:00 reminder's receiver does when AlarmManagerBroadcastReceiver2.onReceive is
 * called directly, with PrefsHelper values standing in for the reader's settings. With the
 * reminder switched on and a rasi number stored, the receiver posts a notification naming that
 * rasi and opening the daily readings, and leaves main_one set to "daily". When the reminder is
 * off, or the call arrives as the boot broadcast, nothing is posted. In every case it schedules
 * the next alarm for 18:00. Both tests finish with assertNextAlarmAtSix, which reads the earliest
 * alarm Robolectric's AlarmManager shadow holds.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;

import app.notify.PrefsHelper;

/** The 18:00 alarm, as AlarmManager delivers it to its receiver. */
@RunWith(RobolectricTestRunner.class)
public class EveningReminderTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = new PrefsHelper();

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Reads the earliest pending alarm and converts its trigger time to a local Calendar, so the
     * 18:00 check uses the device time zone rather than UTC.
     */
    private void assertNextAlarmAtSix() {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        Calendar next = Calendar.getInstance();
        next.setTimeInMillis(shadowOf(alarms).getNextScheduledAlarm().triggerAtTime);
        assertEquals(18, next.get(Calendar.HOUR_OF_DAY));
        assertEquals(0, next.get(Calendar.MINUTE));
    }

    @Test
    public void theEveningAlarmGreetsTheReadersRasiAndOpensTheDailyReadings() {
        // eve_noti "yes" switches the reminder on, and rasi_num 10 is the stored rasi; the
        // notification text below must name மகரம் for that number.
        prefs.putString(app, "eve_noti", "yes");
        prefs.putInt(app, "rasi_num", 10);
        new AlarmManagerBroadcastReceiver2().onReceive(app, new Intent(app, AlarmManagerBroadcastReceiver2.class));

        Notification shown = shadowOf(notifications()).getAllNotifications().get(0);
        String text = shown.extras.getString(Notification.EXTRA_TEXT);
        assertTrue(text, text.contains(" மகரம் அன்பரே!!"));
        Intent[] opens = shadowOf(shown.contentIntent).getSavedIntents();
        // The content intent may carry several intents, and only the last one, the screen the tap
        // lands on, is checked.
        Intent home = opens[opens.length - 1];
        assertEquals(Main_Activity.class.getName(), home.getComponent().getClassName());
        assertEquals("one", home.getStringExtra("screen"));
        assertEquals("daily", prefs.getString(app, "main_one"));
        assertNextAlarmAtSix();
    }

    @Test
    public void switchedOffOrAtBootItOnlySchedulesTheNextEvening() {
        // The first call runs with eve_noti still unset, and the second comes as BOOT_COMPLETED
        // with it set to "yes"; neither may post, but the alarm must still point at the next
        // 18:00.
        new AlarmManagerBroadcastReceiver2().onReceive(app, new Intent(app, AlarmManagerBroadcastReceiver2.class));
        prefs.putString(app, "eve_noti", "yes");
        new AlarmManagerBroadcastReceiver2().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(0, shadowOf(notifications()).size());
        assertNextAlarmAtSix();
    }
}
