/*
 * Part of the stand-in server (see StandInServer): a stand-in for the matrimony service's
 * mapi_v3.php and masters.php, the paths whose form field "action" selects the operation. It keeps
 * the members (by mobile number), their login OTPs, plans, offers and the actions they take on
 * other profiles in memory, and answers from what it holds. Every answer is a JSON array, as the
 * app's Retrofit interface expects. Seeded with a few made-up members. The other matrimony parts
 * answer their own actions through action(...) and master(...) (MatrimonyApiWiz, ...).
 */
package stubs;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

final class MatrimonyApi {
    private MatrimonyApi() {
    }

    /** One member: who they are, the OTP last sent and what they did to other profiles. */
    static final class Member {
        final String userId;
        final String mobile;
        String name = "";
        String otp = "";
        boolean verified;
        boolean registered;
        /** The registration steps sent so far (0 none); a member part-way through is "incomplete". */
        int regStep;
        boolean plan;
        boolean deleted;
        /** The profiles whose full view the member opened, in order. */
        final java.util.Set<String> viewed = new java.util.LinkedHashSet<>();
        /** A free offer the member may claim once (shown on the home screen). */
        boolean offer;
        boolean offerClaimed;
        final Map<String, String> favourites = new LinkedHashMap<>(); // profile id -> note
        final Map<String, String> interests = new LinkedHashMap<>();  // profile id -> status
        final Map<String, String> hidden = new LinkedHashMap<>();     // profile id -> hide kind

        Member(String userId, String mobile) {
            this.userId = userId;
            this.mobile = mobile;
        }
    }

    static final Map<String, Member> BY_ID = new ConcurrentHashMap<>();
    static final Map<String, StandInServer.Handler> ACTIONS = new ConcurrentHashMap<>();
    static final Map<String, StandInServer.Handler> MASTERS = new ConcurrentHashMap<>();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static int nextId = 100;

    static void register() {
        seed("1", "9000000001", "Kavya", true);
        seed("2", "9000000002", "Arun", true);
        seed("3", "9000000003", "Meena", false).regStep = 1;
        seed("4", "9000000004", "Ravi", true).deleted = true;
        seed("5", "9000000005", "Priya", false).regStep = 1;
        seed("6", "9000000006", "Sanjay", true);
        seed("7", "9000000007", "Deepa", true);
        // Grooms of the full views' own: Senthil (8) acts from his matches, Bala (10) from his filter results
        seed("8", "9000000008", "Senthil", true);
        seed("10", "9000000010", "Bala", true);
        BY_ID.get("1").offer = true;
        StandInServer.on("/admin/api/mapi_v3.php", MatrimonyApi::mapi);
        StandInServer.on("/admin/api/masters.php", MatrimonyApi::masters);
        StandInServer.on("/admin/api/claim_offer.php", MatrimonyApi::claimOffer);
        // The notice file on the storage host that a list shows when its request fails: ta#en#te.
        StandInServer.on("/notices/warning_msg.html", r -> "இணைப்பைச் சரிபார்த்து மீண்டும் முயலவும்"
                + "#Check your connection and try again#కనెక్షన్‌ను తనిఖీ చేసి మళ్లీ ప్రయత్నించండి");
    }

    /** Lets another matrimony part answer a mapi_v3.php action. */
    static void action(String name, StandInServer.Handler handler) {
        ACTIONS.put(name, handler);
    }

    /** Lets another matrimony part answer a masters.php list (its action names the list). */
    static void master(String name, StandInServer.Handler handler) {
        MASTERS.put(name, handler);
    }

    /** The member a request is sent for (its user_id), or null. */
    static Member me(StandInServer.Request r) {
        return BY_ID.get(r.get("user_id"));
    }

    private static Member seed(String id, String mobile, String name, boolean registered) {
        Member m = new Member(id, mobile);
        m.name = name;
        m.registered = registered;
        BY_ID.put(id, m);
        return m;
    }

    private static synchronized Member byMobile(String mobile) {
        for (Member m : BY_ID.values()) {
            if (m.mobile.equals(mobile)) {
                return m;
            }
        }
        Member m = new Member(String.valueOf(nextId++), mobile);
        BY_ID.put(m.userId, m);
        return m;
    }

    private static JSONArray one(JSONObject o) {
        return new JSONArray().put(o);
    }

    private static JSONObject status(String status, String message) throws Exception {
        return new JSONObject().put("status", status).put("message", message);
    }

    static String mapi(StandInServer.Request r) throws Exception {
        String action = r.get("action");
        StandInServer.Handler other = ACTIONS.get(action);
        if (other != null) {
            return other.handle(r);
        }
        Member me = me(r);
        switch (action) {
            case "login":
                return login(r).toString();
            case "OTP_Verification": {
                boolean ok = me != null && !me.otp.isEmpty() && me.otp.equals(r.get("totp"));
                if (ok) {
                    me.verified = true;
                }
                return one(status(ok ? "success" : "failed", ok ? "verified" : "wrong otp")).toString();
            }
            case "get_fragments":
                return fragments(me).toString();
            case "register_count": {
                long count = BY_ID.values().stream().filter(m -> m.registered && !m.deleted).count();
                return one(new JSONObject().put("status", "success").put("msg", "Registered members").put("count", String.valueOf(count))).toString();
            }
            case "get_share":
                return one(new JSONObject().put("status", me == null ? "failed" : "success")
                        .put("share_msg", me == null ? "" : "Find your match on Exampla Matrimony: https://portal.example/referral/1/?userid=" + me.userId))
                        .toString();
            default:
                if (me == null) {
                    return one(status("failed", "unknown member")).toString();
                }
                return one(profileAction(me, action, r)).toString();
        }
    }

