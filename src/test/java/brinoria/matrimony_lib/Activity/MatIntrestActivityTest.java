package brinoria.matrimony_lib.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import brinoria.matrimony_lib.R;
import testing.Device;

/** Another member's full profile, opened from a notification with that member's id. */
@RunWith(RobolectricTestRunner.class)
public class MatIntrestActivityTest {
    private Application app;
    private Mat_Intrest_Activity screen;

    @Before
    public void signedIn() {
        Device.retrofitOnMainThread();
        app = RuntimeEnvironment.getApplication();
        // The manifest's Picasso provider, which Robolectric doesn't create by itself.
        Robolectric.setupContentProvider(com.squareup.picasso.PicassoProvider.class);
        // The member's own tables and the porutham data, as signing in to the matrimony leaves them
        Mat_Matrimony.Companion.createTables(app.openOrCreateDatabase("matrimony", 0, null));
        new brinoria.matrimony_lib.Matching_DbAdapter(app).createDatabase();
        // Nila (member 41, no plan), to whom Karthik (202) has sent an interest
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit()
                .putString("user_id", "41").putString("v_code", "26").commit();
        open("202", "Karthik");
    }

    private void open(String memberId, String name) {
        Intent fromNotification = new Intent(app, Mat_Intrest_Activity.class)
                .putExtra("user_id", memberId).putExtra("action", "request").putExtra("via", "");
        screen = Robolectric.buildActivity(Mat_Intrest_Activity.class, fromNotification).setup().get();
        Device.idleUntil(() -> name.contentEquals(text(R.id.pro_name)));
    }

    /** The member's matrimony home, opened from the tile: it holds the member's plan state. */
    private void home(String memberId) {
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit()
                .putString("user_id", memberId).putString("otp_verify", "yes").commit();
        Intent tile = new Intent(app, Mat_Matrimony.class).putExtra("go_to", "").putExtra("user_id", "").putExtra("action", "")
                .putExtra("noti_id", "").putExtra("v_code", "26").putExtra("fcm_token", "token-1");
        Robolectric.buildActivity(Mat_Matrimony.class, tile).setup();
        TabLayout tabs = Robolectric.buildActivity(Mat_Match_List_New.class, shadowOf(app).getNextStartedActivity()).setup()
                .get().findViewById(R.id.tab_layout);
        Device.idleUntil(() -> tabs.getTabCount() > 0);
    }

    private CharSequence text(int id) {
        return ((TextView) screen.findViewById(id)).getText();
    }

    @Test
    public void anIncomingInterestIsAccepted() {
        View accept = screen.findViewById(R.id.line_int_accept);
        assertEquals(View.VISIBLE, accept.getVisibility());
        accept.performClick();
        Device.idleUntil(() -> accept.getVisibility() == View.GONE);
        assertEquals(app.getString(R.string.interested_accept), text(R.id.txt_intrest).toString());
        // The answer is kept: opened again, the member's interest waits no more
        open("202", "Karthik");
        assertEquals(View.GONE, screen.findViewById(R.id.line_int_accept).getVisibility());
    }

    @Test
    public void aPhotoRequestIsApproved() {
        TextView photo = screen.findViewById(R.id.photo_req_btn);
        assertEquals("Approve photo request", photo.getText().toString());
        photo.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Device.idleUntil(() -> "Photo request approved".contentEquals(photo.getText()));
        // The answer is kept: opened again, nothing waits for an answer
        open("202", "Karthik");
        assertEquals(View.GONE, screen.findViewById(R.id.photo_req_btn).getVisibility());
    }

