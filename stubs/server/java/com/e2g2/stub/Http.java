// Part of the backend stand-in (BackendStub), which replaces the app's own backend: request and reply types and body parsing (JSON, forms, multipart).
package com.e2g2.stub;

import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The request, reply and error types of the stand-in server, and the reading of request bodies:
 * JSON objects with flat Rails-style keys, url-encoded forms and multipart bodies (form-data or
 * OkHttp 2's default multipart/mixed) with text and file parts.
 */
final class Http {

    private Http() {
    }

    /** A file part of a multipart body. */
    static final class Upload {
        final String field;
        final String filename;
        final String contentType;
        final byte[] data;

        Upload(String field, String filename, String contentType, byte[] data) {
            this.field = field;
            this.filename = filename;
            this.contentType = contentType;
            this.data = data;
        }
    }

    /** Ends a request with an HTTP error and an OAuth-style JSON body {error, error_description}. */
    static final class Failure extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int status;
        final String code;

        Failure(int status, String code, String description) {
            super(description);
            this.status = status;
            this.code = code;
        }
    }

    static Failure notFound(String what) {
        return new Failure(404, "not_found", what + " not found");
    }

    static Failure invalid(String description) {
        return new Failure(422, "unprocessable_entity", description);
    }

    static Failure forbidden(String description) {
        return new Failure(403, "forbidden", description);
    }

    /** A JSON reply (written on one line) or raw bytes. */
    static final class Reply {
        final int status;
        final Object json;
        final byte[] bytes;
        final String contentType;

        private Reply(int status, Object json, byte[] bytes, String contentType) {
            this.status = status;
            this.json = json;
            this.bytes = bytes;
            this.contentType = contentType;
        }

        static Reply ok(Object json) {
            return new Reply(200, json, null, "application/json; charset=utf-8");
        }

        static Reply of(int status, Object json) {
            return new Reply(status, json, null, "application/json; charset=utf-8");
        }

        static Reply file(String contentType, byte[] bytes) {
            return new Reply(200, null, bytes, contentType);
        }
    }

    /** One request: path variables, query, body fields and uploaded files, and who sent it. */
    static final class Req {
        final String method;
        final String path;
        final Map<String, String> query;
        final Map<String, Object> body;
        final List<Upload> files;
        final String contentType;
        final String rawBody;
        final HttpExchange exchange;
        final String baseUrl;
        final List<String> vars = new ArrayList<>();
        /** The signed-in user, when the request carries a user token. */
        Map<String, Object> user;

        Req(String method, String path, Map<String, String> query, Map<String, Object> body,
            List<Upload> files, String contentType, String rawBody, HttpExchange exchange, String baseUrl) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.files = files;
            this.contentType = contentType;
            this.rawBody = rawBody;
            this.exchange = exchange;
            this.baseUrl = baseUrl;
        }

        String header(String name) {
            return exchange == null ? null : exchange.getRequestHeaders().getFirst(name);
        }

        String var(int i) {
            return vars.get(i);
        }

        /** A numeric path variable; anything else is a 404. */
        long id(int i) {
            try {
                return Long.parseLong(vars.get(i));
            } catch (NumberFormatException e) {
                throw notFound("'" + vars.get(i) + "'");
            }
        }

        /** Query and body fields as strings (body wins). */
        Map<String, String> params() {
            Map<String, String> all = new LinkedHashMap<>(query);
            for (Map.Entry<String, Object> e : body.entrySet()) {
                if (e.getValue() != null && !(e.getValue() instanceof Map) && !(e.getValue() instanceof List)) {
                    all.put(e.getKey(), Store.s(e.getValue()));
                }
            }
            return all;
        }

        /** The first of the keys with a value; "" and the text "null" count as no value. */
        String str(String... keys) {
            return first(params(), keys);
        }

        /** Like str, but untrimmed (for passwords). */
        String raw(String... keys) {
            Map<String, String> p = params();
            for (String k : keys) {
                if (p.get(k) != null && !p.get(k).isEmpty()) {
                    return p.get(k);
                }
            }
            return null;
        }

        Long num(String... keys) {
            return toLong(str(keys));
        }

        int intOr(int fallback, String... keys) {
            Long n = num(keys);
            return n == null ? fallback : n.intValue();
        }

        boolean flag(String... keys) {
            String v = str(keys);
            return v != null && (v.equalsIgnoreCase("true") || v.equals("1"));
        }

        /** The files whose part name contains the given text (any file when it is null). */
        List<Upload> files(String nameContains) {
            List<Upload> out = new ArrayList<>();
            for (Upload u : files) {
                if (nameContains == null || u.field.contains(nameContains)) {
                    out.add(u);
                }
            }
            return out;
        }
    }

    static String first(Map<String, String> params, String... keys) {
        for (String k : keys) {
            String v = params.get(k);
            if (v != null && !v.trim().isEmpty() && !v.equals("null")) {
                return v.trim();
            }
        }
        return null;
    }

    static Long toLong(String v) {
        if (v == null) {
            return null;
        }
        try {
            return (long) Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double toDouble(String v) {
        if (v == null) {
            return null;
        }
        try {
            return Double.parseDouble(v);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** Reads method, path, query and body of an exchange. */
    static Req read(HttpExchange ex, String baseUrl) throws IOException {
        String method = ex.getRequestMethod().toUpperCase();
        String path = ex.getRequestURI().getPath();
        Map<String, String> query = form(ex.getRequestURI().getRawQuery());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        byte[] raw = readAll(ex.getRequestBody());
        Map<String, Object> body = new LinkedHashMap<>();
        List<Upload> files = new ArrayList<>();
        String text = "";
        String ct = contentType == null ? "" : contentType.toLowerCase();
        if (ct.startsWith("multipart/")) {
            multipart(raw, boundary(contentType), body, files);
        } else if (raw.length > 0) {
            text = new String(raw, StandardCharsets.UTF_8);
            String trimmed = text.trim();
            if (trimmed.startsWith("{")) {
                try {
                    Map<String, Object> json = Store.GSON.fromJson(trimmed,
                            new TypeToken<Map<String, Object>>() { }.getType());
                    if (json != null) {
                        body.putAll(json);
                    }
                } catch (JsonParseException e) {
                    throw new Failure(400, "invalid_request", "The body is not valid JSON");
                }
            } else if (ct.startsWith("application/x-www-form-urlencoded") || trimmed.contains("=")) {
                body.putAll(form(trimmed));
            }
        }
        return new Req(method, path, query, body, files, contentType, text, ex, baseUrl);
    }

    static Map<String, String> form(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null || raw.isEmpty()) {
            return out;
        }
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            out.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String boundary(String contentType) {
        for (String p : contentType.split(";")) {
            p = p.trim();
            if (p.toLowerCase().startsWith("boundary=")) {
                String b = p.substring(9);
                return b.startsWith("\"") ? b.substring(1, b.length() - 1) : b;
            }
        }
        throw new Failure(400, "invalid_request", "multipart body without a boundary");
    }

    /** Splits a multipart body into text fields and file parts. */
    private static void multipart(byte[] data, String boundary, Map<String, Object> fields, List<Upload> files) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < data.length && data[start] == '-' && data[start + 1] == '-') {
                break;
            }
            start = skipLineBreak(data, start);
            int next = indexOf(data, delim, start);
            if (next < 0) {
                break;
            }
            int end = next;
            if (end >= 2 && data[end - 2] == '\r' && data[end - 1] == '\n') {
                end -= 2;
            } else if (end >= 1 && data[end - 1] == '\n') {
                end -= 1;
            }
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int contentStart = headerEnd + 4;
            if (headerEnd < 0 || headerEnd > end) {
                headerEnd = indexOf(data, "\n\n".getBytes(StandardCharsets.ISO_8859_1), start);
                contentStart = headerEnd + 2;
            }
            if (headerEnd >= 0 && headerEnd <= end) {
                String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
                byte[] content = java.util.Arrays.copyOfRange(data, Math.min(contentStart, end), end);
                String name = null;
                String filename = null;
                String type = "application/octet-stream";
                for (String line : headers.split("\r?\n")) {
                    String lower = line.toLowerCase();
                    if (lower.startsWith("content-disposition:")) {
                        name = attribute(line, "name");
                        filename = attribute(line, "filename");
                    } else if (lower.startsWith("content-type:")) {
                        type = line.substring(line.indexOf(':') + 1).trim();
                    }
                }
                if (name != null) {
                    if (filename != null) {
                        files.add(new Upload(name, filename, type, content));
                    } else {
                        fields.put(name, new String(content, StandardCharsets.UTF_8));
                    }
                }
            }
            pos = next;
        }
    }

    private static int skipLineBreak(byte[] data, int i) {
        if (i < data.length && data[i] == '\r') {
            i++;
        }
        if (i < data.length && data[i] == '\n') {
            i++;
        }
        return i;
    }

    /** Reads name="value" from a Content-Disposition line (the filename*= form is not used). */
    private static String attribute(String line, String attr) {
        for (String p : line.split(";")) {
            p = p.trim();
            if (p.startsWith(attr + "=")) {
                String v = p.substring(attr.length() + 1).trim();
                if (v.startsWith("\"") && v.endsWith("\"") && v.length() >= 2) {
                    v = v.substring(1, v.length() - 1).replace("\\\"", "\"").replace("%22", "\"");
                }
                return v;
            }
        }
        return null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
