/*
 * Drives the book search screen opened without extras: its first list, paging on scroll, searches
 * typed and sent with the keyboard's search action, the empty message, and cart and wishlist taps
 * for a signed-in user. open() and searchFor() both return only once isLoading is false, so each
 * assertion sees a finished load.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import app.util.Messages;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class BookSearchTest {

    /** Opens search as the store's search bar does (no extras) and waits for the first list. */
    static BrinoriaBookStore_BookSearchActivity open() {
        // No extras, as from the store's search bar; the screen still loads a first list of 14
        // books.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_BookSearchActivity.class);
        BrinoriaBookStore_BookSearchActivity search = Robolectric.buildActivity(BrinoriaBookStore_BookSearchActivity.class, intent).setup().get();
        Device.idleUntil(() -> !search.isLoading);
        return search;
    }

    static void searchFor(BrinoriaBookStore_BookSearchActivity search, String words) {
        search.searchEditText.setText(words);
        // Sends the search as the keyboard's search key would.
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Device.idleUntil(() -> !search.isLoading);
    }

    @Test
    public void typedWordsFindTheirBooksAndScrollingPagesOn() {
        BrinoriaBookStore_BookSearchActivity search = open();
        // Scrolling to the end adds the next page, 14 to 20, and loadMoreLock is 0 again
        // afterwards.
        assertEquals(14, search.bookList.size());
        search.recyclerView.scrollBy(0, 5000);
        Device.idleUntil(() -> !search.isLoading && search.bookList.size() == 20);
        assertEquals(0, search.loadMoreLock);

        // "navagraha" matches one book, and the list is shown.
        searchFor(search, "navagraha");
        assertEquals(1, search.bookList.size());
        assertEquals("Navagraha Stories", search.bookList.get(0).get("title"));
        assertEquals(View.VISIBLE, search.recyclerView.getVisibility());
    }

    @Test
    public void wordsWithoutBooksSayNoneWereFound() {
        BrinoriaBookStore_BookSearchActivity search = open();
        // With no matches the list is empty, and emptyText shows noBooksFound.
        searchFor(search, "no such words");
        assertEquals(0, search.bookList.size());
        assertEquals(View.VISIBLE, search.emptyText.getVisibility());
        assertEquals(Messages.noBooksFound, search.emptyText.getText().toString());
    }

    @Test
    public void aSignedInUserAddsAResultToTheCartAndTheWishlist() {
        // Signs in with its own user id, so the cart count of "1" counts only this test.
        BooksViewTest.signIn("search-1");
        BrinoriaBookStore_BookSearchActivity search = open();
        searchFor(search, "kolam");
        // The holder is cast to the search adapter's own type to reach its cart and wishlist
        // images.
        BrinoriaBookStore_BookSearchActivity.BookGridAdapter.BookHolder holder =
                (BrinoriaBookStore_BookSearchActivity.BookGridAdapter.BookHolder) BooksListTest.layOut(search.recyclerView, 0);
        holder.cartImage.performClick();
        // The add is done when the item's in_cart reads "1"; the toast and global_cart_count
        // follow.
        Device.idleUntil(() -> "1".equals(search.bookList.get(0).get("in_cart")));
        assertEquals(Messages.cartAdded, ShadowToast.getTextOfLatestToast());
        assertEquals("1", BooksViewTest.prefs().getString("global_cart_count", ""));

        holder.wishlistImage.performClick();
        // The heart sets the item's wishlist flag to "1".
        Device.idleUntil(() -> "1".equals(search.bookList.get(0).get("wishlist")));
        assertEquals(Messages.wishlistAdded, ShadowToast.getTextOfLatestToast());
        // the server keeps it: the same search shows the heart set
        searchFor(search, "kolam");
        // The repeated search reloads from the server, which keeps the wishlist flag.
        assertEquals("1", search.bookList.get(0).get("wishlist"));
    }
}
