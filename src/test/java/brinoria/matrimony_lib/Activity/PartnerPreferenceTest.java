/*
 * Drives the partner-preference screen under Robolectric with member 1 signed in and the local
 * tables created, then checks what a saved pick leaves in partnerTable. The test opens the screen
 * with the "edit" and "no skip" extras and opens the marital-status list, waiting for its adapter
 * to fill from the server. It then sets the field's text and tag as a pick would, presses OK, and
 * reads back the stored id list and match count once the screen is finishing.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;
import android.widget.TextView;

import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Device;

/** Partner preference, opened from my profile (via "edit", no skip). */
@RunWith(RobolectricTestRunner.class)
public class PartnerPreferenceTest {

    private Context app;

    @Before
    public void setUp() {
        // Set up before any activity is built, so the screen's first requests already go through
        // it.
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        new Mat_SharedPreference().writeString(app, "user_id", "1");
        Mat_Matrimony.Companion.createTables(app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null));
    }

    /** A marital status picked from the server's list is saved: the server's match count lands in partnerTable. */
    @Test
    public void aPickedMaritalStatusIsSavedWithTheMatchCount() {
        Intent intent = new Intent(app, Mat_Partnerprefrence.class).putExtra("via", "edit").putExtra("show", "no");
        Mat_Partnerprefrence screen = Robolectric.buildActivity(Mat_Partnerprefrence.class, intent).setup().get();
        TextView marital = screen.findViewById(R.id.marital_status_txt);
        marital.performClick();
        // The adapter arrives asynchronously, so its count is polled: 4 rows is the fixed first
        // entry plus three server rows, which puts the server's first row at index 1.
        ListView list = screen.findViewById(R.id.list1);
        // "Doesn`t Matter", then the server's rows with their own ids
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        assertEquals("Never married", list.getAdapter().getItem(1));

        marital.setText("Never married");
        // The tag, not the text, carries the id list; the same "[1]" string is expected back
        // verbatim in marital_status_id.
        marital.setTag("[1]");
        screen.findViewById(R.id.ok_filter).performClick();
        // The row is read only after the screen starts finishing; a query made before then could
        // find the save not yet done.
        Device.idleUntil(screen::isFinishing);

        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("select marital_status_id, count from partnerTable where ID='1'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("[1]", c.getString(0));
            // Count is stored as text and depends on the server's data, so only a lower bound of
            // one match is checked.
            assertTrue(Integer.parseInt(c.getString(1)) >= 1);
        }
    }
}
