// Part of the backend stand-in (BackendStub), which replaces the app's own backend: cities, categories, listings, offers, reviews and photos.
package com.e2g2.stub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static com.e2g2.stub.BackendStub.Auth.CLIENT;
import static com.e2g2.stub.BackendStub.Auth.USER;
import static com.e2g2.stub.Http.Reply;
import static com.e2g2.stub.Http.Req;
import static com.e2g2.stub.Store.n;
import static com.e2g2.stub.Store.obj;
import static com.e2g2.stub.Store.s;
import static com.e2g2.stub.Views.each;

/** Cities, categories, businesses (listings) with their reviews and photos, and deals (offers). */
final class PlacesApi {

    private PlacesApi() {
    }

    static void routes(BackendStub.Router r, Store s) {
        r.api("GET", "/cities", CLIENT, req -> cities(s, req));
        r.api("GET", "/cities/{}", CLIENT, req -> Reply.ok(new Views(s, req).city(s.find("cities", req.id(0)))));
        r.api("POST", "/cities/{}/favorite", USER, req -> favoriteCity(s, req, true));
        r.api("POST", "/cities/{}/unfavorite", USER, req -> favoriteCity(s, req, false));
        r.api("GET", "/me/favorite_cities", USER, req -> myRows(s, req, "favorite_cities", "city_id", "cities"));

        r.api("GET", "/categories", CLIENT, req -> categories(s, req));

        r.api("GET", "/listings", CLIENT, req -> listings(s, req));
        r.api("GET", "/listings/{}", CLIENT, req -> listing(s, req));
        r.api("GET", "/listings/{}/offers", CLIENT, req -> listingOffers(s, req));
        r.api("GET", "/listings/{}/events", CLIENT, req -> listingEvents(s, req));
        r.api("POST", "/listings/{}/favorite", USER, req -> mark(s, req, "favorites", true));
        r.api("POST", "/listings/{}/unfavorite", USER, req -> mark(s, req, "favorites", false));
        r.api("POST", "/listings/{}/feature", USER, req -> mark(s, req, "featured", true));
        r.api("POST", "/listings/{}/unfeature", USER, req -> mark(s, req, "featured", false));
        r.api("GET", "/me/listings", USER, req -> myListings(s, req));
        r.api("GET", "/me/favorite_listings", USER, req -> myRows(s, req, "favorites", "listing_id", "listings"));
        r.api("POST", "/listings/{}/reviews", USER, req -> review(s, req));
        r.api("POST", "/listings/{}/photofeed", USER, req -> postPhoto(s, req));
        r.api("PUT", "/listings/{}/photofeed/{}", USER, req -> ratePhoto(s, req));
        r.api("PUT", "/listings/{}/photofeed/{}/report", USER, req -> reportPhoto(s, req));

        r.api("GET", "/offers", CLIENT, req -> offers(s, req));
        r.api("GET", "/offers/{}", CLIENT, req -> Reply.ok(new Views(s, req).offer(s.find("offers", req.id(0)))));
        r.api("POST", "/offers/{}/redeem", USER, req -> redeem(s, req));
        r.api("DELETE", "/offers/{}/redeem", USER, req -> unredeem(s, req));
        r.api("POST", "/offers/{}/store", USER, req -> store(s, req, true));
        r.api("DELETE", "/offers/{}/store", USER, req -> store(s, req, false));
        r.api("GET", "/me/offers", USER, req -> myOffers(s, req));
    }

    /** GET /cities: nearest first when the caller's location is given; distance (miles) limits them. */
    static Reply cities(Store s, Req req) {
        Views v = new Views(s, req);
        List<Map<String, Object>> rows = new ArrayList<>(s.table("cities"));
        Double radius = Http.toDouble(req.str("distance"));
        if (v.lat != null && v.lng != null) {
            rows.removeIf(c -> radius != null && radius > 0 && v.miles(c.get("latitude"), c.get("longitude")) > radius);
            rows.sort(Comparator.comparingDouble(c -> v.miles(c.get("latitude"), c.get("longitude"))));
        }
        rows.removeIf(c -> !Views.matches(req.str("q", "query"), c.get("name"), c.get("common_name")));
        return Reply.ok(each(v.page(rows, 20), v::city));
    }

    static Reply favoriteCity(Store s, Req req, boolean on) {
        long cityId = n(s.find("cities", req.id(0)).get("id"));
        toggle(s, "favorite_cities", "city_id", cityId, n(req.user.get("id")), on);
        return Reply.ok(new Views(s, req).city(s.find("cities", cityId)));
    }

