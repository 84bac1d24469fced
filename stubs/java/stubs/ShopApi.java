/*
 * Part of the stand-in server (see StandInServer), not the shop's real server: answers the shop's
 * form posts to /app/diya_api.php by their "action" field, and its checkout pages. It keeps
 * categories, banners, products, states, users with their OTPs and addresses, wishlists, carts and
 * orders in memory, seeded with a few made-up items, stores what is posted and answers from what it
 * stores. Every reply is a JSON list whose first element carries the status.
 */
package stubs;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

final class ShopApi {
    private ShopApi() {
    }

    private static final String HOST = "https://shop-one.example/";
    private static final int PAGE = 10;
    private static final SecureRandom RANDOM = new SecureRandom();
    /** The shop's Paytm merchant id. */
    private static final String MID = "DIYASHOP0001";

    /** One product: id, category, title, price before and after discount, COD allowed. */
    static final class Product {
        final String id, catId, title, proAmt, totalAmt, isCod;
        /** A YouTube embed link shown after the images, or "". */
        String video = "";

        Product(String id, String catId, String title, int proAmt, int totalAmt, boolean cod) {
            this.id = id;
            this.catId = catId;
            this.title = title;
            this.proAmt = String.valueOf(proAmt);
            this.totalAmt = String.valueOf(totalAmt);
            this.isCod = cod ? "1" : "0";
        }

        String discount() {
            int pro = Integer.parseInt(proAmt);
            return String.valueOf((pro - Integer.parseInt(totalAmt)) * 100 / pro);
        }
    }

    /** A user known by mobile number: the OTP last sent, the address, wishlist, cart and orders. */
    static final class User {
        final String mobile;
        final String userId;
        String otp = "";
        JSONObject profile;
        final Set<String> wishlist = new LinkedHashSet<>();
        final Map<String, Integer> cart = new LinkedHashMap<>();
        final List<JSONObject> orders = new ArrayList<>();

        User(String mobile, String userId) {
            this.mobile = mobile;
            this.userId = userId;
        }
    }

    static final Map<String, String> CATEGORIES = new LinkedHashMap<>();
    static final Map<String, Product> PRODUCTS = new LinkedHashMap<>();
    static final Map<String, User> USERS = new LinkedHashMap<>();
    static final String[] STATES = {"Tamil Nadu", "Kerala", "Karnataka", "Andhra Pradesh"};

    private static synchronized void reset() throws Exception {
        CATEGORIES.clear();
        PRODUCTS.clear();
        USERS.clear();
        CATEGORIES.put("1", "Lamps");
        CATEGORIES.put("2", "Idols");
        for (int i = 1; i <= 12; i++) {
            int price = 100 + 10 * i;
            PRODUCTS.put(String.valueOf(100 + i), new Product(String.valueOf(100 + i), "1", "Brass lamp " + i,
                    price, i % 3 == 0 ? price : price - 20, i % 2 == 1));
        }
        PRODUCTS.put("201", new Product("201", "2", "Ganesha idol", 900, 750, true));
        PRODUCTS.put("202", new Product("202", "2", "Nandi idol", 600, 600, false));
        PRODUCTS.get("202").video = "https://www.youtube.com/embed/nandi202";
        User seeded = user("9000000001");
        seeded.profile = profile(seeded, "Old User", "Meena", seeded.mobile, "12", "Car Street", "Madurai", "Madurai", "1", "625001");
        seeded.orders.add(order(seeded, "201", 1, "Delivered", "0"));
        User second = user("9000000002");
        second.profile = profile(second, "Old User", "Ravi", second.mobile, "4", "Gandhi Road", "Salem", "Salem", "1", "636001");
    }

