package stubs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HexFormat;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.notify.ApiClient;

/**
 * A success that a client makes by hand for an order no payment paid, posted over HTTP to each
 * stand-in server's payment result: its checksum is the SHA-256 of the public fields, its UPI
 * transaction id one of its own, its amount the order's. No server counts it.
 */
@RunWith(RobolectricTestRunner.class)
public class HandMadeSuccessTest {
    private final ApiClient client = new ApiClient();

    private static Map<String, String> success(String mid, String orderId, String amount) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>();
        fields.put("STATUS", "TXN_SUCCESS");
        fields.put("MID", mid);
        fields.put("ORDERID", orderId);
        fields.put("TXNAMOUNT", amount);
        fields.put("TXNID", "T900");
        String signed = String.join("|", mid, orderId, amount, "T900", "TXN_SUCCESS");
        fields.put("CHECKSUMHASH", HexFormat.of().formatHex(
                MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8))));
        return fields;
    }

    private JSONObject first(String url, Map<String, String> form) throws Exception {
        return new JSONArray(client.post(url, List.of(form))).getJSONObject(0);
    }

    @Test
    public void theBookStorePlacesNoOrder() throws Exception {
        String data = "https://shop.example/apkdata/data.php?source=";
        String userId = new JSONArray(client.post(data, new JSONObject().put("action", "login").put("mobilenumber", "9800099901")))
                .getJSONObject(0).getString("user_id");
        client.post(data, new JSONObject().put("action", "register").put("user_id", userId).put("firstname", "Meena")
                .put("addressline1[0]", "8 Gandhi Road").put("state[0]", "Tamil Nadu").put("district[0]", "Coimbatore")
                .put("pincode[0]", "641001"));
        client.post(data, new JSONObject().put("action", "add_to_cart").put("user_id", userId).put("bookid", "2"));
        JSONObject order = first("https://shop.example/apkdata/pgRedirect_site.php", Map.of("uid", userId, "upi_pay", "1"));

        String page = client.post("https://shop.example/apkdata/payment_result.php",
                List.of(success(order.getString("mid"), order.getString("ORDER_ID"), order.getString("pay"))));
        assertTrue(page, page.contains("Payment not completed"));
        assertEquals("no orders", new JSONArray(client.post(data, new JSONObject().put("action", "my_orders").put("user_id", userId)))
                .getJSONObject(0).getString("status"));
    }

    @Test
    public void theShopKeepsTheCart() throws Exception {
        String api = "https://shop-one.example/app/diya_api.php";
        String mobile = "9800099902";
        first(api, Map.of("action", "check_user", "mobileno", mobile));
        first(api, Map.of("action", "add_address", "login_mobile", mobile, "name", "Meena", "mobile", mobile,
                "door_number", "8", "street", "Gandhi Road", "town_city", "Coimbatore", "district", "Coimbatore", "state", "1",
                "pincode", "641001"));
        first(api, Map.of("action", "add_card", "mobileno", mobile, "pro_id", "201"));
        JSONObject cart = first(api, Map.of("action", "get_card_list", "mobileno", mobile));
        JSONObject pay = cart.getJSONArray("paymentDetails").getJSONObject(0);

        String page = client.post("https://shop-one.example/app/upi_callback.php", List.of(success(pay.getString("mid"),
                pay.getString("orderId"), cart.getJSONArray("itemDetails").getJSONObject(0).getString("totalAmt"))));
        assertTrue(page, page.contains("Payment not completed"));
        assertEquals("201", first(api, Map.of("action", "get_card_list", "mobileno", mobile))
                .getJSONArray("cartDetails").getJSONObject(0).getString("cartId"));
    }

    @Test
    public void thePdfStoreRecordsNoPurchase() throws Exception {
        String mobile = "9800099903";
        String api = "https://www.store.example/pdf_store/api.php";
        first(api, Map.of("action", "check", "mobile", mobile, "send_otp", "0"));
        // the Paytm order's result, as the payment page posts it
        JSONObject order = first(api, Map.of("action", "payment", "productid", "1", "phonenumber", mobile));
        String page = client.post("https://www.store.example/pdf_store/paytm/callback.php",
                List.of(success(order.getString("mid"), order.getString("ORDER_ID"), order.getString("TXN_AMOUNT"))));
        assertTrue(page, page.contains("STATUS=TXN_FAILURE"));
        // the UPI order's result, as the app reports a UPI app's answer
        JSONObject upi = first("https://www.store.example/pdf_store/paytm/pgRedirect_gpay.php",
                Map.of("action", "payment", "productid", "1", "phonenumber", mobile));
        Map<String, String> result = success("", upi.getString("ORDER_ID"), "49");
        result.put("last_id", upi.getString("last_id"));
        client.post("https://www.store.example/pdf_store/paytm/response_gpay.php", List.of(result));

        assertEquals("[]", client.post(api, List.of(Map.of("action", "my_product_list", "mobile", mobile, "count", "0"))));
    }

    @Test
    public void theMatrimonyServiceGivesNoPlan() throws Exception {
        JSONObject order = new JSONArray(client.post("https://portal.example/payment/initiate.php?planid=1&userid=23",
                List.of(Map.of()))).getJSONObject(0);
        String page = client.post(order.getString("response_url"),
                List.of(success("YOUR_MERCHANT_ID", order.getString("ORDER_ID"), order.getString("amount"))));
        assertTrue(page, page.contains("Payment_status('TXN_FAILURE'"));
        assertEquals("0", first("https://portal.example/admin/api/mapi_v3.php", Map.of("action", "get_fragments", "user_id", "23"))
                .getString("plan_available"));
    }
}
