/*
 * Builds a POST body either from a JSONObject or from a list of maps flattened into one
 * url-encoded form. Both paths go through one private send method, which opens an
 * HttpURLConnection, writes the body as UTF-8 and reads the whole reply as a UTF-8 string. The
 * other public names only forward to the two post overloads.
 */
package app.notify;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/**
 * One blocking POST helper for the horoscope screens. Callers run it on worker threads; each
 * method returns the reply body, or null on an IO error or a non-2xx status.
 */
public class ApiClient {

    /**
     * Used as both the connect timeout and the read timeout, so a stalled server makes a call give
     * up and return null.
     */
    private static final int TIMEOUT_MS = 15000;

    /** Sends the object as a JSON body. */
    public String post(String url, JSONObject body) {
        return send(url, "application/json; charset=utf-8", body.toString());
    }

    public String postJson(String url, JSONObject body) {
        return post(url, body);
    }

    public String sendJson(String url, JSONObject body) {
        return post(url, body);
    }

    public String sendRequest(String url, JSONObject body) {
        return post(url, body);
    }

    /** Sends every entry of every map as a form field. */
    public String post(String url, List<? extends Map<String, ?>> params) {
        StringBuilder form = new StringBuilder();
        // Maps are walked in list order and each entry becomes one field, so a key present in two
        // maps is sent twice. Example: [{a=1},{b=x y}] gives a=1&b=x+y. A null value is sent as
        // the text null.
        for (Map<String, ?> map : params) {
            for (Map.Entry<String, ?> entry : map.entrySet()) {
                // The ampersand goes before every field but the first, so an empty list, or maps
                // with no entries, give an empty body.
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), StandardCharsets.UTF_8));
            }
        }
        return send(url, "application/x-www-form-urlencoded; charset=utf-8", form.toString());
    }

    public String postRequest(String url, List<? extends Map<String, ?>> params) {
        return post(url, params);
    }

    public String sendList(String url, List<? extends Map<String, ?>> params) {
        return post(url, params);
    }

    private String send(String url, String type, String body) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", type);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            // getResponseCode sends the request and waits for the status. Any status outside
            // 200–299 returns null without reading the body.
            int status = connection.getResponseCode();
            if (status < 200 || status > 299) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream reply = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream; the loop also stops on 0, which read
                // returns only for a zero-length buffer.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    reply.write(buffer, 0, n);
                }
                return reply.toString("UTF-8");
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
