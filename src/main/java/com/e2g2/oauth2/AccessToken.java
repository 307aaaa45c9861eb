package com.e2g2.oauth2;

import android.util.Log;

import com.google.gson.JsonObject;

import java.util.HashMap;

import org.json.JSONException;

/**
 * Holds one OAuth2 token response plus the options that decide how the token is attached to
 * requests.
 */
@SuppressWarnings("unchecked")
public class AccessToken {
	public final Client client;
	public final String token;
	public final String refreshToken;
	public final Long expiresIn;
	public final JsonObject json;
	public Long expiresAt;
	public HashMap<String, String> options;

	/**
	 * Access Token instance constructor
	 *
	 * @param client  The OAuth2 client
	 * @param json    Token response JSON
	 * @param opts    Request options hash
	 * @throws JSONException
	 */
	public AccessToken(Client client, JsonObject json, HashMap<String, String> opts)
			throws JSONException {

        this.client = client;
        // Absent fields become null. The whole JSON is kept, and it is what toString returns and
        // Token.save persists.
        this.token = (json.has("access_token") ? json.get("access_token").getAsString() : null);
		this.expiresIn = (json.has("expires_in") ? json.get("expires_in").getAsLong() : null);
		this.json = json;

		if (this.expiresIn != null)
			this.expiresAt = (System.currentTimeMillis() / 1000L) + this.expiresIn;

		// options is not yet assigned at this point, so refresh_token is read from the JSON.
		if (this.options != null)
			refreshToken = this.options.get("refresh_token");
		else
			this.refreshToken = (json.has("refresh_token") ? json
					.get("refresh_token").getAsString() : null);

		// Defaults: the token goes in the Authorization header formatted with "Bearer %s";
		// param_name is used only when mode is not "header". opts must not be null.
		this.options = new HashMap<String, String>();

		this.options.put("mode", opts.get("mode") != null ? opts.get("mode")
				: "header");
		this.options.put(
				"header_format",
				opts.get("header_format") != null ? opts.get("header_format")
						: "Bearer %s");
		this.options.put("param_name",
				opts.get("param_name") != null ? opts.get("param_name")
						: "bearer_token");

	}

	@Override
	public String toString() {
		// Returns the raw token JSON, which is the form the token is stored and restored in.
		return this.json.toString();
	}

	/**
	 * Boolean getter for the expires property
	 *
	 * @return Boolean
	 */
	public boolean getExpires() {
		return ((this.expiresAt != null ? true : false));
	}

	/**
	 * Boolean getter for the expired property
	 *
	 * @return Boolean
	 */
	public boolean getExpired() {
		return (this.getExpires() && (System.currentTimeMillis() / 1000L) > this.expiresAt);
	}

	/**
	 * Refreshes the current Access Token
	 *
	 * @return {Object} AccessToken
	 */
	public AccessToken refresh() throws Exception {
		AccessToken new_token;
		// The client id and secret are sent along with the refresh token to the token endpoint.
		if (this.refreshToken == null)
			throw new Exception("A refresh_token is not available");

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("client_id", this.client.id);
		params.put("client_secret", this.client.secret);
		params.put("grant_type", "refresh_token");
		params.put("refresh_token", this.refreshToken);

		Log.e(this.getClass().getName(), "Refreshing token");

		new_token = this.client.getToken(params, null, options);
		// The new token shares this token's options map object, not a copy, so changes to one
		// affect both.
		new_token.options = options;
		Log.e(this.getClass().getName(), "New token received");
		return new_token;
	}

	/**
	 * A generic request helper method that works like {Client#request}, except
	 * the 'access_token' is automatically provided. If the mode option is not
	 * 'header', the access token is added to the request parameters, otherwise
	 * it is sent in the Authorization header.
	 * 
	 * @param method
	 *            the HTTP request method
	 * @param url
	 *            the URI path for the request
	 * @param params
	 *            the parameters of the request
	 * @param headers
	 *            the HTTP headers of the request
	 * @return Response
	 */
	public Response request(String method, String url, HashMap<String, String> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
		// The caller's headers or params map is modified in place; pass a fresh map if it is
		// reused. A null map is replaced with a new one.
		if ("header".equals(this.options.get("mode"))) {
			if (headers == null)
				headers = new HashMap<String, String>();

			headers.put("Authorization",
					String.format(this.options.get("header_format"), this.token));
		} else {
			if (params == null)
				params = new HashMap<String, String>();

			params.put(this.options.get("param_name"), this.token);
		}

		return this.client.request(method, url, params, headers);
	}
	
