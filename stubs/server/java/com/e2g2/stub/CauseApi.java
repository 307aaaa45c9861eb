// Part of the backend stand-in (BackendStub), which replaces the app's own backend: causes, their joins and events.
package com.e2g2.stub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static com.e2g2.stub.BackendStub.Auth.CLIENT;
import static com.e2g2.stub.BackendStub.Auth.USER;
import static com.e2g2.stub.Http.Reply;
import static com.e2g2.stub.Http.Req;
import static com.e2g2.stub.Store.n;
import static com.e2g2.stub.Store.obj;
import static com.e2g2.stub.Views.each;

/** Causes, joining them (cause joins, accepted or rejected by the cause's owner) and their events. */
final class CauseApi {

    private CauseApi() {
    }

    static void routes(BackendStub.Router r, Store s) {
        r.api("GET", "/cause_categories", CLIENT, req -> Reply.ok(s.table("cause_categories")));
        r.api("GET", "/causes", CLIENT, req -> causes(s, req, null));
        r.api("GET", "/causes/joined", USER, req -> causes(s, req, "joined"));
        r.api("GET", "/causes/my", USER, req -> causes(s, req, "my"));
        r.api("POST", "/causes", USER, req -> saveCause(s, req, null));
        r.api("GET", "/causes/{}", CLIENT, req -> Reply.ok(new Views(s, req).cause(s.find("causes", req.id(0)))));
        r.api("PUT", "/causes/{}", USER, req -> saveCause(s, req, own(s, req, s.find("causes", req.id(0)))));
        r.api("POST", "/causes/{}/join", USER, req -> join(s, req));
        r.api("GET", "/causes/{}/events", USER, req -> causeEvents(s, req));
        r.api("POST", "/causes/{}/events", USER, req -> saveEvent(s, req, null));
        r.api("PUT", "/causes/{}/events", USER, req -> saveEvent(s, req, eventToUpdate(s, req)));
        r.api("PUT", "/causes/{}/events/{}", USER, req -> saveEvent(s, req, causeEvent(s, req)));
        r.api("DELETE", "/causes/{}/events/{}", USER, req -> deleteEvent(s, req));
        r.api("POST", "/cause_joins/{}/accept", USER, req -> decide(s, req, "accepted"));
        r.api("POST", "/cause_joins/{}/reject", USER, req -> decide(s, req, "rejected"));
        r.api("GET", "/cause_joins/summary", USER, req -> joins(s, req, false));
        r.api("GET", "/cause_joins/incoming", USER, req -> joins(s, req, true));
    }

    static Map<String, Object> own(Store s, Req req, Map<String, Object> cause) {
        if (n(cause.get("user_id")) != n(req.user.get("id"))) {
            throw Http.forbidden("Only the cause's owner can change it");
        }
        return cause;
    }

    /** GET /causes (all; city_id and q filter), /causes/joined (joins not rejected), /causes/my (owned). */
    static Reply causes(Store s, Req req, String which) {
        Views v = new Views(s, req);
        Long city = req.num("city_id");
        List<Map<String, Object>> rows = s.where("causes", c -> (city == null || n(c.get("city_id")) == city)
                && Views.matches(req.str("q", "query"), c.get("title"), c.get("description"))
                && (which == null
                || which.equals("my") && n(c.get("user_id")) == v.userId()
                || which.equals("joined") && s.firstWhere("cause_joins", j -> n(j.get("cause_id")) == n(c.get("id"))
                        && n(j.get("user_id")) == v.userId() && !"rejected".equals(j.get("state"))) != null));
        return Reply.ok(each(v.page(rows, 20), v::cause));
    }

    /** POST multipart /causes or PUT multipart /causes/{id}: cause[title], [description], [cause_category_id], [start_at], [end_at], [city_id], images. */
    static Reply saveCause(Store s, Req req, Map<String, Object> cause) {
        String title = req.str("cause[title]", "title");
        if (cause == null && title == null) {
            return AuthApi.validationError(Map.of("title", List.of("can't be blank")));
        }
        Map<String, Object> row = cause != null ? cause : s.insert("causes", obj("user_id", req.user.get("id")));
        for (String field : new String[]{"title", "description", "start_at", "end_at", "website"}) {
            String value = req.str("cause[" + field + "]", field);
            if (value != null) {
                row.put(field, value);
            }
        }
        for (String field : new String[]{"cause_category_id", "city_id"}) {
            Long value = req.num("cause[" + field + "]", field);
            if (value != null && value > 0) {
                row.put(field, value);
            }
        }
        List<Object> images = new ArrayList<>(Store.list(row.get("images")));
        for (Http.Upload u : req.files(null)) {
            images.add(s.saveUpload(u, n(req.user.get("id"))));
        }
        row.put("images", images);
        row.put("updated_at", Store.now());
        return Reply.ok(new Views(s, req).cause(row));
    }

