/*
 * Exercises checkout end to end. customer logs in by mobile number, registers one address, fills
 * the cart and writes the returned address JSON and the chosen address id into the preferences
 * that checkout reads. Checkout is then built from the intent the cart's button fires, so it gets
 * the extras the app sends. Orders are confirmed through the yes dialog and paid through the
 * chooser dialog. Because no WebView runs here, the result page's intent is replayed by hand with
 * HttpURLConnection. Most tests then ask the server for the user's newest order, so the outcome is
 * checked on the server and not only on screen.
 */
package brinoria.book.store.library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;

import net.one97.paytm.nativesdk.PaytmSDK;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import app.bookstore.resources.IdRes;
import app.notify.ApiClient;
import app.util.BookStoreUtils;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

    @Before
    public void setUp() {
        // Runs before every test, so each test starts with the same Retrofit and PaytmSDK setup
        // and a device id in place.
        Device.retrofitOnMainThread();
        PaytmSDK.init(RuntimeEnvironment.getApplication());
        // a device has an ANDROID_ID; Robolectric's settings start without one
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c2a9e0b7d4c36");
    }

    static JSONArray post(JSONObject body) throws Exception {
        // The data endpoint answers with a JSON array; every caller here reads its first object.
        return new JSONArray(new ApiClient().post(BookStoreUtils.dataUrl, body));
    }

    /** A registered customer with one address, signed in, with these books in the cart. */
    static String customer(String mobile, String... bookIds) throws Exception {
        // The login reply supplies the user id used by every later call. Register sends the
        // address with an empty addressid[0]; the address test later resends it with its real id
        // and gives its added address an empty id.
        String userId = post(new JSONObject().put("action", "login").put("mobilenumber", mobile)).getJSONObject(0).getString("user_id");
        JSONObject account = post(new JSONObject().put("action", "register").put("user_id", userId).put("firstname", "Meena")
                .put("email", "").put("mobilenumber1", mobile).put("mobilenumber2", "").put("addressid[0]", "")
                .put("addressline1[0]", "8 Gandhi Road").put("state[0]", "Tamil Nadu").put("district[0]", "Coimbatore")
                .put("pincode[0]", "641001")).getJSONObject(0);
        CartListTest.cartWith(userId, bookIds);
        // books_address holds the whole address array as returned, and delivery_address holds the
        // id of its first entry. commit writes synchronously, so the activity opened next reads
        // these values.
        BooksViewTest.prefs().edit().putString("books_address", account.getString("address"))
                .putString("delivery_address", account.getJSONArray("address").getJSONObject(0).getString("id")).commit();
        return userId;
    }

    /** Opens checkout from the cart's checkout button and waits for the order's prices. */
    static BrinoriaBookStore_Check_out openFromCart() {
        BrinoriaBookStore_Cart_list cart = CartListTest.open();
        cart.checkoutButton.performClick();
        // getNextStartedActivity returns the intent the cart started, so checkout is built with
        // exactly the extras the cart put on it.
        Intent started = shadowOf(cart).getNextStartedActivity();
        BrinoriaBookStore_Check_out checkout = Robolectric.buildActivity(BrinoriaBookStore_Check_out.class, started).setup().get();
        // The bottom layout shows only once the order's prices have arrived; from then on the
        // tests can read the totals.
        Device.idleUntil(() -> checkout.getBottomLayout().getVisibility() == View.VISIBLE);
        return checkout;
    }

    static void confirmOrder(BrinoriaBookStore_Check_out checkout) {
        checkout.getOrderButton().performClick();
        // The confirmation dialog's yes button uses the id logout_yes_btn.
        ShadowDialog.getLatestDialog().findViewById(IdRes.logout_yes_btn).performClick();
    }

    /** Picks a row of the payment chooser by its name and taps PAY. */
    static void pay(String method) {
        // The chooser appears after a server round trip. The wait checks both that a dialog exists
        // and that it has a payment list, so an earlier dialog is not mistaken for it.
        Device.idleUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(IdRes.payment_list) != null);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView rows = chooser.findViewById(IdRes.payment_list);
        // Rows are built through the adapter, not read from the ListView's children, which need
        // not be laid out. Every row whose item_text equals method gets its card tapped, and a
        // name that matches no row taps nothing before PAY.
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            View row = rows.getAdapter().getView(i, null, rows);
            if (((android.widget.TextView) row.findViewById(IdRes.item_text)).getText().toString().equals(method)) {
                row.findViewById(IdRes.item_crd).performClick();
            }
        }
        chooser.findViewById(IdRes.pay_crd).performClick();
    }

    /** What the result page's WebView sends: the form posted to the page. */
    static String submit(Intent resultPage) throws Exception {
        // The intent carries the target url and the urlencoded form as extras, and posting them
        // reproduces the page's request. getInputStream sends the request, and the whole reply
        // body is returned as UTF-8 text.
        HttpURLConnection connection = (HttpURLConnection) new URL(resultPage.getStringExtra("url")).openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        connection.getOutputStream().write(resultPage.getStringExtra("post").getBytes(StandardCharsets.UTF_8));
        return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    static JSONObject newestOrder(String userId) throws Exception {
        return post(new JSONObject().put("action", "my_orders").put("user_id", userId)).getJSONObject(0);
    }

    @Test
    public void cashOnDeliveryPlacesTheOrderAndOpensMyOrders() throws Exception {
        String userId = customer("9800022222", "1", "3");
        BrinoriaBookStore_Check_out checkout = openFromCart();
        assertEquals("8 Gandhi Road\nCoimbatore\nTamil Nadu\n641001", checkout.getAddressText().getText().toString());
        assertEquals("\u20B9 339", checkout.getNetPriceText().getText().toString());
        // Choosing cash on delivery shows 60 as shipping and raises the net price from 339 to 359;
        // the stored order later carries 359 as amounttopay.
        checkout.getRadioCod().performClick();
        assertEquals("\u20B9 60", checkout.getShippingText().getText().toString());
        assertEquals("\u20B9 359", checkout.getNetPriceText().getText().toString());

        confirmOrder(checkout);
        // Checkout finishes once the order is placed, and only then is the server asked for it.
        Device.idleUntil(checkout::isFinishing);
        JSONObject order = newestOrder(userId);
        assertEquals("Cash on delivery", order.getString("paymethod"));
        assertEquals("359", order.getString("amounttopay"));
        // The order has one detail row per book, so books 1 and 3 give two.
        assertEquals(2, order.getJSONArray("order_details").length());

        // Checkout starts the store home, and a home started with that intent goes straight on to
        // My Orders.
        Intent home = shadowOf(checkout).getNextStartedActivity();
        BrinoriaBookStore_MainBookActivity store = Robolectric.buildActivity(BrinoriaBookStore_MainBookActivity.class, home).setup().get();
        assertEquals(BrinoriaBookStore_MyOrders_list.class.getName(),
                shadowOf(store).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAddressChosenFromCheckoutIsWhereTheOrderGoes() throws Exception {
        String userId = customer("9800088888", "6");
        String first = BooksViewTest.prefs().getString("delivery_address", "");
        // Registering again with the first address's id keeps that address and adds a second one
        // with an empty id. Only books_address is refreshed, so delivery_address still points at
        // the first.
        JSONObject account = post(new JSONObject().put("action", "register").put("user_id", userId).put("firstname", "Meena")
                .put("email", "").put("mobilenumber1", "9800088888").put("mobilenumber2", "").put("addressid[0]", first)
                .put("addressline1[0]", "8 Gandhi Road").put("state[0]", "Tamil Nadu").put("district[0]", "Coimbatore")
                .put("pincode[0]", "641001").put("addressid[1]", "").put("addressline1[1]", "2 Fort Street")
                .put("state[1]", "Tamil Nadu").put("district[1]", "Salem").put("pincode[1]", "636001")).getJSONObject(0);
        BooksViewTest.prefs().edit().putString("books_address", account.getString("address")).commit();
        BrinoriaBookStore_Cart_list cart = CartListTest.open();
        cart.checkoutButton.performClick();
        ActivityController<BrinoriaBookStore_Check_out> screen =
                Robolectric.buildActivity(BrinoriaBookStore_Check_out.class, shadowOf(cart).getNextStartedActivity()).setup();
        BrinoriaBookStore_Check_out checkout = screen.get();
        Device.idleUntil(() -> checkout.getBottomLayout().getVisibility() == View.VISIBLE);

        checkout.changeAddressText.performClick();
        // Checkout is paused and stopped as it would be under the address screen, then restarted
        // after the pick, and only that lifecycle path is shown to bring in the chosen address.
        screen.pause().stop();
        BrinoriaBookStore_AddressViewActivity addresses =
                Robolectric.buildActivity(BrinoriaBookStore_AddressViewActivity.class, shadowOf(checkout).getNextStartedActivity()).setup().get();
        // Picking the second row's radio button closes the address screen at once.
        addresses.addressList.getChildAt(1).findViewById(IdRes.radio_address).performClick();
        assertTrue(addresses.isFinishing());
        screen.restart().start().resume();
        assertEquals("2 Fort Street\nSalem\nTamil Nadu\n636001", checkout.getAddressText().getText().toString());

        checkout.getRadioCod().performClick();
        confirmOrder(checkout);
        Device.idleUntil(checkout::isFinishing);
        assertEquals("2 Fort Street, Salem 636001", newestOrder(userId).getString("address"));
    }

    @Test
    public void anUnpaidCardPaymentPlacesNoOrder() throws Exception {
        String userId = customer("9800033333", "2");
        BrinoriaBookStore_Check_out checkout = openFromCart();
        confirmOrder(checkout);
        // With no paid answer set up, the payment ends unpaid, and the result page's post starts
        // with TXN_FAILURE.
        pay("Debit Card");
        Device.idleUntil(checkout::isFinishing);
        Intent resultPage = shadowOf(checkout).getNextStartedActivity();
        assertEquals(BrinoriaBookStore_Payment_Webview.class.getName(), resultPage.getComponent().getClassName());
        assertTrue(resultPage.getStringExtra("post").startsWith("STATUS=TXN_FAILURE&"));
        assertTrue(resultPage.getStringExtra("post").contains("&RESPMSG=User+has+not+completed+transaction&"));

        // The server page reports no payment, and the user has no orders.
        assertTrue(submit(resultPage).contains("Payment not completed"));
        assertEquals("no orders", newestOrder(userId).getString("status"));
    }

    @Test
    public void aPaidCardPaymentPlacesTheOrder() throws Exception {
        String userId = customer("9800044444", "4");
        BrinoriaBookStore_Check_out checkout = openFromCart();
        confirmOrder(checkout);
        // Called before pay, so the payment comes back paid and the post carries Txn Success.
        PaytmSDK.answerPaidForTests();
        pay("Net Banking");
        Device.idleUntil(checkout::isFinishing);
        Intent resultPage = shadowOf(checkout).getNextStartedActivity();
        // each value is encoded once: "Txn Success" arrives as Txn+Success
        assertTrue(resultPage.getStringExtra("post").contains("&RESPMSG=Txn+Success&"));

        assertTrue(submit(resultPage).contains("your order is placed"));
        JSONObject order = newestOrder(userId);
        assertEquals("Online payment", order.getString("paymethod"));
        // The order for book 4 is stored as paid online, with 280 to pay.
        assertEquals("280", order.getString("amounttopay"));
    }

    @Test
    public void theOlderPaymentPageShowsTheOrderOfThePayLink() throws Exception {
        customer("9800055555", "5");
        BrinoriaBookStore_Check_out checkout = openFromCart();
        // as checkPaymentType opens it for a payment type other than "new"
        Intent start = new Intent(checkout, BrinoriaBookStore_OnlinePaymentActivity.class).putExtra("paytm_url",
                checkout.getPaymentLink() + "&aid=" + BookStoreUtils.getAndroidId(checkout) + "&uaid=" + checkout.getUserAddress());
        // The paytm_url is built as checkPaymentType builds it: the pay link plus aid from the
        // device's ANDROID_ID, which setUp stores, and uaid from getUserAddress.
        BrinoriaBookStore_OnlinePaymentActivity page = Robolectric.buildActivity(BrinoriaBookStore_OnlinePaymentActivity.class, start).setup().get();
        // The pay button appears once the link's order has loaded, labelled with its amount, 240
        // here.
        Device.idleUntil(() -> page.payButton.getVisibility() == View.VISIBLE);
        assertEquals("PAY \u20B9 240", page.payButton.getText().toString());

        page.payButton.performClick();
        Intent resultPage = shadowOf(page).getNextStartedActivity();
        assertEquals(BrinoriaBookStore_Payment_Webview.class.getName(), resultPage.getComponent().getClassName());
        // The page posts only its order id to the result page.
        assertEquals("ORDER_ID=" + page.orderId, resultPage.getStringExtra("post"));
        // the page takes no payment here, so nothing is ordered
        assertTrue(submit(resultPage).contains("Payment not completed"));
    }
}
