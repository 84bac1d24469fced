/*
 * Tests the book grid screen reached through grid links: paging, a guest's heart kept in the local
 * fav_table, a signed-in user's cart and wishlist kept on the server, and an empty category.
 * open() hands a link to BookStoreUtils.handleBooksUri from a bare activity, checks that it
 * started the grid screen, builds that screen from the same intent and waits until isLoading is
 * false. layOut() is also used by other tests to get a bound row.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.BookStoreUtils;
import app.util.Messages;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class BooksListTest {

    /** Opens a grid link the way a home block or a category does, and the screen it starts. */
    static BrinoriaBookStore_Books_list open(String link) {
        // A bare activity is the context handleBooksUri starts from, and its shadow captures the
        // started intent.
        Activity host = Robolectric.setupActivity(Activity.class);
        BookStoreUtils.handleBooksUri(host, link);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(BrinoriaBookStore_Books_list.class.getName(), started.getComponent().getClassName());
        // Building from the captured intent passes on whatever handleBooksUri put on it.
        BrinoriaBookStore_Books_list list = Robolectric.buildActivity(BrinoriaBookStore_Books_list.class, started).setup().get();
        Device.idleUntil(() -> !list.isLoading);
        return list;
    }

    /** The row at a position, once the list has been laid out. */
    public static RecyclerView.ViewHolder layOut(RecyclerView list, int position) {
        // A RecyclerView binds rows only for laid-out children, so it is measured at exactly 640
        // by 480 and laid out. Positions outside that area have no holder, and
        // findViewHolderForAdapterPosition returns null for them.
        list.measure(View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 640, 480);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void aGridLinkShowsItsBooksPageByPage() {
        // Category 2 has 14 books on its first page, the first being Thirukkural Urai.
        BrinoriaBookStore_Books_list list = open("https://www.shop.example/shop/list.php?cat=2&src=app&view=grid");
        assertEquals(14, list.books.size());
        assertEquals("Thirukkural Urai", list.books.get(0).get("title"));
        assertEquals(View.VISIBLE, list.recyclerView.getVisibility());

        // scrolling to the end asks for the next page, once per page
        list.recyclerView.scrollBy(0, 5000);
        // The next page adds one book, 14 + 1 = 15, and lastId becomes "15".
        Device.idleUntil(() -> !list.isLoading && list.books.size() == 15);
        assertEquals("15", list.lastId);
        assertEquals(0, list.loadMoreLock);
        // Another scroll to the end finishes its load without adding books; the list stays at 15.
        list.recyclerView.scrollBy(0, 5000);
        Device.idleUntil(() -> !list.isLoading);
        assertEquals(15, list.books.size());
    }

    @Test
    public void aGuestsHeartGoesToTheLocalWishlist() {
        // No sign-in here, so the heart acts for a guest.
        BrinoriaBookStore_Books_list list = open("https://www.shop.example/shop/list.php?cat=3&src=app&view=grid");
        BrinoriaBookStore_Books_list.BookAdapter.BookHolder holder = (BrinoriaBookStore_Books_list.BookAdapter.BookHolder) layOut(list.recyclerView, 0);
        // Row 0 is bookid 6; the heart inserts it into fav_table, and a second tap deletes it and
        // sets the row's wishlist to "0".
        holder.wishImage.performClick();
        assertEquals(Messages.wishlistAdded, ShadowToast.getTextOfLatestToast());
        Cursor cursor = list.database.rawQuery("select * from fav_table where bookid = ?", new String[]{"6"});
        assertEquals(1, cursor.getCount());
        holder.wishImage.performClick();
        assertEquals("0", list.books.get(0).get("wishlist"));
        assertEquals(0, list.database.rawQuery("select * from fav_table where bookid = ?", new String[]{"6"}).getCount());
    }

    @Test
    public void aSignedInUserAddsToCartAndWishlistFromARow() {
        // Signs in with an id of its own.
        BooksViewTest.signIn("list-1");
        BrinoriaBookStore_Books_list list = open("https://www.shop.example/shop/list.php?cat=3&src=app&view=grid");
        BrinoriaBookStore_Books_list.BookAdapter.BookHolder holder = (BrinoriaBookStore_Books_list.BookAdapter.BookHolder) layOut(list.recyclerView, 0);
        holder.cartImage.performClick();
        Device.idleUntil(() -> "1".equals(list.books.get(0).get("in_cart")));
        assertEquals(Messages.cartAdded, ShadowToast.getTextOfLatestToast());
        // The screen's cart badge shows the new count of 1.
        assertEquals("1", list.cartCountText.getText().toString());

        holder.wishImage.performClick();
        Device.idleUntil(() -> "1".equals(list.books.get(0).get("wishlist")));
        // the server keeps both: the list shows them when opened again
        BrinoriaBookStore_Books_list again = open("https://www.shop.example/shop/list.php?cat=3&src=app&view=grid");
        assertEquals("1", again.books.get(0).get("wishlist"));
        assertEquals("1", again.books.get(0).get("in_cart"));
    }

    @Test
    public void anEmptyCategoryShowsNoBooks() {
        // Category 9 has no books, so emptyText shows noBooksFound.
        BrinoriaBookStore_Books_list list = open("https://www.shop.example/shop/list.php?cat=9&src=app&view=grid");
        assertEquals(View.VISIBLE, list.emptyText.getVisibility());
        assertEquals(Messages.noBooksFound, list.emptyText.getText().toString());
    }
}
