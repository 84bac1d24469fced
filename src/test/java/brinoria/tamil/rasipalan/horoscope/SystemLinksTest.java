/*
 * Robolectric tests that send links the way another app's link reaches this one: as a bare VIEW +
 * BROWSABLE intent that must resolve to exactly one activity declared in the manifest. open checks
 * that resolution and builds the screen, follow also checks that a trampoline screen finishes and
 * names the screen it started, and home drains the screens started by the home activity until it
 * finds the link's target. The tests pin down, link by link, which screen opens and which extras
 * it gets.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import brinoria.book.store.library.activity.BrinoriaBookStore_Books_View;
import brinoria.book.store.library.activity.BrinoriaBookStore_Books_list;
import brinoria.book.store.library.activity.BrinoriaBookStore_MainBookActivity;
import brinoria.book.store.library.activity.BrinoriaBookStore_Main_Indexing3;
import brinoria.diya_library.activity.DiyaDeeplink;
import brinoria.diya_library.activity.DiyaMainPage;
import brinoria.diya_library.activity.DiyaProductView;
import brinoria.matrimony_lib.Activity.Mat_Matrimony;
import brinoria.pdf.store.library.MainProductView;
import brinoria.pdf.store.library.WebDetailsSingle;
import brinoria.tamil.rasipalan.horoscope.progithar.Preview_progi1;
import testing.Device;

/**
 * Links opened from another app, sent as the system sends them: a bare VIEW + BROWSABLE intent,
 * resolved by the package manager from the manifest, then started with that same intent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class SystemLinksTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void device() {
        // Firebase is set up before each test; after each test, every FirebaseApp registered on
        // the application is deleted, so the next test does not inherit one.
        Device.firebase();
    }

    @After
    public void processEnds() {
        com.google.firebase.FirebaseApp.getApps(app).forEach(com.google.firebase.FirebaseApp::delete);
    }

    private static Intent link(String link) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
    }

    /** The one screen the link resolves to (no chooser), started with the link as the system starts it. */
    private <T extends Activity> T open(Class<T> screen, String link) {
        // Two checks make the chooser case fail: exactly one match, and that match is the expected
        // class. The component is then set to that class, as on the intent the system delivers
        // once it has resolved it.
        Intent view = link(link);
        List<ResolveInfo> to = app.getPackageManager().queryIntentActivities(view, 0);
        // Each assertion is given the link as its message, so a failure names the URL that went
        // wrong.
        assertEquals(link, 1, to.size());
        assertEquals(link, screen.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        view.setComponent(new ComponentName(app, screen));
        return Robolectric.buildActivity(screen, view).setup().get();
    }

    /** The trampoline closes and the screen it opens. */
    private Intent follow(Class<? extends Activity> trampoline, String link, Class<?> next) {
        // The next started activity is read from the application's shadow, where the trampoline's
        // start is recorded.
        Activity entry = open(trampoline, link);
        assertTrue(link, entry.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(link, next.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void calendarAndMatrimonyLinksReachTheirScreens() {
        // Worked case: the encoded text after "share:" reaches Share_Activity decoded, as the
        // "message" extra.
        assertEquals("பிரதோஷம்", follow(Main_Indexing1.class, "calendar://calendar/share:" + Uri.encode("பிரதோஷம்"), Share_Activity.class).getStringExtra("message"));
        follow(Main_Indexing1.class, "calendar://calendar/pdf_share:" + Uri.encode("pdf"), Share_Activity.class);
        // The path after /calendar/ becomes the url extra with "&close=1" appended.
        assertEquals("pdf_store/view.php?id=7&close=1", follow(Main_Indexing1.class, "https://calendar.com/calendar/pdf_store/view.php?id=7", WebDetailsSingle.class).getStringExtra("url"));
        follow(Main_Indexing1.class, "calendar://calendar/brinoria_books", BrinoriaBookStore_MainBookActivity.class);
        follow(Main_Indexing1.class, "calendar://calendar/matrimony", Mat_Matrimony.class);
        follow(Main_Indexing1.class, "tamilrasipalan://tamilrasipalan/matrimony", Mat_Matrimony.class);
        follow(Main_Indexing1.class, "thirumanaporutham://nithratirumanam/matrimony", Mat_Matrimony.class);
        assertEquals("7", follow(Main_Indexing1.class, "https://matchmaking.example/open_app.php?goto=profile&userid=7", Mat_Matrimony.class).getStringExtra("user_id"));
        // A storefront book link is passed on whole as "data_uri" with "&close=1" appended; the
        // www host on the next line reaches the same screen.
        assertEquals("https://storefront.example/store/book.php?id=4&src=mail&single&close=1",
                follow(Main_Indexing1.class, "https://storefront.example/store/book.php?id=4&src=mail&single", BrinoriaBookStore_Main_Indexing3.class).getStringExtra("data_uri"));
        follow(Main_Indexing1.class, "https://www.storefront.example/store/book.php?id=4&src=mail&single", BrinoriaBookStore_Main_Indexing3.class);
    }

    @Test
    public void pdfLinksReachTheShareScreenAndTheStore() {
        // The share text is built as the shared message, "\n\n", the decoded rasi name followed by
        // " \n\n ", and the shared message again.
        assertEquals(Main_Activity.shareMessage + "\n\nமகரம் \n\n " + Main_Activity.shareMessage,
                follow(ShareIndex.class, "rasipalangal://rasipalangal_pdf/share:" + Uri.encode("மகரம்"), Share_Activity.class).getStringExtra("message"));
        // it closes as it opens the store, so Back from the store leaves no blank screen behind
        assertTrue(open(ShareIndex.class, "rasipalangal://rasipalangal_pdf/pdf_store/view.php?id=7").isFinishing());
        // Unlike the calendar route, the url gets "&close=0". The first recorded start carries the
        // url and the next one opens MainProductView.
        assertEquals("pdf_store/view.php?id=7&close=0", shadowOf(app).getNextStartedActivity().getStringExtra("url"));
        assertEquals(MainProductView.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void bookStoreLinksWithoutExtrasOpenTheirScreens() {
        // Without a src parameter, the book link goes to the store home with callFrom "MainIndex";
        // with src=mail it goes to the book view. Both carry via_deeplink true.
        Intent home = follow(BrinoriaBookStore_Main_Indexing3.class, "https://www.shop.example/store/book.php?id=4&single", BrinoriaBookStore_MainBookActivity.class);
        assertEquals("MainIndex", home.getStringExtra("callFrom"));
        assertEquals(true, home.getBooleanExtra("via_deeplink", false));
        assertEquals(true, follow(BrinoriaBookStore_Main_Indexing3.class, "https://shop.example/store/book.php?id=4&src=mail&single", BrinoriaBookStore_Books_View.class)
                .getBooleanExtra("via_deeplink", false));
        follow(BrinoriaBookStore_Main_Indexing3.class, "store://shop.example/list.php?cat=2&src=mail&grid", BrinoriaBookStore_Books_list.class);
    }

    @Test
    public void shopLinksReachTheShopAndNoOtherHost() {
        follow(DiyaDeeplink.class, "https://shop-one.example/", DiyaMainPage.class);
        // The product id comes from pro_id, and the extra "c" parameter is ignored; on the next
        // line, catid becomes "category_id_from".
        assertEquals("201", follow(DiyaDeeplink.class, "https://shop-three.example/single-product.php?pro_id=201&c=fb", DiyaProductView.class).getStringExtra("product_id"));
        assertEquals("2", follow(DiyaDeeplink.class, "storeapp://store.example/index.php?catid=2", DiyaMainPage.class).getStringExtra("category_id_from"));
        // the PDF store's own host is no shop link
        assertTrue(app.getPackageManager().queryIntentActivities(link("https://store.example/pdf_store/view.php?id=7"), 0).isEmpty());
    }

    @Test
    public void appVendorLinksShowInTheViewer() {
        // Both appvendor hosts and the datebook host open Preview_progi1, which loads the URL
        // unchanged into its WebView.
        for (String url : new String[]{"https://appvendor.example/profile?id=3", "https://www.appvendor.example/profile?id=3", "https://datebook.example/day?d=1"}) {
            Preview_progi1 viewer = open(Preview_progi1.class, url);
            assertEquals(url, shadowOf((WebView) viewer.findViewById(R.id.web)).getLastLoadedUrl());
        }
    }

    /** The home, opened by the link; returns the screen it goes on to. */
    private Intent home(String link) {
        Main_Activity home = open(Main_Activity.class, link);
        // Waits until the home has filled in its date, and only then reads the screens it started.
        Device.idleUntil(() -> ((TextView) home.findViewById(R.id.date_date)).getText().length() > 0);
        // Drains the recorded starts oldest first and skips any screen that neither views a URI
        // nor is the matrimony screen; the loop ends when none are left.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (Intent.ACTION_VIEW.equals(next.getAction()) || next.getComponent() != null && next.getComponent().getClassName().equals(Mat_Matrimony.class.getName())) {
                return next;
            }
        }
        throw new AssertionError(link + " opened nothing");
    }

    @Test
    public void matrimonyPageAndAdminLinksOpenFromTheHome() {
        // Worked mapping: the path after /matrimony/ becomes the "action" extra, so tab_1 gives
        // "tab-1", photo_upload_fragment gives "step-4" and plan_show stays "plan_show".
        // profile.html?7 gives user_id "7" instead.
        assertEquals("tab-1", home("tamilrasipalan://tamilrasipalan/matrimony/tab_1").getStringExtra("action"));
        assertEquals("step-4", home("tamilrasipalan://tamilrasipalan/matrimony/photo_upload_fragment").getStringExtra("action"));
        assertEquals("plan_show", home("thirumanaporutham://nithratirumanam/matrimony/plan_show").getStringExtra("action"));
        assertEquals("7", home("thirumanaporutham://nithratirumanam/matrimony/profile.html?7").getStringExtra("user_id"));
        // The admin link is not mapped to a screen; it leaves the home as an ACTION_VIEW intent
        // with the same URI.
        assertEquals(Uri.parse("https://portal.example/admin/index.php"), home("https://portal.example/admin/index.php").getData());
    }
}
