/*
 * Part of the stand-in server (see StandInServer): a stand-in for the matrimony service's plan,
 * payment, horoscope, report and delete-account requests. It keeps, per
 * member, the contacts and horoscopes unlocked, the free views and share offers used, the orders
 * and their results, delete requests and reports in memory, and answers from what it holds. A
 * member gets a plan only from a successful payment result. Seeded with a few
 * made-up members with an offer or a request.
 */
package stubs;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class MatrimonyApiActs {
    private MatrimonyApiActs() {
    }

    private static final String SITE = "https://portal.example/";
    private static final String CUSTOMER_CARE = "9000012345,9000012346";
    /** The merchant id the app's payment page hands to the payment SDK. */
    private static final String MID = "YOUR_MERCHANT_ID";
    /**
     * The way the app is told to pay a plan (initiate's payment_sdk): "new", the payment SDK's screen, unless
     * this system property, set by a test or on a try's command line, names another (a UPI app from the app's
     * own chooser).
     */
    static final String PAYMENT_SDK = "stubs.matrimony.payment_sdk";
    private static final int CONTACTS_PER_DAY = 5;
    /** Profile views a claimed offer gives (MatrimonyApi's claim_offer.php). */
    private static final int OFFER_VIEWS = 5;
    private static final String[][] PLANS = {{"1", "Gold - 3 months", "1500"}, {"2", "Diamond - 6 months", "2500"}};
    private static final String[] DELETE_OPTIONS = {"Found a match elsewhere", "Not getting suitable matches",
            "Too many calls", "Privacy concerns", "Other", "Found my match on Exampla Matrimony"};
    private static final String[] REPORT_OPTIONS = {"Fake profile", "Wrong details", "Asked for money",
            "Abusive behaviour", "Other"};

    /** What this part keeps for one member. */
    static final class State {
        boolean offerHere;                                       // claim_offer answered here
        boolean shareOffer;
        int freeViewsUsed;                                       // of the claimed offer's views
        final Set<String> unlocked = new HashSet<>();            // contacts opened (plan, free view, share)
        final Map<LocalDate, Set<String>> contacts = new LinkedHashMap<>(); // contacts seen per day
        String jathagamUrl;
        String deleteReason;                                     // pending delete request
        int deleteOption;
    }

    /** One plan order from the payment page. */
    static final class Order {
        final String orderId;
        final String userId;
        final String planId;
        final String amount;
        String status = "PENDING";

        Order(String orderId, String userId, String planId, String amount) {
            this.orderId = orderId;
            this.userId = userId;
            this.planId = planId;
            this.amount = amount;
        }
    }

    static final Map<String, State> STATE = new ConcurrentHashMap<>();
    static final Map<String, Order> ORDERS = new ConcurrentHashMap<>();
    static final List<JSONObject> REPORTS = new ArrayList<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextOrder = 1000;

    static void register() {
        MatrimonyApi.action("check_payment", MatrimonyApiActs::checkPayment);
        MatrimonyApi.action("jathagam_download", MatrimonyApiActs::jathagamDownload);
        MatrimonyApi.action("get_delete_options", r -> options(DELETE_OPTIONS));
        MatrimonyApi.action("get_report_options", r -> options(REPORT_OPTIONS));
        MatrimonyApi.action("delete_user_request_page", MatrimonyApiActs::deletePage);
        MatrimonyApi.action("delete_user_request", MatrimonyApiActs::deleteRequest);
        MatrimonyApi.action("delete_delete_request", MatrimonyApiActs::deleteCancel);
        MatrimonyApi.action("report_user", MatrimonyApiActs::report);
        StandInServer.on("/astrology.php", MatrimonyApiActs::astrology);
        StandInServer.on("/plan/1/", MatrimonyApiActs::planPage);
        StandInServer.on("/tc_max_perday_limit.php", MatrimonyApiActs::limitPage);
        StandInServer.on("/payment/initiate.php", MatrimonyApiActs::initiate);
        StandInServer.on("/payment/response.php", MatrimonyApiActs::paymentResult);
        // Made-up members of this part: Lakshmi (21) has a free offer to claim, Vijay (22) may see
        // one contact by sharing the app; Divya (23) has no plan; Ravi (24) has nothing yet; Anitha (25)
        // neither, until a test buys her one; Meena (26) neither, until a test pays for one through a UPI app.
        // Uma (27) is asked for her photo; Kala (28) is offered free views when she asks for a contact;
        // Rani (29) has no plan until a test buys her one and sees a day's contacts.
        MatrimonyApiFull.member("21", "9000000021", "Lakshmi");
        MatrimonyApiFull.member("22", "9000000022", "Vijay");
        MatrimonyApiFull.member("23", "9000000023", "Divya");
        MatrimonyApiFull.member("24", "9000000024", "Ravi");
        MatrimonyApiFull.member("25", "9000000025", "Anitha");
        MatrimonyApiFull.member("26", "9000000026", "Meena");
        MatrimonyApiFull.member("27", "9000000027", "Uma");
        MatrimonyApiFull.member("28", "9000000028", "Kala");
        MatrimonyApiFull.member("29", "9000000029", "Rani");
        MatrimonyApi.BY_ID.get("21").offer = true;
        state("22").shareOffer = true;
        state("21").offerHere = true;
        MatrimonyApi.BY_ID.get("28").offer = true;
        state("28").offerHere = true;
        // Vignesh (206), one of MatrimonyApiList's profiles, has sent Divya an interest.
        MatrimonyApiFull.INCOMING.put("206:23", "1");
    }

    static State state(String userId) {
        return STATE.computeIfAbsent(userId, k -> new State());
    }

    private static JSONObject status(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    private static String one(JSONObject o) {
        return new JSONArray().put(o).toString();
    }

    /** A profile of MatrimonyApiList's lists, or a member registered through the wizard. */
    private static boolean listed(String id) {
        return MatrimonyApiFull.profile(id) != null;
    }

    private static String planLink(String userId) {
        return SITE + "plan/1/?userid=" + userId + "&show_pan=1&loadid=0";
    }

    private static JSONObject payment(String status, String paylink, String text) throws Exception {
        return new JSONObject().put("status", status).put("paylink", paylink).put("textmsg", text)
                .put("button_name", "").put("button_url", "").put("share_message", "");
    }

    /** May the member see this profile's contact? Plan holders up to a daily limit, else offers. */
    static String checkPayment(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.BY_ID.get(r.get("user_id"));
        if (me == null) {
            return one(status("failed", "unknown member"));
        }
        String loadId = r.get("loadid");
        if (!listed(loadId)) {
            return one(status("failed", "No such profile"));
        }
        State s = state(me.userId);
        if (me.plan) {
            // a contact opened once stays open; a new one counts against the day's limit
            Set<String> today = s.contacts.computeIfAbsent(LocalDate.now(), d -> new HashSet<>());
            if (!s.unlocked.contains(loadId) && today.size() >= CONTACTS_PER_DAY) {
                return one(payment("success", SITE + "tc_max_perday_limit.php?userid=" + me.userId,
                        "You have seen " + CONTACTS_PER_DAY + " contacts today"));
            }
            if (s.unlocked.add(loadId)) {
                today.add(loadId);
            }
            return one(payment("success", "", "Contact details unlocked"));
        }
        if ("1".equals(r.get("already_shared")) && s.shareOffer) {
            s.shareOffer = false;
            s.unlocked.add(loadId);
        }
        if (s.unlocked.contains(loadId)) {
            return one(payment("success", "", "Contact details unlocked"));
        }
        if (me.offerClaimed && s.freeViewsUsed < OFFER_VIEWS) {
            s.freeViewsUsed++;
            s.unlocked.add(loadId);
            return one(payment("success", "", "Free view " + s.freeViewsUsed + " of " + OFFER_VIEWS));
        }
        if (s.offerHere && me.offer && !me.offerClaimed) {
            return one(payment("claim_offer", "", "Claim " + OFFER_VIEWS + " free profile views to see contact details")
                    .put("button_name", "CLAIM NOW")
                    .put("button_url", SITE + "admin/api/claim_offer.php?userid=" + me.userId + "&via=profile"));
        }
        if (s.shareOffer) {
            return one(payment("whatsapp_share", "", "Share the app on WhatsApp to see this contact free")
                    .put("share_message", "Find your match on Exampla Matrimony: " + SITE + "referral/1/?userid=" + me.userId));
        }
        return one(payment("success", planLink(me.userId), "Choose a plan to see contact details"));
    }

    /** Whether check_payment may open this profile's contact to the member (it may count a free view then). */
    static boolean mayOpen(MatrimonyApi.Member me, String loadId) {
        State s = state(me.userId);
        return s.unlocked.contains(loadId) || me.plan && s.contacts.getOrDefault(LocalDate.now(), Set.of()).size() < CONTACTS_PER_DAY
                || s.shareOffer
                || me.offerClaimed && s.freeViewsUsed < OFFER_VIEWS || s.offerHere && me.offer && !me.offerClaimed;
    }

    /** A horoscope download needs a plan or a contact already unlocked. */
    static String jathagamDownload(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.BY_ID.get(r.get("user_id"));
        if (me == null) {
            return one(status("failed", "unknown member"));
        }
        if (!listed(r.get("loadid"))) {
            return one(status("failed", "No such profile"));
        }
        boolean allowed = me.plan || state(me.userId).unlocked.contains(r.get("loadid"));
        return one(payment("success", allowed ? "" : planLink(me.userId), ""));
    }

    private static String options(String[] labels) throws Exception {
        JSONArray list = new JSONArray();
        for (int i = 0; i < labels.length; i++) {
            list.put(new JSONObject().put("id", i + 1).put("options", labels[i]).put("status", "success"));
        }
        return list.toString();
    }

    static String deletePage(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.BY_ID.get(r.get("user_id"));
        JSONObject o = new JSONObject().put("status", "success").put("customer_care", CUSTOMER_CARE);
        if (me == null) {
            return one(o.put("request_button", "not_eligible").put("message", "Unknown member"));
        }
        State s = state(me.userId);
        if (s.deleteReason != null) {
            return one(o.put("request_button", "other")
                    .put("message", "Your delete request is pending<br>It will be done within 48 hours"));
        }
        if (me.plan) {
            return one(o.put("request_button", "not_eligible")
                    .put("message", "Your plan is active. Call customer care to delete your account."));
        }
        return one(o.put("request_button", "show").put("message", ""));
    }

    static String deleteRequest(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.BY_ID.get(r.get("user_id"));
        int option;
        try {
            option = Integer.parseInt(r.get("delete_masterid"));
        } catch (NumberFormatException e) {
            option = 0;
        }
        if (me == null || option < 1 || option > DELETE_OPTIONS.length || me.plan) {
            return one(status("failed", "Delete request not taken"));
        }
        State s = state(me.userId);
        s.deleteOption = option;
        s.deleteReason = r.get("delete_reason");
        return one(status("success", "Delete request taken"));
    }

    static String deleteCancel(StandInServer.Request r) throws Exception {
        State s = STATE.get(r.get("user_id"));
        if (s == null || s.deleteReason == null) {
            return one(status("failed", "No delete request"));
        }
        s.deleteReason = null;
        s.deleteOption = 0;
        return one(status("success", "Delete request cancelled"));
    }

    static String report(StandInServer.Request r) throws Exception {
        String me = r.get("user_id");
        String id = r.get("reportid");
        if (MatrimonyApi.BY_ID.get(me) == null || !(listed(id) || MatrimonyApi.BY_ID.containsKey(id)) || id.equals(me)) {
            return one(status("failed", "No profile with this id"));
        }
        synchronized (REPORTS) {
            REPORTS.add(new JSONObject().put("user_id", me).put("reportid", id)
                    .put("rmid", r.get("rmid")).put("report_reason", r.get("report_reason")));
        }
        return one(status("success", "Profile reported"));
    }

    static String astrology(StandInServer.Request r) throws Exception {
        if (!"generateJathagam".equals(r.get("action"))) {
            return one(status("failed", "unknown action"));
        }
        MatrimonyApi.Member me = MatrimonyApi.BY_ID.get(r.get("user_id"));
        JSONObject o = status("failed", "").put("isGenerated", "").put("jathagamPDF", "").put("jathagamUrl", "");
        String[] latLng = r.get("coordinates").split(",");
        boolean valid = me != null && latLng.length == 2 && !r.get("location").isEmpty();
        try {
            if (valid) {
                double lat = Double.parseDouble(latLng[0].trim());
                double lng = Double.parseDouble(latLng[1].trim());
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                format.setLenient(false);
                format.parse(r.get("datetime"));
                valid = Math.abs(lat) <= 90 && Math.abs(lng) <= 180;
            }
        } catch (Exception e) {
            valid = false;
        }
        if (!valid) {
            return one(o.put("message", "Check the place, date and time of birth"));
        }
        State s = state(me.userId);
        if (s.jathagamUrl != null) {
            return one(o.put("isGenerated", "Already Generated").put("jathagamUrl", s.jathagamUrl)
                    .put("message", "Your horoscope is already generated. Call customer care to change it."));
        }
        s.jathagamUrl = SITE + "jathagam/" + me.userId + ".jpg";
        return one(o.put("status", "success").put("isGenerated", "Generated").put("jathagamUrl", s.jathagamUrl)
                .put("jathagamPDF", s.jathagamUrl).put("message", "Horoscope generated"));
    }

    /** The plans page: each plan's button asks the app to start its payment. */
    static String planPage(StandInServer.Request r) {
        StringBuilder html = new StringBuilder("<html><body><h3>Plans</h3>");
        for (String[] plan : PLANS) {
            html.append("<p>").append(plan[1]).append(" - Rs ").append(plan[2])
                    .append(" <button onclick=\"Android.call_payment('").append(SITE)
                    .append("payment/initiate.php?planid=").append(plan[0]).append("&userid=")
                    .append(r.get("userid").replaceAll("[^0-9]", "")).append("')\">Pay</button></p>");
        }
        return html.append("</body></html>").toString();
    }

    /** The page check_payment opens once a plan holder has seen the day's contacts. */
    static String limitPage(StandInServer.Request r) {
        Set<String> today = state(String.valueOf(r.get("userid"))).contacts.getOrDefault(LocalDate.now(), Set.of());
        return "<html><body><h3>Today's contacts</h3><p>You have seen " + today.size() + " of " + CONTACTS_PER_DAY
                + " contacts today. More contacts open tomorrow.</p></body></html>";
    }

    /** Opens an order for a plan; the app pays it through the payment SDK or a UPI app (PAYMENT_SDK). */
    static String initiate(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.BY_ID.get(r.get("userid"));
        String[] plan = null;
        for (String[] p : PLANS) {
            if (p[0].equals(r.get("planid"))) {
                plan = p;
            }
        }
        if (me == null || plan == null) {
            return "[]";
        }
        String orderId;
        synchronized (ORDERS) {
            orderId = "MAT" + (nextOrder++);
        }
        ORDERS.put(orderId, new Order(orderId, me.userId, plan[0], plan[2]));
        byte[] token = new byte[16];
        RANDOM.nextBytes(token);
        StringBuilder hex = new StringBuilder();
        for (byte b : token) {
            hex.append(String.format("%02x", b));
        }
        return one(new JSONObject().put("amount", plan[2]).put("paytm_id", 1).put("ORDER_ID", orderId)
                .put("response_url", SITE + "payment/response.php").put("payment_sdk", System.getProperty(PAYMENT_SDK, "new"))
                .put("payurls", SITE + "payment/response.php").put("planid", plan[0]).put("planname", plan[1])
                .put("token", hex.toString()).put("userid", me.userId));
    }

    /**
     * The payment result the app posts: a success counts only with the order's amount and the
     * payment stand-in's checksum over MID|ORDERID|TXNAMOUNT|TXNID|STATUS, which only it can make, or, from
     * a UPI app, with a transaction id the payment stand-in approved at that amount for a reference the app
     * made for the order's member (its seconds and user id); it gives the member the plan.
     */
    static String paymentResult(StandInServer.Request r) throws Exception {
        Order order = ORDERS.get(r.get("ORDERID"));
        boolean paid = false;
        if (order != null && "TXN_SUCCESS".equals(r.get("STATUS")) && "PENDING".equals(order.status)) {
            boolean amountOk;
            try {
                amountOk = new BigDecimal(r.get("TXNAMOUNT")).compareTo(new BigDecimal(order.amount)) == 0;
            } catch (NumberFormatException e) {
                amountOk = false;
            }
            String upiReference = amountOk ? net.one97.paytm.nativesdk.TransactionChecksum.takeUpiReference(r.get("TXNID"),
                    r.get("TXNAMOUNT")) : null;
            paid = amountOk && (net.one97.paytm.nativesdk.TransactionChecksum.verify(r.get("CHECKSUMHASH"),
                    MID, order.orderId, r.get("TXNAMOUNT"), r.get("TXNID"), "TXN_SUCCESS")
                    || upiReference != null && upiReference.matches("\\d*" + order.userId));
        }
        if (order != null && "PENDING".equals(order.status)) {
            order.status = paid ? "TXN_SUCCESS" : "TXN_FAILURE";
            MatrimonyApi.Member me = MatrimonyApi.BY_ID.get(order.userId);
            if (paid && me != null) {
                me.plan = true;
            }
        }
        String status = paid ? "TXN_SUCCESS" : "TXN_FAILURE";
        return "<html><body><p>" + (paid ? "Payment received" : "Payment not received")
                + "</p><script>Android.Payment_status('" + status + "','" + (paid ? "yes" : "not") + "');</script></body></html>";
    }
}
