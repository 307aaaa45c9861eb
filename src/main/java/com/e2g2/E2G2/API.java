/*
 * Sends the app's HTTP calls through OAuth2 tokens of one Client built for a site. Every verb goes
 * through request, or through postMultipart and putMultipart. Each first picks a token with
 * getToken, then copies the params and adds latitude and longitude when asked, and the token
 * performs the call. The user token and the client token are created lazily and kept for the life
 * of this object. The methods that create them are synchronized, so threads share one instance of
 * each.
 */
package com.e2g2.E2G2;

import android.location.Location;

import com.e2g2.E2G2.E2G2Application.LocationUnavailableException;
import com.e2g2.E2G2.tokens.ClientToken;
import com.e2g2.E2G2.tokens.Token;
import com.e2g2.E2G2.tokens.UserToken;
import com.e2g2.oauth2.Client;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

import java.util.HashMap;

/**
 * The HTTP layer behind APIModel. A call made as the user (asUser) needs a logged-in user's token,
 * any other call goes with the user's token when there is one, else with the client token. A call
 * with withLocation sends the device's position and fails without one.
 */
public class API {

    /**
     * Built once from the site and the app's client id and secret; both tokens are made from it.
     */
    private final Client client;
    private ClientToken clientToken;
    /**
     * Created on the first getUserToken call and reused afterwards; getToken only uses it while
     * its access token is non-null.
     */
    private UserToken userToken;

    public API(String site) {
        client = new Client(site, Const.CLIENT_ID, Const.CLIENT_SECRET);
    }

    public String getSite() {
        return client.getSite();
    }

    /**
     * The search distance in miles from the settings; 0 means no limit.
     */
    public static int getSearchDistance() {
        // An unset preference reads as 0.
        return E2G2Application.getInstance().getPreferences().getInt("search_distance", 0);
    }

    public synchronized UserToken getUserToken() {
        if (userToken == null)
            userToken = new UserToken(client);
        return userToken;
    }

    /**
     * Picks the token for one call. Example: with the logged-in flag true but no user access token
     * and asUser false, it falls through to the client token; the same case with asUser true
     * throws before any network call.
     */
    private synchronized Token getToken(boolean asUser) throws RequestUnauthorizedException {
        // Logging out clears the flag, so a token kept in memory is not used after it.
        boolean loggedIn = E2G2Application.getInstance().getPreferences().getBoolean("pref_isUserLoggedIn", false);
        if (loggedIn && getUserToken().getAccessToken() != null)
            return getUserToken();
        if (asUser)
            throw new RequestUnauthorizedException();
        // The client token is created on first need; a kept one without an access token gets
        // requestNewToken before it is returned.
        if (clientToken == null)
            clientToken = new ClientToken(client);
        else if (clientToken.getAccessToken() == null)
            clientToken.requestNewToken();
        return clientToken;
    }

    private HashMap<String, String> withLocation(HashMap<String, String> params, boolean withLocation) throws LocationUnavailableException {
        // Works on a copy, so the caller's map is never changed and a null params becomes an empty
        // map.
        HashMap<String, String> result = params != null ? new HashMap<String, String>(params) : new HashMap<String, String>();
        if (withLocation) {
            // getLocation throws LocationUnavailableException rather than returning null, so a
            // call that needs the position fails here before any request is sent.
            Location location = E2G2Application.getInstance().getLocation();
            // Coordinates go as decimal strings, for example 40.7128 becomes "40.7128".
            result.put("latitude", String.valueOf(location.getLatitude()));
            result.put("longitude", String.valueOf(location.getLongitude()));
        }
        return result;
    }

    private Response request(String method, String url, HashMap<String, String> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
        // The token is chosen before the params are built, so a missing user token is reported
        // even when the location is also unavailable.
        return getToken(asUser).request(method, url, withLocation(params, withLocation), null);
    }

    /**
     * Overload used by the silentFail verbs: never as user and never with location. Only
     * RequestUnauthorizedException is caught, and with silentFail it becomes a null Response, so
     * those callers must check for null.
     */
    private Response request(String method, String url, HashMap<String, String> params, boolean silentFail) throws RequestUnauthorizedException, LocationUnavailableException {
        try {
            return request(method, url, params, false, false);
        } catch (RequestUnauthorizedException e) {
            if (silentFail)
                return null;
            throw e;
        }
    }

    /**
     * The two-argument verbs equal asUser false and withLocation false; the same pattern repeats
     * for POST, PUT and DELETE.
     */
    public Response get(String url, HashMap<String, String> params) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("GET", url, params, false, false);
    }

    public Response get(String url, HashMap<String, String> params, boolean silentFail) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("GET", url, params, silentFail);
    }

    public Response get(String url, HashMap<String, String> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("GET", url, params, asUser, withLocation);
    }

    public Response post(String url, HashMap<String, String> params) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("POST", url, params, false, false);
    }

    public Response post(String url, HashMap<String, String> params, boolean silentFail) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("POST", url, params, silentFail);
    }

    public Response post(String url, HashMap<String, String> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("POST", url, params, asUser, withLocation);
    }

    public Response put(String url, HashMap<String, String> params) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("PUT", url, params, false, false);
    }

    public Response put(String url, HashMap<String, String> params, boolean silentFail) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("PUT", url, params, silentFail);
    }

    public Response put(String url, HashMap<String, String> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("PUT", url, params, asUser, withLocation);
    }

    public Response delete(String url, HashMap<String, String> params) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("DELETE", url, params, false, false);
    }

    public Response delete(String url, HashMap<String, String> params, boolean silentFail) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("DELETE", url, params, silentFail);
    }

    public Response delete(String url, HashMap<String, String> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
        return request("DELETE", url, params, asUser, withLocation);
    }

    public Response postMultipart(String url, HashMap<String, Object> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
        // Multipart params are Objects, so they are not limited to strings; the token's
        // requestMultipart sends them.
        return getToken(asUser).requestMultipart("POST", url, multipartWithLocation(params, withLocation), null);
    }

    public Response putMultipart(String url, HashMap<String, Object> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
        return getToken(asUser).requestMultipart("PUT", url, multipartWithLocation(params, withLocation), null);
    }

    private HashMap<String, Object> multipartWithLocation(HashMap<String, Object> params, boolean withLocation) throws LocationUnavailableException {
        HashMap<String, Object> result = params != null ? new HashMap<String, Object>(params) : new HashMap<String, Object>();
        // The location pairs are added last, so they replace any latitude or longitude the caller
        // put in params; with withLocation false nothing is added.
        result.putAll(withLocation(null, withLocation));
        return result;
    }
}