    /** POST /causes/{id}/join, optional cause_join[message], [giveback_min/max], [attendance_min/max], [listing_id]. */
    static Reply join(Store s, Req req) {
        Map<String, Object> cause = s.find("causes", req.id(0));
        Views v = new Views(s, req);
        if (n(cause.get("user_id")) == v.userId()) {
            return Reply.of(422, obj("error", "unprocessable_entity", "error_description", "You can't join your own cause"));
        }
        Map<String, Object> join = s.firstWhere("cause_joins", j -> n(j.get("cause_id")) == n(cause.get("id"))
                && n(j.get("user_id")) == v.userId());
        if (join == null) {
            join = s.insert("cause_joins", obj("cause_id", cause.get("id"), "user_id", v.userId(), "state", "pending",
                    "message", req.str("cause_join[message]", "message"),
                    "giveback_min", Http.toDouble(req.str("cause_join[giveback_min]")),
                    "giveback_max", Http.toDouble(req.str("cause_join[giveback_max]")),
                    "attendance_min", req.num("cause_join[attendance_min]"),
                    "attendance_max", req.num("cause_join[attendance_max]"),
                    "listing_id", req.num("cause_join[listing_id]")));
        }
        return Reply.ok(v.causeJoin(join, true));
    }

    /** POST /cause_joins/{id}/accept|reject: only by the owner of the joined cause. */
    static Reply decide(Store s, Req req, String state) {
        Map<String, Object> join = s.find("cause_joins", req.id(0));
        own(s, req, s.find("causes", n(join.get("cause_id"))));
        join.put("state", state);
        join.put("updated_at", Store.now());
        return Reply.ok(new Views(s, req).causeJoin(join, true));
    }

    /** GET /cause_joins/summary (the user's joins) or /incoming (joins to the user's causes); state filters. Single-line arrays. */
    static Reply joins(Store s, Req req, boolean incoming) {
        Views v = new Views(s, req);
        String state = req.str("state");
        List<Map<String, Object>> rows = s.where("cause_joins", j -> (state == null || state.equals(j.get("state")))
                && (incoming ? n(s.find("causes", n(j.get("cause_id"))).get("user_id")) == v.userId()
                : n(j.get("user_id")) == v.userId()));
        return Reply.ok(each(v.page(rows, 20), j -> v.causeJoin(j, true)));
    }

    static Reply causeEvents(Store s, Req req) {
        Views v = new Views(s, req);
        long causeId = n(s.find("causes", req.id(0)).get("id"));
        List<Map<String, Object>> rows = s.where("events", e -> e.get("cause_id") != null && n(e.get("cause_id")) == causeId);
        return Reply.ok(each(v.page(rows, 20), v::event));
    }

    static Map<String, Object> causeEvent(Store s, Req req) {
        Map<String, Object> event = s.find("events", req.id(1));
        if (event.get("cause_id") == null || n(event.get("cause_id")) != req.id(0)) {
            throw Http.notFound("event " + req.id(1) + " of cause " + req.id(0));
        }
        return event;
    }

    /**
     * PUT /causes/{id}/events without an event id (as Event.updateCauseEvent sends it): event[id] or
     * id in the body when given, else the user's latest event of that cause, else a new one.
     */
    static Map<String, Object> eventToUpdate(Store s, Req req) {
        long causeId = n(s.find("causes", req.id(0)).get("id"));
        Long id = req.num("event[id]", "id");
        List<Map<String, Object>> mine = s.where("events", e -> e.get("cause_id") != null && n(e.get("cause_id")) == causeId
                && (id == null ? n(e.get("user_id")) == n(req.user.get("id")) : n(e.get("id")) == id));
        if (id != null && mine.isEmpty()) {
            throw Http.notFound("event " + id + " of cause " + causeId);
        }
        return mine.isEmpty() ? null : mine.get(mine.size() - 1);
    }

    /** Creates or updates a cause event from event[title], [body], [start_at], [end_at] and image files. */
    static Reply saveEvent(Store s, Req req, Map<String, Object> event) {
        Map<String, Object> cause = s.find("causes", req.id(0));
        if (event != null && n(event.get("user_id")) != n(req.user.get("id")) && n(cause.get("user_id")) != n(req.user.get("id"))) {
            throw Http.forbidden("Only the event's author or the cause's owner can change it");
        }
        String title = req.str("event[title]", "title");
        if (event == null && title == null) {
            return AuthApi.validationError(Map.of("title", List.of("can't be blank")));
        }
        Map<String, Object> row = event != null ? event : s.insert("events", obj("cause_id", cause.get("id"),
                "city_id", cause.get("city_id"), "user_id", req.user.get("id")));
        for (String field : new String[]{"title", "body", "start_at", "end_at", "location"}) {
            String value = req.str("event[" + field + "]", field);
            if (value != null) {
                row.put(field, value);
            }
        }
        row.putIfAbsent("start_at", Store.now());
        List<Object> images = new ArrayList<>(Store.list(row.get("images")));
        for (Http.Upload u : req.files(null)) {
            images.add(s.saveUpload(u, n(req.user.get("id"))));
        }
        row.put("images", images);
        row.put("updated_at", Store.now());
        return Reply.ok(new Views(s, req).event(row));
    }

    static Reply deleteEvent(Store s, Req req) {
        Map<String, Object> event = causeEvent(s, req);
        Map<String, Object> cause = s.find("causes", req.id(0));
        if (n(event.get("user_id")) != n(req.user.get("id")) && n(cause.get("user_id")) != n(req.user.get("id"))) {
            throw Http.forbidden("Only the event's author or the cause's owner can delete it");
        }
        s.table("events").remove(event);
        return Reply.ok(obj("deleted", event.get("id")));
    }
}
