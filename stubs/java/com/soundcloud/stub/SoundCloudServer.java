// Small working replacement of the SoundCloud API servers (api and api-v2) on 127.0.0.1: charts,
// track search, query suggestions, track streams and artwork, served from a catalogue file.
package com.soundcloud.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class SoundCloudServer {

    private static final String ALL_MUSIC = "soundcloud:genres:all-music";
    private static final String ALL_AUDIO = "soundcloud:genres:all-audio";
    private static final int SUGGESTION_LIMIT = 10;
    private static final Pattern STREAM = Pattern.compile("/tracks/(\\d+)/stream");
    private static final Pattern IMAGE = Pattern.compile("/(artwork|avatars)/(\\d+)\\.png");

    private final List<JsonObject> tracks = new ArrayList<>();
    private final Set<String> audioGenres = new HashSet<>();
    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    private SoundCloudServer() {
    }

    /**
     * Reads the catalogue ({"audio_genres": [...], "tracks": [...]}; every other genre is music)
     * and serves it on an ephemeral port of 127.0.0.1.
     */
    public static SoundCloudServer start(File catalogue) throws IOException {
        SoundCloudServer s = new SoundCloudServer();
        try (Reader reader = new InputStreamReader(new FileInputStream(catalogue), StandardCharsets.UTF_8)) {
            JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
            for (JsonElement g : root.getAsJsonArray("audio_genres")) {
                s.audioGenres.add(g.getAsString());
            }
            for (JsonElement t : root.getAsJsonArray("tracks")) {
                s.tracks.add(t.getAsJsonObject());
            }
        }
        // Serves plain HTTP on a loopback port chosen at start, so uri, artwork_url, avatar_url
        // and next_href all point back to this process instead of SoundCloud's HTTPS hosts.
        s.server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.executor = Executors.newFixedThreadPool(4, r -> {
            Thread thread = new Thread(r, "soundcloud-stub");
            thread.setDaemon(true);
            return thread;
        });
        s.server.setExecutor(s.executor);
        s.server.createContext("/", s::handle);
        s.server.start();
        s.baseUrl = "http://127.0.0.1:" + s.server.getAddress().getPort();
        return s;
    }

    public String baseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = query(ex.getRequestURI().getRawQuery());
            Matcher stream = STREAM.matcher(path);
            Matcher image = IMAGE.matcher(path);
            if (!"GET".equals(ex.getRequestMethod())) {
                send(ex, 405, "text/plain", "method not allowed".getBytes(StandardCharsets.UTF_8));
            } else if (stream.matches()) {
                JsonObject track = find(Long.parseLong(stream.group(1)));
                if (isEmpty(q.get("client_id"))) {
                    send(ex, 401, "text/plain", "client_id required".getBytes(StandardCharsets.UTF_8));
                } else if (track == null) {
                    send(ex, 404, "text/plain", "no such track".getBytes(StandardCharsets.UTF_8));
                } else {
                    // The body is a generated tone, not the track's own audio.
                    send(ex, 200, "audio/wav", wav(track.get("id").getAsLong()));
                }
            } else if (image.matches()) {
                send(ex, 200, "image/png", png(Long.parseLong(image.group(2)), image.group(1)));
            } else if (!path.equals("/charts") && !path.equals("/tracks") && !path.equals("/search/queries")) {
                send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else if (isEmpty(ex.getRequestHeaders().getFirst("Authorization"))) {
                send(ex, 401, "application/json", "{\"error\":\"unauthorized\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/charts")) {
                charts(ex, q);
            } else if (path.equals("/tracks")) {
                searchTracks(ex, q);
            } else {
                suggestions(ex, q);
            }
        } catch (RuntimeException e) {
            send(ex, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void charts(HttpExchange ex, Map<String, String> q) throws IOException {
        final String kind = q.get("kind");
        if (!"top".equals(kind) && !"trending".equals(kind)) {
            throw new IllegalArgumentException("kind must be top or trending");
        }
        String genre = q.get("genre");
        String region = q.get("region");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tracks) {
            String g = t.get("genre").getAsString();
            boolean genreOk = isEmpty(genre) || genre.equals(g)
                    || (ALL_AUDIO.equals(genre) && audioGenres.contains(g))
                    || (ALL_MUSIC.equals(genre) && !audioGenres.contains(g));
            if (genreOk && (isEmpty(region) || t.getAsJsonArray("regions").contains(new JsonPrimitive(region)))) {
                found.add(t);
            }
        }
        Comparator<JsonObject> order = "top".equals(kind)
                ? Comparator.comparingDouble((JsonObject t) -> t.get("score").getAsDouble()).reversed()
                : Comparator.comparing((JsonObject t) -> t.get("created_at").getAsString()).reversed();
        found.sort(order.thenComparingLong(t -> t.get("id").getAsLong()));
        int limit = number(q.get("limit"), 20);
        int offset = number(q.get("offset"), 0);
        JsonArray collection = new JsonArray();
        for (JsonObject t : page(found, offset, limit)) {
            JsonObject item = new JsonObject();
            item.add("track", publish(t));
            item.add("score", t.get("score"));
            collection.add(item);
        }
        JsonObject body = new JsonObject();
        body.add("collection", collection);
        if (offset + limit < found.size()) {
            StringBuilder next = new StringBuilder(baseUrl).append("/charts?kind=").append(kind);
            if (!isEmpty(genre)) next.append("&genre=").append(encode(genre));
            if (!isEmpty(region)) next.append("&region=").append(encode(region));
            next.append("&limit=").append(limit).append("&offset=").append(offset + limit);
            body.addProperty("next_href", next.toString());
        } else {
            body.add("next_href", JsonNull.INSTANCE);
        }
        sendJson(ex, body);
    }

    private void searchTracks(HttpExchange ex, Map<String, String> q) throws IOException {
        String text = q.containsKey("q") ? q.get("q").toLowerCase(Locale.ROOT) : "";
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject t : tracks) {
            if (title(t).toLowerCase(Locale.ROOT).contains(text) || username(t).toLowerCase(Locale.ROOT).contains(text)) {
                found.add(t);
            }
        }
        JsonArray body = new JsonArray();
        for (JsonObject t : page(found, number(q.get("offset"), 0), number(q.get("limit"), 10))) {
            body.add(publish(t));
        }
        sendJson(ex, body);
    }

    private void suggestions(HttpExchange ex, Map<String, String> q) throws IOException {
        String typed = q.containsKey("q") ? q.get("q") : "";
        String text = typed.toLowerCase(Locale.ROOT);
        Set<String> outputs = new LinkedHashSet<>();
        for (JsonObject t : tracks) {
            for (String s : new String[]{title(t), username(t)}) {
                if (outputs.size() < SUGGESTION_LIMIT && s.toLowerCase(Locale.ROOT).contains(text)) {
                    outputs.add(s);
                }
            }
        }
        JsonArray collection = new JsonArray();
        for (String s : outputs) {
            JsonObject sug = new JsonObject();
            sug.addProperty("query", typed);
            sug.addProperty("output", s);
            collection.add(sug);
        }
        JsonObject body = new JsonObject();
        body.add("collection", collection);
        body.add("next_href", JsonNull.INSTANCE);
        body.add("query_urn", JsonNull.INSTANCE);
        sendJson(ex, body);
    }

    /**
     * The track as the API shows it: absolute uri and image URLs, without the catalogue's own keys.
     */
    private JsonObject publish(JsonObject t) {
        JsonObject track = t.deepCopy();
        track.remove("regions");
        track.remove("score");
        track.addProperty("kind", "track");
        track.addProperty("uri", baseUrl + "/tracks/" + t.get("id").getAsLong());
        track.addProperty("artwork_url", absolute(t.get("artwork_url").getAsString()));
        JsonObject user = track.getAsJsonObject("user");
        user.addProperty("avatar_url", absolute(user.get("avatar_url").getAsString()));
        return track;
    }

    private String absolute(String path) {
        return isEmpty(path) ? "" : baseUrl + path;
    }

    private JsonObject find(long id) {
        for (JsonObject t : tracks) {
            if (t.get("id").getAsLong() == id) return t;
        }
        return null;
    }

    private static String title(JsonObject t) {
        return t.get("title").getAsString();
    }

    private static String username(JsonObject t) {
        return t.getAsJsonObject("user").get("username").getAsString();
    }

    private static List<JsonObject> page(List<JsonObject> list, int offset, int limit) {
        int from = Math.min(Math.max(offset, 0), list.size());
        return list.subList(from, Math.min(list.size(), from + Math.max(limit, 0)));
    }

    /**
     * One second of 8 kHz mono 16-bit PCM: a sine tone whose pitch comes from the track id.
     */
    static byte[] wav(long id) {
        int rate = 8000;
        int samples = rate;
        // Track id 5 gives 220 + 5 * 20 = 320 Hz; ids 24 apart share a pitch, and every stream
        // lasts exactly one second.
        double frequency = 220 + (id % 24) * 20;
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2).put("WAVE".getBytes(StandardCharsets.US_ASCII));
        b.put("fmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16).putShort((short) 1).putShort((short) 1)
                .putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(2 * Math.PI * frequency * i / rate) * 8000));
        }
        return b.array();
    }

    /**
     * A 100x100 image of one colour derived from the id (artwork and avatars differ in hue).
     */
    private static byte[] png(long id, String kind) throws IOException {
        // Artwork and avatars are flat colour squares rather than uploaded pictures; artwork 10
        // gets hue 370 % 360 = 10 degrees and avatar 10 gets (370 + 500) % 360 = 150 degrees.
        float hue = ((id * 37 + (kind.equals("avatars") ? 500 : 0)) % 360) / 360f;
        BufferedImage image = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB(hue, 0.6f, 0.85f);
        for (int y = 0; y < 100; y++) {
            for (int x = 0; x < 100; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private void sendJson(HttpExchange ex, JsonElement body) throws IOException {
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(body).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(String raw) throws UnsupportedEncodingException {
        Map<String, String> map = new HashMap<>();
        if (raw == null) return map;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static String encode(String s) throws UnsupportedEncodingException {
        return URLEncoder.encode(s, "UTF-8");
    }

    private static int number(String s, int fallback) {
        return isEmpty(s) ? fallback : Integer.parseInt(s);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
