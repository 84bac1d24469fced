/*
 * Drives BookListActivity tabs inside a bare FragmentActivity on a small screen, checking what
 * each list type loads and where a tap on a row leads. Each test builds a host and adds a tab
 * through tab(), which returns only once loading is false. It then gets bound rows through
 * BooksListTest.layOut and clicks views in them. Results are read from the next started activity,
 * from the preferences that prefs() returns, or from toasts. The wishlist test also asks the data
 * endpoint directly through wishlist() to see what it holds for the user id.
 */
package app.booklist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import app.bookstore.resources.IdRes;
import app.notify.ApiClient;
import app.util.BookStoreUtils;
import app.util.Messages;
import brinoria.book.store.library.activity.BooksListTest;
import brinoria.book.store.library.activity.BrinoriaBookStore_Books_list;
import brinoria.book.store.library.activity.BrinoriaBookStore_Subcat_List;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w320dp-h240dp")
public class BookListTabTest {

    /**
     * The default-named file ("" with mode 0) is where the assertions read books_title,
     * books_campaign and global_cart_count, so the screens must write those keys here;
     * BooksViewTest.prefs opens the same file.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("", 0);
    }

    /** A tab as the home's pager makes it (newInstance with its list type), once its list is in. */
    static BookListActivity tab(FragmentActivity host, String listType) {
        // newInstance with the list type is how the tab learns which list to request; commitNow
        // attaches it at once, so its views exist before idling starts.
        BookListActivity tab = BookListActivity.newInstance(listType);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, tab).commitNow();
        // Idles until the first page is in, so callers can read items straight away.
        Device.idleUntil(() -> !tab.loading);
        return tab;
    }

    @Test
    public void theCategoriesTabOpensSubCategoriesOrBooks() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookListActivity categories = tab(host, "get_category");
        // The first page holds 14 entries here, as it does for authors and new arrivals.
        assertEquals(14, categories.items.size());

        // Row 0 is Astrology, which has subcategories, so the tap starts the subcategory screen
        // and stores the title and a subcategory list that contains Jothidam.
        BooksListTest.layOut(categories.recyclerView, 0).itemView.findViewById(IdRes.cat_cardd).performClick();
        Intent subcat = shadowOf(host).getNextStartedActivity();
        assertEquals(BrinoriaBookStore_Subcat_List.class.getName(), subcat.getComponent().getClassName());
        assertEquals("Astrology", prefs().getString("books_title", ""));
        assertEquals(true, prefs().getString("subcat", "").contains("Jothidam"));

        // Row 1 instead starts the book list directly and stores its campaign query,
        // cat=3&src=app&view=grid.
        BooksListTest.layOut(categories.recyclerView, 1).itemView.findViewById(IdRes.cat_cardd).performClick();
        assertEquals(BrinoriaBookStore_Books_list.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals("cat=3&src=app&view=grid", prefs().getString("books_campaign", ""));

        // an author opens the books of that author
        BookListActivity authors = tab(host, "get_author");
        assertEquals(14, authors.items.size());
        BooksListTest.layOut(authors.recyclerView, 0).itemView.findViewById(IdRes.cat_cardd).performClick();
        assertEquals(BrinoriaBookStore_Books_list.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        // An author row stores an author= campaign and uses the row's cname as the list title.
        assertEquals(true, prefs().getString("books_campaign", "").startsWith("author="));
        assertEquals(((HashMap) authors.items.get(0)).get("cname"), prefs().getString("books_title", ""));
    }

    @Test
    public void newArrivalsPageOnAndAddToTheCart() {
        // Each test signs in with its own user id, so the cart count of "1" asserted below counts
        // only this test's addition.
        prefs().edit().putString("books_reg_status", "Registration complete").putString("books_user_id", "tab-1").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookListActivity arrivals = tab(host, "newarrivals");
        assertEquals(14, arrivals.items.size());
        // Scrolling 5000 px past the end of the 240dp-high screen asks for the next page: 14 + 6 =
        // 20 entries.
        arrivals.recyclerView.scrollBy(0, 5000);
        Device.idleUntil(() -> !arrivals.loading && arrivals.items.size() == 20);
        // loadMoreState is 0 again once the page has arrived, so a later scroll can load again.
        assertEquals(0, arrivals.loadMoreState);

        // back up to the first row: the list stays where it was scrolled when the page comes
        arrivals.recyclerView.scrollToPosition(0);
        // The cart image on row 0 is done when that item's in_cart reads "1", and the shared cart
        // count then reads "1".
        BooksListTest.layOut(arrivals.recyclerView, 0).itemView.findViewById(IdRes.cart_img).performClick();
        Device.idleUntil(() -> "1".equals(((HashMap) arrivals.items.get(0)).get("in_cart")));
        assertEquals("1", prefs().getString("global_cart_count", ""));
    }

    @Test
    public void aSignedInHeartPutsTheBookOnTheServerWishlistAndTakesItOff() throws Exception {
        prefs().edit().putString("books_reg_status", "Registration complete").putString("books_user_id", "tab-2").commit();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BookListActivity arrivals = tab(host, "newarrivals");
        // Row 1 is the book with bookid "2", as the wishlist check below shows.
        android.view.View heart = BooksListTest.layOut(arrivals.recyclerView, 1).itemView.findViewById(IdRes.wish_img);

        // The first click adds the book, and the wishlist answer's first entry is then that book.
        heart.performClick();
        Device.idleUntil(() -> Messages.wishlistAdded.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("2", wishlist("tab-2").getJSONObject(0).getString("bookid"));

        // The second click removes it; the answer's first element then carries status "failed"
        // instead of a bookid.
        heart.performClick();
        Device.idleUntil(() -> Messages.wishlistRemoved.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("failed", wishlist("tab-2").getJSONObject(0).getString("status"));
    }

    /**
     * Posts action "wishlist" with user_id to BookStoreUtils.dataUrl and parses the reply as a
     * JSON array, without going through any screen.
     */
    static JSONArray wishlist(String userId) throws Exception {
        return new JSONArray(new ApiClient().post(BookStoreUtils.dataUrl,
                new JSONObject().put("action", "wishlist").put("user_id", userId)));
    }
}
