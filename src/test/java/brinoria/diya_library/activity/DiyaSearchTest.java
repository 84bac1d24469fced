/*
 * Robolectric tests of product search reached from the store home. openFromHome() opens the home
 * page, taps search, builds the search screen from the started intent and waits for its initial
 * product list; search() then types words and fires the keyboard's search action. The tests check
 * filtered results, the empty-result warning, and a signed-in user's heart toggling the server
 * wishlist.
 */
package brinoria.diya_library.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.diya.DiyaUtils;
import brinoria.diya_library.R;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DiyaSearchTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        DiyaUtils.setupDefaults(app);
    }

    /**
     * Returns only once the list has at least one row, so tests start from the loaded, unfiltered
     * list.
     */
    private DiyaSearchProduct openFromHome() {
        DiyaMainPage page = DiyaStoreHomeTest.openHome();
        page.findViewById(R.id.action_search).performClick();
        Intent search = shadowOf(app).getNextStartedActivity();
        DiyaSearchProduct screen = Robolectric.buildActivity(DiyaSearchProduct.class, search).setup().get();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        Device.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return screen;
    }

    private static void search(DiyaSearchProduct screen, String words) {
        EditText box = screen.findViewById(R.id.search_edit);
        box.setText(words);
        // Calling onEditorAction with IME_ACTION_SEARCH runs the field's editor-action listener,
        // as pressing the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchingListsOnlyTheMatchingProducts() {
        DiyaSearchProduct screen = openFromHome();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        // The unfiltered list holds 10 products; searching "idol" cuts it to 2, and the first of
        // these is checked after layout.
        assertEquals(10, list.getAdapter().getItemCount());
        search(screen, "idol");
        Device.idleUntil(() -> list.getAdapter().getItemCount() == 2);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        assertEquals("Ganesha idol", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aSearchWithoutMatchesSaysSo() {
        DiyaSearchProduct screen = openFromHome();
        // With no match, the screen shows the warning layout instead of rows.
        search(screen, "teapot");
        View warning = screen.findViewById(R.id.layout_warning);
        Device.idleUntil(() -> warning.getVisibility() == View.VISIBLE);
        assertEquals("Searched product is not available in our list",
                ((TextView) screen.findViewById(R.id.warning_text)).getText().toString());
    }

    /** Signed in, a search row's heart keeps the product in the user's wishlist on the server; a second tap takes it out. */
    @Test
    public void aSignedInUsersHeartOnASearchRowTogglesTheServerWishlist() {
        // Signing in first makes the heart act on the server wishlist for this mobile number.
        brinoria.diya_library.register.ShopSignIn.signIn("9876500053", "my_cart");
        DiyaSearchProduct screen = openFromHome();
        RecyclerView list = screen.findViewById(R.id.recyclerView);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(0).findViewById(R.id.fav_img1).performClick();
        // The first row's product appears on the server list and the stored wishlist count becomes
        // 1; both are awaited because the update finishes later.
        Device.idleUntil(() -> DiyaWishListTest.wishlistTitle("9876500053").equals("Brass lamp 1"));
        Device.idleUntil(() -> new app.diya.DiyaSharedPreference().getInt(app, "USER_WISHLIST_COUNT") == 1);

        // The list is laid out again before the second tap so that the first row's view is current
        // after the update.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        list.getChildAt(0).findViewById(R.id.fav_img1).performClick();
        Device.idleUntil(() -> new app.diya.DiyaSharedPreference().getInt(app, "USER_WISHLIST_COUNT") == 0);
        // After the second tap the stored count is 0, and the server list has no title left for
        // this user.
        assertEquals("", DiyaWishListTest.wishlistTitle("9876500053"));
    }
}
