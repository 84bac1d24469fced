/*
 * Checks the signed-in account screen, which shows the stored mobile number and how many PDFs that
 * number has bought. Purchases are made beforehand by the static buy, which posts the same check,
 * order and result calls a UPI purchase makes, and the other store tests reuse it. open writes the
 * number into preferences, builds the screen and waits until the purchase count text is filled in.
 * Every test is bracketed by the Device and Network helpers in setUp and tearDown, with Wi-Fi
 * switched on at the start.
 */
package brinoria.pdf.store.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.TextView;

import app.notify.ApiClient;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.one97.paytm.nativesdk.PaytmSDK;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import quadevik.PrefsHelper;
import quadevik.ViewIds;
import testing.Device;

@RunWith(RobolectricTestRunner.class)
public class GroupActivityTest {

    private final PrefsHelper prefs = new PrefsHelper();

    @Before
    public void setUp() {
        Device.retrofitOnMainThread();
        Network.wifi(true);
    }

    @After
    public void tearDown() {
        Network.settle();
    }

    private GroupActivity open(String mobile) {
        // The number is written before the activity is built, so it is present from the first
        // lifecycle call.
        prefs.putString(RuntimeEnvironment.getApplication(), "mobile_no", mobile);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupActivity.class);
        GroupActivity screen = Robolectric.buildActivity(GroupActivity.class, intent).setup().get();
        TextView count = screen.findViewById(ViewIds.purchasedpdf_count);
        // Waits on the count text rather than idling for a fixed time, because the text only fills
        // in once the server's answer has been handled.
        Device.idleUntil(() -> count.getText().length() > 0);
        return screen;
    }

    /** Buys a product at its price on the stand-in server the way the UPI path reports it, paid through the Paytm stand-in. */
    static void buy(String mobile, String productId, String price) throws Exception {
        // Makes three posts whose order matters: the account check for the number, then the order
        // for the product (its reply gives ORDER_ID and last_id), and finally the payment result
        // that quotes them. The result can only come after the order, because the result carries
        // the order's id.
        ApiClient client = new ApiClient();
        Map<String, String> check = new HashMap<>();
        check.put("action", "check");
        check.put("mobile", mobile);
        check.put("send_otp", "0");
        client.post("https://www.store.example/pdf_store/api.php", List.of(check));
        Map<String, String> order = new HashMap<>();
        order.put("action", "payment");
        order.put("productid", productId);
        order.put("phonenumber", mobile);
        JSONArray created = new JSONArray(client.post("https://www.store.example/pdf_store/paytm/pgRedirect_gpay.php", List.of(order)));
        String orderId = created.getJSONObject(0).getString("ORDER_ID");
        // Arms a paid answer before building the UPI reply, so the reply carries a transaction id
        // for a paid payment. Its amount is the price passed in, for example 99.
        PaytmSDK.answerPaidForTests();
        Intent answer = PaytmSDK.upiAppAnswerForTests(android.net.Uri.parse("upi://pay?tr=" + orderId + "&am=" + price));
        Map<String, String> result = new HashMap<>();
        result.put("ORDERID", orderId);
        result.put("last_id", created.getJSONObject(0).getString("last_id"));
        result.put("TXNID", answer.getStringExtra("txnId"));
        result.put("TXNAMOUNT", price);
        result.put("STATUS", "TXN_SUCCESS");
        client.post("https://www.store.example/pdf_store/paytm/response_gpay.php", List.of(result));
    }

    @Test
    public void showsTheNumberAndHowManyPdfsItBought() throws Exception {
        // Buys products 2 and 4 for the same number, so the screen counts 2 and stores them as
        // "2,4".
        buy("9000000001", "2", "99");
        buy("9000000001", "4", "149");
        GroupActivity screen = open("9000000001");
        assertEquals("9000000001", ((TextView) screen.findViewById(ViewIds.mobile_number)).getText().toString());
        assertEquals("You have 2 purchased PDFs", ((TextView) screen.findViewById(ViewIds.purchasedpdf_count)).getText().toString());
        assertEquals("2,4", prefs.getString(screen, "purchased_book"));

        // The My PDF button leaves load flags for the store, namely "onload" and tab position 1,
        // and then finishes this screen.
        screen.findViewById(ViewIds.purchasedpdf).performClick();
        assertEquals("onload", prefs.getString(screen, "but_click_load"));
        assertEquals(1, prefs.getInt(screen, "tabs_pos_but_click"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aNumberWithNoPurchasesSaysSoAndOfflineTheButtonsStay() {
        GroupActivity screen = open("9000000002");
        assertEquals("You have not purchased any PDF yet", ((TextView) screen.findViewById(ViewIds.purchasedpdf_count)).getText().toString());

        // Wi-Fi is switched off only after the screen has loaded. The All PDF button then shows a
        // toast, leaves the screen open and writes no load flag.
        Network.wifi(false);
        screen.findViewById(ViewIds.allpdf).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        assertEquals("", prefs.getString(screen, "but_click_load"));
    }
}
