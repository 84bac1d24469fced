/*
 * Drives the report-profile screen as it opens from customer care. There the intent's id, name and
 * profile id are empty, so the member types the profile id. Setup calls
 * Device.retrofitOnMainThread(), puts a header with two customer-care numbers into the home's
 * static fragmentList, stores the user id and version code, builds the screen, and waits until its
 * reason group has buttons. report() types an id, picks the first reason, writes a note and
 * presses Continue. The tests then check the latest toast and whether the screen is finishing.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;
import testing.Device;

/** Reporting a profile from customer care: a typed profile id, a reason and a note. */
@RunWith(RobolectricTestRunner.class)
public class MatReportProfileTest {
    private Application app;
    private Mat_Report_Profile screen;

    @Before
    public void open() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // fragmentList is static, so it is emptied first; that way the header added here is the
        // one the screen reads.
        Mat_Match_List_New.fragmentList.clear();
        Mat_Get_Fragments header = new Mat_Get_Fragments();
        header.setCustomerCare("9000012345,9000012346");
        Mat_Match_List_New.fragmentList.add(header);
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit()
                .putString("user_id", "23").putString("v_code", "26").commit();
        Intent fromCustomerCare = new Intent(app, Mat_Report_Profile.class)
                .putExtra("id", "").putExtra("name", "").putExtra("pro_id", "");
        screen = Robolectric.buildActivity(Mat_Report_Profile.class, fromCustomerCare).setup().get();
        // Reason buttons are added only after a reply arrives, so the wait guarantees that
        // getChildAt(0) in report() exists.
        Device.idleUntil(() -> ((RadioGroup) screen.findViewById(R.id.radiogroup)).getChildCount() > 0);
    }

    /**
     * typedId goes into the id field; the reason and note are the same for every call.
     */
    private void report(String typedId) {
        ((EditText) screen.findViewById(R.id.mat_id)).setText(typedId);
        ((RadioButton) ((RadioGroup) screen.findViewById(R.id.radiogroup)).getChildAt(0)).performClick();
        ((EditText) screen.findViewById(R.id.about_your_self)).setText("Asked me for money before meeting");
        screen.findViewById(R.id.buttonContinue).performClick();
    }

    @Test
    public void aTypedIdIsReportedAndTheScreenCloses() {
        // Of the comma-separated customer-care numbers, only the first is shown.
        assertEquals("9000012345", ((android.widget.TextView) screen.findViewById(R.id.custome_number)).getText().toString());
        report("EM-22");
        Device.idleUntil(screen::isFinishing);
        assertEquals(app.getString(R.string.report_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anIdOfNoMemberIsRefused() {
        report("EM-99999");
        // An id that matches no member is refused with this toast, and the screen stays open.
        Device.idleUntil(() -> "Enter the Correct Profile ID".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(screen.isFinishing());
    }
}
