/*
 * Tests the plan prompt from showInactiveDialog on a bare activity, with a user id, v_code and
 * language written to preferences. The dialog shows choose_plan_msg, and its continue button
 * starts Mat_Payment_Activity with the plan id as "what" and a plan link built from the
 * preferences.
 */
package brinoria.matrimony_lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brinoria.matrimony_lib.Activity.Mat_Payment_Activity;

/** The prompt a member without a plan gets when sending an interest: it opens the plan page for them. */
@RunWith(RobolectricTestRunner.class)
public class MatPlanPromptTest {

    @Test
    public void choosingAPlanOpensThePlanPageForTheMember() {
        Application app = RuntimeEnvironment.getApplication();
        Mat_SharedPreference prefs = new Mat_SharedPreference();
        prefs.writeString(app, "user_id", "2");
        prefs.writeString(app, "v_code", "26");
        prefs.writeString(app, "mat_lang", "ta");
        // A bare Activity is enough here: the prompt needs only an activity to attach its dialog
        // to.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

        Mat_Utils.INSTANCE.showInactiveDialog(screen, "1");
        // The latest dialog is the one showInactiveDialog just opened, since the test opens no
        // other.
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.choose_plan_msg), ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        prompt.findViewById(R.id.buttonContinue).performClick();

        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals(Mat_Payment_Activity.class.getName(), page.getComponent().getClassName());
        assertEquals("1", page.getStringExtra("what"));
        // The expected link carries the plan id from the call, plus the user id, v_code and
        // language written above, as query parameters.
        assertEquals("https://portal.example/plan/1/?userid=2&app_via=rasipalan&show_pan=1&loadid=0&v_code=26&langID=ta",
                page.getStringExtra("link"));
    }
}