    /** Adds or removes the (user, thing) row of a table such as favorites; repeating is harmless. */
    static void toggle(Store s, String kind, String key, long id, long userId, boolean on) {
        Map<String, Object> row = s.firstWhere(kind, r -> n(r.get(key)) == id && n(r.get("user_id")) == userId);
        if (on && row == null) {
            s.insert(kind, obj("user_id", userId, key, id));
        } else if (!on && row != null) {
            s.table(kind).remove(row);
        }
    }

    /** The user's rows of a table (favorites, favorite_cities) as an array of the things they point at. */
    static Reply myRows(Store s, Req req, String kind, String key, String things) {
        Views v = new Views(s, req);
        List<Object> out = new ArrayList<>();
        for (Map<String, Object> row : s.where(kind, r -> n(r.get("user_id")) == v.userId())) {
            Map<String, Object> thing = s.findOrNull(things, n(row.get(key)));
            if (thing != null) {
                out.add(things.equals("cities") ? v.city(thing) : v.listing(thing, false));
            }
        }
        return Reply.ok(v.page(out, 0));
    }

    /**
     * GET /categories -> {results, popular, total_offers}. parent_id (or category_id) gives that
     * category's children, level=N the categories N steps below a root, neither the roots. city_id
     * scopes the counts; with_offers=true keeps categories with deals; q matches names.
     */
    static Reply categories(Store s, Req req) {
        Views v = new Views(s, req);
        Long parent = req.num("parent_id", "category_id");
        Long level = req.num("level");
        Long city = req.num("city_id");
        List<Map<String, Object>> all = new ArrayList<>();
        for (Map<String, Object> c : s.table("categories")) {
            boolean placed = parent != null ? n(c.get("parent_id")) == parent
                    : level != null ? v.depth(c) == level : n(c.get("parent_id")) == 0;
            if (placed && (parent == null || level == null || v.depth(c) == level)
                    && Views.matches(req.str("q", "query"), c.get("name"))) {
                all.add(v.category(c, city));
            }
        }
        if (req.flag("with_offers")) {
            all.removeIf(c -> n(c.get("offers_count")) == 0);
        }
        List<Map<String, Object>> popular = new ArrayList<>();
        for (Map<String, Object> c : s.table("categories")) {
            if (n(c.get("parent_id")) != 0) {
                popular.add(v.category(c, city));
            }
        }
        popular.sort(Comparator.comparingLong((Map<String, Object> c) -> n(c.get("listing_count"))).reversed());
        Map<String, String> scope = new java.util.LinkedHashMap<>();
        if (city != null) {
            scope.put("city_id", String.valueOf(city));
        }
        if (parent != null) {
            scope.put("parent_id", String.valueOf(parent));
        }
        return Reply.ok(obj("results", v.page(all, 20), "popular", popular.subList(0, Math.min(4, popular.size())),
                "total_offers", v.offers(scope).size()));
    }

    /** GET /listings -> ListingsWrapper {results, results_count, additional}; filters as in Views.listings. */
    static Reply listings(Store s, Req req) {
        Views v = new Views(s, req);
        Long city = req.num("city_id");
        Long categoryId = req.num("category_id", "parent_category_id", "parent_id");
        Object ownFilters = categoryId == null || s.findOrNull("categories", categoryId) == null ? null
                : s.findOrNull("categories", categoryId).get("filters");
        return Reply.ok(v.wrapper(v.listings(req.params()), l -> v.listing(l, false),
                v.additional(city, "listings", "listings", ownFilters)));
    }

    /** GET /listings/{id or referral code}; image_id (one of its images or of a novelty about it) comes first. */
    static Reply listing(Store s, Req req) {
        Map<String, Object> l = Http.toLong(req.var(0)) != null ? s.findOrNull("listings", req.id(0))
                : s.firstWhere("listings", r -> req.var(0).equalsIgnoreCase(s(r.get("referral_code"))));
        if (l == null) {
            throw Http.notFound("listing " + req.var(0));
        }
        Map<String, Object> out = new Views(s, req).listing(l, true);
        Long imageId = req.num("image_id");
        if (imageId != null) {
            List<Object> candidates = new ArrayList<>(Store.list(l.get("images")));
            for (Map<String, Object> x : s.where("novelties", x -> Store.longs(x.get("licensee_ids")).contains(n(l.get("id"))))) {
                candidates.add(x.get("image"));
            }
            String path = null;
            for (Object c : candidates) {
                path = imageId.equals(s.imageIds.get(s(c))) ? s(c) : path;
            }
            if (path != null) {
                List<Object> images = new ArrayList<>(Store.list(out.get("images")));
                Map<String, Object> chosen = new Views(s, req).image(path);
                images.removeIf(i -> Store.map(i).get("id").equals(chosen.get("id")));
                images.add(0, chosen);
                out.put("images", images);
            }
        }
        return Reply.ok(out);
    }

