/*
 * Holds one OAuth2 access token for the app, restores it from shared preferences as JSON, and
 * writes it back after each new or refreshed token. Requests first pass through update, which
 * refreshes a token within a minute of expiry. They then go through a retry loop that, on a 401,
 * refreshes once and repeats the call. Subclasses choose the preference key, whether retrying is
 * allowed, and how requestNewToken gets a token from scratch.
 */
package com.e2g2.E2G2.tokens;

import android.content.SharedPreferences;
import android.util.Log;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.oauth2.AccessToken;
import com.e2g2.oauth2.Client;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.util.HashMap;

public abstract class Token {

    protected Client client = null;
    protected AccessToken token = null;

    public Token(Client client) {
        this.client = client;

        try {
            // getPreferenceKey and canRetry are called from the constructor, so the subclass
            // overrides take effect before the subclass constructor body runs; an empty string
            // means nothing is stored.
            String pref = E2G2Application.getInstance().getPreferences().getString(getPreferenceKey(), "");
            Log.e("Token", "Token: " + ("".equals(pref) ? "none" : "stored"));
            if (!"".equals(pref))
                token = new AccessToken(client, new GsonBuilder().create().fromJson(pref, JsonObject.class), new HashMap<String, String>());
            else if (canRetry())
                requestNewToken();
        } catch (Exception e) {
            // Stored JSON that cannot be parsed, or any other failure, falls back to requesting a
            // new token.
            requestNewToken();
        }
    }

    public void update() {
        if (expiresSoon()) {
            try {
                refresh();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public boolean expiresSoon() {
        // Example: expiresAt 1000 s and now 950 s gives 50 ≤ 60, so the token counts as expiring
        // soon; tokens without expires_in never do.
        return token != null && token.getExpires() && token.expiresAt - System.currentTimeMillis() / 1000L <= 60;
    }

    public Client getClient() {
        return client;
    }

    public AccessToken getAccessToken() {
        return token;
    }

    public void save() {
        SharedPreferences.Editor editor = E2G2Application.getInstance().getPreferences().edit();
        editor.putString(getPreferenceKey(), token.toString());
        editor.commit();
    }

    public boolean refresh() {
        // An empty refresh token skips refreshing and still reports true. A null one reaches
        // token.refresh, which throws, so a new token is requested instead. token must be non-null
        // here.
        if (!"".equals(token.refreshToken)) {
            try {
                token = token.refresh();
                save();
            } catch (Exception e) {
                e.printStackTrace();
                return requestNewToken();
            }
        }
        return true;
    }

    public Response request(String method, String path, HashMap<String, String> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
        update();
        return request(method, path, params, headers, 0);
    }

    public Response requestMultipart(String method, String path, HashMap<String, Object> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
        update();
        return requestMultipart(method, path, params, headers, 0);
    }

    public Response requestMultipart(String method, String path, HashMap<String, Object> params, HashMap<String, String> headers, int retry) throws RequestUnauthorizedException {
        if (token == null)
            throw new RequestUnauthorizedException();

        try {
            return token.requestMultipart(method, path, params, headers);
        } catch (RequestUnauthorizedException e) {
            // retry starts at 0, so after a 401 at most one refreshed retry is made; a second 401,
            // or a failed refresh, rethrows the exception.
            if (canRetry() && retry < 1 && refresh())
                return requestMultipart(method, path, params, headers, retry + 1);
            else
                throw e;
        }
    }

    public Response request(String method, String path, HashMap<String, String> params, HashMap<String, String> headers, int retry) throws RequestUnauthorizedException {
        if (token == null)
            throw new RequestUnauthorizedException();
        try {
            return token.request(method, path, params, headers);
        } catch (RequestUnauthorizedException e) {
            if (canRetry() && retry < 1 && refresh())
                return request(method, path, params, headers, retry + 1);
            else
                throw e;
        }
    }

    protected boolean canRetry() {
        return true;
    }

    public String getPreferenceKey() {
        return "token";
    }

    public boolean requestNewToken() {
        return true;
    }


}