    @Test
    public void withoutAPlanAnInterestAsksForAPlan() {
        home("41");
        open("204", "Suresh");
        screen.findViewById(R.id.line_intrest).performClick();
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.choose_plan_msg), ((TextView) prompt.findViewById(R.id.message)).getText().toString());
        // Nothing was sent
        open("204", "Suresh");
        assertEquals(app.getString(R.string.interested), text(R.id.txt_intrest).toString());
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp-xxhdpi")
    public void aNotificationShowsTheMembersDetailsAsTheFullViewDoes() {
        open("204", "Suresh");
        assertEquals("NMM204 | Chettiar | 5ft 6in / 167 cms | B.E. | Middle class | Mesham - மேஷம்", String.join(" | ",
                text(R.id.pro_profile_id), text(R.id.pro_caste), text(R.id.pro_height), text(R.id.pro_education),
                text(R.id.pro_family_status), text(R.id.pro_rasi)));
        // and the partner preferences, row by row: marital status, education, employed in, country, state, district, dosham
        ViewGroup partner = screen.findViewById(R.id.partner_layout);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < partner.getChildCount(); i++) {
            rows.append(((TextView) partner.getChildAt(i).findViewById(R.id.title_second)).getText()).append(", ");
        }
        assertEquals("Never married, Divorced, Any, Any, India, Tamil Nadu, Chennai, No, ", rows.toString());
    }

    @Test
    public void withoutAPlanARequestForAPhotoAsksForAPlanAndSendsNothing() {
        // Rekha (member 46, no plan) opens Vignesh (206), who shows his photo only to whom he lets see it,
        // from a notification, the app not yet started: the home's tabs were never got
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit().putString("user_id", "46").commit();
        Mat_Match_List_New.fragmentList.clear();
        open("206", "Vignesh");
        TextView photo = screen.findViewById(R.id.photo_req_btn);
        assertEquals("Request to Photo", photo.getText().toString());
        photo.performClick();
        Device.idleUntil(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.message) != null;
        });
        assertEquals(app.getString(R.string.choose_plan_msg),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        // Nothing was sent: opened again, the photo is still to be asked for
        open("206", "Vignesh");
        assertEquals("Request to Photo", text(R.id.photo_req_btn).toString());
    }

    @Test
    public void withAPlanAnInterestAndAFavouriteWithItsNoteSentAreKept() throws Exception {
        // Anitha (member 25) has bought a plan; opened from a notification, the app not yet started
        MatPaymentTest.planBoughtFor("25");
        app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).edit().putString("user_id", "25").commit();
        Mat_Match_List_New.fragmentList.clear();
        open("204", "Suresh");
        screen.findViewById(R.id.line_intrest).performClick();
        Device.idleUntil(() -> app.getString(R.string.interest_sent).contentEquals(text(R.id.txt_intrest)));
        screen.findViewById(R.id.line_fav).performClick();
        // A favourite asks for its note next
        Device.idleUntil(() -> {
            Dialog shown = ShadowDialog.getLatestDialog();
            return shown != null && shown.isShowing() && shown.findViewById(R.id.edt_about) != null;
        });
        Dialog editor = ShadowDialog.getLatestDialog();
        ((TextView) editor.findViewById(R.id.edt_about)).setText("Call after 6 pm");
        editor.findViewById(R.id.buttonContinue).performClick();
        Device.idleUntil(() -> !editor.isShowing());
        open("204", "Suresh");
        assertEquals(app.getString(R.string.interest_sent), text(R.id.txt_intrest).toString());
        assertEquals(app.getString(R.string.favorite_send), text(R.id.txt_favorite).toString());
        // and its note: shown, and its Edit opens with it
        assertEquals(View.VISIBLE, screen.findViewById(R.id.notes).getVisibility());
        screen.findViewById(R.id.notes).performClick();
        assertEquals("Call after 6 pm", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.edt_about)).getText().toString());
    }

    @Test
    public void aMemberNotShownAgainClosesTheProfile() {
        open("206", "Vignesh");
        shadowOf(screen).clickMenuItem(R.id.action_dont_show);
        Device.idleUntil(screen::isFinishing);
        assertEquals("yes", app.getSharedPreferences("matrimony", Context.MODE_PRIVATE).getString("profile_reload", ""));
    }

    @Test
    public void withoutAPlanTheHoroscopeOpensThePlanPage() {
        screen.findViewById(R.id.horo_download).performClick();
        Device.idleUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Mat_Payment_Activity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getStringExtra("link").contains("plan/1/"));
        // handed the link alone, the payment page loads it
        Activity pay = Robolectric.buildActivity(Mat_Payment_Activity.class, next).setup().get();
        assertEquals(next.getStringExtra("link"), shadowOf((WebView) pay.findViewById(R.id.load_pay)).getLastLoadedUrl());
    }
}
