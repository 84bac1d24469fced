/*
 * Drives the book store end to end on a phone-sized Robolectric configuration, entering it through
 * the horoscope home's tile rather than a direct intent. The helpers chain screens by taking the
 * intent a tapped view started, via shadowOf(...).getNextStartedActivity(), and building the next
 * activity from it. The steps must therefore run in order: fromTile, then homeBlocks or
 * openBestSeller, then the list, cart or checkout screens. Device.idleUntil holds each step until
 * asynchronous loads have landed, such as five home blocks for the first page. The tests cover a
 * cash-on-delivery order, the cart button's two states, links arriving from outside, and paging in
 * the home and list tabs.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.bookstore.resources.IdRes;
import app.notify.PrefsHelper;
import brinoria.tamil.rasipalan.horoscope.Main_Activity;
import brinoria.tamil.rasipalan.horoscope.R;
import testing.Device;

/** The store as a new user reaches it on a phone: the horoscope home's book store tile. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp-xxhdpi")
public class PhoneStoreTest {

    /**
     * Runs before every test: Device.firebase() first, then a fixed value written into the secure
     * settings through the application's content resolver.
     */
    @Before
    public void device() {
        Device.firebase();
        // a device has an ANDROID_ID; Robolectric's settings start without one
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, "3b9e41c07d2a5f18");
    }

    /**
     * Deletes every FirebaseApp registered for the application once a test ends. FirebaseApp keeps
     * its apps statically, so the next test's setup would otherwise find this test's apps still
     * registered.
     */
    @After
    public void processEnds() {
        com.google.firebase.FirebaseApp.getApps(RuntimeEnvironment.getApplication()).forEach(com.google.firebase.FirebaseApp::delete);
    }

    /** The horoscope home as the launcher starts it (terms agreed before), then its book store tile. */
    static BrinoriaBookStore_MainBookActivity fromTile() {
        Application app = RuntimeEnvironment.getApplication();
        // Written before the home is built, because setup() runs onCreate at once and a value
        // stored afterwards would come too late for it.
        new PrefsHelper().putInt(app, "first_time_privacy", 1);
        // The launch intent comes from the package manager for the app's own package, so the home
        // starts as the launcher would start it; setup() runs create, start and resume.
        Main_Activity home = Robolectric.buildActivity(Main_Activity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // Started intents come back in the order they were started, so this first one is discarded
        // to make the next call return the screen the tile starts.
        shadowOf(home).getNextStartedActivity(); // the notification permission, asked at the start
        home.findViewById(R.id.rasi_an_book).performClick();
        // visible() attaches the window so views are measured and laid out, which the later
        // height, scroll and view-holder checks need.
        return Robolectric.buildActivity(BrinoriaBookStore_MainBookActivity.class, shadowOf(home).getNextStartedActivity())
                .setup().visible().get();
    }

    /** The home tab's blocks, once its first page is in. */
    static LinearLayout homeBlocks(BrinoriaBookStore_MainBookActivity store) {
        LinearLayout blocks = store.findViewById(IdRes.home_blocks);
        // Only valid while the home holds its first page: once the second page raises the count to
        // seven, this condition no longer matches.
        Device.idleUntil(() -> blocks.getChildCount() == 5);
        return blocks;
    }

    static String title(View block) {
        // Expects a TextView with id title_txt inside the block; for any other view type the cast
        // fails.
        return ((TextView) block.findViewById(IdRes.title_txt)).getText().toString();
    }

    /** Taps the home's Best sellers row at a position; returns the book's page, once shown. */
    static BrinoriaBookStore_Books_View openBestSeller(BrinoriaBookStore_MainBookActivity store, int position) {
        // Child 1 of the home blocks is the Best sellers block, and its recyclerView holds the
        // books.
        RecyclerView row = homeBlocks(store).getChildAt(1).findViewById(IdRes.recyclerView);
        // findViewHolderForAdapterPosition returns null for positions that are not laid out, so
        // position must be among the rows already on screen.
        row.findViewHolderForAdapterPosition(position).itemView.performClick();
        BrinoriaBookStore_Books_View view = Robolectric.buildActivity(BrinoriaBookStore_Books_View.class,
                shadowOf(store).getNextStartedActivity()).setup().get();
        // The test takes progressLayout turning GONE as the sign that the book's details are in,
        // so callers never read a half-filled page.
        Device.idleUntil(() -> view.progressLayout.getVisibility() == View.GONE);
        return view;
    }

    /**
     * Adds one book from its page and a second from the Best sellers grid, checks out with cash on
     * delivery, then checks the server's newest order for this user and that My orders shows it
     * first.
     */
    @Test
    public void cashOnDeliveryAfterBrowsingPlacesTheOrderShownInMyOrders() throws Exception {
        // The returned id is the one newestOrder queries at the end.
        String userId = CheckoutTest.customer("9800077777");
        BrinoriaBookStore_MainBookActivity store = fromTile();
        BrinoriaBookStore_Books_View book = openBestSeller(store, 0);
        book.cartButton.performClick();
        // A badge of 1 shows the add round trip finished before the test leaves the book page.
        Device.idleUntil(() -> "1".equals(book.cartCountText.getText().toString()));

        // back on the home, the Best sellers list, and a second book from its grid
        homeBlocks(store).getChildAt(1).findViewById(IdRes.title_txt).performClick();
        BrinoriaBookStore_Books_list list = Robolectric.buildActivity(BrinoriaBookStore_Books_list.class,
                shadowOf(store).getNextStartedActivity()).setup().visible().get();
        // isLoading turning false means the grid's page request finished, so its view holders
        // exist.
        Device.idleUntil(() -> !list.isLoading);
        ((BrinoriaBookStore_Books_list.BookAdapter.BookHolder) list.recyclerView.findViewHolderForAdapterPosition(2)).cartImage.performClick();
        Device.idleUntil(() -> "2".equals(list.cartCountText.getText().toString()));

        // The cart is started from the grid screen, so its intent is read from list rather than
        // store.
        list.findViewById(IdRes.cart_lay).performClick();
        BrinoriaBookStore_Cart_list cart = Robolectric.buildActivity(BrinoriaBookStore_Cart_list.class,
                shadowOf(list).getNextStartedActivity()).setup().get();
        Device.idleUntil(() -> cart.loadingLayout.getVisibility() == View.GONE);
        cart.checkoutButton.performClick();
        BrinoriaBookStore_Check_out checkout = Robolectric.buildActivity(BrinoriaBookStore_Check_out.class,
                shadowOf(cart).getNextStartedActivity()).setup().get();
        // Tapping the payment choice waits until the bottom layout is visible, that is, until the
        // checkout screen shows itself ready.
        Device.idleUntil(() -> checkout.getBottomLayout().getVisibility() == View.VISIBLE);
        checkout.getRadioCod().performClick();
        CheckoutTest.confirmOrder(checkout);
        // Placing the order finishes the checkout screen, so finishing marks the order as sent.
        Device.idleUntil(checkout::isFinishing);

        JSONObject order = CheckoutTest.newestOrder(userId);
        assertEquals("Cash on delivery", order.getString("paymethod"));
        // The assertions expect order_details in the order the books were added: the best seller
        // at index 0, the grid's book at index 1.
        assertEquals("Thirukkural Urai", order.getJSONArray("order_details").getJSONObject(0).getString("title"));
        assertEquals("Panchangam 2027", order.getJSONArray("order_details").getJSONObject(1).getString("title"));
        // Checkout starts the store home, and that home starts My orders; each screen is built
        // from the intent its predecessor started.
        BrinoriaBookStore_MainBookActivity back = Robolectric.buildActivity(BrinoriaBookStore_MainBookActivity.class,
                shadowOf(checkout).getNextStartedActivity()).setup().get();
        BrinoriaBookStore_MyOrders_list orders = Robolectric.buildActivity(BrinoriaBookStore_MyOrders_list.class,
                shadowOf(back).getNextStartedActivity()).setup().visible().get();
        Device.idleUntil(() -> orders.progressLayout.getVisibility() == View.GONE);
        TextView shown = orders.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.order_id_txt);
        // The first row of My orders must be this order, shown as "Order ID : " followed by the
        // server's order_id.
        assertEquals("Order ID : " + order.getString("order_id"), shown.getText().toString());
    }

    /**
     * With a signed-in user, the book page's button reads ADD TO CART until the add completes,
     * then GO TO CART. A second tap on it starts the cart list.
     */
    @Test
    public void aBookAddedFromItsPageTurnsTheButtonToGoToCart() {
        BooksViewTest.signIn("phone-2");
        BrinoriaBookStore_Books_View book = openBestSeller(fromTile(), 0);
        assertEquals("ADD TO CART", book.cartButton.getText().toString());
        book.cartButton.performClick();
        Device.idleUntil(() -> "1".equals(book.cartCountText.getText().toString()));
        assertEquals("GO TO CART", book.cartButton.getText().toString());

        book.cartButton.performClick();
        assertEquals(BrinoriaBookStore_Cart_list.class.getName(),
                shadowOf(book).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theStoresOwnLinksSentFromAnotherAppOpenTheirBookAndGrid() {
        BrinoriaBookStore_MainBookActivity store = fromTile();
        openBestSeller(store, 0);
        // Read straight after the book opens, because opening the grid overwrites the same app_url
        // pref; the two reads only work in this order.
        String book = BooksViewTest.prefs().getString("app_url", "");
        homeBlocks(store).getChildAt(1).findViewById(IdRes.title_txt).performClick();
        String grid = BooksViewTest.prefs().getString("app_url", "");

        // The book link captured from the pref must lead back to the best seller at position 0.
        assertEquals("Thirukkural Urai", DeepLinkTest.bookShown(DeepLinkTest.fromOutside(book)));
        // a link whose last part only names the view
        assertEquals("Navagraha Stories", DeepLinkTest.bookShown(DeepLinkTest.fromOutside("https://shop.example/store/book.php?id=4&src=sms&single")));
        // The grid link resolves to the Books list screen, whose first item is the same best
        // seller.
        Intent shown = DeepLinkTest.fromOutside(grid);
        assertEquals(BrinoriaBookStore_Books_list.class.getName(), shown.getComponent().getClassName());
        BrinoriaBookStore_Books_list list = Robolectric.buildActivity(BrinoriaBookStore_Books_list.class, shown).setup().visible().get();
        Device.idleUntil(() -> !list.isLoading);
        TextView first = list.recyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(IdRes.title_txt);
        assertEquals("Thirukkural Urai", first.getText().toString());
    }

    /**
     * Opens a book from New arrivals, then a category link from outside. The list must show an
     * empty toolbar title and that category's books.
     */
    @Test
    public void aCategoryLinkOpenedAfterABookShowsThatCategoryWithNoEarlierTitle() {
        BrinoriaBookStore_MainBookActivity store = fromTile();
        TabLayout tabs = store.findViewById(IdRes.tabs);
        // Tab index 2 holds the list with listType newarrivals, and list() returns null until the
        // pager has made that fragment and its view.
        tabs.selectTab(tabs.getTabAt(2));
        // More than one child is needed because the next step taps position 1.
        Device.idleUntil(() -> list(store, "newarrivals") != null && list(store, "newarrivals").getChildCount() > 1);
        list(store, "newarrivals").findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(BrinoriaBookStore_Books_View.class.getName(), shadowOf(store).getNextStartedActivity().getComponent().getClassName());

        BrinoriaBookStore_Books_list list = Robolectric.buildActivity(BrinoriaBookStore_Books_list.class,
                DeepLinkTest.fromOutside("store://shop.example/list.php?cat=5&src=mail&grid")).setup().visible().get();
        Device.idleUntil(() -> !list.isLoading);
        // An empty title shows that no earlier screen's title was carried into the list the link
        // opened.
        assertEquals("", ((androidx.appcompat.widget.Toolbar) list.findViewById(IdRes.app_bar)).getTitle().toString());
        assertEquals("Siddhar Songs", title(list.recyclerView.findViewHolderForAdapterPosition(0).itemView));
    }

    @Test
    public void theHomeShowsItsSecondPageAfterAScroll() {
        BrinoriaBookStore_MainBookActivity store = fromTile();
        LinearLayout blocks = homeBlocks(store);
        ScrollView scroll = (ScrollView) blocks.getParent();
        // The blocks must be taller than their ScrollView, or scrolling would not move. Scrolling
        // by the blocks' full height reaches the bottom, which is what brings the second page.
        assertTrue(blocks.getHeight() > scroll.getHeight());
        scroll.scrollTo(0, blocks.getHeight());
        // Seven children are the first page's five plus the two blocks the second page appends at
        // indexes 5 and 6.
        Device.idleUntil(() -> blocks.getChildCount() == 7);
        assertEquals("Offers", title(blocks.getChildAt(5)));
        assertEquals("Publishers", title(blocks.getChildAt(6)));
    }

    /**
     * For three list tabs, loads a first page of 14 rows and scrolls far down. Checks that the
     * first visible row and the scroll offset stay put when the next page is appended, and that
     * row 14 shows the new page's first item.
     */
    @Test
    public void newArrivalsOffersAndAuthorsKeepTheirRowsInPlaceAsTheNextPageComesBelow() {
        BrinoriaBookStore_MainBookActivity store = fromTile();
        TabLayout tabs = store.findViewById(IdRes.tabs);
        // tab, list type, rows after the next page, the row text's view, the next page's first row
        Object[][] cases = {{2, "newarrivals", 20, IdRes.title_txt, "Gochara Palangal"},
                {3, "offer_zone_head", 18, IdRes.title_txt, "Temple Festivals"}, {4, "get_author", 20, IdRes.cat_but, "Bala M"}};
        // Each case carries the tab index, listType, expected row count after paging, the id of
        // the view holding the row text, and the text of row 14.
        for (Object[] tab : cases) {
            tabs.selectTab(tabs.getTabAt((int) tab[0]));
            // Waits for both the fragment's list and its adapter, since list() can return a list
            // before an adapter is set on it.
            Device.idleUntil(() -> list(store, (String) tab[1]) != null && list(store, (String) tab[1]).getAdapter() != null);
            RecyclerView list = list(store, (String) tab[1]);
            // 14 is the first page's size in all three tabs; at least one child means rows are
            // laid out, so scrolling has something to move.
            Device.idleUntil(() -> list.getAdapter().getItemCount() == 14 && list.getChildCount() > 0);
            // Ten list heights overshoot the first page, and RecyclerView stops at its last row;
            // the wait below relies on this scroll to bring the next page.
            list.scrollBy(0, 10 * list.getHeight());
            int first = ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition();
            int offset = list.computeVerticalScrollOffset();
            assertTrue(offset > 0);
            // Second-page totals are 20 for newarrivals and get_author and 18 for offer_zone_head,
            // so the next page adds 6 or 4 rows after the first 14.
            Device.idleUntil(() -> list.getAdapter().getItemCount() == (int) tab[2]);
            // The listType is the assertion message, so a failure names its tab.
            assertEquals((String) tab[1], first, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
            assertEquals((String) tab[1], offset, list.computeVerticalScrollOffset());
            // One more list height brings position 14, the first appended row, into the layout;
            // otherwise the holder lookup returns null.
            list.scrollBy(0, list.getHeight());
            // The authors tab shows its text in cat_but rather than title_txt, which is why the
            // view id comes from the case.
            TextView next = list.findViewHolderForAdapterPosition(14).itemView.findViewById((int) tab[3]);
            assertEquals(tab[4], next.getText().toString());
        }
    }

    /** A list tab's list, once the pager has made that tab. */
    static RecyclerView list(BrinoriaBookStore_MainBookActivity store, String listType) {
        // Scans the fragments added directly to the activity's fragment manager for the one whose
        // arguments name this listType.
        for (Fragment tab : store.getSupportFragmentManager().getFragments()) {
            // Fragments without arguments or without a view yet are skipped, so the method returns
            // null instead of throwing while the pager is still making tabs.
            if (tab.getArguments() != null && listType.equals(tab.getArguments().getString("listType")) && tab.getView() != null) {
                return tab.getView().findViewById(IdRes.recyclerView);
            }
        }
        // A null result keeps the callers' idleUntil conditions waiting.
        return null;
    }
}
