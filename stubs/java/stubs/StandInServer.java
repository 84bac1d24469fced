/*
 * Stand-in for the app's own servers (the *.example hosts), not a copy of them: a small
 * in-memory server on this machine's ports 80 and 443. stubs/hosts points the hosts at
 * 127.0.0.1 (-Djdk.net.hosts.file); the certificate is made by stubs/cert.sh. Each area
 * registers the requests that its code sends, stores what is posted and answers from what it
 * stores. Image URLs get a plain placeholder image.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.Provider;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.json.JSONObject;

public final class StandInServer {

    /** One request: where it went and its parameters (query, form or JSON body). */
    public static final class Request {
        public final String method;
        public final String host;
        public final String path;
        public final Map<String, String> params;
        public final String body;

        Request(String method, String host, String path, Map<String, String> params, String body) {
            this.method = method;
            this.host = host;
            this.path = path;
            this.params = params;
            this.body = body;
        }

        public String get(String key) {
            String v = params.get(key);
            return v == null ? "" : v;
        }
    }

    /** Answers one kind of request with the reply body (JSON or text). */
    public interface Handler {
        String handle(Request request) throws Exception;
    }

    private static final Map<String, Handler> HANDLERS = new ConcurrentHashMap<>();
    private static final String STARTED = "stubs.server.started";
    private static boolean started;

    private StandInServer() {
    }

    /** Registers a handler for a path ("/dir/file.php") on any host. */
    public static void on(String path, Handler handler) {
        HANDLERS.put(path, handler);
    }

    /** Starts the server once per JVM (Robolectric loads classes again per sandbox). */
    public static synchronized void start() throws Exception {
        // The listener may be told of a run start once per test class, with the system
        // properties reset in between: the static flag of its own class loader remembers the start.
        if (started || System.getProperty(STARTED) != null) {
            return;
        }
        Apis.registerAll();
        HttpServer http = HttpServer.create(new InetSocketAddress(port("stubs.http.port", 80)), 50);
        http.createContext("/", StandInServer::serve);
        http.setExecutor(Executors.newCachedThreadPool());
        http.start();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(port("stubs.https.port", 443)), 50);
        https.setHttpsConfigurator(new HttpsConfigurator(sslContext()));
        https.createContext("/", StandInServer::serve);
        https.setExecutor(Executors.newCachedThreadPool());
        https.start();
        System.setProperty(STARTED, "yes");
        started = true;
    }

    private static int port(String property, int fallback) {
        return Integer.parseInt(System.getProperty(property, String.valueOf(fallback)));
    }

    private static SSLContext sslContext() throws Exception {
        String file = System.getProperty("stubs.keystore", "target/stubs/server.p12");
        char[] password = System.getProperty("stubs.keystore.password", "changeit").toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext context;
        try {
            // Robolectric puts Conscrypt first, which breaks the JDK's own TLS on the server side.
            Provider conscrypt = (Provider) Class.forName("org.conscrypt.OpenSSLProvider")
                    .getDeclaredConstructor().newInstance();
            context = SSLContext.getInstance("TLS", conscrypt);
        } catch (ClassNotFoundException e) {
            context = SSLContext.getInstance("TLS");
        }
        context.init(kmf.getKeyManagers(), null, null);
        return context;
    }

    private static void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            String host = exchange.getRequestHeaders().getFirst("Host");
            byte[] raw = readAll(exchange.getRequestBody());
            String body = new String(raw, StandardCharsets.UTF_8);
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.contains("json") && body.trim().startsWith("{")) {
                JSONObject json = new JSONObject(body);
                for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    params.put(key, json.optString(key));
                }
            } else if (type == null || !type.startsWith("multipart/form-data")) {
                // a multipart body (file uploads) is left to its handler
                parseForm(body, params);
            }
            Handler handler = HANDLERS.get(path);
            if (handler != null) {
                String reply = handler.handle(new Request(exchange.getRequestMethod(), host, path, params, body));
                send(exchange, 200, reply.trim().startsWith("<") ? "text/html; charset=utf-8"
                        : "application/json; charset=utf-8", reply.getBytes(StandardCharsets.UTF_8));
            } else if (path.matches("(?i).*\\.(png|jpe?g|webp|gif)$")) {
                send(exchange, 200, "image/png", placeholderPng());
            } else {
                send(exchange, 404, "text/plain", ("no stand-in for " + path).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    static void parseForm(String text, Map<String, String> into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** A plain grey 32x32 PNG. */
    static byte[] placeholderPng() throws IOException {
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(0x9e);
                raw.write(0x9e);
                raw.write(0x9e);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        byte[] buffer = new byte[8192];
        int length = deflater.deflate(buffer);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) size, 0, 0, 0, (byte) size, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", java.util.Arrays.copyOf(buffer, length));
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] name = type.getBytes(StandardCharsets.US_ASCII);
        writeInt(out, data.length);
        out.write(name);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(name);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }

    /** Starts the server alone: java -cp ... stubs.StandInServer */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("stand-in server on ports " + port("stubs.http.port", 80) + " and " + port("stubs.https.port", 443));
    }
}