    static String masters(StandInServer.Request r) throws Exception {
        StandInServer.Handler list = MASTERS.get(r.get("action"));
        return list != null ? list.handle(r) : new JSONArray().toString();
    }

    /**
     * The offer: claimed once, then reported as already claimed. The home reads success / already_claimed;
     * a full view, whose address check_payment gives (via=profile), reads show_plan and the failure no_count.
     */
    static String claimOffer(StandInServer.Request r) throws Exception {
        Member m = BY_ID.get(r.get("userid"));
        boolean profile = "profile".equals(r.get("via"));
        if (m == null || !m.offer) {
            return one(status(profile ? "no_count" : "failed", "no offer")).toString();
        }
        if (m.offerClaimed) {
            return one(status(profile ? "no_count" : "already_claimed", "You have already claimed this offer")).toString();
        }
        m.offerClaimed = true;
        return one(status(profile ? "show_plan" : "success", "Offer claimed: 5 free profile views added")).toString();
    }

    private static JSONArray login(StandInServer.Request r) throws Exception {
        Member m = byMobile(r.get("mobile1"));
        m.otp = m.deleted ? "" : String.format("%04d", RANDOM.nextInt(10000));
        JSONObject o = new JSONObject()
                .put("status", m.registered ? "exist" : m.regStep > 0 ? "incomplete" : "new")
                .put("ac_status", "active")
                .put("is_delete", m.deleted ? "1" : "0")
                .put("msg", "")
                .put("delete_msg", m.deleted ? "This account was deleted. Call us to open it again." : "")
                .put("customer_care", "9000012345,9000012346")
                .put("otp", m.otp)
                .put("user_id", m.userId)
                .put("user_name", m.name)
                .put("photo_show", 0)
                .put("insert_query_string", "");
        if (m.registered || m.regStep > 0) {
            // the member's whole stored profile, and the saved partner preferences
            o.put("querys", new JSONArray().put(MatrimonyApiWiz.profileSql(m, MatrimonyApiWiz.profile(m.userId))));
            o.put("insert_query_string", MatrimonyApiWiz.partnerSql(m.userId));
        }
        return one(o);
    }

    private static JSONArray fragments(Member me) throws Exception {
        String[] titles = {"Home", "Matches", "Services", "Customer care"};
        JSONArray list = new JSONArray();
        for (int i = 0; i < titles.length; i++) {
            list.put(new JSONObject()
                    .put("fragmentid", i)
                    .put("ftitle", titles[i])
                    .put("fstatus", "1")
                    .put("plan_available", me != null && me.plan ? "1" : "0")
                    .put("live_plan", me != null && me.plan ? "1" : "0")
                    .put("ac_status", "active")
                    .put("customer_care", "9000012345,9000012346")
                    .put("testmonial_link", "https://portal.example/testimonial.php")
                    .put("free_count", me != null && me.offerClaimed ? "5" : "0")
                    .put("is_partner_preferance_show", me != null && !MatrimonyApiWiz.partnerSql(me.userId).isEmpty() ? "1" : "0")
                    .put("profiles_viewed_by_me", me == null || me.viewed.isEmpty() ? "" : "," + String.join(",", me.viewed) + ",")
                    .put("payment_message", me != null && me.offer && !me.offerClaimed ? "Claim 5 free profile views" : "")
                    .put("button_name", me != null && me.offer && !me.offerClaimed ? "Claim now" : "")
                    .put("button_url", me != null && me.offer && !me.offerClaimed
                            ? "https://portal.example/admin/api/claim_offer.php?userid=" + me.userId : "")
                    .put("incomplete_message", new JSONObject().put("no_gender", "Complete your profile")
                            .put("male", "Complete your profile to see brides").put("female", "Complete your profile to see grooms")
                            .put("numbers", "9000012345")));
        }
        return list;
    }

    /** Interest, favourite (with its note), photo request and hide / don't-show, and their undo. */
    private static JSONObject profileAction(Member me, String action, StandInServer.Request r) throws Exception {
        String note = r.get("notes");
        switch (action) {
            case "request":
                me.interests.put(r.get("rid"), "1");
                return status("success", "interest sent");
            case "favorite":
                if (note != null && !note.isEmpty()) {
                    me.favourites.put(r.get("fid"), note);
                    return status("already fav", "note saved");
                }
                me.favourites.put(r.get("fid"), me.favourites.getOrDefault(r.get("fid"), ""));
                return status("success", "added to favourites");
            case "unfavorite":
                return status(me.favourites.remove(r.get("fid")) != null ? "success" : "failed", "");
            case "photo_request":
                // one record, read from both sides (MatrimonyApiFull)
                MatrimonyApiFull.PHOTO_ASKED.put(me.userId + ":" + r.get("rid"), "1");
                return status("success", "photo requested");
            case "hide_profile":
            case "dont_show_profile":
                me.hidden.put(r.get("hideid"), action);
                return status("success", "");
            case "unhide_profile":
            case "remove_dont_show_profile":
                return status(me.hidden.remove(r.get("hideid")) != null ? "success" : "failed", "");
            default:
                return status("failed", "unknown action " + action);
        }
    }
}
