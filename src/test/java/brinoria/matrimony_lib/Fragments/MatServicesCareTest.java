/*
 * Robolectric tests that start a signed-in home screen and move its view pager to the services tab
 * and then to the customer-care tab. Setup creates the database tables and writes a member id,
 * token, language and verified flag to the "matrimony" preferences. It then builds the home
 * activity and idles until it has its four tabs and its loading indicator is no longer visible, so
 * each test starts from a settled dashboard. One test clicks a service tile and checks the intent
 * the home starts. The other sends a blank and then a written feedback through the feedback dialog
 * and checks the toasts. Both reach views through static fields on the home and fragment classes.
 */
package brinoria.matrimony_lib.Fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import brinoria.matrimony_lib.Activity.Mat_Match_List_New;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.matrimony_lib.Activity.Mat_See_all_List;
import brinoria.matrimony_lib.R;
import testing.Device;

/** The home's services grid and customer-care page, reached by their tabs. */
@RunWith(RobolectricTestRunner.class)
public class MatServicesCareTest {

    private Context app;
    /**
     * Kept so its shadow can report the intents the home starts and so its layout can be searched
     * for the care-page views.
     */
    private Activity home;

    @Before
    public void signedInHome() {
        Device.retrofitOnMainThread();
        // Picasso takes its context from this provider, so it has to exist before any list row
        // loads an image.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        // The tables must exist before the activity is built, because the home reads from this
        // database while it starts.
        Mat_Matrimony.Companion.createTables(app.openOrCreateDatabase("matrimony", 0, null));
        // commit() writes synchronously, so the member id and token are in place before the
        // activity reads them during setup().
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "1").putString("token", "t")
                .putString("v_code", "26").putString("mat_lang", "en").putString("profile_verify", "yes").commit();
        home = Robolectric.buildActivity(Mat_Match_List_New.class, new Intent(app, Mat_Match_List_New.class)).setup().get();
        // This home's own tabs (the static page list may still hold an earlier home's pages).
        Device.idleUntil(() -> Mat_Match_List_New.tabLayout.getTabCount() == 4);
        // The dashboard tab's own reply lands before the tests switch tabs.
        Device.idleUntil(() -> home.findViewById(R.id.center_avi) != null && home.findViewById(R.id.center_avi).getVisibility() != View.VISIBLE);
    }

    @Test
    public void aServiceTileOpensItsListWithItsTypeAndIndex() {
        // Index 2 is the services tab. The wait needs more than two rows so that getChildAt(2),
        // the third tile, exists.
        Mat_Match_List_New.viewPager.setCurrentItem(2);
        Device.idleUntil(() -> Mat_Other_Service.matchList.getChildCount() > 2);
        View hidden = Mat_Other_Service.matchList.getChildAt(2);
        assertEquals("Hidden profiles", ((TextView) hidden.findViewById(R.id.profile_name)).getText().toString());
        // The -1 default on the "main" extra makes a missing extra fail the assertion instead of
        // matching by chance.
        hidden.findViewById(R.id.next_page_one).performClick();
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(Mat_See_all_List.class.getName(), next.getComponent().getClassName());
        assertEquals("7", next.getStringExtra("type"));
        assertEquals(2, next.getIntExtra("main", -1));
    }

    @Test
    public void feedbackIsSentOnceWrittenAndBlankFeedbackIsRefused() {
        // Index 3 is the care page. The wait covers both the view being found and it being on
        // screen, because the page inflates after the switch.
        Mat_Match_List_New.viewPager.setCurrentItem(3);
        Device.idleUntil(() -> home.findViewById(R.id.feedback) != null && home.findViewById(R.id.feedback).isShown());
        home.findViewById(R.id.feedback).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.about_your_self);
        // Whitespace alone counts as blank: the confirm shows the write_feed_back toast and the
        // dialog stays open for the second attempt.
        text.setText("   ");
        dialog.findViewById(R.id.txt_confirm).performClick();
        assertEquals(app.getString(R.string.write_feed_back), ShadowToast.getTextOfLatestToast());

        text.setText("Please add more profiles from Madurai");
        dialog.findViewById(R.id.txt_confirm).performClick();
        // The send is asynchronous, so the test idles until the success toast appears before it
        // checks that the dialog was dismissed.
        Device.idleUntil(() -> app.getString(R.string.feed_success).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(dialog.isShowing());
    }
}
