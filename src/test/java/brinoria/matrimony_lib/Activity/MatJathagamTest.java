/*
 * Robolectric tests of the horoscope generator screen. Setup initialises Places if needed, seeds
 * the home's static fragmentList with a header holding the customer-care numbers, writes member
 * "23" to preferences and opens the screen with a name extra. fillBirth sets the place,
 * coordinates, calendar and date/time texts directly, as picking them would leave them. The tests
 * then submit and check the server's answers (a first generation, a refused second one), the
 * validation toasts for missing fields, and the place search failing with no list.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.libraries.places.api.Places;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;
import testing.Device;

/** Generating a horoscope: birth place, date and time go to the server, which keeps one per member. */
@RunWith(RobolectricTestRunner.class)
public class MatJathagamTest {
    private Application app;
    private Mat_Jathagam screen;

    @Before
    public void open() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // What the matrimony entry does before any of its screens: Places and the home list.
        if (!Places.isInitialized()) {
            Places.initializeWithNewPlacesApiEnabled(app, "stand-in-key");
        }
        Mat_Match_List_New.fragmentList.clear();
        Mat_Get_Fragments header = new Mat_Get_Fragments();
        header.setCustomerCare("9000012345,9000012346");
        // The list is cleared and refilled because it is static and other tests leave their own
        // headers in it.
        Mat_Match_List_New.fragmentList.add(header);
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit()
                .putString("user_id", "23").putString("v_code", "26").commit();
        screen = Robolectric.buildActivity(Mat_Jathagam.class, new Intent(app, Mat_Jathagam.class).putExtra("name", "Divya"))
                .setup().get();
    }

    /** What picking a place, a date and a time leave on the screen. */
    private void fillBirth() {
        // Coordinates are set directly as "lat,lng", the field that choosing a place would fill.
        screen.latLng = "13.0827,80.2707";
        screen.edtPlace.setText("Chennai, Tamil Nadu, India");
        // Calendar months are zero-based, so MAY is index 4 and matches the text "14/05/1996" set
        // below.
        screen.getDateTimeCalendar().set(1996, Calendar.MAY, 14, 6, 30, 0);
        screen.chooseDate.setText("14/05/1996");
        screen.chooseTime.setText("06:30 AM");
    }

    @Test
    public void generatedOnceThenTheServerRefusesASecond() {
        assertTrue(((TextView) screen.findViewById(R.id.member_name)).getText().toString().contains("Divya"));
        fillBirth();
        // On success the screen finishes with RESULT_OK and a url extra naming the member's id,
        // here jathagam/23.jpg.
        screen.buttonEdit.performClick();
        Device.idleUntil(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals("https://portal.example/jathagam/23.jpg", shadowOf(screen).getResultIntent().getStringExtra("url"));

        Mat_Jathagam again = Robolectric.buildActivity(Mat_Jathagam.class, new Intent(app, Mat_Jathagam.class).putExtra("name", "Divya"))
                .setup().get();
        // screen is reassigned so that fillBirth fills the second instance, not the finished first
        // one.
        screen = again;
        fillBirth();
        again.buttonEdit.performClick();
        // The refusal arrives as a dialog with a message, and the screen stays open instead of
        // finishing.
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.message);
        assertTrue(message.getText().toString().contains("already generated"));
        assertTrue(!again.isFinishing());
    }

    @Test
    public void eachMissingFieldIsNamed() {
        // With nothing filled in, one toast names all three fields; once date and time are set,
        // only the place is still named.
        screen.buttonEdit.performClick();
        assertEquals("Select Place of Birth , Date of Birth & time", ShadowToast.getTextOfLatestToast());
        screen.chooseDate.setText("14/05/1996");
        screen.chooseTime.setText("06:30 AM");
        screen.buttonEdit.performClick();
        assertEquals("Select Place of Birth", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void placeSearchWithoutThePlacesServerShowsNoList() {
        screen.edtPlace.performClick();
        Dialog search = ShadowDialog.getLatestDialog();
        ((EditText) search.findViewById(R.id.edt_place)).setText("Chenn");
        // Google's place server can't be reached here: the SDK fails and the dialog shows nothing.
        Device.idleUntil(() -> true);
        // The loop keeps idling for five seconds so the search's failure has time to come back
        // before the dialog is checked.
        long end = System.currentTimeMillis() + 5000;
        while (System.currentTimeMillis() < end) {
            Device.idleUntil(() -> true);
        }
        // Neither the result list nor the "not found" view is shown, and the place field stays
        // empty because nothing was picked.
        assertEquals(View.GONE, search.findViewById(R.id.recycler_view).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.place_not).getVisibility());
        assertEquals("", screen.edtPlace.getText().toString());
    }
}
