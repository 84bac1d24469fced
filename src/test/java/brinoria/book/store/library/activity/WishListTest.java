/*
 * Robolectric tests of the book store's wishlist screen in its two modes: for a guest it reads
 * book ids from a local SQLite table, and for a signed-in user it loads the list from the server.
 * Each test seeds data first, opens the screen through open(), and then drives rows that row()
 * fetches after laying the RecyclerView out, so that a holder exists for the position.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import app.bookstore.resources.IdRes;
import app.notify.ApiClient;
import app.util.BookStoreUtils;
import app.util.Messages;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class WishListTest {

    /** Opens the wishlist as the drawer does (no extras) and waits for it. */
    static BrinoriaBookStore_Wish_list open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_Wish_list.class);
        BrinoriaBookStore_Wish_list wish = Robolectric.buildActivity(BrinoriaBookStore_Wish_list.class, intent).setup().get();
        // Returns only once the loading view is gone, so wishItems is filled before any test reads
        // it.
        Device.idleUntil(() -> wish.loadingView.getVisibility() == View.GONE);
        return wish;
    }

    /**
     * The cast holds only while the adapter's holders are WishHolder instances. Positions shift
     * down after each removal, which is why the guest test clicks row 0 twice.
     */
    static BrinoriaBookStore_Wish_list.WishListAdapter.WishHolder row(BrinoriaBookStore_Wish_list wish, int position) {
        return (BrinoriaBookStore_Wish_list.WishListAdapter.WishHolder)
                BooksListTest.layOut((RecyclerView) wish.findViewById(IdRes.recyclerView), position);
    }

    @Test
    public void aGuestsWishlistIsTheLocalListUntilEmptied() {
        // The table is created with "if not exists" so the seed rows land whether or not the
        // screen already made it. The insert has to run before open() reads the table.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("fav_db", Context.MODE_PRIVATE, null);
        db.execSQL("create table if not exists fav_table(id integer primary key autoincrement,bookid text)");
        db.execSQL("insert into fav_table(bookid) values('2'),('4')");
        BrinoriaBookStore_Wish_list wish = open();
        assertEquals(2, wish.wishItems.size());
        assertEquals("Navagraha Stories", wish.wishItems.get(1).get("title"));

        row(wish, 0).removeView.performClick();
        assertEquals(Messages.wishlistRemoved, ShadowToast.getTextOfLatestToast());
        // Each click deletes one row from the local table, so the two seeded rows become one.
        assertEquals(1, db.rawQuery("select * from fav_table", null).getCount());
        row(wish, 0).removeView.performClick();
        assertEquals(View.VISIBLE, wish.emptyText.getVisibility());
        assertEquals(Messages.emptyWishlist, wish.emptyText.getText().toString());
    }

    @Test
    public void aSignedInUserMovesABookToTheCartAndRemovesAnother() throws Exception {
        // Two add_wishlist posts for this user put books 1 and 3 on the server list before the
        // screen loads it.
        BooksViewTest.signIn("wish-1");
        for (String bookId : new String[]{"1", "3"}) {
            new ApiClient().post(BookStoreUtils.dataUrl, new JSONObject()
                    .put("action", "add_wishlist").put("user_id", "wish-1").put("bookid", bookId));
        }
        BrinoriaBookStore_Wish_list wish = open();
        assertEquals(2, wish.wishItems.size());

        BrinoriaBookStore_Wish_list.WishListAdapter.WishHolder first = row(wish, 0);
        first.cartButton.performClick();
        // Moving the book to the cart finishes later, so the test waits for the first item's
        // in_cart flag to read "1" before it checks the relabelled button and the cart count.
        Device.idleUntil(() -> "1".equals(wish.wishItems.get(0).get("in_cart")));
        assertEquals("GO TO CART", row(wish, 0).cartButton.getText().toString());
        assertEquals("1", wish.cartCountText.getText().toString());

        row(wish, 1).removeView.performClick();
        Device.idleUntil(() -> wish.wishItems.size() == 1);
        assertEquals(Messages.wishlistRemoved, ShadowToast.getTextOfLatestToast());
        // A fresh screen reloads the list from the server, so finding one item there shows the
        // removal was stored and not only dropped from memory.
        assertEquals(1, open().wishItems.size());
    }
}
