/*
 * Stand-in for the book store's server (shop.example/apkdata/*.php), not a copy of it: it keeps
 * books, categories, carts and wishlists in memory, seeded with a few made-up books, and answers
 * in the compact JSON arrays the app parses. Book links look like
 * https://www.shop.example/shop/book.php?id=3&src=app&view=single (details) and
 * .../list.php?cat=2&src=app&view=grid (grid): three key=value parts, the last naming the screen, as
 * the app routes a link (three or more parts) and its checkout reads the campaign (key=value pairs).
 */
package stubs;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves the store's endpoints from in-memory maps: register seeds the books, one account with a
 * saved address and a past order, then routes five paths to handlers that read request parameters
 * and return JSON array text, except the payment result, which returns HTML. The handlers and seed
 * are synchronized on the class and share the static maps of books, carts, wishlists, users,
 * orders and pending payments. A cart becomes an order in one of two ways. The first is the
 * cash-on-delivery confirmation in data. The second is paymentOrder, which records a pending entry
 * keyed by its order id, followed by paymentResult, which places the order only when the reported
 * transaction matches that entry and its amount. Most list replies are paged by last_id in steps
 * of PAGE and end with a cart_count object.
 */
public final class BookStoreApi {

    static final String LINK = "https://www.shop.example/shop/";
    /** A page of any list: enough rows or book rows to fill a phone screen. */
    static final int PAGE = 14;

    static final class Book {
        final String id, title, author, publisher, category, images, samples, description;
        final int amount, price;

        Book(String id, String title, String author, String publisher, String category, int amount, int price,
             String images, String samples, String description) {
            this.id = id;
            this.title = title;
            this.author = author;
            this.publisher = publisher;
            this.category = category;
            this.amount = amount;
            this.price = price;
            this.images = images;
            this.samples = samples;
            this.description = description;
        }

        int discountPercent() {
            return (amount - price) * 100 / amount;
        }
    }

    static final Map<String, Book> BOOKS = new LinkedHashMap<>();
    /** user id -> book id -> quantity. */
    static final Map<String, Map<String, Integer>> CARTS = new ConcurrentHashMap<>();
    /** user id -> book ids. */
    static final Map<String, Set<String>> WISHLISTS = new ConcurrentHashMap<>();
    /** A store account: its mobile number, the OTP last sent, its profile and saved addresses. */
    static final class User {
        final String id, mobile;
        String otp = "";
        JSONObject profile;
        final List<JSONObject> addresses = new ArrayList<>();

        User(String id, String mobile) {
            this.id = id;
            this.mobile = mobile;
        }
    }

    /** user id -> account. */
    static final Map<String, User> USERS = new LinkedHashMap<>();
    static final java.util.Random RANDOM = new java.util.Random();
    static int nextUserId = 100;
    static int nextAddressId = 100;
    /** user id -> orders, newest first. */
    static final Map<String, List<JSONObject>> ORDERS = new ConcurrentHashMap<>();
    /** Paytm order id -> the unpaid online order: user id, delivery address id and amount. */
    static final Map<String, String[]> PAYMENTS = new ConcurrentHashMap<>();
    static final String MID = "STANDINBOOKS01";
    static final int SHIPPING = 40, COD_SHIPPING = 60;
    static int nextOrderId = 2001;

    private BookStoreApi() {
    }

    static void register() {
        seed();
        StandInServer.on("/apkdata/grid_single.php", BookStoreApi::gridOrSingle);
        StandInServer.on("/apkdata/data.php", BookStoreApi::data);
        StandInServer.on("/apkdata/home.php", BookStoreApi::home);
        StandInServer.on("/apkdata/pgRedirect_site.php", BookStoreApi::paymentOrder);
        StandInServer.on("/apkdata/payment_result.php", BookStoreApi::paymentResult);
    }

