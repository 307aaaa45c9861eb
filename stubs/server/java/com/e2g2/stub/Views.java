// Part of the backend stand-in (BackendStub), which replaces the app's own backend: the JSON each of the app's models reads, with list filters and paging.
package com.e2g2.stub;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import static com.e2g2.stub.Store.b;
import static com.e2g2.stub.Store.d;
import static com.e2g2.stub.Store.list;
import static com.e2g2.stub.Store.longs;
import static com.e2g2.stub.Store.map;
import static com.e2g2.stub.Store.n;
import static com.e2g2.stub.Store.obj;
import static com.e2g2.stub.Store.s;

/**
 * Turns store rows into the JSON the app's models read (field names from their Gson
 * annotations), per request: absolute image URLs, the caller's own favourites, saves, redemptions
 * and RSVPs, distances from the caller's location. Also holds the list filters and paging.
 * Lists are always sent as arrays ([] when empty), never null.
 */
final class Views {

    static final String[] RATING_TYPES = {"lol", "omg", "props", "love_it"};

    final Store store;
    final Http.Req req;
    final Map<String, Object> user;
    final Double lat;
    final Double lng;

    Views(Store store, Http.Req req) {
        this.store = store;
        this.req = req;
        this.user = req.user;
        this.lat = Http.toDouble(req.str("lat", "latitude"));
        this.lng = Http.toDouble(req.str("lng", "longitude", "lon"));
    }

    long userId() {
        return user == null ? -1 : n(user.get("id"));
    }

    // ---- images and users

    String url(Object path) {
        String p = s(path);
        return p != null && p.startsWith("/") ? req.baseUrl + p : p;
    }

    Map<String, Object> image(Object path) {
        if (path == null) {
            return null;
        }
        String u = url(path);
        return obj("id", store.imageId(s(path)), "small", u, "square", u, "big_square", u, "medium", u,
                "xlarge", u, "full", u);
    }

    List<Object> images(Object paths) {
        List<Object> out = new ArrayList<>();
        for (Object p : list(paths)) {
            out.add(image(p));
        }
        return out;
    }

    /** A user as others see them; the owner also gets the email. */
    Map<String, Object> user(Map<String, Object> u, boolean own) {
        if (u == null) {
            return null;
        }
        String first = s(u.get("first_name"));
        String last = s(u.get("last_name"));
        String name = ((first == null ? "" : first) + (last == null ? "" : " " + last)).trim();
        return obj("id", u.get("id"), "first_name", first, "last_name", last, "name", name,
                "email", own ? u.get("email") : null, "avatar", image(u.get("avatar")),
                "created_at", own ? u.get("created_at") : null);
    }

    // ---- cities, categories, highlights

    Map<String, Object> city(Map<String, Object> c) {
        long id = n(c.get("id"));
        List<Object> screens = new ArrayList<>();
        for (Map<String, Object> ns : store.where("navigation_screens", r -> n(r.get("city_id")) == id)) {
            screens.add(obj("navigation_screen_id", ns.get("id"), "type", ns.get("type"), "title", ns.get("title"),
                    "subtitle", ns.get("subtitle"), "images", images(ns.get("images")),
                    "reference_title", ns.get("reference_title"), "hint", ns.get("hint"),
                    "references", highlightsById(ns.get("reference_ids"))));
        }
        Map<String, Object> out = obj("id", id, "name", c.get("name"), "common_name", c.get("common_name"),
                "state", c.get("state"), "seal_url", url(c.get("seal_url")), "image_url", url(c.get("image_url")),
                "short_url", c.get("short_url"), "latitude", c.get("latitude"), "longitude", c.get("longitude"),
                "favorite", store.firstWhere("favorite_cities", f -> n(f.get("city_id")) == id
                        && n(f.get("user_id")) == userId()) != null,
                "navigation_screens", screens,
                "highlights", highlights(id, "landing", null));
        if (lat != null && lng != null) {
            out.put("distance", miles(c.get("latitude"), c.get("longitude")));
        }
        return out;
    }

