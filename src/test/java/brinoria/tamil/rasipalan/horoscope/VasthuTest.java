/*
 * Robolectric tests for the vasthu screen (Main_vasthunew) and its two ViewPager tabs. open
 * installs rasi.db first and then builds the screen. tab finds a tab's fragment by class, and each
 * test waits on that fragment's views through Device. The posts tab is checked for paging as the
 * list scrolls and for the post screen a tapped row opens; the days tab is checked for the year
 * spinner's default and the days listed for a chosen year.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import app.notify.DatabaseAdapter;
import app.notify.NotificationFragment;
import testing.Device;

/** The vasthu screen as the home tile opens it: the posts tab (getdata.php) and the days tab (rasi.db). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the text buttons measure their words as on a device
public class VasthuTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private Main_vasthunew open() {
        // The home screen installs rasi.db on its first run, before a tile can open this screen.
        new DatabaseAdapter(app).createDatabase();
        return Robolectric.buildActivity(Main_vasthunew.class, new Intent(app, Main_vasthunew.class)).setup().get();
    }

    /**
     * Returns the first fragment of the requested class held by the screen's fragment manager, and
     * fails the test when none is shown.
     */
    private static <T extends Fragment> T tab(Main_vasthunew screen, Class<T> kind) {
        for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return kind.cast(page);
            }
        }
        throw new AssertionError(kind + " not shown");
    }

    @Test
    public void postsLoadPageByPageAsTheListScrollsAndATappedPostOpensWithItsText() {
        Main_vasthunew screen = open();
        ListView list = tab(screen, NotificationFragment.class).requireView().findViewById(R.id.list);
        // The first page holds at least 10 posts.
        Device.idleUntil(() -> list.getAdapter().getCount() >= 10);

        // Scrolled to its end, the list asks for the posts after the last one it holds.
        list.setSelection(list.getAdapter().getCount() - 1);
        // The request made at the end of the list adds 4 posts, bringing the count to 14.
        Device.idleUntil(() -> list.getAdapter().getCount() == 14);

        // Row 13 is the last post loaded.
        View row = list.getAdapter().getView(13, null, list);
        assertEquals("சமையலறை திசை 1", ((TextView) row.findViewById(R.id.textView1)).getText().toString());
        // The tap is on the row's content_lay view, which starts the post screen; that screen
        // shows the title in its action bar and the text as HTML data in its WebView.
        row.findViewById(R.id.content_lay).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Webview_Activity_vasthu.class.getName(), next.getComponent().getClassName());

        Webview_Activity_vasthu post = Robolectric.buildActivity(Webview_Activity_vasthu.class, next).setup().get();
        assertEquals("சமையலறை திசை 1", post.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf((WebView) post.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("வாஸ்து குறிப்பு 1."));
    }

    @Test
    public void daysTabListsTheChosenYearsDays() {
        Main_vasthunew screen = open();
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        // The days fragment is looked up after paging to index 1, the days tab.
        View days = tab(screen, VasthuFragment.class).requireView();
        Device.idleUntil(() -> true);
        Spinner year = days.findViewById(R.id.spin_year);
        ListView list = days.findViewById(R.id.listt);
        // The year spinner holds year strings and starts at the current calendar year.
        assertEquals(String.valueOf(java.util.Calendar.getInstance().get(java.util.Calendar.YEAR)), year.getSelectedItem());

        year.setSelection(indexOf(year, "2027"));
        Device.idleUntil(() -> true);
        // Worked case: 2027 lists 4 days, and the first one's text holds the time range "10:41 AM
        // - 11:17 AM".
        assertEquals(4, list.getAdapter().getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertTrue(((TextView) first.findViewById(R.id.text2)).getText().toString().contains("10:41 AM - 11:17 AM"));
    }

    /**
     * Linear search by string equality over the spinner's items; returns -1 when the value is
     * absent.
     */
    private static int indexOf(Spinner spinner, String value) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (value.equals(spinner.getItemAtPosition(i))) {
                return i;
            }
        }
        return -1;
    }
}