    static {
        try {
            reset();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static void register() {
        StandInServer.on("/app/diya_api.php", ShopApi::handle);
        StandInServer.on("/app/payment.php", request -> checkout(request, false));
        StandInServer.on("/app/cod_payment.php", request -> checkout(request, true));
        StandInServer.on("/app/upi_callback.php", ShopApi::upiCallback);
        StandInServer.on("/terms.php", request -> "<html><body><h1>Terms and conditions</h1></body></html>");
        StandInServer.on("/privacy.php", request -> "<html><body><h1>Privacy policy</h1></body></html>");
    }

    static synchronized String handle(StandInServer.Request r) throws Exception {
        switch (r.get("action")) {
            case "get_category": {
                JSONArray list = new JSONArray();
                for (Map.Entry<String, String> c : CATEGORIES.entrySet()) {
                    list.put(new JSONObject().put("status", "Success").put("id", c.getKey()).put("name", c.getValue()));
                }
                return list.toString();
            }
            case "get_banner": {
                JSONArray list = new JSONArray();
                list.put(new JSONObject().put("imageUrl", HOST + "banners/festival.png")
                        .put("imageUrlClick", HOST + "single-product.php?pro_id=201&c=banner"));
                list.put(new JSONObject().put("imageUrl", HOST + "banners/lamps.png")
                        .put("imageUrlClick", HOST + "index.php?catid=1"));
                return list.toString();
            }
            case "get_product":
                return page(filter(p -> p.catId.equals(r.get("cat_id"))), r);
            case "get_search_key": {
                String key = r.get("search_key").trim().toLowerCase();
                return page(filter(p -> p.title.toLowerCase().contains(key)), r);
            }
            case "get_single_product":
                return singleProduct(r);
            case "add_card":
                return addToCart(r);
            case "remove_card": {
                User u = USERS.get(r.get("mobileno"));
                if (u == null || u.cart.remove(r.get("cart_id")) == null) {
                    return failed();
                }
                return arrayOf(new JSONObject().put("status", "Success").put("cartItem", String.valueOf(u.cart.size())));
            }
            case "get_card_list":
                return cartList(USERS.get(r.get("mobileno")));
            case "add_wishlist":
            case "remove_favorite": {
                User u = USERS.get(r.get("mobileno"));
                if (u == null || !PRODUCTS.containsKey(r.get("pro_id"))) {
                    return failed();
                }
                if (r.get("action").equals("add_wishlist")) {
                    u.wishlist.add(r.get("pro_id"));
                } else {
                    u.wishlist.remove(r.get("pro_id"));
                }
                return arrayOf(new JSONObject().put("status", "Success").put("wislistItem", String.valueOf(u.wishlist.size()))
                        .put("cartItem", String.valueOf(u.cart.size())));
            }
            case "get_product_wishlist": {
                User u = USERS.get(r.get("mobileno"));
                Set<String> ids = new LinkedHashSet<>();
                if (u != null) {
                    ids.addAll(u.wishlist);
                } else {
                    for (String id : r.get("pro_id").split(",")) {
                        ids.add(id.trim());
                    }
                }
                return listOrFailed(products(ids, u));
            }
            case "my_orders": {
                User u = USERS.get(r.get("mobileno"));
                if (u == null || u.orders.isEmpty()) {
                    return failed();
                }
                JSONArray list = new JSONArray();
                for (JSONObject o : u.orders) {
                    list.put(new JSONObject(o, new String[]{"status", "orderId", "trackId", "productStatus", "orderDate",
                            "orderTime", "isDispatch", "trackUrl", "invoice"}));
                }
                return list.toString();
            }
            case "orders_details": {
                User u = USERS.get(r.get("mobileno"));
                if (u != null) {
                    for (JSONObject o : u.orders) {
                        if (o.getString("orderId").equals(r.get("order_id"))) {
                            return arrayOf(o);
                        }
                    }
                }
                return failed();
            }
            case "check_user":
                return checkUser(r);
            case "check_otp":
                return checkOtp(r);
            case "add_address":
                return addAddress(r);
            case "get_state": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < STATES.length; i++) {
                    list.put(new JSONObject().put("status", "Success").put("id", String.valueOf(i + 1)).put("english", STATES[i]));
                }
                return list.toString();
            }
            default:
                return failed();
        }
    }

    private static User user(String mobile) {
        return USERS.computeIfAbsent(mobile, m -> new User(m, String.valueOf(500 + USERS.size())));
    }

    private static String failed() throws Exception {
        return arrayOf(new JSONObject().put("status", "Failed"));
    }

    private static String arrayOf(JSONObject o) throws Exception {
        return new JSONArray().put(o).toString();
    }

    private static List<Product> filter(java.util.function.Predicate<Product> test) {
        List<Product> out = new ArrayList<>();
        for (Product p : PRODUCTS.values()) {
            if (test.test(p)) {
                out.add(p);
            }
        }
        return out;
    }

