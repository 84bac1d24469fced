/*
 * Tests registration step two, opened in edit mode on page 1 for member 7. openStepTwo stores the
 * member id, creates the tables and seeds the home's static fragment list with one active entry.
 * It then builds the wizard and idles until the pager is on index 1 and the continue button
 * belongs to this wizard's own window. pick fills fields the way the pickers do, with both visible
 * text and an id tag. Each test presses continue, then checks either the saved row and the move to
 * the next page, or a refusal toast that leaves the pager where it was.
 */
package brinoria.matrimony_lib.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brinoria.matrimony_lib.Activity.Mat_Match_List_New;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.matrimony_lib.Activity.Mat_Registration_New;
import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;
import testing.Device;

/** Registration step two (body, horoscope and where the member lives): its save and its address rule. */
@RunWith(RobolectricTestRunner.class)
public class StepTwoTest {

    /**
     * The application, used for preferences, string resources and the database.
     */
    private Context app;

    /** The wizard on step two, as my profile's edit opens it (page 1). */
    private void openStepTwo() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // Deepa (7): her own member, as the save changes her profile.
        new Mat_SharedPreference().writeString(app, "user_id", "7");
        Mat_Matrimony.Companion.createTables(app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null));
        Mat_Get_Fragments home = new Mat_Get_Fragments();
        home.setAcStatus("active");
        // The static list outlives earlier wizards, so it is cleared to hold only this active
        // entry.
        Mat_Match_List_New.fragmentList.clear();
        Mat_Match_List_New.fragmentList.add(home);
        Intent edit = new Intent(app, Mat_Registration_New.class).putExtra("via", "edit_ok").putExtra("edit", "yes").putExtra("page", 1);
        Mat_Registration_New wizard = Robolectric.buildActivity(Mat_Registration_New.class, edit).setup().get();
        // The static continue button may still point to a view from an earlier wizard. Comparing
        // its root with this wizard's decor view makes sure the click reaches the current
        // fragment.
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 1
                && Mat_Step_two_fragment.con.getRootView() == wizard.getWindow().getDecorView());
    }

    /** As the pickers leave a field. */
    private static void pick(TextView field, String text, String id) {
        field.setText(text);
        // The save stores ids from the tag: height "12" set here is read back as height_id "12".
        field.setTag(id);
    }

    @Test
    public void stepTwoIsSavedAndTheWizardMovesOn() {
        openStepTwo();
        pick(Mat_Step_two_fragment.height, "5 ft 4 in", "12");
        pick(Mat_Step_two_fragment.rasi, "Mesham", "1");
        // A country other than India with id "2" needs no state, so the save goes through without
        // one.
        pick(Mat_Step_two_fragment.country, "Singapore", "2");
        Mat_Step_two_fragment.con.performClick();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 2);
        // After step two, reg_step records "2" as the last completed step.
        assertEquals("2", new Mat_SharedPreference().readString(app, "reg_step"));
        try (Cursor row = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT height_id, country FROM profile_two WHERE userid = ?", new String[] {"7"})) {
            assertTrue(row.moveToFirst());
            assertEquals("12", row.getString(0));
            assertEquals("Singapore", row.getString(1));
        }
    }

    @Test
    public void anAddressInIndiaNeedsItsState() {
        openStepTwo();
        // India with id "1" and an empty state, both text and tag, is refused with the sel_state
        // toast, and the pager stays on index 1.
        pick(Mat_Step_two_fragment.country, "India", "1");
        pick(Mat_Step_two_fragment.state, "", "");
        Mat_Step_two_fragment.con.performClick();
        assertEquals(app.getString(R.string.sel_state), ShadowToast.getTextOfLatestToast());
        assertEquals(1, Mat_Registration_New.viewPager.getCurrentItem());
    }
}
