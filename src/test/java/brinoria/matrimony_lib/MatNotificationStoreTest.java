/*
 * Tests the notification store in Mat_Utils. saveNotification writes a JSON message as a row in
 * mat_notification, and getLastNotificationId with markNotificationShown flag one row as read. The
 * test saves one message with an empty language field and one whose language field holds
 * per-language texts. It then reads both rows in id order to check the titles, the language
 * columns, the member id and the read flag.
 */
package brinoria.matrimony_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.database.Cursor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The notification inbox's store: what the host app's messaging service saves and the inbox marks read. */
@RunWith(RobolectricTestRunner.class)
public class MatNotificationStoreTest {

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Only the language field varies between the two saves. Every other field is fixed, so the
     * differences between rows come from language alone.
     */
    private static JSONObject message(String language) throws Exception {
        return new JSONObject().put("date", "2026-12-16").put("time", "09:30").put("goto", "interest").put("user_id", "3")
                .put("action", "").put("language", language).put("title", "New interest").put("message", "Meena sent an interest")
                .put("bm", "");
    }

    @Test
    public void messagesAreStoredPerLanguageForTheMemberAndMarkedRead() throws Exception {
        new Mat_SharedPreference().writeString(app(), "user_id", "2");
        // With an empty language field, the title is taken from the top level and the Tamil title
        // column is stored as an empty string.
        Mat_Utils.saveNotification(message(""), app());
        JSONObject text = new JSONObject().put("title", "T").put("message", "M").put("bm", "B");
        // Each language maps to a JSON string rather than a nested object, and the Tamil and
        // Telugu titles differ from the English one so each column can be told apart.
        String languages = new JSONObject().put("en", text.toString()).put("ta", new JSONObject(text.toString()).put("title", "த").toString())
                .put("te", new JSONObject(text.toString()).put("title", "తె").toString()).toString();
        // The second save finds the columns already added.
        Mat_Utils.saveNotification(message(languages), app());

        // The last id belongs to the second row, so only that row is flagged shown and the first
        // keeps isshow 0.
        int last = Mat_Utils.getLastNotificationId(app());
        Mat_Utils.markNotificationShown(app(), String.valueOf(last));
        try (Cursor c = app().openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null).rawQuery(
                "select mat_tit, mat_tit_ta, mat_tit_te, main_user_id, isshow from mat_notification order by id", null)) {
            assertEquals(2, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("New interest", c.getString(0));
            assertEquals("", c.getString(1));
            assertEquals(0, c.getInt(4));
            assertTrue(c.moveToNext());
            assertEquals("T", c.getString(0));
            assertEquals("த", c.getString(1));
            assertEquals("తె", c.getString(2));
            // main_user_id is "2", the member id in preferences, not the message's own user_id
            // "3".
            assertEquals("2", c.getString(3));
            assertEquals(1, c.getInt(4));
        }
    }
}
