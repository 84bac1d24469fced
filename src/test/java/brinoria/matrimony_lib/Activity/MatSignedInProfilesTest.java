/*
 * Takes members through the real sign-in path, from the matrimony entry to the home, and then
 * through the screens reached from it. start() builds whichever activity an intent names, so each
 * step can open the intent that the previous screen started. signIn() enters a mobile number,
 * copies the OTP from the started intent's extra, and waits for the home's tabs.
 * firstMatchInFull() then opens the full-profile pager on the first match, and shownPage() waits
 * until the current page's profile has loaded. The matches list is static and shared by the list,
 * the full pages and the asserts, so it is cleared after each test.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import java.time.Duration;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;

import brinoria.matrimony_lib.Fragments.Mat_Match_full_view_fragment;
import brinoria.matrimony_lib.Fragments.Mat_See_full_view_fragment;
import brinoria.matrimony_lib.Fragments.Mat_Matched_profile;
import brinoria.matrimony_lib.Model.Mat_Get_Match_Profiles;
import brinoria.matrimony_lib.R;
import testing.Device;

/** A member just signed in (entry, mobile number, OTP, home) opens full profiles, porutham and My profile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class MatSignedInProfilesTest {

    @Before
    public void setUp() {
        // Picasso's provider is registered by hand, because the screens load images and
        // Robolectric does not create providers from the manifest.
        Device.retrofitOnMainThread();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
    }

    /** The next test's process starts with the static matches list empty. */
    @After
    public void processEnds() {
        Mat_Matched_profile.Companion.getMatchProfiles().clear();
    }

    static Activity start(Intent intent) {
        // The activity class comes from the intent's component name. asSubclass throws
        // ClassCastException if that class is not an Activity, and a missing class fails the test
        // as an AssertionError.
        try {
            return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Signs in as the home tile's entry leads a member: number, the OTP sent, then the home. */
    static Mat_Match_List_New signIn(String mobile) {
        // These are the extras the entry reads; only v_code and fcm_token carry values here.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), Mat_Matrimony.class).putExtra("go_to", "").putExtra("user_id", "")
                .putExtra("action", "").putExtra("noti_id", "").putExtra("v_code", "26").putExtra("fcm_token", "token-1");
        // Setting up the entry starts the mobile-number screen, which is then taken from the
        // application's started activities.
        Robolectric.buildActivity(Mat_Matrimony.class, tile).setup();
        Activity login = start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) login.findViewById(R.id.mobile_number)).setText(mobile);
        login.findViewById(R.id.next_button).performClick();
        // Pressing Next shows a loading dialog while the number is checked; the wait ends when the
        // dialog closes.
        Device.idleUntil(() -> !Mat_Mobile_Number.loadingDialog.isShowing());
        // The OTP screen's intent is kept because its "otp" extra is typed into the OTP field.
        Intent otpScreen = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity otp = start(otpScreen);
        ((EditText) otp.findViewById(R.id.edt_otp)).setText(otpScreen.getStringExtra("otp"));
        otp.findViewById(R.id.buttonSignIn).performClick();
        // The OTP screen finishes once it has started the home.
        Device.idleUntil(otp::isFinishing);
        Mat_Match_List_New home = (Mat_Match_List_New) start(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // More than one tab means the home's header has loaded.
        Device.idleUntil(() -> Mat_Match_List_New.tabLayout.getTabCount() > 1);
        return home;
    }

    /** Matches, then the first match's "More": the full-profile pager on it. */
    private static FragmentActivity firstMatchInFull(Mat_Match_List_New home) {
        // Tab 1 is the matches list.
        Mat_Match_List_New.viewPager.setCurrentItem(1);
        // Three rows are awaited because a bride's list may start with a grid row, and the drop
        // test needs the two matches after the first.
        Device.idleUntil(() -> Mat_Matched_profile.Companion.getMatchProfiles().size() > 2 && Mat_Matched_profile.matchList.getChildCount() > 2);
        // a bride's list may start with the grid of the interests grooms sent her: the first match's row follows it
        View row = Mat_Matched_profile.matchList.getChildAt(0);
        (row.findViewById(R.id.line_more) != null ? row : Mat_Matched_profile.matchList.getChildAt(1)).findViewById(R.id.line_more).performClick();
        // The pager activity started by the More button.
        FragmentActivity full = (FragmentActivity) start(shadowOf(home).getNextStartedActivity());
        // One millisecond on the main looper lets the pager attach its first page before callers
        // look it up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        return full;
    }

    /** The page the pager shows now, once its profile has loaded. */
    static View shownPage(FragmentActivity full) {
        ViewPager2 pager = full.findViewById(R.id.view_pager);
        // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id; the tag is looked
        // up here from the current position.
        Fragment page = full.getSupportFragmentManager().findFragmentByTag("f" + pager.getCurrentItem());
        // A non-empty rasi shows that the profile has loaded into the page.
        Device.idleUntil(() -> page.getView() != null && ((TextView) page.getView().findViewById(R.id.pro_rasi)).length() > 0);
        return page.getView();
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void aMatchsFullProfileOpensAfterASignIn() {
        // Signs in, opens the first match, and waits for its page.
        View page = shownPage(firstMatchInFull(signIn("9000000006")));
        assertEquals("Priya", text(page, R.id.pro_name));
        // her partner preference held against Sanjay's own profile: marital status, employed in, country, state,
        // district and dosham hold; her education (Engineering) not, as the phone keeps his education group only
        // from a registration step made on it
        assertEquals("6/7", text(page, R.id.text_calculate));
    }

    /**
     * Presses a button on the latest dialog, which must be an AlertDialog or the cast fails.
     */
    static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
    }

    @Test
    public void aMatchIsFavouritedAndUnfavouritedFromItsFullProfile() {
        FragmentActivity full = firstMatchInFull(signIn("9000000006"));
        View page = shownPage(full);
        // the row of the matches list that the page shows
        int row = ((Mat_Match_full_view_fragment) full.getSupportFragmentManager()
                .findFragmentByTag("f" + ((ViewPager2) full.findViewById(R.id.view_pager)).getCurrentItem())).getCurrentIndex();
        // A tap on the favourite button changes its label to favorite_send, sets isfavorite to "1"
        // on the same row of the list, and asks for a note.
        page.findViewById(R.id.line_fav).performClick();
        Device.idleUntil(() -> page.getContext().getString(R.string.favorite_send).equals(text(page, R.id.txt_favorite)));
        // the matches list marks it, and the note is asked for next
        assertEquals("1", Mat_Matched_profile.Companion.getMatchProfiles().get(row).getIsfavorite());
        assertEquals(page.getContext().getString(R.string.add_fav_note),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        answer(DialogInterface.BUTTON_POSITIVE); // no note

        // A second tap on a favourite asks whether to remove it. Removing sets the label back to
        // favorite and isfavorite back to "0".
        page.findViewById(R.id.line_fav).performClick();
        answer(DialogInterface.BUTTON_NEGATIVE); // yes, remove it
        Device.idleUntil(() -> page.getContext().getString(R.string.favorite).equals(text(page, R.id.txt_favorite)));
        assertEquals("0", Mat_Matched_profile.Companion.getMatchProfiles().get(row).getIsfavorite());
    }

    /** The page the pager shows now (its profile loaded). */
    static Mat_See_full_view_fragment shownFragment(FragmentActivity full) {
        // This call only waits; the fragment is then found again by the same "f" tag.
        shownPage(full);
        return (Mat_See_full_view_fragment) full.getSupportFragmentManager()
                .findFragmentByTag("f" + ((ViewPager2) full.findViewById(R.id.view_pager)).getCurrentItem());
    }

    /** Send interest on a full page, confirmed: the page reads it sent. */
    static void sendInterest(View page) {
        // Sending asks for confirmation, and the page's label changing to interest_sent shows that
        // the reply arrived.
        page.findViewById(R.id.line_intrest).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        Device.idleUntil(() -> page.getContext().getString(R.string.interest_sent).equals(text(page, R.id.txt_intrest)));
    }

    /** Don't show or Hide (the menu item) on the page, confirmed: the page goes on to the profile of the id given ("NMF26"). */
    static void drop(Mat_See_full_view_fragment page, int item, String next) {
        // The menu item goes straight to the fragment, and Continue in the dialog that follows
        // confirms it.
        page.onOptionsItemSelected(new RoboMenuItem(item));
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonContinue).performClick();
        // The wait ends when the page shows the given profile id, which is the next profile in the
        // list.
        Device.idleUntil(() -> next.equals(text(page.requireView(), R.id.pro_profile_id)));
    }

    @Test
    public void anInterestSentFromAMatchsFullProfileIsMarkedThereAndOnItsRow() throws Exception {
        // Senthil (member 8) has bought a plan
        MatPaymentTest.planBoughtFor("8");
        // The plan is bought before signing in so that the home reads it.
        FragmentActivity full = firstMatchInFull(signIn("9000000008"));
        Mat_Match_full_view_fragment page = (Mat_Match_full_view_fragment) shownFragment(full);
        sendInterest(page.requireView());
        // The same row of the static list now has isrequest set to "1".
        assertEquals("1", Mat_Matched_profile.Companion.getMatchProfiles().get(page.getCurrentIndex()).getIsrequest());
    }

    @Test
    public void dontShowAndHideFromAMatchsFullProfileDropItFromTheMatchesAndShowTheNext() {
        FragmentActivity full = firstMatchInFull(signIn("9000000008"));
        Mat_Match_full_view_fragment page = (Mat_Match_full_view_fragment) shownFragment(full);
        List<Mat_Get_Match_Profiles> matches = Mat_Matched_profile.Companion.getMatchProfiles();
        int row = page.getCurrentIndex();
        // The ids are saved before the drops, because each drop removes a row and shifts the ones
        // after it.
        String first = matches.get(row).getId();
        String second = matches.get(row + 1).getId();
        String third = matches.get(row + 2).getViewId();
        // Don't show on the first match moves the page to the second.
        drop(page, R.id.action_dont_show, matches.get(row + 1).getViewId());
        // Hide on the second match moves the page to the third.
        drop(page, R.id.action_block, third);
        // With two rows removed, the third match now sits at the first match's row.
        assertEquals(third, matches.get(row).getViewId());
        assertTrue(matches.stream().noneMatch(p -> first.equals(p.getId()) || second.equals(p.getId())));
    }

    @Test
    public void withAPlanEachOpenedMatchsHoroscopeIsQueuedUnderItsNameWithoutAskingForTheStorage() throws Exception {
        // Murali (member 48) has bought a plan
        MatPaymentTest.planBoughtFor("48");
        FragmentActivity full = firstMatchInFull(signIn("9000000048"));
        // The download manager's shadow records each request made.
        ShadowDownloadManager downloads = shadowOf((DownloadManager) full.getSystemService(Context.DOWNLOAD_SERVICE));
        for (int i = 0; i < 2; i++) {
            ((ViewPager2) full.findViewById(R.id.view_pager)).setCurrentItem(i, false);
            // setCurrentItem without smooth scrolling shows the page at once.
            View page = shownPage(full);
            // the horoscope is locked until the contact is opened: its row reads "View"
            ViewGroup locked = page.findViewById(R.id.line_resend_photo);
            assertEquals(View.VISIBLE, locked.getVisibility());
            assertEquals("View", ((TextView) locked.getChildAt(0)).getText().toString());
            // mobile_show asks to open the contact; after the positive answer, a number of ten or
            // more digits replaces the masked one.
            page.findViewById(R.id.mobile_show).performClick();
            answer(DialogInterface.BUTTON_POSITIVE); // yes, see the contact
            Device.idleUntil(() -> text(page, R.id.pro_mobile).matches("\\d{10,}"));
            // it opens with it: the "View" row gives way to "Download"
            assertEquals(View.GONE, locked.getVisibility());
            assertTrue(page.findViewById(R.id.horo_download).isShown());
            assertEquals("Download", text(page, R.id.horo_download));
            // Requests are counted before the click, so only this page's downloads are checked.
            int before = downloads.getRequestCount();
            page.findViewById(R.id.horo_download).performClick();
            Device.idleUntil(() -> downloads.getRequestCount() > before);
            // Each request from this click is saved under Download as the profile's name, an
            // underscore, its index counted from 0, and .jpeg.
            for (int n = before; n < downloads.getRequestCount(); n++) {
                assertTrue(shadowOf(downloads.getRequest(n)).getDestination().getPath()
                        .endsWith("/Download/" + text(page, R.id.pro_name) + "_" + (n - before) + ".jpeg"));
            }
        }
        // No dialog with the download_image message was shown at any point.
        assertTrue(ShadowDialog.getShownDialogs().stream().noneMatch(d -> d.findViewById(android.R.id.message) instanceof TextView
                && full.getString(R.string.download_image).contentEquals(((TextView) d.findViewById(android.R.id.message)).getText())));
    }

    @Test
    public void afterTheOfferIsClaimedAFreeViewShowsAndDialsTheNumber() {
        // Mala (member 44, no plan) claims the free views her home offers
        Mat_Match_List_New home = signIn("9000000044");
        // The offer dialog is found among all shown dialogs by its message text; get() fails the
        // test if none is showing.
        Dialog offer = ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.message) != null
                && "Claim 5 free profile views".contentEquals(((TextView) d.findViewById(R.id.message)).getText())).findFirst().get();
        offer.findViewById(R.id.buttonContinue).performClick();
        Device.idleUntil(() -> !offer.isShowing());

        FragmentActivity full = firstMatchInFull(home);
        View page = shownPage(full);
        // Without a view, the number is shown with its last six digits masked as X.
        assertTrue(text(page, R.id.pro_mobile).endsWith("XXXXXX"));
        page.findViewById(R.id.mobile_show).performClick();
        answer(DialogInterface.BUTTON_POSITIVE); // yes, see the contact
        Device.idleUntil(() -> text(page, R.id.pro_mobile).matches("\\d{10,}"));
        // A second tap on a number that is already open starts a dial intent with it instead of
        // asking again.
        page.findViewById(R.id.mobile_show).performClick();
        Intent dial = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + text(page, R.id.pro_mobile), dial.getDataString());
    }

    @Test
    public void poruthamFromTwoFullProfilesGivesEachItsOwnResult() {
        // Each page opens its own porutham screen, and that screen's mark is read.
        FragmentActivity full = firstMatchInFull(signIn("9000000002"));
        String[] marks = new String[2];
        for (int i = 0; i < 2; i++) {
            ((ViewPager2) full.findViewById(R.id.view_pager)).setCurrentItem(i, false);
            // The page shown is awaited before its matching button is tapped.
            shownPage(full).findViewById(R.id.matching_show).performClick();
            Activity porutham = start(shadowOf(full).getNextStartedActivity());
            marks[i] = ((TextView) porutham.findViewById(R.id.mark)).getText().toString();
        }
        // Arun (Mithunam, Punarpoosam) with Priya (Mesham, Bharani), then with Lakshmi (Rishabam, Rohini)
        assertEquals("7/12", marks[0]);
        // The second screen's mark must differ, so each pair gets its own result.
        assertNotEquals(marks[0], marks[1]);
    }

    @Test
    public void myProfileShowsTheMembersOwnValuesAndPartnerPreferenceAfterASignIn() {
        Mat_Match_List_New home = signIn("9000000024");
        // my_profile starts the member's own profile screen.
        home.findViewById(R.id.my_profile).performClick();
        Activity profile = start(shadowOf(home).getNextStartedActivity());
        TextView castes = profile.findViewById(R.id.pro_cast_prefrence);
        // The wait is on the caste preference line, which is filled from a reply.
        Device.idleUntil(() -> castes.length() > 0);
        assertEquals("Ravi", ((TextView) profile.findViewById(R.id.pro_name)).getText().toString());
        assertEquals("Male", ((TextView) profile.findViewById(R.id.pro_gender)).getText().toString());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.partner_bottom).getVisibility());
        assertEquals("Never married", ((TextView) profile.findViewById(R.id.pre_marital_status)).getText().toString());

        // Delete in the menu starts Mat_Delete_accounts.
        profile.onOptionsItemSelected(new RoboMenuItem(R.id.action_delete));
        assertEquals(Mat_Delete_accounts.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }
}
