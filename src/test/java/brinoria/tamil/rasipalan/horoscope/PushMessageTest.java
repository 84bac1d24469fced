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

    private static RemoteMessage message(String type, String title, String text) {
        Bundle data = new Bundle();
        data.putString("message", text);
        data.putString("title", title);
        data.putString("date", "16-12-2026");
        data.putString("time", "06:00 AM");
        data.putString("type", type);
        data.putString("bm", "%E0%AE%87%E0%AE%A9%E0%AF%8D%E0%AE%B1%E0%AF%81+" + title);
        data.putString("ntype", "bt");
        data.putString("url", "");
        data.putString("pac", "no");
        return new RemoteMessage(data);
    }

    private int storedRows() {
        try (SQLiteDatabase db = app.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
             Cursor rows = db.rawQuery("select id from noti_cal", null)) {
            return rows.getCount();
        }
    }

    @Test
    public void aMessageIsStoredShownAndOpensItsDetailOnce() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("s", "பிரதோஷம்", "<p>இன்று பிரதோஷ வழிபாடு</p>"));

        int id;
        try (SQLiteDatabase db = app.openOrCreateDatabase("myDB", Context.MODE_PRIVATE, null);
             Cursor row = db.rawQuery("select id, title, message, bm from noti_cal", null)) {
            assertEquals(1, row.getCount());
            row.moveToFirst();
            id = row.getInt(0);
            assertEquals("பிரதோஷம்", row.getString(1));
            assertEquals("இன்று பிரதோஷம்", row.getString(3));
        }
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals("இன்று பிரதோஷம்", shown.get(0).getGroup());
        Intent[] opens = shadowOf(shown.get(0).contentIntent).getSavedIntents();
        Intent detail = opens[opens.length - 1];
        assertEquals(ST_Activity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getIntExtra("idd", 0));

        service.onMessageReceived(message("s", "பிரதோஷம்", "<p>இன்று பிரதோஷ வழிபாடு</p>"));
        assertEquals(1, storedRows());
        service.onMessageReceived(message("s", "ஏகாதசி", "<p>ஏகாதசி விரதம்</p>"));
        assertEquals(2, storedRows());
    }

    @Test
    public void aHeadlineIsShownButNotStored() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onMessageReceived(message("h", "சஷ்டி", "<p>சஷ்டி விரதம்</p>"));
        assertEquals(0, storedRows());
        assertEquals(1, shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }
}
