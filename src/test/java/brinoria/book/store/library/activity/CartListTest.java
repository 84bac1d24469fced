/*
 * Drives the cart screen under Robolectric against the server that ApiClient posts to. cartWith
 * signs a user in and adds books through the data endpoint. open starts the cart activity and
 * waits until its loading layout is gone, and the tests then read the activity's fields and views.
 * CheckoutTest and MainBookTest reuse cartWith and open, so changing what they set up changes
 * those tests too.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import app.bookstore.resources.IdRes;
import app.notify.ApiClient;
import app.util.BookStoreUtils;
import app.util.Messages;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class CartListTest {

    /** Signs in and puts books in the user's cart on the server. */
    static void cartWith(String userId, String... bookIds) throws Exception {
        // The user is signed in on the device before the server calls, so the cart opened later
        // belongs to the same user id; each id gets its own post, so a repeated id is sent twice.
        BooksViewTest.signIn(userId);
        for (String bookId : bookIds) {
            new ApiClient().post(BookStoreUtils.dataUrl, new JSONObject()
                    .put("action", "add_to_cart").put("user_id", userId).put("bookid", bookId));
        }
    }

    /** Opens the cart as the cart icon does (no extras) and waits for it. */
    static BrinoriaBookStore_Cart_list open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BrinoriaBookStore_Cart_list.class);
        BrinoriaBookStore_Cart_list cart = Robolectric.buildActivity(BrinoriaBookStore_Cart_list.class, intent).setup().get();
        // Returning before the loading layout hides would let a test read an unfilled cartItems
        // list and a stale title and total.
        Device.idleUntil(() -> cart.loadingLayout.getVisibility() == View.GONE);
        return cart;
    }

    static RecyclerView list(BrinoriaBookStore_Cart_list cart) {
        return cart.findViewById(IdRes.recyclerView);
    }

    @Test
    public void theCartShowsItsBooksAndAQuantityChangeReachesTheTotal() throws Exception {
        cartWith("cart-1", "1", "5");
        BrinoriaBookStore_Cart_list cart = open();
        // The list holds one entry more than there are books: two books give three entries, and
        // the removal test also waits for books + 1.
        assertEquals(3, cart.cartItems.size());
        assertEquals("My Cart(2)", cart.cartTitleView.getText().toString());
        assertEquals("\u20B9 399", cart.totalPriceView.getText().toString());

        BrinoriaBookStore_Cart_list.CartItemAdapter.CartItemHolder row =
                (BrinoriaBookStore_Cart_list.CartItemAdapter.CartItemHolder) BooksListTest.layOut(list(cart), 0);
        // Tapping the quantity opens a popup, and item index 2 is picked through the shadow's
        // listener. Traced from the asserted numbers: the row's price becomes 597 and the total
        // goes from 399 to 797. So the other book costs 797 - 597 = 200, the first cost 399 - 200
        // = 199, and 597 / 199 = 3 copies, which puts total_qty at 3 + 1 = 4.
        row.quantityView.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(2));
        // The new total arrives after a server reply, so the test waits for the text instead of
        // asserting at once.
        Device.idleUntil(() -> cart.totalPriceView.getText().toString().equals("\u20B9 797"));
        assertEquals("597", cart.cartItems.get(0).get("price"));
        assertEquals("4", cart.cartInfo.get("total_qty"));
    }

    @Test
    public void removingTheLastBookLeavesAnEmptyCart() throws Exception {
        cartWith("cart-2", "3", "4");
        BrinoriaBookStore_Cart_list cart = open();
        // Two passes remove the two books; left is the count after each removal, so the title
        // reads My Cart(1) and then My Cart(0).
        for (int left = 1; left >= 0; left--) {
            BooksListTest.layOut(list(cart), 0).itemView.findViewById(IdRes.remove_txt).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            dialog.findViewById(IdRes.logout_yes_btn).performClick();
            // The lambda below needs an effectively final copy of the loop counter.
            final int books = left;
            Device.idleUntil(() -> cart.cartItems.size() == books + 1);
            assertEquals(Messages.cartRemoved, ShadowToast.getTextOfLatestToast());
            assertEquals("My Cart(" + left + ")", cart.cartTitleView.getText().toString());
        }
        // After the last removal the empty text shows, and the stored global count is the string
        // 0, not an absent key.
        assertEquals(View.VISIBLE, cart.emptyText.getVisibility());
        assertEquals(Messages.emptyCart, cart.emptyText.getText().toString());
        assertEquals("0", BooksViewTest.prefs().getString("global_cart_count", ""));
    }

    @Test
    public void anEmptyCartSaysSo() {
        // A user who never added a book: the cart opens empty and its bottom bar stays hidden.
        BooksViewTest.signIn("cart-none");
        BrinoriaBookStore_Cart_list cart = open();
        assertEquals(Messages.emptyCart, cart.emptyText.getText().toString());
        assertEquals(View.GONE, cart.bottomBar.getVisibility());
    }
}
