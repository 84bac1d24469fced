/*
 * Part of the stand-in server (see StandInServer): a stand-in for the matrimony service's profile
 * lists on mapi_v3.php (the home dashboard, matches, "see all" lists, filter results, the hidden
 * and don't-show lists, other services, customer care and feedback) and the sort options on
 * masters.php. The lists are built from a handful of made-up profiles of both genders, the members
 * registered through the wizard, and what the member did to them (favourites with notes,
 * interests, hidden or don't-show, kept by MatrimonyApi); each member's chosen sort, caste
 * preference (the matches' own list is the member's own caste, the "other caste" list the other
 * castes preferred) and the feedback sent are stored too.
 */
package stubs;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

final class MatrimonyApiList {
    private MatrimonyApiList() {
    }

    /** A made-up profile that the lists show. */
    static final class Profile {
        final String id;
        final String name;
        final String gender; // "1" male, "2" female
        final int age;
        final String city;
        final String caste;
        final boolean premium;
        final boolean verified;
        /** Whether this profile has sent an interest to every member (the "requests" list). */
        final boolean sentInterest;

        Profile(String id, String name, String gender, int age, String city, String caste, boolean premium, boolean verified,
                boolean sentInterest) {
            this.id = id;
            this.name = name;
            this.gender = gender;
            this.age = age;
            this.city = city;
            this.caste = caste;
            this.premium = premium;
            this.verified = verified;
            this.sentInterest = sentInterest;
        }

        String viewId() {
            return ("1".equals(gender) ? "NMM" : "NMF") + id;
        }
    }

    static final List<Profile> PROFILES = new CopyOnWriteArrayList<>();
    /** The sort option each member chose last (sort_list), by user id. */
    static final Map<String, String> SORT = new ConcurrentHashMap<>();
    /** The feedback each member sent, by user id. */
    static final Map<String, List<String>> FEEDBACK = new ConcurrentHashMap<>();

    private static final int PAGE = 10;
    private static final String CUSTOMER_CARE = "9000012345,9000012346";

    /** Fragment ids of the service lists (Mat_See_all_List's "type"). */
    static final String REQUESTS = "3";
    static final String FAVOURITES = "5";
    static final String INTEREST_SENT = "6";
    static final String HIDDEN = "7";
    static final String DONT_SHOW = "24";
    /** The members who asked for this member's photo. */
    static final String PHOTO_REQUESTS = "13";
    /** The list the matches page on with once their own list ends (titled "other caste"). */
    static final String OTHERS = "10";

    static void register() {
        PROFILES.clear();
        PROFILES.add(new Profile("201", "Priya", "2", 26, "Chennai", "Mudaliar", true, true, false));
        PROFILES.add(new Profile("202", "Karthik", "1", 29, "Madurai", "Mudaliar", false, true, true));
        PROFILES.add(new Profile("203", "Divya", "2", 24, "Coimbatore", "Pillai", false, false, false));
        PROFILES.add(new Profile("204", "Suresh", "1", 31, "Salem", "Chettiar", true, false, false));
        PROFILES.add(new Profile("205", "Lakshmi", "2", 28, "Trichy", "Mudaliar", false, true, false));
        PROFILES.add(new Profile("206", "Vignesh", "1", 27, "Tirunelveli", "Pillai", false, false, true));
        MatrimonyApi.action("GetListView_v1", MatrimonyApiList::dashboard);
        MatrimonyApi.action("GetListView", MatrimonyApiList::list);
        MatrimonyApi.action("get_other_service", MatrimonyApiList::services);
        MatrimonyApi.action("get_contact_details", r -> contact().toString());
        MatrimonyApi.action("get_contact_details_v1", r -> contact().toString());
        MatrimonyApi.action("INSERT_FEEDBACK", MatrimonyApiList::feedback);
        MatrimonyApi.action("add_caste_preference", MatrimonyApiList::castePreference);
        // Members of the lists' own: Revathi (51), a Pillai bride who accepts Mudaliar and Chettiar
        // grooms as well, Sangeetha (52), who has chosen no other caste yet, and Nandhini (53), who
        // has signed in but not registered
        for (String[] m : new String[][] {{"51", "Revathi"}, {"52", "Sangeetha"}, {"53", "Nandhini"}}) {
            MatrimonyApi.Member member = new MatrimonyApi.Member(m[0], "90000000" + m[0]);
            member.name = m[1];
            member.registered = !"53".equals(m[0]);
            MatrimonyApi.BY_ID.putIfAbsent(m[0], member);
        }
        MatrimonyApiWiz.profile("51").fields.put("secondary[caste_preference]", "12, 15");
        MatrimonyApi.master("sort_list", MatrimonyApiList::sortOptions);
    }

