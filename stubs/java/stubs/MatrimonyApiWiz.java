/*
 * Part of the stand-in server (see StandInServer, MatrimonyApi): a stand-in for the matrimony
 * service's registration wizard, my-profile and preference actions. It keeps, per member, the
 * fields each registration step posts (multipart "register"), the uploaded photo and horoscope
 * files, the partner castes and districts, the partner filter and the e-mail verification, and
 * answers getiamge, resend_email and the masters.php pick lists from what it holds (the caste and
 * district lists mark the member's preferred rows). The pick lists are seeded with a few made-up
 * items, and the made-up members with made-up registrations.
 */
package stubs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

final class MatrimonyApiWiz {
    private MatrimonyApiWiz() {
    }

    /** What one member entered in the wizard and the preference screens. */
    static final class Profile {
        final Map<String, String> fields = new LinkedHashMap<>();
        final List<String> photos = new ArrayList<>();
        final List<String> horoscopes = new ArrayList<>();
        final Map<String, String> partnerFilter = new LinkedHashMap<>();
        int verificationMails;
        boolean emailVerified;
    }

    static final Map<String, Profile> PROFILES = new ConcurrentHashMap<>();

    /** Pick lists: name -> id, label pairs (a list may depend on a parent id, keyed name:parent). */
    private static final Map<String, String[]> LISTS = new LinkedHashMap<>();

