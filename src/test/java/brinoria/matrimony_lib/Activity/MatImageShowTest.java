/*
 * Robolectric tests of the full-size photo viewer of a profile. Setup clears the home's static
 * fragmentList and seeds one header with no plan, as the home would leave it; open writes the
 * viewer's member to preferences, clears "pay" and starts the viewer with a profile's extras.
 * Which branch the call button takes depends on the member id: "23" gets the plan page, "21" a
 * claimable offer, "22" a share offer, and "25" has bought a plan through
 * MatPaymentTest.planBoughtFor. An unlocked call writes "pay" as "yes" and then dials the
 * profile's number, which is what the tests wait for.
 */
package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import brinoria.matrimony_lib.Model.Mat_Get_Fragments;
import brinoria.matrimony_lib.R;
import testing.Device;

/**
 * The photo viewer of a profile: the call button goes through the server's payment check (plan,
 * free-plan offer, share offer); the horoscope download and share need a plan, and the download says it is done once
 * the system's download has ended.
 */
@RunWith(RobolectricTestRunner.class)
public class MatImageShowTest {
    private Application app;

    @Before
    public void home() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // The manifest's Picasso provider, which Robolectric doesn't create by itself.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // fragmentList is static and survives between tests in one process, so it is cleared and
        // refilled; the viewer reads its plan state from entry 0.
        Mat_Match_List_New.fragmentList.clear();
        Mat_Get_Fragments header = new Mat_Get_Fragments();
        header.setPlan_available("0");
        header.setLivePlan("0");
        Mat_Match_List_New.fragmentList.add(header);
    }

    /** As the full view opens it: a profile's photos, its numbers and the "Show" tag of a hidden contact. */
    private Mat_Image_show open(String me, String via) {
        // commit is synchronous, so the values are in place before the activity starts; "pay" is
        // removed so an unlock from an earlier test cannot satisfy the waits that look for "yes".
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit()
                .putString("user_id", me).putString("v_code", "26").remove("pay").commit();
        // img is one string in a list's printed form holding two URLs; pos 1 selects the second,
        // which is why the pager opens on item 1 and the download fetches the second photo.
        Intent intent = new Intent(app, Mat_Image_show.class)
                .putExtra("img", "[https://portal.example/photos/2a.jpg, https://portal.example/photos/2b.jpg]")
                .putExtra("name", "Arun").putExtra("pos", 1).putExtra("show", "yes").putExtra("age", "29")
                .putExtra("via", via).putExtra("loadid", "203").putExtra("mob", "9000000002").putExtra("mob_one", "")
                .putExtra("marital", "1").putExtra("mari_name", "Never married").putExtra("call_time", "1").putExtra("call_time_message", "").putExtra("tag", "Show");
        return Robolectric.buildActivity(Mat_Image_show.class, intent).setup().get();
    }

    /**
     * Consumes the next started activity whatever it is, and returns it only when it is a dial
     * intent, otherwise null.
     */
    private static Intent dialled(Activity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        return next != null && Intent.ACTION_DIAL.equals(next.getAction()) ? next : null;
    }

    /** The plan/offer dialog is up (not the progress dialog shown while its answer is fetched). */
    private static boolean choiceShown() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() && d.findViewById(R.id.buttonContinue) != null;
    }

    private static TextView dialogButton() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d.findViewById(R.id.buttonContinue);
    }

    @Test
    public void viewerOpensOnTheTappedPhoto() {
        Mat_Image_show screen = open("23", "");
        assertEquals(1, screen.mPager.getCurrentItem());
        assertEquals("Arun", ((TextView) screen.findViewById(R.id.tool_titil)).getText().toString());
    }

    @Test
    public void withoutAPlanTheCallAsksForOneAndDialsNothing() {
        Mat_Image_show screen = open("23", "");
        screen.line_call.performClick();
        Device.idleUntil(MatImageShowTest::choiceShown);
        assertEquals(app.getString(R.string.choose_plan), dialogButton().getText().toString());
        // The choice dialog is up and no dial intent was started, so the call stays locked until a
        // plan is chosen.
        assertNull(dialled(screen));
        dialogButton().performClick();
        Intent plans = shadowOf(screen).getNextStartedActivity();
        assertEquals(Mat_Payment_Activity.class.getName(), plans.getComponent().getClassName());
        // The link carries the member's id, here userid=23 from open, passed as the message so a
        // failure shows the actual link.
        assertTrue(plans.getStringExtra("link"), plans.getStringExtra("link").contains("plan/1/?userid=23"));
    }

    @Test
    public void claimingTheOfferUnlocksTheCall() {
        Mat_Image_show screen = open("21", "");
        screen.line_call.performClick();
        Device.idleUntil(MatImageShowTest::choiceShown);
        assertEquals("CLAIM NOW", dialogButton().getText().toString());
        dialogButton().performClick();
        // The claim address is the full views' (show_plan): the dialog closes, and the next call opens a free view
        Device.idleUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        screen.line_call.performClick();
        Device.idleUntil(() -> "yes".equals(app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).getString("pay", "")));
        Intent dial = dialled(screen);
        assertNotNull(dial);
        // The dialled number is the mob extra given in open.
        assertEquals("tel:9000000002", dial.getDataString());

        // The offer is spent: asking the server again says so.
        final String[] message = {null};
        // claimFreePlan is called directly with the claim address; its callback gets a list whose
        // first element holds the status, and the one-element array lets the lambda hand that
        // status back to the test.
        screen.claimFreePlan(screen, "https://portal.example/admin/api/claim_offer.php?userid=21", value ->
                message[0] = ((brinoria.matrimony_lib.Model.Mat_Delete_Report_Verify) value.get(0)).getStatus());
        Device.idleUntil(() -> message[0] != null);
        assertEquals("already_claimed", message[0]);
    }

    @Test
    public void sharingOnWhatsappUnlocksThisContact() {
        // Installing this package lets the share offer target it; the test later checks the share
        // intent names the same package.
        PackageInfo whatsapp = new PackageInfo();
        whatsapp.packageName = "com.whatsapp";
        shadowOf(app.getPackageManager()).installPackage(whatsapp);
        Mat_Image_show screen = open("22", "");
        screen.line_call.performClick();
        Device.idleUntil(MatImageShowTest::choiceShown);
        assertEquals("SHARE NOW", dialogButton().getText().toString());
        dialogButton().performClick();
        // The share is started for a result, and that result decides whether the contact is
        // unlocked.
        Intent share = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp", share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("referral"));
        assertNull(dialled(screen));

        // Handing back RESULT_OK stands for a finished share; the viewer then writes "pay" and
        // dials, while before it nothing was dialled.
        shadowOf(screen).receiveResult(share, Activity.RESULT_OK, null);
        Device.idleUntil(() -> "yes".equals(app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).getString("pay", "")));
        assertEquals("tel:9000000002", dialled(screen).getDataString());
    }

    @Test
    public void horoscopeDownloadWithoutAPlanOpensThePlans() {
        // Opened with via "ja", as the horoscope tests open it, so the download control is tried.
        Mat_Image_show screen = open("23", "ja");
        screen.download.performClick();
        // The button is clickable again once the plan check has answered, so the plan page has
        // been started by then.
        Device.idleUntil(() -> screen.download.isClickable());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(Mat_Payment_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("link").contains("plan/1/?userid=23"));
    }

    @Test
    public void aHoroscopeDownloadIsReportedDoneOnlyWhenTheDownloadHasEnded() throws Exception {
        // The plan must be bought before open, because the viewer checks the plan when a control
        // is tapped.
        MatPaymentTest.planBoughtFor("25");
        Mat_Image_show screen = open("25", "ja"); // Anitha now has a plan
        screen.download.performClick();
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // One request means the download was queued; its URI is the second photo, selected by pos
        // 1.
        Device.idleUntil(() -> downloads.getRequestCount() == 1);
        DownloadManager.Request request = downloads.getRequest(0);
        assertEquals("https://portal.example/photos/2b.jpg", shadowOf(request).getUri().toString());
        // No toast yet: queuing the download is not reported as done.
        assertNull(ShadowToast.getTextOfLatestToast());

        // Marking the request successful stands for the system's download ending; only then does
        // the viewer toast, with the path built from the name extra and position 1.
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        Device.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download Completed - Path: Download/Arun_1.jpeg", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSharedHoroscopeIsFetchedAndHandedToTheChooser() throws Exception {
        MatPaymentTest.planBoughtFor("25");
        Device.freshFileProvider();
        Mat_Image_show screen = open("25", "ja"); // Anitha now has a plan
        screen.share.performClick();
        Device.idleUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        // The chooser wraps an ACTION_SEND intent whose stream points into Share_horo, and the
        // file under the app's files directory is non-empty, so the image was fetched before being
        // handed on.
        Intent sent = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        android.net.Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString(), image.toString().endsWith("/Share_horo/Arun_1.jpeg"));
        assertTrue(new java.io.File(app.getFilesDir(), "Share_horo/Arun_1.jpeg").length() > 0);
    }
}
