package brinoria.pdf.store.library;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import quadevik.QuadeVikUtils;
import quadevik.ViewIds;
import testing.Device;

/**
 * With Robolectric's own spinner, which tells a selection at once and again on the next layout, the
 * list is cleared and loaded a second time while the first page is shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class PdfListReloadTest {

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Network.wifi(true);
    }

    @After
    public void tearDown() {
        Network.settle();
    }

    @Test
    public void aListClearedWhileShownIsLaidOutAgain() {
        Application app = RuntimeEnvironment.getApplication();
        // What the home screen's tile sets before it opens the store.
        QuadeVikUtils.setColorCode(app, "#f96364");
        QuadeVikUtils.setCampaign(app, "RASIPALANGAL");
        QuadeVikUtils.setCategoryValue(app, "ta");
        MainProductView store = Robolectric.buildActivity(MainProductView.class, new Intent(app, MainProductView.class)).setup().get();
        RecyclerView list = store.findViewById(ViewIds.rc_view);
        Device.idleUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && list.getChildCount() >= 3;
        });
        assertEquals("Rasi Palan 2027", MainProductViewTest.rowTitle(list, 0));
    }
}