    static void register() {
        list("profile_for", "1", "Myself", "2", "Son", "3", "Daughter", "4", "Brother", "5", "Sister", "6", "Relative", "7", "Friend");
        list("gender", "1", "Male", "2", "Female");
        list("mother_tongue", "1", "Tamil", "2", "Telugu", "3", "Malayalam");
        list("religion", "1", "Hindu", "18", "Christian", "3", "Muslim");
        list("caste:1", "12", "Mudaliar", "13", "Pillai", "14", "Nadar", "15", "Chettiar");
        list("caste:18", "30", "Roman Catholic", "31", "Protestant");
        list("caste:3", "40", "Sunni", "41", "Shia");
        list("division", "1", "RC", "2", "CSI");
        list("marital_status", "1", "Never married", "2", "Divorced", "3", "Widowed");
        list("is_child", "1", "Yes", "2", "No");
        list("height", "1", "4ft 4in / 132 cms", "10", "5ft 0in / 152 cms", "12", "5ft 2in / 157 cms", "15", "5ft 4in / 162 cms",
                "20", "5ft 6in / 167 cms", "24", "5ft 10in / 177 cms", "27", "6ft 0in / 182 cms", "33", "7ft 2in / 213 cms");
        list("weight", "1", "41 Kg & Below", "15", "55 Kg", "20", "60 Kg", "25", "65 Kg", "30", "70 Kg", "40", "80 Kg", "111", "151 Kg");
        list("body_type", "1", "Slim", "2", "Average", "3", "Athletic");
        list("complexion", "1", "Fair", "2", "Wheatish", "3", "Dark");
        list("disability", "1", "None", "2", "Physically challenged");
        // rasi and star as "English - Tamil", the form the porutham screens split
        list("rasi", "1", "Mesham - மேஷம்", "2", "Rishabam - ரிஷபம்", "3", "Mithunam - மிதுனம்");
        list("star:1", "1", "Aswini - அசுவினி", "2", "Bharani - பரணி", "3", "Karthigai - கார்த்திகை");
        list("star:2", "3", "Karthigai - கார்த்திகை", "4", "Rohini - ரோகிணி", "5", "Mirugasirisham - மிருகசீரிஷம்");
        list("star:3", "5", "Mirugasirisham - மிருகசீரிஷம்", "6", "Thiruvathirai - திருவாதிரை", "7", "Punarpoosam - புனர்பூசம்");
        list("star", "1", "Aswini - அசுவினி", "2", "Bharani - பரணி", "3", "Karthigai - கார்த்திகை", "4", "Rohini - ரோகிணி");
        list("having_dosham", "1", "No", "2", "Yes", "3", "Don't know");
        list("having_dosham_filter", "1", "No", "2", "Yes", "3", "Don't know");
        list("dosham", "1", "Chevvai dosham", "2", "Rahu Ketu dosham");
        list("country", "1", "India", "2", "Sri Lanka");
        list("state", "1", "Tamil Nadu", "3", "Kerala", "30", "Karnataka");
        list("state_one", "1", "Tamil Nadu", "3", "Kerala", "30", "Karnataka");
        list("district", "1", "Chennai", "2", "Madurai", "3", "Coimbatore", "4", "Salem");
        list("city", "1", "T Nagar", "2", "Anna Nagar");
        list("city_one", "1", "T Nagar", "2", "Anna Nagar");
        list("qualification", "1", "B.E.", "2", "MBBS", "3", "B.Sc.");
        list("qualification_grouping", "1", "Engineering", "2", "Medicine", "3", "Arts and Science");
        list("occupation", "1", "Software engineer", "2", "Doctor", "3", "Teacher");
        list("employed_in", "1", "Private", "2", "Government", "3", "Business");
        list("annual_income", "1", "Below 3 lakh", "2", "3 to 6 lakh", "3", "Above 6 lakh");
        list("eating_habits", "1", "Vegetarian", "2", "Non-vegetarian");
        list("drinking_habits", "1", "No", "2", "Occasionally");
        list("smoking_habits", "1", "No", "2", "Occasionally");
        list("family_status", "1", "Middle class", "2", "Upper middle class", "3", "Rich");
        list("family_type", "1", "Joint", "2", "Nuclear");
        list("family_value", "1", "Traditional", "2", "Moderate", "3", "Liberal");
        list("father_status", "1", "Employed", "2", "Retired", "3", "Passed away");
        list("mother_status", "1", "Homemaker", "2", "Employed", "3", "Passed away");
        for (String siblings : new String[] {"married_brothers", "unmarried_brothers", "married_sisters", "unmarried_sisters"}) {
            list(siblings, "1", "None", "2", "1", "3", "2", "4", "3 and above");
        }
        list("hobby", "1", "Music", "2", "Reading", "3", "Cooking", "4", "Travel");
        list("photo_only", "1", "With photo", "2", "Without photo");
        for (String name : new String[] {"profile_for", "gender", "mother_tongue", "religion", "caste", "division", "marital_status",
                "is_child", "height", "weight", "body_type", "complexion", "disability", "rasi", "star", "having_dosham",
                "having_dosham_filter", "dosham", "country", "state", "state_one", "district", "city", "city_one", "qualification",
                "qualification_grouping", "occupation", "employed_in", "annual_income", "eating_habits", "drinking_habits",
                "smoking_habits", "family_status", "family_type", "family_value", "father_status", "mother_status", "married_brothers",
                "unmarried_brothers", "married_sisters", "unmarried_sisters", "hobby", "photo_only"}) {
            MatrimonyApi.master(name, MatrimonyApiWiz::pickList);
        }
        // the multipart posts carry their fields (action "register" among them) in the body
        MatrimonyApi.action("", MatrimonyApiWiz::multipart);
        MatrimonyApi.action("register", MatrimonyApiWiz::registerStep);
        MatrimonyApi.action("getiamge", MatrimonyApiWiz::myProfile);
        MatrimonyApi.action("resend_email", MatrimonyApiWiz::resendEmail);
        // GetListView is the lists' action (MatrimonyApiList, registered before this part); with
        // add_filter=1 it is the partner preference's save
        StandInServer.Handler lists = MatrimonyApi.ACTIONS.get("GetListView");
        MatrimonyApi.action("GetListView", r -> "1".equals(r.get("add_filter")) || lists == null
                ? savePartnerFilter(r) : lists.handle(r));
        // The made-up members registered as a member does: all four steps and the partner
        // preferences (step one alone for those part-way through)
        for (MatrimonyApi.Member m : MatrimonyApi.BY_ID.values()) {
            if (m.registered || m.regStep > 0) {
                madeUp(m);
            }
        }
    }

    /** The made-up members who are men; the others are women. */
    private static final List<String> MEN = List.of("2", "4", "6", "8", "10", "22", "24", "42", "43", "48");

