/*
 * Tests the search-filter editor's height range, running spinners through the DeviceSpinner
 * shadow. Setup creates the tables, writes a full profile row for member 1, and writes that
 * member's filter row with saveSearchPreferences in "insert" mode. Each test opens Mat_Filter over
 * profileFilterTable, opens the height pickers, and picks position 4 on the "to" spinner. It then
 * polls the table through stored() until the picked id appears. The second test deletes the filter
 * row first, so the screen itself must create it.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.Mat_Utils;
import brinoria.matrimony_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import testing.Device;

/** The search filter editor, opened from the matches list (via profileFilterTable). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = brinoria.pdf.store.library.DeviceSpinner.class)
public class SearchFilterTest {

    private Context app;

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        new Mat_SharedPreference().writeString(app, "user_id", "1");
        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        Mat_Matrimony.Companion.createTables(db);
        // Seeds member 1's registered profile before the filter row is written, so
        // saveSearchPreferences runs with a profile present.
        db.execSQL("INSERT OR REPLACE INTO profile(userid,profile,profile_id,name,gender,gender_id,date,month,year,mother_tongue,mother_tongue_id,"
                + "religion,religion_id,caste,caste_id,marital_status,marital_status_id,mobile,mobile2,mail,edit_status) VALUES "
                + "('1','Myself','1','Kavya','Female','2','12','Mar','1990','Tamil','1','Hindu','1','Mudaliar','12','Never married','1',"
                + "'9000000001','','','yes')");
        // "insert" writes the profileFilterTable row that stored() later reads by ID='1'.
        Mat_Utils.INSTANCE.saveSearchPreferences("profileFilterTable", app, "insert");
    }

    /** A height range picked on the two spinners is stored in the filter table's height id columns. */
    @Test
    public void aHeightRangeIsStoredInItsIdColumns() {
        Intent intent = new Intent(app, Mat_Filter.class).putExtra("via", "profileFilterTable");
        Mat_Filter filter = Robolectric.buildActivity(Mat_Filter.class, intent).setup().get();
        filter.findViewById(R.id.height_txt).performClick();
        Spinner to = filter.findViewById(R.id.to_spinner);
        Spinner from = filter.findViewById(R.id.from_spinner);
        // The from side's first selection finds to not after it and reloads to's list: wait for that list.
        Device.idleUntil(() -> to.getAdapter() != null && to.getAdapter() != from.getAdapter() && to.getAdapter().getCount() == 8);
        // Position 4 of the eight-entry list is expected to store id "20" with the label checked
        // below; the stored id is not the position.
        to.setSelection(4);
        // The selection is written after the listener runs rather than during setSelection, so the
        // column is polled instead of read at once.
        Device.idleUntil(() -> "20".equals(stored("height_id_to")));
        assertEquals("5ft 6in / 167 cms", stored("height_to"));
    }

    /** A member who registered on this device has no filter row (signing in writes it): a height range is still kept. */
    @Test
    public void aNewMembersHeightRangeIsKept() {
        // Emptying the table leaves the state of a member who registered here and never signed in,
        // with no filter row to update.
        app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null).execSQL("delete from profileFilterTable");
        Intent intent = new Intent(app, Mat_Filter.class).putExtra("via", "profileFilterTable");
        Mat_Filter filter = Robolectric.buildActivity(Mat_Filter.class, intent).setup().get();
        filter.findViewById(R.id.height_txt).performClick();
        Spinner to = filter.findViewById(R.id.to_spinner);
        // Only an eight-entry "to" list is awaited here; the filled list is enough to make the
        // pick.
        Device.idleUntil(() -> to.getAdapter() != null && to.getAdapter().getCount() == 8);
        to.setSelection(4);
        Device.idleUntil(() -> "20".equals(stored("height_id_to")));
        assertEquals("5ft 6in / 167 cms", stored("height_to"));
    }

    /**
     * Splices the column name straight into the query, so it must name a real column; returns null
     * when no filter row exists yet.
     */
    private String stored(String column) {
        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("select " + column + " from profileFilterTable where ID='1'", null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }
}