    /** One page of a product list: "limit" is the number of rows the app already holds. */
    private static String page(List<Product> all, StandInServer.Request r) throws Exception {
        int from = r.get("limit").isEmpty() ? 0 : Integer.parseInt(r.get("limit"));
        User u = USERS.get(r.get("mobileno"));
        List<Product> part = from >= all.size() ? new ArrayList<>() : all.subList(from, Math.min(all.size(), from + PAGE));
        JSONArray list = new JSONArray();
        for (Product p : part) {
            list.put(row(p, u));
        }
        return listOrFailed(list);
    }

    private static String listOrFailed(JSONArray list) throws Exception {
        return list.length() == 0 ? failed() : list.toString();
    }

    private static JSONArray products(Set<String> ids, User u) throws Exception {
        JSONArray list = new JSONArray();
        for (String id : ids) {
            Product p = PRODUCTS.get(id);
            if (p != null) {
                list.put(row(p, u));
            }
        }
        return list;
    }

    private static JSONObject row(Product p, User u) throws Exception {
        int pro = Integer.parseInt(p.proAmt);
        int total = Integer.parseInt(p.totalAmt);
        return new JSONObject().put("status", "Success").put("id", p.id).put("card_id", u != null && u.cart.containsKey(p.id) ? p.id : "")
                .put("wishlist_in", u != null && u.wishlist.contains(p.id) ? "1" : "0")
                .put("cart_list_in", u != null && u.cart.containsKey(p.id) ? "1" : "0")
                .put("discountAmt", String.valueOf(pro - total)).put("discountPercentage", p.discount())
                .put("discription", "<p>" + p.title + "</p>").put("image", image(p)).put("proAmt", p.proAmt)
                .put("qty", u != null && u.cart.containsKey(p.id) ? String.valueOf(u.cart.get(p.id)) : "1")
                .put("shippingAmt", "40").put("shippingCharges", "40").put("subtags", CATEGORIES.get(p.catId))
                .put("title", p.title).put("totalAmt", p.totalAmt).put("weight", "250");
    }

    private static String image(Product p) throws Exception {
        return HOST + "images/" + p.id + "_1.png," + HOST + "images/" + p.id + "_2.png";
    }

    private static String singleProduct(StandInServer.Request r) throws Exception {
        Product p = PRODUCTS.get(r.get("pro_id"));
        if (p == null) {
            return failed();
        }
        User u = USERS.get(r.get("mobileno"));
        return arrayOf(new JSONObject().put("status", "Success").put("id", p.id).put("title", p.title)
                .put("discription", "<p>" + p.title + ", hand made.</p>").put("proAmt", p.proAmt).put("totalAmt", p.totalAmt)
                .put("discountPercentage", p.discount()).put("wishlistIn", u != null && u.wishlist.contains(p.id) ? "1" : "0")
                .put("cartListIn", u != null && u.cart.containsKey(p.id) ? "1" : "0").put("image", image(p))
                .put("video_url", p.video).put("subtags", CATEGORIES.get(p.catId))
                .put("deep_link", HOST + "single-product.php?pro_id=" + p.id + "&lang=1"));
    }

    private static String addToCart(StandInServer.Request r) throws Exception {
        User u = USERS.get(r.get("mobileno"));
        if (u == null || u.profile == null || !PRODUCTS.containsKey(r.get("pro_id"))) {
            return failed();
        }
        u.cart.put(r.get("pro_id"), r.get("qty").isEmpty() ? 1 : Integer.parseInt(r.get("qty")));
        return arrayOf(new JSONObject().put("status", "Success").put("cartItem", String.valueOf(u.cart.size())));
    }

