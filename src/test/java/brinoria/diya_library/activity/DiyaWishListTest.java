/*
 * Robolectric tests of a signed-in user's wishlist that check both the screens and what the shop's
 * server records. server posts an action for a mobile number through ApiClient and parses the
 * reply as a JSON array. wishlistTitle wraps that call so it can run inside idleUntil lambdas.
 * heartTheSecondLampAndOpenTheWishlist signs in, hearts the second grid product, waits until the
 * server lists it, and then opens the wishlist screen. Each test uses its own mobile number, so
 * one test's server data does not change another's.
 */
package brinoria.diya_library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import app.diya.DiyaConstants;
import app.diya.DiyaUtils;
import app.notify.ApiClient;
import brinoria.diya_library.R;
import brinoria.diya_library.register.ShopSignIn;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DiyaWishListTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        // A new process starts with the product page's shared reload flag unset.
        DiyaProductView.Companion.setReloadOnResume(0);
        // Unlike the store home tests, every test here starts after setupDefaults, since each one
        // opens the store.
        DiyaUtils.setupDefaults(app);
    }

    /** What the shop's server holds for a user: the first row of an action's reply. */
    static JSONArray server(String action, String mobile) throws Exception {
        // Every action is sent with the same keys: pro_id, from_app and lang are sent empty, and
        // only action and mobileno change.
        return new JSONArray(new ApiClient().post(DiyaConstants.BASE_URL + "app/diya_api.php",
                List.of(Map.of("action", action, "mobileno", mobile, "pro_id", "", "from_app", "", "lang", ""))));
    }

    /** Signed in, the heart on the store's grid keeps the product in the user's wishlist on the server. */
    private DiyaMyWishList heartTheSecondLampAndOpenTheWishlist(String mobile) throws Exception {
        ShopSignIn.signIn(mobile, "my_cart");
        DiyaMainPage page = DiyaStoreHomeTest.openHome();
        RecyclerView grid = DiyaStoreHomeTest.shownGrid(page);
        Device.idleUntil(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() > 0);
        grid.measure(0, 0);
        grid.layout(0, 0, 1080, 4000);
        grid.getChildAt(1).findViewById(R.id.fav_img1).performClick();
        // Polls the server, not the screen, so the wishlist screen opens only after the server
        // holds the hearted product.
        Device.idleUntil(() -> wishlistTitle(mobile).equals("Brass lamp 2"));

        page.findViewById(R.id.action_wishlist).performClick();
        DiyaMyWishList wishlist = Robolectric.buildActivity(DiyaMyWishList.class, shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView list = wishlist.findViewById(R.id.recyclerView);
        // Exactly one row is expected: the product hearted for this number.
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("Brass lamp 2", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        return wishlist;
    }

    static String wishlistTitle(String mobile) {
        try {
            return server("get_product_wishlist", mobile).getJSONObject(0).optString("title");
        } catch (Exception e) {
            // The checked exceptions of the network call and JSON parsing are rethrown unchecked,
            // because the lambdas given to idleUntil cannot throw checked exceptions.
            throw new IllegalStateException(e);
        }
    }

    @Test
    public void aRemovalConfirmedInTheDialogEmptiesTheUsersWishlist() throws Exception {
        DiyaMyWishList wishlist = heartTheSecondLampAndOpenTheWishlist("9876500051");
        RecyclerView list = wishlist.findViewById(R.id.recyclerView);
        list.getChildAt(0).findViewById(R.id.card_remove).performClick();
        // text_no is the dialog button that goes ahead with the removal, as the empty-list message
        // and the server check that follow show.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_no).performClick();

        Device.idleUntil(() -> ((TextView) wishlist.findViewById(R.id.warning_text)).getText().toString().equals("Your wishlist is empty!"));
        // With no row left, the server's first reply row has status "Failed" instead of a product.
        assertEquals("Failed", server("get_product_wishlist", "9876500051").getJSONObject(0).getString("status"));
        // The stored wishlist count drops to 0 along with the server's list.
        assertEquals(0, new app.diya.DiyaSharedPreference().getInt(app, "USER_WISHLIST_COUNT"));
    }

    /** A wishlisted product goes to the cart from its page, which the row's "View more" opens. */
    @Test
    public void aWishlistedProductIsMovedToTheCartFromItsPage() throws Exception {
        DiyaMyWishList wishlist = heartTheSecondLampAndOpenTheWishlist("9876500052");
        RecyclerView list = wishlist.findViewById(R.id.recyclerView);
        // On a wishlist row, the text_addtocart view reads "View more" and opens the product page
        // instead of adding to the cart.
        TextView viewMore = list.getChildAt(0).findViewById(R.id.text_addtocart);
        assertEquals("View more", viewMore.getText().toString());
        viewMore.performClick();
        Intent productIntent = shadowOf(app).getNextStartedActivity();
        // The product page is told it was opened from the wishlist.
        assertEquals("wishlist", productIntent.getStringExtra("activity_from"));

        DiyaProductView product = Robolectric.buildActivity(DiyaProductView.class, productIntent).setup().get();
        TextView addToCart = product.findViewById(R.id.text_addtocart);
        Device.idleUntil(() -> ((TextView) product.findViewById(R.id.title)).getText().toString().equals("Brass lamp 2"));
        addToCart.performClick();
        Device.idleUntil(() -> addToCart.getText().toString().equals("Go to cart"));
        // The cart is read from the server's first reply row, whose cartDetails array has one
        // entry for each product in the cart.
        JSONArray cart = server("get_card_list", "9876500052").getJSONObject(0).getJSONArray("cartDetails");
        assertEquals(1, cart.length());
        assertEquals("102", cart.getJSONObject(0).getString("id"));
    }
}
