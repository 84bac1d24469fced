/*
 * Opens the PDF details screen from a row of the store's list, as a tap does, and checks a free
 * PDF and a paid one. The free row's button downloads the file into app storage and hands it to a
 * PDF viewer. The paid row, with nobody signed in, stores the pending purchase in preferences and
 * starts the sign-in screen. setUp gives each test a fresh file provider and Wi-Fi, and tearDown
 * lets late replies settle.
 */
package brinoria.pdf.store.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import quadevik.PrefsHelper;
import quadevik.ViewIds;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class WebDetailsTest {

    private final PrefsHelper prefs = new PrefsHelper();

    @Before
    public void setUp() {
        Device.freshFileProvider();
        Device.retrofitOnMainThread();
        Network.wifi(true);
    }

    @After
    public void tearDown() {
        Network.settle();
    }

    /** Taps a row of the store's list; the details screen opens as the row starts it. */
    private static WebDetails openRow(int position) {
        MainProductView store = MainProductViewTest.open();
        RecyclerView list = MainProductViewTest.allPdfList(store);
        // findViewByPosition returns a view only for rows already laid out, so this relies on
        // MainProductViewTest.open having waited for the list. Row 0 is a paid PDF and row 2 a
        // free one.
        list.getLayoutManager().findViewByPosition(position).findViewById(ViewIds.card_view).performClick();
        Intent started = shadowOf(store).getNextStartedActivity();
        assertEquals(WebDetails.class.getName(), started.getComponent().getClassName());
        // Building from the started intent gives the details screen the row's extras exactly as
        // the store sent them.
        return Robolectric.buildActivity(WebDetails.class, started).setup().get();
    }

    private static String text(WebDetails details, int id) {
        return ((TextView) details.findViewById(id)).getText().toString();
    }

    @Test
    public void aFreePdfIsFetchedAndOpenedInAPdfViewer() throws Exception {
        WebDetails details = openRow(2);
        assertEquals("Vastu Basics", text(details, ViewIds.txt_detailbook));
        assertEquals("View PDF", text(details, ViewIds.txt_buybook));
        assertEquals(View.GONE, details.findViewById(ViewIds.txt_viewbook).getVisibility());

        details.findViewById(ViewIds.txt_buybook).performClick();
        // The viewer is started after the download, so the wait ends only once the file has been
        // written.
        Device.idleUntil(() -> shadowOf(details).peekNextStartedActivity() != null);
        Intent view = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        File file = new File(details.getFilesDir(), "download_pdf/book3.pdf");
        // A real PDF begins with the "%PDF" header, so this checks that file content was saved,
        // not an empty or error body.
        assertTrue(new String(Files.readAllBytes(file.toPath())).startsWith("%PDF"));
        assertTrue(view.getData().toString().endsWith("book3.pdf"));
    }

    @Test
    public void buyingWhileSignedOutAsksForTheMobileNumberFirst() {
        WebDetails details = openRow(0);
        assertEquals("Buy PDF", text(details, ViewIds.txt_buybook));
        assertEquals("View Sample", text(details, ViewIds.txt_viewbook));

        details.findViewById(ViewIds.txt_buybook).performClick();
        // No idle is needed, because the signed-out click starts MainActivity directly.
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // These keys hold the pending purchase of product 1 at amount 49; purchased_book stays
        // empty because nothing has been bought.
        assertEquals("yes", prefs.getString(details, "PDR_STORE_BUY"));
        assertEquals("1", prefs.getString(details, "PDR_STORE_BUY_product_id"));
        assertEquals("49", prefs.getString(details, "PDR_STORE_BUY_dis_amount"));
        assertEquals("", prefs.getString(details, "purchased_book"));
    }
}
