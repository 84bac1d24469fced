/*
 * Part of the stand-in server (see StandInServer): the horoscope app's own servers. Readings
 * (getrasi.php) are answered from an in-memory store seeded with a few made-up entries; device
 * registrations (register.php, update.php) are stored and answered from what was stored. Older
 * posts (getpost.php, paged by uid, and getsinglepost.php) and the day's temple page (getkoil.php)
 * come from seeded made-up lists, as do the vasthu posts (getdata.php, paged by last_id). Feedback
 * (appfeedback.php) and install referrers (referrer.php) are stored as posted. The home screen's
 * three promo banners each have a link page (RP_ads_link1..3.html) whose last line is the page the
 * banner opens; the pages are seeded with made-up links.
 */
package stubs;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class HoroscopeApi {
    private HoroscopeApi() {
    }

    static final String[] RASIS = {"mesam", "risabam", "mithunam", "kadakam", "simmam", "kanni",
            "thulam", "viruchakam", "dhanusu", "makaram", "kumbam", "meenam"};

    /** Readings by action and rasi key: each a list of {detail, key_name}. */
    static final Map<String, List<JSONObject>> READINGS = new ConcurrentHashMap<>();
    /** Registered devices by their id (email = ANDROID_ID, or the token when it is absent). */
    static final Map<String, JSONObject> DEVICES = new ConcurrentHashMap<>();
    static final AtomicInteger NEXT_DEVICE = new AtomicInteger(1);
    /** Older posts, newest (highest uid) first: {uid, title, imgurl, des}. */
    static final List<JSONObject> POSTS = new ArrayList<>();
    static final int POST_PAGE = 10;
    /** Vasthu posts, newest (highest id) first: {id, title, description}. */
    static final List<JSONObject> VASTHU = new ArrayList<>();
    /** What was posted to appfeedback.php and referrer.php, in order. */
    static final List<Map<String, String>> FEEDBACK = new java.util.concurrent.CopyOnWriteArrayList<>();
    static final List<Map<String, String>> REFERRERS = new java.util.concurrent.CopyOnWriteArrayList<>();
    /** The promo banners' link pages by banner number: a heading line, then the link. */
    static final Map<String, String> PROMO_LINKS = new ConcurrentHashMap<>();
    /** The day's temple pages by date ("yyyy/M/d"). */
    static final Map<String, List<JSONObject>> KOIL = new ConcurrentHashMap<>();

    static void register() {
        try {
            seedAll();
        } catch (JSONException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        registerHandlers();
    }

    private static void seedAll() throws JSONException, java.io.UnsupportedEncodingException {
        seed("daily", "இன்று", "நாளை");
        seed("monthly", "தமிழ் மாதம்", "ஆங்கில மாதம்");
        seed("yearly", "தமிழ் வருடம்", "ஆங்கில வருடம்");
        seed("weekly", "இந்த வாரம்");
        seed("sani", "சனிப்பெயர்ச்சி");
        seed("guru", "குருப்பெயர்ச்சி");
        seed("rahukethu", "ராகு-கேது பெயர்ச்சி");
        // One rasi's English-year reading is not written yet: the server sends "Empty" for it.
        READINGS.get("yearly/meenam").get(1).put("detail", "Empty");
        String[] topics = {"பிரதோஷ வழிபாடு", "ஏகாதசி விரதம்", "கார்த்திகை தீபம்", "சஷ்டி விரதம்"};
        for (int uid = 112; uid > 100; uid--) {
            String topic = topics[uid % topics.length];
            POSTS.add(new JSONObject().put("uid", uid)
                    .put("title", java.net.URLEncoder.encode(topic + " " + uid, "UTF-8"))
                    .put("imgurl", "https://cdn.example/oldpost/" + uid + ".png")
                    .put("des", "<h3>" + topic + "</h3><p>" + topic + " பற்றிய குறிப்பு " + uid + ".</p>"));
        }
        // One older post typed in the Bamini font encoding, as the older posts were.
        POSTS.add(new JSONObject().put("uid", 100).put("title", java.net.URLEncoder.encode("Mya juprdk;", "UTF-8"))
                .put("imgurl", "https://cdn.example/oldpost/100.png").put("des", "<p>Mya juprdk; Nfhtpy;</p>"));
        String[] vasthu = {"வீட்டின் நுழைவாயில்", "சமையலறை திசை", "படுக்கையறை அமைப்பு", "பூஜை அறை"};
        for (int id = 14; id > 0; id--) {
            VASTHU.add(new JSONObject().put("id", id).put("title", vasthu[id % vasthu.length] + " " + id)
                    .put("description", "<p>" + vasthu[id % vasthu.length] + ": வாஸ்து குறிப்பு " + id + ".</p>"));
        }
        String[] promos = {"calendar", "matrimony", "books"};
        for (int n = 1; n <= promos.length; n++) {
            PROMO_LINKS.put(String.valueOf(n), "<!-- banner " + n + " -->\nhttps://www.app.example/promo/" + promos[n - 1] + ".html\n\n");
        }
        java.time.LocalDate today = java.time.LocalDate.now();
        for (int day = -1; day <= 1; day++) {
            java.time.LocalDate date = today.plusDays(day);
            KOIL.put(date.getYear() + "/" + date.getMonthValue() + "/" + date.getDayOfMonth(), new ArrayList<>(List.of(
                    new JSONObject().put("description", "<p>" + date + ": இன்றைய கோவில் - திருவண்ணாமலை அண்ணாமலையார் கோவில்.</p>"))));
        }
    }

    private static void registerHandlers() {
        StandInServer.on("/rasipalan/rasipalan/getrasi.php", request -> {
            List<JSONObject> found = READINGS.get(request.get("action") + "/" + request.get("get_rasi"));
            return new JSONArray(found == null ? new ArrayList<>() : found).toString();
        });
        StandInServer.on("/oldpost/getpost.php", request -> {
            int before = request.get("uid").isEmpty() ? 0 : Integer.parseInt(request.get("uid"));
            JSONArray page = new JSONArray();
            for (JSONObject post : POSTS) {
                if ((before == 0 || post.getInt("uid") < before) && page.length() < POST_PAGE) {
                    page.put(new JSONObject().put("uid", post.getInt("uid")).put("title", post.getString("title"))
                            .put("imgurl", post.getString("imgurl")));
                }
            }
            return page.toString();
        });
        StandInServer.on("/oldpost/getsinglepost.php", request -> {
            JSONArray found = new JSONArray();
            for (JSONObject post : POSTS) {
                if (String.valueOf(post.getInt("uid")).equals(request.get("uid"))) {
                    found.put(new JSONObject().put("des", post.getString("des")));
                }
            }
            return found.toString();
        });
        StandInServer.on("/rasipalan/koilgal/getkoil.php", request -> {
            List<JSONObject> found = KOIL.get(request.get("getdate"));
            return new JSONArray(found == null ? new ArrayList<>() : found).toString();
        });
        StandInServer.on("/admin/vasthu/getdata.php", request -> {
            int before = request.get("last_id").isEmpty() ? 0 : Integer.parseInt(request.get("last_id"));
            JSONArray page = new JSONArray();
            for (JSONObject post : VASTHU) {
                if ((before == 0 || post.getInt("id") < before) && page.length() < POST_PAGE) {
                    page.put(post);
                }
            }
            return page.toString();
        });
        for (String n : PROMO_LINKS.keySet()) {
            StandInServer.on("/rasipalangal/RP_ads_link" + n + ".html", request -> PROMO_LINKS.get(n));
        }
        StandInServer.on("/apps/appfeedback.php", request -> {
            FEEDBACK.add(new java.util.LinkedHashMap<>(request.params));
            return new JSONArray().put(new JSONObject().put("status", "ok")).toString();
        });
        StandInServer.on("/apps/referrer.php", request -> {
            REFERRERS.add(new java.util.LinkedHashMap<>(request.params));
            return new JSONArray().put(new JSONObject().put("status", "ok")).toString();
        });
        StandInServer.on("/appgcm/gcmrasipalan/register.php", request -> {
            JSONObject device = new JSONObject()
                    .put("isvalid", NEXT_DEVICE.getAndIncrement())
                    .put("regId", request.get("regId"))
                    .put("vcode", request.get("vcode"))
                    .put("vname", request.get("vname"));
            DEVICES.put(deviceKey(request.get("email"), request.get("regId")), device);
            return new JSONArray().put(device).toString();
        });
        StandInServer.on("/appgcm/gcmrasipalan/update.php", request -> {
            JSONObject device = DEVICES.get(deviceKey(request.get("email"), request.get("regid")));
            if (device == null) {
                return "[]";
            }
            device.put("regId", request.get("regid")).put("vcode", request.get("vcode")).put("vname", request.get("vname"));
            return new JSONArray().put(device).toString();
        });
    }

    private static String deviceKey(String email, String token) {
        return email.isEmpty() ? token : email;
    }

    private static void seed(String action, String... periods) throws JSONException {
        for (int r = 0; r < RASIS.length; r++) {
            List<JSONObject> entries = new ArrayList<>();
            for (String period : periods) {
                entries.add(new JSONObject()
                        .put("key_name", period)
                        .put("detail", "<b>" + period + "</b><br>" + RASIS[r] + ": " + (r % 2 == 0
                                ? "முயற்சிகள் வெற்றி பெறும். குடும்பத்தில் மகிழ்ச்சி நிலவும்."
                                : "பொறுமை தேவை. செலவுகளில் கவனம் தேவை.")));
            }
            READINGS.put(action + "/" + RASIS[r], entries);
        }
    }
}
