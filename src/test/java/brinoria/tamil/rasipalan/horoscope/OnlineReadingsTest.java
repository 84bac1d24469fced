/*
 * Checks daily, weekly and yearly readings that are fetched over the network after a rasi is
 * picked. pick writes the kind into preferences as both main_one and title, opens the rasi picker,
 * taps one tile, and returns the intent the picker started. Each test can then check the target
 * class before starting it. shown accepts HTML passed to either loadData or loadDataWithBaseURL,
 * preferring loadData, and returns null until one of them has run, so Device.idleUntil can poll
 * it. Two-tab screens are read through each PageFragment's web field, in fragment order from the
 * first tab to the second.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import androidx.core.graphics.ColorUtils;
import androidx.fragment.app.Fragment;

import com.google.android.material.shape.MaterialShapeDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import app.notify.PrefsHelper;
import testing.Device;

/** The readings fetched from getrasi.php (the stand-in server), opened from the rasi picker. */
@RunWith(RobolectricTestRunner.class)
public class OnlineReadingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final PrefsHelper prefs = new PrefsHelper();

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Device.idleUntil(() -> true);
        return activity;
    }

    /** Opens the picker for a reading kind as the home tiles do, and taps one rasi. */
    private Intent pick(String kind, int rasiTile) {
        prefs.putString(app, "main_one", kind);
        // Because the kind is also the title, headings start with the kind, as in "daily -
        // கும்பம்".
        prefs.putString(app, "title", kind);
        Second_Activity picker = start(Second_Activity.class, new Intent(app, Second_Activity.class));
        picker.findViewById(rasiTile).performClick();
        // Returns the next started intent without starting it, so callers can assert its class
        // first.
        return shadowOf(picker).getNextStartedActivity();
    }

    private static String shown(WebView web) {
        ShadowWebView shadow = shadowOf(web);
        // loadData is checked first. Only when it was never called is loadDataWithBaseURL
        // consulted.
        if (shadow.getLastLoadData() != null) {
            return shadow.getLastLoadData().data;
        }
        return shadow.getLastLoadDataWithBaseURL() == null ? null : shadow.getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void dailyReadingShowsTodayAndTomorrowInTwoTabs() {
        Intent next = pick("daily", R.id.rasi_simam);
        // Daily readings open the two-tab Contet_Activity, while weekly ones open Normal_Content.
        assertEquals(Contet_Activity.class.getName(), next.getComponent().getClassName());
        Contet_Activity reading = start(Contet_Activity.class, next);

        com.google.android.material.tabs.TabLayout tabs = reading.findViewById(R.id.tab_layout);
        assertEquals("நாளை", tabs.getTabAt(1).getText().toString());
        // The white titles stand on the bar's own colour, with a readable contrast.
        int bar = ((MaterialShapeDrawable) tabs.getBackground()).getFillColor().getDefaultColor();
        // 4.5:1 is the usual minimum contrast ratio for body text. The bar's colour is read from
        // its MaterialShapeDrawable fill.
        assertTrue(ColorUtils.calculateContrast(tabs.getTabTextColors().getDefaultColor(), bar) >= 4.5);
        java.util.List<Fragment> pages = reading.getSupportFragmentManager().getFragments();
        // Both pages already exist after setup, so each tab's WebView can be read without
        // selecting it first.
        assertEquals(2, pages.size());
        WebView today = ((Contet_Activity.PageFragment) pages.get(0)).web;
        WebView tomorrow = ((Contet_Activity.PageFragment) pages.get(1)).web;
        Device.idleUntil(() -> shown(today) != null && shown(tomorrow) != null);
        // Each tab shows its bold heading, then a line break, then the reading for the picked
        // rasi.
        assertTrue(shown(today).contains("<b>இன்று</b><br>simmam:"));
        assertTrue(shown(tomorrow).contains("<b>நாளை</b><br>simmam:"));
    }

    @Test
    public void weeklyReadingShowsTheFirstEntryAndAMissingOneShowsNoOldText() {
        Intent next = pick("weekly", R.id.rasi_kanni);
        assertEquals(Normal_Content.class.getName(), next.getComponent().getClassName());
        Normal_Content reading = start(Normal_Content.class, next);
        WebView web = reading.findViewById(R.id.web);
        Device.idleUntil(() -> shown(web) != null);
        assertTrue(shown(web).contains("<b>இந்த வாரம்</b><br>kanni:"));

        // The server has no readings of this kind: the page shows the no-data image, not kanni's text.
        prefs.putString(app, "main_one", "festival");
        // Starting the same screen again for a kind with no data must not leave kanni's earlier
        // text on it.
        Normal_Content missing = start(Normal_Content.class, new Intent(app, Normal_Content.class));
        WebView missingWeb = missing.findViewById(R.id.web);
        Device.idleUntil(() -> shown(missingWeb) != null);
        // nointer.png is the no-data image, shown when the server has nothing for this kind.
        assertTrue(shown(missingWeb).contains("nointer.png"));
    }

    @Test
    public void aReadingNotWrittenYetShowsTheEmptyImageInItsTab() {
        Contet_Activity reading = start(Contet_Activity.class, pick("yearly", R.id.rasi_meenam));
        java.util.List<Fragment> pages = reading.getSupportFragmentManager().getFragments();
        WebView tamilYear = ((Contet_Activity.PageFragment) pages.get(0)).web;
        WebView englishYear = ((Contet_Activity.PageFragment) pages.get(1)).web;
        Device.idleUntil(() -> shown(tamilYear) != null && shown(englishYear) != null);
        assertTrue(shown(tamilYear).contains("<b>தமிழ் வருடம்</b><br>meenam:"));
        // The English-year tab has no text yet, so it shows empty.png rather than nointer.png,
        // while the Tamil-year tab still shows its reading.
        assertTrue(shown(englishYear).contains("empty.png"));
    }

    @Test
    public void shareSendsTheHeaderAndTheShownTabsText() {
        // Registers one activity that accepts text/plain ACTION_SEND, so the app's own share list
        // has exactly one target to offer.
        android.content.ComponentName mail = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(app.getPackageManager());
        pm.addActivityIfNotPresent(mail);
        android.content.IntentFilter send = new android.content.IntentFilter(Intent.ACTION_SEND);
        send.addCategory(Intent.CATEGORY_DEFAULT);
        try {
            send.addDataType("text/plain");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        pm.addIntentFilterForActivity(mail, send);

        Contet_Activity reading = start(Contet_Activity.class, pick("daily", R.id.rasi_kumbam));
        java.util.List<Fragment> pages = reading.getSupportFragmentManager().getFragments();
        WebView tomorrow = ((Contet_Activity.PageFragment) pages.get(1)).web;
        Device.idleUntil(() -> shown(tomorrow) != null);
        ((com.google.android.material.tabs.TabLayout) reading.findViewById(R.id.tab_layout)).getTabAt(1).select();
        reading.findViewById(R.id.txt_share).performClick();
        android.widget.ListView targets = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.share_list);
        // Item 0 is the one target registered above. Picking it starts the send intent.
        targets.performItemClick(null, 0, 0);

        String text = shadowOf(reading).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT);
        // The shared text is the heading, a blank line, the selected tab's name, a new line, and
        // then that tab's reading.
        assertTrue(text, text.contains("daily - கும்பம்\n\nநாளை\nkumbam:"));
    }
}
