// Part of the backend stand-in (BackendStub), which replaces the app's own backend: a city's events, news, council, departments, What's To Eat, navigation screens and forms.
package com.e2g2.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.e2g2.stub.BackendStub.Auth.CLIENT;
import static com.e2g2.stub.BackendStub.Auth.USER;
import static com.e2g2.stub.Http.Reply;
import static com.e2g2.stub.Http.Req;
import static com.e2g2.stub.Store.longs;
import static com.e2g2.stub.Store.n;
import static com.e2g2.stub.Store.obj;
import static com.e2g2.stub.Store.s;
import static com.e2g2.stub.Views.each;

/**
 * A city's events, news (news, jobs, volunteer opportunities, alerts), city resources (council,
 * departments), What's To Eat, navigation screens, and the city-request and feedback forms.
 */
final class CityApi {

    private CityApi() {
    }

    static void routes(BackendStub.Router r, Store s) {
        r.api("GET", "/cities/{}/events", CLIENT, req -> events(s, req));
        r.api("GET", "/cities/{}/events/{}", CLIENT, req -> Reply.ok(new Views(s, req).event(inCity(s, req, "events"))));
        r.api("POST", "/cities/{}/events/{}/rsvp", USER, req -> rsvp(s, req));
        for (String type : new String[]{"news", "jobs", "volunteer_opportunities"}) {
            r.api("GET", "/cities/{}/" + type, CLIENT, req -> articles(s, req, type));
        }
        r.api("GET", "/cities/{}/alerts", CLIENT, req -> alerts(s, req));
        r.api("GET", "/cities/{}/news/{}", CLIENT, req -> Reply.ok(new Views(s, req).article(inCity(s, req, "news"))));
        r.api("GET", "/cities/{}/council", CLIENT, req -> council(s, req));
        r.api("GET", "/cities/{}/department", CLIENT, req -> departments(s, req));
        r.api("GET", "/cities/{}/novelty", CLIENT, req -> novelties(s, req, "city"));
        r.api("GET", "/cities/{}/food_navigations/novelty", CLIENT, req -> novelties(s, req, "food"));
        r.api("GET", "/cities/{}/food_navigations/healthy", CLIENT, req -> novelties(s, req, "healthy"));
        r.api("GET", "/cities/{}/food_navigations/current_deals", CLIENT, req -> currentDeals(s, req));
        r.api("GET", "/cities/{}/food_navigations/eateries", CLIENT, req -> eateries(s, req));
        r.api("GET", "/cities/{}/food_navigations/categories", CLIENT, req -> wteCategories(s, req));
        r.api("GET", "/cities/{}/navigation_screen/{}", CLIENT, req -> navigationScreen(s, req));
        r.api("GET", "/city_request_categories", CLIENT, req -> Reply.ok(s.table("city_request_categories")));
        r.api("POST", "/city_requests", USER, req -> cityRequest(s, req));
        r.api("GET", "/feedback_categories", CLIENT, req -> Reply.ok(obj("results", s.table("feedback_categories"))));
        r.api("POST", "/feedbacks", CLIENT, req -> feedback(s, req));
    }

    static long cityId(Store s, Req req) {
        return n(s.find("cities", req.id(0)).get("id"));
    }

    /** A row of the path's city, or 404. */
    static Map<String, Object> inCity(Store s, Req req, String kind) {
        long city = cityId(s, req);
        Map<String, Object> row = s.find(kind, req.id(1));
        if (n(row.get("city_id")) != city) {
            throw Http.notFound(Store.singular(kind) + " " + req.id(1) + " in city " + city);
        }
        return row;
    }

    /** Category filters shared by events and articles: category_id(s), parent_category_id(s), parent_id. */
    static boolean inCategories(Views v, Map<String, Object> row, Map<String, String> p) {
        for (String key : new String[]{"category_id", "category_ids", "parent_category_id", "parent_category_ids", "parent_id"}) {
            List<Long> wanted = Views.ids(p, key);
            if (!wanted.isEmpty() && !v.inCategories(longs(row.get("category_ids")), wanted)) {
                return false;
            }
        }
        return true;
    }

