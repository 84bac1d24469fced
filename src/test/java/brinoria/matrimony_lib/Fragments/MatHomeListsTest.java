/*
 * Exercises the home activity's dashboard and matches tabs for members set up as signed in. Each
 * test writes user_id, token, v_code and mat_lang to the "matrimony" preferences, starts
 * Mat_Match_List_New, and polls with Device.idleUntil until the lists held in static fields of
 * Mat_Dashboard and Mat_Matched_profile have filled. Because those fields are static, every test
 * waits for its own home to load before reading them. The shows() helper searches a view tree for
 * visible text. Tests that change a member's server-side state, such as sending an interest, sign
 * in a member no other test uses.
 */
package brinoria.matrimony_lib.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import brinoria.matrimony_lib.Activity.Mat_Match_List_New;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.matrimony_lib.Activity.Mat_Registration_New;
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles;
import brinoria.matrimony_lib.R;
import testing.Device;

/** The home tabs' lists (dashboard sections, matches), started as the OTP screen starts the home. */
@RunWith(RobolectricTestRunner.class)
public class MatHomeListsTest {

    private Context app;

    @Before
    public void signedIn() {
        // Runs first so the requests made while the home starts already go through it.
        Device.retrofitOnMainThread();
        // A device creates Picasso's provider from the manifest; Robolectric creates none.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        // Tables are created before any home is started, since the home reads and writes them
        // while loading.
        Mat_Matrimony.Companion.createTables(app.openOrCreateDatabase("matrimony", 0, null));
    }

    private Activity home(String userId) {
        // commit() writes synchronously, so the activity built next reads this member and not an
        // earlier test's.
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", userId).putString("token", "t")
                .putString("v_code", "26").putString("mat_lang", "en").commit();
        return Robolectric.buildActivity(Mat_Match_List_New.class, new Intent(app, Mat_Match_List_New.class)).setup().get();
    }

    /** Whether a shown TextView under v reads text. */
    public static boolean shows(View v, String text) {
        // Depth-first search; contentEquals ignores spans, and isShown() also requires every
        // ancestor to be visible, so text under a GONE parent never counts.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        // Reached for a view that is neither a matching shown TextView nor a group holding one.
        return false;
    }

    @Test
    public void dashboardShowsTheServersSectionsWithTheirProfiles() {
        Activity home = home("1");
        Device.idleUntil(() -> shows(home.getWindow().getDecorView(), "Matches for you"));
        RecyclerView sections = Mat_Dashboard.matchList;
        // Each section row holds its own inner RecyclerView, which fills after the row itself,
        // hence the second wait.
        RecyclerView grid = sections.getChildAt(0).findViewById(R.id.Child_RV);
        Device.idleUntil(() -> grid.getChildCount() > 0);
        // Kavya is a Pillai bride: her first match is a Pillai groom
        assertEquals("Vignesh", ((TextView) grid.getChildAt(0).findViewById(R.id.profile_id)).getText().toString());
    }

