/*
 * Exercises the home tab, page 0 of CategoryPagerAdapter, in a bare host: its first blocks, paging
 * on scroll until the last page, the side menu and cart count it loads, a tap on a block title,
 * and the offline retry path. home() builds the fragment as the pager does and waits until
 * isLoading is false. network() sets the active network's capabilities through Robolectric's
 * connectivity shadow, before the first load or between loads.
 */
package app.booklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.annotation.Config;

import app.bookstore.resources.IdRes;
import app.bookstore.ui.CategoryPagerAdapter;
import app.util.Messages;
import brinoria.book.store.library.activity.BrinoriaBookStore_Books_list;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class HomeTabTest {

    /** The home tab as the store's pager makes it (page 0), once its first blocks are in. */
    static HomeFragment home(FragmentActivity host) {
        // getItem(0) is cast to HomeFragment, so the home must stay at position 0 of the adapter.
        HomeFragment home = (HomeFragment) new CategoryPagerAdapter(host.getSupportFragmentManager(), 6).getItem(0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, home).commitNow();
        Device.idleUntil(() -> !home.isLoading);
        return home;
    }

    static String title(HomeFragment home, int block) {
        // Reads the title text inside the block view at that index of blocks.
        return ((TextView) home.blocks.getChildAt(block).findViewById(IdRes.title_txt)).getText().toString();
    }

    @Test
    public void theHomeShowsItsBlocksPagesOnAtTheEndUntilTheLastAndOpensAModule() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = home(host);
        assertEquals(5, home.blocks.getChildCount());
        assertEquals("Best sellers", title(home, 1));
        // After the first load lastId is "5", the cursor sent for the next blocks.
        assertEquals("5", home.lastId);
        assertEquals(2, home.sideMenuItems.size());
        assertEquals("0", BookListTabTest.prefs().getString("global_cart_count", ""));

        // Scrolling far past the bottom loads the next blocks: 5 + 2 = 7, and lastId becomes "-1".
        home.scrollView.scrollTo(0, 100000);
        Device.idleUntil(() -> !home.isLoading && home.blocks.getChildCount() == 7);
        assertEquals("Publishers", title(home, 6));
        assertEquals("-1", home.lastId);
        // With lastId "-1", a second scroll to the bottom starts no load, so isLoading stays
        // false.
        home.scrollView.scrollTo(0, 0);
        home.scrollView.scrollTo(0, 100000);
        assertEquals(false, home.isLoading);

        // Tapping a block's title opens the book list under that block's title, here "Best
        // sellers".
        home.blocks.getChildAt(1).findViewById(IdRes.title_txt).performClick();
        assertEquals(BrinoriaBookStore_Books_list.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("Best sellers", BookListTabTest.prefs().getString("books_title", ""));
    }

    /** Wi-Fi connected, or no network at all. */
    static void network(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A fresh capabilities object has no transport and counts as offline; adding
        // TRANSPORT_WIFI makes it online.
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        if (online) {
            shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        }
        // The capabilities are set on the current active network, the one the home checks before
        // loading.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
    }

    @Test
    public void offlineTheHomeOffersARetryThatLoadsOnceOnline() {
        // Offline is set before the host is built, so the very first load already finds no
        // network.
        network(false);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        HomeFragment home = home(host);
        assertEquals(0, home.blocks.getChildCount());
        assertEquals(Messages.noInternet, home.emptyText.getText().toString());
        assertEquals(View.VISIBLE, home.retryButton.getVisibility());

        network(true);
        // Once online, retry loads again: the 5 blocks appear and the empty text is hidden.
        home.retryButton.performClick();
        Device.idleUntil(() -> !home.isLoading);
        assertEquals(5, home.blocks.getChildCount());
        assertEquals(View.GONE, home.emptyText.getVisibility());
    }
}
