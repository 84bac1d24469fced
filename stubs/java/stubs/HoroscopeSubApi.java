/*
 * Part of the stand-in server (see StandInServer): the audio list that the horoscope's player
 * (Audio_Video.AudioFragment) pages through, and the districts (with their cities) and the
 * categories per astrologer type that the listing filter (progithar.Filter_progi) asks the
 * calendar API for. A stand-in for those hosts, seeded with a few made-up entries; each reply is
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

    static void register() {
        StandInServer.on("/calendar/services/api/getapi.php", request -> {
            switch (request.get("action")) {
                case "get_district":
                    return districts().toString();
                case "get_category":
                    return categories(request.get("type")).toString();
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
