/*
 * Checks the notification inbox built from notifications stored with Mat_Utils.saveNotification,
 * the viewer a message opens, deletion of long-pressed rows, and the screen that answers a request
 * notification. Before each test, one notification is stored for member 24 and two for member 23,
 * who stays signed in. The inbox is therefore expected to list only 23's two, newest first. Rows
 * are read by asking the adapter for views directly. Deletion is confirmed through the options
 * menu and its dialog.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brinoria.matrimony_lib.Mat_Utils;
import brinoria.matrimony_lib.R;
import testing.Device;

/**
 * The notification inbox (filled by the push service through Mat_Utils.saveNotification), its
 * HTML message viewer and the accept/deny action of a request notification.
 */
@RunWith(RobolectricTestRunner.class)
public class MatNotificationsTest {
    private Application app;

    @Before
    public void pushes() throws Exception {
        // Switching the stored user_id between pushes ties each notification to the member signed
        // in when it is saved; the query on main_user_id='23' relies on this.
        app = RuntimeEnvironment.getApplication();
        signIn("24");
        push("", "old_content", "Festival%20offer", "<p>Half price plans this week</p>");
        signIn("23");
        push("", "old_content", "Festival%20offer", "<p>Half price plans this week</p>");
        push("22", "request", "Vijay sent you an interest", "");
    }

    private void signIn(String user) {
        // commit writes synchronously, so the saveNotification call that follows already sees the
        // new user_id.
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit()
                .putString("user_id", user).putString("v_code", "26").putString("mat_lang", "en").commit();
    }

    private void push(String from, String action, String bm, String message) throws Exception {
        // bm is the title shown in the list, percent-encoded for the offer and displayed decoded
        // as "Festival offer". user_id is the sender, empty for the offer.
        Mat_Utils.INSTANCE.saveNotification(new JSONObject().put("date", "16-12-2026").put("time", "09:30 AM")
                .put("goto", "matrimony").put("user_id", from).put("action", action).put("language", "")
                .put("title", "Exampla Matrimony").put("message", message).put("bm", bm), app);
    }

    private static View row(ListView list, int i) {
        // Builds a fresh row from the adapter without a recycled view, so the checks do not depend
        // on the ListView having been laid out.
        return list.getAdapter().getView(i, null, list);
    }

    @Test
    public void inboxListsThisMembersMessagesNewestFirstAndOpensThem() {
        Mat_Noti_Fragment inbox = Robolectric.buildActivity(Mat_Noti_Fragment.class).setup().get();
        // A non-null options menu is taken as the sign that the inbox has finished loading.
        Device.idleUntil(() -> shadowOf(inbox).getOptionsMenu() != null);
        ListView list = inbox.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Vijay sent you an interest", ((TextView) row(list, 0).findViewById(R.id.textView1)).getText().toString());
        assertEquals("Festival offer", ((TextView) row(list, 1).findViewById(R.id.textView1)).getText().toString());

        // Opening the offer marks it read (isshow 1) and passes its HTML to Mat_ST_Activity in the
        // "message" extra.
        row(list, 1).performClick();
        Intent viewer = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Mat_ST_Activity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("<p>Half price plans this week</p>", viewer.getStringExtra("message"));
        Cursor read = app.openOrCreateDatabase("matrimony", 0, null)
                .rawQuery("select isshow from mat_notification where main_user_id='23' and actions='old_content'", null);
        read.moveToFirst();
        assertEquals(1, read.getInt(0));
        read.close();

        Mat_ST_Activity shown = Robolectric.buildActivity(Mat_ST_Activity.class, viewer).setup().get();
        assertEquals("Festival offer", ((TextView) shown.findViewById(R.id.tool_titil)).getText().toString());

        // A request row opens the sender's profile with an empty "via" extra instead of the
        // message viewer.
        row(list, 0).performClick();
        Intent profile = shadowOf(inbox).getNextStartedActivity();
        assertEquals(Mat_Intrest_Activity.class.getName(), profile.getComponent().getClassName());
        assertEquals("22", profile.getStringExtra("user_id"));
        assertEquals("", profile.getStringExtra("via"));
    }

    /** Opens the inbox, long-presses the rows in turn, then Delete and Yes; returns the list shown after. */
    private static ListView deleteAfterLongPresses(int... rows) {
        Mat_Noti_Fragment inbox = Robolectric.buildActivity(Mat_Noti_Fragment.class).setup().get();
        Device.idleUntil(() -> shadowOf(inbox).getOptionsMenu() != null);
        ListView list = inbox.findViewById(R.id.listView1);
        for (int row : rows) {
            // populateItems lays out the child views before each long press, because getChildAt
            // needs real children and a selection may redraw the list.
            shadowOf(list).populateItems();
            list.getChildAt(row).performLongClick();
        }
        inbox.onOptionsItemSelected(shadowOf(inbox).getOptionsMenu().findItem(R.id.action_delete));
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A condition that is true at once still idles the looper, letting the deletion and the
        // list reload run before the list is read.
        Device.idleUntil(() -> true);
        return inbox.findViewById(R.id.listView1);
    }

    @Test
    public void aSecondLongPressLeavesOnlyThatMessageToDelete() {
        ListView list = deleteAfterLongPresses(0, 1);
        // Long-pressing row 0 and then row 1 deletes only the offer, so the second press replaced
        // the first selection rather than adding to it.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Vijay sent you an interest", ((TextView) row(list, 0).findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void selectedMessagesAreDeletedAfterYes() {
        ListView list = deleteAfterLongPresses(0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Festival offer", ((TextView) row(list, 0).findViewById(R.id.textView1)).getText().toString());
    }

    @Test
    public void acceptingFromTheNotificationAnswersTheSender() {
        Device.retrofitOnMainThread();
        // noti_id is passed as an int. Accepting member 206's request finishes the screen after
        // the reply, with a confirming toast.
        Intent accept = new Intent(app, Mat_Noti_Requesting.class).putExtra("noti_id", 2)
                .putExtra("action", "request").putExtra("user_id", "206").putExtra("status", "accept");
        Mat_Noti_Requesting screen = Robolectric.buildActivity(Mat_Noti_Requesting.class, accept).setup().get();
        Device.idleUntil(screen::isFinishing);
        assertEquals("Profile interest accepted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answeringARequestNobodySentFails() {
        Device.retrofitOnMainThread();
        // Cancelling for member 204 gets a failure answer, shown as the some_think toast. The
        // screen finishes anyway.
        Intent deny = new Intent(app, Mat_Noti_Requesting.class).putExtra("noti_id", 2)
                .putExtra("action", "request").putExtra("user_id", "204").putExtra("status", "cancel");
        Mat_Noti_Requesting screen = Robolectric.buildActivity(Mat_Noti_Requesting.class, deny).setup().get();
        Device.idleUntil(screen::isFinishing);
        assertEquals(app.getString(R.string.some_think), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
