/*
 * Covers the profile listing screen progithar_main and the ProfileListFragment in its container:
 * profiles for a type, opening a preview, paging on scroll, district and taluk filters, the empty
 * message, the register menu choice and the return from Filter_progi. openListing writes
 * fess_title and progithar_type through PrefsHelper before the activity starts, and the screen
 * shows that title in its action bar. listing() finds the fragment by container id, and name()
 * reads a row's name by building it through the adapter. Dropdown choices go through
 * testing.Pickers.pick.
 */
package app.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static testing.Pickers.pick;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import app.notify.PrefsHelper;
import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.progithar.Filter_progi;
import brinoria.tamil.rasipalan.horoscope.progithar.Preview_progi;
import brinoria.tamil.rasipalan.horoscope.progithar.progithar_main;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class ProfileListTest {

    /** The home screen's tile: it stores the title and the type, then opens the listing. */
    private static progithar_main openListing(String title, String type) {
        // Both values are written before buildActivity, so setup already sees the type and title.
        PrefsHelper prefs = new PrefsHelper();
        prefs.putString(RuntimeEnvironment.getApplication(), "fess_title", title);
        prefs.putString(RuntimeEnvironment.getApplication(), "progithar_type", type);
        return Robolectric.buildActivity(progithar_main.class,
                new Intent(RuntimeEnvironment.getApplication(), progithar_main.class)).setup().get();
    }

    private static ProfileListFragment listing(progithar_main screen) {
        return (ProfileListFragment) screen.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static String name(ProfileListFragment list, int row) {
        // A null convertView makes the adapter inflate and bind a fresh row without a layout pass.
        View view = list.adapter.getView(row, null, list.listView);
        return ((TextView) view.findViewById(R.id.name_txt)).getText().toString();
    }

    @Test
    public void listingShowsTheTypesProfilesAndOpensOne() {
        progithar_main screen = openListing("ஜோதிடர்கள்", "ஜோதிடர்");
        ProfileListFragment list = listing(screen);
        // This type has five profiles on its first page, named from பெயர் 101.
        Device.idleUntil(() -> list.profiles.size() == 5);
        assertEquals("ஜோதிடர்கள்", screen.getSupportActionBar().getTitle().toString());
        assertEquals("பெயர் 101", name(list, 0));

        // Row 2 is the profile with id 103; the click stores that id under item_type_id and starts
        // Preview_progi.
        list.adapter.getView(2, null, list.listView).performClick();
        Intent preview = shadowOf(screen).getNextStartedActivity();
        assertEquals(Preview_progi.class.getName(), preview.getComponent().getClassName());
        assertEquals("103", new PrefsHelper().getString(screen, "item_type_id"));
    }

    @Test
    public void aRegisteredUserOpensTheListingFromItsTab() {
        // The registration key is "progithar_reg_comp_status" with the type appended; the test
        // sets it to complete and then opens the listing from tab 0.
        new PrefsHelper().putString(RuntimeEnvironment.getApplication(), "progithar_reg_comp_statusஜோதிடர்", "Registration complete");
        progithar_main screen = openListing("ஜோதிடர்கள்", "ஜோதிடர்");
        ((com.google.android.material.tabs.TabLayout) screen.findViewById(R.id.tabs)).getTabAt(0).view.performClick();
        // Runs the fragment change queued by the tab click, so listing() finds the new fragment.
        screen.getSupportFragmentManager().executePendingTransactions();
        ProfileListFragment list = listing(screen);
        Device.idleUntil(() -> list.profiles.size() == 5);
        assertEquals("பெயர் 101", name(list, 0));
    }

    @Test
    public void reachingTheEndOfAFullPageLoadsTheNext() {
        ProfileListFragment list = listing(openListing("ஜோதிடர்கள்", "ஜோதிடர்"));
        Device.idleUntil(() -> list.profiles.size() == 5);
        // First visible 2 plus 4 visible reaches the total of 6, the end of the list, so the next
        // page loads: 5 profiles become 7, ending with பெயர் 107.
        list.new ScrollLoadListener().onScroll(list.listView, 2, 4, 6);
        Device.idleUntil(() -> list.profiles.size() == 7);
        assertEquals("பெயர் 107", name(list, 6));
    }

    @Test
    public void districtAndCityNarrowTheList() {
        ProfileListFragment list = listing(openListing("ஜோதிடர்கள்", "ஜோதிடர்"));
        Device.idleUntil(() -> list.profiles.size() == 5);
        // District மதுரை narrows the 5 profiles to 4; taluk மேலூர் then narrows them to 2,
        // starting with பெயர் 104.
        list.districtInput.performClick();
        pick("மதுரை");
        Device.idleUntil(() -> list.profiles.size() == 4);
        list.talukInput.performClick();
        pick("மேலூர்");
        Device.idleUntil(() -> list.profiles.size() == 2);
        assertEquals("பெயர் 104", name(list, 0));
    }

    @Test
    public void anAreaWithNoneSaysSo() {
        // This type has a single profile, and none in மதுரை.
        ProfileListFragment list = listing(openListing("வாஸ்து நிபுணர்கள்", "வாஸ்து நிபுணர்"));
        Device.idleUntil(() -> list.profiles.size() == 1);
        list.districtInput.performClick();
        pick("மதுரை");
        // An area with no profiles shows emptyLayout with the message and hides listView.
        Device.idleUntil(() -> list.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals("தேர்வு செய்யப்பட்ட பகுதியில் விவரங்கள் ஏதும் இல்லை", list.emptyText.getText().toString());
        assertEquals(View.GONE, list.listView.getVisibility());
    }

    @Test
    public void registerAsksToInstallTheCalendarAppOrOpensItsPage() {
        progithar_main screen = openListing("ஜோதிடர்கள்", "ஜோதிடர்");
        // action_dash opens an install dialog. Without the calendar package installed, its button
        // opens the Play store listing with a referrer and stores "register" under prigi_modes
        // plus the type.
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_dash));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Install", ((TextView) dialog.findViewById(R.id.install_btn)).getText().toString());
        dialog.findViewById(R.id.install_btn).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=brinoria.tamilcalender&hl=en&referrer=utm_source%3DRasi_palan_jothidar",
                shadowOf(screen).getNextStartedActivity().getDataString());
        assertEquals("register", new PrefsHelper().getString(screen, "prigi_modesஜோதிடர்"));

        PackageInfo calendar = new PackageInfo();
        calendar.packageName = "brinoria.tamilcalender";
        shadowOf(screen.getPackageManager()).installPackage(calendar);
        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_dash));
        ShadowDialog.getLatestDialog().findViewById(R.id.install_btn).performClick();
        assertEquals("calendar://calendar/progithar_jothidar", shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void theFilterScreensChoiceReloadsTheListingOnReturn() {
        PrefsHelper prefs = new PrefsHelper();
        prefs.putString(RuntimeEnvironment.getApplication(), "fess_title", "ஜோதிடர்கள்");
        prefs.putString(RuntimeEnvironment.getApplication(), "progithar_type", "ஜோதிடர்");
        // The controller is kept so the listing can be paused and resumed around the filter
        // screen.
        ActivityController<progithar_main> controller = Robolectric.buildActivity(progithar_main.class,
                new Intent(RuntimeEnvironment.getApplication(), progithar_main.class)).setup();
        progithar_main screen = controller.get();
        ProfileListFragment list = listing(screen);
        Device.idleUntil(() -> list.profiles.size() == 5);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.action_filter));
        // Pausing stands for the filter screen covering the listing.
        controller.pause();
        // The filter screen is built from the intent the listing started.
        Filter_progi filter = Robolectric.buildActivity(Filter_progi.class,
                shadowOf(screen).getNextStartedActivity()).setup().get();
        FlexboxLayout boxes = filter.findViewById(R.id.cate_lay);
        // Waits for the three category boxes to load before checking one.
        Device.idleUntil(() -> boxes.getChildCount() == 3);
        ((CheckBox) boxes.getChildAt(0)).setChecked(true);
        filter.findViewById(R.id.gendar1).performClick();
        filter.findViewById(R.id.set_btn).performClick();

        // Resuming the listing reloads it with the chosen filter: 3 profiles, the second being
        // பெயர் 104.
        controller.resume();
        Device.idleUntil(() -> list.profiles.size() == 3);
        assertEquals("பெயர் 104", name(list, 1));
    }
}
