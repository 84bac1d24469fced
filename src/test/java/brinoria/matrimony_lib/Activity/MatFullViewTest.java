package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager2.widget.ViewPager2;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import brinoria.matrimony_lib.Fragments.Mat_Blocked_full_view_fragment;
import brinoria.matrimony_lib.Fragments.Mat_See_full_view_fragment;
import brinoria.matrimony_lib.Fragments.Mat_See_profile;
import brinoria.matrimony_lib.Fragments.MatHomeListsTest;
import brinoria.matrimony_lib.Interface.CustomCallback;
import brinoria.matrimony_lib.R;
import testing.Device;

/** The full-profile pagers, opened from a "see all" list with the row's position. */
@RunWith(RobolectricTestRunner.class)
public class MatFullViewTest {

    private Context app;

    @Before
    public void signedIn() {
        Device.retrofitOnMainThread();
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        app = RuntimeEnvironment.getApplication();
        Mat_Matrimony.Companion.createTables(app.openOrCreateDatabase("matrimony", 0, null));
        // and the porutham data the matrimony entry copies
        new brinoria.matrimony_lib.Matching_DbAdapter(app).createDatabase();
        // Gopi (member 42), whose lists only these tests change
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "42").putString("token", "t")
                .putString("v_code", "26").putString("mat_lang", "en").commit();
        // The lists the pagers page are static: a new process starts with them empty
        Mat_See_profile.Companion.getProfiles().clear();
        Mat_Match_List_New.mainList.clear();
    }

    private void send(String action, String key, String id) {
        boolean[] done = {false};
        Mat_Match_List_New.Companion.sendInterest(app, action, key, id, "", (CustomCallback) list -> done[0] = true);
        Device.idleUntil(() -> done[0]);
    }

    private void openList(String type, String title) {
        Intent intent = new Intent(app, Mat_See_all_List.class).putExtra("type", type).putExtra("title", title)
                .putExtra("main", 0).putExtra("action", "").putExtra("load_other", "0");
        Robolectric.buildActivity(Mat_See_all_List.class, intent).setup();
    }

    /** A row tapped: its pager opens on it; the shown page starts its load a moment later (1 ms). */
    private <T extends Activity> T openRow(Class<T> pager, String name) {
        T full = Robolectric.buildActivity(pager, new Intent(app, pager).putExtra("pos", 0)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        Device.idleUntil(() -> name.equals(text(full, R.id.pro_name)));
        return full;
    }

    private static String text(Activity a, int id) {
        TextView v = a.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    private Mat_See_full_view aFavouriteShown() {
        send("favorite", "fid", "205");
        openList("5", "Favourites");
        Device.idleUntil(() -> Mat_See_profile.Companion.getProfiles().size() > 0);
        return openRow(Mat_See_full_view.class, "Lakshmi");
    }

    @Test
    public void aFavouritesRowOpensThatMembersFullProfileAndMarksItViewed() {
        aFavouriteShown();
        assertEquals("1", Mat_See_profile.Companion.getProfiles().get(0).getViewed());
        // The list draws its rows from the viewed ids kept on the device: the mark stays there too
        assertTrue(app.getSharedPreferences("matrimony", 0).getString("profile_viewed_by_me", "").contains(",205,"));

        // On another device (nothing kept yet) the home brings the member's viewed profiles back
        app.getSharedPreferences("matrimony", 0).edit().remove("profile_viewed_by_me").commit();
        Robolectric.buildActivity(Mat_Match_List_New.class, new Intent(app, Mat_Match_List_New.class)).setup();
        Device.idleUntil(() -> app.getSharedPreferences("matrimony", 0).getString("profile_viewed_by_me", "").contains(",205,"));
    }

    /** The masked number is labelled as one to call, on a row of its own: the marriage-urgency row keeps its own words. */
    @Test
    public void theContactNumberIsLabelled() {
        Mat_See_full_view full = aFavouriteShown();
        Device.idleUntil(() -> text(full, R.id.pro_mobile).endsWith("XXXXXX"));
        assertTrue(MatHomeListsTest.shows(full.getWindow().getDecorView(), full.getString(R.string.contact_this_number)));
        assertTrue(!text(full, R.id.pro_marraige).equals(full.getString(R.string.contact_this_number)));
    }

    /** The contact's "see" tapped and confirmed: what the server's contact check answers is shown. */
    private static void seeContact(Mat_See_full_view full) {
        full.findViewById(R.id.mobile_show).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void withAPlanTheHoroscopeOpensInTheViewer() throws Exception {
        // Hari (member 43) has bought a plan: once his contact check has opened the member, her horoscope shows
        MatPaymentTest.planBoughtFor("43");
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "43").commit();
        Mat_See_full_view full = aFavouriteShown();
        seeContact(full);
        Device.idleUntil(() -> text(full, R.id.pro_mobile).matches("\\d{10}"));
        full.findViewById(R.id.img_horoscope_front).performClick();
        Intent viewer = shadowOf(full).getNextStartedActivity();
        assertEquals(Mat_Image_show.class.getName(), viewer.getComponent().getClassName());
        assertEquals(0, viewer.getIntExtra("pos", -1));
        assertTrue(viewer.getStringExtra("img").contains("jathagam_205"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aPlanHolderSeesAContactOnceCheckedAndHerSixthOfADayIsRefused() throws Exception {
        // Rani (member 29) buys a plan: a number is masked until the contact check opens it, then dialled
        MatPaymentTest.planBoughtFor("29");
        Mat_See_full_view full = favouritesOf("29", "Vignesh", "206");
        assertTrue(text(full, R.id.pro_mobile).endsWith("XXXXXX"));
        seeContact(full);
        Device.idleUntil(() -> "9000206000".equals(text(full, R.id.pro_mobile)));
        full.findViewById(R.id.mobile_show).performClick();
        Intent dial = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:9000206000", dial.getDataString());

        // four more contacts today, then a sixth
        for (String id : new String[] {"201", "202", "203", "205"}) {
            MatPaymentTest.page("https://portal.example/admin/api/mapi_v3.php", "action=check_payment&user_id=29&loadid=" + id);
        }
        send("favorite", "fid", "204");
        openList("5", "Favourites");
        Device.idleUntil(() -> Mat_See_profile.Companion.getProfiles().size() > 1);
        Mat_See_full_view sixth = openRow(Mat_See_full_view.class, "Suresh");
        seeContact(sixth);
        Intent[] next = {null};
        Device.idleUntil(() -> (next[0] = shadowOf(sixth).getNextStartedActivity()) != null);
        assertTrue(next[0].getStringExtra("link"), next[0].getStringExtra("link").contains("tc_max_perday_limit.php"));
        assertTrue(text(sixth, R.id.pro_mobile).endsWith("XXXXXX"));
        // the payment page, handed the link alone, loads the limit page
        Activity pay = Robolectric.buildActivity(Mat_Payment_Activity.class, next[0]).setup().get();
        assertEquals(next[0].getStringExtra("link"), shadowOf((WebView) pay.findViewById(R.id.load_pay)).getLastLoadedUrl());
        assertTrue(MatPaymentTest.page(next[0].getStringExtra("link"), null).contains("You have seen 5 of 5 contacts today"));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void claimingTheFreeViewsInAFullViewClosesItsDialogAndTheNextCallShowsTheNumber() {
        // Kala (member 28) is offered free views when she asks for a contact
        Mat_See_full_view full = favouritesOf("28", "Suresh", "204");
        seeContact(full);
        Device.idleUntil(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.buttonContinue) != null);
        Dialog offer = ShadowDialog.getLatestDialog();
        TextView claim = offer.findViewById(R.id.buttonContinue);
        assertEquals("CLAIM NOW", claim.getText().toString());
        claim.performClick();
        Device.idleUntil(() -> !offer.isShowing());
        seeContact(full);
        Device.idleUntil(() -> "9000204000".equals(text(full, R.id.pro_mobile)));
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aNoteSavedOnAFavouriteShowsInItsNotesAfterReopening() {
        // Uma (member 27) keeps a note on Vignesh
        favouritesOf("27", "Vignesh", "206").findViewById(R.id.notes).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonContinue).performClick(); // Edit
        Dialog editor = ShadowDialog.getLatestDialog();
        ((TextView) editor.findViewById(R.id.edt_about)).setText("Call after 6 pm");
        editor.findViewById(R.id.buttonContinue).performClick();
        Device.idleUntil(() -> !editor.isShowing());

        openRow(Mat_See_full_view.class, "Vignesh").findViewById(R.id.notes).performClick();
        assertEquals("Call after 6 pm", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
    }

    @Test
    public void aPhotoRequestApprovedReadsApprovedAfterwards() {
        // The photo requests tile (13): Priya has asked Gopi for his photo
        app.getSharedPreferences("matrimony", 0).edit().putString("Fragmentid", "13").commit();
        openList("13", "Photo requests");
        Device.idleUntil(() -> Mat_See_profile.Companion.getProfiles().size() > 0);
        TextView photo = openRow(Mat_See_full_view.class, "Priya").findViewById(R.id.photo_req_btn);
        assertEquals("Approve photo request", photo.getText().toString());
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> photo.getVisibility() == View.GONE);
        // The answer is kept as approved
        assertEquals("Photo request approved",
                ((TextView) openRow(Mat_See_full_view.class, "Priya").findViewById(R.id.photo_req_btn)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aPhotoRequestSentIsListedForTheAskedMemberAndHerApprovalReachesTheAsker() throws Exception {
        // Murali (member 48) has bought a plan and asks Selvi (member 47), who shows her photo only to whom she lets see it
        MatPaymentTest.planBoughtFor("48");
        TextView ask = favouritesShownTo("48", "Selvi", "47").findViewById(R.id.photo_req_btn);
        assertEquals(View.VISIBLE, ask.getVisibility());
        assertEquals("Request to Photo", ask.getText().toString());
        ask.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> !ask.isClickable());
        // The request is kept: opened again, it waits for Selvi's answer
        assertEquals("Photo requested - pending",
                ((TextView) openRow(Mat_See_full_view.class, "Selvi").findViewById(R.id.photo_req_btn)).getText().toString());
        // Selvi's photo requests tile lists him; she approves there
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "47").putString("Fragmentid", "13").commit();
        openList("13", "Photo requests");
        Device.idleUntil(() -> Mat_See_profile.Companion.getProfiles().size() > 0);
        TextView photo = openRow(Mat_See_full_view.class, "Murali").findViewById(R.id.photo_req_btn);
        assertEquals("Approve photo request", photo.getText().toString());
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> photo.getVisibility() == View.GONE);
        // Murali's full view of Selvi, from his favourites tile, shows her photo, to be asked for no more
        app.getSharedPreferences("matrimony", 0).edit().putString("Fragmentid", "5").commit();
        Mat_See_full_view full = favouritesOf("48", "Selvi", "47");
        assertEquals("Photo request - approved", text(full, R.id.photo_req_btn));
        assertTrue(full.findViewById(R.id.full_view_image).isClickable());
    }

    @Test
    public void reportingFromTheFullProfileOpensTheReportForThatMember() {
        Mat_See_full_view full = aFavouriteShown();
        Mat_See_full_view_fragment page = (Mat_See_full_view_fragment) full.getSupportFragmentManager().getFragments().get(0);
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_report));
        Intent report = shadowOf(full).getNextStartedActivity();
        assertEquals(Mat_Report_Profile.class.getName(), report.getComponent().getClassName());
        assertEquals("205", report.getStringExtra("id"));
        assertEquals("NMF205", report.getStringExtra("pro_id"));
    }

    @Test
    public void restoringAHiddenMemberFromItsFullViewEmptiesTheList() {
        send("hide_profile", "hideid", "203");
        openList("7", "Hidden profiles");
        Device.idleUntil(() -> Mat_Match_List_New.mainList.size() > 0);
        Mat_Block_full_view full = openRow(Mat_Block_full_view.class, "Divya");
        Mat_Blocked_full_view_fragment page = (Mat_Blocked_full_view_fragment) full.getSupportFragmentManager().getFragments().get(0);
        page.onOptionsItemSelected(new RoboMenuItem(R.id.action_un_block));
        Device.idleUntil(full::isFinishing);
        assertTrue(Mat_Match_List_New.mainList.isEmpty());
    }

    /** The member's favourites, the home (with the member's plan state) loaded, and the first one's full profile. */
    private Mat_See_full_view favouritesShownTo(String member, String first, String... ids) {
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", member).commit();
        Mat_Match_List_New.fragmentList.clear();
        Robolectric.buildActivity(Mat_Match_List_New.class, new Intent(app, Mat_Match_List_New.class)).setup();
        Device.idleUntil(() -> !Mat_Match_List_New.fragmentList.isEmpty());
        return favouritesOf(member, first, ids);
    }

    /** The member's favourites and the first one's full profile. */
    private Mat_See_full_view favouritesOf(String member, String first, String... ids) {
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", member).commit();
        for (String id : ids) {
            send("favorite", "fid", id);
        }
        openList("5", "Favourites");
        Device.idleUntil(() -> Mat_See_profile.Companion.getProfiles().size() == ids.length);
        return openRow(Mat_See_full_view.class, first);
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void withoutAPlanAGuardedPhotoAsksForOneAndAnOpenPhotoHasNoButton() {
        // Rekha (member 46) has no plan; Karthik (202) shows his photo to all, Vignesh (206) not
        Mat_See_full_view full = favouritesShownTo("46", "Karthik", "202", "206");
        assertEquals(View.GONE, full.findViewById(R.id.photo_req_btn).getVisibility());
        ((ViewPager2) full.findViewById(R.id.view_pager)).setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        View guarded = full.getSupportFragmentManager().findFragmentByTag("f1").getView();
        Device.idleUntil(() -> "Vignesh".contentEquals(((TextView) guarded.findViewById(R.id.pro_name)).getText()));
        TextView photo = guarded.findViewById(R.id.photo_req_btn);
        assertEquals("Request to Photo", photo.getText().toString());
        photo.performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.choose_plan_msg), ((TextView) prompt.findViewById(R.id.message)).getText().toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void withoutAPlanSendInterestOffersThePlansPage() {
        // Rekha (member 46) has no plan
        Mat_See_full_view full = favouritesShownTo("46", "Karthik", "202", "206");
        full.findViewById(R.id.intrest).performClick();
        TextView choose = ShadowDialog.getLatestDialog().findViewById(R.id.buttonContinue);
        assertEquals(app.getString(R.string.choose_plan), choose.getText().toString());
        choose.performClick();
        Intent plans = shadowOf(full).getNextStartedActivity();
        assertEquals(Mat_Payment_Activity.class.getName(), plans.getComponent().getClassName());
        assertTrue(plans.getStringExtra("link"), plans.getStringExtra("link").startsWith("https://portal.example/plan/1/?userid=46"));
    }

    /** What a full page shows: height, education, occupation, income and, row by row, the partner preferences. */
    private static String shown(View page) {
        StringBuilder out = new StringBuilder();
        for (int id : new int[] {R.id.pro_height, R.id.pro_education, R.id.pro_ocupation, R.id.pro_annual_income}) {
            out.append(((TextView) page.findViewById(id)).getText()).append(" | ");
        }
        ViewGroup partner = page.findViewById(R.id.partner_layout);
        for (int i = 0; i < partner.getChildCount(); i++) {
            out.append(((TextView) partner.getChildAt(i).findViewById(R.id.title_second)).getText()).append(", ");
        }
        return out.toString();
    }

    /** Two favourites' full profiles, one swiped to after the other: each shows its own values. */
    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void twoFullProfilesShowTheirOwnValues() {
        // Vijay (member 22), whose favourites only this test changes
        app.getSharedPreferences("matrimony", 0).edit().putString("user_id", "22").commit();
        send("favorite", "fid", "201");
        send("favorite", "fid", "205");
        openList("5", "Favourites");
        Device.idleUntil(() -> Mat_See_profile.Companion.getProfiles().size() > 1);
        Mat_See_full_view full = openRow(Mat_See_full_view.class, "Priya");
        ViewPager2 pager = full.findViewById(R.id.view_pager);
        String first = shown(full.getSupportFragmentManager().findFragmentByTag("f0").getView());
        pager.setCurrentItem(1, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        View second = full.getSupportFragmentManager().findFragmentByTag("f1").getView();
        Device.idleUntil(() -> "Lakshmi".contentEquals(((TextView) second.findViewById(R.id.pro_name)).getText()));
        // partner preferences: marital status, education, employed in, country, state, district, dosham
        assertEquals("5ft 0in / 152 cms | B.E. | Software engineer | Above 6 lakh | Never married, Engineering, Any, India, Tamil Nadu, Any, No, ",
                first);
        assertEquals("5ft 2in / 157 cms | MBBS | Doctor | 3 to 6 lakh | Never married, Medicine, Government, India, Any, Any, Any, ",
                shown(second));
    }
}