	/**
	 * A generic request helper method that works like {Client#requestMultipart}, except
	 * the 'access_token' is automatically provided. If the mode option is not
	 * 'header', the access token is added to the multipart parts, otherwise
	 * it is sent in the Authorization header.
	 * 
	 * @param method
	 *            the HTTP request method
	 * @param url
	 *            the URI path for the request
	 * @param params
	 *            the multipart parts of the request
	 * @param headers
	 *            the HTTP headers of the request
	 * @return Response
	 */
	@SuppressWarnings("null")
    public Response requestMultipart(String method, String url, HashMap<String, Object> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
		// In parameter mode the token becomes a plain text form part named by param_name.
		if ("header".equals(this.options.get("mode"))) {
			if (headers == null)
				headers = new HashMap<String, String>();

			headers.put("Authorization",
					String.format(this.options.get("header_format"), this.token));
		} else {
			if (params == null)
				params = new HashMap<String, Object>();

			params.put(this.options.get("param_name"), this.token);
		}

		return this.client.requestMultipart(method, url, params, headers);
	}

	/**
	 * Makes a GET request from the user resource.
	 *
	 * @param url
	 *            the URI path for the request
	 * @param params
	 *            the query parameters of the request
	 * @param headers
	 *            the HTTP headers of the request
	 * @return Response
	 */
    public Response get(String url) throws RequestUnauthorizedException {
        // The short overloads pass null maps; request creates whichever map the token mode needs.
        // A 401 surfaces as RequestUnauthorizedException.
        return get(url, null, null);
    }
	public Response get(String url, HashMap<String, String> params) throws RequestUnauthorizedException {
		return this.get(url, params, null);
	}
	public Response get(String url, HashMap<String, String> params, HashMap<String, String> headers) throws RequestUnauthorizedException {
		return this.request("GET", url, params, headers);
	}

	/**
	 * Makes a POST request from the user resource.
	 *
	 * @param url
	 *            the URI path for the request
	 * @param body
	 *            the body of the request
	 * @param headers
	 *            the HTTP headers of the request
	 * @return Response
	 */
    public Response post(String url) throws RequestUnauthorizedException {
        return post(url, null, null);
    }
	public Response post(String url, HashMap<String, String> body) throws RequestUnauthorizedException {
		return post(url, body, null);
	}
	public Response post(String url, HashMap<String, String> body, HashMap<String, String> headers) throws RequestUnauthorizedException {
		return this.request("POST", url, body, headers);
	}

	/**
	 * Makes a PUT request from the user resource.
	 *
	 * @param url
	 *            the URI path for the request
	 * @param body
	 *            the body of the request
	 * @param headers
	 *            the HTTP headers of the request
	 * @return Response
	 */
    public Response put(String url) throws RequestUnauthorizedException {
        return put(url, null, null);
    }
	public Response put(String url, HashMap<String, String> body) throws RequestUnauthorizedException {
		return this.put(url, body, null);
	}
	public Response put(String url, HashMap<String, String> body, HashMap<String, String> headers) throws RequestUnauthorizedException {
		return this.request("PUT", url, body, headers);
	}

	/**
	 * Makes a DELETE request from the user resource.
	 *
	 * @param url
	 *            the URI path for the request
	 * @param body
	 *            the body of the request
	 * @param headers
	 *            the HTTP headers of the request
	 * @return Response
	 */
    public Response delete(String url) throws RequestUnauthorizedException {
        return delete(url, null, null);
    }
	public Response delete(String url, HashMap<String, String> body) throws RequestUnauthorizedException {
		return this.delete(url, body, null);
	}
	public Response delete(String url, HashMap<String, String> body, HashMap<String, String> headers) throws RequestUnauthorizedException {
		return this.request("DELETE", url, body, headers);
	}

}