    /** What a made-up member entered, varied by their id. */
    private static void madeUp(MatrimonyApi.Member m) {
        String[] steps = registration(m.userId, m.name, m.mobile, MEN.contains(m.userId));
        Profile p = profile(m.userId);
        for (int i = 0; i + 1 < steps.length && (m.registered || steps[i].startsWith("primary[")); i += 2) {
            p.fields.putIfAbsent(steps[i], steps[i + 1]);
        }
        if (m.registered && p.partnerFilter.isEmpty()) {
            p.partnerFilter.put("primary[marital_status]", "1");
            p.partnerFilter.put("secondary[qualification_grouping]", "");
            p.partnerFilter.put("secondary[employed_in]", "");
            p.partnerFilter.put("secondary[country]", "1");
            p.partnerFilter.put("secondary[state]", "1");
            p.partnerFilter.put("secondary[district]", "");
            p.partnerFilter.put("secondary[having_dosham]", "1");
            p.partnerFilter.put("secondary[dosham]", "");
        }
    }

    /** A made-up registration, all four steps' fields as the wizard posts them, varied by the id (a member's or a listed profile's). */
    static String[] registration(String id, String name, String mobile, boolean man) {
        int n = Integer.parseInt(id);
        String rasi = String.valueOf(1 + n % 3);
        return new String[] {"primary[profile_for]", "1", "primary[name]", name, "primary[gender]", man ? "1" : "2",
            "primary[dob]", (man ? 1990 : 1994) + n % 5 + "-Mar-" + (10 + n % 18), "primary[mobile1]", mobile,
            "primary[mother_tongue]", "1", "primary[religion]", "1", "primary[caste]", n % 2 == 0 ? "12" : "13",
            "primary[marital_status]", "1", "primary[creator_name]", name, "secondary[is_child]", "2",
            "secondary[height]", LISTS.get("height")[2 * ((man ? 4 : 1) + n % 3)],
            "secondary[weight]", LISTS.get("weight")[2 * ((man ? 3 : 1) + n % 3)], "secondary[body_type]", "2",
            "secondary[complexion]", "2", "secondary[disability]", "1", "secondary[rasi]", rasi,
            "secondary[star]", LISTS.get("star:" + rasi)[2 * (n % 3)], "secondary[having_dosham]", "1",
            "secondary[country]", "1", "secondary[state]", "1", "secondary[district]", String.valueOf(1 + n % 4),
            "secondary[city]", "1", "secondary[qualification]", String.valueOf(1 + n % 3), "secondary[occupation]", String.valueOf(1 + n % 3),
            "secondary[employed_in]", String.valueOf(1 + n % 2), "secondary[annual_income]", String.valueOf(3 - n % 3),
            "secondary[eating_habits]", String.valueOf(1 + n / 2 % 2), "secondary[drinking_habits]", "1",
            "secondary[smoking_habits]", "1", "secondary[family_status]", String.valueOf(1 + n % 3),
            "secondary[family_type]", "2", "secondary[family_value]", "2", "secondary[father_name]", "Murugan",
            "secondary[father_status]", "1", "secondary[mother_name]", "Valli", "secondary[mother_status]", "1",
            "secondary[married_brothers]", "1", "secondary[unmarried_brothers]", "2", "secondary[married_sisters]", "1",
            // hobbies as the wizard posts them, "[2, 3]"; "[]" for none
            "secondary[unmarried_sisters]", "1", "secondary[hobby]", n % 3 == 0 ? "[]" : "[" + (1 + n % 4) + ", " + (1 + (n + 1) % 4) + "]",
            "secondary[work_country]", "1", "secondary[work_state]", "1", "secondary[work_city]", "1"};
    }

    private static void list(String name, String... idLabel) {
        LISTS.put(name, idLabel);
    }

    static Profile profile(String userId) {
        return PROFILES.computeIfAbsent(userId, id -> new Profile());
    }

    private static JSONArray one(String status, String message) throws Exception {
        return new JSONArray().put(new JSONObject().put("status", status).put("message", message));
    }

    /** "3, 5" or "[3, 5]" -> [3, 5] */
    static List<String> ids(String text) {
        List<String> out = new ArrayList<>();
        for (String id : text.replace("[", "").replace("]", "").split(",")) {
            if (!id.trim().isEmpty()) {
                out.add(id.trim());
            }
        }
        return out;
    }

