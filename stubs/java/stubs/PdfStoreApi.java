/*
 * Stand-in for the PDF store's server (store.example / pdfshop.example, /pdf_store/...), not a
 * copy of it: it keeps made-up PDFs, categories and languages in memory, sends and keeps a
 * one-time code per mobile number, records UPI orders and, on a reported success, the purchase,
 * and serves a small PDF for each file it lists. Every value it sends is a JSON string.
 */
package stubs;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class PdfStoreApi {

    static final int PAGE = 3;
    /**
     * The store's payment flow, as its admin last set it (action=set_payment_type, type=...):
     * "new" is the Paytm SDK, anything else the payment dialog.
     */
    private static volatile String paymentType = "upi";

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<Map<String, String>> PRODUCTS = new ArrayList<>();
    private static final Map<String, Map<String, String>> USERS = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> ORDERS = new ConcurrentHashMap<>();

    private PdfStoreApi() {
    }

    static void register() {
        seed();
        StandInServer.on("/pdf_store/api.php", PdfStoreApi::api);
        StandInServer.on("/pdf_store/paytm/pgRedirect_gpay.php", PdfStoreApi::createOrder);
        StandInServer.on("/pdf_store/paytm/response_gpay.php", PdfStoreApi::orderResult);
        StandInServer.on("/pdf_store/paytm/callback.php", PdfStoreApi::paytmCallback);
        StandInServer.on("/pdf_store/paytm/pgRedirect_app.php", request -> page("TXN_FAILURE", ""));
        StandInServer.on("/pdf_store/paytm/result.php", request -> "<html><body><h3>" + request.get("STATUS") + "</h3></body></html>");
        for (Map<String, String> product : PRODUCTS) {
            for (String key : new String[]{"filename", "filename1", "spdf_filename", "spdf_filename1"}) {
                String file = product.get(key);
                if (!file.isEmpty()) {
                    StandInServer.on("/pdf_store/admin/" + file, request -> pdf(file));
                }
            }
        }
    }

    private static void seed() {
        product("1", "Rasi Palan 2027", "1", "1", "99", "49");
        product("2", "Marriage Matching Guide", "1", "1", "149", "99");
        product("3", "Vastu Basics", "2", "1", "0", "0");
        product("4", "Numerology Handbook", "2", "1", "199", "149");
        product("5", "Panchangam 2027", "1", "2", "59", "39");
    }

    private static void product(String id, String title, String category, String language, String amount, String discount) {
        Map<String, String> p = new LinkedHashMap<>();
        p.put("id", id);
        p.put("title", title);
        p.put("description", "<p>" + title + ": a made-up PDF book of the stand-in store.</p>");
        p.put("category", category);
        p.put("language", language);
        p.put("filename", "uploads/book" + id + ".pdf");
        p.put("filename1", "");
        p.put("spdf_filename", "uploads/sample" + id + ".pdf");
        p.put("spdf_filename1", "");
        p.put("filename_size", String.valueOf(pdf("uploads/book" + id + ".pdf").length()));
        p.put("filename1_size", "");
        p.put("spdf_filename_size", String.valueOf(pdf("uploads/sample" + id + ".pdf").length()));
        p.put("spdf_filename1_size", "");
        p.put("amount", amount);
        p.put("discount_amount", discount);
        PRODUCTS.add(p);
    }

    static String pdf(String name) {
        return "%PDF-1.4\n% " + name + "\n1 0 obj << /Type /Catalog >> endobj\ntrailer << /Root 1 0 R >>\n%%EOF\n";
    }

    private static String api(StandInServer.Request request) throws Exception {
        switch (request.get("action")) {
            case "check":
                return check(request.get("mobile"), "1".equals(request.get("send_otp")));
            case "language":
                return array(row("id", "1", "language", "Tamil"), row("id", "2", "language", "English"));
            case "category":
                return array(row("id", "1", "category", "Astrology"), row("id", "2", "category", "Vastu"));
            case "get_product_list":
                return page(request, p -> (request.get("language").isEmpty() || request.get("language").equals(p.get("language")))
                        && ("0".equals(request.get("category")) || request.get("category").equals(p.get("category"))));
            case "my_product_list": {
                List<String> bought = purchased(request.get("mobile"));
                return page(request, p -> bought.contains(p.get("id")));
            }
            case "product_list": {
                List<String> ids = List.of(request.get("book_ids").split(","));
                return page(request, p -> ids.contains(p.get("id")));
            }
            case "get_payment_type":
                return array(row("status", "success", "type", paymentType));
            case "set_payment_type":
                paymentType = request.get("type");
                return array(row("status", "success", "type", paymentType));
            case "payment":
                return paytmOrder(request);
            default:
                return "[]";
        }
    }

    private static Map<String, String> user(String mobile) {
        return USERS.computeIfAbsent(mobile, m -> {
            Map<String, String> u = new ConcurrentHashMap<>();
            u.put("id", String.valueOf(USERS.size() + 1));
            u.put("purchased_books", "");
            u.put("otp", "");
            return u;
        });
    }

    private static String check(String mobile, boolean sendOtp) throws Exception {
        Map<String, String> user = user(mobile);
        if (sendOtp) {
            user.put("otp", String.format("%04d", RANDOM.nextInt(10000)));
        }
        // The code goes out only with the reply that sent it.
        return array(row("id", user.get("id"), "otp", sendOtp ? user.get("otp") : "", "purchased_books", user.get("purchased_books"),
                "status", "active"));
    }

    private static List<String> purchased(String mobile) {
        Map<String, String> user = USERS.get(mobile);
        List<String> ids = new ArrayList<>();
        if (user != null && !user.get("purchased_books").isEmpty()) {
            ids.addAll(List.of(user.get("purchased_books").split(",")));
        }
        return ids;
    }

    private static String page(StandInServer.Request request, java.util.function.Predicate<Map<String, String>> filter) throws Exception {
        int from = request.get("count").isEmpty() ? 0 : Integer.parseInt(request.get("count"));
        JSONArray out = new JSONArray();
        int index = 0;
        for (Map<String, String> p : PRODUCTS) {
            if (filter.test(p)) {
                if (index >= from && out.length() < PAGE) {
                    out.put(new JSONObject(p));
                }
                index++;
            }
        }
        return out.toString();
    }

    /** A UPI order for one product and phone number, answered with its ids. */
    private static String createOrder(StandInServer.Request request) throws Exception {
        String lastId = String.valueOf(ORDERS.size() + 1);
        Map<String, String> order = new ConcurrentHashMap<>(request.params);
        order.put("ORDER_ID", "PDF" + System.nanoTime());
        order.put("status", "created");
        ORDERS.put(lastId, order);
        return array(row("ORDER_ID", order.get("ORDER_ID"), "last_id", lastId));
    }

    /** A Paytm order for the product at its discounted price, kept until its result is posted. */
    private static String paytmOrder(StandInServer.Request request) throws Exception {
        Map<String, String> product = null;
        for (Map<String, String> p : PRODUCTS) {
            if (p.get("id").equals(request.get("productid"))) {
                product = p;
            }
        }
        if (product == null) {
            return "[]";
        }
        String lastId = String.valueOf(ORDERS.size() + 1);
        Map<String, String> order = new ConcurrentHashMap<>(request.params);
        order.put("ORDER_ID", "PDF" + System.nanoTime());
        order.put("status", "created");
        ORDERS.put(lastId, order);
        return array(row("token", Long.toHexString(RANDOM.nextLong()), "CALLBACK_URL",
                "https://www.store.example/pdf_store/paytm/callback.php", "mid", "PDFSTORE01",
                "ORDER_ID", order.get("ORDER_ID"), "TXN_AMOUNT", product.get("discount_amount")));
    }

    /**
     * Where the payment's result is posted; a success for a known order records the purchase only
     * with the Paytm stand-in's checksum over MID|ORDERID|TXNAMOUNT|TXNID|STATUS, which only it can
     * make, and the product's price.
     */
    private static String paytmCallback(StandInServer.Request request) {
        String status = "TXN_FAILURE";
        for (Map<String, String> order : ORDERS.values()) {
            if (order.get("ORDER_ID").equals(request.get("ORDERID"))) {
                if (atPrice(order, request) && net.one97.paytm.nativesdk.TransactionChecksum.verify(request.get("CHECKSUMHASH"),
                        "PDFSTORE01", request.get("ORDERID"), request.get("TXNAMOUNT"), request.get("TXNID"), "TXN_SUCCESS")) {
                    status = "TXN_SUCCESS";
                    record(order);
                }
                order.put("status", status);
            }
        }
        return page(status, request.get("ORDERID"));
    }

    /** A posted success of the order's product at its price (the product's discounted amount). */
    private static boolean atPrice(Map<String, String> order, StandInServer.Request request) {
        for (Map<String, String> p : PRODUCTS) {
            if (p.get("id").equals(order.get("productid")) && "TXN_SUCCESS".equals(request.get("STATUS"))
                    && request.get("TXNAMOUNT").matches("\\d+(\\.\\d+)?")
                    && new java.math.BigDecimal(request.get("TXNAMOUNT")).compareTo(new java.math.BigDecimal(p.get("discount_amount"))) == 0) {
                return true;
            }
        }
        return false;
    }

    /** The result page the payment ends on; its address carries the status. */
    private static String page(String status, String orderId) {
        return "<html><head><meta http-equiv=\"refresh\" content=\"0; url=/pdf_store/paytm/result.php?STATUS="
                + status + "&ORDERID=" + orderId + "\"></head><body></body></html>";
    }

    private static void record(Map<String, String> order) {
        Map<String, String> user = user(order.get("phonenumber"));
        if (!purchased(order.get("phonenumber")).contains(order.get("productid"))) {
            String books = user.get("purchased_books");
            user.put("purchased_books", books.isEmpty() ? order.get("productid") : books + "," + order.get("productid"));
        }
    }

    /**
     * What the app reports after the UPI app returns; a success records the purchase only at the
     * product's price and with the transaction id the payment stand-in gave the UPI app's answer:
     * its checksum over ORDERID|TXNAMOUNT|TXN_SUCCESS, which only it can make.
     */
    private static String orderResult(StandInServer.Request request) throws Exception {
        Map<String, String> order = ORDERS.get(request.get("last_id"));
        if (order == null || !order.get("ORDER_ID").equals(request.get("ORDERID"))) {
            return array(row("status", "failed"));
        }
        boolean paid = atPrice(order, request) && net.one97.paytm.nativesdk.TransactionChecksum.verify(request.get("TXNID"),
                request.get("ORDERID"), request.get("TXNAMOUNT"), "TXN_SUCCESS");
        order.put("status", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        if (paid) {
            record(order);
        }
        return array(row("status", "success"));
    }

    private static JSONObject row(String... keyValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put(keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    private static String array(JSONObject... rows) {
        JSONArray a = new JSONArray();
        for (JSONObject r : rows) {
            a.put(r);
        }
        return a.toString();
    }
}
