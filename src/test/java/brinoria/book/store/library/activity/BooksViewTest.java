/*
 * Tests the single book screen reached through book links: details and prices, a signed-in user
 * adding to the cart, a guest sent to registration first, and an unknown id. prefs() and signIn()
 * are shared with the other store tests. signIn writes books_reg_status "Registration complete"
 * and the given books_user_id. open() passes a link to handleBooksUri from a bare activity, checks
 * that it started the book view, builds that screen from the same intent and waits until
 * progressLayout is gone.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.util.BookStoreUtils;
import app.util.Messages;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class BooksViewTest {

    /**
     * The same default-named file that BookListTabTest.prefs opens.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
    }

    static void signIn(String userId) {
        prefs().edit().putString("books_reg_status", "Registration complete").putString("books_user_id", userId).commit();
    }

    /** Opens a book link the way a list row does, and the screen it starts. */
    static BrinoriaBookStore_Books_View open(String link) {
        Activity host = Robolectric.setupActivity(Activity.class);
        BookStoreUtils.handleBooksUri(host, link);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BrinoriaBookStore_Books_View.class.getName(), started.getComponent().getClassName());
        BrinoriaBookStore_Books_View view = Robolectric.buildActivity(BrinoriaBookStore_Books_View.class, started).setup().get();
        // This screen's load is done when its progress layout is hidden.
        Device.idleUntil(() -> view.progressLayout.getVisibility() == View.GONE);
        return view;
    }

    @Test
    public void aLinkedBookShowsItsDetailsAndPrices() {
        BrinoriaBookStore_Books_View view = open("https://www.shop.example/shop/book.php?id=1&src=app&view=single");
        // Opening the link stores its query string as books_campaign.
        assertEquals("id=1&src=app&view=single", prefs().getString("books_campaign", ""));
        assertEquals("Thirukkural Urai", view.titleText.getText().toString());
        // Book 1 shows a 20% OFF badge and a price of ₹199, with the full price shown as well.
        assertEquals("20% OFF", view.discountText.getText().toString());
        assertEquals("\u20B9199", view.discountAmountText.getText().toString());
        assertEquals(View.VISIBLE, view.bookAmountText.getVisibility());
        assertEquals("350g", view.weightText.getText().toString());
        // Book 1 shows a weight of "350g" but no thickness.
        assertEquals(View.GONE, view.thicknessLayout.getVisibility());
        assertEquals(View.VISIBLE, view.sampleImagesLayout.getVisibility());
        assertEquals(View.VISIBLE, view.readMoreText.getVisibility());
        assertEquals("ADD TO CART", view.cartButton.getText().toString());
        assertEquals(View.VISIBLE, view.actionLayout.getVisibility());
        // Tapping the samples opens a dialog with a ViewPager holding one sample page.
        view.sampleImagesLayout.performClick();
        androidx.viewpager.widget.ViewPager samples =
                org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(app.bookstore.resources.IdRes.view_pager);
        assertEquals(1, samples.getAdapter().getCount());

        // no discount: no badge, no struck-out price, one image and no samples
        BrinoriaBookStore_Books_View plain = open("https://www.shop.example/shop/book.php?id=2&src=app&view=single");
        assertEquals(View.GONE, plain.discountLayout.getVisibility());
        assertEquals(View.GONE, plain.bookAmountText.getVisibility());
        assertEquals(View.GONE, plain.sampleImagesLayout.getVisibility());
        assertEquals(View.GONE, plain.readMoreText.getVisibility());
    }

    @Test
    public void aSignedInUserAddsTheBookToTheCart() {
        signIn("view-1");
        BrinoriaBookStore_Books_View view = open("https://www.shop.example/shop/book.php?id=3&src=app&view=single");
        // Signed in, the cart button adds the book; the wait ends when global_cart_count reads
        // "1".
        view.cartButton.performClick();
        Device.idleUntil(() -> prefs().getString("global_cart_count", "").equals("1"));
        assertEquals(Messages.cartAdded, ShadowToast.getTextOfLatestToast());
        assertEquals("1", view.cartCountText.getText().toString());

        // Reopened, the book is already in the cart, so the button reads GO TO CART and opens the
        // cart list.
        BrinoriaBookStore_Books_View again = open("https://www.shop.example/shop/book.php?id=3&src=app&view=single");
        assertEquals("GO TO CART", again.cartButton.getText().toString());
        again.cartButton.performClick();
        assertEquals(BrinoriaBookStore_Cart_list.class.getName(),
                shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aGuestSignsInBeforeAdding() {
        BrinoriaBookStore_Books_View view = open("https://www.shop.example/shop/book.php?id=4&src=app&view=single");
        // A guest's cart tap opens registration with action "add_to_cart" and the book's id, "4".
        view.cartButton.performClick();
        Intent started = shadowOf(view).getNextStartedActivity();
        assertTrue(started.getComponent().getClassName().endsWith("BrinoriaBookStore_Main_num_reg"));
        assertEquals("add_to_cart", started.getStringExtra("action"));
        assertEquals("4", started.getStringExtra("book_id"));
    }

    @Test
    public void anUnknownBookShowsNoData() {
        // Id 99 has no book: noDataText is shown and the scroll view hidden.
        BrinoriaBookStore_Books_View view = open("https://www.shop.example/shop/book.php?id=99&src=app&view=single");
        assertEquals(View.VISIBLE, view.noDataText.getVisibility());
        assertEquals(View.GONE, view.scrollView.getVisibility());
    }
}