    static String pickList(StandInServer.Request r) throws Exception {
        String name = r.get("action");
        String parent = name.equals("caste") || name.equals("division") ? r.get("religionid")
                : name.equals("star") ? r.get("rassid") : "";
        String[] items = LISTS.getOrDefault(name + ":" + parent, LISTS.get(name));
        if (items == null || name.equals("caste") && parent.isEmpty()) {
            // caste without a religion: every religion's castes
            List<String> all = new ArrayList<>();
            for (Map.Entry<String, String[]> e : LISTS.entrySet()) {
                if (e.getKey().startsWith(name + ":")) {
                    all.addAll(Arrays.asList(e.getValue()));
                }
            }
            items = all.toArray(new String[0]);
        }
        Profile p = PROFILES.get(r.get("user_id"));
        List<String> preferred = p == null ? List.of()
                : ids(p.fields.getOrDefault("secondary[" + name + "_preference]", ""));
        JSONArray out = new JSONArray();
        for (int i = 0; i + 1 < items.length; i += 2) {
            out.put(new JSONObject().put("status", "success").put("id", Integer.parseInt(items[i])).put("display", items[i + 1])
                    .put("english", items[i + 1]).put("tamil", items[i + 1]).put("result", items[i + 1]).put("position", i / 2)
                    .put("ispreference", preferred.contains(items[i])));
        }
        if (out.length() == 0) {
            out.put(new JSONObject().put("status", "failed"));
        }
        return out.toString();
    }

