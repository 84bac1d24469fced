/*
 * End-to-end Robolectric tests of the store's home, links and notification entry points. Each test
 * builds a screen, takes the intent it started from the shadow application, and builds the next
 * screen from that intent, so a flow is checked one hop at a time. Data reaches the screens later,
 * so the tests wait with Device.idleUntil on a visible condition instead of asserting at once.
 * openHome and shownGrid are package-visible so the wishlist tests can reuse the same home screen
 * and grid lookup.
 */
package brinoria.diya_library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.diya.DiyaUtils;
import brinoria.diya_library.R;
import brinoria.tamil.rasipalan.horoscope.Noti_Bookmark;
import brinoria.tamil.rasipalan.horoscope.ST_Activity_Bookmark;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DiyaStoreHomeTest {

    /**
     * The shadow of this application records every activity started from any screen, and
     * getNextStartedActivity takes them off in order, so each test reads the intents in the order
     * they were started.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Runs before the reload flag is reset and before any activity is built, so every screen a
        // test builds runs after it.
        Device.retrofitOnMainThread();
        // A new process starts with the product page's shared reload flag unset.
        DiyaProductView.Companion.setReloadOnResume(0);
    }

    /** The host's store tile: setupDefaults, then the splash, which opens the store home. */
    @Test
    public void storeTileOpensHomeWithCategoriesAndProducts() {
        // Tests that start from the store call this before building any screen; the shared-link
        // tests go straight to DiyaDeeplink without it.
        DiyaUtils.setupDefaults(app);
        Intent tile = new Intent(app, DiyaActivitySplashScreen.class).putExtra("activity_from", "home");
        DiyaActivitySplashScreen splash = Robolectric.buildActivity(DiyaActivitySplashScreen.class, tile).setup().get();
        // The main looper is paused under Robolectric. Advancing its clock two seconds lets the
        // splash's posted work run, and only after that is the home intent expected in the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaMainPage.class.getName(), home.getComponent().getClassName());
        // The activity_from value given to the splash is carried unchanged into the home intent.
        assertEquals("home", home.getStringExtra("activity_from"));

        DiyaMainPage page = Robolectric.buildActivity(DiyaMainPage.class, home).setup().get();
        TabLayout tabs = page.findViewById(R.id.tabs);
        // The tabs are filled only after the categories arrive, so the test waits for both tabs
        // before reading the first one's title.
        Device.idleUntil(() -> tabs.getTabCount() == 2);
        assertEquals("Lamps", tabs.getTabAt(0).getText().toString());
        RecyclerView grid = shownGrid(page);
        Device.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        // A category's first page holds ten products. The next test relies on the same count
        // before it scrolls.
        assertEquals(10, grid.getAdapter().getItemCount());
        // Robolectric does not lay out views by itself. Without this measure and layout the
        // RecyclerView has no children, and getChildAt(0) would return null.
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        TextView title = grid.getChildAt(0).findViewById(R.id.title);
        assertEquals("Brass lamp 1", title.getText().toString());
    }

    /** Scrolling to the end of a category's first page of ten loads the next page after it. */
    @Test
    public void theGridLoadsTheNextPageAtItsEnd() {
        DiyaUtils.setupDefaults(app);
        DiyaMainPage page = openHome();
        RecyclerView grid = shownGrid(page);
        Device.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10);
        // Position 9 is the tenth and last row of the first page. Reaching it makes the grid ask
        // for the next page, and the count goes from 10 to 12, so the second page in this data
        // holds two products.
        grid.scrollToPosition(9);
        Device.idleUntil(() -> grid.getAdapter().getItemCount() == 12);
        grid.scrollToPosition(11);
        // findViewByPosition returns null until row 11 has been laid out, so the test waits for
        // the row before reading its title.
        Device.idleUntil(() -> grid.getLayoutManager().findViewByPosition(11) != null);
        TextView last = grid.getLayoutManager().findViewByPosition(11).findViewById(R.id.title);
        assertEquals("Brass lamp 12", last.getText().toString());
    }

    /** Without sign-in the heart keeps the product in the device's wishlist, which the wishlist screen lists. */
    @Test
    public void aProductHeartedOnTheGridIsListedInTheWishlist() {
        DiyaUtils.setupDefaults(app);
        Intent home = new Intent(app, DiyaMainPage.class).putExtra("activity_from", "home");
        DiyaMainPage page = Robolectric.buildActivity(DiyaMainPage.class, home).setup().get();
        RecyclerView grid = shownGrid(page);
        Device.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        // Child 1 is the second product, which is why the wishlist later lists "Brass lamp 2". The
        // badge shows "1" right after the click, before any other screen is opened.
        grid.getChildAt(1).findViewById(R.id.fav_img1).performClick();
        assertEquals("1", ((TextView) page.findViewById(R.id.wishlist_count)).getText().toString());

        page.findViewById(R.id.action_wishlist).performClick();
        Intent wishlistIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaMyWishList.class.getName(), wishlistIntent.getComponent().getClassName());
        DiyaMyWishList wishlist = Robolectric.buildActivity(DiyaMyWishList.class, wishlistIntent).setup().get();
        RecyclerView list = wishlist.findViewById(R.id.recyclerView);
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("Brass lamp 2", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** A shared category link opens the store home on that category's tab. */
    @Test
    public void aCategoryLinkOpensHomeOnThatCategory() {
        // The catid query value is passed to the home as the category_id_from extra, as the string
        // "2".
        Intent home = openLink("https://shop-one.example/index.php?catid=2&lang=1");
        assertEquals(DiyaMainPage.class.getName(), home.getComponent().getClassName());
        assertEquals("2", home.getStringExtra("category_id_from"));

        DiyaMainPage page = Robolectric.buildActivity(DiyaMainPage.class, home).setup().get();
        ViewPager pager = page.findViewById(R.id.pager);
        Device.idleUntil(() -> pager.getAdapter() != null);
        // Category 2 is the second tab, so the pager opens on index 1.
        assertEquals(1, pager.getCurrentItem());
    }

    /** A category link in a saved notification opens the store home on that category's tab. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the notification screen draws its buttons' words
    public void aSavedNotificationsCategoryLinkOpensHomeOnThatCategory() {
        // Unlike a product link, a category link from a notification starts the splash first,
        // which then starts the home after the two-second idle.
        ST_Activity_Bookmark notification = tapSavedNotificationLink("Idols", "https://crafts.example/index.php?catid=2");
        Robolectric.buildActivity(DiyaActivitySplashScreen.class, shadowOf(notification).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        DiyaMainPage page = Robolectric.buildActivity(DiyaMainPage.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TabLayout tabs = page.findViewById(R.id.tabs);
        Device.idleUntil(() -> tabs.getTabCount() == 2);
        // "Idols" is both the notification's title and the name of category 2's tab, so the
        // selected tab's text shows which category opened.
        assertEquals("Idols", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
    }

    /** A link to the store's index page opens the store home with that link, not a product page. */
    @Test
    public void anIndexPageLinkOpensTheStoreHome() {
        Intent home = openLink("https://shop-one.example/index.php");
        assertEquals(DiyaMainPage.class.getName(), home.getComponent().getClassName());
        // The index link is kept whole in the deeplink_url preference instead of being passed as
        // an extra.
        assertEquals("https://shop-one.example/index.php", new app.diya.DiyaSharedPreference().getString(app, "deeplink_url"));
    }

    /** A product link in a saved notification opens that product, also when the link carries a click id. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the notification screen draws its buttons' words
    public void aSavedNotificationsProductLinkOpensThatProduct() {
        ST_Activity_Bookmark notification =
                tapSavedNotificationLink("Ganesha", "https://crafts.example/single-product.php?pro_id=201&fbclid=ad7");
        // A product link starts the product page straight from the notification screen, with no
        // splash in between, and the extra query value does not change the product id.
        Intent product = shadowOf(notification).getNextStartedActivity();
        assertEquals(DiyaProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("201", product.getStringExtra("product_id"));
    }

    /** A shared product link opens that product's page. */
    @Test
    public void aProductLinkOpensTheProductPage() {
        // The c query value is stored as the USER_CAMPAIGN preference, here "fb".
        Intent product = openLink("https://shop-two.example/single-product.php?pro_id=201&c=fb");
        assertEquals(DiyaProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("201", product.getStringExtra("product_id"));
        assertEquals("fb", new app.diya.DiyaSharedPreference().getString(app, "USER_CAMPAIGN"));
    }

    /** A banner that links a product opens that product's page and keeps the link's campaign. */
    @Test
    public void aProductBannerOpensItsProduct() {
        DiyaUtils.setupDefaults(app);
        DiyaMainPage page = openHome();
        android.view.ViewGroup slider = page.findViewById(R.id.imageSlider);
        // The slider's first child is its ViewPager. Its adapter appears only after the banners
        // arrive.
        Device.idleUntil(() -> ((ViewPager) slider.getChildAt(0)).getAdapter() != null);
        // EXACTLY specs give the pager a real size, so its banner pages are created as children
        // and can be clicked.
        slider.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, android.view.View.MeasureSpec.EXACTLY),
                android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 1080, 400);
        ViewPager banners = (ViewPager) slider.getChildAt(0);
        assertEquals(2, banners.getAdapter().getCount());
        // The first banner links product 201. Its click tags the product intent with activity_from
        // "from_slider" and stores "banner" as the campaign.
        banners.getChildAt(0).performClick();
        Intent product = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaProductView.class.getName(), product.getComponent().getClassName());
        assertEquals("201", product.getStringExtra("product_id"));
        assertEquals("from_slider", product.getStringExtra("activity_from"));
        assertEquals("banner", new app.diya.DiyaSharedPreference().getString(app, "USER_CAMPAIGN"));
    }

    /** On a phone-sized screen the home's menu row shows all five of its entries. */
    @Test
    @Config(qualifiers = "w411dp-h891dp")
    public void theHomeMenuShowsAllItsEntries() {
        DiyaUtils.setupDefaults(app);
        DiyaMainPage page = openHome();
        for (int id : new int[]{R.id.action_search, R.id.action_wishlist, R.id.action_cart, R.id.action_orders, R.id.action_account}) {
            // getGlobalVisibleRect returns false when a view has no visible area on screen. The
            // resource entry name is the failure message, so a failure names the entry that was
            // cut off.
            assertTrue(app.getResources().getResourceEntryName(id), page.findViewById(id).getGlobalVisibleRect(new Rect()));
        }
    }

    /** Orders are only for a registered user: anyone else is asked for the mobile number first. */
    @Test
    public void ordersAskASignedOutUserForTheMobileNumber() {
        DiyaUtils.setupDefaults(app);
        DiyaMainPage page = openHome();
        page.findViewById(R.id.action_orders).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(brinoria.diya_library.register.DiyaActivityMobileVerify.class.getName(), next.getComponent().getClassName());
        // The click_from extra "my_order" tells the verify screen which entry sent the user.
        assertEquals("my_order", next.getStringExtra("click_from"));
    }

    /** The user leaves the store while a category's products are still on their way: their reply finds no screen. */
    @Test
    public void productsArrivingAfterTheStoreClosedAreDropped() throws InterruptedException {
        DiyaUtils.setupDefaults(app);
        org.robolectric.android.controller.ActivityController<DiyaMainPage> home = Robolectric.buildActivity(DiyaMainPage.class,
                new Intent(app, DiyaMainPage.class).putExtra("activity_from", "home")).setup();
        RecyclerView grid = shownGrid(home.get());
        Device.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        ((ViewPager) home.get().findViewById(R.id.pager)).getChildAt(0).findViewById(R.id.warning_text_click).performClick();
        home.pause().stop().destroy();
        // The test makes no assertion and passes only if nothing throws. Forty rounds of idling
        // and 50 ms sleeps give a reply from another thread about two seconds to be posted to the
        // main looper and handled with no screen left.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
    }

    /** A product added to the cart on its page shows "Go to cart" on the grid once the user is back. */
    @Test
    public void theGridShowsACartChangeMadeOnAProductPage() {
        DiyaUtils.setupDefaults(app);
        // With a signed-in user, the product page's add button puts the product in that user's
        // cart.
        brinoria.diya_library.register.ShopSignIn.signIn("9876500054", "my_cart");
        org.robolectric.android.controller.ActivityController<DiyaMainPage> home = Robolectric.buildActivity(DiyaMainPage.class,
                new Intent(app, DiyaMainPage.class).putExtra("activity_from", "home")).setup();
        RecyclerView grid = shownGrid(home.get());
        Device.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        assertEquals("Add to cart", ((TextView) grid.getChildAt(0).findViewById(R.id.text_addtocart)).getText().toString());
        grid.getChildAt(0).performClick();
        DiyaProductView product = Robolectric.buildActivity(DiyaProductView.class, shadowOf(app).getNextStartedActivity()).setup().get();
        TextView add = product.findViewById(R.id.text_addtocart);
        Device.idleUntil(() -> ((TextView) product.findViewById(R.id.title)).getText().toString().equals("Brass lamp 1"));
        // The home is paused and stopped before the add, as it would be while the product page
        // covers it, so the change can reach the grid only when the home comes back.
        home.pause().stop();
        add.performClick();
        Device.idleUntil(() -> add.getText().toString().equals("Go to cart"));

        // restart and resume run the home's resume path, which is where the grid must pick up the
        // cart change.
        home.restart().resume();
        // Measure and layout run inside the poll because rebinding replaces the rows. Each check
        // reads a freshly laid-out first row.
        Device.idleUntil(() -> {
            grid.measure(0, 0);
            grid.layout(0, 0, 1080, 4000);
            return grid.getChildCount() > 0
                    && ((TextView) grid.getChildAt(0).findViewById(R.id.text_addtocart)).getText().toString().equals("Go to cart");
        });
    }

    /** Opens a shared link the way the system hands it to the shop; returns the screen it starts. */
    private Intent openLink(String url) {
        // This is the view intent the system sends for a link. Setting the class sends it to
        // DiyaDeeplink without intent resolution.
        Intent link = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        link.setClass(app, DiyaDeeplink.class);
        Robolectric.buildActivity(DiyaDeeplink.class, link).setup();
        // Returns null if the deeplink screen started nothing. Callers read the component at once,
        // so that case fails with a null pointer.
        return shadowOf(app).getNextStartedActivity();
    }

    /** Saves a notification whose message links to url, opens it from the saved list and taps the link. */
    private ST_Activity_Bookmark tapSavedNotificationLink(String title, String url) {
        // The database and table are created with the columns the saved-notification list reads.
        // CREATE TABLE IF NOT EXISTS lets more than one call in a test run reuse the table.
        android.database.sqlite.SQLiteDatabase db = app.openOrCreateDatabase("myDB", 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS save_noti (id integer NOT NULL PRIMARY KEY AUTOINCREMENT,title VARCHAR,message VARCHAR,type VARCHAR,bm VARCHAR,ntype VARCHAR);");
        // The message is HTML whose only anchor points at url. Only title and message are set; the
        // other columns stay null.
        db.execSQL("insert into save_noti (title,message) values (?,?)", new Object[]{title, "<p><a href='" + url + "'>" + title + "</a></p>"});
        Noti_Bookmark saved = Robolectric.buildActivity(Noti_Bookmark.class).setup().get();
        android.widget.ListView list = saved.findViewById(brinoria.tamil.rasipalan.horoscope.R.id.listView1);
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView builds the first row outside any layout, and clicking it starts the notification
        // screen with that row.
        list.getAdapter().getView(0, null, list).performClick();
        ST_Activity_Bookmark notification = Robolectric.buildActivity(ST_Activity_Bookmark.class, shadowOf(saved).getNextStartedActivity()).setup().get();
        android.webkit.WebView web = notification.findViewById(brinoria.tamil.rasipalan.horoscope.R.id.web);
        // Calling the web view's client with the url does what tapping the anchor would do. The
        // notification screen's link handling then starts the next activity, which callers read
        // from its shadow.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url);
        return notification;
    }

    /** The store home as its menu's screens are opened from it (activity_from "home"). */
    static DiyaMainPage openHome() {
        return Robolectric.buildActivity(DiyaMainPage.class, new Intent(RuntimeEnvironment.getApplication(), DiyaMainPage.class)
                .putExtra("activity_from", "home")).setup().get();
    }

    /**
     * Returns the RecyclerView inside the pager's first child. The pager adds that child only
     * after its adapter is set, so the method waits until it has one. It fails the test if the
     * child has no grid.
     */
    static RecyclerView shownGrid(DiyaMainPage page) {
        ViewPager pager = page.findViewById(R.id.pager);
        Device.idleUntil(() -> pager.getChildCount() > 0);
        RecyclerView grid = pager.getChildAt(0).findViewById(R.id.recyclerView);
        assertNotNull(grid);
        return grid;
    }
}
