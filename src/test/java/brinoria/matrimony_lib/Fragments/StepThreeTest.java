package brinoria.matrimony_lib.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brinoria.matrimony_lib.Activity.Mat_Match_List_New;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.matrimony_lib.Activity.Mat_Registration_New;
import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;
import brinoria.matrimony_lib.imagepicker.ImagePickerActivity;
import testing.Device;

/**
 * Registration step three: its save, and its proof of employment taken with the camera, which comes
 * back as a Uri. (What the step then does with the Uri, setImageURI, can't run here: Robolectric's
 * legacy image decoder reads no file descriptor on SDK 35.)
 */
@RunWith(RobolectricTestRunner.class)
public class StepThreeTest {

    private Context app;

    /** The wizard on step three, as my profile's edit opens it (page 2). */
    private Mat_Registration_New openStepThree(String userId) {
        Device.retrofitOnMainThread();
        Device.freshFileProvider();
        app = RuntimeEnvironment.getApplication();
        new Mat_SharedPreference().writeString(app, "user_id", userId);
        Mat_Matrimony.Companion.createTables(app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null));
        // The home this is reached from has loaded its header.
        Mat_Get_Fragments home = new Mat_Get_Fragments();
        home.setAcStatus("active");
        Mat_Match_List_New.fragmentList.clear();
        Mat_Match_List_New.fragmentList.add(home);
        Intent edit = new Intent(app, Mat_Registration_New.class).putExtra("via", "edit_ok").putExtra("edit", "yes").putExtra("page", 2);
        Mat_Registration_New wizard = Robolectric.buildActivity(Mat_Registration_New.class, edit).setup().get();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 2
                && Mat_Step_three_fragment.imgGovt.getRootView() == wizard.getWindow().getDecorView());
        return wizard;
    }

    /** Education picked (as its drawer leaves it), Continue: sent, kept locally, on to step four. */
    @Test
    public void stepThreeIsSavedAndTheWizardMovesOn() {
        openStepThree("7"); // Deepa: her own member, as the save changes her profile
        Mat_Step_three_fragment.education.setText("B.E.");
        Mat_Step_three_fragment.Companion.getEducationIds().add(1);
        Mat_Step_three_fragment.submitButton.performClick();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 3);
        Mat_SharedPreference prefs = new Mat_SharedPreference();
        assertEquals("3", prefs.readString(app, "reg_step"));
        // The server's education group for the qualification sent.
        assertEquals("1", prefs.readString(app, "educationGroupId"));
        try (Cursor row = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null)
                .rawQuery("SELECT education FROM profile_three WHERE userid = ?", new String[] {"7"})) {
            assertTrue(row.moveToFirst());
            assertEquals("B.E.", row.getString(0));
        }
    }

    @Test
    public void withoutAnEducationNothingIsSent() {
        openStepThree("7");
        Mat_Step_three_fragment.education.setText("");
        Mat_Step_three_fragment.submitButton.performClick();
        assertEquals(app.getString(R.string.select_education), ShadowToast.getTextOfLatestToast());
        assertEquals(2, Mat_Registration_New.viewPager.getCurrentItem());
    }

    /** Taps the proof photo on step three and picks the camera; returns the picker's intent. */
    private Intent cameraPick() {
        Mat_Registration_New wizard = openStepThree("1");
        Mat_Step_three_fragment.imgGovt.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.line_camera).performClick();
        return shadowOf(wizard).getNextStartedActivityForResult().intent;
    }

    @Test
    public void aProofPhotoFromTheCameraComesBackAsAUri() {
        Intent pick = cameraPick();
        assertEquals(ImagePickerActivity.class.getName(), pick.getComponent().getClassName());

        ImagePickerActivity picker = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup().get();
        Intent capture = shadowOf(picker).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The camera app writes its photo to this app's file behind the Uri and answers OK.
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(app.getPackageName() + ".imagepicker.provider", output.getAuthority());
        shadowOf(picker).receiveResult(capture, Activity.RESULT_OK, null);

        // The step gets the photo's Uri back as it gets a gallery pick's.
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(output, shadowOf(picker).getResultIntent().getData());
    }

    /** Turned while the camera is open, the picker waits for that camera's photo and opens no other. */
    @Test
    public void aProofPhotoTakenWhileTheDeviceTurnsComesBack() {
        Intent pick = cameraPick();
        ActivityController<ImagePickerActivity> controller = Robolectric.buildActivity(ImagePickerActivity.class, pick).setup();
        ShadowActivity.IntentForResult capture = shadowOf(controller.get()).getNextStartedActivityForResult();
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);

        controller.recreate();
        ImagePickerActivity picker = controller.get();
        assertNull(shadowOf(picker).getNextStartedActivityForResult());
        shadowOf(picker).callOnActivityResult(capture.requestCode, Activity.RESULT_OK, null);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals(output, shadowOf(picker).getResultIntent().getData());
    }
}
