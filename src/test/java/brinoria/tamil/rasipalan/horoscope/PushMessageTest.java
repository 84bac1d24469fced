/*
 * Passes RemoteMessage objects straight to MyFirebaseMessagingService.onMessageReceived and checks
 * what lands in the local databases and the notification manager. message builds the data bundle
 * with nine common keys, then adds any name-value pairs from more; a repeated key replaces the
 * earlier value. Type 's' messages are stored in myDB's noti_cal and open the detail screen, and
 * an identical repeat is not stored twice. Type 'h' messages are only shown. Type 'mat' messages
 * go to the matrimony database and open the home screen, which then passes the tap on to the
 * matrimony screen with the saved token.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Push messages as Firebase hands them to the app's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** The nine fields every message has, then the pairs a type adds (name, value, ...). */
    private static RemoteMessage message(String type, String title, String text, String... more) {
        Bundle data = new Bundle();
        data.putString("message", text);
        data.putString("title", title);
        data.putString("date", "16-12-2026");
        data.putString("time", "06:00 AM");
        data.putString("type", type);
        // bm is percent-encoded text joined to the title with '+'. The assertions below expect the
        // service to store and group by its decoded form.
        data.putString("bm", "%E0%AE%87%E0%AE%A9%E0%AF%8D%E0%AE%B1%E0%AF%81+" + title);
        data.putString("ntype", "bt");
        data.putString("url", "");
        data.putString("pac", "no");
        // more must hold an even number of strings, since an odd count makes more[i + 1] go out of
        // bounds.
        for (int i = 0; i < more.length; i += 2) {
            data.putString(more[i], more[i + 1]);
        }
        return new RemoteMessage(data);
    }

    private int storedRows() {
        // Opens and closes its own handle, so every call sees rows committed by the service.
        try (SQLiteDatabase db = app.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
             Cursor rows = db.rawQuery("select id from noti_cal", null)) {
            return rows.getCount();
        }
    }

    @Test
    public void aMessageIsStoredShownAndOpensItsDetailOnce() {
        // setupService creates the service and calls its onCreate before any message is delivered.
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("s", "பிரதோஷம்", "<p>இன்று பிரதோஷ வழிபாடு</p>"));

        int id;
        try (SQLiteDatabase db = app.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
             Cursor row = db.rawQuery("select id, title, message, bm from noti_cal", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            id = row.getInt(0);
            assertEquals("பிரதோஷம்", row.getString(1));
            // bm is stored decoded, not as the encoded string that arrived.
            assertEquals("இன்று பிரதோஷம்", row.getString(3));
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        // The notification is grouped under the same decoded bm.
        assertEquals("இன்று பிரதோஷம்", shown.get(0).getGroup());
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        // The last saved intent is the screen a tap brings to the front. Any earlier ones form the
        // back stack beneath it.
        Intent detail = opens[opens.length - 1];
        assertEquals(ST_Activity.class.getName(), detail.getComponent().getClassName());
        // The detail screen is told the stored row's id through idd, so it can load that row.
        assertEquals(id, detail.getIntExtra("idd", 0));

        service.onMessageReceived(message("s", "பிரதோஷம்", "<p>இன்று பிரதோஷ வழிபாடு</p>"));
        // The same title and message arrive again, and no second row is added.
        assertEquals(1, storedRows());
        service.onMessageReceived(message("s", "ஏகாதசி", "<p>ஏகாதசி விரதம்</p>"));
        // A different message is stored as a new row.
        assertEquals(2, storedRows());
    }

    @Test
    public void aHeadlineIsShownButNotStored() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("h", "சஷ்டி", "<p>சஷ்டி விரதம்</p>"));
        assertEquals(0, storedRows());
        // size() counts the notifications posted, so the headline was shown once.
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aMatrimonyMessageGoesToTheMatrimonyInboxAndItsTapOpensTheProfile() throws InterruptedException {
        // Besides the common keys, a matrimony message carries goto, user_id and action, while
        // verified_photo_fcm and language are left empty.
        RemoteMessage interest = message("mat", "New interest", "Arun sent you an interest", "goto", "profile", "user_id", "2",
                "action", "interest", "verified_photo_fcm", "", "language", "");
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(interest);

        // Matrimony messages leave noti_cal untouched.
        assertEquals(0, storedRows());
        int id;
        // Matrimony messages are stored in a separate database, in its mat_notification table.
        try (SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
             Cursor row = db.rawQuery("select id, mat_tit, goto, user_id from mat_notification", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            id = row.getInt(0);
            assertEquals("New interest", row.getString(1));
            assertEquals("2", row.getString(3));
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        Intent tap = opens[opens.length - 1];
        // The tap opens the home screen, not the matrimony screen directly.
        assertEquals(Main_Activity.class.getName(), tap.getComponent().getClassName());

        // A refreshed token is kept (and the device registered, off the main thread as Firebase
        // calls it); the home screen hands the tap on to the matrimony part with that token.
        Thread refresh = new Thread(() -> service.onNewToken("token-77"));
        refresh.start();
        // Joining the thread makes sure the token has been saved before the home screen starts and
        // reads it.
        refresh.join();
        testing.Device.firebase();
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS);
        // The notification permission and the first_time_privacy value are both set before the
        // home screen starts, as preconditions for the forwarding checked below.
        new app.notify.PrefsHelper().putInt(app, "first_time_privacy", 1);
        Main_Activity home = Robolectric.buildActivity(Main_Activity.class, tap).setup().get();
        Intent matrimony = shadowOf(home).getNextStartedActivity();
        assertEquals(brinoria.matrimony_lib.Activity.Mat_Matrimony.class.getName(), matrimony.getComponent().getClassName());
        assertEquals("profile", matrimony.getStringExtra("go_to"));
        assertEquals("2", matrimony.getStringExtra("user_id"));
        // noti_id is the stored row's id passed as a string.
        assertEquals(String.valueOf(id), matrimony.getStringExtra("noti_id"));
        assertEquals("token-77", matrimony.getStringExtra("fcm_token"));
        TextView date = home.findViewById(R.id.date_date);
        // Waits until the home screen has filled in the date, so its background work finishes
        // before the test ends.
        testing.Device.idleUntil(() -> date.getText().length() > 0);
        // Deletes the FirebaseApp instances this test created, so later tests do not inherit them.
        com.google.firebase.FirebaseApp.getApps(app).forEach(com.google.firebase.FirebaseApp::delete);
    }
}
