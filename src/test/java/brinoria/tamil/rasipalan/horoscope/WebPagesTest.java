package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import testing.Device;

/** The screens that show a web page: under Robolectric the page's address is what can be checked. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        Device.idleUntil(() -> true);
        return activity;
    }

    private static String url(Activity screen, int webView) {
        return shadowOf((WebView) screen.findViewById(webView)).getLastLoadedUrl();
    }

    @Test
    public void portalTileOpensItsPage() {
        Online_pakam portal = start(Online_pakam.class, new Intent(app, Online_pakam.class));
        portal.findViewById(R.id.petrol_prize).performClick();
        Intent next = shadowOf(portal).getNextStartedActivity();
        assertEquals(Activity_online.class.getName(), next.getComponent().getClassName());

        Activity_online page = start(Activity_online.class, next);
        assertEquals("https://calendar-portal.example/pertol_price/", url(page, R.id.web));
    }

    @Test
    public void newsAndStarPalanPagesLoadTheirAddresses() {
        assertEquals("https://app-portal.example/news/", url(start(News_activity.class, new Intent(app, News_activity.class)), R.id.webView));
        assertEquals(HoroscopeUtils.natchatraFullViewUrl + "from=natchatram",
                url(start(inraiya_nat_palan.class, new Intent(app, inraiya_nat_palan.class)), R.id.webView));
    }

    @Test
    public void allRasiPageShowsTodayOrTomorrow() {
        new app.notify.PrefsHelper().putString(app, "main_one", "daily");
        Second_Activity picker = start(Second_Activity.class, new Intent(app, Second_Activity.class));
        picker.findViewById(R.id.tomorrow_rasi_txt).performClick();
        Intent tomorrow = shadowOf(picker).getNextStartedActivity();
        assertEquals(HoroscopeUtils.rasiFullViewUrl + "type=tomorrow&from=rasipalan", url(start(all_rasi_read.class, tomorrow), R.id.webView));

        picker.findViewById(R.id.today_rasi_txt).performClick();
        Intent today = shadowOf(picker).getNextStartedActivity();
        assertEquals(HoroscopeUtils.rasiFullViewUrl + "from=rasipalan", url(start(all_rasi_read.class, today), R.id.webView));
    }

    @Test
    public void confirmingTheExitClosesTheRasiPageWhileTheExitAdIsNotReady() {
        new app.notify.PrefsHelper().putInt(app, "content_intertial_show", 4); // this visit loads the exit ad
        all_rasi_read page = start(all_rasi_read.class, new Intent(app, all_rasi_read.class).putExtra("Rasi_day", "TodayRasi"));
        page.getOnBackPressedDispatcher().onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void tharaEntriesOpenTheirBundledPages() {
        tharapalan_listview entries = start(tharapalan_listview.class, new Intent(app, tharapalan_listview.class));
        entries.findViewById(R.id.tharapalan3).performClick();
        Webview_Activity_Thara table = start(Webview_Activity_Thara.class, shadowOf(entries).getNextStartedActivity());
        assertEquals("தாரா பலன் அட்டவணை", table.getSupportActionBar().getTitle().toString());
        assertEquals("file:///android_asset/tharapalan_attavanai.html", url(table, R.id.web));
    }
}
