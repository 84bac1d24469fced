package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import brinoria.matrimony_lib.Fragments.Mat_Step_one_fragment;
import brinoria.matrimony_lib.Fragments.Mat_Step_three_fragment;
import brinoria.matrimony_lib.Fragments.Mat_Step_two_fragment;
import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;

import testing.Device;

/** My profile, opened from the home screen's profile icon (no extras). */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Context app = RuntimeEnvironment.getApplication();
        new Mat_SharedPreference().writeString(app, "user_id", "1");
        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        Mat_Matrimony.Companion.createTables(db);
    }

    /** The profile the server sends (its rows refill the local tables) is shown; an unverified e-mail offers the resend link. */
    @Test
    public void showsTheProfileAndOffersTheMailVerification() {
        Context app = RuntimeEnvironment.getApplication();
        Mat_My_Profile profile = Robolectric.buildActivity(Mat_My_Profile.class, new Intent(app, Mat_My_Profile.class)).setup().get();
        TextView castes = profile.findViewById(R.id.pro_cast_prefrence);
        Device.idleUntil(() -> castes.getText().length() > 0);
        assertEquals("Any", castes.getText().toString());
        assertEquals("Kavya", ((TextView) profile.findViewById(R.id.pro_name)).getText().toString());
        View verify = profile.findViewById(R.id.verify_mail);
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.performClick();
        Device.idleUntil(verify::isClickable);
    }

    /** A member with children whose profile came in Tamil (her "Yes" reads ஆம்): the children's details are shown. */
    @Test
    public void childDetailsShowWhateverTheLanguageOfTheAnswer() {
        Context app = RuntimeEnvironment.getApplication();
        Mat_My_Profile profile = Robolectric.buildActivity(Mat_My_Profile.class, new Intent(app, Mat_My_Profile.class)).setup().get();
        TextView name = profile.findViewById(R.id.pro_name);
        Device.idleUntil(() -> name.length() > 0);
        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        db.execSQL("UPDATE profile SET marital_status='விவாகரத்து', marital_status_id='2' WHERE userid='1'");
        db.execSQL("UPDATE profile_other SET is_child='ஆம்', is_child_id='1', child_details='Two daughters' WHERE userid='1'");
        profile.loadProfileFromDatabase();
        assertEquals(View.VISIBLE, profile.findViewById(R.id.line_child_details).getVisibility());
        assertEquals("Two daughters", ((TextView) profile.findViewById(R.id.pro_child_details)).getText().toString());
    }

    /**
     * Menu, Edit: the wizard opens filled with what the member registered (hobbies as the wizard
     * posts them); a change saved on step three is kept by the server and shown in My profile.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void editOpensTheFilledWizardAndAChangeIsShown() {
        Context app = RuntimeEnvironment.getApplication();
        // Anitha (member 25), whose profile only this test changes, as her sign-in left her; the home she
        // comes from has loaded its header
        new Mat_SharedPreference().writeString(app, "user_id", "25");
        new Mat_SharedPreference().writeString(app, "mobile_number", "9000000025");
        Mat_Get_Fragments home = new Mat_Get_Fragments();
        home.setAcStatus("active");
        Mat_Match_List_New.fragmentList.clear();
        Mat_Match_List_New.fragmentList.add(home);
        Mat_My_Profile profile = Robolectric.buildActivity(Mat_My_Profile.class, new Intent(app, Mat_My_Profile.class)).setup().get();
        TextView hobbies = profile.findViewById(R.id.pro_hobby_interest);
        Device.idleUntil(() -> hobbies.length() > 0);
        assertEquals("Reading, Cooking", hobbies.getText().toString());

        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Mat_Registration_New wizard =
                Robolectric.buildActivity(Mat_Registration_New.class, shadowOf(profile).getNextStartedActivity()).setup().get();
        // all four steps are made at once: step three has read what the member registered
        Device.idleUntil(() -> Mat_Step_three_fragment.hobbyInterests.getRootView() == wizard.getWindow().getDecorView()
                && Mat_Step_three_fragment.hobbyInterests.length() > 0);
        assertEquals("Reading, Cooking", Mat_Step_three_fragment.hobbyInterests.getText().toString());
        assertEquals("MBBS", Mat_Step_three_fragment.education.getText().toString());
        Mat_Step_one_fragment.Companion.getCon().performClick();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 1);
        Mat_Step_two_fragment.con.performClick();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 2);
        // B.Sc. picked, as the education drawer leaves it
        Mat_Step_three_fragment.education.setText("B.Sc.");
        Mat_Step_three_fragment.Companion.getEducationIds().clear();
        Mat_Step_three_fragment.Companion.getEducationIds().add(3);
        Mat_Step_three_fragment.submitButton.performClick();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 3);

        // My profile on a device that keeps nothing yet: it shows what the server kept
        app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null).execSQL("DELETE FROM profile_three");
        Mat_My_Profile again = Robolectric.buildActivity(Mat_My_Profile.class, new Intent(app, Mat_My_Profile.class)).setup().get();
        TextView education = again.findViewById(R.id.pro_education);
        Device.idleUntil(() -> education.length() > 0);
        assertEquals("B.Sc.", education.getText().toString());
        assertEquals("Reading, Cooking", ((TextView) again.findViewById(R.id.pro_hobby_interest)).getText().toString());
    }
}
