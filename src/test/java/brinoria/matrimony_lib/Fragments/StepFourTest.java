/*
 * Tests registration step four, opened in edit mode on page 3 with load_data, where partner castes
 * are chosen in a drawer. Setup stores a member id and verified flag, creates the tables and
 * inserts a profile row for member 1. It also places a single active Mat_Get_Fragments in the
 * home's static fragment list, which the wizard reads. Each test builds the wizard with the same
 * extras, idles until the pager is on index 3 and four items are loaded, then opens the caste
 * drawer. One test ticks a caste, saves it and checks that the wizard closes and later reloads the
 * choice. The other checks that a caste ticked during a search survives a search that matches
 * nothing.
 */
package brinoria.matrimony_lib.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import brinoria.matrimony_lib.Activity.Mat_Match_List_New;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.matrimony_lib.Activity.Mat_Registration_New;
import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Device;

/** Step four, opened as a full profile's "edit my photo" opens the wizard (page 3, load_data). */
@RunWith(RobolectricTestRunner.class)
public class StepFourTest {

    private Context app;

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        new Mat_SharedPreference().writeString(app, "user_id", "1");
        new Mat_SharedPreference().writeString(app, "profile_verify", "yes");
        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        Mat_Matrimony.Companion.createTables(db);
        // INSERT OR REPLACE replaces an existing row with the same key instead of failing, so
        // setup can run against a database that already holds this member.
        db.execSQL("INSERT OR REPLACE INTO profile(userid,profile,profile_id,name,gender,gender_id,date,month,year,mother_tongue,mother_tongue_id,"
                + "religion,religion_id,caste,caste_id,marital_status,marital_status_id,mobile,mobile2,mail,edit_status) VALUES "
                + "('1','Myself','1','Kavya','Female','2','12','Mar','1990','Tamil','1','Hindu','1','Mudaliar','12','Never married','1',"
                + "'9000000001','','','yes')");
        Mat_Get_Fragments home = new Mat_Get_Fragments();
        home.setAcStatus("active");
        // The list is static and outlives any single activity, so it is cleared first to leave
        // exactly one active entry.
        Mat_Match_List_New.fragmentList.clear();
        Mat_Match_List_New.fragmentList.add(home);
    }

    /** Castes ticked in the drawer are uploaded as the partner castes; the wizard then closes. */
    @Test
    public void tickedCastesAreSavedAndTheWizardCloses() {
        Intent intent = new Intent(app, Mat_Registration_New.class).putExtra("via", "edit_ok").putExtra("edit", "yes")
                .putExtra("page", 3).putExtra("full_view", "yes").putExtra("extra_filed", "show").putExtra("load_data", "yes");
        Mat_Registration_New wizard = Robolectric.buildActivity(Mat_Registration_New.class, intent).setup().get();
        // Both conditions are needed: the pager can reach index 3 before the four items of the
        // step's data list have loaded.
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 3
                && Mat_Step_four_fragment.Companion.getDataListItems().size() == 4);

        Mat_Step_four_fragment.Companion.getCastePreference().performClick();
        ListView list = Mat_Step_four_fragment.Companion.getDrawer().findViewById(R.id.list);
        // The drawer's adapter is filled asynchronously, so the test waits for all four rows
        // before clicking one by position.
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // Position 1 is the second row. The view built by getView is passed as the clicked view,
        // because performItemClick needs one.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);   // Pillai
        Mat_Step_four_fragment.Companion.getDrawer().findViewById(R.id.txt_done).performClick();
        assertEquals("Pillai", Mat_Step_four_fragment.Companion.getCastePreference().getText().toString());

        // Continue uploads the ticked castes. The wizard then finishes and sets full_view_reload
        // to "yes", which the test reads afterwards.
        Mat_Step_four_fragment.Companion.getDrawer().findViewById(R.id.buttonContinue).performClick();
        Device.idleUntil(wizard::isFinishing);
        assertEquals("yes", new Mat_SharedPreference().readString(app, "full_view_reload"));

        // the server now marks Pillai as preferred: a fresh step four shows it
        Mat_Step_four_fragment.Companion.getCastePreference().setText("");
        // loadCastes is called on the finishing wizard after the field is cleared, so any text
        // that shows up afterwards comes from the reload rather than from the earlier Done.
        new Mat_Step_four_fragment().loadCastes(wizard);
        Device.idleUntil(() -> Mat_Step_four_fragment.Companion.getCastePreference().getText().length() > 0);
        assertEquals("Pillai", Mat_Step_four_fragment.Companion.getCastePreference().getText().toString());
        // The reload fills the id list as well as the text, so id 13 is checked alongside the
        // name.
        assertTrue(Mat_Step_four_fragment.Companion.getCasteInterList().contains(13));
    }

    /** A caste ticked in a search stays the one chosen when a later search finds nothing before Done. */
    @Test
    public void aCasteTickedInASearchIsKeptAfterASearchThatFindsNothing() {
        Intent intent = new Intent(app, Mat_Registration_New.class).putExtra("via", "edit_ok").putExtra("edit", "yes")
                .putExtra("page", 3).putExtra("full_view", "yes").putExtra("extra_filed", "show").putExtra("load_data", "yes");
        Robolectric.buildActivity(Mat_Registration_New.class, intent).setup();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 3
                && Mat_Step_four_fragment.Companion.getDataListItems().size() == 4);

        Mat_Step_four_fragment.Companion.getCastePreference().performClick();
        ListView list = Mat_Step_four_fragment.Companion.getDrawer().findViewById(R.id.list);
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        // The search filters the list, so position 0 in the next click is the first row that
        // matches "Nad", not the first unfiltered row.
        Mat_Step_four_fragment.Companion.getSearchBar().setText("Nad");
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);   // Nadar
        // A search that matches nothing is left in place when Done is pressed, so the chosen id
        // has to come from the earlier tick, not from the visible rows.
        Mat_Step_four_fragment.Companion.getSearchBar().setText("zzz");
        Mat_Step_four_fragment.Companion.getDrawer().findViewById(R.id.txt_done).performClick();
        assertTrue(Mat_Step_four_fragment.Companion.getCasteInterList().contains(14));
        // 12 is the caste id of the seeded profile row, and it must not appear among the chosen
        // partner castes.
        assertFalse(Mat_Step_four_fragment.Companion.getCasteInterList().contains(12));
    }
}
