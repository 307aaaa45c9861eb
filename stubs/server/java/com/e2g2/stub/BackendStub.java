/*
 * Stands in for the E2G2 app's own backend (its OAuth token endpoint and the JSON API under
 * /api/v3), which can't be had here. It serves the endpoints of shared/map/api.md from an
 * in-memory store seeded from /stub-data.json, issues and checks OAuth tokens, filters and pages
 * lists as the app asks, keeps what the app posts, and also takes the app's side calls to its
 * mailing-list (Mailchimp), SMS (Twilio) and monday.com services under /mailchimp/, /twilio/ and
 * /monday/. Every reply is computed from the store and the request, on a single JSON line.
 */
package com.e2g2.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.e2g2.stub.Http.Failure;
import static com.e2g2.stub.Http.Reply;
import static com.e2g2.stub.Http.Req;
import static com.e2g2.stub.Store.n;
import static com.e2g2.stub.Store.obj;

/** The server: start/stop, the router, token checks, and read access for tests to what was stored. */
public final class BackendStub {

    public static final int DEFAULT_PORT = 8089;

    /** Who may call a route: anyone, any valid token (client or user), or a user token only. */
    enum Auth { NONE, CLIENT, USER }

    interface Handler {
        Reply handle(Req req) throws Exception;
    }

    private record Route(String method, String[] pattern, Auth auth, Handler handler) {
    }

    /** Routes by method and path pattern: "{}" is one path segment, a trailing "**" any rest. */
    static final class Router {
        private final List<Route> routes = new ArrayList<>();

        void root(String method, String pattern, Handler h) {
            routes.add(new Route(method, pattern.split("/"), Auth.NONE, h));
        }

        void api(String method, String pattern, Auth auth, Handler h) {
            routes.add(new Route(method, ("/api/v3" + pattern).split("/"), auth, h));
        }

        /** The first route that matches, with the request's path variables filled in. */
        Route match(Req req) {
            String[] segs = req.path.split("/");
            for (Route route : routes) {
                if (!route.method.equals(req.method)) {
                    continue;
                }
                String[] pat = route.pattern;
                List<String> vars = new ArrayList<>();
                boolean ok = true;
                int i = 0;
                for (; i < pat.length && ok && !pat[i].equals("**"); i++) {
                    if (i >= segs.length) {
                        ok = false;
                    } else if (pat[i].equals("{}")) {
                        vars.add(segs[i]);
                    } else {
                        ok = pat[i].equals(segs[i]);
                    }
                }
                if (ok && (i < pat.length || segs.length == pat.length)) {
                    req.vars.clear();
                    req.vars.addAll(vars);
                    return route;
                }
            }
            return null;
        }
    }

    private final HttpServer server;
    private final ExecutorService pool;
    private final Store store;
    private final Router router = new Router();
    private volatile boolean verbose;

    private BackendStub(int port) throws IOException {
        store = Store.load("/stub-data.json");
        AuthApi.routes(router, store);
        PlacesApi.routes(router, store);
        CityApi.routes(router, store);
        CauseApi.routes(router, store);
        OutsideApi.routes(router, store);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stub");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
        server.createContext("/", this::serve);
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 picks a free port), seeded afresh. */
    public static BackendStub start(int port) {
        try {
            return new BackendStub(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** "http://127.0.0.1:<port>": the app's site; the API is under /api/v3, OAuth at /oauth/token. */
    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    /**
     * A copy of one table of the store, seeded rows included, e.g. "users", "favorites",
     * "favorite_cities", "featured", "stored_offers", "redemptions", "rsvps", "reviews",
     * "photofeeds", "photofeed_ratings", "photofeed_reports", "city_requests", "feedback",
     * "registration_ids", "causes", "cause_joins", "events", "uploads", "mailchimp", "twilio",
     * "monday". Unknown kinds give an empty list.
     */
    public List<Map<String, Object>> stored(String kind) {
        synchronized (store) {
            return store.copy(kind);
        }
    }

    /** Lifetime in seconds of tokens issued from now on (7200 by default), to test expiry. */
    public void setTokenLifetime(long seconds) {
        synchronized (store) {
            store.tokenLifetime = seconds;
        }
    }

    public static void main(String[] args) {
        BackendStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        stub.verbose = true;
        System.out.println("Backend stand-in on " + stub.baseUrl());
    }

    private void serve(HttpExchange ex) {
        Reply reply;
        String method = ex.getRequestMethod();
        try {
            Req req = Http.read(ex, baseUrl());
            synchronized (store) {
                reply = dispatch(req);
            }
        } catch (Failure f) {
            reply = Reply.of(f.status, obj("error", f.code, "error_description", f.getMessage()));
        } catch (Exception e) {
            e.printStackTrace();
            reply = Reply.of(500, obj("error", "server_error", "error_description", String.valueOf(e)));
        }
        try {
            byte[] body = reply.bytes != null ? reply.bytes
                    : Store.GSON.toJson(reply.json).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", reply.contentType);
            if (reply.status == 401) {
                ex.getResponseHeaders().set("WWW-Authenticate", "Bearer realm=\"e2g2\"");
            }
            ex.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
            if (verbose) {
                System.out.println(method + " " + ex.getRequestURI() + " -> " + reply.status);
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            ex.close();
        }
    }

    private Reply dispatch(Req req) throws Exception {
        boolean api = req.path.equals("/api/v3") || req.path.startsWith("/api/v3/");
        if (api) {
            authenticate(req);
        }
        Route route = router.match(req);
        if (route == null) {
            throw Http.notFound(req.method + " " + req.path);
        }
        if (route.auth == Auth.USER && req.user == null) {
            throw new Failure(401, "invalid_token", "This call needs a signed-in user's token");
        }
        return route.handler.handle(req);
    }

    /** Every /api/v3 call needs "Authorization: Bearer <token>" of a live client or user token. */
    private void authenticate(Req req) {
        String header = req.header("Authorization");
        String token = header != null && header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : null;
        Map<String, Object> live = store.liveToken(token);
        if (live == null) {
            throw new Failure(401, "invalid_token", token == null ? "An access token is required"
                    : "The access token is invalid or expired");
        }
        if (live.get("user_id") != null) {
            req.user = store.findOrNull("users", n(live.get("user_id")));
        }
    }
}
