/*
 * Robolectric tests of the shop's cart and checkout flow, run as a user would: sign in through
 * ShopSignIn, add a product from its page, open the cart, place the order and pick a payment page.
 * Each step builds the next activity from the intent that the shadow application recorded as
 * started, so the order of clicks and getNextStartedActivity calls matters. Payment pages are
 * driven through the JavaScript bridge their WebView registers, or, for UPI, by posting the result
 * fields to the callback URL the way the page would. The helpers at the end find views by text or
 * type in a view tree.
 */
package brinoria.diya_library.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;

import app.diya.DiyaUtils;
import brinoria.diya_library.R;
import brinoria.diya_library.register.ShopSignIn;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class DiyaCheckoutTest {

    /**
     * The application context is used both to build intents and, through shadowOf, to read the
     * activities that screens start.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        // A new process starts with the product page's shared reload flag unset.
        DiyaProductView.Companion.setReloadOnResume(0);
        DiyaUtils.setupDefaults(app);
    }

    /**
     * Throws if the id is missing or is not a TextView, so a failed lookup surfaces as an
     * exception rather than a false comparison.
     */
    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Signs in for the cart and adds the product from its page; returns the intent that opens the cart. */
    private Intent addFromItsPage(String mobile, String productId, String title) {
        // Signing in before the product page opens makes the add-to-cart tap go straight to the
        // cart; a signed-out tap opens mobile verification instead, as a later test shows.
        Intent cartIntent = ShopSignIn.signIn(mobile, "my_cart");
        Intent productIntent = new Intent(app, DiyaProductView.class).putExtra("activity_from", "home").putExtra("product_id", productId);
        DiyaProductView product = Robolectric.buildActivity(DiyaProductView.class, productIntent).setup().get();
        Device.idleUntil(() -> text(product, R.id.title).equals(title));
        product.findViewById(R.id.text_addtocart).performClick();
        // The button's change to "Go to cart" is the only sign that the add has finished; opening
        // the cart earlier could show it without the new row.
        Device.idleUntil(() -> text(product, R.id.text_addtocart).equals("Go to cart"));
        return cartIntent;
    }

    /** The cart's rows once the server's list is shown, laid out. */
    private static androidx.recyclerview.widget.RecyclerView shownRows(DiyaMyCard cart) {
        androidx.recyclerview.widget.RecyclerView rows = cart.findViewById(R.id.recyclerView);
        // Waits until the server's list is bound, so this helper can't be used on a cart that is
        // expected to stay empty.
        Device.idleUntil(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0);
        // A RecyclerView creates child views only when it is laid out. Measuring with 0 (an
        // unspecified spec) and laying out at 1080 by 4000 gives room for the first rows, so that
        // getChildAt(0) returns the first item's view.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    /** A signed-in user with an address adds a product from its page and orders it cash on delivery. */
    @Test
    public void aProductAddedFromItsPageIsOrderedCashOnDelivery() throws Exception {
        // The "my_cart" target makes sign-in hand back an intent for the cart screen, which the
        // assertion checks.
        Intent cartIntent = ShopSignIn.signIn("9000000001", "my_cart");
        assertEquals(DiyaMyCard.class.getName(), cartIntent.getComponent().getClassName());

        Intent productIntent = new Intent(app, DiyaProductView.class).putExtra("activity_from", "home").putExtra("product_id", "101");
        DiyaProductView product = Robolectric.buildActivity(DiyaProductView.class, productIntent).setup().get();
        Device.idleUntil(() -> text(product, R.id.title).equals("Brass lamp 1"));
        assertEquals("₹90", text(product, R.id.final_amt_txt));
        product.findViewById(R.id.text_addtocart).performClick();
        Device.idleUntil(() -> text(product, R.id.text_addtocart).equals("Go to cart"));

        DiyaMyCard cart = Robolectric.buildActivity(DiyaMyCard.class, cartIntent).setup().get();
        View totals = cart.findViewById(R.id.layout_include);
        shownRows(cart);
        // The cart total is 130 for a single 90 item, so it carries 40 beyond the item price; the
        // quantity test shows the same 40 gap (360 for the items, 400 in all).
        assertEquals("₹130", ((TextView) totals.findViewById(R.id.text_total_amount)).getText().toString());
        assertEquals("1", ((TextView) totals.findViewById(R.id.text_total_items)).getText().toString());
        // The button is found by its label in the whole window, because the depth-first search
        // returns the first TextView whose text matches exactly.
        viewWithText(cart.getWindow().getDecorView(), "Place order").performClick();
        // Clicking only records the started intent; this call takes it so the next screen can be
        // built from it.
        Intent review = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaActivityPlaceOrder.class.getName(), review.getComponent().getClassName());

        DiyaActivityPlaceOrder placeOrder = Robolectric.buildActivity(DiyaActivityPlaceOrder.class, review).setup().get();
        assertEquals("Meena", text(placeOrder, R.id.text_name));
        // Cash on delivery shows here because every item in this cart allows it, which is the
        // opposite of the next test's case.
        assertEquals(View.VISIBLE, placeOrder.findViewById(R.id.text_cod).getVisibility());
        placeOrder.findViewById(R.id.text_cod).performClick();
        Intent cod = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaActivityPaymentCod.class.getName(), cod.getComponent().getClassName());

        DiyaActivityPaymentCod page = Robolectric.buildActivity(DiyaActivityPaymentCod.class, cod).setup().get();
        WebView web = page.findViewById(R.id.web);
        // The bridge object is the one the payment page registered under the name "Android". Its
        // showToast method is called through reflection because the class isn't visible here, and
        // setAccessible lets the call through when the class isn't public.
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method showToast = bridge.getClass().getMethod("showToast", String.class);
        showToast.setAccessible(true);
        // Sending "my_order" through the bridge is how the page reports a finished order, and the
        // screen answers by starting the orders list.
        showToast.invoke(bridge, "my_order");
        Intent orders = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaMyOrder.class.getName(), orders.getComponent().getClassName());
    }

    /**
     * Cash on delivery is offered only when every item in the cart allows it; such a cart is paid
     * online, and a failed payment page closes to try again.
     */
    @Test
    public void aCartWithAnItemWithoutCashOnDeliveryIsPaidOnline() throws Exception {
        // Product 202 is the item without cash on delivery, which is what hides the option on the
        // review page below.
        Intent cartIntent = addFromItsPage("9000000002", "202", "Nandi idol");

        DiyaMyCard cart = Robolectric.buildActivity(DiyaMyCard.class, cartIntent).setup().get();
        shownRows(cart);
        // Place order is looked for only once the totals block is shown, after the list has
        // loaded.
        Device.idleUntil(() -> cart.findViewById(R.id.layout_include).isShown());
        viewWithText(cart.getWindow().getDecorView(), "Place order").performClick();
        Intent review = shadowOf(app).getNextStartedActivity();
        DiyaActivityPlaceOrder placeOrder = Robolectric.buildActivity(DiyaActivityPlaceOrder.class, review).setup().get();
        assertEquals(View.GONE, placeOrder.findViewById(R.id.text_cod).getVisibility());
        placeOrder.findViewById(R.id.text_pay_online).performClick();
        Intent online = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaActivityPayment.class.getName(), online.getComponent().getClassName());

        DiyaActivityPayment page = Robolectric.buildActivity(DiyaActivityPayment.class, online).setup().get();
        WebView web = page.findViewById(R.id.web);
        Object bridge = shadowOf(web).getJavascriptInterface("Android");
        Method showToast = bridge.getClass().getMethod("showToast", String.class);
        showToast.setAccessible(true);
        // Sending "try_again" through the bridge makes the page finish, which returns the user to
        // the review page to choose again.
        showToast.invoke(bridge, "try_again");
        assertTrue(page.isFinishing());
    }

    /**
     * With a UPI app on the device the order is paid through Paytm: the result page gets the
     * transaction's fields, and the server places the order only for a paid one.
     */
    @Test
    public void aCartPaidThroughAUpiAppIsOrderedOnlyWhenPaid() throws Exception {
        // The app has to be installed before place-order runs, because that page chooses the UPI
        // route only when some app takes upi links.
        installUpiApp();
        Intent cartIntent = addFromItsPage("9000000002", "102", "Brass lamp 2");
        DiyaMyCard cart = Robolectric.buildActivity(DiyaMyCard.class, cartIntent).setup().get();
        shownRows(cart);
        Device.idleUntil(() -> cart.findViewById(R.id.layout_include).isShown());
        viewWithText(cart.getWindow().getDecorView(), "Place order").performClick();
        DiyaActivityPlaceOrder placeOrder = Robolectric.buildActivity(DiyaActivityPlaceOrder.class,
                shadowOf(app).getNextStartedActivity()).setup().get();

        placeOrder.findViewById(R.id.text_pay_online).performClick();
        // Running the main looper's queued work lets the payment start complete before the started
        // intent is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent unpaid = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaActivityPaymentUpiNew.class.getName(), unpaid.getComponent().getClassName());
        Robolectric.buildActivity(DiyaActivityPaymentUpiNew.class, unpaid).setup();
        // The first attempt is unpaid, so the server's callback page answers that payment was not
        // completed and places no order.
        assertTrue(postAsTheResultPage(unpaid).contains("Payment not completed"));

        // From here on the SDK reports the transaction as paid, so the second tap yields an intent
        // whose hashMap has TXN_STATUS set to TXN_SUCCESS.
        net.one97.paytm.nativesdk.PaytmSDK.answerPaidForTests();
        placeOrder.findViewById(R.id.text_pay_online).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent paid = shadowOf(app).getNextStartedActivity();
        assertEquals("TXN_SUCCESS", ((java.util.Map<?, ?>) paid.getSerializableExtra("hashMap")).get("TXN_STATUS"));
        assertTrue(postAsTheResultPage(paid).contains("Order placed"));
    }

    /** An app that takes upi://pay links. */
    private static void installUpiApp() {
        // Registers one activity with a VIEW filter for the upi scheme. The DEFAULT category is
        // needed because implicit intents only resolve to activities that declare it.
        android.content.pm.PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        android.content.ComponentName pay = new android.content.ComponentName("in.upi.app", "in.upi.app.Pay");
        shadowOf(pm).addActivityIfNotPresent(pay);
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("upi");
        shadowOf(pm).addIntentFilterForActivity(pay, filter);
    }

    /** Posts the result fields to the callback page as DiyaActivityPaymentUpiNew's WebView does; returns the page. */
    private static String postAsTheResultPage(Intent upi) throws Exception {
        java.util.Map<?, ?> fields = (java.util.Map<?, ?>) upi.getSerializableExtra("hashMap");
        StringBuilder body = new StringBuilder("payment_type=upi_payment");
        // The names come in pairs: the even entry is the form field and the odd one is its key in
        // the hashMap. For example, when i is 0 the loop appends "&STATUS=" followed by the
        // encoded TXN_STATUS value; a missing key is sent as the text "null".
        String[] names = {"STATUS", "TXN_STATUS", "CHECKSUMHASH", "TXN_CHECKSUMHASH", "ORDERID", "TXN_ORDERID",
                "TXNAMOUNT", "TXN_AMOUNT", "MID", "TXN_MID", "TXNID", "TXN_ID"};
        for (int i = 0; i < names.length; i += 2) {
            body.append('&').append(names[i]).append('=').append(java.net.URLEncoder.encode("" + fields.get(names[i + 1]), "UTF-8"));
        }
        // Setting doOutput and then writing the body turns this HttpURLConnection request into a
        // POST to the callback URL carried in the intent's "url" extra.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(upi.getStringExtra("url")).openConnection();
        c.setDoOutput(true);
        // Only a read timeout is set, so a server that accepts the connection but never answers
        // fails after 10 seconds.
        c.setReadTimeout(10000);
        c.getOutputStream().write(body.toString().getBytes("UTF-8"));
        // Reading the whole response gives the page text the test searches. getInputStream throws
        // for an error status instead of returning an error page.
        return new String(c.getInputStream().readAllBytes(), "UTF-8");
    }

    /** Removing the only item, confirmed in the dialog, leaves the cart empty. */
    @Test
    public void aRemovedItemLeavesTheCartEmpty() {
        Intent cartIntent = addFromItsPage("9876500031", "103", "Brass lamp 3");

        DiyaMyCard cart = Robolectric.buildActivity(DiyaMyCard.class, cartIntent).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = shownRows(cart);
        // The first row's remove control opens a confirmation dialog; nothing leaves the cart
        // until the dialog is answered.
        rows.getChildAt(0).findViewById(R.id.card_remove).performClick();
        android.app.Dialog confirm = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The removal goes ahead from the dialog's text_no view.
        confirm.findViewById(R.id.text_no).performClick();
        Device.idleUntil(() -> text(cart, R.id.warning_text).equals("Your cart is empty!"));
        // The stored cart count drops to zero along with the list, so other screens that read
        // USER_CART_COUNT agree with the empty cart.
        assertEquals(0, new app.diya.DiyaSharedPreference().getInt(app, "USER_CART_COUNT"));
    }

    /** A signed-out user's "Add to cart" asks for the mobile number; once signed in the cart holds the product. */
    @Test
    public void aProductAddedBeforeSigningInIsInTheCartAfterIt() {
        Intent productIntent = new Intent(app, DiyaProductView.class).putExtra("activity_from", "home").putExtra("product_id", "105");
        DiyaProductView product = Robolectric.buildActivity(DiyaProductView.class, productIntent).setup().get();
        Device.idleUntil(() -> text(product, R.id.title).equals("Brass lamp 5"));
        // No sign-in happens in this test, so the tap leads to mobile verification instead of
        // adding to the cart.
        product.findViewById(R.id.text_addtocart).performClick();
        Intent verify = shadowOf(app).getNextStartedActivity();
        assertEquals(brinoria.diya_library.register.DiyaActivityMobileVerify.class.getName(), verify.getComponent().getClassName());

        // The verification intent's click_from extra is handed back to sign-in, so the user ends
        // up in the cart that the tap asked for.
        Intent cartIntent = ShopSignIn.signIn("9876500033", verify.getStringExtra("click_from"));
        assertEquals(DiyaMyCard.class.getName(), cartIntent.getComponent().getClassName());
        DiyaMyCard cart = Robolectric.buildActivity(DiyaMyCard.class, cartIntent).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = shownRows(cart);
        assertEquals("Brass lamp 5", ((TextView) rows.getChildAt(0).findViewById(R.id.title)).getText().toString());
    }

    /** "Continue shopping" goes back from a cart, but opens the store home from the account's cart. */
    @Test
    public void continueShoppingFromTheAccountsCartOpensTheStoreHome() {
        Intent cartIntent = ShopSignIn.signIn("9000000001", "my_cart");
        DiyaMyCard cart = Robolectric.buildActivity(DiyaMyCard.class, cartIntent).setup().get();
        viewWithText(cart.getWindow().getDecorView(), "Continue shopping").performClick();
        // When the cart is opened directly after sign-in, Continue shopping only finishes it and
        // starts nothing.
        assertTrue(cart.isFinishing());

        Intent accountIntent = ShopSignIn.signIn("9000000001", "my_account");
        DiyaMyAccount account = Robolectric.buildActivity(DiyaMyAccount.class, accountIntent).setup().get();
        // Opening the cart from the account screen marks where it came from, which changes what
        // Continue shopping does.
        account.findViewById(R.id.text_my_cart).performClick();
        DiyaMyCard accountCart = Robolectric.buildActivity(DiyaMyCard.class, shadowOf(app).getNextStartedActivity()).setup().get();
        viewWithText(accountCart.getWindow().getDecorView(), "Continue shopping").performClick();
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(DiyaMainPage.class.getName(), home.getComponent().getClassName());
        // The home page is told it came from my_cart.
        assertEquals("my_cart", home.getStringExtra("activity_from"));
    }

    /** A row's quantity picked from its menu is stored by the server, and the cart reloads with its totals. */
    @Test
    public void aChangedQuantityIsStoredAndTotalled() {
        Intent cartIntent = addFromItsPage("9876500032", "104", "Brass lamp 4");

        DiyaMyCard cart = Robolectric.buildActivity(DiyaMyCard.class, cartIntent).setup().get();
        androidx.recyclerview.widget.RecyclerView rows = shownRows(cart);
        rows.getChildAt(0).findViewById(R.id.layout_quantity).performClick();
        // The quantity choices appear in a popup, and the test reaches them through the latest
        // popup window the application shows.
        android.widget.PopupWindow menu = shadowOf(app).getLatestPopupWindow();
        android.widget.ListView choices = listIn(menu.getContentView());
        // Position 2 is the third choice, which sets the quantity to 3; the totals then read 3
        // items for 360 (120 each), and 400 overall.
        choices.performItemClick(null, 2, 0);
        View totals = cart.findViewById(R.id.layout_include);
        Device.idleUntil(() -> ((TextView) totals.findViewById(R.id.text_total_items_quantity)).getText().toString().equals("3"));
        assertEquals("₹360", ((TextView) totals.findViewById(R.id.text_total_items_amount)).getText().toString());
        assertEquals("₹400", ((TextView) totals.findViewById(R.id.text_total_amount)).getText().toString());

        // A second cart built from the same intent loads from the server again, so seeing 3 there
        // shows that the new quantity was stored.
        DiyaMyCard reopened = Robolectric.buildActivity(DiyaMyCard.class, cartIntent).setup().get();
        Device.idleUntil(() -> "3".equals(text(reopened, R.id.text_total_items_quantity)));
        assertEquals("3", text(reopened, R.id.text_total_items_quantity));
    }

    /**
     * Depth-first search for the first ListView under root. It returns null when there is none;
     * views that are not groups skip the loop because of the instanceof test in its condition.
     */
    private static android.widget.ListView listIn(View root) {
        if (root instanceof android.widget.ListView) {
            return (android.widget.ListView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            android.widget.ListView found = listIn(((ViewGroup) root).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Depth-first search for the first TextView, including subclasses such as buttons, whose text
     * equals the given string exactly. It returns null when nothing matches, and it does not check
     * visibility.
     */
    static View viewWithText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
