/*
 * Checks how store links enter the app. The link entry activity takes a link either as a data_uri
 * extra or as a system VIEW intent. It stores the link in preferences, finishes at once and
 * forwards to a store screen, which the tests then build from the forwarded intent. A link's close
 * parameter decides the back path: with close=1, back from the book page or the store home opens
 * the horoscope app's Main_Activity.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import brinoria.tamil.rasipalan.horoscope.Main_Activity;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /** Hands a store link on as the horoscope's link entry (Main_Indexing1) does; returns the screen it forwards to. */
    static Intent follow(String link) {
        Intent view = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_Main_Indexing3.class)
                .putExtra("data_uri", link);
        BrinoriaBookStore_Main_Indexing3 entry = Robolectric.buildActivity(BrinoriaBookStore_Main_Indexing3.class, view).setup().get();
        // The entry screen never stays open; the screen it forwards to is read with
        // getNextStartedActivity.
        assertTrue(entry.isFinishing());
        return shadowOf(entry).getNextStartedActivity();
    }

    @Test
    public void aBookLinkOpensItsDetailsAndKeepsTheCampaign() {
        Intent details = follow("https://www.shop.example/store/book.php?id=1&src=mail&view=single&close=0");
        assertEquals(BrinoriaBookStore_Books_View.class.getName(), details.getComponent().getClassName());
        // With close=0 the forwarded intent has via_deeplink false; the default of true makes a
        // missing extra fail the test.
        assertEquals(false, details.getBooleanExtra("via_deeplink", true));
        // close is dropped from what is stored: app_url keeps the rest of the link, and
        // books_campaign keeps only its query, id=1&src=mail&view=single.
        assertEquals("https://www.shop.example/store/book.php?id=1&src=mail&view=single", BooksViewTest.prefs().getString("app_url", ""));
        assertEquals("id=1&src=mail&view=single", BooksViewTest.prefs().getString("books_campaign", ""));
    }

    /** A link sent from another app as the system sends it (VIEW + BROWSABLE, no extras); returns the screen it forwards to. */
    static Intent fromOutside(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link)).addCategory(Intent.CATEGORY_BROWSABLE);
        // resolveActivity checks against the manifest that the system would route this link to the
        // entry activity; passing the link as the failure message names any link that fails.
        assertEquals(link, BrinoriaBookStore_Main_Indexing3.class.getName(),
                RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(view, 0).activityInfo.name);
        // The component is then set by name, so the same intent, still with ACTION_VIEW, BROWSABLE
        // and its data, starts the entry screen.
        view.setClassName(RuntimeEnvironment.getApplication(), BrinoriaBookStore_Main_Indexing3.class.getName());
        BrinoriaBookStore_Main_Indexing3 entry = Robolectric.buildActivity(BrinoriaBookStore_Main_Indexing3.class, view).setup().get();
        assertTrue(link, entry.isFinishing());
        return shadowOf(entry).getNextStartedActivity();
    }

    /** The book's title, once its page has loaded. */
    static String bookShown(Intent details) {
        assertEquals(BrinoriaBookStore_Books_View.class.getName(), details.getComponent().getClassName());
        BrinoriaBookStore_Books_View view = Robolectric.buildActivity(BrinoriaBookStore_Books_View.class, details).setup().get();
        // The title is read only after the progress layout is gone, once the book has loaded.
        Device.idleUntil(() -> view.progressLayout.getVisibility() == View.GONE);
        return view.titleText.getText().toString();
    }

    @Test
    public void aBookLinkFromOutsideTheAppGoesBackToTheHoroscopeHome() {
        Intent details = follow("https://www.shop.example/store/book.php?id=2&src=mail&view=single&close=1");
        BrinoriaBookStore_Books_View view = Robolectric.buildActivity(BrinoriaBookStore_Books_View.class, details).setup().get();
        // With close=1, back finishes the book page and starts Main_Activity.
        view.onBackPressed();
        assertTrue(view.isFinishing());
        assertEquals(Main_Activity.class.getName(), shadowOf(view).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aShortLinkOpensTheStoreHomeWhoseBackGoesToTheHoroscopeHome() {
        Intent home = follow("store://shop.example/index.php?home&close=1");
        assertEquals(BrinoriaBookStore_MainBookActivity.class.getName(), home.getComponent().getClassName());
        assertEquals("MainIndex", home.getStringExtra("callFrom"));
        assertEquals(true, home.getBooleanExtra("via_deeplink", false));

        // nothing is under the linked store home: the first back closes the link's page, the next
        // opens the app's own home in place of the store
        BrinoriaBookStore_MainBookActivity store = Robolectric.buildActivity(BrinoriaBookStore_MainBookActivity.class, home).setup().get();
        // The dialog shown over the linked home is dismissed before the store's own back.
        ShadowDialog.getLatestDialog().onBackPressed();
        store.onBackPressed();
        assertTrue(store.isFinishing());
        Intent next = shadowOf(store).getNextStartedActivity();
        assertEquals(Main_Activity.class.getName(), next.getComponent().getClassName());
        // The horoscope home is started with exactly CLEAR_TOP and NEW_TASK and no other flags.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, next.getFlags());
    }
}
