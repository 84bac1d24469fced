/*
 * Robolectric tests for the filter result list. A member's profile comes either from a direct
 * insert into the local "matrimony" database or from signing in through MatSignedInProfilesTest.
 * showResults then saves that member's default search into "profileFilterTable" and opens
 * Mat_Filter_List. The static Mat_Match_List_New.secondList, which holds the results, and the
 * static Mat_Filter_profile.matchList, which holds the rows, are the shared state the checks read.
 * Each test acts on a row or its full profile and asserts the change on the list entries.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brinoria.matrimony_lib.Fragments.Mat_Filter_profile;
import brinoria.matrimony_lib.Fragments.Mat_See_full_view_fragment;
import brinoria.matrimony_lib.Mat_Utils;
import brinoria.matrimony_lib.R;
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles;
import testing.Device;

/** The filter result list, opened as the filter editor opens it once the search is saved. */
@RunWith(RobolectricTestRunner.class)
public class MatFilterListTest {

    private Context app;

    /** Opens the result list of a 28-year-old bride's saved default search. */
    private void openResults() {
        Device.retrofitOnMainThread();
        // Registers Picasso's content provider, which gives the image loader used by the rows its
        // context.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", 0, null);
        // The tables must exist before the profile row is inserted.
        Mat_Matrimony.Companion.createTables(db);
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "1").putString("token", "t")
                .putString("v_code", "26").putString("mat_lang", "en").commit();
        // A bride of 28: her default search is grooms of 28 to 37.
        int born = Calendar.getInstance().get(Calendar.YEAR) - 28;
        // INSERT OR REPLACE keeps a single row for user 1 if the database already holds one. Her
        // birth year is the current year minus 28, so in year Y she is stored as born in Y−28.
        db.execSQL("INSERT OR REPLACE INTO profile(userid, gender_id, year, caste, caste_id) VALUES ('1', '2', ?, 'Pillai', '[13]')",
                new Object[] {born});
        showResults();
    }

    /** The member's saved default search, and its result list as the filter editor opens it. */
    private void showResults() {
        // The static table name and the "via" extra both name the table the search is saved into;
        // they must agree.
        Mat_Filter.tableName = "profileFilterTable";
        Mat_Utils.INSTANCE.saveSearchPreferences("profileFilterTable", app, "insert");

        Robolectric.buildActivity(Mat_Filter_List.class,
                new Intent(app, Mat_Filter_List.class).putExtra("via", "profileFilterTable")).setup();
        // The results arrive asynchronously; the checks below read secondList only once it has
        // entries.
        Device.idleUntil(() -> !Mat_Match_List_New.secondList.isEmpty());
    }

    /** A member signed in (the home loaded), then the default search's results. */
    private void resultsAfterSignIn(String mobile) {
        Device.retrofitOnMainThread();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        // Sign-in supplies the member's profile in place of the direct insert that openResults
        // makes.
        MatSignedInProfilesTest.signIn(mobile);
        showResults();
    }

    @Test
    public void theSavedAgeRangeDecidesWhichProfilesAreListed() {
        openResults();
        List<String> names = new ArrayList<>();
        for (Mat_Get_Filter_Profiles p : Mat_Match_List_New.secondList) {
            names.add(p.getViewName());
        }
        // her own caste's grooms: Hari (33), not Vignesh (27)
        assertTrue(names.contains("Hari"));
        // Vignesh, at 27, falls below the 28–37 range saved for her, so he is left out.
        assertFalse(names.contains("Vignesh"));
    }

    /** A result's full profile, opened from its row. */
    private FragmentActivity resultInFull(int row) {
        // Waits for enough rows to exist, because getChildAt(row) returns null before the list is
        // drawn.
        Device.idleUntil(() -> Mat_Filter_profile.matchList.getChildCount() > row);
        Mat_Filter_profile.matchList.getChildAt(row).findViewById(R.id.next_page_one).performClick();
        // The tap only records the intent; the full-profile activity is started from it here.
        FragmentActivity full = (FragmentActivity) MatSignedInProfilesTest.start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // The shown page starts its load 1 ms after opening, so the looper is advanced that far.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return full;
    }

    @Test
    public void anInterestSentFromAResultsFullProfileIsMarkedThereAndOnItsRow() throws Exception {
        // Bala (member 10) has bought a plan
        MatPaymentTest.planBoughtFor("10");
        // The plan must exist before sign-in so the member is loaded with it.
        resultsAfterSignIn("9000000010");
        Mat_See_full_view_fragment page = MatSignedInProfilesTest.shownFragment(resultInFull(0));
        MatSignedInProfilesTest.sendInterest(page.requireView());
        // Only the first entry is checked: the full profile was opened from row 0, which is
        // secondList.get(0).
        assertEquals("1", Mat_Match_List_New.secondList.get(0).getIsrequest());
    }

    @Test
    public void dontShowAndHideFromAResultsFullProfileDropItFromTheResultsAndShowTheNext() {
        resultsAfterSignIn("9000000010");
        Mat_See_full_view_fragment page = MatSignedInProfilesTest.shownFragment(resultInFull(0));
        // This is the live static list, so drops made on the full profile show here without
        // reading it again.
        List<Mat_Get_Filter_Profiles> results = Mat_Match_List_New.secondList;
        String first = results.get(0).getId();
        String second = results.get(1).getId();
        String third = results.get(2).getViewId();
        // With rows A, B, C: "don't show" on A is expected to move the page on to B, and blocking
        // B to C. Afterwards C leads the list and neither A nor B remains.
        MatSignedInProfilesTest.drop(page, R.id.action_dont_show, results.get(1).getViewId());
        MatSignedInProfilesTest.drop(page, R.id.action_block, third);
        assertEquals(third, results.get(0).getViewId());
        assertTrue(results.stream().noneMatch(p -> first.equals(p.getId()) || second.equals(p.getId())));
    }

    @Test
    public void aFavouriteTakesTheNoteWrittenAfterIt() {
        openResults();
        Device.idleUntil(() -> Mat_Filter_profile.matchList.getChildCount() > 0);
        View row = Mat_Filter_profile.matchList.getChildAt(0);
        row.findViewById(R.id.favirotes).performClick();
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        // "Add a note?": the yes answer sits on the dialog's negative button.
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The note editor replaces the alert; the test waits for its text field to appear.
        Device.idleUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.edt_about) != null);
        Dialog editor = ShadowDialog.getLatestDialog();
        ((EditText) editor.findViewById(R.id.edt_about)).setText("Call after 6 pm");
        editor.findViewById(R.id.buttonContinue).performClick();
        // The editor closes once the note is saved.
        Device.idleUntil(() -> !editor.isShowing());

        // The favourite flag and the note are both stored on the same list entry.
        assertEquals("1", Mat_Match_List_New.secondList.get(0).getIsfavorite());
        assertEquals("Call after 6 pm", Mat_Match_List_New.secondList.get(0).getFavNotes());
        // The row is redrawn after the save, so the test waits for its notes line to become
        // visible.
        Device.idleUntil(() -> Mat_Filter_profile.matchList.getChildAt(0).findViewById(R.id.line_notes).getVisibility() == View.VISIBLE);
    }
}
