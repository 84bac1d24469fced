package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import brinoria.matrimony_lib.Fragments.Mat_Matched_profile;
import brinoria.matrimony_lib.Fragments.Mat_Step_four_fragment;
import brinoria.matrimony_lib.Fragments.Mat_Step_one_fragment;
import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testing.Device;

/** The registration wizard, opened as the matches list's "Continue to Register" opens it. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationWizardTest {

    private Context app;

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // member 3 of the stand-in has signed in but not registered
        new Mat_SharedPreference().writeString(app, "user_id", "5");
        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        Mat_Matrimony.Companion.createTables(db);
        Mat_Get_Fragments home = new Mat_Get_Fragments();
        home.setAcStatus("incomplete");
        Mat_Match_List_New.fragmentList.clear();
        Mat_Match_List_New.fragmentList.add(home);
    }

    private Mat_Registration_New open() {
        Intent intent = new Intent(app, Mat_Registration_New.class)
                .putExtra("via", "edit_no").putExtra("edit", "no").putExtra("full_view", "no");
        Mat_Registration_New wizard = Robolectric.buildActivity(Mat_Registration_New.class, intent).setup().get();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getAdapter() != null);
        return wizard;
    }

    /** Step one as the pickers leave it, then Continue: saved locally and at the server, on to step two. */
    @Test
    public void stepOneIsSavedAndTheWizardMovesOn() {
        open();
        stepOne("Meena", "9000000005");

        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        try (Cursor c = db.rawQuery("select name, caste_id from profile where userid='5'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Meena", c.getString(0));
            assertEquals("12", c.getString(1));
        }
    }

    /** Step one as the pickers leave it, for a Mudaliar bride, then Continue: on to step two. */
    private static void stepOne(String name, String mobile) {
        fillStepOne(name, mobile);
        Mat_Step_one_fragment.Companion.getCon().performClick();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 1);
    }

    /** Step one as the pickers leave it, for a Mudaliar bride who has never married. */
    private static void fillStepOne(String name, String mobile) {
        Mat_Step_one_fragment.Companion.getProfile().setText("Myself");
        Mat_Step_one_fragment.Companion.getProfile().setTag("1");
        // the creator's name is the profile name while the profile is for "Myself"
        Mat_Step_one_fragment.Companion.getCreatorName().setText(name);
        assertEquals(name, Mat_Step_one_fragment.Companion.getName().getText().toString());
        pick(Mat_Step_one_fragment.Companion.getGender(), "Female", "2");
        pick(Mat_Step_one_fragment.Companion.getDate(), "12", "12");
        pick(Mat_Step_one_fragment.Companion.getMonth(), "Mar", "3");
        pick(Mat_Step_one_fragment.Companion.getYear(), "1996", "1996");
        pick(Mat_Step_one_fragment.Companion.getMother(), "Tamil", "1");
        pick(Mat_Step_one_fragment.Companion.getReligin(), "Hindu", "1");
        pick(Mat_Step_one_fragment.Companion.getCaste(), "Mudaliar", "12");
        pick(Mat_Step_one_fragment.Companion.getMaritalStatus(), "Never married", "1");
        Mat_Step_one_fragment.Companion.getMobile().setText(mobile);
    }

    /** Once registered, a member is listed to the other gender: Arun (2), a Mudaliar groom, finds Nandhini (53) in his matches. */
    @Test
    public void aMemberRegisteredThroughTheWizardIsInTheOtherGendersMatches() {
        new Mat_SharedPreference().writeString(app, "user_id", "53");
        open();
        stepOne("Nandhini", "9000000053");

        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "2").putString("token", "t")
                .putString("v_code", "26").putString("mat_lang", "en").commit();
        Robolectric.buildActivity(Mat_Match_List_New.class, new Intent(app, Mat_Match_List_New.class)).setup();
        Device.idleUntil(() -> Mat_Match_List_New.tabLayout.getTabCount() > 1);
        Mat_Match_List_New.viewPager.setCurrentItem(1);
        Device.idleUntil(() -> Mat_Matched_profile.matchList.getChildCount() > 0);
        assertTrue(Mat_Matched_profile.Companion.getMatchProfiles().stream().anyMatch(p -> "Nandhini".equals(p.getViewName())));
    }

    /** A profile made for a son asks for the son's name; nothing is sent while it is missing. */
    @Test
    public void aProfileForASonNeedsTheSonsName() {
        open();
        Mat_Step_one_fragment.Companion.getProfile().performClick();
        ListView options = Mat_Step_one_fragment.Companion.getDrawerLayout().findViewById(R.id.list);
        Device.idleUntil(() -> options.getAdapter() != null && options.getAdapter().getCount() == 7);
        options.performItemClick(options.getAdapter().getView(1, null, options), 1, 1);   // Son
        assertEquals("Male", Mat_Step_one_fragment.Companion.getGender().getText().toString());
        Mat_Step_one_fragment.Companion.getCreatorName().setText("Ravi");
        assertEquals("", Mat_Step_one_fragment.Companion.getName().getText().toString());

        Mat_Step_one_fragment.Companion.getCon().performClick();
        assertEquals(app.getString(R.string.enter_magan), ShadowToast.getTextOfLatestToast());
        assertEquals(0, Mat_Registration_New.viewPager.getCurrentItem());
    }

    /** A divorced member who has children (chosen from the Tamil list, ஆம்) is asked for their details first. */
    @Test
    public void childrenChosenInTamilNeedTheirDetails() {
        open();
        fillStepOne("Meena", "9000000005");
        pick(Mat_Step_one_fragment.Companion.getMaritalStatus(), "விவாகரத்து", "2");
        pick(Mat_Step_one_fragment.Companion.isChild(), "ஆம்", "1");

        Mat_Step_one_fragment.Companion.getCon().performClick();
        assertEquals("Enter Child Details", ShadowToast.getTextOfLatestToast());
        assertEquals(0, Mat_Registration_New.viewPager.getCurrentItem());
    }

    /** Step four's reply decides whether the wizard closes: only "success" finishes it. */
    @Test
    public void onlyASuccessfulStepFourClosesTheWizard() {
        Mat_Registration_New wizard = open();
        Mat_Step_four_fragment.Companion.setSecondarySearchText("[{\"status\":\"failed\",\"message\":\"Complete step one first\"}]");
        wizard.close();
        assertTrue(!wizard.isFinishing());
        Mat_Step_four_fragment.Companion.setSecondarySearchText("[{\"status\":\"success\",\"message\":\"Saved\"}]");
        wizard.close();
        assertTrue(wizard.isFinishing());
    }

    private static void pick(android.widget.TextView field, String text, String id) {
        field.setText(text);
        field.setTag(id);
    }
}
