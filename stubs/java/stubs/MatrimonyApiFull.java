package stubs;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the matrimony server's full-profile part (mapi_v3.php): one member's full profile
 * (GetFullView_v1) as the asking member may see it (the paid-detail checks check_payment and
 * jathagam_download are MatrimonyApiActs') and the
 * answers to another member's interest or photo request. The profiles are MatrimonyApiList's
 * made-up ones (their registration and partner preferences made up from their ids) and the members
 * registered through the wizard (MatrimonyApiWiz); what members did to them is kept in MatrimonyApi's members.
 */
final class MatrimonyApiFull {
    private MatrimonyApiFull() {
    }

    /** Interests other profiles sent to a member: "profileId:userId" -> "1" waiting, "2" accepted, "3" declined. */
    static final Map<String, String> INCOMING = new ConcurrentHashMap<>();

    /**
     * Photo requests, one record each: "askerId:askedId" -> "1" waiting, "2" approved, "3" declined; the
     * asker's views read it as is_photo_request, the asked member's as user_photo_request.
     */
    static final Map<String, String> PHOTO_ASKED = new ConcurrentHashMap<>();

    /** The profiles that show their photo only to whom they let see it (photo_show "1"); the others show it to all. */
    static final Set<String> GUARDED = Set.of("203", "206", "47", "48");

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
        // Karthik (202) has sent an interest to Kavya (1), still unanswered
        INCOMING.put("202:1", "1");
        // Members of the full views' own: Nila (41), to whom Karthik has sent an interest too, Gopi (42)
        // and Hari (43), who starts without a plan, as every member does
        member("41", "9000000041", "Nila");
        member("42", "9000000042", "Gopi");
        member("43", "9000000043", "Hari");
        INCOMING.put("202:41", "1");
        PHOTO_ASKED.put("202:41", "1");
        // Priya (201) has asked Gopi for his photo; Mala (44) is offered free views on her home
        PHOTO_ASKED.put("201:42", "1");
        member("44", "9000000044", "Mala");
        MatrimonyApi.BY_ID.get("44").offer = true;
        // Rekha (46), who has no plan, asks to see guarded photos
        member("46", "9000000046", "Rekha");
        // Selvi (47) and Murali (48) show their photo only to whom they let see it, as Divya and Vignesh do
        member("47", "9000000047", "Selvi");
        member("48", "9000000048", "Murali");
        MatrimonyApi.action("GetFullView_v1", MatrimonyApiFull::fullView);
        MatrimonyApi.action("intrest_request_action", MatrimonyApiFull::answer);
        MatrimonyApi.action("photo_request_action", MatrimonyApiFull::answer);
    }

    /** A made-up member, registered and verified (also MatrimonyApiActs' own). */
    static void member(String id, String mobile, String name) {
        MatrimonyApi.Member m = new MatrimonyApi.Member(id, mobile);
        m.name = name;
        m.registered = true;
        m.verified = true;
        MatrimonyApi.BY_ID.putIfAbsent(id, m);
    }

    /** A listed profile, or a member registered through the wizard, as the lists would show them; null for neither. */
    static MatrimonyApiList.Profile profile(String id) {
        for (MatrimonyApiList.Profile p : MatrimonyApiList.PROFILES) {
            if (p.id.equals(id)) {
                return p;
            }
        }
        MatrimonyApi.Member m = MatrimonyApi.BY_ID.get(id == null ? "" : id);
        MatrimonyApiWiz.Profile w = MatrimonyApiWiz.PROFILES.get(id == null ? "" : id);
        if (m == null || !m.registered || m.deleted || w == null) {
            return null;
        }
        String born = w.fields.getOrDefault("primary[dob]", "");
        return new MatrimonyApiList.Profile(id, m.name, w.fields.getOrDefault("primary[gender]", ""),
                born.matches("\\d{4}-.*") ? 2026 - Integer.parseInt(born.substring(0, 4)) : 0,
                MatrimonyApiWiz.label("district", w.fields.getOrDefault("secondary[district]", "")),
                MatrimonyApiWiz.label("caste", w.fields.getOrDefault("primary[caste]", "")), false, m.verified, false);
    }

    /** What the profile registered, as the wizard posts it: a member's own steps, a listed profile's made up from its id. */
    private static Map<String, String> registration(MatrimonyApiList.Profile p, String[] horoscope) {
        if (!MatrimonyApiList.PROFILES.contains(p)) {
            return MatrimonyApiWiz.PROFILES.get(p.id).fields;
        }
        Map<String, String> f = new HashMap<>();
        String[] steps = MatrimonyApiWiz.registration(p.id, p.name, "", "1".equals(p.gender));
        for (int i = 0; i + 1 < steps.length; i += 2) {
            f.put(steps[i], steps[i + 1]);
        }
        f.put("secondary[rasi]", horoscope[0]);
        f.put("secondary[star]", horoscope[1]);
        f.put("primary[dob]", (2026 - p.age) + "-01-15");
        return f;
    }

    /** The profile's partner preferences, as the preference screen posts them: a member's saved ones, a listed profile's made up. */
    private static Map<String, String> partnerPreferences(MatrimonyApiList.Profile p) {
        if (!MatrimonyApiList.PROFILES.contains(p)) {
            return MatrimonyApiWiz.PROFILES.get(p.id).partnerFilter;
        }
        int n = Integer.parseInt(p.id);
        return Map.of("primary[marital_status]", n % 4 == 0 ? "1,2" : "1",
                "secondary[qualification_grouping]", n % 2 == 0 ? "" : String.valueOf(1 + n % 3),
                "secondary[employed_in]", n % 3 == 0 ? "" : String.valueOf(1 + n % 2), "secondary[country]", "1",
                "secondary[state]", n % 5 == 0 ? "" : "1", "secondary[district]", n % 2 == 0 ? String.valueOf(1 + n % 4) : "",
                "secondary[having_dosham]", n % 3 == 1 ? "" : "1");
    }

    /** Full-view fields that show a registered pick's label (secondary[field] in the pick list of the same name). */
    private static final String[] LABELLED = {"height", "weight", "body_type", "complexion", "disability", "rasi", "star",
            "having_dosham", "dosham", "country", "state", "qualification", "occupation", "employed_in", "annual_income",
            "eating_habits", "drinking_habits", "smoking_habits", "family_status", "family_type", "family_value", "father_status",
            "mother_status", "married_brothers", "unmarried_brothers", "married_sisters", "unmarried_sisters", "hobby", "is_child"};
    /** Full-view fields sent as registered (secondary[field]), and the ids sent with their labels (field_id). */
    private static final String[] AS_POSTED = {"father_name", "mother_name", "sub_caste", "gothram", "dosham_remark",
            "occupation_remark", "child_info"};
    private static final String[] WITH_ID = {"disability", "having_dosham", "dosham", "occupation", "employed_in"};
    /** The partner preferences a full view shows (secondary[field], or primary[] for marital status), each with its pick list's labels. */
    private static final String[] PREFERENCES = {"marital_status", "qualification_grouping", "employed_in", "country", "state",
            "district", "having_dosham", "dosham", "disability"};

    private static String fail(String message) throws Exception {
        return new JSONArray().put(new JSONObject().put("status", "failed").put("msg", message).put("message", message)).toString();
    }

    static String fullView(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        MatrimonyApiList.Profile p = profile(r.get("loadid"));
        if (me == null || p == null || !MatrimonyApiList.shownTo(me, p.gender)) {
            return fail("No such profile");
        }
        // The hidden and don't-show lists open their members with is_blocked=1; elsewhere they are gone
        if (me.hidden.containsKey(p.id) && !"1".equals(r.get("is_blocked"))) {
            return fail("You have hidden this profile");
        }
        me.viewed.add(p.id);
        // a contact check_payment has opened to the member stays open; any other is masked until it does
        boolean open = MatrimonyApiActs.state(me.userId).unlocked.contains(p.id);
        // a member's own mobile; a listed profile's made up from its id, 10 digits too
        String mobile = MatrimonyApiList.PROFILES.contains(p) ? "9000" + p.id + "000" : MatrimonyApi.BY_ID.get(p.id).mobile;
        // Lakshmi (205) has put up no photo: the server's default picture comes, with none to blur or hide
        boolean noPhoto = "205".equals(p.id);
        String photo = "https://portal.example/uploads/" + (noPhoto ? "no_photo.png" : "photo_" + p.id + ".jpg");
        // Divya (203), Vignesh (206), Selvi (47) and Murali (48) show their photo only to whom they let see it (GUARDED)
        boolean guarded = GUARDED.contains(p.id);
        // the profile's rasi and star ids, made up from its id
        int n = Integer.parseInt(p.id);
        String[] horoscope = {String.valueOf(1 + n % 3), String.valueOf(1 + n % 3 * 2 + n % 2)};
        Map<String, String> f = registration(p, horoscope);
        Map<String, String> wants = partnerPreferences(p);
        // a groom looks for a bride of up to 6 years younger, a bride for a groom of up to 6 years older
        boolean groom = "1".equals(p.gender);
        JSONObject partner = new JSONObject().put("age_from", String.valueOf(groom ? p.age - 6 : p.age))
                .put("age_to", String.valueOf(groom ? p.age : p.age + 6));
        for (String name : PREFERENCES) {
            String posted = wants.getOrDefault((name.equals("marital_status") ? "primary[" : "secondary[") + name + "]", "");
            String ids = String.join(",", MatrimonyApiWiz.ids(posted));
            partner.put(name + "_id", ids).put(name, MatrimonyApiWiz.names(name, ids));
        }
        JSONObject o = new JSONObject()
                .put("status", "success").put("msg", "")
                .put("id", p.id).put("gid", p.gender).put("name", p.name)
                .put("gender", groom ? "Male" : "Female")
                .put("profile_for", MatrimonyApiWiz.label("profile_for", f.getOrDefault("primary[profile_for]", "")))
                .put("creator_name", f.getOrDefault("primary[creator_name]", "")).put("dob", f.getOrDefault("primary[dob]", ""))
                .put("marital_status", MatrimonyApiWiz.label("marital_status", f.getOrDefault("primary[marital_status]", "")))
                .put("marital_status_id", f.getOrDefault("primary[marital_status]", ""))
                .put("religion", f.getOrDefault("primary[religion]", ""))
                .put("religion_name", MatrimonyApiWiz.label("religion", f.getOrDefault("primary[religion]", "")))
                .put("mother_tongue", MatrimonyApiWiz.label("mother_tongue", f.getOrDefault("primary[mother_tongue]", "")))
                .put("caste", p.caste).put("city", p.city).put("district", p.city)
                .put("work_country", MatrimonyApiWiz.label("country", f.getOrDefault("secondary[work_country]", "")))
                .put("work_state", MatrimonyApiWiz.label("state", f.getOrDefault("secondary[work_state]", "")))
                .put("work_city", MatrimonyApiWiz.label("city", f.getOrDefault("secondary[work_city]", "")))
                // the habits' ids are numbers in the app's profile model
                .put("smoking_habits_id", MatrimonyApiList.number(f.get("secondary[smoking_habits]"), 0)).put("drinking_habits_id", MatrimonyApiList.number(f.get("secondary[drinking_habits]"), 0))
                .put("verified_photo", photo).put("blurred_photo", noPhoto ? "" : photo).put("own_photo", "").put("photo_show", guarded ? "1" : "0")
                .put("jathakam_proof", "https://portal.example/uploads/jathagam_" + p.id + ".jpg")
                .put("isfavorite", me.favourites.containsKey(p.id) ? "1" : "0").put("fremark", me.favourites.getOrDefault(p.id, ""))
                .put("isrequest", me.interests.getOrDefault(p.id, "0"))
                .put("is_photo_request", PHOTO_ASKED.getOrDefault(me.userId + ":" + p.id, "0"))
                .put("user_photo_request", PHOTO_ASKED.getOrDefault(p.id + ":" + me.userId, "0"))
                .put("user_intrest_request", INCOMING.getOrDefault(p.id + ":" + me.userId, "0"))
                .put("is_premium", p.premium ? "1" : "0").put("is_v_address", p.verified ? "1" : "0")
                // Until check_payment has opened it the number is masked (temmobile); the real one comes to whom
                // check_payment may open it (a plan, a free view, the share offer), and the app shows it once the check has
                .put("mobile1", MatrimonyApiActs.mayOpen(me, p.id) ? mobile : "").put("mobile2", "")
                .put("temmobile", open ? "" : mobile.substring(0, 4) + "XXXXXX")
                .put("call_timing", "1").put("call_timing_msg", "")
                .put("last_login_time", "2026-12-15 10:00:00").put("available_count", "3")
                .put("filter_details", partner);
        for (String field : LABELLED) {
            o.put(field, MatrimonyApiWiz.label(field, f.getOrDefault("secondary[" + field + "]", "")));
        }
        for (String field : AS_POSTED) {
            o.put(field, f.getOrDefault("secondary[" + field + "]", ""));
        }
        for (String field : WITH_ID) {
            o.put(field + "_id", String.join(",", MatrimonyApiWiz.ids(f.getOrDefault("secondary[" + field + "]", ""))));
        }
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
