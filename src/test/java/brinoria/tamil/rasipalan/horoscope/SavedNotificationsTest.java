/*
 * Robolectric tests for the saved-notification list (Noti_Bookmark) and the detail screen it opens
 * (ST_Activity_Bookmark), run against rows written straight into the save_noti table of the app's
 * myDB database. Before each test, two rows are inserted. openSaved builds the list, openRow
 * clicks one row's view and builds the detail screen from the intent that click started, and
 * savedRows counts the rows in the table without going through either screen. The tests cover
 * opening an entry, removing it and saving it again, deleting all entries or only ticked ones, and
 * where each kind of link inside a saved message leads.
 */
package brinoria.tamil.rasipalan.horoscope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.bookstore.resources.IdRes;
import app.notify.PrefsHelper;
import brinoria.book.store.library.activity.BrinoriaBookStore_Books_list;
import brinoria.diya_library.activity.DiyaActivitySplashScreen;
import brinoria.pdf.store.library.WebDetailsSingle;
import testing.Device;

/** Saved notifications (myDB save_noti, filled by the save buttons) and the screen of one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // the text buttons measure their words as on a device
public class SavedNotificationsTest {

    /**
     * The application of the current Robolectric environment; the database and the intents below
     * are built on it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Opened in the setup and kept so that savedRows can read the table behind the screens' backs.
     */
    private SQLiteDatabase db;

    @Before
    public void twoSavedNotifications() {
        // Rows as the detail screens' save button stores them: title and message only.
        db = app.openOrCreateDatabase("myDB", 0, null);
        // With IF NOT EXISTS, the statement works whether or not the table already exists; the
        // type, bm and ntype columns are left null by the inserts below.
        db.execSQL("CREATE TABLE IF NOT EXISTS save_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,type VARCHAR,bm VARCHAR,ntype VARCHAR);");
        // Inserted first, so it gets the lower id; the tests find it at list position 1, below the
        // newer row, so the list is expected to show the newest entry first.
        db.execSQL("insert into save_noti (title,message) values (?,?)", new Object[]{"பிரதோஷம்", "<p>இன்று பிரதோஷ வழிபாடு</p>"});
        // Inserted second, so it is shown at position 0; its message holds the book-list link that
        // the link tests feed to the page client.
        db.execSQL("insert into save_noti (title,message) values (?,?)",
                new Object[]{"புதிய புத்தகங்கள்", "<p>இந்த வார <a href='https://shelf.example/shelf/list.php?cat=4&lang=ta&grid'>புத்தகங்கள்</a></p>"});
    }

    /**
     * setup() takes the activity through create, start and resume. The wait that follows is given
     * a condition that holds from the start, so it waits on no particular state.
     */
    private Noti_Bookmark openSaved() {
        Noti_Bookmark saved = Robolectric.buildActivity(Noti_Bookmark.class, new Intent(app, Noti_Bookmark.class)).setup().get();
        Device.idleUntil(() -> true);
        return saved;
    }

    /**
     * Robolectric records the intent the click starts but launches nothing, so the detail screen
     * is built here from that recorded intent after its target class has been checked.
     */
    private ST_Activity_Bookmark openRow(Noti_Bookmark saved, int position) {
        ListView list = saved.findViewById(R.id.listView1);
        // The row view is made fresh by the adapter and is not attached to the list, so this click
        // reaches only a listener set on the row view itself, not a list item listener.
        list.getAdapter().getView(position, null, list).performClick();
        Intent next = shadowOf(saved).getNextStartedActivity();
        assertEquals(ST_Activity_Bookmark.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ST_Activity_Bookmark.class, next).setup().get();
    }

    /**
     * Counts every row in the table, whichever screen added or removed it.
     */
    private int savedRows() {
        return db.rawQuery("select id from save_noti", null).getCount();
    }

    @Test
    public void aSavedNotificationOpensAndCanBeRemovedAndSavedAgain() {
        Noti_Bookmark saved = openSaved();
        ListView list = saved.findViewById(R.id.listView1);
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is the older row, "பிரதோஷம்".
        ST_Activity_Bookmark detail = openRow(saved, 1);
        assertEquals("பிரதோஷம்", ((TextView) detail.findViewById(R.id.sticky)).getText().toString());
        // The message is handed to the WebView as HTML data with loadDataWithBaseURL, so the check
        // looks inside that data and not at a URL.
        assertTrue(shadowOf((WebView) detail.findViewById(R.id.web)).getLastLoadDataWithBaseURL().data.contains("இன்று பிரதோஷ வழிபாடு"));

        // The same button toggles the entry. On a saved entry, the first click deletes the row and
        // shows the removal toast, leaving 1 row; the second click stores it again, bringing the
        // count back to 2, and a dialog is then showing.
        detail.findViewById(R.id.btn_book).performClick();
        assertEquals("தகவல் நீக்கப்பட்டது", ShadowToast.getTextOfLatestToast());
        assertEquals(1, savedRows());
        detail.findViewById(R.id.btn_book).performClick();
        assertEquals(2, savedRows());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back asks before leaving; yes leaves, though no exit ad is ready to show.
        detail.getOnBackPressedDispatcher().onBackPressed();
        // Back opens a confirmation dialog; its yes button finishes the detail screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.yes_btn).performClick();
        assertTrue(detail.isFinishing());

        // Back on the list: the row saved again is the newest.
        saved = openSaved();
        list = saved.findViewById(R.id.listView1);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("பிரதோஷம்", ((TextView) first.findViewById(R.id.textView1)).getText().toString());
    }

    /** A removed entry has nothing to show when its screen is built again (turned, say): it closes. */
    @Test
    public void aRemovedEntryOpenedAgainClosesItsScreen() {
        // The entry is deleted first. A new detail screen built from the same intent then finds
        // nothing to show and finishes at once.
        ST_Activity_Bookmark detail = openRow(openSaved(), 1);
        detail.findViewById(R.id.btn_book).performClick();
        assertEquals(1, savedRows());
        assertTrue(Robolectric.buildActivity(ST_Activity_Bookmark.class, detail.getIntent()).setup().get().isFinishing());
    }

    /**
     * "All" ticks every row and "delete" asks for confirmation; btnSet confirms. With no rows
     * left, the empty message replaces the list: the text becomes VISIBLE and the list GONE.
     */
    @Test
    public void deletingAllLeavesTheEmptyMessage() {
        Noti_Bookmark saved = openSaved();
        shadowOf(saved).clickMenuItem(R.id.action_all);
        shadowOf(saved).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertEquals(0, savedRows());
        assertEquals(View.VISIBLE, saved.findViewById(R.id.txtNoNotification).getVisibility());
        assertEquals(View.GONE, saved.findViewById(R.id.listView1).getVisibility());
    }

    /**
     * A long press on row 0 ticks it; the long press on row 1 leaves only row 1 ticked. The delete
     * therefore removes "பிரதோஷம்" and keeps the newer "புதிய புத்தகங்கள்", which then sits at
     * position 0.
     */
    @Test
    public void aSecondLongPressDeletesOnlyTheRowItLeavesTicked() {
        Noti_Bookmark saved = openSaved();
        ListView list = saved.findViewById(R.id.listView1);
        list.getAdapter().getView(0, null, list).performLongClick();
        list.getAdapter().getView(1, null, list).performLongClick();
        shadowOf(saved).clickMenuItem(R.id.action_delete);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSet).performClick();
        assertEquals(1, savedRows());
        View left = list.getAdapter().getView(0, null, list);
        assertEquals("புதிய புத்தகங்கள்", ((TextView) left.findViewById(R.id.textView1)).getText().toString());
    }

    /**
     * Calls the page's WebViewClient directly with each URL and checks the screen started. A shelf
     * list.php link goes to the book list, a pdf_store link to WebDetailsSingle with "&close=0"
     * appended, the crafts host root to the shop splash screen, another crafts page to
     * Webview_Activity_Thara, and any other host to the browser through ACTION_VIEW.
     */
    @Test
    public void linksInASavedNotificationOpenTheStoresOrTheBrowser() {
        ST_Activity_Bookmark detail = openRow(openSaved(), 0);
        WebView web = detail.findViewById(R.id.web);
        WebViewClient page = shadowOf(web).getWebViewClient();

        // A book list link keeps its campaign for the list screen.
        page.shouldOverrideUrlLoading(web, "https://shelf.example/shelf/list.php?cat=4&lang=ta&grid");
        assertEquals(BrinoriaBookStore_Books_list.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The stored campaign is the link's query after '?': "cat=4&lang=ta&grid".
        assertEquals("cat=4&lang=ta&grid", new PrefsHelper().getString(app, "books_campaign"));

        page.shouldOverrideUrlLoading(web, "https://shelf.example/pdf_store/view.php?id=3");
        Intent pdf = shadowOf(detail).getNextStartedActivity();
        assertEquals(WebDetailsSingle.class.getName(), pdf.getComponent().getClassName());
        assertEquals("https://shelf.example/pdf_store/view.php?id=3&close=0", pdf.getStringExtra("url"));

        page.shouldOverrideUrlLoading(web, "https://crafts.example/");
        Intent shop = shadowOf(detail).getNextStartedActivity();
        assertEquals(DiyaActivitySplashScreen.class.getName(), shop.getComponent().getClassName());
        assertEquals("home", shop.getStringExtra("activity_from"));

        page.shouldOverrideUrlLoading(web, "https://crafts.example/offers.html");
        Intent offers = shadowOf(detail).getNextStartedActivity();
        assertEquals(Webview_Activity_Thara.class.getName(), offers.getComponent().getClassName());
        assertEquals("https://crafts.example/offers.html", offers.getStringExtra("message"));

        page.shouldOverrideUrlLoading(web, "https://www.temple.example/visit");
        Intent browser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.temple.example/visit", browser.getDataString());
    }

    @Test
    public void aGridLinkOpenedAfterAnotherGridShowsNoEarlierTitle() {
        // A title left over from an earlier grid; the list opened from this link is expected to
        // show an empty toolbar title instead of it.
        new PrefsHelper().putString(app, "books_title", "Siddhars"); // the grid the member saw before
        ST_Activity_Bookmark detail = openRow(openSaved(), 0);
        WebView web = detail.findViewById(R.id.web);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://shelf.example/shelf/list.php?cat=4&lang=ta&grid");

        BrinoriaBookStore_Books_list list = Robolectric.buildActivity(BrinoriaBookStore_Books_list.class,
                shadowOf(detail).getNextStartedActivity()).setup().visible().get();
        androidx.recyclerview.widget.RecyclerView rows = list.findViewById(IdRes.recyclerView);
        // Waits until the grid has rows, so the title is read after the list has loaded and not
        // before.
        Device.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        assertEquals("", ((androidx.appcompat.widget.Toolbar) list.findViewById(IdRes.app_bar)).getTitle().toString());
    }
}