    /** The cart: its rows (cartId is the product id), totals with shipping, and the payment choices. */
    static String cartList(User u) throws Exception {
        JSONArray rows = new JSONArray();
        int count = 0, qty = 0, amount = 0;
        boolean allCod = true;
        if (u != null) {
            for (Map.Entry<String, Integer> e : u.cart.entrySet()) {
                Product p = PRODUCTS.get(e.getKey());
                rows.put(new JSONObject().put("status", "Success").put("id", p.id).put("cartId", p.id).put("title", p.title)
                        .put("proAmt", p.proAmt).put("totalAmt", p.totalAmt).put("discountPercentage", p.discount())
                        .put("qty", String.valueOf(e.getValue())).put("image", image(p)).put("is_cod", p.isCod));
                count++;
                qty += e.getValue();
                amount += Integer.parseInt(p.totalAmt) * e.getValue();
                allCod &= p.isCod.equals("1");
            }
        }
        if (count == 0) {
            rows.put(new JSONObject().put("status", "Failed"));
        }
        int shipping = count == 0 ? 0 : 40;
        JSONObject totals = new JSONObject().put("totalCart", String.valueOf(count)).put("totalQty", String.valueOf(qty))
                .put("proAmt", String.valueOf(amount)).put("shippingChages", String.valueOf(shipping))
                .put("totalAmt", String.valueOf(amount + shipping)).put("cod_shipping_amt", "30");
        JSONObject payment = new JSONObject().put("cod", allCod ? "1" : "0").put("online", "1")
                .put("mid", MID).put("orderId", u == null ? "" : upiOrderId(u)).put("txnToken", Long.toHexString(RANDOM.nextLong()))
                .put("callbackUrl", HOST + "app/upi_callback.php")
                .put("codMessage", allCod ? "Cash on delivery is available" : "Cash on delivery is not available for some items");
        return arrayOf(new JSONObject().put("cartDetails", rows).put("itemDetails", new JSONArray().put(totals))
                .put("paymentDetails", new JSONArray().put(payment)));
    }

    private static String checkUser(StandInServer.Request r) throws Exception {
        String mobile = r.get("mobileno").trim();
        if (!mobile.matches("\\d{10}")) {
            return arrayOf(new JSONObject().put("status", "failed"));
        }
        User u = user(mobile);
        u.otp = String.format("%04d", RANDOM.nextInt(10000));
        return arrayOf(new JSONObject().put("status", "Success").put("mobile", u.mobile).put("user_id", u.userId).put("otp", u.otp));
    }

    /** Checks the OTP sent last; when right, joins the device's wishlist and cart to the user's. */
    private static String checkOtp(StandInServer.Request r) throws Exception {
        User u = USERS.get(r.get("mobileno"));
        if (u == null || u.otp.isEmpty() || !u.otp.equals(r.get("otp"))) {
            return arrayOf(new JSONObject().put("status", "incorrect"));
        }
        u.otp = "";
        for (String id : r.get("wishlist_id").split(",")) {
            if (PRODUCTS.containsKey(id.trim())) {
                u.wishlist.add(id.trim());
            }
        }
        if (u.profile == null) {
            u.profile = profile(u, "New User", "", u.mobile, "", "", "", "", "", "");
        }
        if (PRODUCTS.containsKey(r.get("cart_id"))) {
            u.cart.put(r.get("cart_id"), 1);
        }
        return arrayOf(new JSONObject().put("status", "correct").put("userDtails", new JSONArray().put(u.profile)));
    }

    private static JSONObject profile(User u, String status, String name, String mobile, String door, String street,
                                      String town, String district, String stateId, String pincode) throws Exception {
        String state = stateId.isEmpty() ? "" : STATES[Integer.parseInt(stateId) - 1];
        return new JSONObject().put("id", u.userId).put("user_id", u.userId).put("user_status", status).put("name", name)
                .put("loginMobile", u.mobile).put("mobile", mobile).put("email", "")
                .put("address", door.isEmpty() ? "" : door + ", " + street).put("pincode", pincode).put("door_number", door)
                .put("street", street).put("town_city", town).put("district", district).put("state_id", stateId)
                .put("state_name", state);
    }

    private static String addAddress(StandInServer.Request r) throws Exception {
        User u = USERS.get(r.get("login_mobile"));
        if (u == null || !r.get("state").matches("[1-" + STATES.length + "]")) {
            return "[]";
        }
        u.profile = profile(u, "Old User", r.get("name"), r.get("mobile"), r.get("door_number"), r.get("street"),
                r.get("town_city"), r.get("district"), r.get("state"), r.get("pincode"));
        u.profile.put("email", r.get("email")).put("address", r.get("address"));
        return new JSONArray().put(u.profile).toString();
    }

