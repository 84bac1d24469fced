/*
 * Robolectric tests for the Settings screen. They check that the morning, evening and online
 * switches and the rasi spinner write their values to shared preferences as they change, and that
 * a newly opened Settings screen shows those stored values again.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    /**
     * Builds the screen through create, start and resume. The wait that follows is given a
     * condition that is already true.
     */
    private Settings open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Settings.class);
        ActivityController<Settings> controller = Robolectric.buildActivity(Settings.class, intent).setup();
        Device.idleUntil(() -> true);
        return controller.get();
    }

    /**
     * The preferences file whose keys the Settings screen writes, as the assertions below read
     * them.
     */
    private SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
    }

    @Test
    public void switchesAndRasiAreStoredAndShownAgain() {
        Settings settings = open();
        SwitchCompat morning = settings.findViewById(R.id.switch_morning);
        SwitchCompat online = settings.findViewById(R.id.switch_online);
        assertFalse(morning.isChecked());

        morning.performClick();
        online.performClick();
        Spinner spinner = settings.findViewById(R.id.spinner);
        // Worked case: spinner position 3 is stored both as rasi_num 3 and as own_rasi "mithunam",
        // and a reopened screen shows it as "மிதுனம்" at position 3.
        spinner.setSelection(3);
        Device.idleUntil(() -> true);

        // The morning switch is stored as the string "yes", while the online switch is stored as a
        // boolean under a different key.
        assertEquals("yes", prefs().getString("mor_noti", ""));
        assertTrue(prefs().getBoolean("notiS_onoff", false));
        assertEquals("mithunam", prefs().getString("own_rasi", ""));
        assertEquals(3, prefs().getInt("rasi_num", 0));

        Settings again = open();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switch_morning)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.switch_evening)).isChecked());
        Spinner shown = again.findViewById(R.id.spinner);
        assertEquals(3, shown.getSelectedItemPosition());
        assertEquals("மிதுனம்", ((TextView) shown.getSelectedView().findViewById(R.id.textView)).getText().toString());
    }

    /**
     * The evening switch writes the strings "yes" and then "no" on successive taps, not a boolean,
     * and ends unchecked.
     */
    @Test
    public void aSecondTapTurnsASwitchOff() {
        Settings settings = open();
        SwitchCompat evening = settings.findViewById(R.id.switch_evening);
        evening.performClick();
        assertEquals("yes", prefs().getString("eve_noti", ""));
        evening.performClick();
        assertEquals("no", prefs().getString("eve_noti", ""));
        assertFalse(evening.isChecked());
    }
}