    /** GET /cities/{id}/events -> ResponseWrapper; latest=true keeps events not yet over; sorted by start. */
    static Reply events(Store s, Req req) {
        Views v = new Views(s, req);
        long city = cityId(s, req);
        Map<String, String> p = req.params();
        String now = Store.now();
        List<Long> licensees = Views.ids(p, "licensee_ids", "licensee_id");
        List<Map<String, Object>> rows = s.where("events", e -> n(e.get("city_id")) == city && e.get("cause_id") == null
                && inCategories(v, e, p) && (licensees.isEmpty() || licensees.contains(n(e.get("licensee_id"))))
                && (!req.flag("latest") || s(e.getOrDefault("end_at", e.get("start_at"))).compareTo(now) >= 0)
                && Views.matches(req.str("q", "query"), e.get("title"), e.get("body"), e.get("location")));
        rows.sort(Comparator.comparing(e -> s(e.get("start_at"))));
        return Reply.ok(v.wrapper(rows, v::event, v.additional(city, "events", "events", null)));
    }

    /** POST /cities/{id}/events/{eid}/rsvp: 200 with the event (rsvp_applied true); 422 when the event takes no RSVPs. */
    static Reply rsvp(Store s, Req req) {
        Map<String, Object> event = inCity(s, req, "events");
        if (!Store.b(event.get("rsvp_available"))) {
            return Reply.of(422, obj("error", "unprocessable_entity", "error_description", "This event does not take RSVPs"));
        }
        long eventId = n(event.get("id"));
        long userId = n(req.user.get("id"));
        if (s.firstWhere("rsvps", r -> n(r.get("event_id")) == eventId && n(r.get("user_id")) == userId) == null) {
            s.insert("rsvps", obj("event_id", eventId, "user_id", userId));
        }
        return Reply.ok(new Views(s, req).event(event));
    }

    static List<Map<String, Object>> articleRows(Store s, Req req, Views v, String type) {
        long city = cityId(s, req);
        Map<String, String> p = req.params();
        List<Map<String, Object>> rows = s.where("news", a -> n(a.get("city_id")) == city && type.equals(a.get("type"))
                && inCategories(v, a, p) && Views.matches(req.str("q", "query"), a.get("title"), a.get("body"), a.get("author")));
        rows.sort(Comparator.comparing((Map<String, Object> a) -> s(a.get("created_at"))).reversed());
        return rows;
    }

    /** GET /cities/{id}/news|jobs|volunteer_opportunities -> ResponseWrapper, newest first. */
    static Reply articles(Store s, Req req, String type) {
        Views v = new Views(s, req);
        return Reply.ok(v.wrapper(articleRows(s, req, v, type), v::article, v.additional(cityId(s, req), type, type, null)));
    }

    /** GET /cities/{id}/alerts -> a bare array, newest first. */
    static Reply alerts(Store s, Req req) {
        Views v = new Views(s, req);
        return Reply.ok(each(v.page(articleRows(s, req, v, "alerts"), 20), v::article));
    }

    static Reply council(Store s, Req req) {
        Views v = new Views(s, req);
        long city = cityId(s, req);
        return Reply.ok(each(v.page(s.where("council", c -> n(c.get("city_id")) == city), 20),
                c -> obj("id", c.get("id"), "title", c.get("title"), "name", c.get("name"), "phone", c.get("phone"),
                        "email", c.get("email"), "image", v.image(c.get("image")))));
    }

    static Reply departments(Store s, Req req) {
        Views v = new Views(s, req);
        long city = cityId(s, req);
        return Reply.ok(each(v.page(s.where("departments", d -> n(d.get("city_id")) == city), 20), d -> {
            Map<String, Object> l = s.findOrNull("listings", n(d.get("licensee_id")));
            return obj("id", d.get("id"), "color", d.get("color"), "licensee", l == null ? null : v.listing(l, false));
        }));
    }

