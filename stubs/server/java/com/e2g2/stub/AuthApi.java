// Part of the backend stand-in (BackendStub), which replaces the app's own backend: OAuth tokens, sign-up and the current user.
package com.e2g2.stub;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.e2g2.stub.BackendStub.Auth.CLIENT;
import static com.e2g2.stub.BackendStub.Auth.USER;
import static com.e2g2.stub.Http.Failure;
import static com.e2g2.stub.Http.Reply;
import static com.e2g2.stub.Http.Req;
import static com.e2g2.stub.Store.n;
import static com.e2g2.stub.Store.obj;
import static com.e2g2.stub.Store.s;

/** OAuth tokens, sign-up, the current user and the device's push registration id. */
final class AuthApi {

    static final String CLIENT_ID = "e2g2-android";
    static final String CLIENT_SECRET = "e2g2-secret";

    private AuthApi() {
    }

    static void routes(BackendStub.Router r, Store s) {
        r.root("POST", "/oauth/token", req -> token(s, req));
        r.api("POST", "/users", CLIENT, req -> signUp(s, req));
        r.api("GET", "/me", USER, req -> Reply.ok(new Views(s, req).user(req.user, true)));
        r.api("PUT", "/me", USER, req -> updateMe(s, req));
        r.api("PUT", "/me/registration_id", USER, req -> putRegistrationId(s, req));
        r.api("POST", "/me/registration_id", USER, req -> putRegistrationId(s, req));
        r.api("DELETE", "/me/registration_id", USER, req -> deleteRegistrationId(s, req));
    }

    /**
     * POST /oauth/token: grant_type client_credentials (client id and secret by HTTP Basic or in the
     * body), password (username, password; provider/token social logins are refused) or
     * refresh_token. The body may be JSON (as the app sends it) or a url-encoded form.
     */
    static Reply token(Store s, Req req) {
        String id = req.str("client_id");
        String secret = req.str("client_secret");
        String basic = req.header("Authorization");
        if (basic != null && basic.regionMatches(true, 0, "Basic ", 0, 6)) {
            String pair = new String(Base64.getMimeDecoder().decode(basic.substring(6).trim()), StandardCharsets.UTF_8);
            int colon = pair.indexOf(':');
            id = colon < 0 ? pair : pair.substring(0, colon);
            secret = colon < 0 ? "" : pair.substring(colon + 1);
        }
        if (!CLIENT_ID.equals(id) || !CLIENT_SECRET.equals(secret)) {
            throw new Failure(401, "invalid_client", "Client authentication failed: unknown client or wrong secret");
        }
        String grant = req.str("grant_type");
        if ("client_credentials".equals(grant)) {
            return Reply.ok(s.issueToken(id, null));
        }
        if ("password".equals(grant)) {
            if (req.str("provider") != null || (req.str("token") != null && req.str("username") == null)) {
                throw new Failure(400, "invalid_grant", "Sign-in with " + (req.str("provider") == null ? "a social account"
                        : req.str("provider")) + " is not available on this server; use your email and password");
            }
            if (req.str("username") == null || req.str("password") == null) {
                throw new Failure(400, "invalid_request", "username and password are required");
            }
            Map<String, Object> user = s.userByEmail(req.str("username"));
            if (user == null || !s.passwordMatches(user, req.raw("password"))) {
                throw new Failure(400, "invalid_grant", "Invalid email or password");
            }
            return Reply.ok(s.issueToken(id, n(user.get("id"))));
        }
        if ("refresh_token".equals(grant)) {
            Map<String, Object> old = s.refreshTokens.remove(String.valueOf(req.str("refresh_token")));
            if (old == null) {
                throw new Failure(400, "invalid_grant", "The refresh token is invalid or was already used");
            }
            s.accessTokens.remove(s(old.get("access_token")));
            return Reply.ok(s.issueToken(id, n(old.get("user_id"))));
        }
        throw new Failure(400, "unsupported_grant_type", "grant_type must be client_credentials, password or refresh_token");
    }