    private static JSONObject failed(String message) throws Exception {
        return new JSONObject().put("status", "failed").put("fstatus", "failed").put("ac_status", "active")
                .put("msg", message).put("message", message).put("customer_care", CUSTOMER_CARE);
    }

    /** The account state every list reports in its first row. */
    private static String accountStatus(MatrimonyApi.Member me) {
        return me.registered ? "active" : "incomplete";
    }

    /** Whether a member is shown profiles of this gender: the other gender's (either while the member's own is unknown). */
    static boolean shownTo(MatrimonyApi.Member me, String gender) {
        MatrimonyApiWiz.Profile mine = MatrimonyApiWiz.PROFILES.get(me.userId);
        String own = mine == null ? "" : mine.fields.getOrDefault("primary[gender]", "");
        return own.isEmpty() || !own.equals(gender);
    }

    /** The made-up profiles, then the members registered (not deleted) through the wizard, as MatrimonyApiFull shows them. */
    private static List<Profile> all() {
        List<Profile> out = new ArrayList<>(PROFILES);
        MatrimonyApi.BY_ID.keySet().stream().sorted(Comparator.comparingInt(Integer::parseInt)).forEach(id -> {
            Profile p = MatrimonyApiFull.profile(id);
            if (p != null && !out.contains(p)) out.add(p);
        });
        return out;
    }

    /** The label of the member's own caste ("" while unknown). */
    private static String ownCaste(MatrimonyApi.Member me) {
        MatrimonyApiWiz.Profile mine = MatrimonyApiWiz.PROFILES.get(me.userId);
        return mine == null ? "" : MatrimonyApiWiz.label("caste", mine.fields.getOrDefault("primary[caste]", ""));
    }

    /** The labels of the castes the member prefers (add_caste_preference or the wizard's step four). */
    private static List<String> preferredCastes(MatrimonyApi.Member me) {
        MatrimonyApiWiz.Profile mine = MatrimonyApiWiz.PROFILES.get(me.userId);
        String ids = mine == null ? "" : mine.fields.getOrDefault("secondary[caste_preference]", "");
        return MatrimonyApiWiz.ids(ids).isEmpty() ? List.of() : List.of(MatrimonyApiWiz.names("caste", ids).split(", "));
    }

    /** The profiles a member sees in the main lists: the other gender's but the hidden and don't-show ones, sorted as chosen. */
    private static List<Profile> visible(MatrimonyApi.Member me) {
        List<Profile> out = new ArrayList<>();
        for (Profile p : all()) {
            if (!me.hidden.containsKey(p.id) && shownTo(me, p.gender)) {
                out.add(p);
            }
        }
        String sort = SORT.getOrDefault(me.userId, "");
        if ("2".equals(sort)) {
            out.sort(Comparator.comparingInt(p -> p.age));
        } else if ("3".equals(sort)) {
            out.sort(Comparator.comparingInt((Profile p) -> p.age).reversed());
        } else if ("1".equals(sort)) {
            out.sort(Comparator.comparingInt((Profile p) -> Integer.parseInt(p.id)).reversed());
        }
        return out;
    }

    private static JSONObject row(MatrimonyApi.Member me, Profile p) throws Exception {
        String note = me.favourites.get(p.id);
        return new JSONObject()
                .put("status", "success")
                .put("ac_status", accountStatus(me))
                .put("msg", "")
                .put("customer_care", CUSTOMER_CARE)
                .put("id", p.id)
                .put("view_id", p.viewId())
                .put("view_name", p.name)
                .put("view_text", p.age + " yrs, " + p.caste + ", " + p.city)
                .put("view_photo", "https://portal.example/uploads/photo_" + p.id + ".jpg")
                .put("blurred_photo", "")
                .put("photo_show", "1")
                .put("is_photo_request", "0")
                .put("user_photo_request", "0")
                .put("user_intrest_request", p.sentInterest ? "1" : "0")
                .put("isrequest", me.interests.getOrDefault(p.id, "0"))
                .put("isfavorite", note != null ? "1" : "0")
                .put("fav_notes", note != null ? note : "")
                .put("is_v_address", p.verified ? "1" : "0")
                .put("is_premium", p.premium ? "1" : "0")
                .put("viewed", "0")
                .put("city", p.city)
                .put("district", p.city);
    }

