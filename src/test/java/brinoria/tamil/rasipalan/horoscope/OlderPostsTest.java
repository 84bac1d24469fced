/*
 * Drives the older-posts host activity and the post screen it opens; their content arrives
 * asynchronously, so the tests poll with Device.idleUntil. tab finds a page by class among the
 * fragments the host has added. shown returns the HTML last loaded into a WebView, or null before
 * any load, so it can serve as a polling condition. Paging is checked by count: ten posts on the
 * first page, thirteen after the next one, and the footer removed once a request brings nothing
 * more. Other tests open the post screen directly with extras to check copying from Bamini text, a
 * post that fails to load, and the today tab.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import app.notify.OldNotifyFragment;
import testing.Device;

/** The two tabs of the older-posts screen (Anmeekam_Activity, opened by a home tile) and the post screen they open. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the text buttons measure their words as on a device
public class OlderPostsTest {

    private static Anmeekam_Activity open() {
        // setup() runs create, start and resume, so the pager's first fragment is added before tab
        // looks for it.
        return Robolectric.buildActivity(Anmeekam_Activity.class,
                new Intent(org.robolectric.RuntimeEnvironment.getApplication(), Anmeekam_Activity.class)).setup().get();
    }

    private static <T extends Fragment> T tab(Anmeekam_Activity host, Class<T> kind) {
        // getFragments lists only fragments already added, so a tab the pager has not created yet
        // is not found.
        for (Fragment page : host.getSupportFragmentManager().getFragments()) {
            if (kind.isInstance(page)) {
                return kind.cast(page);
            }
        }
        // The error names the missing class, so a failed lookup shows which tab was absent.
        throw new AssertionError(kind + " not shown");
    }

    private static String shown(WebView web) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        // Returning null before any load lets callers wait on it without a NullPointerException.
        return data == null ? null : data.data;
    }

    @Test
    public void postsLoadPageByPageAndATappedPostOpensWithItsText() {
        Anmeekam_Activity host = open();
        OldNotifyFragment posts = tab(host, OldNotifyFragment.class);
        ListView list = posts.requireView().findViewById(R.id.list);
        // Waits until the adapter is set and holds the first page of ten posts.
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        // The second page adds three posts, making thirteen.
        posts.loadMoreNotifications();
        Device.idleUntil(() -> list.getAdapter().getCount() == 13);
        posts.loadMoreNotifications();
        // The third request finds nothing more, so the loading footer is removed and the count
        // stays at 13.
        Device.idleUntil(() -> list.getFooterViewsCount() == 0);
        assertEquals(13, list.getAdapter().getCount());

        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("பிரதோஷ வழிபாடு 112", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
        // The click goes to cv_note inside the row. The host activity starts the post screen,
        // which is why the intent is read from the host.
        first.findViewById(R.id.cv_note).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(old_Activity.class.getName(), next.getComponent().getClassName());

        old_Activity post = Robolectric.buildActivity(old_Activity.class, next).setup().get();
        WebView web = post.findViewById(R.id.web);
        // Waits for the post's body to arrive, because the body is fetched only after the screen
        // opens.
        Device.idleUntil(() -> shown(web) != null && shown(web).contains("குறிப்பு 112"));
        assertEquals("பிரதோஷ வழிபாடு 112", ((TextView) post.findViewById(R.id.sticky)).getText().toString());

        // Saved, it is listed with the saved notifications.
        post.findViewById(R.id.btn_book).performClick();
        // Saving writes the post's title and body into myDB's save_noti table. The try block
        // closes the cursor.
        try (android.database.Cursor saved = post.openOrCreateDatabase("myDB", 0, null)
                .rawQuery("select message from save_noti where title=?", new String[]{"பிரதோஷ வழிபாடு 112"})) {
            assertTrue(saved.moveToFirst());
            assertTrue(saved.getString(0).contains("குறிப்பு 112"));
        }
    }

    @Test
    public void aPostTypedInBaminiIsCopiedAsUnicodeTamil() {
        // idd, title and image_url are the extras the post screen reads. The title is in
        // Bamini-typed Latin letters.
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), old_Activity.class)
                .putExtra("idd", 100).putExtra("title", "Mya juprdk;").putExtra("image_url", "https://cdn.example/oldpost/100.png");
        old_Activity post = Robolectric.buildActivity(old_Activity.class, intent).setup().get();
        WebView web = post.findViewById(R.id.web);
        // The loaded HTML still holds the Bamini text, so any conversion happens only when
        // copying.
        Device.idleUntil(() -> shown(web) != null && shown(web).contains("Nfhtpy;"));

        post.findViewById(R.id.btn_close).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) post.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // Copying gives Unicode Tamil, not the Bamini letters shown on screen.
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("ஆலய தரிசனம் கோவில்"));
    }

    /** A post the server doesn't have leaves nothing to share or copy: both buttons do nothing. */
    @Test
    public void aPostThatDidNotLoadHasNothingToShareOrCopy() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), old_Activity.class)
                .putExtra("idd", 999).putExtra("title", "இல்லாத பதிவு").putExtra("image_url", "");
        old_Activity post = Robolectric.buildActivity(old_Activity.class, intent).setup().get();
        // Right after setup, the latest dialog is the loading dialog. Waiting until it hides means
        // the failed load has finished.
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        Device.idleUntil(() -> !loading.isShowing());

        post.findViewById(R.id.fab_share).performClick();
        post.findViewById(R.id.btn_close).performClick();
        // If neither share nor copy opened a new dialog, the loading dialog is still the latest
        // one.
        assertEquals(loading, org.robolectric.shadows.ShadowDialog.getLatestDialog());
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) post.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        // No clip was ever set, so the clipboard has nothing on it.
        assertEquals(null, clipboard.getPrimaryClip());
    }

    @Test
    public void todayTabShowsTodaysTemplePage() {
        Anmeekam_Activity host = open();
        ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.pager)).setCurrentItem(1);
        // Once the pager is on item 1, its fragment has been added and tab can find it.
        WebView web = tab(host, TodayHoroscopeFragment.class).requireView().findViewById(R.id.web);
        Device.idleUntil(() -> shown(web) != null);
        // LocalDate.toString gives the yyyy-MM-dd form, so the page must be headed with the
        // device's current date.
        assertTrue(shown(web).contains(java.time.LocalDate.now() + ": இன்றைய கோவில்"));
    }
}