    private static JSONObject order(User u, String productId, int qty, String status, String dispatched) throws Exception {
        Product p = PRODUCTS.get(productId);
        String id = "ORD" + (1000 + u.orders.size() + 1);
        int amount = Integer.parseInt(p.totalAmt) * qty;
        JSONArray track = new JSONArray()
                .put(new JSONObject().put("title", "Order placed").put("status", "1").put("orderDateTime", "2026-12-01 10:00")
                        .put("isDispatch", "0").put("trackUrl", ""))
                .put(new JSONObject().put("title", "Dispatched").put("status", dispatched.equals("1") || status.equals("Delivered") ? "1" : "0")
                        .put("orderDateTime", "2026-12-02 10:00").put("isDispatch", dispatched).put("trackUrl", HOST + "track.php?id=" + id));
        JSONObject address = u.profile;
        return new JSONObject().put("status", "Success").put("orderId", id).put("trackId", "TRK" + id).put("productStatus", status)
                .put("orderDate", "2026-12-01").put("orderTime", "10:00").put("isDispatch", dispatched)
                .put("trackUrl", HOST + "track.php?id=" + id).put("invoice", HOST + "invoice.php?id=" + id).put("cod_cancel", "0")
                .put("productDetails", new JSONArray().put(new JSONObject().put("proId", p.id).put("productName", p.title)
                        .put("productAmt", p.totalAmt).put("productQty", String.valueOf(qty)).put("productImage", image(p))))
                .put("userDetails", new JSONArray().put(new JSONObject().put("name", address.getString("name"))
                        .put("address", address.getString("address")).put("stateName", address.getString("state_name"))
                        .put("mobile", address.getString("mobile")).put("pincode", address.getString("pincode"))))
                .put("paymentDetails", new JSONArray().put(new JSONObject().put("totalCart", "1").put("totalQty", String.valueOf(qty))
                        .put("proAmt", String.valueOf(amount)).put("shippingChages", "40").put("totalAmt", String.valueOf(amount + 40))))
                .put("trackDetails", track);
    }

    /**
     * The checkout pages: a cash-on-delivery post becomes an order of the user's cart at once; an
     * online one stays unpaid here (no payment is taken), so the page offers to try again.
     */
    private static synchronized String checkout(StandInServer.Request r, boolean cod) throws Exception {
        return placeOrder(USERS.get(r.get("login_mobile")), cod);
    }

    /**
     * The UPI result page: the user's cart becomes an order only for a paid transaction (TXN_SUCCESS,
     * the Paytm stand-in's checksum over "MID|ORDERID|TXNAMOUNT|TXNID|STATUS", which only it can
     * make) of the order id and total the cart offered.
     */
    private static synchronized String upiCallback(StandInServer.Request r) throws Exception {
        String[] order = r.get("ORDERID").split("-");
        User u = order.length == 3 ? USERS.get(order[1]) : null;
        boolean paid = u != null && r.get("STATUS").equals("TXN_SUCCESS") && r.get("MID").equals(MID)
                && r.get("ORDERID").equals(upiOrderId(u)) && net.one97.paytm.nativesdk.TransactionChecksum.verify(r.get("CHECKSUMHASH"),
                        MID, r.get("ORDERID"), r.get("TXNAMOUNT"), r.get("TXNID"), "TXN_SUCCESS")
                && r.get("TXNAMOUNT").matches("\\d+(\\.\\d+)?")
                && new BigDecimal(r.get("TXNAMOUNT")).compareTo(new BigDecimal(new JSONArray(cartList(u)).getJSONObject(0)
                        .getJSONArray("itemDetails").getJSONObject(0).getString("totalAmt"))) == 0;
        return placeOrder(u, paid);
    }

    /** One UPI order id per order the user places: "DIYA-mobile-number of orders so far". */
    private static String upiOrderId(User u) {
        return "DIYA-" + u.mobile + "-" + u.orders.size();
    }

    private static String placeOrder(User u, boolean paid) throws Exception {
        if (u == null || u.cart.isEmpty() || !paid) {
            return "<html><body><p>Payment not completed</p>"
                    + "<button onclick=\"Android.showToast('try_again')\">Try again</button></body></html>";
        }
        for (Map.Entry<String, Integer> e : new ArrayList<>(u.cart.entrySet())) {
            u.orders.add(order(u, e.getKey(), e.getValue(), "Ordered", "0"));
        }
        u.cart.clear();
        return "<html><body><p>Order placed</p>"
                + "<button onclick=\"Android.showToast('my_order')\">My orders</button></body></html>";
    }
}
