package brinoria.pdf.store.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import quadevik.PrefsHelper;
import quadevik.ViewIds;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class MainProductViewTest {

    private final PrefsHelper prefs = new PrefsHelper();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Network.wifi(true);
    }

    static MainProductView open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainProductView.class);
        return Robolectric.buildActivity(MainProductView.class, intent).setup().get();
    }

    static String rowTitle(RecyclerView list, int position) {
        return ((TextView) list.getLayoutManager().findViewByPosition(position).findViewById(ViewIds.txt_bookname)).getText().toString();
    }

    @Test
    public void theStoreListsThePdfsOfAllCategories() {
        MainProductView store = open();
        RecyclerView list = store.findViewById(ViewIds.rc_view);
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3 && list.getChildCount() >= 3);
        assertEquals("Rasi Palan 2027", rowTitle(list, 0));
        assertEquals("Marriage Matching Guide", rowTitle(list, 1));
        Spinner categories = store.findViewById(ViewIds.category_spinner);
        assertEquals(3, categories.getCount());
        assertEquals("ALL CATEGORY", categories.getSelectedItem());
        assertEquals(2, MainProductView.tabLayout.getTabCount());
    }
}
