package brinoria.tamil.rasipalan.horoscope.progithar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.google.android.flexbox.FlexboxLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;

import app.dialog.ListPickerDialog;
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

    private static void pick(String name) {
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof ListPickerDialog
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog picker = ShadowDialog.getLatestDialog();
        ListView list = findList((ViewGroup) picker.getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i).toString().equals(name)) {
                shadowOf(list).performItemClick(i);
                return;
            }
        }
        throw new AssertionError(name + " not offered");
    }

    private static ListView findList(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (group.getChildAt(i) instanceof ListView) {
                return (ListView) group.getChildAt(i);
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                ListView found = findList((ViewGroup) group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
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
