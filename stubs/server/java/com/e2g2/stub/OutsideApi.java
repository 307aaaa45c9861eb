// Part of the backend stand-in (BackendStub), which replaces the app's own backend: generated images and PDFs, uploads, and the Mailchimp, Twilio and monday.com notices.
package com.e2g2.stub;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

import static com.e2g2.stub.Http.Reply;
import static com.e2g2.stub.Http.Req;
import static com.e2g2.stub.Store.n;
import static com.e2g2.stub.Store.obj;
import static com.e2g2.stub.Store.s;

/**
 * Files (generated PNGs under /images/, uploads under /uploads/, generated PDFs under /docs/) and
 * the app's side services, which its wrappers reach on this host: /mailchimp/..., /twilio/... and
 * /monday/... (any sub-path). Each side call is recorded under its service name.
 */
final class OutsideApi {

    private static final Pattern COLUMN_VALUE = Pattern.compile("column_value:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private static final Pattern BOARD_ID = Pattern.compile("board_id:\\s*\"?(\\d+)");

    private OutsideApi() {
    }

    static void routes(BackendStub.Router r, Store s) {
        r.root("GET", "/images/**", req -> Reply.file("image/png", png(req.path)));
        r.root("GET", "/uploads/**", req -> {
            Http.Upload u = s.files.get(req.path);
            if (u == null) {
                throw Http.notFound("file " + req.path);
            }
            return Reply.file(u.contentType == null ? "application/octet-stream" : u.contentType, u.data);
        });
        r.root("GET", "/docs/**", req -> Reply.file("application/pdf", pdf(req.path.substring(req.path.lastIndexOf('/') + 1))));
        for (String service : new String[]{"mailchimp", "twilio", "monday"}) {
            for (String method : new String[]{"POST", "PUT", "PATCH"}) {
                r.root(method, "/" + service + "/**", req -> sideCall(s, req, service));
            }
        }
    }

    /** Records a side call (path after the service name, parsed body) and answers as the service would. */
    static Reply sideCall(Store s, Req req, String service) {
        Map<String, Object> body = new LinkedHashMap<>(req.body);
        // Nothing is sent to Mailchimp, Twilio or monday.com: each call is only stored as a row in
        // the table named after the service, whereas the real services act on the request (Twilio,
        // for one, would deliver the SMS).
        Map<String, Object> row = s.insert(service, obj("method", req.method,
                "path", req.path.substring(service.length() + 1), "content_type", req.contentType,
                "body", body.isEmpty() ? req.rawBody : body));
        switch (service) {
            case "twilio":
                // The reply has only sid, status, to, from, body and date_created, while Twilio's
                // message resource also has other fields such as account_sid and uri.
                return Reply.of(201, obj("sid", "SM" + s.randomHex(16), "status", "queued",
                        "to", body.get("To"), "from", body.get("From"), "body", body.get("Body"),
                        "date_created", row.get("created_at")));
            case "monday":
                // The stub reads only the first column_value string and the board_id from the
                // GraphQL query, using regexes, and ignores the rest of the query. So every item
                // carries the same four column values, unlike monday.com, which returns the fields
                // the query asks for.
                return Reply.ok(obj("data", obj("items_by_column_values", mondayItems(s, s(body.get("query"))))));
            default:
                Map<String, Object> reply = new LinkedHashMap<>(body);
                reply.put("id", s.randomHex(16));
                reply.putIfAbsent("status", "subscribed");
                return Reply.ok(reply);
        }
    }

    /**
     * Answers MondayWrapper's items_by_column_values query from the listings: the business named
     * in column_value (on the board of its city, settings per city: monday_board_id), with its phone
     * (column "phone"), email ("owner_email6") and opt-out status ("check9"/"check0", "v" when
     * the seed marks it sms_opt_out).
     */
    static List<Object> mondayItems(Store s, String query) {
        List<Object> items = new ArrayList<>();
        if (query == null) {
            return items;
        }
        Matcher name = COLUMN_VALUE.matcher(query);
        Matcher board = BOARD_ID.matcher(query);
        if (!name.find()) {
            return items;
        }
        String business = name.group(1).replace("\\\"", "\"").replace("\\\\", "\\");
        Long boardId = board.find() ? Long.parseLong(board.group(1)) : null;
        for (Map<String, Object> l : s.table("listings")) {
            Map<String, Object> city = s.findOrNull("cities", n(l.get("city_id")));
            if (business.equalsIgnoreCase(s(l.get("directory_name")))
                    && (boardId == null || city != null && n(city.get("monday_board_id")) == boardId)) {
                String status = Store.b(l.get("sms_opt_out")) ? "v" : "";
                List<Object> columns = new ArrayList<>();
                columns.add(obj("id", "phone", "text", s(l.get("phone_number"))));
                columns.add(obj("id", "owner_email6", "text", s(l.get("email"))));
                columns.add(obj("id", "check9", "text", status));
                columns.add(obj("id", "check0", "text", status));
                items.add(obj("name", l.get("directory_name"), "column_values", columns));
            }
        }
        return items;
    }

    /** A 64x64 PNG whose colour and stripes come from the path, so different images look different. */
    static byte[] png(String seed) {
        int size = 64;
        int hash = seed.hashCode();
        int r = 64 + (hash & 0x7f);
        int g = 64 + ((hash >> 8) & 0x7f);
        int b = 64 + ((hash >> 16) & 0x7f);
        byte[] raw = new byte[size * (1 + size * 3)];
        int i = 0;
        for (int y = 0; y < size; y++) {
            raw[i++] = 0;
            for (int x = 0; x < size; x++) {
                boolean stripe = ((x + y) / 8) % 2 == 0;
                raw[i++] = (byte) (stripe ? r : 255 - r / 2);
                raw[i++] = (byte) (stripe ? g : 255 - g / 2);
                raw[i++] = (byte) (stripe ? b : 255 - b / 2);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        while (!deflater.finished()) {
            idat.write(buf, 0, deflater.deflate(buf));
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(size);
            h.writeInt(size);
            h.write(new byte[]{8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }

    /** A one-page PDF showing the document's name. */
    static byte[] pdf(String name) {
        String text = name.replaceAll("[^A-Za-z0-9 ._-]", " ");
        String stream = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + stream.length() + " >>\nstream\n" + stream + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"
        };
        StringBuilder sb = new StringBuilder("%PDF-1.4\n");
        List<Integer> offsets = new ArrayList<>();
        for (int i = 0; i < objects.length; i++) {
            offsets.add(sb.length());
            sb.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int xref = sb.length();
        sb.append("xref\n0 ").append(objects.length + 1).append("\n0000000000 65535 f \n");
        for (int off : offsets) {
            sb.append(String.format("%010d 00000 n \n", off));
        }
        sb.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(xref).append("\n%%EOF\n");
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }
}