    /** A multipart post: its fields are taken from the body, then it is answered by its action. */
    static String multipart(StandInServer.Request r) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>(r.params);
        List<String[]> files = new ArrayList<>();
        Matcher boundary = Pattern.compile("^--(\\S+)").matcher(r.body);
        if (boundary.find()) {
            for (String part : r.body.split("--" + Pattern.quote(boundary.group(1)))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?").matcher(part);
                if (split < 0 || !name.find()) {
                    continue;
                }
                String value = part.substring(split + 4).replaceAll("\r\n$", "");
                if (name.group(3) != null) {
                    files.add(new String[] {name.group(1), name.group(3)});
                } else {
                    fields.put(name.group(1), value);
                }
            }
        }
        StandInServer.Request inner = new StandInServer.Request(r.method, r.host, r.path, fields, r.body);
        if (!"register".equals(inner.get("action"))) {
            return one("failed", "unknown action").toString();
        }
        Profile p = profile(inner.get("user_id"));
        for (String[] file : files) {
            if (file[0].startsWith("profile_photo")) {
                p.photos.add(file[1]);
            } else if (file[0].startsWith("horoscope")) {
                p.horoscopes.add(file[1]);
            } else {
                p.fields.put(file[0], file[1]);
            }
        }
        return registerStep(inner);
    }

    /** One registration step (1-4 or "edit"): its fields are kept; step one names the member. */
    static String registerStep(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        if (me == null) {
            return one("failed", "unknown member").toString();
        }
        Profile p = profile(me.userId);
        if (r.params.containsKey("primary[name]")) {
            if (r.get("primary[name]").trim().isEmpty() || r.get("primary[gender]").trim().isEmpty()) {
                return one("failed", "Enter the name and gender").toString();
            }
            me.name = r.get("primary[name]");
            me.registered = true;
        }
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().startsWith("primary[") || e.getKey().startsWith("secondary[")) {
                p.fields.put(e.getKey(), e.getValue());
            }
        }
        if (!me.registered) {
            return one("failed", "Complete step one first").toString();
        }
        JSONObject reply = new JSONObject().put("status", "success").put("message", "Saved").put("edit_status", "yes");
        List<String> education = ids(p.fields.getOrDefault("secondary[qualification]", ""));
        reply.put("education_group_id", education.isEmpty() ? "" : education.get(0));
        return new JSONArray().put(reply).toString();
    }

    /** The member's own profile: photos, horoscope, e-mail state and partner preferences. */
    static String myProfile(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        if (me == null) {
            return one("failed", "unknown member").toString();
        }
        Profile p = profile(me.userId);
        JSONArray photos = new JSONArray();
        for (int i = 0; i < p.photos.size(); i++) {
            photos.put(new JSONObject().put("img", "https://portal.example/uploads/" + me.userId + "/photo" + i + ".webp")
                    .put("imgstatus", "yes").put("verified", "1"));
        }
        JSONArray horoscope = new JSONArray();
        for (int i = 0; i < p.horoscopes.size(); i++) {
            horoscope.put(new JSONObject().put("img", "https://portal.example/uploads/" + me.userId + "/horoscope" + i + ".webp")
                    .put("imgstatus", "yes").put("verified", "1"));
        }
        JSONObject reply = new JSONObject()
                .put("status", "success").put("message", "")
                .put("photo_show", p.photos.size())
                .put("email_verify", p.emailVerified ? "1" : "0")
                .put("profile_status", me.registered ? "Active" : "Incomplete")
                .put("profile", photos).put("jathakam", horoscope)
                .put("govt_proof", new JSONArray()).put("idproof", new JSONArray())
                .put("preference", new JSONArray().put(new JSONObject()
                        .put("caste_preference", names("caste", p.fields.getOrDefault("secondary[caste_preference]", "")))
                        .put("district_preference", names("district", p.fields.getOrDefault("secondary[district_preference]", "")))))
                .put("querys", new JSONArray().put(profileSql(me, p)))
                .put("customer_care", "9000012345").put("customer_msg", "Call us for help");
        return new JSONArray().put(reply).toString();
    }

    /**
     * The local profile tables, as the phone keeps them: table -> column, posted field, pick list
     * that labels it (null: the value is shown as it is).
     */
    private static final String[][][] TABLES = {
        {{"profile"}, {"profile", "primary[profile_for]", "profile_for"}, {"profile_id", "primary[profile_for]", null},
            {"name", "primary[name]", null}, {"gender", "primary[gender]", "gender"}, {"gender_id", "primary[gender]", null},
            {"mother_tongue", "primary[mother_tongue]", "mother_tongue"}, {"mother_tongue_id", "primary[mother_tongue]", null},
            {"religion", "primary[religion]", "religion"}, {"religion_id", "primary[religion]", null},
            {"caste", "primary[caste]", "caste"}, {"caste_id", "primary[caste]", null},
            {"marital_status", "primary[marital_status]", "marital_status"}, {"marital_status_id", "primary[marital_status]", null},
            {"mobile", "primary[mobile1]", null}, {"mobile2", "primary[mobile2]", null}, {"mail", "primary[email]", null}},
        {{"profile_two"}, {"height", "secondary[height]", "height"}, {"height_id", "secondary[height]", null},
            {"weight", "secondary[weight]", "weight"}, {"weight_id", "secondary[weight]", null},
            {"body_type", "secondary[body_type]", "body_type"}, {"body_type_id", "secondary[body_type]", null},
            {"complexion", "secondary[complexion]", "complexion"}, {"complexion_id", "secondary[complexion]", null},
            {"any_disability", "secondary[disability]", "disability"}, {"any_disability_id", "secondary[disability]", null},
            {"rasi", "secondary[rasi]", "rasi"}, {"rasi_id", "secondary[rasi]", null},
            {"natchathiram", "secondary[star]", "star"}, {"natchathiram_id", "secondary[star]", null},
            {"having_dhosam", "secondary[having_dosham]", "having_dosham"}, {"having_dhosam_id", "secondary[having_dosham]", null},
            {"dhosam", "secondary[dosham]", "dosham"}, {"dhosam_id", "secondary[dosham]", null},
            {"country", "secondary[country]", "country"}, {"country_id", "secondary[country]", null},
            {"state", "secondary[state]", "state"}, {"state_id", "secondary[state]", null},
            {"city", "secondary[city]", "city"}, {"city_id", "secondary[city]", null},
            {"sub_caste", "secondary[sub_caste]", null}, {"gothram", "secondary[gothram]", null},
            {"dosham_remark", "secondary[dosham_remark]", null}},
        {{"profile_three"}, {"education", "secondary[qualification]", "qualification"}, {"education_id", "secondary[qualification]", null},
            {"occupation", "secondary[occupation]", "occupation"}, {"occupation_id", "secondary[occupation]", null},
            {"occupation_remark", "secondary[occupation_remark]", null},
            {"employed", "secondary[employed_in]", "employed_in"}, {"employed_id", "secondary[employed_in]", null},
            {"annual_income", "secondary[annual_income]", "annual_income"}, {"annual_income_id", "secondary[annual_income]", null},
            {"eating_habit", "secondary[eating_habits]", "eating_habits"}, {"eating_habit_id", "secondary[eating_habits]", null},
            {"drinking_habit", "secondary[drinking_habits]", "drinking_habits"}, {"drinking_habit_id", "secondary[drinking_habits]", null},
            {"smoking_habit", "secondary[smoking_habits]", "smoking_habits"}, {"smoking_habit_id", "secondary[smoking_habits]", null},
            {"family_status", "secondary[family_status]", "family_status"}, {"family_status_id", "secondary[family_status]", null},
            {"family_type", "secondary[family_type]", "family_type"}, {"family_type_id", "secondary[family_type]", null},
            {"family_value", "secondary[family_value]", "family_value"}, {"family_value_id", "secondary[family_value]", null},
            {"father_name", "secondary[father_name]", null}, {"father_status", "secondary[father_status]", "father_status"},
            {"father_status_id", "secondary[father_status]", null}, {"mother_name", "secondary[mother_name]", null},
            {"mother_status", "secondary[mother_status]", "mother_status"}, {"mother_status_id", "secondary[mother_status]", null},
            {"married_brothers", "secondary[married_brothers]", "married_brothers"}, {"married_brothers_id", "secondary[married_brothers]", null},
            {"unmarried_brothers", "secondary[unmarried_brothers]", "unmarried_brothers"},
            {"unmarried_brothers_id", "secondary[unmarried_brothers]", null},
            {"married_sisters", "secondary[married_sisters]", "married_sisters"}, {"married_sisters_id", "secondary[married_sisters]", null},
            {"unmarried_sisters", "secondary[unmarried_sisters]", "unmarried_sisters"},
            {"unmarried_sisters_id", "secondary[unmarried_sisters]", null}},
        {{"profile_extra"}, {"creator_name", "primary[creator_name]", null}, {"hobby", "secondary[hobby]", "hobby"},
            {"hobby_id", "secondary[hobby]", null}, {"work_country", "secondary[work_country]", "country"},
            {"work_country_id", "secondary[work_country]", null}, {"work_state", "secondary[work_state]", "state"},
            {"work_state_id", "secondary[work_state]", null}, {"work_city", "secondary[work_city]", "city"},
            {"work_city_id", "secondary[work_city]", null}},
        {{"profile_other"}, {"is_child", "secondary[is_child]", "is_child"}, {"is_child_id", "secondary[is_child]", null},
            {"child_details", "secondary[child_info]", null}},
        {{"district"}, {"district", "secondary[district]", "district"}, {"district_id", "secondary[district]", null},
            {"state", "secondary[state]", "state"}, {"city", "secondary[city]", "city"}},
        {{"profile_four"}}, {{"profile_other_one"}}, {{"profile_call_timing"}}, {{"profile_division"}},
    };
    private static final String[][] QUERY_KEYS = {{"profile", "profile_one"}, {"profile_two", "profile_two"},
        {"profile_three", "profile_three"}, {"profile_extra", "profile_extra"}, {"profile_other", "profile_other"},
        {"profile_four", "profile_four"}, {"district", "district"}, {"profile_other_one", "profile_other_one"},
        {"profile_call_timing", "profile_call_timing"}, {"profile_division", "profile_division"}};

    /** The statements that refill the phone's profile tables from what the member registered. */
    static JSONObject profileSql(MatrimonyApi.Member me, Profile p) throws Exception {
        Map<String, String> fields = new LinkedHashMap<>(p.fields);
        fields.putIfAbsent("primary[name]", me.name);
        fields.putIfAbsent("primary[mobile1]", me.mobile);
        String[] dob = fields.getOrDefault("primary[dob]", "").split("-");
        JSONObject q = new JSONObject();
        for (String[][] table : TABLES) {
            StringBuilder cols = new StringBuilder("userid");
            StringBuilder values = new StringBuilder(quote(me.userId));
            if (table[0][0].equals("profile")) {
                cols.append(",year,month,date,edit_status");
                values.append(',').append(quote(dob.length == 3 ? dob[0] : "")).append(',').append(quote(dob.length == 3 ? dob[1] : ""))
                        .append(',').append(quote(dob.length == 3 ? dob[2] : "")).append(",'yes'");
            }
            for (int i = 1; i < table.length; i++) {
                String value = fields.getOrDefault(table[i][1], "");
                cols.append(',').append(table[i][0]);
                values.append(',').append(quote(table[i][2] == null ? value : label(table[i][2], value)));
            }
            for (String[] key : QUERY_KEYS) {
                if (key[0].equals(table[0][0])) {
                    q.put(key[1], "INSERT OR REPLACE INTO " + table[0][0] + "(" + cols + ") VALUES (" + values + ")");
                }
            }
        }
        return q;
    }

    /** Saved partner preference (posted field, pick list) -> partnerTable's name and id columns. */
    private static final String[][] PARTNER = {{"primary[marital_status]", "marital_status"},
        {"secondary[having_dosham]", "having_dosham"}, {"secondary[qualification_grouping]", "qualification_grouping"},
        {"secondary[employed_in]", "employed_in"}, {"secondary[country]", "country"}, {"secondary[state]", "state"},
        {"secondary[district]", "district"}, {"secondary[dosham]", "dosham"}};

    /** The statement that refills the phone's partnerTable from the saved partner preferences; "" without any. */
    static String partnerSql(String userId) {
        Profile p = PROFILES.get(userId);
        if (p == null || p.partnerFilter.isEmpty()) {
            return "";
        }
        StringBuilder cols = new StringBuilder("ID");
        StringBuilder values = new StringBuilder(quote(userId));
        for (String[] field : PARTNER) {
            List<String> ids = ids(p.partnerFilter.getOrDefault(field[0], ""));
            cols.append(',').append(field[1]).append("_name,").append(field[1]).append("_id");
            // the ids as the phone keeps them: "[3, 5]", or "" for any
            values.append(',').append(quote(names(field[1], String.join(",", ids)))).append(',')
                    .append(quote(ids.isEmpty() ? "" : ids.toString()));
        }
        return "INSERT OR REPLACE INTO partnerTable(" + cols + ") VALUES (" + values + ")";
    }

    private static String quote(String value) {
        return "'" + value.replace("'", "''") + "'";
    }

    /** Labels of the ids in a pick list (every variant of it), comma separated; "Any" for none. */
    static String names(String list, String idText) {
        List<String> wanted = ids(idText);
        List<String> out = new ArrayList<>();
        for (Map.Entry<String, String[]> e : LISTS.entrySet()) {
            if (e.getKey().equals(list) || e.getKey().startsWith(list + ":")) {
                String[] items = e.getValue();
                for (int i = 0; i + 1 < items.length; i += 2) {
                    if (wanted.contains(items[i]) && !out.contains(items[i + 1])) {
                        out.add(items[i + 1]);
                    }
                }
            }
        }
        return out.isEmpty() ? "Any" : String.join(", ", out);
    }

    /** A posted value's label: its ids' labels, "" for none (an empty pick or "[]"). */
    static String label(String list, String value) {
        return ids(value).isEmpty() ? "" : names(list, value);
    }

    static String resendEmail(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        if (me == null) {
            return one("failed", "unknown member").toString();
        }
        profile(me.userId).verificationMails++;
        return one("success", "A verification mail was sent").toString();
    }

    /**
     * The partner preference screen's save (GetListView with add_filter=1): the filter is kept and
     * the number of members it matches is returned.
     */
    static String savePartnerFilter(StandInServer.Request r) throws Exception {
        MatrimonyApi.Member me = MatrimonyApi.me(r);
        if (me == null) {
            return one("failed", "unknown member").toString();
        }
        Profile p = profile(me.userId);
        p.partnerFilter.clear();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            if (e.getKey().startsWith("primary[") || e.getKey().startsWith("secondary[")) {
                p.partnerFilter.put(e.getKey(), e.getValue());
            }
        }
        List<String> marital = ids(r.get("primary[marital_status]"));
        int count = 0;
        for (MatrimonyApi.Member other : MatrimonyApi.BY_ID.values()) {
            Profile op = PROFILES.get(other.userId);
            String status = op == null ? "1" : op.fields.getOrDefault("primary[marital_status]", "1");
            if (other != me && other.registered && !other.deleted
                    && (marital.isEmpty() || marital.contains("0") || marital.contains(status))) {
                count++;
            }
        }
        return new JSONArray().put(new JSONObject().put("status", "success").put("message", "Saved")
                .put("filter_count", count)).toString();
    }
}
