package stubs;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the matrimony server's full-profile part (mapi_v3.php): one member's full profile
 * (GetFullView_v1) as the asking member may see it (the paid-detail checks check_payment and
 * jathagam_download are MatrimonyApiActs') and the
 * answers to another member's interest or photo request. The profiles are MatrimonyApiList's
 * made-up ones; what members did to them is kept in MatrimonyApi's members.
 */
final class MatrimonyApiFull {
    private MatrimonyApiFull() {
    }

    /** Interests other profiles sent to a member: "profileId:userId" -> "1" waiting, "2" accepted, "3" declined. */
    static final Map<String, String> INCOMING = new ConcurrentHashMap<>();

    /** Photo requests other profiles sent to a member, kept the same way. */
    static final Map<String, String> PHOTO_ASKED = new ConcurrentHashMap<>();

    /** Every field of a full profile; the ones a made-up profile has no value for are sent empty. */
    private static final String[] FIELDS = {
            "aboutus", "address", "age_from", "age_id_from", "age_id_to", "age_to", "annual_income",
            "assets_info", "assets_net_worth", "available_count", "blurred_photo", "body_type", "call_timing",
            "call_timing_msg", "caste", "child_info", "city", "cityother", "coid", "complexion", "country",
            "country_id", "creator_name", "disability", "disability_id", "district", "district_id",
            "district_preference", "districtother", "division", "dob", "dosham", "dosham_id", "dosham_remark",
            "drinking_habits", "drinking_habits_id", "eating_habits", "education_group_id", "email",
            "employed_in", "employed_in_id", "expectations_info", "family_status", "family_type",
            "family_value", "father_name", "father_status", "fremark", "gender", "gid", "gothram",
            "having_dosham", "having_dosham_id", "height", "hobby", "id", "is_child", "is_photo_request",
            "is_premium", "is_v_address", "isfavorite", "isrequest", "jathakam_proof", "last_login_time",
            "marital_status", "marital_status_id", "marraige_urgency", "married_brothers", "married_sisters",
            "mobile1", "mobile2", "mobile_number_second", "mother_name", "mother_status", "mother_tongue",
            "msg", "name", "occupation", "occupation_id", "occupation_remark", "own_photo",
            "own_photo_verified", "photo_show", "profile_for", "qualification", "qualification_group_id",
            "qualification_grouping", "qualification_grouping_id", "rasi", "religion", "religion_name",
            "smoking_habits", "smoking_habits_id", "star", "state", "state_id", "stateother", "status",
            "sub_caste", "tememail", "temmobile", "unmarried_brothers", "unmarried_sisters",
            "user_intrest_request", "user_photo_request", "verified_photo", "verify_date", "viewtext", "wcoid",
            "weight", "work_city", "work_city_other", "work_country", "work_state", "work_state_other"
    };

    static void register() {
        // Divya (203) has sent an interest to Kavya (1), still unanswered
        INCOMING.put("203:1", "1");
        // Members of the full views' own: Nila (41), to whom Divya has sent an interest too, Gopi (42)
        // and Hari (43), who starts without a plan, as every member does
        member("41", "9000000041", "Nila");
        member("42", "9000000042", "Gopi");
        member("43", "9000000043", "Hari");
        INCOMING.put("203:41", "1");
        PHOTO_ASKED.put("203:41", "1");
        // Priya (201) has asked Gopi for his photo; Mala (44) is offered free views on her home
        PHOTO_ASKED.put("201:42", "1");
        member("44", "9000000044", "Mala");
        MatrimonyApi.BY_ID.get("44").offer = true;
        MatrimonyApi.action("GetFullView_v1", MatrimonyApiFull::fullView);
        MatrimonyApi.action("intrest_request_action", MatrimonyApiFull::answer);
        MatrimonyApi.action("photo_request_action", MatrimonyApiFull::answer);
    }

    private static void member(String id, String mobile, String name) {
        MatrimonyApi.Member m = new MatrimonyApi.Member(id, mobile);
        m.name = name;
        m.registered = true;
        m.verified = true;
        MatrimonyApi.BY_ID.putIfAbsent(id, m);
    }

    private static MatrimonyApiList.Profile profile(String id) {
        for (MatrimonyApiList.Profile p : MatrimonyApiList.PROFILES) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        return null;
    }

    private static String fail(String message) throws Exception {
        return new JSONArray().put(new JSONObject().put("status", "failed").put("msg", message).put("message", message)).toString();
    }

    static String fullView(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        MatrimonyApiList.Profile p = profile(r.get("loadid"));
        if (me == null || p == null) {
            return fail("No such profile");
        }
        // The hidden and don't-show lists open their members with is_blocked=1; elsewhere they are gone
        if (me.hidden.containsKey(p.id) && !"1".equals(r.get("is_blocked"))) {
            return fail("You have hidden this profile");
        }
        me.viewed.add(p.id);
        boolean open = me.plan;
        String mobile = "90000" + p.id + "000";
        // Lakshmi (205) has put up no photo: the server's default picture comes, with none to blur or hide
        boolean noPhoto = "205".equals(p.id);
        String photo = "https://portal.example/uploads/" + (noPhoto ? "no_photo.png" : "photo_" + p.id + ".jpg");
        // the profile's rasi and star ids, made up from its id
        int n = Integer.parseInt(p.id);
        String[] horoscope = {String.valueOf(1 + n % 3), String.valueOf(1 + n % 3 * 2 + n % 2)};
        JSONObject partner = new JSONObject()
                .put("age_from", "21").put("age_to", "35")
                .put("marital_status_id", "1").put("marital_status", "Never married")
                .put("qualification_grouping_id", "").put("qualification_grouping", "Any")
                .put("employed_in_id", "").put("employed_in", "Any")
                .put("country_id", "").put("country", "Any").put("state_id", "").put("state", "Any")
                .put("district_id", "").put("district", "Any")
                .put("having_dosham_id", "").put("having_dosham", "Any").put("dosham_id", "").put("dosham", "Any")
                .put("disability_id", "").put("disability", "Any");
        JSONObject o = new JSONObject()
                .put("status", "success").put("msg", "")
                .put("id", p.id).put("gid", p.gender).put("name", p.name)
                .put("gender", "1".equals(p.gender) ? "Male" : "Female")
                .put("profile_for", "Myself").put("creator_name", p.name)
                .put("dob", (2026 - p.age) + "-01-15").put("height", "5 ft 5 in").put("weight", "60 Kg")
                .put("marital_status", "Never married").put("marital_status_id", "1")
                .put("religion", "1").put("religion_name", "Hindu").put("caste", p.caste).put("mother_tongue", "Tamil")
                .put("rasi", MatrimonyApiWiz.names("rasi", horoscope[0])).put("star", MatrimonyApiWiz.names("star", horoscope[1]))
                .put("having_dosham", "No").put("having_dosham_id", "1")
                .put("city", p.city).put("district", p.city).put("state", "Tamil Nadu").put("country", "India")
                .put("qualification", "B.E").put("occupation", "Engineer").put("employed_in", "Private")
                .put("annual_income", "5 - 6 Lakhs").put("family_status", "Middle class")
                // the habits' ids are numbers in the app's profile model
                .put("smoking_habits", "No").put("smoking_habits_id", 1).put("drinking_habits", "No").put("drinking_habits_id", 1)
                .put("verified_photo", photo).put("blurred_photo", noPhoto ? "" : photo).put("own_photo", "").put("photo_show", noPhoto ? "0" : "1")
                .put("jathakam_proof", "https://portal.example/uploads/jathagam_" + p.id + ".jpg")
                .put("isfavorite", me.favourites.containsKey(p.id) ? "1" : "0")
                .put("isrequest", me.interests.getOrDefault(p.id, "0"))
                .put("is_photo_request", me.photoRequests.getOrDefault(p.id, "0"))
                .put("user_photo_request", PHOTO_ASKED.getOrDefault(p.id + ":" + me.userId, "0"))
                .put("user_intrest_request", INCOMING.getOrDefault(p.id + ":" + me.userId, "0"))
                .put("is_premium", p.premium ? "1" : "0").put("is_v_address", p.verified ? "1" : "0")
                // Without a plan the number is masked (temmobile); the real one comes to whom check_payment
                // may open it (a plan, a free view, the share offer), and the app shows it once the check has
                .put("mobile1", MatrimonyApiActs.mayOpen(me, p.id) ? mobile : "").put("mobile2", "")
                .put("temmobile", open ? "" : mobile.substring(0, 4) + "XXXXXX")
                .put("call_timing", "1").put("call_timing_msg", "")
                .put("last_login_time", "2026-12-15 10:00:00").put("available_count", "3")
                .put("filter_details", partner);
        for (String field : FIELDS) {
            if (!o.has(field)) {
                o.put(field, "");
            }
        }
        return new JSONArray().put(o).toString();
    }

    /** Another member's interest (intrest_request_action) or photo request (photo_request_action) answered with status "2" or "3", and kept. */
    static String answer(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.BY_ID.get(r.get("view_id"));
        String other = r.get("user_id");
        String state = r.get("status");
        String key = other + ":" + (me == null ? "" : me.userId);
        if (me == null || !("2".equals(state) || "3".equals(state))) {
            return fail("Not answered");
        }
        if ("intrest_request_action".equals(r.get("action"))) {
            if (!INCOMING.containsKey(key)) {
                return fail("No interest from this member");
            }
            INCOMING.put(key, state);
        } else {
            // The app sends 3 to approve a photo request and 2 to decline it, and reads a kept 2 as
            // approved, 3 as declined: the answer is kept as it reads it
            PHOTO_ASKED.put(key, "3".equals(state) ? "2" : "3");
        }
        return new JSONArray().put(new JSONObject().put("status", "success").put("message", "")).toString();
    }
}
