package quadevik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import brinoria.pdf.store.library.DeviceSpinner;
import brinoria.pdf.store.library.MainProductView;
import brinoria.pdf.store.library.Network;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceSpinner.class)
public class PdfListFragmentTest {

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Network.wifi(true);
    }

    @After
    public void tearDown() {
        Network.settle();
    }

    private static int loadedRows(RecyclerView list) {
        int rows = 0;
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            rows += list.getAdapter().getItemViewType(i) == 0 ? 1 : 0;
        }
        return rows;
    }

    @Test
    public void theListPagesOnAndACategoryNarrowsIt() {
        MainProductView store = Robolectric.buildActivity(MainProductView.class).setup().get();
        RecyclerView list = store.findViewById(ViewIds.rc_view);
        // Three a page: the end of the first page asks for the rest, an empty page ends it.
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 5 && loadedRows(list) == 5);

        Spinner categories = store.findViewById(ViewIds.category_spinner);
        categories.setSelection(2);
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
        assertEquals("Vastu", categories.getSelectedItem());
        TextView first = list.getLayoutManager().findViewByPosition(0).findViewById(ViewIds.txt_bookname);
        assertNotNull(first);
        assertEquals("Vastu Basics", first.getText().toString());
    }

    @Test
    public void theSavedCategoryIsPreselected() {
        new PrefsHelper().putString(org.robolectric.RuntimeEnvironment.getApplication(), "category_value", "1");
        MainProductView store = Robolectric.buildActivity(MainProductView.class).setup().get();
        RecyclerView list = store.findViewById(ViewIds.rc_view);
        Device.idleUntil(() -> list.getAdapter() != null && loadedRows(list) == 3 && list.getChildCount() >= 3);
        assertEquals("Astrology", ((Spinner) store.findViewById(ViewIds.category_spinner)).getSelectedItem());
    }
}
