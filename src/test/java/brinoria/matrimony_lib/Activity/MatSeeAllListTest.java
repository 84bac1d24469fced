/*
 * Exercises Mat_See_all_List, the "See all" screen, for favourites, hidden profiles and caste
 * preference. Setup calls Device.retrofitOnMainThread(), registers Picasso's provider, creates the
 * local tables through Mat_Matrimony.createTables, and signs in member 2 with a token and English.
 * send() marks a profile through Mat_Match_List_New.sendInterest and waits for its callback, so
 * any list opened afterwards already reflects that mark. The asserts read static views and lists
 * published by the fragments and the home, such as Mat_See_profile.matchList and
 * Mat_Match_List_New.mainList. Each step therefore waits with Device.idleUntil until those are
 * filled.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import brinoria.matrimony_lib.Fragments.Mat_Blocked_profile;
import brinoria.matrimony_lib.Fragments.Mat_Other_Service;
import brinoria.matrimony_lib.Fragments.Mat_See_profile;
import brinoria.matrimony_lib.Interface.CustomCallback;
import brinoria.matrimony_lib.Model.Mat_Get_Filter_Profiles;
import brinoria.matrimony_lib.R;
import testing.Device;

/** "See all" lists opened from a service tile (Mat_Other_Adapter's extras). */
@RunWith(RobolectricTestRunner.class)
public class MatSeeAllListTest {

    /**
     * The application context, used for intents, preferences and the local database.
     */
    private Context app;

