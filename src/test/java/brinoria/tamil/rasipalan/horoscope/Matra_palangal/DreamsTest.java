/*
 * Walks the dream pages of the omens section: the menu grid, the category list, and the
 * per-category meanings with their swipeable pages. It also provides the static helpers OmensTest
 * imports. start builds and sets up an activity, then runs Device.idleUntil with a condition that
 * already holds. intent targets a screen in the test application. tapTile opens the menu and
 * clicks a grid tile, returning the intent that tile starts. row inflates one list row and reads
 * one of its text views.
 */
package brinoria.tamil.rasipalan.horoscope.Matra_palangal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brinoria.tamil.rasipalan.horoscope.R;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DreamsTest {

    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Device.idleUntil(() -> true);
        return activity;
    }

    static Intent intent(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen);
    }

    /** Opens the omens menu as the home screen does and taps one tile; returns what it starts. */
    static Intent tapTile(int position) {
        Matra_palangal_main menu = start(Matra_palangal_main.class, intent(Matra_palangal_main.class));
        RecyclerView grid = menu.findViewById(R.id.recyclerView);
        // A RecyclerView creates view holders only during layout, so without measure and layout
        // findViewHolderForAdapterPosition would return null. The 1000×4000 bounds leave room for
        // the tiles the tests use, up to position 7.
        grid.measure(0, 0);
        grid.layout(0, 0, 1000, 4000);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.k_patu).performClick();
        return shadowOf(menu).getNextStartedActivity();
    }

    static String row(ListView list, int position, int textId) {
        // Passing null as the convert view makes the adapter inflate a fresh row for the position.
        android.view.View row = list.getAdapter().getView(position, null, list);
        return ((TextView) row.findViewById(textId)).getText().toString();
    }

    @Test
    public void dreamCategoriesOpenTheirMeanings() {
        Intent started = tapTile(0);
        assertEquals(kanavu_fragment.class.getName(), started.getComponent().getClassName());

        kanavu_fragment dreams = start(kanavu_fragment.class, started);
        ListView categories = dreams.findViewById(R.id.kanvu_alph_list);
        assertEquals(3, categories.getAdapter().getCount());
        assertEquals("மற்றவைகள்", row(categories, 2, R.id.kanavu_txt));

        // Tapping category 0 passes its name in the "val" extra, and Kp_alphabet lists that
        // category's three meanings.
        shadowOf(categories).performItemClick(0);
        Intent meanings = shadowOf(dreams).getNextStartedActivity();
        assertEquals("விலங்குகள்", meanings.getStringExtra("val"));
        Kp_alphabet list = start(Kp_alphabet.class, meanings);
        ListView palans = list.findViewById(R.id.kp_al);
        assertEquals(3, palans.getAdapter().getCount());
        assertEquals("அணில் கனவில் வந்தால் சிறு செல்வம் சேரும்.", row(palans, 0, R.id.txt1));
    }

    @Test
    public void swipingToAnotherCategoryShowsItsName() {
        Intent started = tapTile(0);
        kanavu_fragment dreams = start(kanavu_fragment.class, started);
        shadowOf((ListView) dreams.findViewById(R.id.kanvu_alph_list)).performItemClick(0);
        Kp_alphabet list = start(Kp_alphabet.class, shadowOf(dreams).getNextStartedActivity());
        TextView title = list.findViewById(R.id.textview);
        assertEquals("விலங்குகள்", title.getText().toString());

        androidx.viewpager.widget.ViewPager pages = list.findViewById(R.id.viewpager);
        // Moving the pager to page 1 must change the header text to the second category's name.
        pages.setCurrentItem(1);
        Device.idleUntil(() -> true);
        assertEquals("இயற்கை", title.getText().toString());
    }
}
