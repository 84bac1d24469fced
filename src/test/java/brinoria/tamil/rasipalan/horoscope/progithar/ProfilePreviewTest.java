package brinoria.tamil.rasipalan.horoscope.progithar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import brinoria.tamil.rasipalan.horoscope.R;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class ProfilePreviewTest {

    /** What the astrologer list stores before it opens a profile (ProfileListFragment). */
    private static Preview_progi openProfile(String userId) {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
        prefs.edit().putString("fess_title", "ஜோதிடர்கள்").putString("progithar_type", "ஜோதிடர்")
                .putString("item_type_id", userId).commit();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Preview_progi.class);
        Preview_progi preview = Robolectric.buildActivity(Preview_progi.class, intent).setup().get();
        Device.idleUntil(() -> true);
        return preview;
    }

    @Before
    public void freshProcess() {
        Device.freshFileProvider();
    }

    @Test
    public void profileShowsItsPageAndOpensThePhotos() {
        Preview_progi preview = openProfile("42");
        assertEquals("ஜோதிடர்கள்", ((Toolbar) preview.findViewById(R.id.app_bar)).getTitle().toString());
        assertEquals("https://horoscope.example/calendar/services/api/viewdetails.php?id=42&color=CC004C",
                shadowOf((WebView) preview.findViewById(R.id.web)).getLastLoadedUrl());

        ViewPager photos = preview.findViewById(R.id.pager);
        assertEquals(2, photos.getAdapter().getCount());
        photos.setCurrentItem(1);
        Device.idleUntil(() -> true);
        photos.getChildAt(0).findViewById(R.id.image).performClick();
        Intent slider = shadowOf(preview).getNextStartedActivity();
        assertEquals(Activity_slider.class.getName(), slider.getComponent().getClassName());

        Activity_slider shown = Robolectric.buildActivity(Activity_slider.class, slider).setup().get();
        ViewPager pages = shown.findViewById(R.id.pager);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
    }

    @Test
    public void shareSendsTheDrawnProfileWithTheTypesLine() {
        Preview_progi preview = openProfile("7");
        preview.onOptionsItemSelected(new RoboMenuItem(R.id.action_share));
        // The screen draws itself 10 ms after the tap: let that time pass, as it does on a device.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
        Device.idleUntil(() -> shadowOf(preview).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(preview).getNextStartedActivity();
        Intent sent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, sent.getAction());
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text, text.contains("ஜோதிடர் பற்றிய") && text.contains("shareview.php?id=7&color=CC004C"));
        Uri image = sent.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(image.toString(), image.toString().endsWith("Image-progi.jpg"));
    }
}