    @Before
    public void signedIn() {
        Device.retrofitOnMainThread();
        // A device creates Picasso's provider from the manifest; Robolectric creates none.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        // The list screens read the local "matrimony" database, so its tables must exist before
        // any screen is built.
        Mat_Matrimony.Companion.createTables(app.openOrCreateDatabase("matrimony", 0, null));
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "2").putString("token", "t")
                .putString("v_code", "26").putString("mat_lang", "en").commit();
    }

    private Mat_See_all_List open(String type, String title) {
        // type picks the list: "5" opens favourites and "7" opens hidden profiles. The title extra
        // becomes the toolbar title checked below.
        Intent intent = new Intent(app, Mat_See_all_List.class).putExtra("type", type).putExtra("title", title)
                .putExtra("main", 0).putExtra("action", "").putExtra("load_other", "0");
        return Robolectric.buildActivity(Mat_See_all_List.class, intent).setup().get();
    }

    private void send(String action, String key, String id) {
        // A one-element array lets the lambda set a flag that the wait condition can read.
        boolean[] done = {false};
        // The callback ignores its list; only its arrival ends the wait.
        Mat_Match_List_New.Companion.sendInterest(app, action, key, id, "", (CustomCallback) list -> done[0] = true);
        Device.idleUntil(() -> done[0]);
    }

    @Test
    public void theFavouritesListShowsTheProfilesFavourited() {
        send("favorite", "fid", "205");
        Mat_See_all_List list = open("5", "Favourites");
        // The test waits for both the profile list and the ListView's rows, because rows are laid
        // out after the data arrives.
        Device.idleUntil(() -> Mat_See_profile.Companion.getProfiles().size() > 0 && Mat_See_profile.matchList.getChildCount() > 0);
        boolean shown = false;
        for (int i = 0; i < Mat_See_profile.matchList.getChildCount(); i++) {
            // Rows are searched rather than read at a fixed position, and a row without
            // profile_name is skipped by the null check.
            TextView name = Mat_See_profile.matchList.getChildAt(i).findViewById(R.id.profile_name);
            shown |= name != null && "Lakshmi".contentEquals(name.getText());
        }
        assertTrue(shown);
        assertEquals("Favourites", ((TextView) list.findViewById(R.id.tool_titil)).getText().toString());
    }

    @Test
    public void restoringTheLastHiddenProfileEmptiesTheHiddenList() {
        send("hide_profile", "hideid", "203");
        open("7", "Hidden profiles");
        Device.idleUntil(() -> Mat_Blocked_profile.matchList.getChildCount() > 0);
        // On a hidden profile's row, line_intrest asks for confirmation, and the dialog's positive
        // button restores the profile.
        Mat_Blocked_profile.matchList.getChildAt(0).findViewById(R.id.line_intrest).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Once its only hidden profile is restored, the list shows its empty view with the
        // no_information text, and mainList becomes empty.
        Device.idleUntil(() -> Mat_Blocked_profile.noDataFound.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_information), Mat_Blocked_profile.resendText.getText().toString());
        assertEquals(0, Mat_Match_List_New.mainList.size());
    }

    @Test
    public void restoringTwoHiddenProfilesOneAfterTheOtherRestoresBoth() {
        send("hide_profile", "hideid", "203");
        send("hide_profile", "hideid", "204");
        open("7", "Hidden profiles");
        Device.idleUntil(() -> Mat_Blocked_profile.matchList.getChildCount() > 1);
        // The count is taken before any restore, so the wait below ends when the list is exactly
        // two shorter.
        int hidden = Mat_Match_List_New.mainList.size();
        List<String> restored = List.of(Mat_Match_List_New.mainList.get(0).getId(), Mat_Match_List_New.mainList.get(1).getId());
        // the second is confirmed before the first one's reply has come
        for (int row = 0; row < 2; row++) {
            // Row 0 and then row 1 are confirmed with no idling between them, so both restores are
            // in flight at the same time.
            Mat_Blocked_profile.matchList.getChildAt(row).findViewById(R.id.line_intrest).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // The size alone cannot tell which entries were removed, so the loop then checks that
        // neither restored id remains.
        Device.idleUntil(() -> Mat_Match_List_New.mainList.size() == hidden - 2);
        for (int i = 0; i < Mat_Match_List_New.mainList.size(); i++) {
            assertTrue(!restored.contains(Mat_Match_List_New.mainList.get(i).getId()));
        }
    }

    /** The count on the home's services tile Caste preference. */
    private static String castePreferenceCount(Activity home) {
        // The home has four tabs once its header has loaded. The tab at position 2 holds the
        // service tiles, and the tile at position 5 is Caste preference.
        Device.idleUntil(() -> Mat_Match_List_New.tabLayout.getTabCount() == 4);
        Mat_Match_List_New.viewPager.setCurrentItem(2);
        Device.idleUntil(() -> Mat_Other_Service.matchList.getChildCount() > 5);
        // pro_count is the tile's count, compared as text.
        return ((TextView) Mat_Other_Service.matchList.getChildAt(5).findViewById(R.id.pro_count)).getText().toString();
    }

    /** Caste preference → Edit → two castes → Continue: their grooms are listed and counted, and Edit shows them checked again. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void theCastesChosenUnderCastePreferenceAreListedCountedAndCheckedAgain() {
        // Sangeetha (52), a Mudaliar bride who has chosen no other caste yet
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "52").putString("profile_verify", "yes").commit();
        // The home is built after member 52 is stored, so it reads that member.
        Activity home = Robolectric.buildActivity(Mat_Match_List_New.class, new Intent(app, Mat_Match_List_New.class)).setup().get();
        // No other caste has been chosen yet, so the tile counts zero.
        assertEquals("0", castePreferenceCount(home));
        Mat_Other_Service.matchList.getChildAt(5).findViewById(R.id.next_page_one).performClick();
        // The tile's click starts the See all screen; that intent is taken from the home's started
        // activities and built here.
        Mat_See_all_List list = Robolectric.buildActivity(Mat_See_all_List.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // With no caste chosen, the list first shows its empty view.
        Device.idleUntil(() -> Mat_See_profile.noDataFound.getVisibility() == View.VISIBLE);
        // Edit opens the caste drawer, whose list holds four castes once loaded.
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        ListView castes = list.findViewById(R.id.list1);
        Device.idleUntil(() -> castes.getCount() == 4);
        // Positions 2 and 3 are checked; performItemClick works without a row view, so null is
        // passed.
        castes.performItemClick(null, 2, 2);   // Nadar
        castes.performItemClick(null, 3, 3);   // Chettiar
        list.findViewById(R.id.buttonContinue).performClick();
        // a profile's row, not the empty list's
        Device.idleUntil(() -> Mat_See_profile.matchList.getChildCount() > 0
                && Mat_See_profile.matchList.getChildAt(0).findViewById(R.id.profile_name) != null);
        // After Continue, the first row is expected to be a profile of one of the chosen castes.
        assertEquals("Suresh", ((TextView) Mat_See_profile.matchList.getChildAt(0).findViewById(R.id.profile_name)).getText().toString());
        // Each listed profile's viewText must name one of the two castes; the message shows the
        // text that failed.
        for (Mat_Get_Filter_Profiles p : Mat_See_profile.Companion.getProfiles()) {
            assertTrue(p.getViewText(), p.getViewText().contains("Nadar") || p.getViewText().contains("Chettiar"));
        }
        // The number of listed profiles is kept so it can be compared with the home tile's count
        // at the end.
        int listed = Mat_See_profile.Companion.getProfiles().size();

        // The old adapter is kept so that the wait below ends only once Edit has loaded a new one.
        ListAdapter before = castes.getAdapter();
        list.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        Device.idleUntil(() -> castes.getAdapter() != before);
        // Only positions 2 and 3 read back as checked, so the choice was kept between the two
        // openings of the drawer.
        assertEquals(List.of(false, false, true, true), List.of(castes.isItemChecked(0), castes.isItemChecked(1),
                castes.isItemChecked(2), castes.isItemChecked(3)));
        // A second home built afterwards shows, on the Caste preference tile, the same count as
        // the profiles listed.
        assertEquals(String.valueOf(listed),
                castePreferenceCount(Robolectric.buildActivity(Mat_Match_List_New.class, new Intent(app, Mat_Match_List_New.class)).setup().get()));
    }

    /** A second list opened over Caste preference: Edit on the first still fills the first's own drawer. */
    @Test
    public void editUnderASecondListFillsItsOwnDrawer() {
        // Member 52 again, to reach the Caste preference tile.
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "52").putString("profile_verify", "yes").commit();
        Activity home = Robolectric.buildActivity(Mat_Match_List_New.class, new Intent(app, Mat_Match_List_New.class)).setup().get();
        // Called only to wait until the tile exists; its count is ignored.
        castePreferenceCount(home);
        Mat_Other_Service.matchList.getChildAt(5).findViewById(R.id.next_page_one).performClick();
        Mat_See_all_List castes = Robolectric.buildActivity(Mat_See_all_List.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // The favourites screen is built after the caste list, so it is the newer of the two.
        Mat_See_all_List favourites = open("5", "Favourites");
        castes.onOptionsItemSelected(new RoboMenuItem(R.id.action_edit));
        // Edit is chosen on the first list, and the wait reads that list's own drawer.
        Device.idleUntil(() -> ((ListView) castes.findViewById(R.id.list1)).getCount() == 4);
        // the drawer's title is the first list's own, the second's stays empty
        assertEquals(((TextView) castes.findViewById(R.id.tool_titil)).getText().toString(),
                ((TextView) castes.findViewById(R.id.nav_titile)).getText().toString());
        // The second list's drawer title has never been set.
        assertEquals("", ((TextView) favourites.findViewById(R.id.nav_titile)).getText().toString());
    }
}