    static Reply listingOffers(Store s, Req req) {
        Views v = new Views(s, req);
        long id = n(s.find("listings", req.id(0)).get("id"));
        Map<String, String> p = req.params();
        p.remove("distance");
        p.put("licensee_ids", String.valueOf(id));
        return Reply.ok(each(v.page(v.offers(p), 20), v::offer));
    }

    /** GET /listings/{id}/events: a bare array, on one line (the app reads only the first line). */
    static Reply listingEvents(Store s, Req req) {
        Views v = new Views(s, req);
        long id = n(s.find("listings", req.id(0)).get("id"));
        List<Map<String, Object>> rows = s.where("events", e -> n(e.get("licensee_id")) == id
                && Views.matches(req.str("q", "query"), e.get("title"), e.get("body")));
        rows.sort(Comparator.comparing(e -> s(e.get("start_at"))));
        return Reply.ok(each(v.page(rows, 20), v::event));
    }

    /** favorite/unfavorite and feature/unfeature: 200 with the listing as the user now sees it. */
    static Reply mark(Store s, Req req, String kind, boolean on) {
        long id = n(s.find("listings", req.id(0)).get("id"));
        toggle(s, kind, "listing_id", id, n(req.user.get("id")), on);
        return Reply.ok(new Views(s, req).listing(s.find("listings", id), false));
    }

    /** GET /me/listings: the businesses the user manages. */
    static Reply myListings(Store s, Req req) {
        Views v = new Views(s, req);
        return Reply.ok(each(s.where("listings", l -> n(l.get("owner_user_id")) == v.userId()), l -> v.listing(l, false)));
    }

    /** POST multipart /listings/{id}/reviews: licensee_review[title], [body], [rating] 1..5, [images_attributes][i][file]. */
    static Reply review(Store s, Req req) {
        long listingId = n(s.find("listings", req.id(0)).get("id"));
        Long rating = req.num("licensee_review[rating]", "rating");
        if (rating == null || rating < 1 || rating > 5) {
            return AuthApi.validationError(Map.of("rating", List.of("must be between 1 and 5")));
        }
        String body = req.str("licensee_review[body]", "body");
        if (body == null && req.str("licensee_review[title]", "title") == null) {
            return AuthApi.validationError(Map.of("body", List.of("can't be blank")));
        }
        List<Object> images = new ArrayList<>();
        for (Http.Upload u : req.files(null)) {
            images.add(s.saveUpload(u, n(req.user.get("id"))));
        }
        Map<String, Object> row = s.insert("reviews", obj("listing_id", listingId, "user_id", req.user.get("id"),
                "title", req.str("licensee_review[title]", "title"), "body", body, "rating", rating, "images", images));
        return Reply.ok(new Views(s, req).review(row));
    }

    /** POST multipart /listings/{id}/photofeed: photofeed[title] and an image file; 200 with the listing's photos. */
    static Reply postPhoto(Store s, Req req) {
        long listingId = n(s.find("listings", req.id(0)).get("id"));
        List<Http.Upload> files = req.files(null);
        if (files.isEmpty()) {
            return AuthApi.validationError(Map.of("image", List.of("can't be blank")));
        }
        for (Http.Upload u : files) {
            s.insert("photofeeds", obj("listing_id", listingId, "user_id", req.user.get("id"),
                    "title", req.str("photofeed[title]", "title"), "image", s.saveUpload(u, n(req.user.get("id")))));
        }
        return Reply.ok(new Views(s, req).photos(listingId));
    }

    static Map<String, Object> photoOf(Store s, Req req) {
        Map<String, Object> photo = s.find("photofeeds", req.id(1));
        if (n(photo.get("listing_id")) != req.id(0)) {
            throw Http.notFound("photo " + req.id(1) + " of listing " + req.id(0));
        }
        return photo;
    }

    /** PUT /listings/{id}/photofeed/{pid} {"rating_type": lol|omg|props|love_it}: one rating per user, replaced on change. */
    static Reply ratePhoto(Store s, Req req) {
        Map<String, Object> photo = photoOf(s, req);
        String type = req.str("rating_type", "photofeed[rating_type]");
        if (type == null || !Arrays.asList(Views.RATING_TYPES).contains(type)) {
            return AuthApi.validationError(Map.of("rating_type", List.of("must be one of lol, omg, props, love_it")));
        }
        long photoId = n(photo.get("id"));
        long userId = n(req.user.get("id"));
        Map<String, Object> row = s.firstWhere("photofeed_ratings", r -> n(r.get("photofeed_id")) == photoId
                && n(r.get("user_id")) == userId);
        if (row == null) {
            s.insert("photofeed_ratings", obj("photofeed_id", photoId, "user_id", userId, "type", type));
        } else {
            row.put("type", type);
            row.put("updated_at", Store.now());
        }
        return Reply.ok(new Views(s, req).photo(photo));
    }

