package com.e2g2.oauth2;

import android.net.Uri;
import android.util.Log;

import com.e2g2.oauth2.strategy.AuthCode;
import com.e2g2.oauth2.strategy.ClientCredentials;
import com.e2g2.oauth2.strategy.Implicit;
import com.e2g2.oauth2.strategy.Password;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.squareup.okhttp.HttpUrl;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLPeerUnverifiedException;

import org.json.JSONException;

/**
 * Holds the OAuth2 client id and secret, one OkHttp client and lazily created grant strategies;
 * request URLs come from buildUrl.
 */
public class Client {

    private OkHttpClient httpclient;
    private String site;
    public final String id;
    public final String secret;
    private HashMap<String, Object> options;
    private ClientCredentials clientCredentials;
    private Password password;
    private Implicit implicit;
    private AuthCode authCode;
    private static final String TAG = "Networking";
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Client instance constructor
     *
     * @param site    The OAuth2-enabled service's base URL
     * @param id      The OAuth2 client id
     * @param secret  The OAuth2 client secret
     * @param options Options hash
     */
    public Client(String site, String id, String secret, HashMap<String, String> options) {
        this.httpclient = getNewHttpClient();
        this.options = new HashMap<String, Object>(4);

        this.options.put("authorizationUrl", "/oauth/authorize");
        this.options.put("tokenUrl", "/oauth/token");
        this.options.put("tokenMethod", "POST");
        this.options.put("raiseErrors", true);

        // Caller options override the defaults above for matching keys; options must not be null.
        this.options.putAll(options);
        this.id = id;
        this.secret = secret;
        this.site = site;

    }

