package brinoria.pdf.store.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import quadevik.PrefsHelper;
import quadevik.ViewIds;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class WebDetailsSingleTest {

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

    /** A shared link opens the details screen as ShareIndex starts it. */
    private static WebDetailsSingle openLink(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebDetailsSingle.class).putExtra("url", link + "&close=0");
        return Robolectric.buildActivity(WebDetailsSingle.class, intent).setup().get();
    }

    @Test
    public void aLinkToAPdfShowsItAndBackOpensTheStore() {
        WebDetailsSingle details = openLink("https://shelf.example/pdf_store/numerology-handbook-4");
        TextView title = details.findViewById(ViewIds.txt_detailbook);
        Device.idleUntil(() -> title.getText().length() > 0);
        assertEquals("Numerology Handbook", title.getText().toString());
        assertEquals("Buy PDF", ((TextView) details.findViewById(ViewIds.txt_buybook)).getText().toString());
        assertEquals(View.VISIBLE, details.findViewById(ViewIds.line).getVisibility());

        details.onBackPressed();
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(MainProductView.class.getName(), started.getComponent().getClassName());
        assertEquals(0, prefs.getInt2(details, "deeb_link_via"));
    }

    @Test
    public void aLinkToAnUnknownPdfSaysSo() {
        WebDetailsSingle details = openLink("https://shelf.example/pdf_store/lost-99");
        TextView message = details.findViewById(ViewIds.progress_text);
        Device.idleUntil(() -> message.getVisibility() == View.VISIBLE);
        assertEquals("No PDF Found", message.getText().toString());
    }
}