    /** PUT /listings/{id}/photofeed/{pid}/report: one report per user; three reports withdraw the photo. */
    static Reply reportPhoto(Store s, Req req) {
        Map<String, Object> photo = photoOf(s, req);
        long photoId = n(photo.get("id"));
        long userId = n(req.user.get("id"));
        if (s.firstWhere("photofeed_reports", r -> n(r.get("photofeed_id")) == photoId && n(r.get("user_id")) == userId) == null) {
            s.insert("photofeed_reports", obj("photofeed_id", photoId, "user_id", userId, "reason", req.str("reason")));
        }
        return Reply.ok(new Views(s, req).photo(photo));
    }

    /** GET /offers -> OffersWrapper {results, results_count, additional:{promotionals, banner, filters, advertisements}}. */
    static Reply offers(Store s, Req req) {
        Views v = new Views(s, req);
        return Reply.ok(v.wrapper(v.offers(req.params()), v::offer, v.additional(req.num("city_id"), "offers", "offers", null)));
    }

    /**
     * POST /offers/{id}/redeem, optional attendance and cash_total: issues a redemption code (the
     * same one again if the user already redeemed it). 422 when the deal expired or ran out.
     */
    static Reply redeem(Store s, Req req) {
        Map<String, Object> offer = s.find("offers", req.id(0));
        Views v = new Views(s, req);
        long offerId = n(offer.get("id"));
        if (v.redemption(offerId) == null) {
            Map<String, Object> view = v.offer(offer);
            if (!Boolean.TRUE.equals(view.get("redeemed_available"))) {
                return Reply.of(422, obj("error", "unprocessable_entity", "error_description",
                        Views.expired(offer) ? "This deal has expired" : "This deal is no longer available"));
            }
            s.insert("redemptions", obj("offer_id", offerId, "user_id", v.userId(), "code", s.randomCode(8),
                    "redeemed_at", Store.now(), "attendance", req.num("attendance"),
                    "cash_total", Http.toDouble(req.str("cash_total"))));
            s.table("stored_offers").removeIf(r -> n(r.get("offer_id")) == offerId && n(r.get("user_id")) == v.userId());
        }
        return Reply.ok(v.offer(offer));
    }

    /** DELETE /offers/{id}/redeem: the user removes the redeemed deal from their list (the count stays). */
    static Reply unredeem(Store s, Req req) {
        Map<String, Object> offer = s.find("offers", req.id(0));
        Views v = new Views(s, req);
        Map<String, Object> mine = v.redemption(n(offer.get("id")));
        if (mine != null) {
            mine.put("deleted_at", Store.now());
        }
        return Reply.ok(v.offer(offer));
    }

    /** POST (save) or DELETE (unsave) /offers/{id}/store. */
    static Reply store(Store s, Req req, boolean on) {
        Map<String, Object> offer = s.find("offers", req.id(0));
        if (on && Views.expired(offer)) {
            return Reply.of(422, obj("error", "unprocessable_entity", "error_description", "This deal has expired"));
        }
        toggle(s, "stored_offers", "offer_id", n(offer.get("id")), n(req.user.get("id")), on);
        return Reply.ok(new Views(s, req).offer(offer));
    }

    /** GET /me/offers -> OffersSections {redeemed, stored, expired}; q, per_page and page apply to each. */
    static Reply myOffers(Store s, Req req) {
        Views v = new Views(s, req);
        List<Map<String, Object>> redeemed = new ArrayList<>();
        List<Map<String, Object>> stored = new ArrayList<>();
        List<Map<String, Object>> expired = new ArrayList<>();
        for (Map<String, Object> o : s.table("offers")) {
            if (!Views.matches(req.str("q", "query"), o.get("title"), o.get("body"))) {
                continue;
            }
            long id = n(o.get("id"));
            boolean saved = s.firstWhere("stored_offers", r -> n(r.get("offer_id")) == id && n(r.get("user_id")) == v.userId()) != null;
            if (v.redemption(id) != null) {
                redeemed.add(o);
            } else if (saved && Views.expired(o)) {
                expired.add(o);
            } else if (saved) {
                stored.add(o);
            }
        }
        return Reply.ok(obj("redeemed", each(v.page(redeemed, 0), v::offer), "stored", each(v.page(stored, 0), v::offer),
                "expired", each(v.page(expired, 0), v::offer)));
    }
}
