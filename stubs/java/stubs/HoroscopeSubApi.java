/*
 * Part of the stand-in server (see StandInServer): the audio list that the horoscope's player
 * (Audio_Video.AudioFragment) pages through, and the districts (with their cities) and the
 * categories per astrologer type that the listing filter (progithar.Filter_progi) asks the
 * calendar API for, and the listing itself (app.image.ProfileListFragment), filtered and paged. A stand-in for those hosts, seeded with a few made-up entries; each reply is
 * read from them.
 */
package stubs;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HoroscopeSubApi {

    /** The first page holds up to 10 tracks, every later page up to 5, newest first. */
    static final int FIRST_PAGE = 10;
    static final int NEXT_PAGE = 5;

    private static final List<JSONObject> TRACKS = new ArrayList<>();

    private HoroscopeSubApi() {
    }

    /** The seeded tracks, made on the first request. */
    private static synchronized List<JSONObject> tracks() throws JSONException {
        if (!TRACKS.isEmpty()) {
            return TRACKS;
        }
        for (int id = 12; id >= 1; id--) {
            TRACKS.add(new JSONObject()
                    .put("id", "" + id)
                    .put("title", "பாடல் " + id)
                    .put("image", "https://audio.example/images/track" + id + ".jpg")
                    .put("url", "https://audio.example/tracks/track" + id + ".mp3")
                    .put("length", "" + (180000 + id * 1000))
                    .put("type", "audio/mpeg")
                    .put("pubDate", "2026-01-" + (id < 10 ? "0" + id : "" + id))
                    .put("duration", "03:" + (id < 10 ? "0" + id : "" + id))
                    .put("summary", "சுருக்கம் " + id)
                    .put("subtitle", "துணைத் தலைப்பு " + id)
                    .put("description", "விளக்கம் " + id)
                    .put("link", "https://audio.example/track/" + id)
                    .put("author", "பாடகர் " + (id % 3 + 1)));
        }
        return TRACKS;
    }

    /** Districts, each with its cities as a JSON array. */
    private static JSONArray districts() throws JSONException {
        String[][] seed = {{"1", "சென்னை", "10", "அடையாறு", "11", "தாம்பரம்"},
                {"2", "மதுரை", "20", "திருமங்கலம்", "21", "மேலூர்"}};
        JSONArray districts = new JSONArray();
        for (String[] d : seed) {
            JSONArray cities = new JSONArray();
            for (int i = 2; i < d.length; i += 2) {
                cities.put(new JSONObject().put("city_id", d[i]).put("city_name", d[i + 1]));
            }
            districts.put(new JSONObject().put("district_id", d[0]).put("district_name", d[1]).put("city", cities));
        }
        return districts;
    }

    /** Categories per astrologer type (the type names the app sends). */
    private static JSONArray categories(String type) throws JSONException {
        String[][] seed = {{"ஜோதிடர்", "1", "ஜாதகம்"}, {"ஜோதிடர்", "2", "எண் கணிதம்"}, {"ஜோதிடர்", "3", "கைரேகை"},
                {"ஐயர்", "4", "திருமணம்"}, {"ஐயர்", "5", "கிரகப்பிரவேசம்"}};
        JSONArray found = new JSONArray();
        for (String[] c : seed) {
            if (c[0].equals(type)) {
                found.put(new JSONObject().put("category_id", c[1]).put("category", c[2]));
            }
        }
        return found;
    }

    /** Rows per page of the listing: the app keeps paging after a full page of five. */
    static final int PROFILE_PAGE = 5;

    private static final List<JSONObject> PROFILES = new ArrayList<>();

    /** The seeded profiles: type, category id, gender, district, city, education, experience. */
    private static synchronized List<JSONObject> profiles() throws JSONException {
        if (!PROFILES.isEmpty()) {
            return PROFILES;
        }
        String[][] seed = {
                {"ஜோதிடர்", "1", "ஆண்", "1", "10", "1", "12"}, {"ஜோதிடர்", "2", "பெண்", "1", "11", "2", "2"},
                {"ஜோதிடர்", "3", "ஆண்", "2", "20", "1", "4"}, {"ஜோதிடர்", "1", "ஆண்", "2", "21", "2", "1"},
                {"ஜோதிடர்", "2", "பெண்", "2", "21", "1", "7"}, {"ஜோதிடர்", "1", "ஆண்", "1", "10", "1", "3"},
                {"ஜோதிடர்", "3", "பெண்", "2", "20", "2", "9"},
                {"ஐயர்", "4", "ஆண்", "1", "10", "1", "15"}, {"ஐயர்", "5", "ஆண்", "2", "20", "2", "5"},
                {"வாஸ்து நிபுணர்", "", "ஆண்", "1", "11", "1", "6"}};
        String[] districtNames = {"", "சென்னை", "மதுரை"};
        for (int i = 0; i < seed.length; i++) {
            String[] p = seed[i];
            String id = "" + (101 + i);
            String city = p[4];
            PROFILES.add(new JSONObject().put("userid", id).put("name", "பெயர் " + id).put("type", p[0])
                    .put("category", p[1]).put("category_name", "வகை " + p[1]).put("gender", p[2])
                    .put("address", "முகவரி " + id).put("district", p[3]).put("district_name", districtNames[Integer.parseInt(p[3])])
                    .put("city", city).put("city_name", cityName(city)).put("mobileno", "90000" + id)
                    .put("email", "user" + id + "@mail.example").put("is_education", p[5])
                    .put("education", "கல்வி " + id).put("experience", p[6]).put("other_details", "")
                    .put("photo", "https://horoscope.example/calendar/photos/" + id + ".jpg"));
        }
        return PROFILES;
    }

    private static String cityName(String cityId) throws JSONException {
        JSONArray districts = districts();
        for (int i = 0; i < districts.length(); i++) {
            JSONArray cities = districts.getJSONObject(i).getJSONArray("city");
            for (int j = 0; j < cities.length(); j++) {
                if (cities.getJSONObject(j).getString("city_id").equals(cityId)) {
                    return cities.getJSONObject(j).getString("city_name");
                }
            }
        }
        return "";
    }

    /** Whether the years of experience fall in the filter's band (equal-1, 2-3, 3-5, above-5). */
    private static boolean inBand(int years, String band) {
        switch (band) {
            case "equal-1":
                return years <= 1;
            case "2-3":
                return years >= 2 && years <= 3;
            case "3-5":
                return years >= 3 && years <= 5;
            case "above-5":
                return years > 5;
            default:
                return true;
        }
    }

    /** One page ("load" counts pages from 0) of the profiles of a type that pass the filters. */
    private static String userDetails(StandInServer.Request request) throws JSONException {
        String category = request.get("category");
        String gender = request.get("gender");
        List<JSONObject> matching = new ArrayList<>();
        for (JSONObject p : profiles()) {
            if (p.getString("type").equals(request.get("type"))
                    && (request.get("district").isEmpty() || p.getString("district").equals(request.get("district")))
                    && (request.get("city").isEmpty() || p.getString("city").equals(request.get("city")))
                    && (gender.isEmpty() || gender.equals("0") || p.getString("gender").equals(gender))
                    && (request.get("is_education").isEmpty() || p.getString("is_education").equals(request.get("is_education")))
                    && (category.isEmpty() || ("," + category + ",").contains("," + p.getString("category") + ","))
                    && inBand(Integer.parseInt(p.getString("experience")), request.get("experience"))) {
                matching.add(p);
            }
        }
        String load = request.get("load");
        int start = (load.isEmpty() ? 0 : Integer.parseInt(load)) * PROFILE_PAGE;
        JSONArray page = new JSONArray();
        for (int i = start; i < matching.size() && page.length() < PROFILE_PAGE; i++) {
            page.put(matching.get(i));
        }
        if (page.length() == 0) {
            page.put(new JSONObject().put("status", "No Data"));
        }
        return page.toString();
    }

    static void register() {
        StandInServer.on("/calendar/services/api/getapi.php", request -> {
            switch (request.get("action")) {
                case "get_district":
                    return districts().toString();
                case "get_category":
                    return categories(request.get("type")).toString();
                case "get_user_details":
                    return userDetails(request);
                default:
                    return new JSONArray().put(new JSONObject().put("status", "No Data")).toString();
            }
        });
        StandInServer.on("/soundcloud/soundcload_json_new.php", request -> {
            List<JSONObject> tracks = tracks();
            String lastId = request.get("lastid");
            int start = 0;
            if (!lastId.isEmpty()) {
                while (start < tracks.size() && !tracks.get(start).getString("id").equals(lastId)) {
                    start++;
                }
                start++;
            }
            int size = lastId.isEmpty() ? FIRST_PAGE : NEXT_PAGE;
            JSONArray page = new JSONArray();
            for (int i = start; i < tracks.size() && page.length() < size; i++) {
                page.put(tracks.get(i));
            }
            if (page.length() == 0) {
                page.put(new JSONObject().put("status", "No Data"));
            }
            return page.toString();
        });
    }
}
