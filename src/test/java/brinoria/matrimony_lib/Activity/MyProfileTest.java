package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import testing.Device;

/** My profile, opened from the home screen's profile icon (no extras). */
@RunWith(RobolectricTestRunner.class)
public class MyProfileTest {

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Context app = RuntimeEnvironment.getApplication();
        new Mat_SharedPreference().writeString(app, "user_id", "1");
        SQLiteDatabase db = app.openOrCreateDatabase("matrimony", Context.MODE_PRIVATE, null);
        Mat_Matrimony.Companion.createTables(db);
    }

    /** The profile the server sends (its rows refill the local tables) is shown; an unverified e-mail offers the resend link. */
    @Test
    public void showsTheProfileAndOffersTheMailVerification() {
        Context app = RuntimeEnvironment.getApplication();
        Mat_My_Profile profile = Robolectric.buildActivity(Mat_My_Profile.class, new Intent(app, Mat_My_Profile.class)).setup().get();
        TextView castes = profile.findViewById(R.id.pro_cast_prefrence);
        Device.idleUntil(() -> castes.getText().length() > 0);
        assertEquals("Any", castes.getText().toString());
        assertEquals("Kavya", ((TextView) profile.findViewById(R.id.pro_name)).getText().toString());
        View verify = profile.findViewById(R.id.verify_mail);
        assertEquals(View.VISIBLE, verify.getVisibility());
        verify.performClick();
        Device.idleUntil(verify::isClickable);
    }
}