    Map<String, Object> highlight(Map<String, Object> h) {
        Map<String, Object> params = new LinkedHashMap<>(map(h.get("params")));
        params.put("city_id", h.get("city_id"));
        return obj("type", h.get("type"), "name", h.get("name"), "description", h.get("description"),
                "featured", b(h.get("featured")), "featured_type", h.get("featured_type"),
                "reference_title", h.get("reference_title"), "images", images(h.get("images")), "params", params);
    }

    /** A city's highlights in one placement (landing, promo, banner, wte_banner), optionally of one type. */
    List<Object> highlights(long cityId, String placement, String type) {
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> h : store.where("highlights", r -> n(r.get("city_id")) == cityId
                && placement.equals(r.get("placement")) && (type == null || type.equals(r.get("type"))))) {
            out.add(highlight(h));
        }
        return out;
    }

    List<Object> highlightsById(Object ids) {
        List<Object> out = new ArrayList<>();
        for (Long id : longs(ids)) {
            Map<String, Object> h = store.findOrNull("highlights", id);
            if (h != null) {
                out.add(highlight(h));
            }
        }
        return out;
    }

    /** The additional block of list wrappers: promotionals, banner, filters, advertisements. */
    Map<String, Object> additional(Long cityId, String type, String filtersKey, Object ownFilters) {
        List<Object> ads = new ArrayList<>();
        List<Object> promos = cityId == null ? new ArrayList<>() : highlights(cityId, "promo", type);
        List<Object> banners = cityId == null ? new ArrayList<>() : highlights(cityId, "banner", type);
        if ("listings".equals(type) && cityId != null) {
            for (Map<String, Object> ad : store.where("advertisements", r -> n(r.get("city_id")) == cityId)) {
                Map<String, Object> l = store.findOrNull("listings", n(ad.get("licensee_id")));
                ads.add(obj("title", ad.get("title"), "subtitle", ad.get("subtitle"), "image", image(ad.get("image")),
                        "licensee", l == null ? null : listing(l, false)));
            }
        }
        Object filters = ownFilters != null && !list(ownFilters).isEmpty() ? ownFilters
                : map(store.settings().get("filters")).getOrDefault(filtersKey, new ArrayList<>());
        return obj("promotionals", promos, "banner", banners.isEmpty() ? null : banners.get(0),
                "filters", filters, "advertisements", ads);
    }

    Map<String, Object> category(Map<String, Object> c, Long cityId) {
        Set<Long> tree = subtree(n(c.get("id")));
        List<Map<String, Object>> listings = store.where("listings", l -> (cityId == null
                || n(l.get("city_id")) == cityId) && intersects(longs(l.get("category_ids")), tree));
        Set<Long> listingIds = new HashSet<>();
        for (Map<String, Object> l : listings) {
            listingIds.add(n(l.get("id")));
        }
        long offers = store.where("offers", o -> active(o) && listingIds.contains(n(o.get("listing_id")))).size();
        long children = store.where("categories", k -> n(k.get("parent_id")) == n(c.get("id"))).size();
        return obj("id", c.get("id"), "name", c.get("name"), "title", c.get("name"), "description", c.get("description"),
                "parent_id", n(c.get("parent_id")), "icon", url(c.get("icon")), "image_url", url(c.get("image")),
                "image", image(c.get("image")), "children_count", children, "listing_count", listings.size(),
                "offers_count", offers, "filterable", b(c.get("filterable")),
                "filters", c.getOrDefault("filters", new ArrayList<>()), "params", c.get("params"));
    }

    /** A category and all of its descendants. */
    Set<Long> subtree(long id) {
        Set<Long> out = new HashSet<>();
        List<Long> todo = new ArrayList<>();
        todo.add(id);
        while (!todo.isEmpty()) {
            long next = todo.remove(todo.size() - 1);
            if (out.add(next)) {
                for (Map<String, Object> c : store.where("categories", k -> n(k.get("parent_id")) == next)) {
                    todo.add(n(c.get("id")));
                }
            }
        }
        return out;
    }

    int depth(Map<String, Object> c) {
        int depth = 0;
        for (Map<String, Object> k = c; k != null && n(k.get("parent_id")) != 0 && depth < 20; depth++) {
            k = store.findOrNull("categories", n(k.get("parent_id")));
        }
        return depth;
    }

    // ---- listings

    Map<String, Object> address(Object a) {
        Map<String, Object> m = map(a);
        if (m.isEmpty()) {
            return null;
        }
        Map<String, Object> out = new LinkedHashMap<>(m);
        out.put("complete_address", completeAddress(m));
        return out;
    }

    static String completeAddress(Map<String, Object> a) {
        if (a.isEmpty()) {
            return null;
        }
        return a.get("address_1") + ", " + a.get("city") + ", " + a.get("state") + " " + a.get("zip_code");
    }

    double miles(Object lat2, Object lng2) {
        if (lat == null || lng == null || lat2 == null || lng2 == null) {
            return 0;
        }
        double r = 3958.8;
        double p1 = Math.toRadians(lat);
        double p2 = Math.toRadians(d(lat2));
        double dp = p2 - p1;
        double dl = Math.toRadians(d(lng2) - lng);
        double h = Math.sin(dp / 2) * Math.sin(dp / 2) + Math.cos(p1) * Math.cos(p2) * Math.sin(dl / 2) * Math.sin(dl / 2);
        return Math.round(2 * r * Math.asin(Math.sqrt(h)) * 100) / 100.0;
    }

    double distance(Map<String, Object> listing) {
        Map<String, Object> a = map(listing.get("address"));
        return miles(a.get("latitude"), a.get("longitude"));
    }

    List<Map<String, Object>> reviewsOf(long listingId) {
        return store.where("reviews", r -> n(r.get("listing_id")) == listingId);
    }

    /** A listing; the detail form also carries its offers, events, news, reviews and photos. */
    Map<String, Object> listing(Map<String, Object> l, boolean detail) {
        long id = n(l.get("id"));
        List<Map<String, Object>> reviews = reviewsOf(id);
        double rating = 0;
        for (Map<String, Object> r : reviews) {
            rating += d(r.get("rating"));
        }
        List<Map<String, Object>> offers = store.where("offers", o -> n(o.get("listing_id")) == id && active(o));
        List<Object> categories = new ArrayList<>();
        for (Long cid : longs(l.get("category_ids"))) {
            Map<String, Object> c = store.findOrNull("categories", cid);
            if (c != null) {
                categories.add(obj("id", cid, "name", c.get("name"), "title", c.get("name"),
                        "parent_id", n(c.get("parent_id")), "filters", new ArrayList<>()));
            }
        }
        List<Object> payments = new ArrayList<>();
        for (Object p : list(l.get("payment_methods"))) {
            payments.add(obj("name", map(p).get("name"), "image", url(map(p).get("image"))));
        }
        List<Object> languages = new ArrayList<>();
        for (Object lang : list(l.get("languages"))) {
            languages.add(obj("name", lang));
        }
        Map<String, Object> a = map(l.get("address"));
        Map<String, Object> out = obj("id", id, "type", "listing", "directory_name", l.get("directory_name"),
                "title", l.get("directory_name"), "subtitle", l.get("subtitle"), "tagline", l.get("tagline"),
                "description", l.get("description"), "package_type", l.getOrDefault("package_type", "basic"),
                "phone_number", l.get("phone_number"), "email", l.get("email"), "website_url", l.get("website_url"),
                "short_url", l.get("short_url"), "license_no", l.get("license_no"), "logo", url(l.get("logo")),
                "images", images(l.get("images")), "mobile_header_images", images(l.get("images")),
                "map_image", image("/images/map-" + id + ".png"),
                "address", address(a), "complete_address", completeAddress(a),
                "hours_summary", l.getOrDefault("hours_summary", new ArrayList<>()), "hours_note", l.get("hours_note"),
                "categories", categories, "payment_methods", payments, "languages", languages,
                "price_range", n(l.get("price_range")), "premium", b(l.get("premium")), "sponsor", b(l.get("sponsor")),
                "claimed", b(l.get("claimed")), "highlighted", b(l.get("highlighted")),
                "recently_opened", n(l.get("recently_opened")), "home_based", b(l.get("home_based")),
                "open", l.get("open"), "start_date", l.get("start_date"), "close_date", l.get("close_date"),
                "youtube_code", l.get("youtube_code"),
                "average_rating", reviews.isEmpty() ? 0.0 : Math.round(rating / reviews.size() * 10) / 10.0,
                "review_count", reviews.size(),
                "favorite_count", n(l.get("favorite_count")) + store.where("favorites", f -> n(f.get("listing_id")) == id).size(),
                "favorite", store.firstWhere("favorites", f -> n(f.get("listing_id")) == id && n(f.get("user_id")) == userId()) != null,
                "featured", store.firstWhere("featured", f -> n(f.get("listing_id")) == id && n(f.get("user_id")) == userId()) != null,
                "offer_count", offers.size(), "distance", distance(l));
        List<Object> empty = new ArrayList<>();
        String[] lists = {"offers", "special_offers", "news", "events", "reviews", "photofeed", "jobs",
                "volunteer_opportunities", "neighbourhood_affiliations", "references"};
        for (String key : lists) {
            out.put(key, empty);
        }
        if (detail) {
            out.put("offers", each(offers, o -> offer(o)));
            out.put("special_offers", each(store.where("offers", o -> n(o.get("listing_id")) == id && active(o)
                    && b(o.get("daily_deal"))), o -> offer(o)));
            out.put("events", each(store.where("events", e -> n(e.get("licensee_id")) == id && e.get("cause_id") == null), this::event));
            out.put("news", each(articlesOf(id, "news"), this::article));
            out.put("jobs", each(articlesOf(id, "jobs"), this::article));
            out.put("volunteer_opportunities", each(articlesOf(id, "volunteer_opportunities"), this::article));
            out.put("reviews", each(reviews, this::review));
            out.put("photofeed", photos(id));
            List<Object> affiliations = new ArrayList<>();
            for (Long aid : longs(l.get("affiliation_ids"))) {
                Map<String, Object> other = store.findOrNull("listings", aid);
                if (other != null) {
                    affiliations.add(obj("id", aid, "directory_name", other.get("directory_name"), "logo", url(other.get("logo"))));
                }
            }
            out.put("neighbourhood_affiliations", affiliations);
            out.put("references", highlightsById(l.get("reference_ids")));
        }
        return out;
    }

    private List<Map<String, Object>> articlesOf(long listingId, String type) {
        return store.where("news", a -> n(a.get("licensee_id")) == listingId && type.equals(a.get("type")));
    }

    // ---- offers

    static boolean expired(Map<String, Object> o) {
        String end = s(o.get("end_date"));
        return end != null && end.compareTo(Store.today()) < 0;
    }

    static boolean active(Map<String, Object> o) {
        String start = s(o.get("start_date"));
        return !expired(o) && (start == null || start.compareTo(Store.today()) <= 0);
    }

    Map<String, Object> redemption(long offerId) {
        return store.firstWhere("redemptions", r -> n(r.get("offer_id")) == offerId && n(r.get("user_id")) == userId()
                && r.get("deleted_at") == null);
    }

    Map<String, Object> offer(Map<String, Object> o) {
        long id = n(o.get("id"));
        List<Map<String, Object>> redemptions = store.where("redemptions", r -> n(r.get("offer_id")) == id);
        long attendance = 0;
        double cash = 0;
        for (Map<String, Object> r : redemptions) {
            attendance += n(r.get("attendance"));
            cash += d(r.get("cash_total"));
        }
        long remaining = Math.max(0, n(o.get("quantity")) - redemptions.size());
        Map<String, Object> mine = redemption(id);
        Map<String, Object> listing = store.findOrNull("listings", n(o.get("listing_id")));
        return obj("id", id, "type", "offer", "title", o.get("title"), "body", o.get("body"), "terms", o.get("terms"),
                "price", o.get("price"), "original_price", d(o.get("original_price")),
                "discounted_price", d(o.get("discounted_price")),
                "logo", url(listing == null ? null : listing.get("logo")), "images", images(o.get("images")),
                "start_date", o.get("start_date"), "end_date", o.get("end_date"), "daily_deal", b(o.get("daily_deal")),
                "short_url", o.get("short_url"), "documents", documents(o.get("documents")),
                "listing", listing == null ? null : listing(listing, false),
                "expired", expired(o), "quantity", remaining,
                "redeemed", mine != null, "redeemed_available", !expired(o) && (remaining > 0 || mine != null),
                "reject_redeem", false,
                "stored", store.firstWhere("stored_offers", r -> n(r.get("offer_id")) == id && n(r.get("user_id")) == userId()) != null,
                "redeemed_at", mine == null ? null : mine.get("redeemed_at"),
                "redeemed_code", mine == null ? null : mine.get("code"),
                "redeems_counter", obj("count", n(o.get("redeemed_count")) + redemptions.size(),
                        "attendance", attendance, "cash_total", cash));
    }

    List<Object> documents(Object docs) {
        List<Object> out = new ArrayList<>();
        for (Object doc : list(docs)) {
            out.add(obj("name", map(doc).get("name"), "url", url(map(doc).get("url"))));
        }
        return out;
    }

    // ---- events, articles, reviews, photos

    Map<String, Object> event(Map<String, Object> e) {
        long id = n(e.get("id"));
        Map<String, Object> licensee = store.findOrNull("listings", n(e.get("licensee_id")));
        return obj("id", id, "type", "event", "title", e.get("title"), "body", e.get("body"), "location", e.get("location"),
                "start_at", e.get("start_at"), "end_at", e.get("end_at"), "address", address(e.get("address")),
                "images", images(e.get("images")), "tags", e.getOrDefault("tags", new ArrayList<>()),
                "votes_count", n(e.get("votes_count")), "comments_count", n(e.get("comments_count")),
                "badge", e.get("badge"), "created_at", e.get("created_at"), "updated_at", e.getOrDefault("updated_at", e.get("created_at")),
                "documents", documents(e.get("documents")), "licensee_id", n(e.get("licensee_id")),
                "licensee", licensee == null ? null : listing(licensee, false),
                "youtube_video_code", e.get("youtube_video_code"), "short_url", e.get("short_url"),
                "rsvp_available", b(e.get("rsvp_available")), "rsvp_link", e.get("rsvp_link"),
                "rsvp_applied", store.firstWhere("rsvps", r -> n(r.get("event_id")) == id && n(r.get("user_id")) == userId()) != null,
                "rsvp_count", store.where("rsvps", r -> n(r.get("event_id")) == id).size(),
                "admission_price", e.get("admission_price"), "author", e.get("author"), "cause_id", e.get("cause_id"));
    }

    Map<String, Object> article(Map<String, Object> a) {
        Map<String, Object> licensee = store.findOrNull("listings", n(a.get("licensee_id")));
        return obj("id", a.get("id"), "type", a.get("type"), "title", a.get("title"), "body", a.get("body"),
                "author", a.get("author"), "images", images(a.get("images")), "address", address(a.get("address")),
                "created_at", a.get("created_at"), "updated_at", a.getOrDefault("updated_at", a.get("created_at")),
                "votes_count", n(a.get("votes_count")), "comments_count", n(a.get("comments_count")), "badge", a.get("badge"),
                "documents", documents(a.get("documents")), "licensee_id", n(a.get("licensee_id")),
                "licensee", licensee == null ? null : listing(licensee, false),
                "youtube_video_code", a.get("youtube_video_code"), "short_url", a.get("short_url"));
    }

    Map<String, Object> review(Map<String, Object> r) {
        Map<String, Object> author = store.findOrNull("users", n(r.get("user_id")));
        Map<String, Object> who = user(author, false);
        return obj("id", r.get("id"), "listing_id", r.get("listing_id"), "user_name", who == null ? null : who.get("name"),
                "title", r.get("title"), "body", r.get("body"), "rating", n(r.get("rating")), "created_at", r.get("created_at"),
                "images", images(r.get("images")), "user_avatar", who == null ? null : who.get("avatar"));
    }

    /** A listing's photos, newest first; photos reported three or more times are withdrawn. */
    List<Object> photos(long listingId) {
        List<Map<String, Object>> rows = store.where("photofeeds", p -> n(p.get("listing_id")) == listingId
                && store.where("photofeed_reports", r -> n(r.get("photofeed_id")) == n(p.get("id"))).size() < 3);
        rows.sort(Comparator.comparing((Map<String, Object> p) -> s(p.get("created_at"))).thenComparing(p -> n(p.get("id"))).reversed());
        return each(rows, this::photo);
    }

    Map<String, Object> photo(Map<String, Object> p) {
        long id = n(p.get("id"));
        List<Object> ratings = new ArrayList<>();
        for (String type : RATING_TYPES) {
            ratings.add(obj("type", type, "counter", store.where("photofeed_ratings",
                    r -> n(r.get("photofeed_id")) == id && type.equals(r.get("type"))).size()));
        }
        Map<String, Object> mine = store.firstWhere("photofeed_ratings", r -> n(r.get("photofeed_id")) == id
                && n(r.get("user_id")) == userId());
        return obj("id", id, "listing_id", p.get("listing_id"), "title", p.get("title"), "created_at", p.get("created_at"),
                "image", image(p.get("image")), "ratings", ratings, "rating_type", mine == null ? null : mine.get("type"),
                "user", user(store.findOrNull("users", n(p.get("user_id"))), false));
    }

    // ---- causes

    Map<String, Object> cause(Map<String, Object> c) {
        long id = n(c.get("id"));
        Map<String, Object> join = store.firstWhere("cause_joins", j -> n(j.get("cause_id")) == id && n(j.get("user_id")) == userId());
        Map<String, Object> category = store.findOrNull("cause_categories", n(c.get("cause_category_id")));
        return obj("id", id, "title", c.get("title"), "description", c.get("description"), "website", c.get("website"),
                "userId", n(c.get("user_id")), "user_id", n(c.get("user_id")),
                "startTime", c.get("start_at"), "start_at", c.get("start_at"), "endTime", c.get("end_at"), "end_at", c.get("end_at"),
                "cityId", n(c.get("city_id")), "city_id", n(c.get("city_id")), "categoryId", n(c.get("cause_category_id")),
                "cause_category", category == null ? null : obj("id", category.get("id"), "name", category.get("name")),
                "causeJoinId", join == null ? null : join.get("id"), "cause_join_id", join == null ? null : join.get("id"),
                "cause_join", join == null ? null : causeJoin(join, false), "isJoined", join != null,
                "user", user(store.findOrNull("users", n(c.get("user_id"))), false), "images", images(c.get("images")),
                "created_at", c.get("created_at"), "updated_at", c.getOrDefault("updated_at", c.get("created_at")));
    }

    Map<String, Object> causeJoin(Map<String, Object> j, boolean withCause) {
        Map<String, Object> cause = store.findOrNull("causes", n(j.get("cause_id")));
        Map<String, Object> listing = store.findOrNull("listings", n(j.get("listing_id")));
        return obj("id", j.get("id"), "cause_id", n(j.get("cause_id")), "userId", n(j.get("user_id")), "user_id", n(j.get("user_id")),
                "state", j.get("state"), "message", j.get("message"), "title", cause == null ? null : cause.get("title"),
                "attendanceGoalMin", n(j.get("attendance_min")), "attendanceGoalMax", n(j.get("attendance_max")),
                "giveBackAmountMin", d(j.get("giveback_min")), "giveBackAmountMax", d(j.get("giveback_max")),
                "attendance_min", n(j.get("attendance_min")), "attendance_max", n(j.get("attendance_max")),
                "giveback_min", d(j.get("giveback_min")), "giveback_max", d(j.get("giveback_max")),
                "listingId", n(j.get("listing_id")), "listing_id", n(j.get("listing_id")),
                "complete_address", listing == null ? null : completeAddress(map(listing.get("address"))),
                "user", user(store.findOrNull("users", n(j.get("user_id"))), false),
                "cause", withCause && cause != null ? obj("id", cause.get("id"), "title", cause.get("title"),
                        "description", cause.get("description")) : null,
                "offers", new ArrayList<>(), "categories", new ArrayList<>(),
                "created_at", j.get("created_at"), "updated_at", j.getOrDefault("updated_at", j.get("created_at")));
    }

    // ---- lists

    static <T> List<Object> each(List<T> rows, Function<T, Object> view) {
        List<Object> out = new ArrayList<>();
        for (T row : rows) {
            out.add(view.apply(row));
        }
        return out;
    }

    /** The requested page (page from 1; per_page 0 or less means all). */
    <T> List<T> page(List<T> rows, int defaultPerPage) {
        int perPage = req.intOr(defaultPerPage, "per_page", "limit");
        int page = Math.max(1, req.intOr(1, "page"));
        if (perPage <= 0) {
            return rows;
        }
        int from = Math.min(rows.size(), (page - 1) * perPage);
        return new ArrayList<>(rows.subList(from, Math.min(rows.size(), from + perPage)));
    }

    /** The ResponseWrapper / ListingsWrapper / OffersWrapper shape. */
    Map<String, Object> wrapper(List<Map<String, Object>> rows, Function<Map<String, Object>, Object> view,
                                Map<String, Object> additional) {
        return obj("results", each(page(rows, 20), view), "results_count", rows.size(),
                "promotionals", additional.get("promotionals"), "additional", additional);
    }

    /** Every word of the query appears in one of the texts (case-insensitive). */
    static boolean matches(String q, Object... texts) {
        if (q == null) {
            return true;
        }
        StringBuilder hay = new StringBuilder();
        for (Object t : texts) {
            hay.append(' ').append(t == null ? "" : t.toString().toLowerCase(Locale.ROOT));
        }
        for (String word : q.toLowerCase(Locale.ROOT).split("\\s+")) {
            if (!word.isEmpty() && hay.indexOf(word) < 0) {
                return false;
            }
        }
        return true;
    }

    static boolean intersects(List<Long> ids, Set<Long> set) {
        for (Long id : ids) {
            if (set.contains(id)) {
                return true;
            }
        }
        return false;
    }

    /** Ids from comma lists under any of the keys of a parameter map. */
    static List<Long> ids(Map<String, String> p, String... keys) {
        List<Long> out = new ArrayList<>();
        for (String k : keys) {
            if (Http.first(p, k) != null) {
                out.addAll(longs(p.get(k)));
            }
        }
        return out;
    }

    /** Matches when the item's categories fall under any of the given categories. */
    boolean inCategories(List<Long> itemCategories, List<Long> wanted) {
        Set<Long> tree = new HashSet<>();
        for (Long id : wanted) {
            tree.addAll(subtree(id));
        }
        return intersects(itemCategories, tree);
    }

    /**
     * Listing filters: city_id, q/query, category_id, category_ids, parent_category_id(s), parent_id
     * (each key narrows; ids in one key are alternatives; categories include their descendants),
     * licensee_ids, highlight_id (the highlight's own params), open_now, with_offers, price_range,
     * distance (miles, with lat/lng or latitude/longitude), sort (name, distance, rating, newest,
     * popular, price) and order (asc, desc).
     */
    List<Map<String, Object>> listings(Map<String, String> p) {
        p = withHighlight(p);
        if (p == null) {
            return new ArrayList<>();
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> l : store.table("listings")) {
            if (listingMatches(l, p) && Views.matches(Http.first(p, "q", "query"), l.get("directory_name"),
                    l.get("tagline"), l.get("description"), categoryNames(l))) {
                out.add(l);
            }
        }
        sort(out, p, "directory_name");
        return out;
    }

    boolean listingMatches(Map<String, Object> l, Map<String, String> p) {
        Long city = Http.toLong(Http.first(p, "city_id"));
        if (city != null && n(l.get("city_id")) != city) {
            return false;
        }
        List<Long> cats = longs(l.get("category_ids"));
        String[][] keys = {{"category_id"}, {"category_ids"}, {"parent_category_id"}, {"parent_category_ids"}, {"parent_id"}};
        for (String[] key : keys) {
            List<Long> wanted = ids(p, key);
            if (!wanted.isEmpty() && !inCategories(cats, wanted)) {
                return false;
            }
        }
        List<Long> licensees = ids(p, "licensee_ids", "licensee_id");
        if (!licensees.isEmpty() && !licensees.contains(n(l.get("id")))) {
            return false;
        }
        if ("true".equalsIgnoreCase(Http.first(p, "open_now")) && !b(l.get("open"))) {
            return false;
        }
        if ("true".equalsIgnoreCase(Http.first(p, "with_offers"))
                && store.firstWhere("offers", o -> n(o.get("listing_id")) == n(l.get("id")) && active(o)) == null) {
            return false;
        }
        Long price = Http.toLong(Http.first(p, "price_range"));
        if (price != null && price > 0 && n(l.get("price_range")) != price) {
            return false;
        }
        Double radius = Http.toDouble(Http.first(p, "distance"));
        return radius == null || radius <= 0 || lat == null || lng == null || distance(l) <= radius;
    }

    private String categoryNames(Map<String, Object> l) {
        StringBuilder sb = new StringBuilder();
        for (Long id : longs(l.get("category_ids"))) {
            Map<String, Object> c = store.findOrNull("categories", id);
            sb.append(c == null ? "" : c.get("name") + " ");
        }
        return sb.toString();
    }

    /** Offer filters: the listing filters applied to the offer's business, plus offer_ids, daily_deal and q. */
    List<Map<String, Object>> offers(Map<String, String> p) {
        p = withHighlight(p);
        if (p == null) {
            return new ArrayList<>();
        }
        List<Long> offerIds = ids(p, "offer_ids");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> o : store.table("offers")) {
            Map<String, Object> l = store.findOrNull("listings", n(o.get("listing_id")));
            if (l != null && active(o) && listingMatches(l, p)
                    && (offerIds.isEmpty() || offerIds.contains(n(o.get("id"))))
                    && (!"1".equals(Http.first(p, "daily_deal")) && !"true".equals(Http.first(p, "daily_deal")) || b(o.get("daily_deal")))
                    && matches(Http.first(p, "q", "query"), o.get("title"), o.get("body"), l.get("directory_name"), categoryNames(l))) {
                out.add(o);
            }
        }
        sort(out, p, "title");
        return out;
    }

    /** Replaces highlight_id by the ids of that highlight's params; null when there is no such highlight. */
    private Map<String, String> withHighlight(Map<String, String> p) {
        Long hid = Http.toLong(Http.first(p, "highlight_id"));
        if (hid == null) {
            return p;
        }
        Map<String, Object> h = store.firstWhere("highlights", r -> n(map(r.get("params")).get("highlight_id")) == hid);
        if (h == null) {
            return null;
        }
        Map<String, String> out = new LinkedHashMap<>(p);
        out.remove("highlight_id");
        Map<String, Object> hp = map(h.get("params"));
        for (String key : new String[]{"category_ids", "parent_category_ids", "licensee_ids", "offer_ids", "sort", "order"}) {
            Object v = hp.get(key);
            if (v instanceof List && !((List<?>) v).isEmpty()) {
                StringBuilder sb = new StringBuilder();
                for (Long id : longs(v)) {
                    sb.append(sb.length() == 0 ? "" : ",").append(id);
                }
                out.put(key, sb.toString());
            } else if (v instanceof String && Http.first(p, key) == null) {
                out.put(key, (String) v);
            }
        }
        return out;
    }

    private void sort(List<Map<String, Object>> rows, Map<String, String> p, String nameKey) {
        String sort = Http.first(p, "sort");
        if (sort == null) {
            return;
        }
        Comparator<Map<String, Object>> by;
        boolean descByDefault = false;
        switch (sort.toLowerCase(Locale.ROOT)) {
            case "distance":
                by = Comparator.comparingDouble(r -> r.containsKey("address") ? distance(r)
                        : distance(map(store.findOrNull("listings", n(r.get("listing_id"))))));
                break;
            case "rating":
            case "average_rating":
                descByDefault = true;
                by = Comparator.comparingDouble(r -> d(listing(r.containsKey("address") ? r
                        : map(store.findOrNull("listings", n(r.get("listing_id")))), false).get("average_rating")));
                break;
            case "newest":
            case "created_at":
            case "recently_opened":
                descByDefault = true;
                by = Comparator.comparing(r -> n(r.get("id")));
                break;
            case "popular":
            case "favorite_count":
                descByDefault = true;
                by = Comparator.comparingLong(r -> n(r.get("favorite_count")) + n(r.get("redeemed_count")));
                break;
            case "price":
            case "price_range":
                by = Comparator.comparingDouble(r -> r.containsKey("discounted_price") ? d(r.get("discounted_price")) : d(r.get("price_range")));
                break;
            case "end_date":
                by = Comparator.comparing(r -> String.valueOf(r.get("end_date")));
                break;
            default:
                by = Comparator.comparing(r -> String.valueOf(r.get(nameKey)).toLowerCase(Locale.ROOT));
        }
        String order = Http.first(p, "order");
        boolean desc = order == null ? descByDefault : order.equalsIgnoreCase("desc");
        rows.sort(desc ? by.reversed() : by);
    }
}
