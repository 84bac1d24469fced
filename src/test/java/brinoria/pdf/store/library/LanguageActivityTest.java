/*
 * Drives the language picker from two entries: the store's filter menu and a plain start. From the
 * store, choosing a language saves its id and name and finishes back to the store, which reloads
 * its list on resume and again on a pull to refresh. From a plain start, the choice opens the
 * store instead. open waits for both language rows, and choose taps the row with the given label
 * and then submit. DeviceSpinner is installed so that a spinner's selection reaches its listener
 * once, at layout.
 */
package brinoria.pdf.store.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import quadevik.PrefsHelper;
import quadevik.ViewIds;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class LanguageActivityTest {

    private final PrefsHelper prefs = new PrefsHelper();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Network.wifi(true);
    }

    @After
    public void tearDown() {
        Network.settle();
    }

    private static Language_Activity open(Intent intent) {
        Language_Activity screen = Robolectric.buildActivity(Language_Activity.class, intent).setup().get();
        ListView rows = screen.findViewById(ViewIds.language_listview);
        // Waiting on the child count as well as the adapter means both rows are laid out, so
        // choose can find and click them.
        Device.idleUntil(() -> rows.getAdapter() != null && rows.getChildCount() == 2);
        return screen;
    }

    private static void choose(Language_Activity screen, String language) {
        ListView rows = screen.findViewById(ViewIds.language_listview);
        // Every row whose label matches is clicked, and submit is pressed even when no row
        // matched.
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (((TextView) rows.getChildAt(i).findViewById(ViewIds.txt_language)).getText().toString().equals(language)) {
                rows.getChildAt(i).performClick();
            }
        }
        screen.findViewById(ViewIds.submit_language).performClick();
    }

    @Test
    public void aLanguageChosenFromTheStoreReloadsItsList() throws ReflectiveOperationException {
        ActivityController<MainProductView> controller = Robolectric.buildActivity(MainProductView.class,
                new Intent(RuntimeEnvironment.getApplication(), MainProductView.class)).setup();
        MainProductView store = controller.get();
        RecyclerView list = store.findViewById(ViewIds.rc_view);
        // Waits for at least 3 rows of the full store before using the filter, so the later
        // single-row list is clearly a reload.
        Device.idleUntil(() -> list.getAdapter() != null && list.getChildCount() >= 3);
        shadowOf(store).clickMenuItem(ViewIds.action_filter);
        Intent started = shadowOf(store).getNextStartedActivity();
        // The store tags its start with from=main. The second test starts the picker without it,
        // and there the choice opens a new store instead of finishing.
        assertEquals("main", started.getStringExtra("from"));

        // Pausing the store mirrors it sitting behind the picker, so the later resume runs the
        // store's reload.
        controller.pause();
        Language_Activity screen = open(started);
        choose(screen, "English");
        // English is saved with id "2", while Tamil gets "1" in the other test.
        assertEquals("2", prefs.getString(screen, "Language_id"));
        assertEquals("English", prefs.getString(screen, "Language"));
        assertTrue(screen.isFinishing());

        controller.resume();
        // After the resume, the list holds a single PDF in the chosen language.
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Panchangam 2027", MainProductViewTest.rowTitle(list, 0));

        // A pull to refresh reloads the list in that language.
        RecyclerView.Adapter<?> shown = list.getAdapter();
        pullDown(store.findViewById(ViewIds.swipe_refresh_layout));
        // The adapter captured before the pull must be replaced, which shows the list was rebuilt
        // and not just left showing the same single row.
        Device.idleUntil(() -> list.getAdapter() != shown && list.getAdapter().getItemCount() == 1 && list.getChildCount() == 1);
        assertEquals("Panchangam 2027", MainProductViewTest.rowTitle(list, 0));
    }

    /**
     * The end of a pull: the spinner shows and the layout calls its refresh listener (the drag's
     * animation itself needs frames drawn, which Robolectric doesn't draw).
     */
    private static void pullDown(SwipeRefreshLayout layout) throws ReflectiveOperationException {
        // mListener is the layout's private field holding the listener the store set. Calling that
        // listener directly stands for the end of a drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is shown first, as it is when a real pull reaches the listener.
        layout.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    @Test
    public void theFirstChoiceOpensTheStoreInThatLanguage() {
        // A plain intent without the from extra, as on a first launch.
        Language_Activity screen = open(new Intent(RuntimeEnvironment.getApplication(), Language_Activity.class));
        choose(screen, "Tamil");
        assertEquals("1", prefs.getString(screen, "Language_id"));
        Intent started = shadowOf(screen).getNextStartedActivity();
        // On this path the choice starts the store and finishes the picker.
        assertEquals(MainProductView.class.getName(), started.getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }
}