    /**
     * Matches of Revathi (51), a Pillai bride who accepts Mudaliar and Chettiar grooms as well: her own caste's grooms,
     * then, paged on at the list's end ("10"), the other castes under "Other caste"; each groom once.
     */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void matchesListEachGroomOnceTheOtherCastesUnderTheirTitle() {
        Activity home = home("51");
        Device.idleUntil(() -> Mat_Match_List_New.tabLayout.getTabCount() > 1);
        Mat_Match_List_New.viewPager.setCurrentItem(1);
        // At least two rows must be both loaded and laid out before the list is scrolled.
        Device.idleUntil(() -> Mat_Matched_profile.Companion.getMatchProfiles().size() > 1 && Mat_Matched_profile.matchList.getChildCount() > 1);
        Mat_Matched_profile matches = null;
        // Keeps the last Mat_Matched_profile among the fragments; its progressBar is an instance
        // field, unlike the static list.
        for (Fragment f : ((FragmentActivity) home).getSupportFragmentManager().getFragments()) {
            if (f instanceof Mat_Matched_profile) matches = (Mat_Matched_profile) f;
        }
        // Scrolling to the last row asks for the next page.
        Mat_Matched_profile.matchList.scrollToPosition(Mat_Matched_profile.Companion.getMatchProfiles().size() - 1);
        // the pages asked for at the end have come (the spinner shows while one is on its way)
        View loading = matches.progressBar;
        Device.idleUntil(() -> loading.getVisibility() == View.GONE);
        List<Mat_Get_Match_Profiles> rows = Mat_Matched_profile.Companion.getMatchProfiles();
        List<String> ids = new ArrayList<>();
        // Stays -1 until the first titled row; rows before it must be Pillai, rows after it
        // Mudaliar or Chettiar. If row 5 carries the title, rows 0 to 4 are checked for "Pillai".
        int title = -1;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).getViewType() == 1) continue;   // not the grid of those who sent an interest
            if (!rows.get(i).getShowTitle().isEmpty()) title = i;
            // The row's own text is the failure message, so a wrong caste shows which row broke
            // the order.
            assertTrue(rows.get(i).getViewText(), rows.get(i).getViewText().contains(title < 0 ? "Pillai" : "Mudaliar")
                    || title >= 0 && rows.get(i).getViewText().contains("Chettiar"));
            ids.add(rows.get(i).getId());
        }
        // Equal sizes of set and list mean no id appears twice across the pages.
        assertEquals(new HashSet<>(ids).size(), ids.size());
        assertTrue(ids.containsAll(List.of("202", "204", "206")));
        // The title row is scrolled into view first, because findViewHolderForAdapterPosition
        // returns null for a position that is not laid out.
        Mat_Matched_profile.matchList.scrollToPosition(title);
        Device.idleUntil(() -> true);
        TextView heading = Mat_Matched_profile.matchList.findViewHolderForAdapterPosition(title).itemView.findViewById(R.id.tit);
        assertEquals("Other caste", heading.getText().toString());
        assertTrue(heading.isShown());
    }

    @Test
    public void anIncompleteAccountIsSentOnToRegistration() {
        Activity home = home("3");
        Device.idleUntil(() -> Mat_Dashboard.noDataFound.getVisibility() == View.VISIBLE);
        assertEquals("Continue to Register", Mat_Dashboard.txtRetry.getText().toString());
        // getNextStartedActivity returns the recorded intent without running the registration
        // screen.
        Mat_Dashboard.retry.performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Mat_Registration_New.class.getName(), next.getComponent().getClassName());
        assertEquals("edit_no", next.getStringExtra("via"));
    }

    @Test
    public void interestWithoutAPlanShowsThePlanPromptAndSendsNothing() {
        Activity home = home("2");
        Device.idleUntil(() -> Mat_Match_List_New.tabLayout.getTabCount() > 1);
        Mat_Match_List_New.viewPager.setCurrentItem(1);
        // Waits for a laid-out row as well as data, since the row's buttons are clicked next.
        Device.idleUntil(() -> Mat_Matched_profile.Companion.getMatchProfiles().size() > 0 && Mat_Matched_profile.matchList.getChildCount() > 0);
        // No bride has sent Arun an interest: row 0 is his first match, not their grid.
        View row = Mat_Matched_profile.matchList.getChildAt(0);
        row.findViewById(R.id.line_intrest).performClick();
        Device.idleUntil(() -> true);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertEquals(app.getString(R.string.choose_plan_msg), message.getText().toString());
        // A non-null value here, with isrequest still "0", shows the interest was held back rather
        // than sent.
        assertTrue(Mat_Matched_profile.Companion.getOne() != null);
        assertEquals("0", Mat_Matched_profile.Companion.getMatchProfiles().get(0).getIsrequest());
    }

    /** The plan bought from that prompt (its result page leaves pay_interest and the live plan): the parked interest is sent. */
    @Test
    public void aPlanBoughtFromThePromptSendsTheParkedInterest() {
        // Sanjay (6): his own member, as the interest sent changes him.
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "6").putString("token", "t")
                .putString("v_code", "26").putString("mat_lang", "en").remove("pay_interest").commit();
        // The controller is kept so the home can be paused and resumed later, as on return from
        // the plan's result page.
        ActivityController<Mat_Match_List_New> home =
                Robolectric.buildActivity(Mat_Match_List_New.class, new Intent(app, Mat_Match_List_New.class)).setup();
        Device.idleUntil(() -> Mat_Match_List_New.tabLayout.getTabCount() > 1);
        Mat_Match_List_New.viewPager.setCurrentItem(1);
        Device.idleUntil(() -> Mat_Matched_profile.Companion.getMatchProfiles().size() > 0 && Mat_Matched_profile.matchList.getChildCount() > 0);
        View row = Mat_Matched_profile.matchList.getChildAt(0);
        row.findViewById(R.id.line_intrest).performClick();
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);

        app.getSharedPreferences("matrimony", 0).edit().putString("pay_interest", "yes").commit();
        // Pause then resume makes the home read both values the way it would on coming back from
        // payment.
        Mat_Match_List_New.fragmentList.get(0).setLivePlan("1");
        home.pause().resume();
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Finding "1" shows the held-back interest was sent once the dialog was answered.
        Device.idleUntil(() -> "1".equals(Mat_Matched_profile.Companion.getMatchProfiles().get(0).getIsrequest()));
        assertEquals(app.getString(R.string.interest_sent), ((TextView) row.findViewById(R.id.txt_intrest)).getText().toString());
        // An empty result passes whether the key was removed or set to "", since "" is also the
        // default.
        assertEquals("", app.getSharedPreferences("matrimony", 0).getString("pay_interest", ""));
    }

    @Test
    public void aFavouriteIsAddedAtOnceAndRemovedOnlyAfterConfirming() {
        home("1");
        Device.idleUntil(() -> Mat_Match_List_New.tabLayout.getTabCount() > 1);
        Mat_Match_List_New.viewPager.setCurrentItem(1);
        Device.idleUntil(() -> Mat_Matched_profile.Companion.getMatchProfiles().size() > 1 && Mat_Matched_profile.matchList.getChildCount() > 1);
        // Row 1 is the second laid-out row, which is why more than one child was awaited.
        Mat_Matched_profile.matchList.getChildAt(1).findViewById(R.id.line_favirotes).performClick();
        Device.idleUntil(() -> "1".equals(Mat_Matched_profile.Companion.getMatchProfiles().get(1).getIsfavorite()));
        Device.idleUntil(() -> app.getString(R.string.favorite_send).contentEquals(
                ((TextView) Mat_Matched_profile.matchList.getChildAt(1).findViewById(R.id.txt_favorite)).getText()));

        Mat_Matched_profile.matchList.getChildAt(1).findViewById(R.id.line_favirotes).performClick();
        // The second click only opens a confirmation; the flag stays "1" until it is answered.
        androidx.appcompat.app.AlertDialog confirm = (androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("1", Mat_Matched_profile.Companion.getMatchProfiles().get(1).getIsfavorite());
        // "Yes, remove" sits on the dialog's negative button.
        confirm.getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        // Only the confirmed removal turns the flag back to "0".
        Device.idleUntil(() -> "0".equals(Mat_Matched_profile.Companion.getMatchProfiles().get(1).getIsfavorite()));
    }
}
