package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brinoria.matrimony_lib.R;
import testing.Device;

/** Another member's full profile, opened from a notification with that member's id. */
@RunWith(RobolectricTestRunner.class)
public class MatIntrestActivityTest {
    private Application app;
    private Mat_Intrest_Activity screen;

    @Before
    public void open() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // The manifest's Picasso provider, which Robolectric doesn't create by itself.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // Kavya (member 1, no plan) opens Divya (203), who sent her an interest
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit()
                .putString("user_id", "1").putString("v_code", "26").commit();
        Intent fromNotification = new Intent(app, Mat_Intrest_Activity.class)
                .putExtra("user_id", "203").putExtra("action", "request").putExtra("via", "");
        screen = Robolectric.buildActivity(Mat_Intrest_Activity.class, fromNotification).setup().get();
        Device.idleUntil(() -> "Divya".contentEquals(((TextView) screen.findViewById(R.id.pro_name)).getText()));
    }

    @Test
    public void anIncomingInterestIsAccepted() {
        View accept = screen.findViewById(R.id.line_int_accept);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        Device.idleUntil(() -> accept.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.interested_accept), ((TextView) screen.findViewById(R.id.txt_intrest)).getText().toString());
        // The answer is kept: opened again, the member's interest waits no more
        open();
        assertEquals(View.GONE, screen.findViewById(R.id.line_int_accept).getVisibility());
    }

    @Test
    public void withoutAPlanTheHoroscopeOpensThePlanPage() {
        screen.findViewById(R.id.horo_download).performClick();
        Device.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Mat_Payment_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("link").contains("plan/1/"));
    }
}