    public Client(String site, String id, String secret) {
        this(site, id, secret, new HashMap<String, String>());
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getSite() {
        return site;
    }

    /**
     * The authorize endpoint URL of the OAuth2 provider
     *
     * @return String The absolute URL
     */
    public String getAuthorizeUrl() {
        return getAuthorizeUrl(new HashMap<String, String>());
    }

    public String getAuthorizeUrl(HashMap<String, String> params) {
        return this.buildUrl((String) this.options.get("authorizationUrl"), params);
    }

    /**
     * The token endpoint URL of the OAuth2 provider
     *
     * @return String The absolute URL
     */
    public String getTokenUrl() {
        return getTokenUrl(new HashMap<String, String>());
    }

    public String getTokenUrl(HashMap<String, String> params) {
        return this.buildUrl((String) this.options.get("tokenUrl"), params);
    }

    /**
     * Makes a multipart request relative to the API base URL.
     *
     * @param method  the HTTP request method
     * @param url     the URI path for the request
     * @param params  the multipart parts of the request
     * @param headers the HTTP headers of the request
     * @return Response
     */

    public Response requestMultipart(String method, String url, HashMap<String, Object> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
        com.squareup.okhttp.Response resp = null;

        url = this.buildUrl(url, null);


        Request.Builder requestBuilder = new Request.Builder()
                .url(url);
        MultipartBuilder multipartBuilder = new MultipartBuilder();

        // Files become image/jpeg parts named after the file; any other value is sent as its
        // String.valueOf text, so null becomes "null". A part that fails to add is skipped and the
        // request is still sent.
        if(params!=null) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {

                try {

                    if(entry.getValue() instanceof  File){
                        File image = (File)entry.getValue();
                        multipartBuilder.addFormDataPart(entry.getKey(), image.getName(),
                                RequestBody.create(MediaType.parse("image/jpeg"), image));
                    }else{
                        multipartBuilder.addFormDataPart(entry.getKey(), String.valueOf(entry.getValue()));
                    }



                } catch (Exception e) {

                    e.printStackTrace();
                }

            }

        }

        // build request using multipart builder request body
        if(method.equals("PUT")) {
            requestBuilder.put(multipartBuilder.build());
        }else{
            requestBuilder.post(multipartBuilder.build());
        }
        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet())
                requestBuilder.header(entry.getKey(), entry.getValue());
        }


        Log.d(method, url);

        try {
            Request request = requestBuilder.build();
            // An SSLPeerUnverifiedException leaves resp null and still reaches new Response(null),
            // while other I/O errors return null, so callers must handle both.
            resp = httpclient.newCall(request).execute();

        } catch (SSLPeerUnverifiedException e) {
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        // Only 401 becomes an exception; every other status, including 403 and 5xx, is returned as
        // a normal Response.
        if (resp != null && resp.code() == 401)
            throw new RequestUnauthorizedException();

        return new Response(resp);
    }

    /**
     * Makes a request relative to the API base URL.
     *
     * @param method  the HTTP request method
     * @param url     the URI path for the request
     * @param body    the body of the request
     * @param headers the HTTP headers of the request
     * @return Response
     */
    public Response request(String method, String url, HashMap<String, String> body, HashMap<String, String> headers) throws RequestUnauthorizedException {
        com.squareup.okhttp.Response resp = null;
        RequestBody jsonRequestBody = null;

        Request.Builder rb = new Request.Builder();
        if (body != null) {

            // The body is serialized to JSON once, here, before the method is examined.
            jsonRequestBody = RequestBody.create(
                    MediaType.parse("application/json"), GSON.toJson(body));


        }

        // Only key names are printed, not header or parameter values.
        System.out.println("calling url :: " + url);
        System.out.println("url headers :: " + (headers != null ? headers.keySet() : null));
        System.out.println("url params :: " + (body != null ? body.keySet() : null));

        String fullUrl = this.buildUrl(url, null);

        Request.Builder requestBuilder = rb.url(fullUrl);


        // Locale.US keeps the method comparison independent of the device language, as in Turkish,
        // where "i" upper-cases to a dotted capital. DELETE and POST send the JSON body; any other
        // non-GET method is sent as PUT.
        if (!method.toUpperCase(Locale.US).equals("GET")) {
            if (method.toUpperCase(Locale.US).equals("DELETE")) {
                requestBuilder.delete(jsonRequestBody);
            } else if (!method.toUpperCase(Locale.US).equals("POST")) {
                // Add the _method parameter
                if (body == null)
                    body = new HashMap<String, String>();

                body.put("_method", method.toLowerCase(Locale.US));
                requestBuilder.put(jsonRequestBody != null ? jsonRequestBody : RequestBody.create(null, new byte[0]));
            } else {
                requestBuilder.post(jsonRequestBody != null ? jsonRequestBody : RequestBody.create(null, new byte[0]));
            }
            Log.i(method, fullUrl);
        } else {
            // For GET the body entries become query parameters, e.g. {"page":"2"} on "/photos"
            // yields "/api/v3/photos?page=2" on the API host.
            HttpUrl u = HttpUrl.parse(this.buildUrl(url, body));
            requestBuilder.url(u).get();
            Log.i(method, u.toString());
        }

        if (headers != null) {
            for (Map.Entry<String, String> entry : headers.entrySet())
                requestBuilder.header(entry.getKey(), entry.getValue());
        }

        try {
            Request request = requestBuilder.build();
            resp = httpclient.newCall(request).execute();

        } catch (SSLPeerUnverifiedException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        if (resp != null && resp.code() == 401)
            throw new RequestUnauthorizedException();

        return new Response(resp);
    }

    public OkHttpClient getNewHttpClient() {

        return new OkHttpClient();
    }

    /**
     * Initializes an AccessToken by making a request to the token endpoint
     *
     * @param params  parameters for the token endpoint
     * @param headers HTTP headers used in the request
     * @param opts    Options to use when initializing the access token
     * @return AccessToken
     */
    @SuppressWarnings("unused")
    public AccessToken getToken(HashMap<String, String> params, HashMap<String, String> headers, HashMap<String, String> opts) throws Exception {
        Response re;
        JsonObject json;
        if ("POST".equals(this.options.get("tokenMethod"))) {
            if (headers == null)
                headers = new HashMap<String, String>(1);

            // With the default POST token method a form Content-Type header is added, and a
            // caller-supplied headers map is modified.
            headers.put("Content-Type", "application/x-www-form-urlencoded");
        }

        if (headers == null)
            headers = new HashMap<String, String>();


        if (opts == null)
            opts = new HashMap<String, String>();


        AccessToken token;

        re = this.request((String) this.options.get("tokenMethod"),
                (String) this.options.get("tokenUrl"), params, headers);
        if (re == null)
            throw new IOException("Token request failed");

        try {
            json = (JsonObject) re.fromJSONObject(JsonObject.class);
            // A body that parses to null, such as an empty one, gives null instead of a token.
            if (json != null) {
                // JSON without access_token throws with its error_description; if that field is
                // also absent, the whole JSON object is used as the message.
                if (json.has("access_token"))
                    token = new AccessToken(this, json, opts);
                else
                    throw new Exception(json.has("error_description")
                            ? json.get("error_description").getAsString() : json.toString());
            } else {
                token = null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            token = null;
        }
        return token;
    }

    /**
     * The Authorization Code strategy
     *
     * @return Authcode
     */
    public AuthCode authCode() {
        // Each strategy is created on first use and then reused for this client.
        if (this.authCode == null)
            this.authCode = new AuthCode(this);

        return this.authCode;
    }

    /**
     * The Implicit strategy
     *
     * @return Implicit
     */
    public Implicit implicit() {
        if (this.implicit == null)
            this.implicit = new Implicit(this);

        return this.implicit;

    }

    /**
     * The Password strategy
     *
     * @return Password
     */
    public Password password() {
        if (this.password == null)
            this.password = new Password(this);

        return this.password;

    }

    /**
     * The Client Credentials strategy
     *
     * @return ClientCredentials
     */
    public ClientCredentials clientCredentials() {
        if (this.clientCredentials == null)
            this.clientCredentials = new ClientCredentials(this);

        return this.clientCredentials;

    }

    /**
     * Any path containing "oauth" anywhere goes to the site's root, all others under /api/v3, e.g.
     * "/oauth/token" stays as is and "/photos" becomes "/api/v3/photos". The path is appended
     * directly, so it should start with "/".
     */
    private String buildUrl(String url, HashMap<String, String> params) {
        Uri.Builder req = new Uri.Builder();

        req.path(url);
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                req.appendQueryParameter(entry.getKey(), entry.getValue());
            }
        }
        // OAuth endpoints live at the host root, everything else under the API path
        String baseUrl = "";
        if(url.contains("oauth")) {
            baseUrl = site;
        }else{
            baseUrl =  site + "/api/v3";
        }

       return ( baseUrl + req.build().toString());
    }
}