    /** POST /users with user[first_name], user[last_name], user[email], user[password]: 200 and the user. */
    static Reply signUp(Store s, Req req) {
        String email = req.str("user[email]", "email");
        String password = req.raw("user[password]", "password");
        Map<String, List<String>> errors = new LinkedHashMap<>();
        if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            errors.put("email", List.of("is invalid"));
        } else if (s.userByEmail(email) != null) {
            errors.put("email", List.of("has already been taken"));
        }
        if (password == null || password.length() < 6) {
            errors.put("password", List.of("is too short (minimum is 6 characters)"));
        }
        if (req.str("user[first_name]", "first_name") == null) {
            errors.put("first_name", List.of("can't be blank"));
        }
        if (!errors.isEmpty()) {
            return validationError(errors);
        }
        Map<String, Object> user = s.insert("users", obj("first_name", req.str("user[first_name]", "first_name"),
                "last_name", req.str("user[last_name]", "last_name"), "email", email.trim().toLowerCase()));
        s.setPassword(user, password);
        return Reply.ok(new Views(s, req).user(user, true));
    }

    /** 422 with {error, error_description, errors:{field:[messages]}}; the description reads "Email has already been taken". */
    static Reply validationError(Map<String, List<String>> errors) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, List<String>> e : errors.entrySet()) {
            String field = e.getKey().replace('_', ' ');
            for (String m : e.getValue()) {
                sb.append(sb.length() == 0 ? "" : ", ").append(Character.toUpperCase(field.charAt(0)))
                        .append(field.substring(1)).append(' ').append(m);
            }
        }
        return Reply.of(422, obj("error", "unprocessable_entity", "error_description", sb.toString(), "errors", errors));
    }

    /** PUT /me, multipart or JSON: user[first_name], user[last_name], user[email], user[password], and an avatar file. */
    static Reply updateMe(Store s, Req req) {
        Map<String, Object> user = req.user;
        String email = req.str("user[email]", "email");
        if (email != null && !email.equalsIgnoreCase(s(user.get("email")))) {
            if (s.userByEmail(email) != null) {
                return validationError(Map.of("email", List.of("has already been taken")));
            }
            user.put("email", email.toLowerCase());
        }
        for (String field : new String[]{"first_name", "last_name"}) {
            String v = req.str("user[" + field + "]", field);
            if (v != null) {
                user.put(field, v);
            }
        }
        String password = req.raw("user[password]", "password");
        if (password != null) {
            if (password.length() < 6) {
                return validationError(Map.of("password", List.of("is too short (minimum is 6 characters)")));
            }
            s.setPassword(user, password);
        }
        List<Http.Upload> avatars = req.files("avatar");
        if (avatars.isEmpty()) {
            avatars = req.files(null);
        }
        if (!avatars.isEmpty()) {
            user.put("avatar", s.saveUpload(avatars.get(avatars.size() - 1), n(user.get("id"))));
        }
        user.put("updated_at", Store.now());
        return Reply.ok(new Views(s, req).user(user, true));
    }

    /** PUT or POST /me/registration_id with registration_id (or user[registration_id]), optional city_id and platform. */
    static Reply putRegistrationId(Store s, Req req) {
        String regId = req.str("registration_id", "user[registration_id]", "device[registration_id]", "device_token");
        if (regId == null) {
            return validationError(Map.of("registration_id", List.of("can't be blank")));
        }
        long userId = n(req.user.get("id"));
        Map<String, Object> row = s.firstWhere("registration_ids", r -> regId.equals(r.get("registration_id")));
        if (row == null) {
            row = s.insert("registration_ids", obj("registration_id", regId));
        }
        row.put("user_id", userId);
        row.put("city_id", req.num("city_id", "user[city_id]"));
        row.put("platform", req.str("platform") == null ? "android" : req.str("platform"));
        row.put("active", true);
        row.remove("deleted_at");
        row.put("updated_at", Store.now());
        return Reply.ok(row);
    }

    /** DELETE /me/registration_id: deactivates the given id, or all of the user's ids when none is given. */
    static Reply deleteRegistrationId(Store s, Req req) {
        String regId = req.str("registration_id", "user[registration_id]", "device[registration_id]", "device_token");
        long userId = n(req.user.get("id"));
        int count = 0;
        for (Map<String, Object> row : s.where("registration_ids", r -> n(r.get("user_id")) == userId
                && Boolean.TRUE.equals(r.get("active")) && (regId == null || regId.equals(r.get("registration_id"))))) {
            row.put("active", false);
            row.put("deleted_at", Store.now());
            count++;
        }
        return Reply.ok(obj("deleted", count));
    }
}
