/*
 * Feeds VIEW links straight to Main_Indexing1 and ShareIndex and checks which screen each one
 * starts, with which extras, and whether the link screen finishes. follow builds an explicit
 * intent carrying the link as its data URI and runs the activity through setup, so routing done in
 * the start-up callbacks has happened when it returns. The cases cover share text, store pages,
 * matchmaking profiles and enquiries, and links that match no page.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brinoria.pdf.store.library.WebDetailsSingle;

/** Links that the manifest's VIEW filters hand to the two link screens, which route and close. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkIndexTest {

    private static <T extends Activity> T follow(Class<T> screen, String link) {
        // setClass makes the intent explicit, so the chosen screen receives it without
        // intent-filter resolution.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(RuntimeEnvironment.getApplication(), screen);
        return Robolectric.buildActivity(screen, view).setup().get();
    }

    @Test
    public void aSharedTextLinkOpensTheShareScreenWithTheText() {
        // Uri.encode escapes the spaces, the Tamil letters and the "&". The expected extra is the
        // same text decoded, so the "&" has to survive routing intact.
        Main_Indexing1 link = follow(Main_Indexing1.class, "calendar://calendar/share:" + Uri.encode("இன்று பிரதோஷம் & விரதம்"));
        Intent share = shadowOf(link).getNextStartedActivity();
        assertEquals(Share_Activity.class.getName(), share.getComponent().getClassName());
        assertEquals("இன்று பிரதோஷம் & விரதம்", share.getStringExtra("message"));
        assertTrue(link.isFinishing());

        ShareIndex other = follow(ShareIndex.class, "rasipalangal://rasipalangal_pdf/share:" + Uri.encode("மகரம்: நல்ல நாள்"));
        Intent wrapped = shadowOf(other).getNextStartedActivity();
        // ShareIndex wraps the text in this order: shareMessage, a blank line, the text, a space,
        // a blank line, a space, then shareMessage again.
        assertEquals(Main_Activity.shareMessage + "\n\nமகரம்: நல்ல நாள் \n\n " + Main_Activity.shareMessage, wrapped.getStringExtra("message"));
    }

    @Test
    public void aShareLinkWithABarePercentSignAndAOneFieldMatchmakingLinkStillOpenTheirScreens() {
        // "50%off" has a "%" that is not followed by two hex digits, so a strict decode would
        // reject it; the share screen is still started.
        Main_Indexing1 share = follow(Main_Indexing1.class, "calendar://calendar/share:50%off");
        assertEquals(Share_Activity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());

        // This link carries only goto and no userid, yet Mat_Matrimony still opens with go_to set.
        Main_Indexing1 match = follow(Main_Indexing1.class, "https://matchmaking.example/open_app.php?goto=profile");
        Intent matrimony = shadowOf(match).getNextStartedActivity();
        assertEquals(brinoria.matrimony_lib.Activity.Mat_Matrimony.class.getName(), matrimony.getComponent().getClassName());
        assertEquals("profile", matrimony.getStringExtra("go_to"));

        // A path that matches no route still finishes the link screen.
        assertTrue(follow(Main_Indexing1.class, "calendar://calendar/unknown").isFinishing());
    }

    @Test
    public void aLinkToNoPageClosesWithoutOpeningAnything() {
        ShareIndex link = follow(ShareIndex.class, "rasipalangal://rasipalangal_pdf/home");
        // ShareIndex has no route for home, so nothing is started and getNextStartedActivity
        // returns null.
        assertNull(shadowOf(link).getNextStartedActivity());
        assertTrue(link.isFinishing());
    }

    @Test
    public void aStoreLinkOpensThePageWithHowItCloses() {
        Main_Indexing1 inApp = follow(Main_Indexing1.class, "calendar://calendar/pdf_store/view.php?id=7");
        Intent page = shadowOf(inApp).getNextStartedActivity();
        assertEquals(WebDetailsSingle.class.getName(), page.getComponent().getClassName());
        // Both forms pass on the part from pdf_store onward. The custom scheme appends close=0,
        // and the https form of the same path appends close=1.
        assertEquals("pdf_store/view.php?id=7&close=0", page.getStringExtra("url"));

        Main_Indexing1 web = follow(Main_Indexing1.class, "https://calendar.com/calendar/pdf_store/view.php?id=7");
        assertEquals("pdf_store/view.php?id=7&close=1", shadowOf(web).getNextStartedActivity().getStringExtra("url"));
    }

    @Test
    public void aMatchmakingLinkOpensTheProfileItNamesAndAnEnquiryLinkItsPage() {
        Main_Indexing1 link = follow(Main_Indexing1.class, "https://matchmaking.example/open_app.php?goto=profile&userid=7");
        Intent matrimony = shadowOf(link).getNextStartedActivity();
        assertEquals(brinoria.matrimony_lib.Activity.Mat_Matrimony.class.getName(), matrimony.getComponent().getClassName());
        assertEquals("profile", matrimony.getStringExtra("go_to"));
        // The link's userid is passed on as the user_id extra.
        assertEquals("7", matrimony.getStringExtra("user_id"));
        assertTrue(link.isFinishing());

        Main_Indexing1 enquiry = follow(Main_Indexing1.class, "https://matchmaking.example/enquiry.php?id=7");
        Intent page = shadowOf(enquiry).getNextStartedActivity();
        assertEquals(Webview_Activity_Thara.class.getName(), page.getComponent().getClassName());
        // An enquiry link is not split into fields: the whole link goes to the web page screen as
        // its message.
        assertEquals("https://matchmaking.example/enquiry.php?id=7", page.getStringExtra("message"));
    }
}
