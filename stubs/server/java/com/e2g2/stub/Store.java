// Part of the backend stand-in (BackendStub), which replaces the app's own backend: the in-memory tables seeded from stub-data.json, tokens and uploads.
package com.e2g2.stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The in-memory store: tables of JSON-like rows (seeded from /stub-data.json, then added to by what
 * the app posts), the OAuth tokens and the uploaded files. Rows are plain maps; numbers are Long or
 * Double. Callers hold the store's lock (BackendStub serialises requests on it).
 */
final class Store {

    /** Single-line JSON, nulls dropped, integers read as Long. */
    static final Gson GSON = new GsonBuilder()
            .setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE)
            .disableHtmlEscaping()
            .create();

    static final DateTimeFormatter RFC3339 = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").withZone(ZoneOffset.UTC);
    private static final Pattern RELATIVE_DATE = Pattern.compile("@([+-]?\\d+)d(?:T(\\d\\d:\\d\\d))?");

    final Map<String, List<Map<String, Object>>> tables = new LinkedHashMap<>();
    final Map<String, Map<String, Object>> accessTokens = new HashMap<>();
    final Map<String, Map<String, Object>> refreshTokens = new HashMap<>();
    final Map<String, Http.Upload> files = new HashMap<>();
    final Map<String, Long> imageIds = new HashMap<>();
    long tokenLifetime = 7200;
    private final SecureRandom random = new SecureRandom();

    /** Loads the seed: every top-level array of objects becomes a table; the other top-level keys go in "settings". */
    static Store load(String resource) {
        Store store = new Store();
        InputStream in = Store.class.getResourceAsStream(resource);
        if (in == null) {
            throw new IllegalStateException(resource + " is not on the class path");
        }
        Map<String, Object> root = GSON.fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<Map<String, Object>>() { }.getType());
        store.resolveDates(root);
        Map<String, Object> settings = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : root.entrySet()) {
            if (e.getValue() instanceof List && ((List<?>) e.getValue()).stream().allMatch(x -> x instanceof Map)) {
                List<Map<String, Object>> rows = store.table(e.getKey());
                for (Object row : (List<?>) e.getValue()) {
                    rows.add(map(row));
                }
            } else {
                settings.put(e.getKey(), e.getValue());
            }
        }
        store.table("settings").add(settings);
        for (Map<String, Object> user : store.table("users")) {
            store.setPassword(user, s(user.remove("password")));
        }
        store.registerImages(root);
        return store;
    }

    Map<String, Object> settings() {
        return table("settings").get(0);
    }

    List<Map<String, Object>> table(String kind) {
        return tables.computeIfAbsent(kind, k -> new ArrayList<>());
    }

    Map<String, Object> findOrNull(String kind, long id) {
        for (Map<String, Object> row : table(kind)) {
            if (n(row.get("id")) == id) {
                return row;
            }
        }
        return null;
    }

    /** The row with this id, or a 404 naming the kind. */
    Map<String, Object> find(String kind, long id) {
        Map<String, Object> row = findOrNull(kind, id);
        if (row == null) {
            throw Http.notFound(singular(kind) + " " + id);
        }
        return row;
    }

    static String singular(String kind) {
        return kind.endsWith("ies") ? kind.substring(0, kind.length() - 3) + "y"
                : kind.equals("news") ? "article" : kind.replaceAll("s$", "");
    }

    List<Map<String, Object>> where(String kind, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> row : table(kind)) {
            if (test.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    Map<String, Object> firstWhere(String kind, Predicate<Map<String, Object>> test) {
        List<Map<String, Object>> rows = where(kind, test);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** Adds a row with the next id of its table and a created_at stamp. */
    Map<String, Object> insert(String kind, Map<String, Object> row) {
        long next = 1;
        for (Map<String, Object> r : table(kind)) {
            next = Math.max(next, n(r.get("id")) + 1);
        }
        Map<String, Object> stored = new LinkedHashMap<>();
        stored.put("id", next);
        stored.putAll(row);
        stored.putIfAbsent("created_at", now());
        table(kind).add(stored);
        return stored;
    }

    /** A deep copy of a table, for tests. */
    List<Map<String, Object>> copy(String kind) {
        List<Map<String, Object>> rows = tables.get(kind);
        if (rows == null) {
            return new ArrayList<>();
        }
        return GSON.fromJson(GSON.toJson(rows), new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    // ---- users and tokens

    Map<String, Object> userByEmail(String email) {
        return email == null ? null : firstWhere("users", u -> email.trim().equalsIgnoreCase(s(u.get("email"))));
    }

    void setPassword(Map<String, Object> user, String password) {
        String salt = randomHex(8);
        user.put("password_salt", salt);
        user.put("password_digest", digest(salt + ":" + password));
    }

    boolean passwordMatches(Map<String, Object> user, String password) {
        return password != null && user.get("password_salt") != null
                && digest(user.get("password_salt") + ":" + password).equals(user.get("password_digest"));
    }

    /** Issues an access token (and a refresh token for users) and returns the token reply. */
    Map<String, Object> issueToken(String clientId, Long userId) {
        Map<String, Object> token = new LinkedHashMap<>();
        token.put("access_token", randomHex(32));
        token.put("client_id", clientId);
        token.put("user_id", userId);
        token.put("expires_at", Instant.now().getEpochSecond() + tokenLifetime);
        accessTokens.put(s(token.get("access_token")), token);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("access_token", token.get("access_token"));
        reply.put("token_type", "bearer");
        reply.put("expires_in", tokenLifetime);
        reply.put("created_at", Instant.now().getEpochSecond());
        if (userId != null) {
            String refresh = randomHex(32);
            token.put("refresh_token", refresh);
            refreshTokens.put(refresh, token);
            reply.put("refresh_token", refresh);
        }
        return reply;
    }

    /** The live token record for an access token, or null when unknown or expired. */
    Map<String, Object> liveToken(String accessToken) {
        Map<String, Object> token = accessToken == null ? null : accessTokens.get(accessToken);
        if (token == null) {
            return null;
        }
        if (n(token.get("expires_at")) < Instant.now().getEpochSecond()) {
            accessTokens.remove(accessToken);
            return null;
        }
        return token;
    }

    // ---- files

    /** Keeps an uploaded file in memory; returns its path under /uploads/. */
    String saveUpload(Http.Upload upload, Long userId) {
        String name = upload.filename == null || upload.filename.isEmpty() ? "file" : upload.filename;
        name = name.replaceAll("[^A-Za-z0-9._-]", "_");
        Map<String, Object> meta = new LinkedHashMap<>();
        meta.put("field", upload.field);
        meta.put("filename", upload.filename);
        meta.put("content_type", upload.contentType);
        meta.put("size", upload.data.length);
        meta.put("user_id", userId);
        Map<String, Object> row = insert("uploads", meta);
        String path = "/uploads/" + row.get("id") + "/" + name;
        row.put("path", path);
        files.put(path, upload);
        imageId(path);
        return path;
    }

    /** A stable id for an image path (seed images get theirs at load, in file order). */
    long imageId(String path) {
        return imageIds.computeIfAbsent(path, p -> (long) imageIds.size() + 1);
    }

    private void registerImages(Object node) {
        if (node instanceof Map) {
            for (Object v : ((Map<?, ?>) node).values()) {
                registerImages(v);
            }
        } else if (node instanceof List) {
            for (Object v : (List<?>) node) {
                registerImages(v);
            }
        } else if (node instanceof String && ((String) node).startsWith("/images/")) {
            imageId((String) node);
        }
    }

    /** Seed strings like "@+7d" (a date) or "@-2dT09:30" (a UTC time) become dates relative to today. */
    @SuppressWarnings("unchecked")
    private void resolveDates(Object node) {
        if (node instanceof Map) {
            for (Map.Entry<String, Object> e : ((Map<String, Object>) node).entrySet()) {
                if (e.getValue() instanceof String) {
                    e.setValue(relativeDate((String) e.getValue()));
                } else {
                    resolveDates(e.getValue());
                }
            }
        } else if (node instanceof List) {
            List<Object> list = (List<Object>) node;
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i) instanceof String) {
                    list.set(i, relativeDate((String) list.get(i)));
                } else {
                    resolveDates(list.get(i));
                }
            }
        }
    }

    private static String relativeDate(String value) {
        Matcher m = RELATIVE_DATE.matcher(value);
        if (!m.matches()) {
            return value;
        }
        LocalDate day = LocalDate.now(ZoneOffset.UTC).plusDays(Long.parseLong(m.group(1)));
        if (m.group(2) == null) {
            return day.toString();
        }
        return day + "T" + m.group(2) + ":00Z";
    }

    // ---- small helpers shared by the handlers

    static String now() {
        return RFC3339.format(Instant.now().truncatedTo(ChronoUnit.SECONDS));
    }

    static String today() {
        return LocalDate.now(ZoneOffset.UTC).toString();
    }

    String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02x", x));
        }
        return sb.toString();
    }

    String randomCode(int length) {
        String alphabet = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            sb.append(alphabet.charAt(random.nextInt(alphabet.length())));
        }
        return sb.toString();
    }

    static String digest(String text) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder();
            for (byte x : d) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String s(Object o) {
        if (o == null) {
            return null;
        }
        if (o instanceof Double && ((Double) o) == Math.rint((Double) o)) {
            return Long.toString(((Double) o).longValue());
        }
        return o.toString();
    }

    static long n(Object o) {
        if (o instanceof Number) {
            return ((Number) o).longValue();
        }
        Long v = Http.toLong(s(o));
        return v == null ? 0 : v;
    }

    static double d(Object o) {
        if (o instanceof Number) {
            return ((Number) o).doubleValue();
        }
        Double v = Http.toDouble(s(o));
        return v == null ? 0 : v;
    }

    static boolean b(Object o) {
        return o instanceof Boolean ? (Boolean) o : "true".equalsIgnoreCase(s(o)) || "1".equals(s(o));
    }

    static List<Object> list(Object o) {
        return o instanceof List ? castList(o) : Collections.emptyList();
    }

    @SuppressWarnings("unchecked")
    private static List<Object> castList(Object o) {
        return (List<Object>) o;
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object o) {
        return o instanceof Map ? (Map<String, Object>) o : new LinkedHashMap<>();
    }

    static List<Long> longs(Object o) {
        List<Long> out = new ArrayList<>();
        if (o instanceof String) {
            for (String part : ((String) o).split(",")) {
                Long v = Http.toLong(part.trim());
                if (v != null) {
                    out.add(v);
                }
            }
        } else {
            for (Object x : list(o)) {
                out.add(n(x));
            }
        }
        return out;
    }

    /** A map from alternating keys and values; null values are left out. */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }
}
