/*
 * Checks the screens whose readings come from the bundled database, which
 * DatabaseAdapter.createDatabase installs before each test. Each test writes the preferences a
 * home tile would write, starts a chooser screen, and taps one tile. follow then asserts which
 * screen was started and starts it with the same intent. Results are read back from TextViews,
 * from the HTML last given to a WebView, from preferences, and from the clipboard. The thara test
 * steps through star selections and checks how the count is taken from the birth star to today's
 * star, including the wrap past the 27th star.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.notify.DatabaseAdapter;
import app.notify.PrefsHelper;
import testing.Device;

/** The readings that come from the bundled rasi.db, each started as the home screen starts it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the text buttons measure their words as on a device
public class OfflineReadingsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The screens read keys such as main_one, title and birth_num through this helper.
     */
    private final PrefsHelper prefs = new PrefsHelper();

    /**
     * Runs before every test, so each screen finds the database tables no matter which order the
     * tests run in.
     */
    @Before
    public void installDatabase() {
        // What the home screen does on its first run.
        new DatabaseAdapter(app).createDatabase();
    }

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() takes the activity through create, start and resume.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Device.idleUntil(() -> true);
        return activity;
    }

    /** Starts the screen that the given activity started last, with the same intent. */
    private <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Takes the intent the activity just started. Asserting its class and then replaying it
        // checks both the target screen and the extras carried across.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return start(screen, next);
    }

    private static String shownHtml(WebView web) {
        // Reads .data without a null check, so this only works for screens that have already
        // loaded HTML with loadDataWithBaseURL.
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void rasiDetailsComeFromTheDatabaseForTheTappedRasi() {
        // main_one chooses the rasi details reading, and title becomes the first part of the
        // heading.
        prefs.putString(app, "main_one", "rasi_details");
        prefs.putString(app, "title", "ராசி விவரம்");
        Second_Activity picker = start(Second_Activity.class, new Intent(app, Second_Activity.class));
        picker.findViewById(R.id.rasi_kanni).performClick();

        Normal_Content reading = follow(picker, Normal_Content.class);
        // The heading joins the title preference and the tapped rasi's name with " - ".
        assertEquals("ராசி விவரம் - கன்னி", ((TextView) reading.findViewById(R.id.tit)).getText().toString());
        assertTrue(shownHtml(reading.findViewById(R.id.web)).contains("கன்னி</b><br>புதன் ஆளும் ராசி"));
    }

    @Test
    public void backLeavesAReadingWhoseExitAdIsNotReady() {
        prefs.putInt(app, "content_intertial_show", 4); // this opening loads the exit ad
        prefs.putString(app, "main_one", "rasi_details");
        Second_Activity picker = start(Second_Activity.class, new Intent(app, Second_Activity.class));
        picker.findViewById(R.id.rasi_kanni).performClick();
        Normal_Content reading = follow(picker, Normal_Content.class);

        // Going through the OnBackPressedDispatcher runs any back callback the screen registered,
        // as a real back press would.
        reading.getOnBackPressedDispatcher().onBackPressed();
        // isFinishing is true once finish() has been called, so back closed the screen instead of
        // waiting for the ad.
        assertTrue(reading.isFinishing());
    }

    @Test
    public void aStarOpensItsOwnPage() {
        Star_Details stars = start(Star_Details.class, new Intent(app, Star_Details.class));
        stars.findViewById(R.id.revathi_star).performClick();

        Star_detail_view page = follow(stars, Star_detail_view.class);
        assertEquals("ரேவதி", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // The star page loads a bundled asset file by URL, not HTML from the database.
        assertEquals("file:///android_asset/27.revathi.html", shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void birthdayNumberShowsItsReading() {
        Birthday_palan numbers = start(Birthday_palan.class, new Intent(app, Birthday_palan.class));
        numbers.findViewById(R.id.birth_4).performClick();

        Birthday_Content reading = follow(numbers, Birthday_Content.class);
        // The tapped number is saved as the string "4" under birth_num, and the content screen
        // shows that number's reading.
        assertEquals("4", prefs.getString(app, "birth_num"));
        assertTrue(shownHtml(reading.findViewById(R.id.web)).contains("எண் 4"));
    }

    @Test
    public void parikaramGoesFromTopicToRemedyToItsText() {
        parikaram_one topics = start(parikaram_one.class, new Intent(app, parikaram_one.class));
        ListView topicList = topics.findViewById(R.id.listView1);
        // Three topics come from the database. A fresh row view from getView carries the adapter's
        // click listener.
        assertEquals(3, topicList.getAdapter().getCount());
        View row = topicList.getAdapter().getView(1, null, topicList);
        row.performClick();

        parikaram_two remedies = follow(topics, parikaram_two.class);
        ListView remedyList = remedies.findViewById(R.id.listView1);
        // The topic at position 1 has two remedies.
        assertEquals(2, remedyList.getAdapter().getCount());
        remedyList.getAdapter().getView(1, null, remedyList).performClick();

        ST_parikaram text = follow(remedies, ST_parikaram.class);
        assertTrue(shownHtml(text.findViewById(R.id.web)).contains("நாகர் சிலைக்கு பால் அபிஷேகம்"));
        // Copy puts the remedy's plain text on the clipboard.
        text.findViewById(R.id.btn_close).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) text.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        String copied = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied.contains("நாகர் சிலைக்கு பால் அபிஷேகம்"));
        // The failure message shows the copied text. The check confirms the HTML bold tags were
        // stripped before copying.
        assertTrue(copied, !copied.contains("<b>"));
    }

    @Test
    public void tharaIsCountedFromTheBirthStarToTodaysStar() {
        tharapalan_listview entries = start(tharapalan_listview.class, new Intent(app, tharapalan_listview.class));
        entries.findViewById(R.id.tharapalan1).performClick();
        Tharapalngal_kanakida thara = follow(entries, Tharapalngal_kanakida.class);
        Spinner birth = thara.findViewById(R.id.janma_natchathiram);
        Spinner today = thara.findViewById(R.id.indriya_natchathiram);
        TextView result = thara.findViewById(R.id.txt_title);

        // Birth star before today's star: 3rd to 5th counts 3.
        birth.setSelection(3);
        // Letting the main looper run after each selection gives the spinner's selection listener
        // a chance to recompute the result.
        Device.idleUntil(() -> true);
        today.setSelection(5);
        Device.idleUntil(() -> true);
        // 5 - 3 + 1 gives 3, so the result line starts with "3)".
        assertTrue(result.getText().toString().startsWith("3)"));

        // Birth star after today's star wraps round the 27: 10th to 2nd counts 20, thara 2.
        birth.setSelection(10);
        Device.idleUntil(() -> true);
        today.setSelection(2);
        Device.idleUntil(() -> true);
        assertTrue(result.getText().toString().startsWith("2)"));

        // The same star is the first thara.
        today.setSelection(10);
        Device.idleUntil(() -> true);
        assertTrue(result.getText().toString().startsWith("1)"));

        // Today's star and its timing come from rasi.db's stars table.
        assertTrue(((TextView) thara.findViewById(R.id.star_txt)).getText().toString().startsWith("இன்று"));
    }
}
