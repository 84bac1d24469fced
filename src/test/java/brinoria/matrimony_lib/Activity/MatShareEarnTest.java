/*
 * Checks the share-and-earn screen and the testimonials screen for member 22. Sharing is expected
 * to start a chooser whose wrapped send intent carries a referral text containing the member's id.
 * When opened with page "earn", the screen is expected to start Mat_Payment_Details right away,
 * with a link built from user_id and mat_lang. The testimonials screen loads into its WebView the
 * URL it finds in the home's static fragmentList.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;
import testing.Device;

/** Share and earn (the server's referral message, the earnings page) and the testimonials page. */
@RunWith(RobolectricTestRunner.class)
public class MatShareEarnTest {
    private Application app;

    @Before
    public void signedIn() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit()
                .putString("user_id", "22").putString("v_code", "26").putString("mat_lang", "en").commit();
    }

    @Test
    public void shareSendsTheServersReferralMessage() {
        // No extras are given, so the screen opens on its share view rather than the earnings
        // page.
        Mat_Share_Earn screen = Robolectric.buildActivity(Mat_Share_Earn.class).setup().get();
        screen.shareCard.performClick();
        // A lambda cannot assign a local variable, so the chooser is kept in a one-element array;
        // the wait ends on the first started activity.
        final Intent[] chooser = {null};
        Device.idleUntil(() -> (chooser[0] = shadowOf(screen).getNextStartedActivity()) != null);
        // The chooser carries the actual share intent in EXTRA_INTENT.
        Intent share = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT), share.getStringExtra(Intent.EXTRA_TEXT).contains("userid=22"));
    }

    @Test
    public void earningsPageOpensTheMembersReferralPage() {
        Intent earn = new Intent(app, Mat_Share_Earn.class).putExtra("page", "earn");
        Mat_Share_Earn screen = Robolectric.buildActivity(Mat_Share_Earn.class, earn).setup().get();
        // No click is needed here, because the earn page starts the details screen during setup.
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(Mat_Payment_Details.class.getName(), details.getComponent().getClassName());
        // userid comes from the stored user_id, and langID from mat_lang.
        assertEquals("https://portal.example/referral/1/?userid=22&langID=en", details.getStringExtra("link"));
    }

    @Test
    public void testimonialsShowTheHomeListsPage() {
        // The list is emptied first so that the screen reads this header's URL.
        Mat_Match_List_New.fragmentList.clear();
        Mat_Get_Fragments header = new Mat_Get_Fragments();
        header.setTestmonial("https://portal.example/testimonial.php");
        Mat_Match_List_New.fragmentList.add(header);
        Mat_Testimonial screen = Robolectric.buildActivity(Mat_Testimonial.class).setup().get();
        assertEquals("https://portal.example/testimonial.php",
                shadowOf((WebView) screen.findViewById(R.id.load_pay)).getLastLoadedUrl());
    }
}
