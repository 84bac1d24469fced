package brinoria.tamil.rasipalan.horoscope.progithar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import brinoria.tamil.rasipalan.horoscope.Main_Activity;
import brinoria.tamil.rasipalan.horoscope.R;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** A tapped link that the manifest's VIEW filter hands to this screen. */
    private static Preview_progi1 follow(String url) {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        link.setClass(RuntimeEnvironment.getApplication(), Preview_progi1.class);
        return Robolectric.buildActivity(Preview_progi1.class, link).setup().get();
    }

    @Test
    public void appLinksOpenInsideAndBackGoesHome() {
        Preview_progi1 viewer = follow("https://www.appvendor.example/profile?id=3");
        assertEquals("https://www.appvendor.example/profile?id=3",
                shadowOf((WebView) viewer.findViewById(R.id.web)).getLastLoadedUrl());
        viewer.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(viewer.isFinishing());
        assertEquals(Main_Activity.class.getName(), shadowOf(viewer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void plainHttpLinksLeaveForTheBrowser() {
        Preview_progi1 viewer = follow("http://appvendor.example/profile?id=3");
        assertNull(shadowOf((WebView) viewer.findViewById(R.id.web)).getLastLoadedUrl());
        Intent tab = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Uri.parse("http://appvendor.example/profile?id=3"), tab.getData());
    }
}
