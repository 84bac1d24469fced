package brinoria.tamil.rasipalan.horoscope.progithar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testing.Pickers.pick;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import java.util.ArrayList;
import java.util.HashMap;

import brinoria.tamil.rasipalan.horoscope.R;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

    /** The listing's filter menu item, for astrologers (the home screen stores the type). */
    private static Filter_progi openFilter() {
        RuntimeEnvironment.getApplication().getSharedPreferences("", 0).edit()
                .putString("progithar_type", "ஜோதிடர்").putString("fess_title", "ஜோதிடர்கள்").commit();
        Filter_progi filter = Robolectric.buildActivity(Filter_progi.class,
                new Intent(RuntimeEnvironment.getApplication(), Filter_progi.class)).setup().get();
        FlexboxLayout boxes = filter.findViewById(R.id.cate_lay);
        Device.idleUntil(() -> boxes.getChildCount() == 3);
        return filter;
    }

    @Test
    public void chosenPlaceCategoryAndGenderBecomeTheListingsFilter() {
        progithar_main.itemList = new ArrayList();
        Filter_progi filter = openFilter();
        filter.findViewById(R.id.district_spinner).performClick();
        pick("மதுரை");
        filter.findViewById(R.id.taluk_spinner).performClick();
        pick("மேலூர்");
        FlexboxLayout boxes = filter.findViewById(R.id.cate_lay);
        ((CheckBox) boxes.getChildAt(1)).setChecked(true);
        filter.findViewById(R.id.gendar1).performClick();
        filter.findViewById(R.id.set_btn).performClick();

        assertTrue(filter.isFinishing());
        HashMap stored = (HashMap) progithar_main.itemList.get(0);
        assertEquals("2", stored.get("district"));
        assertEquals("மேலூர்", stored.get("city_txt"));
        assertEquals("21", stored.get("city"));
        assertEquals("2", stored.get("cate"));
        assertEquals("ஆண்", stored.get("gender"));
        assertEquals(1, progithar_main.selectedTab);
    }

    @Test
    public void removingTheFilterClearsTheFormAndTheTickedCategories() {
        progithar_main.itemList = new ArrayList();
        HashMap<String, String> saved = new HashMap<>();
        saved.put("district", "1");
        saved.put("district_txt", "சென்னை");
        saved.put("city", "");
        saved.put("city_txt", "");
        saved.put("cate", "1,3");
        saved.put("gender", "பெண்");
        saved.put("education", "");
        saved.put("exp_minValue", "3-5");
        progithar_main.itemList.add(saved);
        Filter_progi filter = openFilter();
        assertEquals("சென்னை", ((EditText) filter.findViewById(R.id.district_spinner)).getText().toString());
        FlexboxLayout boxes = filter.findViewById(R.id.cate_lay);
        assertTrue(((CheckBox) boxes.getChildAt(2)).isChecked());

        filter.onOptionsItemSelected(new RoboMenuItem(R.id.action_dash));
        assertEquals(0, progithar_main.itemList.size());
        filter.findViewById(R.id.set_btn).performClick();
        HashMap stored = (HashMap) progithar_main.itemList.get(0);
        assertEquals("", stored.get("district"));
        assertEquals("", stored.get("cate"));
        assertEquals("", stored.get("gender"));
        assertEquals("", stored.get("exp_minValue"));
    }
}
