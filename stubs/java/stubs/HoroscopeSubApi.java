/*
 * Part of the stand-in server (see StandInServer): the audio list that the horoscope's player
 * (Audio_Video.AudioFragment) pages through. A stand-in for the app's audio host, seeded with a
 * few made-up tracks; each page is read from that list.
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

    static void register() {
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
