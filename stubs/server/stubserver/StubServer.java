/*
 * Stand-in for the app's content server (the *.example hosts named in the code), for the tests and
 * the start command only; it is not part of the app. A plain JDK HTTP server on a free port of
 * 127.0.0.1. The app's http:// requests reach it because start() makes it the JVM's HTTP proxy
 * (http.proxyHost / http.proxyPort), so they arrive with absolute URIs and are routed by path alone. Every answer is built from the data folder stubs/server/data/
 * (relative to the working directory, the project root) and from what the app sent:
 *   POST .../freeytapirequest.php reqId=45  config: versions compared with config.json; a newer
 *                                            catalogue is offered as an encrypted zip URL
 *                                            (zip_info), the learning data zip URL likewise
 *                                            (learning_zip_info)
 *   POST .../freeytapirequest.php reqId=37  watch counts: videoWatchDetail stored per deviceId
 *   GET  .../freeytapirequest.php reqId=42  in-app event: playlists/<PlayListName>.json, or empty
 *   GET  /generate_204                      reachability check: 204
 *   GET|HEAD /kidsong/catalogue.zip         the catalogue: catalogue/*.json merged into one
 *                                            JSON file, zipped
 *   GET|HEAD /files/<path>                  files/<path>; for a missing <x>.zip whose folder
 *                                            files/<x>/ exists, that folder's contents zipped
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public final class StubServer implements AutoCloseable {
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "stub-server");
        t.setDaemon(true);
        return t;
    });
    private final Path data = Paths.get(System.getProperty("stub.data", "stubs/server/data")).toAbsolutePath().normalize();
    private final Map<String, List<JsonArray>> watchDetails = new HashMap<>();
    private final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    private volatile boolean down;

    private StubServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    /** Binds a free loopback port and points this JVM's http proxy (the app's traffic) at it. */
    public static StubServer start() {
        try {
            StubServer server = new StubServer(0);
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.http.getAddress().getPort()));
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("stub server: cannot bind the port", e);
        }
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    @Override
    public void close() {
        stop();
    }

    /** While set, the API (freeytapirequest.php) answers 503, as an overloaded server would. */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Total videoWatchCount per video id, summed over the watch-count posts stored for this device. */
    public synchronized Map<String, Integer> watchCounts(String deviceId) {
        Map<String, Integer> counts = new LinkedHashMap<>();
        for (JsonArray post : watchDetails.getOrDefault(deviceId, List.of())) {
            for (JsonElement e : post) {
                JsonObject o = e.getAsJsonObject();
                counts.merge(o.get("videoId").getAsString(), o.get("videoWatchCount").getAsInt(), Integer::sum);
            }
        }
        return counts;
    }

    /** "METHOD path" of every request answered, in order. */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    private void handle(HttpExchange ex) {
        try {
            String path = ex.getRequestURI().getPath();
            requests.add(ex.getRequestMethod() + " " + path);
            if (path.endsWith("/freeytapirequest.php")) {
                api(ex);
            } else if (path.equals("/generate_204")) {
                ex.sendResponseHeaders(204, -1);
            } else if (path.equals("/kidsong/catalogue.zip")) {
                send(ex, 200, "application/zip", zip(Map.of("data.json", catalogue().toString().getBytes(StandardCharsets.UTF_8))));
            } else if (path.startsWith("/files/")) {
                file(ex, path.substring("/files/".length()));
            } else {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            } catch (IOException | RuntimeException ignored) {
                // the answer had already begun
            }
        } finally {
            ex.close();
        }
    }

    // ---- API -------------------------------------------------------------------------------

    private void api(HttpExchange ex) throws Exception {
        Map<String, String> p = form(ex.getRequestURI().getRawQuery());
        p.putAll(form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        if (down) {
            json(ex, 503, status(503));
            return;
        }
        String reqId = p.getOrDefault("reqId", "");
        switch (reqId) {
            case "45":
                json(ex, 200, config(p));
                break;
            case "37":
                json(ex, 200, watchCount(p));
                break;
            case "42":
                json(ex, 200, inAppEvent(p.getOrDefault("PlayListName", "")));
                break;
            default:
                JsonObject o = status(400);
                o.addProperty("message", "unknown reqId " + reqId);
                json(ex, 200, o);
        }
    }

    /** reqId 45: what ConfigDataActivity.ConfigAPIJSON reads, for the versions the app sent. */
    private JsonObject config(Map<String, String> p) throws Exception {
        JsonObject cfg = readJson(data.resolve("config.json")).getAsJsonObject();
        String secret = randomHex(16);
        String key = secret + cfg.get("key_suffix").getAsString();
        String catalogueVersion = cfg.get("catalogue_version").getAsString();

        JsonObject reply = status(200);
        reply.addProperty("data", secret);
        reply.addProperty("learning_version", cfg.get("learning_version").getAsString());
        if (cfg.has("learning_data_url")) {
            reply.addProperty("learning_zip_info", encrypt(key, cfg.get("learning_data_url").getAsString()));
        }
        JsonObject latestLearning = cfg.getAsJsonObject("latest_learning").deepCopy();
        if (newer(latestLearning.remove("version").getAsString(), p.get("learningnewversion"))) {
            reply.add("latest_learning", latestLearning);
        }
        reply.add("latest_video_id", cfg.get("latest_video_id"));
        reply.add("search_key_words", cfg.get("search_key_words"));
        reply.add("inappevent", cfg.get("inappevent"));
        reply.add("app_update", cfg.get("app_update"));

        JsonObject information = new JsonObject();
        information.addProperty("version", catalogueVersion);
        information.addProperty("YTThumbUrl", encrypt(key, cfg.get("yt_thumb_url").getAsString()));
        JsonObject newVideos = cfg.getAsJsonObject("new_videos");
        information.add("newvideodetails", newer(newVideos.get("version").getAsString(), p.get("newvideoversion"))
                ? newVideos.get("videos") : new JsonArray());
        JsonObject list = new JsonObject();
        boolean newCatalogue = newer(catalogueVersion, p.get("version"));
        list.addProperty("flag", newCatalogue ? 1 : 0);
        list.addProperty("zip_info", newCatalogue ? encrypt(key, cfg.get("catalogue_url").getAsString()) : "");
        JsonArray moreApps = readJson(data.resolve("more_apps.json")).getAsJsonArray();
        list.addProperty("more_apps_flag", moreApps.size() > 0 ? 1 : 0);
        list.add("more_apps", moreApps);
        information.add("list", list);
        reply.add("information", information);
        return reply;
    }

    /** reqId 37: keeps the posted videoWatchDetail under the device id. */
    private JsonObject watchCount(Map<String, String> p) {
        String device = p.get("deviceId");
        JsonArray detail;
        try {
            detail = JsonParser.parseString(p.getOrDefault("videoWatchDetail", "")).getAsJsonArray();
        } catch (RuntimeException e) {
            detail = null;
        }
        if (device == null || device.isEmpty() || detail == null) {
            JsonObject o = status(400);
            o.addProperty("message", "deviceId and videoWatchDetail are needed");
            return o;
        }
        synchronized (this) {
            watchDetails.computeIfAbsent(device, d -> new ArrayList<>()).add(detail);
        }
        JsonObject o = status(200);
        o.addProperty("message", "success");
        return o;
    }

    /** reqId 42: the playlist asked for (playlists/<name>.json), or an empty result. */
    private JsonObject inAppEvent(String name) throws IOException {
        Path file = name.matches("[A-Za-z0-9 _-]+") ? data.resolve("playlists").resolve(name + ".json") : null;
        JsonObject reply = status(200);
        if (file != null && Files.isRegularFile(file)) {
            for (Map.Entry<String, JsonElement> e : readJson(file).getAsJsonObject().entrySet()) {
                reply.add(e.getKey(), e.getValue());
            }
        } else {
            reply.addProperty("Version", "0");
        }
        return reply;
    }

    // ---- files -----------------------------------------------------------------------------

    private void file(HttpExchange ex, String rel) throws IOException {
        Path root = data.resolve("files");
        Path f = root.resolve(rel).normalize();
        Path folder = f.getFileName() != null && f.getFileName().toString().endsWith(".zip")
                ? f.resolveSibling(f.getFileName().toString().replaceAll("\\.zip$", "")) : null;
        if (!f.startsWith(root)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else if (Files.isRegularFile(f)) {
            send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
        } else if (folder != null && Files.isDirectory(folder)) {
            Map<String, byte[]> entries = new LinkedHashMap<>();
            try (Stream<Path> walk = Files.walk(folder)) {
                for (Path q : (Iterable<Path>) walk.sorted()::iterator) {
                    String name = folder.relativize(q).toString().replace('\\', '/');
                    if (name.isEmpty()) continue;
                    entries.put(Files.isDirectory(q) ? name + "/" : name, Files.isDirectory(q) ? null : Files.readAllBytes(q));
                }
            }
            send(ex, 200, "application/zip", zip(entries));
        } else {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** catalogue/*.json, in name order, joined into one object by their top-level keys. */
    private JsonObject catalogue() throws IOException {
        JsonObject all = new JsonObject();
        try (Stream<Path> parts = Files.list(data.resolve("catalogue"))) {
            for (Path part : (Iterable<Path>) parts.filter(q -> q.toString().endsWith(".json")).sorted()::iterator) {
                for (Map.Entry<String, JsonElement> e : readJson(part).getAsJsonObject().entrySet()) {
                    all.add(e.getKey(), e.getValue());
                }
            }
        }
        return all;
    }

    private static byte[] zip(Map<String, byte[]> entries) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : entries.entrySet()) {
                z.putNextEntry(new ZipEntry(e.getKey()));
                if (e.getValue() != null) z.write(e.getValue());
                z.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---- helpers ---------------------------------------------------------------------------

    /** AES/ECB/PKCS5Padding with the SHA-256 of the UTF-8 key, as hex: what crypto.EncryptDecryptHelper decrypts. */
    public static String encrypt(String key, String text) throws Exception {
        byte[] k = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "AES"));
        StringBuilder hex = new StringBuilder();
        for (byte b : c.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
        return hex.toString();
    }

    /** True when the server's version is above the one the app sent (a missing one counts as 0). */
    private static boolean newer(String server, String app) {
        float sent;
        try {
            sent = app == null ? 0f : Float.parseFloat(app);
        } catch (NumberFormatException e) {
            sent = 0f;
        }
        return Float.parseFloat(server) > sent;
    }

    private static String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        new SecureRandom().nextBytes(b);
        StringBuilder hex = new StringBuilder();
        for (byte x : b) hex.append(String.format("%02x", x));
        return hex.toString();
    }

    private static JsonObject status(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        return o;
    }

    private static JsonElement readJson(Path file) throws IOException {
        return JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8));
    }

    private static Map<String, String> form(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw == null || raw.isEmpty()) return m;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return m;
    }

    private static void json(HttpExchange ex, int code, JsonObject body) throws IOException {
        send(ex, code, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** Sends the body with its Content-Length; a HEAD gets the same headers and no body. */
    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head ? -1 : body.length);
        if (!head) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
