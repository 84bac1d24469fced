package brinoria.matrimony_lib.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.matrimony_lib.Activity.Mat_Registration_New;
import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.R;
import brinoria.matrimony_lib.imagepicker.ImagePickerActivity;
import testing.Device;

/**
 * Step three's proof of employment, taken with the camera, comes back as a Uri. (What the step then
 * does with it, setImageURI, can't run here: Robolectric's legacy image decoder reads no file
 * descriptor on SDK 35.)
 */
@RunWith(RobolectricTestRunner.class)
public class StepThreeTest {

    @Test
    public void aProofPhotoFromTheCameraComesBackAsAUri() {
        Device.retrofitOnMainThread();
        Device.freshFileProvider();
        Context app = RuntimeEnvironment.getApplication();
        new Mat_SharedPreference().writeString(app, "user_id", "1");
        Mat_Matrimony.Companion.createTables(app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null));
        Intent edit = new Intent(app, Mat_Registration_New.class).putExtra("via", "edit_ok").putExtra("edit", "yes").putExtra("page", 2);
        Mat_Registration_New wizard = Robolectric.buildActivity(Mat_Registration_New.class, edit).setup().get();
        Device.idleUntil(() -> Mat_Registration_New.viewPager.getCurrentItem() == 2
                && Mat_Step_three_fragment.imgGovt.getRootView() == wizard.getWindow().getDecorView());

        Mat_Step_three_fragment.imgGovt.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.line_camera).performClick();
        Intent pick = shadowOf(wizard).getNextStartedActivityForResult().intent;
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
}
