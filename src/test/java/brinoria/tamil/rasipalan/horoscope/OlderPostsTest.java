package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowWebView;

import app.notify.OldNotifyFragment;
import testing.Device;

/**
 * The two tabs of the older-posts screen (Anmeekam_Activity, kept out with the home screen, whose
 * field it sets), each hosted as that screen hosts it, and the post screen they open.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the text buttons measure their words as on a device
public class OlderPostsTest {

    private FragmentActivity host(Fragment tab) {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        return host;
    }

    private static String shown(WebView web) {
        ShadowWebView.LoadDataWithBaseURL data = shadowOf(web).getLastLoadDataWithBaseURL();
        return data == null ? null : data.data;
    }

    @Test
    public void postsLoadPageByPageAndATappedPostOpensWithItsText() {
        OldNotifyFragment posts = new OldNotifyFragment();
        FragmentActivity host = host(posts);
        ListView list = host.findViewById(R.id.list);
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

        posts.loadMoreNotifications();
        Device.idleUntil(() -> list.getAdapter().getCount() == 13);
        posts.loadMoreNotifications();
        Device.idleUntil(() -> list.getFooterViewsCount() == 0);
        assertEquals(13, list.getAdapter().getCount());

        android.view.View first = list.getAdapter().getView(0, null, list);
        assertEquals("பிரதோஷ வழிபாடு 112", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
        first.findViewById(R.id.cv_note).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(old_Activity.class.getName(), next.getComponent().getClassName());

        old_Activity post = Robolectric.buildActivity(old_Activity.class, next).setup().get();
        WebView web = post.findViewById(R.id.web);
        Device.idleUntil(() -> shown(web) != null && shown(web).contains("குறிப்பு 112"));
        assertEquals("பிரதோஷ வழிபாடு 112", ((TextView) post.findViewById(R.id.sticky)).getText().toString());
    }

    @Test
    public void aPostTypedInBaminiIsCopiedAsUnicodeTamil() {
        Intent intent = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), old_Activity.class)
                .putExtra("idd", 100).putExtra("title", "Mya juprdk;").putExtra("image_url", "https://cdn.example/oldpost/100.png");
        old_Activity post = Robolectric.buildActivity(old_Activity.class, intent).setup().get();
        WebView web = post.findViewById(R.id.web);
        Device.idleUntil(() -> shown(web) != null && shown(web).contains("Nfhtpy;"));

        post.findViewById(R.id.btn_close).performClick();
        android.content.ClipboardManager clipboard = (android.content.ClipboardManager) post.getSystemService(android.content.Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().contains("ஆலய தரிசனம் கோவில்"));
    }

    @Test
    public void todayTabShowsTodaysTemplePage() {
        TodayHoroscopeFragment today = new TodayHoroscopeFragment();
        FragmentActivity host = host(today);
        WebView web = host.findViewById(R.id.web);
        Device.idleUntil(() -> shown(web) != null);
        assertTrue(shown(web).contains(java.time.LocalDate.now() + ": இன்றைய கோவில்"));
    }
}
