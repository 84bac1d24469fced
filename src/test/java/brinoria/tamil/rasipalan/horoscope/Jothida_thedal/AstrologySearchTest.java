/*
 * Opens Jothidam_Activity, taps the third entry of its list, and follows the started intent into
 * progithar_main. It then checks the title that screen shows in its action bar and the singular
 * type label the tap stored under progithar_type.
 */
package brinoria.tamil.rasipalan.horoscope.Jothida_thedal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brinoria.tamil.rasipalan.horoscope.R;
import brinoria.tamil.rasipalan.horoscope.progithar.progithar_main;

@RunWith(RobolectricTestRunner.class)
public class AstrologySearchTest {

    @Test
    public void pickedKindOpensItsListing() {
        Jothidam_Activity search = Robolectric.buildActivity(Jothidam_Activity.class,
                new Intent(RuntimeEnvironment.getApplication(), Jothidam_Activity.class)).setup().get();
        ListView kinds = search.findViewById(R.id.list);
        // Position 2 is expected to be the vasthu listing, given the plural title and the stored
        // type checked below.
        shadowOf(kinds).performItemClick(2);

        Intent listing = shadowOf(search).getNextStartedActivity();
        assertEquals(progithar_main.class.getName(), listing.getComponent().getClassName());
        progithar_main shown = Robolectric.buildActivity(progithar_main.class, listing).setup().get();
        assertEquals("வாஸ்து நிபுணர்கள்", shown.getSupportActionBar().getTitle().toString());
        // The stored type is the singular form, while the action bar shows the plural title.
        assertEquals("வாஸ்து நிபுணர்", RuntimeEnvironment.getApplication().getSharedPreferences("", 0)
                .getString("progithar_type", ""));
    }
}