    /** Novelty lists -> NoveltyListWrapper {banners, results, subtypes}; healthy ones filter by subtype_id. */
    static Reply novelties(Store s, Req req, String kind) {
        Views v = new Views(s, req);
        long city = cityId(s, req);
        Long subtype = req.num("subtype_id");
        List<Map<String, Object>> rows = s.where("novelties", x -> n(x.get("city_id")) == city && kind.equals(x.get("kind"))
                && (subtype == null || n(x.get("subtype_id")) == subtype));
        List<Object> subtypes = new ArrayList<>();
        if (kind.equals("healthy")) {
            for (Map<String, Object> st : s.table("wte_subtypes")) {
                subtypes.add(obj("id", st.get("id"), "name", st.get("name"), "image", v.image(st.get("image"))));
            }
        }
        return Reply.ok(obj("banners", v.highlights(city, kind.equals("city") ? "novelty_banner" : "wte_banner", null),
                "results", each(v.page(rows, 20), x -> novelty(s, v, x)), "subtypes", subtypes));
    }

    static Map<String, Object> novelty(Store s, Views v, Map<String, Object> x) {
        List<Long> ids = longs(x.get("licensee_ids"));
        Map<String, Object> first = ids.isEmpty() ? null : s.findOrNull("listings", ids.get(0));
        return obj("id", x.get("id"), "title", x.get("title"), "subtitle", x.get("subtitle"),
                "reference_title", x.get("reference_title"), "image", v.image(x.get("image")), "licensee_ids", ids,
                "licensee", first == null ? null : v.listing(first, false),
                "offers", each(s.where("offers", o -> Views.active(o) && ids.contains(n(o.get("listing_id")))), v::offer));
    }