    /** Clears what was posted and puts the made-up books back. */
    public static synchronized void seed() {
        BOOKS.clear();
        CARTS.clear();
        WISHLISTS.clear();
        ORDERS.clear();
        PAYMENTS.clear();
        USERS.clear();
        try {
            User kavitha = new User("17", "9876543210");
            kavitha.profile = new JSONObject().put("firstname", "Kavitha").put("email", "kavitha@mail.example")
                    .put("mobile1", "9876543210").put("mobile2", "");
            kavitha.addresses.add(new JSONObject().put("id", "7").put("addressline1", "12 Temple Street")
                    .put("district", "Madurai").put("state", "Tamil Nadu").put("pincode", "625001"));
            USERS.put(kavitha.id, kavitha);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        add(new Book("1", "Thirukkural Urai", "Valluvan K", "Example Press", "2", 250, 199,
                "https://shop.example/img/b1a.png,https://shop.example/img/b1b.png",
                "https://shop.example/img/s1.png",
                "<p>All 1330 couplets with a plain commentary, chapter by chapter, for readers young and old alike, with an index of key words at the end.</p>"));
        add(new Book("2", "Jothida Kalai", "Meena R", "Star Books", "2", 180, 180,
                "https://shop.example/img/b2.png", "", "<p>Basics of the birth chart.</p>"));
        add(new Book("3", "Panchangam 2027", "Sundar P", "Example Press", "2", 120, 100,
                "https://shop.example/img/b3.png", "", ""));
        add(new Book("4", "Navagraha Stories", "Lakshmi S", "Star Books", "2", 300, 240,
                "https://shop.example/img/b4.png", "", "<p>Nine planets, nine tales.</p>"));
        add(new Book("5", "Vastu at Home", "Ravi T", "Example Press", "2", 220, 200,
                "https://shop.example/img/b5.png", "", ""));
        add(new Book("6", "Kolam Patterns", "Devi M", "Star Books", "3", 90, 90,
                "https://shop.example/img/b6.png", "", ""));
        // enough books, authors and publishers for a second page of each list on a phone screen
        String[][] more = {
                {"Rasi Palan Guide", "Anand V", "Kaveri Books", "2", "150", "130"},
                {"Nakshatra Secrets", "Priya N", "Malar Publications", "2", "200", "170"},
                {"Muhurtham Made Easy", "Selvam K", "Thendral Press", "2", "160", "140"},
                {"Jathagam Basics", "Uma D", "Vaigai Books", "2", "210", "180"},
                {"Dasa Bhukti Explained", "Karthik R", "Mullai Press", "2", "260", "220"},
                {"Porutham for Marriage", "Geetha S", "Kurinji Books", "2", "190", "160"},
                {"Planets and Houses", "Murugan A", "Marutham Press", "2", "240", "200"},
                {"Yogas in the Chart", "Revathi P", "Neithal Books", "2", "230", "195"},
                {"Gochara Palangal", "Bala M", "Palai Press", "2", "170", "150"},
                {"Numerology in Tamil", "Saranya T", "Pothigai Books", "2", "140", "120"},
                {"Temple Festivals", "Vijay L", "Arivu Press", "4", "180", "150"},
                {"Siddhar Songs", "Kamala J", "Ilakkiya Books", "5", "120", "99"},
                {"Herbal Remedies", "Ganesh B", "Nalam Press", "8", "160", "135"},
                {"Classic Tamil Poems", "Nila V", "Kavithai Books", "10", "200", "175"},
        };
        for (String[] b : more) {
            String id = "" + (BOOKS.size() + 1);
            add(new Book(id, b[0], b[1], b[2], b[3], Integer.parseInt(b[4]), Integer.parseInt(b[5]),
                    "https://shop.example/img/b" + id + ".png", "", "<p>" + b[0] + " by " + b[1] + ".</p>"));
        }
        seedOrder();
    }

    /** The made-up user 17's delivered order, placed before this run. */
    private static void seedOrder() {
        try {
            JSONObject order = new JSONObject()
                    .put("order_id", "ORD1001").put("amounttopay", "419").put("paymethod", "Cash on delivery")
                    .put("status", "Delivered").put("dispatch_number", "DSP77").put("status_remarks", "")
                    .put("order_at", "2026-11-02 10:15").put("sequenceid", "1").put("track_url", "")
                    .put("address", "12 Temple Street, Madurai 625001").put("firstname", "Kavitha")
                    .put("mobile1", "9876543210").put("invoice_link", LINK + "invoice.php?order=ORD1001")
                    .put("status_timeline", new JSONArray()
                            .put(new JSONObject().put("msg", "Order placed").put("at", "2026-11-02 10:15").put("isconformed", "1")))
                    .put("order_details", new JSONArray()
                            .put(orderItem(BOOKS.get("1"), 1))
                            .put(orderItem(BOOKS.get("2"), 1)));
            orders("17").add(order);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static JSONObject orderItem(Book book, int quantity) throws Exception {
        return new JSONObject().put("id", book.id).put("title", book.title)
                .put("thumbnail_image", book.images.split(",")[0]).put("quantity", "" + quantity)
                .put("price", "" + book.price * quantity).put("app_url", bookLink(book.id));
    }

    /** A user's profile and saved addresses, as the sign-in and profile screens read them. */
    static String account(User user) throws Exception {
        return new JSONArray().put(new JSONObject().put("profile", new JSONArray().put(user.profile))
                .put("address", new JSONArray(user.addresses))).toString();
    }

    static List<JSONObject> orders(String userId) {
        return ORDERS.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** A book's link: three key=value parts, the last naming the screen. */
    static String bookLink(String id) {
        return LINK + "book.php?id=" + id + "&src=app&view=single";
    }

    /** A grid's link; query picks its books (cat=, author= or publisher=). */
    static String listLink(String query) {
        return LINK + "list.php?" + query + "&src=app&view=grid";
    }

    private static void add(Book book) {
        BOOKS.put(book.id, book);
    }

    static Map<String, Integer> cart(String userId) {
        return CARTS.computeIfAbsent(userId, k -> new LinkedHashMap<>());
    }

    static Set<String> wishlist(String userId) {
        return WISHLISTS.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    static JSONObject cartCount(String userId) throws Exception {
        return new JSONObject().put("cart_count", "" + (userId.isEmpty() ? 0 : cart(userId).size()));
    }

    /** cart_count, total_price and total_qty of a user's cart. */
    static JSONObject totals(String userId) throws Exception {
        int price = 0;
        int quantity = 0;
        for (Map.Entry<String, Integer> entry : cart(userId).entrySet()) {
            price += BOOKS.get(entry.getKey()).price * entry.getValue();
            quantity += entry.getValue();
        }
        return cartCount(userId).put("total_price", "" + price).put("total_qty", "" + quantity);
    }

    static JSONObject gridRow(Book book, String userId) throws Exception {
        return new JSONObject()
                .put("bookid", book.id).put("title", book.title)
                .put("book_amount", "" + book.amount).put("discount_am", "" + book.price)
                .put("discount_per", "" + book.discountPercent())
                .put("consider_stock", "1").put("qnty_consider", "1").put("stock", "10").put("weight", "350")
                .put("show_only_combo", "0")
                .put("thumbnail_image", book.images.split(",")[0])
                .put("wishlist", !userId.isEmpty() && wishlist(userId).contains(book.id) ? "1" : "0")
                .put("in_cart", !userId.isEmpty() && cart(userId).containsKey(book.id) ? "1" : "0")
                .put("app_url", bookLink(book.id));
    }

    /**
     * ?id=N&...&view=single (or a last part that only names single, as in ?id=N&src=sms&single): one
     * book's details; ?cat=N&...&view=grid: that category's books, paged by last_id.
     */
    static synchronized String gridOrSingle(StandInServer.Request request) throws Exception {
        String userId = request.get("user_id");
        boolean bare = request.params.keySet().stream().anyMatch(key -> key.contains("single") && request.get(key).isEmpty());
        if (request.get("view").equals("single") || bare) {
            Book book = BOOKS.get(request.get("id"));
            if (book == null) {
                return "[{\"status\":\"failed\"}]";
            }
            JSONObject details = new JSONObject()
                    .put("title", book.title).put("bookid", book.id)
                    .put("in_cart", !userId.isEmpty() && cart(userId).containsKey(book.id) ? "1" : "0")
                    .put("thumbnail_image", book.images).put("sample_images", book.samples)
                    .put("discount_per", "" + book.discountPercent()).put("discount_am", "" + book.price)
                    .put("book_amount", "" + book.amount)
                    .put("publisher_name", book.publisher).put("author_name", book.author)
                    .put("pages", "240").put("width", "14cm").put("height", "21cm").put("thickness", "0")
                    .put("weight", "350").put("edition", "2").put("first_publishedyear", "2019")
                    .put("conatct", "9876543210").put("description", book.description);
            return new JSONArray().put(details).put(cartCount(userId)).toString();
        }
        List<Book> books = new ArrayList<>();
        for (Book book : BOOKS.values()) {
            if (book.category.equals(request.get("cat")) || book.author.equals(request.get("author"))
                    || book.publisher.equals(request.get("publisher"))) {
                books.add(book);
            }
        }
        if (books.isEmpty()) {
            return "[]";
        }
        int from = request.get("last_id").isEmpty() ? 0 : Integer.parseInt(request.get("last_id"));
        JSONArray reply = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE, books.size()); i++) {
            reply.put(gridRow(books.get(i), userId));
        }
        return reply.put(cartCount(userId)).toString();
    }

    /** The store's lists, by "link", paged by last_id (the count already shown). */
    static synchronized String home(StandInServer.Request request) throws Exception {
        String userId = request.get("user_id");
        int from = request.get("last_id").isEmpty() ? 0 : Integer.parseInt(request.get("last_id"));
        List<Book> books = new ArrayList<>();
        if (request.get("link").equals("search")) {
            String words = request.get("search").trim().toLowerCase();
            for (Book book : BOOKS.values()) {
                if ((book.title + " " + book.author).toLowerCase().contains(words)) {
                    books.add(book);
                }
            }
        } else if (request.get("link").equals("get_payment_type")) {
            return "[{\"status\":\"success\",\"type\":\"new\"}]";
        } else if (request.get("link").equals("home")) {
            return homeBlocks(from, userId);
        } else if (request.get("link").equals("get_category")) {
            return categories(from, userId);
        } else if (request.get("link").equals("get_author") || request.get("link").equals("get_publisher")) {
            return people(request.get("link").equals("get_author"), from, userId);
        } else if (request.get("link").equals("newarrivals") || request.get("link").equals("offer_zone_head")) {
            for (Book book : BOOKS.values()) {
                if (request.get("link").equals("newarrivals") || book.price < book.amount) {
                    books.add(book);
                }
            }
        } else {
            return "[{\"status\":\"failed\"}]";
        }
        if (books.isEmpty()) {
            return "[]";
        }
        JSONArray reply = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE, books.size()); i++) {
            reply.put(gridRow(books.get(i), userId).put("last_id", "" + (i + 1)));
        }
        return reply.put(cartCount(userId)).toString();
    }

    /** A first page of five blocks fills a phone's screen (411x891 dp), so a scroll brings the next. */
    static final int HOME_BLOCKS = 5;

    /** The home page's blocks from index from on, then the side menu and the cart count. */
    static String homeBlocks(int from, String userId) throws Exception {
        JSONArray books = new JSONArray();
        JSONArray astrology = new JSONArray();
        JSONArray newest = new JSONArray();
        JSONArray offers = new JSONArray().put(new JSONObject().put("thumbnail_image", "").put("app_url", ""));
        for (Book book : BOOKS.values()) {
            books.put(gridRow(book, userId));
            if (book.category.equals("2")) {
                astrology.put(gridRow(book, userId));
            }
            if (book.price < book.amount) {
                offers.put(new JSONObject().put("thumbnail_image", book.images.split(",")[0])
                        .put("app_url", bookLink(book.id)));
            }
        }
        for (int i = books.length() - 1; i >= books.length() - PAGE; i--) {
            newest.put(books.get(i));
        }
        JSONObject[] blocks = {
                block("slider", "", "", new JSONArray()
                        .put(new JSONObject().put("image_url", "https://shop.example/img/banner1.png").put("title", "New books")
                                .put("app_url", listLink("cat=2")))
                        .put(new JSONObject().put("image_url", "https://shop.example/img/banner2.png").put("title", "Kolam")
                                .put("app_url", listLink("cat=3")))),
                block("module", "Best sellers", listLink("cat=2"), books),
                block("category_slider", "Categories", "", new JSONArray()
                        .put(new JSONObject().put("color", "#1565C0").put("cname", "Jothidam").put("app_url", listLink("cat=2")))
                        .put(new JSONObject().put("color", "#2E7D32").put("cname", "Arts").put("app_url", listLink("cat=3")))),
                block("module", "New arrivals", listLink("cat=2"), newest),
                block("module", "Jothidam", listLink("cat=2"), astrology),
                block("offer_zone", "Offers", listLink("cat=2"), offers),
                block("publisher_slider", "Publishers", "", new JSONArray()
                        .put(new JSONObject().put("purl", "https://shop.example/img/pub1.png").put("pname", "Example Press")
                                .put("app_url", listLink("publisher=Example+Press")))
                        .put(new JSONObject().put("purl", "https://shop.example/img/pub2.png").put("pname", "Star Books")
                                .put("app_url", listLink("publisher=Star+Books")))),
        };
        JSONArray reply = new JSONArray();
        int to = Math.min(from + HOME_BLOCKS, blocks.length);
        for (int i = from; i < to; i++) {
            reply.put(blocks[i].put("lastid", to < blocks.length ? "" + to : "-1"));
        }
        reply.put(new JSONObject().put("side_menu", new JSONArray()
                .put(new JSONObject().put("tid", "1").put("title", "About us").put("link", "https://shop.example/about.php"))
                .put(new JSONObject().put("tid", "2").put("title", "Contact us").put("link", "https://shop.example/contact.php"))));
        return reply.put(cartCount(userId)).toString();
    }

    static JSONObject block(String type, String title, String appUrl, JSONArray content) throws Exception {
        return new JSONObject().put("type", type).put("title", title).put("app_url", appUrl)
                .put("content", content.toString()).put("typeid", type).put("offer_img", "https://shop.example/img/offer.png");
    }

    /** Categories: a parent's sub_cat is its children's JSON text, a leaf's is no_sub_cat. */
    static String categories(int from, String userId) throws Exception {
        // a child has no sub_cat of its own: the flag inside a parent's text would make it a leaf
        JSONObject jothidam = new JSONObject().put("id", "2").put("cname", "Jothidam").put("parent", "1").put("position", "1")
                .put("app_url", listLink("cat=2"));
        JSONArray rows = new JSONArray()
                .put(new JSONObject().put("id", "1").put("cname", "Astrology").put("parent", "0").put("position", "1")
                        .put("sub_cat", new JSONArray().put(jothidam).toString()).put("app_url", listLink("cat=2")))
                .put(new JSONObject().put("id", "3").put("cname", "Arts").put("parent", "0").put("position", "2")
                        .put("sub_cat", "no_sub_cat").put("app_url", listLink("cat=3")));
        String[] more = {"Temples", "Siddhars", "Children", "Cooking", "Health", "History", "Poetry", "Novels", "Yoga",
                "Music", "Festivals", "Language", "Travel"};
        for (int i = 0; i < more.length; i++) {
            rows.put(new JSONObject().put("id", "" + (i + 4)).put("cname", more[i]).put("parent", "0").put("position", "" + (i + 3))
                    .put("sub_cat", "no_sub_cat").put("app_url", listLink("cat=" + (i + 4))));
        }
        return page(rows, from).put(cartCount(userId)).toString();
    }

    /** The books' authors or publishers, each linking to their books. */
    static String people(boolean authors, int from, String userId) throws Exception {
        Set<String> names = new LinkedHashSet<>();
        for (Book book : BOOKS.values()) {
            names.add(authors ? book.author : book.publisher);
        }
        JSONArray rows = new JSONArray();
        int id = 1;
        for (String name : names) {
            rows.put(new JSONObject().put("id", "" + id++).put(authors ? "aname" : "pname", name).put("title", name)
                    .put("description", "").put("app_url", listLink((authors ? "author=" : "publisher=")
                            + name.replace(' ', '+'))));
        }
        return page(rows, from).put(cartCount(userId)).toString();
    }

    /** The PAGE rows after the first from. */
    static JSONArray page(JSONArray rows, int from) throws Exception {
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + PAGE, rows.length()); i++) {
            page.put(rows.get(i));
        }
        return page;
    }

    /** The store's actions, by "action". */
    static synchronized String data(StandInServer.Request request) throws Exception {
        String userId = request.get("user_id");
        String bookId = request.get("bookid");
        switch (request.get("action")) {
            case "add_to_cart": {
                if (userId.isEmpty() || !BOOKS.containsKey(bookId)) {
                    return "[{\"status\":\"failed\"}]";
                }
                int quantity = request.get("quantity").isEmpty() ? 1 : Integer.parseInt(request.get("quantity"));
                cart(userId).put(bookId, quantity);
                return new JSONArray().put(totals(userId).put("status", "success")).toString();
            }
            case "remove_cart": {
                if (cart(userId).remove(bookId) == null) {
                    return "[{\"status\":\"failed\"}]";
                }
                return new JSONArray().put(totals(userId).put("status", "success")).toString();
            }
            case "view_cart": {
                if (userId.isEmpty() || cart(userId).isEmpty()) {
                    return "[{\"status\":\"failed\"}]";
                }
                JSONArray rows = new JSONArray();
                int queue = 1;
                for (Map.Entry<String, Integer> entry : cart(userId).entrySet()) {
                    Book book = BOOKS.get(entry.getKey());
                    int quantity = entry.getValue();
                    rows.put(new JSONObject().put("queue_id", "" + queue++).put("item_id", book.id)
                            .put("title", book.title).put("unitprice", "" + book.price)
                            .put("price", "" + book.price * quantity).put("quantity", "" + quantity)
                            .put("image", book.images.split(",")[0]).put("unitweight", "350")
                            .put("weight", "" + 350 * quantity).put("status", "1").put("max_quantity", "5")
                            .put("app_url", bookLink(book.id))
                            .put("added_date", "2026-12-01").put("offer_amount", "" + (book.amount - book.price)));
                }
                return new JSONArray().put(new JSONObject().put("cart_list", rows)
                        .put("amount_details", new JSONArray().put(totals(userId)))).toString();
            }
            case "add_wishlist":
            case "remove_wishlist": {
                if (userId.isEmpty() || !BOOKS.containsKey(bookId)) {
                    return "[{\"status\":\"failed\"}]";
                }
                boolean had = request.get("action").equals("add_wishlist")
                        ? !wishlist(userId).add(bookId) : wishlist(userId).remove(bookId);
                return new JSONArray().put(new JSONObject().put("status", had ? "exist" : "new")).toString();
            }
            case "wishlist":
            case "wishlist_before_login": {
                JSONArray rows = new JSONArray();
                Iterable<String> ids = request.get("action").equals("wishlist")
                        ? wishlist(userId) : List.of(request.get("bookidlist").split(","));
                for (String id : ids) {
                    if (BOOKS.containsKey(id)) {
                        rows.put(gridRow(BOOKS.get(id), userId));
                    }
                }
                return rows.length() == 0 ? "[{\"status\":\"failed\"}]" : rows.toString();
            }
            case "login": {
                String mobile = request.get("mobilenumber");
                User user = null;
                for (User known : USERS.values()) {
                    if (known.mobile.equals(mobile)) {
                        user = known;
                    }
                }
                boolean old = user != null && user.profile != null;
                if (user == null) {
                    user = new User("" + nextUserId++, mobile);
                    USERS.put(user.id, user);
                }
                user.otp = String.format("%04d", RANDOM.nextInt(10000));
                return new JSONArray().put(new JSONObject().put("status", old ? "olduser" : "newuser")
                        .put("otp", user.otp).put("user_id", user.id)).toString();
            }
            case "get_profile": {
                User user = USERS.get(userId);
                if (user == null || user.profile == null) {
                    return "[{\"status\":\"No User data found\"}]";
                }
                return account(user);
            }
            case "register": {
                User user = USERS.get(userId);
                if (user == null) {
                    return "[{\"status\":\"failed\"}]";
                }
                user.profile = new JSONObject().put("firstname", request.get("firstname")).put("email", request.get("email"))
                        .put("mobile1", request.get("mobilenumber1")).put("mobile2", request.get("mobilenumber2"));
                for (int i = 0; i < 2; i++) {
                    if (request.get("addressline1[" + i + "]").isEmpty()) {
                        continue;
                    }
                    String id = request.get("addressid[" + i + "]");
                    JSONObject address = null;
                    for (JSONObject saved : user.addresses) {
                        if (saved.getString("id").equals(id)) {
                            address = saved;
                        }
                    }
                    if (address == null) {
                        address = new JSONObject().put("id", "" + nextAddressId++);
                        user.addresses.add(address);
                    }
                    address.put("addressline1", request.get("addressline1[" + i + "]")).put("state", request.get("state[" + i + "]"))
                            .put("district", request.get("district[" + i + "]")).put("pincode", request.get("pincode[" + i + "]"));
                }
                return account(user);
            }
            case "bulk_wishlist": {
                if (!USERS.containsKey(userId)) {
                    return "[{\"status\":\"failed\"}]";
                }
                for (String id : request.get("bookidlist").split(",")) {
                    if (BOOKS.containsKey(id)) {
                        wishlist(userId).add(id);
                    }
                }
                return "[{\"status\":\"success\"}]";
            }
            case "get_state_district": {
                JSONArray states = new JSONArray();
                String[][] places = {{"Tamil Nadu", "Chennai", "Madurai", "Coimbatore"}, {"Kerala", "Kochi", "Thrissur"}};
                int districtId = 1;
                for (int i = 0; i < places.length; i++) {
                    JSONArray districts = new JSONArray();
                    for (int j = 1; j < places[i].length; j++) {
                        districts.put(new JSONObject().put("id", "" + districtId++).put("district", places[i][j]).put("state", "" + (i + 1)));
                    }
                    states.put(new JSONObject().put("id", "" + (i + 1)).put("state", places[i][0]).put("district", districts));
                }
                return states.toString();
            }
            case "check_out": {
                User user = USERS.get(userId);
                if (user == null || user.profile == null || cart(userId).isEmpty()) {
                    return "[{\"status\":\"failed\"}]";
                }
                int total = Integer.parseInt(totals(userId).getString("total_price"));
                return new JSONArray().put(new JSONArray(account(user)).getJSONObject(0)
                        .put("onlinepayment", new JSONArray().put(new JSONObject().put("total", "" + total)
                                .put("ship", "" + SHIPPING).put("net_amount", "" + (total + SHIPPING))
                                .put("paylink", "https://shop.example/apkdata/pgRedirect_site.php?upi_process=1&uid=" + userId)))
                        .put("cashondelivery", new JSONArray().put(new JSONObject().put("total", "" + total)
                                .put("ship", "" + COD_SHIPPING).put("net_amount", "" + (total + COD_SHIPPING))))).toString();
            }
            case "cod_order_confirm": {
                User user = USERS.get(userId);
                if (user == null || cart(userId).isEmpty() || address(user, request.get("user_address")) == null) {
                    return "[{\"status\":\"failed\"}]";
                }
                int total = Integer.parseInt(totals(userId).getString("total_price"));
                placeOrder(user, address(user, request.get("user_address")), "Cash on delivery", total + COD_SHIPPING);
                return "[{\"status\":\"success\"}]";
            }
            case "get_contact":
                return "[{\"contact\":\"9876543210#@#9123456789#@#\"}]";
            case "my_orders": {
                if (orders(userId).isEmpty()) {
                    return "[{\"status\":\"no orders\"}]";
                }
                return new JSONArray(orders(userId)).toString();
            }
            default:
                return "[{\"status\":\"failed\"}]";
        }
    }

    /** A user's saved address by id; "" means the first one. */
    static JSONObject address(User user, String id) throws Exception {
        for (JSONObject saved : user.addresses) {
            if (id.isEmpty() || saved.getString("id").equals(id)) {
                return saved;
            }
        }
        return null;
    }

    /** The user's cart becomes their newest order, to the given address; the cart is emptied. */
    static void placeOrder(User user, JSONObject address, String method, int amount) throws Exception {
        String id = "ORD" + nextOrderId++;
        JSONArray items = new JSONArray();
        for (Map.Entry<String, Integer> entry : cart(user.id).entrySet()) {
            items.put(orderItem(BOOKS.get(entry.getKey()), entry.getValue()));
        }
        orders(user.id).add(0, new JSONObject()
                .put("order_id", id).put("amounttopay", "" + amount).put("paymethod", method)
                .put("status", "Ordered").put("dispatch_number", "").put("status_remarks", "")
                .put("order_at", "2026-12-16 09:00").put("sequenceid", "" + (orders(user.id).size() + 1)).put("track_url", "")
                .put("address", address.getString("addressline1") + ", " + address.getString("district") + " " + address.getString("pincode"))
                .put("firstname", user.profile.getString("firstname")).put("mobile1", user.mobile)
                .put("invoice_link", LINK + "invoice.php?order=" + id)
                .put("status_timeline", new JSONArray()
                        .put(new JSONObject().put("msg", "Order placed").put("at", "2026-12-16 09:00").put("isconformed", "1")))
                .put("order_details", items));
        cart(user.id).clear();
    }

    /**
     * The online order of a user's cart: upi_pay (uid, uaid) gives the Paytm order the checkout
     * pays through the SDK; upi_process (uid, the checkout's pay link) gives the order the older
     * payment page takes. Both are unpaid until the result page hears of a paid transaction.
     */
    static synchronized String paymentOrder(StandInServer.Request request) throws Exception {
        User user = USERS.get(request.get("uid"));
        if (user == null || user.profile == null || cart(user.id).isEmpty()) {
            return "[{\"status\":\"failed\"}]";
        }
        JSONObject address = address(user, request.get("uaid"));
        if (address == null) {
            return "[{\"status\":\"failed\"}]";
        }
        String orderId = "BOOK-" + user.id + "-" + orders(user.id).size();
        int amount = Integer.parseInt(totals(user.id).getString("total_price")) + SHIPPING;
        PAYMENTS.put(orderId, new String[]{user.id, address.getString("id"), "" + amount});
        JSONObject order = new JSONObject().put("status", "success").put("ORDER_ID", orderId)
                .put("responceurl", "https://shop.example/apkdata/payment_result.php").put("pay", "" + amount);
        if (request.params.containsKey("upi_pay")) {
            order.put("mid", MID).put("token", Long.toHexString(RANDOM.nextLong()));
        }
        return new JSONArray().put(order).toString();
    }

    /**
     * The payment result page: the order is placed only for a paid transaction (TXN_SUCCESS, the
     * Paytm stand-in's checksum over "MID|ORDERID|TXNAMOUNT|TXNID|STATUS", which only it can make)
     * of an offered order, for its amount.
     */
    static synchronized String paymentResult(StandInServer.Request request) throws Exception {
        String[] pending = PAYMENTS.get(request.get("ORDERID"));
        boolean paid = pending != null && request.get("STATUS").equals("TXN_SUCCESS") && request.get("MID").equals(MID)
                && net.one97.paytm.nativesdk.TransactionChecksum.verify(request.get("CHECKSUMHASH"), MID, request.get("ORDERID"),
                        request.get("TXNAMOUNT"), request.get("TXNID"), "TXN_SUCCESS")
                && request.get("TXNAMOUNT").matches("\\d+(\\.\\d+)?")
                && new java.math.BigDecimal(request.get("TXNAMOUNT")).compareTo(new java.math.BigDecimal(pending[2])) == 0;
        if (!paid) {
            return "<html><body><p>Payment not completed</p></body></html>";
        }
        PAYMENTS.remove(request.get("ORDERID"));
        User user = USERS.get(pending[0]);
        placeOrder(user, address(user, pending[1]), "Online payment", Integer.parseInt(pending[2]));
        return "<html><body><p>Payment received: your order is placed</p></body></html>";
    }
}