    private static int offset(StandInServer.Request r) {
        try {
            return Integer.parseInt(r.get("IsLimit") == null ? "0" : r.get("IsLimit").trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The rows of one list kind, before paging. */
    private static List<Profile> listOf(MatrimonyApi.Member me, String position, StandInServer.Request r) {
        List<Profile> out = new ArrayList<>();
        switch (position) {
            case REQUESTS:
                for (Profile p : visible(me)) {
                    if (p.sentInterest) out.add(p);
                }
                return out;
            case FAVOURITES:
                for (Profile p : visible(me)) {
                    if (me.favourites.containsKey(p.id)) out.add(p);
                }
                return out;
            case INTEREST_SENT:
                for (Profile p : visible(me)) {
                    if (me.interests.containsKey(p.id)) out.add(p);
                }
                return out;
            case PHOTO_REQUESTS:
                for (String key : MatrimonyApiFull.PHOTO_ASKED.keySet()) {
                    Profile asker = key.endsWith(":" + me.userId) ? MatrimonyApiFull.profile(key.substring(0, key.indexOf(':'))) : null;
                    if (asker != null) out.add(asker);
                }
                return out;
            case HIDDEN:
            case DONT_SHOW:
                String kind = HIDDEN.equals(position) ? "hide_profile" : "dont_show_profile";
                for (Profile p : all()) {
                    if (kind.equals(me.hidden.get(p.id))) out.add(p);
                }
                return out;
            default:
                // the main lists give the member's own caste (every caste but the preferred while
                // it is unknown), OTHERS the other castes preferred: none is listed twice
                int from = number(r.get("age_from"), 0);
                int to = number(r.get("age_to"), 200);
                String own = ownCaste(me);
                List<String> preferred = preferredCastes(me);
                for (Profile p : visible(me)) {
                    boolean other = preferred.contains(p.caste) && !p.caste.equals(own);
                    if (p.age >= from && p.age <= to && (OTHERS.equals(position) ? other
                            : own.isEmpty() ? !other : p.caste.equals(own))) out.add(p);
                }
                return out;
        }
    }

    static int number(String value, int fallback) {
        try {
            return value == null || value.isEmpty() ? fallback : Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** GetListView: one page (from IsLimit) of the list that fragment_position names. */
    static String list(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        if (me == null) {
            return new JSONArray().put(failed("unknown member")).toString();
        }
        if (r.get("sort_list") != null && !r.get("sort_list").isEmpty()) {
            SORT.put(me.userId, r.get("sort_list"));
        }
        String position = r.get("fragment_position") == null ? "" : r.get("fragment_position");
        List<Profile> all = listOf(me, position, r);
        int from = offset(r);
        JSONArray out = new JSONArray();
        if (!me.registered) {
            return out.put(failed("Complete your profile to see matches").put("ac_status", "incomplete")).toString();
        }
        for (int i = from; i < all.size() && i < from + PAGE; i++) {
            // the "other caste" list's first row carries the title the matches show over that list
            out.put(row(me, all.get(i)).put("heading_title", OTHERS.equals(position) && i == 0 ? "Other caste" : ""));
        }
        if (out.length() == 0) {
            out.put(failed(from == 0 ? "No profiles found" : "No more profiles"));
        }
        return out.toString();
    }

    /** GetListView_v1: the dashboard's sections, each a title and its profiles, paged by section. */
    static String dashboard(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        if (me == null) {
            return new JSONArray().put(failed("unknown member")).toString();
        }
        if (r.get("sort_list") != null && !r.get("sort_list").isEmpty()) {
            SORT.put(me.userId, r.get("sort_list"));
        }
        String[][] sections = {{"12", "Matches for you"}, {FAVOURITES, "Your favourites"}, {INTEREST_SENT, "Interests you sent"}};
        JSONArray out = new JSONArray();
        for (int s = offset(r); s < sections.length; s++) {
            List<Profile> rows = listOf(me, sections[s][0], r);
            if (rows.isEmpty()) continue;
            JSONArray list = new JSONArray();
            for (Profile p : rows) list.put(row(me, p));
            out.put(new JSONObject().put("status", "success").put("ac_status", accountStatus(me)).put("msg", "")
                    .put("customer_care", CUSTOMER_CARE).put("go_to", "").put("fragmentid", Integer.parseInt(sections[s][0]))
                    .put("title", sections[s][1]).put("view_type", "1").put("grid_type", "1").put("list", list));
        }
        if (out.length() == 0 || !me.registered) {
            return new JSONArray().put(failed(me.registered ? "No profiles found" : "Complete your profile to see matches")
                    .put("ac_status", accountStatus(me))).toString();
        }
        return out.toString();
    }

    /** get_other_service: the service tiles with the count of what each list holds, paged by last_id. */
    static String services(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        if (me == null) {
            return new JSONArray().put(failed("unknown member")).toString();
        }
        Object[][] tiles = {
                {FAVOURITES, "Favourites", "", ""},
                {INTEREST_SENT, "Interests sent", "", ""},
                {HIDDEN, "Hidden profiles", "", ""},
                {DONT_SHOW, "Don't show profiles", "", ""},
                {PHOTO_REQUESTS, "Photo requests", "", ""},
                {"10", "Caste preference", "caste", "add_caste_preference"},
        };
        JSONArray out = new JSONArray();
        for (int i = number(r.get("last_id"), 0); i < tiles.length; i++) {
            String id = (String) tiles[i][0];
            int count = listOf(me, id, r).size();
            out.put(new JSONObject().put("fstatus", "success").put("fragmentid", Integer.parseInt(id))
                    .put("ftitle", tiles[i][1]).put("action", tiles[i][2]).put("add_action", tiles[i][3])
                    .put("msg", "Choose what " + tiles[i][1].toString().toLowerCase() + " you want to see")
                    .put("icon", "https://portal.example/uploads/service_" + id + ".png")
                    .put("count", String.valueOf(count)).put("web_link", "")
                    .put("customer_care", CUSTOMER_CARE).put("load_other_caste", "0"));
        }
        if (out.length() == 0) {
            out.put(failed("No more services"));
        }
        return out.toString();
    }

    /** add_caste_preference (the caste preference's Edit): the castes chosen, "13, 14", kept as the member's caste preference. */
    static String castePreference(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        if (me == null) {
            return new JSONArray().put(failed("unknown member")).toString();
        }
        MatrimonyApiWiz.profile(me.userId).fields.put("secondary[caste_preference]", r.get("insertid") == null ? "" : r.get("insertid"));
        return new JSONArray().put(new JSONObject().put("status", "success").put("message", "Caste preference saved")).toString();
    }

    private static JSONArray contact() throws Exception {
        return new JSONArray().put(new JSONObject().put("status", "success").put("customer_care", CUSTOMER_CARE)
                .put("customer_msg", "Call our customer care between 9 am and 6 pm."));
    }

    /** INSERT_FEEDBACK: keeps the text the member sent. */
    static String feedback(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        String text = r.get("feedback") == null ? "" : r.get("feedback").trim();
        if (me == null || text.isEmpty()) {
            return new JSONArray().put(failed("Enter your feedback")).toString();
        }
        FEEDBACK.computeIfAbsent(me.userId, k -> new CopyOnWriteArrayList<>()).add(text);
        return new JSONArray().put(new JSONObject().put("status", "success").put("message", "Thank you for your feedback")).toString();
    }

    /** masters.php sort_list: the sort options (the request names no member, so none is marked chosen). */
    static String sortOptions(StandInServer.Request r) throws Exception {
        JSONArray out = new JSONArray();
        String[][] options = {{"1", "Newest first"}, {"2", "Youngest first"}, {"3", "Oldest first"}};
        for (int i = 0; i < options.length; i++) {
            out.put(new JSONObject().put("status", "success").put("id", options[i][0]).put("display", options[i][1])
                    .put("position", String.valueOf(i + 1)).put("view_type", "2").put("title", options[i][1])
                    .put("is_selected", false));
        }
        return out.toString();
    }
}
