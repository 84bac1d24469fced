/*
 * Robolectric tests of the matrimony home activity, reached the way a member reaches it: openHome
 * writes the signed-in member to preferences, starts the entry activity, takes the intent that
 * activity starts and builds the home from it, then waits until the tabs have arrived. The tests
 * then read the home's static tabLayout and fragmentList instead of the returned activity, so each
 * check depends on the openHome call just before it. What the server answers depends on the user
 * id passed in: member "1" is offered free views and member "2" is used for sharing and interests.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import brinoria.matrimony_lib.Mat_SharedPreference;
import brinoria.matrimony_lib.R;
import testing.Device;

/** The matrimony home: its tabs from the server, the offer it may carry, sharing, and the profile actions others call. */
@RunWith(RobolectricTestRunner.class)
public class MatHomeTest {

    /**
     * One helper per test instance; its writeString calls take the application context, so values
     * land in the app's own preferences, where the entry activity reads them.
     */
    private final Mat_SharedPreference prefs = new Mat_SharedPreference();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        // The dashboard's photos load through Picasso, whose provider a device creates at start.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Order matters here: the preferences must be written before the entry activity is set up,
     * because it reads them while it starts; the home is then built from the exact intent the
     * entry started, so any extras the entry adds reach it.
     */
    private Mat_Match_List_New openHome(String userId) {
        prefs.writeString(app(), "user_id", userId);
        prefs.writeString(app(), "otp_verify", "yes");
        prefs.writeString(app(), "v_code", "26");
        // The home is reached through the matrimony entry, which prepares the member's local tables.
        Intent tile = new Intent(app(), Mat_Matrimony.class).putExtra("go_to", "").putExtra("user_id", "").putExtra("action", "")
                .putExtra("noti_id", "").putExtra("v_code", "26").putExtra("fcm_token", "token-1");
        Robolectric.buildActivity(Mat_Matrimony.class, tile).setup();
        // This consumes the started intent; if the entry started nothing it returns null, and
        // building the home would fail.
        Intent start = shadowOf(app()).getNextStartedActivity();
        Mat_Match_List_New home = Robolectric.buildActivity(Mat_Match_List_New.class, start).setup().get();
        TabLayout tabs = home.findViewById(R.id.tab_layout);
        // The tabs are filled only after the server's answer arrives, so returning earlier would
        // leave tabLayout and fragmentList empty or left over from a previous call.
        Device.idleUntil(() -> tabs.getTabCount() > 0);
        return home;
    }

    @Test
    public void homeShowsOneTabPerServerPageAndTheOfferIsClaimedOnce() {
        openHome("1");
        // The static field is read instead of the returned activity; it holds this home only
        // because openHome has just run.
        TabLayout tabs = Mat_Match_List_New.tabLayout;
        assertEquals(4, tabs.getTabCount());
        assertEquals("Matches", tabs.getTabAt(1).getText().toString());
        // Entry 0 of fragmentList carries the account-wide values (plan, offer link, free count)
        // that these tests read, here "0" for no plan.
        assertEquals("0", Mat_Match_List_New.fragmentList.get(0).getPlan_available());

        // The dialog is found by its message among all shown dialogs, since a progress or other
        // dialog may be the latest one.
        Dialog offer = shownDialogWithMessage("Claim 5 free profile views");
        offer.findViewById(R.id.buttonContinue).performClick();
        Device.idleUntil(() -> !offer.isShowing());
        // Once the offer closes, the newest dialog is the confirmation; reading its title through
        // the appcompat alertTitle id means it is an AlertDialog.
        Dialog answer = ShadowDialog.getLatestDialog();
        assertEquals("Offer claimed: 5 free profile views added",
                ((TextView) answer.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());

        // The server keeps the claim: the next home offers nothing and counts the free views.
        openHome("1");
        // The second openHome refills the static list, so these values come from the server's new
        // answer: no offer link left, and 5 free views counted.
        assertEquals("", Mat_Match_List_New.fragmentList.get(0).getButton_url());
        assertEquals("5", Mat_Match_List_New.fragmentList.get(0).getFreeCount());
    }

    /**
     * Walks every dialog shown so far, skipping closed ones and those without a R.id.message view;
     * contentEquals compares the CharSequence without converting it, and the AssertionError fails
     * the test naming the missing text.
     */
    private static Dialog shownDialogWithMessage(String text) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(R.id.message);
            if (d.isShowing() && message != null && text.contentEquals(message.getText())) {
                return d;
            }
        }
        throw new AssertionError("no dialog shows " + text);
    }

    @Test
    public void shareAppSharesTheServersMessage() {
        Mat_Match_List_New home = openHome("2");
        // The handler is called directly with a fake menu item, so no menu needs to be opened.
        home.onOptionsItemSelected(new RoboMenuItem(R.id.share_app));
        // peek waits without consuming, so the following get still returns the same intent.
        Device.idleUntil(() -> shadowOf(app()).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(app()).getNextStartedActivity();
        // The started intent is a chooser; the share intent itself sits in its EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // Only the end is checked: the user id "2" from openHome appears as userid=2 after the
        // referral path.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("referral/1/?userid=2"));
    }

    /** A favourite's note is saved ("already fav") and handed to the lambda callers as "success". */
    @Test
    public void aFavouritesNoteReportsSuccessToTheStatusCallers() {
        Mat_Match_List_New home = openHome("2");
        List<String> statuses = new ArrayList<>();
        // The lambda records each status and returns null as its unused result; each wait on the
        // list size makes sure one answer has come back before the next call, since each result
        // depends on what the previous call left on the server.
        Mat_Match_List_New.Companion.sendInterest(home, "favorite", "fid", "3", "Call after six", s -> { statuses.add(s); return null; });
        Device.idleUntil(() -> statuses.size() == 1);
        assertEquals("success", statuses.get(0));
        Mat_Match_List_New.Companion.sendInterest(home, "unfavorite", "fid", "3", "", s -> { statuses.add(s); return null; });
        Device.idleUntil(() -> statuses.size() == 2);
        assertEquals("success", statuses.get(1));
        // Nothing left to take back.
        Mat_Match_List_New.Companion.sendInterest(home, "unfavorite", "fid", "3", "", s -> { statuses.add(s); return null; });
        Device.idleUntil(() -> statuses.size() == 3);
        // The third call removes a favourite that the second already removed, so the same call now
        // reports "failed".
        assertEquals("failed", statuses.get(2));
    }

    @Test
    public void anInterestReportsTheSentStateToItsButton() {
        Mat_Match_List_New home = openHome("2");
        List<Object[]> results = new ArrayList<>();
        // The other overload takes an InterestCallback with seven values; only the request state,
        // the partial background and the partial text are kept for the checks below.
        Mat_Match_List_New.Companion.sendInterest(home, "request", "rid", "1", "", new Mat_Match_List_New.InterestCallback() {
            @Override
            public void onResult(String request, String partialIcon, String fullIcon, int partialBg, int fullBg, String partialText, String fullText) {
                results.add(new Object[] {request, partialBg, partialText});
            }
        });
        Device.idleUntil(() -> results.size() == 1);
        // Request "1" with the star background and the interest_sent text is what a sent interest
        // looks like on its button.
        assertEquals("1", results.get(0)[0]);
        assertEquals(R.drawable.mat_ic_fav_star, results.get(0)[1]);
        assertEquals(home.getString(R.string.interest_sent), results.get(0)[2]);
    }
}
