/*
 * Covers the store home started with no extras, as the horoscope home's tile starts it. The tests
 * check back handling across the tabs, the top bar's search, cart and call shortcuts, the cart
 * badge, and the navigation drawer's pages and account item. Users are signed in through
 * BooksViewTest, and its prefs are read, so the assertions check the preferences the activity
 * writes. Anything filled from a server reply, such as drawer items and dialogs, is waited for.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.bookstore.resources.IdRes;
import app.util.BookStoreUtils;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class MainBookTest {

    /** The store's home as the horoscope home's tile opens it (no extras). */
    static BrinoriaBookStore_MainBookActivity open() {
        Intent start = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_MainBookActivity.class);
        return Robolectric.buildActivity(BrinoriaBookStore_MainBookActivity.class, start).setup().get();
    }

    @Test
    public void backFromTheTileOpenedHomeGoesToTheFirstTabThenLeaves() {
        BrinoriaBookStore_MainBookActivity store = open();
        TabLayout tabs = store.findViewById(IdRes.tabs);
        // From the third tab, the first back only returns to tab 0 and keeps the activity. The
        // second back finishes it and starts no other screen, unlike a home opened from a link.
        tabs.selectTab(tabs.getTabAt(2));
        store.onBackPressed();
        assertEquals(0, tabs.getSelectedTabPosition());
        assertFalse(store.isFinishing());
        store.onBackPressed();
        assertTrue(store.isFinishing());
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void theBarOpensSearchAndTheCartOnlyOnceSignedIn() {
        BrinoriaBookStore_MainBookActivity store = open();
        store.findViewById(IdRes.search_lay).performClick();
        assertEquals(BrinoriaBookStore_BookSearchActivity.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // While signed out, the cart shortcut opens the number sign-in screen with action my_cart;
        // after signIn the same tap opens the cart.
        store.findViewById(IdRes.cart_lay).performClick();
        Intent signIn = shadowOf(store).getNextStartedActivity();
        assertEquals(BrinoriaBookStore_Main_num_reg.class.getName(), signIn.getComponent().getClassName());
        assertEquals("my_cart", signIn.getStringExtra("action"));

        BooksViewTest.signIn("17");
        store.findViewById(IdRes.cart_lay).performClick();
        assertEquals(BrinoriaBookStore_Cart_list.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theBadgeShowsTheCartCountOfTheHomesReplyUntilTheStoreCloses() throws Exception {
        CartListTest.cartWith("badge-1", "1", "2");
        ActivityController<BrinoriaBookStore_MainBookActivity> screen = Robolectric.buildActivity(BrinoriaBookStore_MainBookActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_MainBookActivity.class)).setup();
        TextView badge = screen.get().findViewById(IdRes.cart_count);
        // The badge is filled from the home's server reply, so it shows only after the wait; the
        // user has two books, so it reads 2.
        Device.idleUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("2", badge.getText().toString());
        // After the home is destroyed no non-empty global_cart_count remains; the default of an
        // empty string also covers a removed key.
        screen.pause().stop().destroy();
        assertEquals("", BooksViewTest.prefs().getString("global_cart_count", ""));
    }

    @Test
    public void theHomesMoreInformationItemsOpenTheirPagesWhoseLinksStayInTheDialog() {
        BrinoriaBookStore_MainBookActivity store = open();
        Menu drawer = ((NavigationView) store.findViewById(IdRes.nav_view)).getMenu();
        // The drawer item with id 1 exists only after a reply adds it, and it is titled About us.
        Device.idleUntil(() -> drawer.findItem(1) != null);
        assertEquals("About us", drawer.findItem(1).getTitle().toString());
        // performIdentifierAction runs the item's handler as a tap would, opening a dialog titled
        // after the item with its page loaded in a WebView.
        drawer.performIdentifierAction(1, 0);
        Dialog page = ShadowDialog.getLatestDialog();
        assertEquals("About us", ((TextView) page.findViewById(IdRes.title)).getText().toString());
        WebView web = page.findViewById(IdRes.webView);
        assertEquals("https://shop.example/about.php", shadowOf(web).getLastLoadedUrl());

        // the contact page's link loads the dialog's page again, a mail link goes to an email
        // app, and any other link is not followed
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Loading about:blank first lets getLastLoadedUrl show whether the contact link loaded the
        // dialog's page again.
        web.loadUrl("about:blank");
        assertTrue(client.shouldOverrideUrlLoading(web, "https://shop.example/contact.php"));
        assertEquals("https://shop.example/about.php", shadowOf(web).getLastLoadedUrl());
        // A mailto link is passed on with ACTION_SENDTO and the same URI.
        assertTrue(client.shouldOverrideUrlLoading(web, "mailto:books@shop.example"));
        Intent mail = shadowOf(store).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:books@shop.example", mail.getDataString());
        // Each of the three links returns true, so the WebView follows none of them itself. The
        // last loaded URL stays the about page and no screen is started.
        assertTrue(client.shouldOverrideUrlLoading(web, "https://elsewhere.example/page.html"));
        assertEquals("https://shop.example/about.php", shadowOf(web).getLastLoadedUrl());
        assertNull(shadowOf(store).getNextStartedActivity());
    }

    @Test
    public void theCallIconListsTheStoreNumbers() {
        BrinoriaBookStore_MainBookActivity store = open();
        store.findViewById(IdRes.call_lay).performClick();
        // The numbers come from a reply, so the wait looks for the dialog that holds the number
        // layout, not just any dialog.
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(IdRes.mobile_number_lay) != null);
        LinearLayout numbers = ShadowDialog.getLatestDialog().findViewById(IdRes.mobile_number_lay);
        // There is one child view per number, two here, the first shown with its country code.
        assertEquals(2, numbers.getChildCount());
        assertEquals("+91 9876543210", ((TextView) numbers.getChildAt(0)).getText().toString());
    }

    @Test
    public void theAccountItemOfASignedInUserFetchesTheProfileFirst() {
        BooksViewTest.signIn("17");
        // With books_profile emptied, the account item has to fetch the profile before it opens
        // the profile screen.
        BooksViewTest.prefs().edit().putString("books_profile", "").commit();
        BrinoriaBookStore_MainBookActivity store = open();
        ((NavigationView) store.findViewById(IdRes.nav_view)).getMenu().performIdentifierAction(IdRes.my_account, 0);
        Device.idleUntil(() -> shadowOf(store).peekNextStartedActivity() != null);
        assertEquals(BrinoriaBookStore_Main_profile_Books.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
        // The profile saved from the reply holds the user's name.
        assertEquals(true, BooksViewTest.prefs().getString("books_profile", "").contains("Kavitha"));

        // an account the server doesn't know opens nothing
        BooksViewTest.signIn("no-such-user");
        ((NavigationView) store.findViewById(IdRes.nav_view)).getMenu().performIdentifierAction(IdRes.my_account, 0);
        // For an account the server does not know, the wait is for the progress dialog to close,
        // after which no screen has been started.
        Device.idleUntil(() -> !BookStoreUtils.progressDialog.isShowing());
        assertNull(shadowOf(store).getNextStartedActivity());
    }
}