    /** GET /cities/{id}/food_navigations/current_deals -> [{nutrition_type, offers}], only live deals of the city. */
    static Reply currentDeals(Store s, Req req) {
        Views v = new Views(s, req);
        long city = cityId(s, req);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> cd : v.page(s.where("current_deals", c -> n(c.get("city_id")) == city), 20)) {
            List<Long> ids = longs(cd.get("offer_ids"));
            out.add(obj("id", cd.get("id"), "nutrition_type", cd.get("nutrition_type"),
                    "offers", each(s.where("offers", o -> Views.active(o) && ids.contains(n(o.get("id")))), v::offer)));
        }
        return Reply.ok(out);
    }

    static Set<Long> foodCategories(Store s, Views v) {
        return v.subtree(n(s.settings().get("food_category_id")));
    }

    /** GET /cities/{id}/food_navigations/eateries -> {licensees}: the city's recently opened places to eat, nearest first with a location. */
    static Reply eateries(Store s, Req req) {
        Views v = new Views(s, req);
        long city = cityId(s, req);
        Set<Long> food = foodCategories(s, v);
        List<Map<String, Object>> rows = s.where("listings", l -> n(l.get("city_id")) == city
                && n(l.get("recently_opened")) > 0 && Views.intersects(longs(l.get("category_ids")), food));
        rows.sort(Comparator.comparingDouble(v::distance));
        return Reply.ok(obj("licensees", each(v.page(rows, 20), l -> v.listing(l, false))));
    }

    /**
     * GET /cities/{id}/food_navigations/categories -> WTECategories {categories, licensees}: the
     * food dimensions (settings.wte_category_ids) with their subcategories, and the city's places to
     * eat that are in every one of parent_category_ids (comma list).
     */
    static Reply wteCategories(Store s, Req req) {
        Views v = new Views(s, req);
        long city = cityId(s, req);
        List<Object> dims = new ArrayList<>();
        for (Long id : longs(s.settings().get("wte_category_ids"))) {
            Map<String, Object> c = s.find("categories", id);
            Map<String, Object> view = v.category(c, city);
            view.put("subcategories", each(s.where("categories", k -> n(k.get("parent_id")) == id), k -> v.category(k, city)));
            dims.add(view);
        }
        Set<Long> food = foodCategories(s, v);
        List<Long> wanted = Views.ids(req.params(), "parent_category_ids", "category_ids");
        List<Map<String, Object>> rows = s.where("listings", l -> {
            List<Long> cats = longs(l.get("category_ids"));
            if (n(l.get("city_id")) != city || !Views.intersects(cats, food)) {
                return false;
            }
            for (Long w : wanted) {
                if (!Views.intersects(cats, v.subtree(w))) {
                    return false;
                }
            }
            return true;
        });
        rows.sort(Comparator.comparingDouble(v::distance));
        return Reply.ok(obj("categories", dims, "licensees", each(v.page(rows, 50), l -> v.listing(l, false))));
    }

    /** GET /cities/{id}/navigation_screen/{nid} -> {results:[{type, subject, references}]}. */
    static Reply navigationScreen(Store s, Req req) {
        Views v = new Views(s, req);
        Map<String, Object> ns = inCity(s, req, "navigation_screens");
        String type = s(ns.get("type"));
        long subjectId = n(ns.get("subject_id"));
        Object subject;
        switch (type) {
            case "listings":
                subject = v.listing(s.find("listings", subjectId), true);
                break;
            case "events":
                subject = v.event(s.find("events", subjectId));
                break;
            case "news":
                subject = v.article(s.find("news", subjectId));
                break;
            case "offers":
                subject = v.offer(s.find("offers", subjectId));
                break;
            default:
                throw Http.notFound("subject of type " + type);
        }
        return Reply.ok(obj("results", List.of(obj("type", type, "subject", subject,
                "references", v.highlightsById(ns.get("reference_ids"))))));
    }

    /**
     * POST multipart /city_requests: city_request[title], [description], [city_id],
     * [city_request_category_id], [location], [images_attributes][i][file]. 200 with the request.
     */
    static Reply cityRequest(Store s, Req req) {
        Long city = req.num("city_request[city_id]", "city_id");
        Long category = req.num("city_request[city_request_category_id]", "city_request_category_id");
        if (city == null || s.findOrNull("cities", city) == null) {
            return AuthApi.validationError(Map.of("city", List.of("must be one of the app's cities")));
        }
        Map<String, Object> cat = category == null ? null : s.findOrNull("city_request_categories", category);
        if (cat == null) {
            return AuthApi.validationError(Map.of("category", List.of("must be chosen")));
        }
        String title = req.str("city_request[title]", "title");
        String description = req.str("city_request[description]", "description");
        if (title == null && description == null) {
            return AuthApi.validationError(Map.of("description", List.of("can't be blank")));
        }
        List<Object> images = new ArrayList<>();
        for (Http.Upload u : req.files(null)) {
            images.add(s.saveUpload(u, n(req.user.get("id"))));
        }
        Map<String, Object> row = s.insert("city_requests", obj("user_id", req.user.get("id"), "city_id", city,
                "city_request_category_id", category, "title", title, "description", description,
                "location", req.str("city_request[location]", "location"), "images", images, "status", "open"));
        Views v = new Views(s, req);
        Map<String, Object> out = obj("id", row.get("id"), "city_id", city, "title", title, "description", description,
                "location", row.get("location"), "status", "open", "created_at", row.get("created_at"),
                "category", obj("id", cat.get("id"), "name", cat.get("name")), "images", v.images(images));
        return Reply.ok(out);
    }

    /** POST /feedbacks: message and category (the category's title, or category_id); the sender is kept when signed in. */
    static Reply feedback(Store s, Req req) {
        String message = req.str("feedback[message]", "message");
        if (message == null) {
            return AuthApi.validationError(Map.of("message", List.of("can't be blank")));
        }
        String category = req.str("feedback[category]", "category");
        Long categoryId = req.num("feedback[category_id]", "category_id");
        Map<String, Object> cat = categoryId != null ? s.findOrNull("feedback_categories", categoryId)
                : s.firstWhere("feedback_categories", c -> category != null && category.equalsIgnoreCase(s(c.get("title"))));
        List<String> titles = new ArrayList<>();
        for (Map<String, Object> c : s.table("feedback_categories")) {
            titles.add(s(c.get("title")));
        }
        if (cat == null && (category != null || categoryId != null)) {
            return AuthApi.validationError(Map.of("category", List.of("must be one of " + titles)));
        }
        Map<String, Object> row = s.insert("feedback", obj("message", message,
                "category", cat == null ? null : cat.get("title"), "category_id", cat == null ? null : cat.get("id"),
                "user_id", req.user == null ? null : req.user.get("id"), "city_id", req.num("city_id")));
        return Reply.ok(row);
    }
}
