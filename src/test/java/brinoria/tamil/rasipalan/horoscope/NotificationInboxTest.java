/*
 * Checks the notification inbox screen and its detail screen against a myDB noti_cal table that
 * the @Before method fills with two rows, driving both screens through Robolectric. Each test
 * opens the inbox with openInbox, then reads or clicks list rows that row builds from the adapter,
 * and then checks the database through the shared db handle. The screens open the same file by
 * name, so anything they write or delete is visible to the test's queries. assertDeleteLeavesOnly
 * is the shared last step of the delete tests: it runs the delete menu item, confirms the dialog,
 * and asserts that exactly one titled row remains.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import brinoria.book.store.library.activity.BrinoriaBookStore_Books_list;
import testing.Device;

/** The notification inbox (myDB noti_cal, filled by the push service) and its detail screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the text buttons measure their words as on a device
public class NotificationInboxTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened on the same myDB file the screens use, so the tests can see rows the screens write,
     * mark or delete.
     */
    private SQLiteDatabase db;

    @Before
    public void twoReceivedNotifications() {
        // Rows as MyFirebaseMessagingService stores them.
        db = app.openOrCreateDatabase("myDB", 0, null);
        // The columns cover what the inbox and detail screens read, and id AUTOINCREMENT numbers
        // the two inserts 1 and 2 in order.
        db.execSQL("CREATE TABLE IF NOT EXISTS noti_cal (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,date VARCHAR,time VARCHAR,isclose INT(4),isshow INT(4) default 0,type VARCHAR,bm VARCHAR,ntype VARCHAR,url VARCHAR);");
        // This row is unread (isclose 0), has type 's', and reuses its title as bm. It is listed
        // second, so a click on position 1 opens it.
        db.execSQL("insert into noti_cal (title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,0,'s',?,'bt','')",
                new Object[]{"இன்றைய ராசிபலன்", "<p>மேஷம்: நல்ல நாள்</p>", "14-12-2026", "06:00 AM", "இன்றைய ராசிபலன்"});
        // This row differs in type ('st'), date and time, and is listed first.
        db.execSQL("insert into noti_cal (title,message,date,time,isclose,type,bm,ntype,url) values (?,?,?,?,0,'st',?,'bt','')",
                new Object[]{"வாஸ்து நாள்", "<p>நாளை வாஸ்து நாள்</p>", "15-12-2026", "06:00 PM", "வாஸ்து நாள்"});
    }

    private Noti_Fragment openInbox() {
        // setup() runs create, start and resume, so the list adapter exists before the test reads
        // it.
        Noti_Fragment inbox = Robolectric.buildActivity(Noti_Fragment.class, new Intent(app, Noti_Fragment.class)).setup().get();
        // The condition is always true, so no particular state is awaited here.
        Device.idleUntil(() -> true);
        return inbox;
    }

    /** Deletes the ticked rows as the menu and its dialog do; the one notification left has this title. */
    private void assertDeleteLeavesOnly(Noti_Fragment inbox, String title) {
        // Chooses the delete item as the options menu would. The screen answers with a
        // confirmation dialog.
        shadowOf(inbox).clickMenuItem(R.id.action_delete);
        // The latest dialog is that confirmation, and btnSet is its confirm button. Without this
        // click nothing is deleted.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        Device.idleUntil(() -> true);

        // Counting through the test's own handle proves the rows left the database, not just the
        // adapter.
        Cursor left = db.rawQuery("select title from noti_cal", null);
        assertEquals(1, left.getCount());
        left.moveToFirst();
        assertEquals(title, left.getString(0));
    }

    private static View row(ListView list, int position) {
        // A fresh view with no convertView works even before the ListView has laid out any
        // children. The listeners on it are the ones the adapter attaches.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tappingANotificationOpensItMarksItReadAndCanSaveIt() {
        Noti_Fragment inbox = openInbox();
        ListView list = inbox.findViewById(R.id.listView1);
        // There are two rows because @Before inserted two.
        assertEquals(2, list.getAdapter().getCount());
        // Newest first.
        assertEquals("வாஸ்து நாள்", ((TextView) row(list, 0).findViewById(R.id.textView1)).getText().toString());
        // Position 1 is the older row, so its detail should show that row's title and message.
        row(list, 1).performClick();

        Intent next = shadowOf(inbox).getNextStartedActivity();
        assertEquals(ST_Activity.class.getName(), next.getComponent().getClassName());
        // Building the detail screen from the captured intent passes along the extras the inbox
        // put in it.
        ST_Activity detail = Robolectric.buildActivity(ST_Activity.class, next).setup().get();
        assertEquals("இன்றைய ராசிபலன்", ((TextView) detail.findViewById(R.id.sticky)).getText().toString());
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("மேஷம்: நல்ல நாள்"));
        Cursor read = db.rawQuery("select isclose from noti_cal where title='இன்றைய ராசிபலன்'", null);
        read.moveToFirst();
        // isclose changes from 0 to 1 once the detail screen has opened, which marks the
        // notification as read.
        assertEquals(1, read.getInt(0));

        // A link in it goes where a saved notification's link goes: here into the book store's list.
        WebView web = detail.findViewById(R.id.web);
        // Calls the WebViewClient directly with a shelf list URL. The detail screen is expected to
        // start the book store list activity rather than load the page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shelf.example/shelf/list.php?cat=4&lang=ta&grid");
        assertEquals(BrinoriaBookStore_Books_list.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

        detail.findViewById(R.id.btn_book).performClick();
        // The first tap on btn_book saves one row with this title into save_noti.
        assertEquals(1, db.rawQuery("select * from save_noti where title='இன்றைய ராசிபலன்'", null).getCount());
        detail.findViewById(R.id.btn_book).performClick();
        // The second tap removes that row again, leaving save_noti empty, so the button toggles.
        assertEquals(0, db.rawQuery("select * from save_noti", null).getCount());
    }

    @Test
    public void aLongPressedNotificationIsDeletedAfterConfirming() {
        Noti_Fragment inbox = openInbox();
        ListView list = inbox.findViewById(R.id.listView1);
        // populateItems lays out real children, so getChildAt(0) exists and the long press goes
        // through the ListView itself.
        shadowOf(list).populateItems();
        // Long-pressing the top row ticks the newer notification, so deleting leaves only the
        // older one.
        list.getChildAt(0).performLongClick();
        assertDeleteLeavesOnly(inbox, "இன்றைய ராசிபலன்");
    }

    @Test
    public void aSecondLongPressLeavesOnlyThatNotificationTickedAndDeleted() {
        Noti_Fragment inbox = openInbox();
        ListView list = inbox.findViewById(R.id.listView1);
        row(list, 0).performLongClick();
        // Long-pressing row 1 after row 0 must leave only row 1 ticked. The delete then removes
        // that older row and keeps the newer one.
        row(list, 1).performLongClick();
        assertDeleteLeavesOnly(inbox, "வாஸ்து நாள்");
    }
}
