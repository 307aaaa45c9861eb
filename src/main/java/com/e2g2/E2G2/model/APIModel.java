/*
 * Static gateway from the model classes to the app's API client, plus helpers for JSON handling
 * and dates. Each get, post, put, multipart and delete overload fetches the API from the
 * application singleton on every call and forwards its arguments. The short forms pass an empty
 * parameter map. The JSON helpers strip null-valued keys from a JSONObject in place, and turn a
 * Response into a JSONArray or string, giving null instead of throwing. parse3339 is the only
 * instance method.
 */
package com.e2g2.E2G2.model;

import android.text.format.Time;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.Const;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.E2G2Application.LocationUnavailableException;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class APIModel implements Const {

	/**
	 * A single shared Gson. It can write NaN and Infinity, which plain Gson refuses, and it
	 * prefixes its output with a guard so the JSON cannot be run as script.
	 */
	public static Gson GSON = new GsonBuilder().serializeSpecialFloatingPointValues().generateNonExecutableJson().create();
        
        /**
         * The API client is looked up each time rather than cached here, so whatever the
         * application holds at call time is used.
         */
        public static API getAPI() {
            return E2G2Application.getInstance().getAPI();
        }

	/**
	 * The form without parameters builds an empty map instead of passing null.
	 */
	public static Response get(String url) throws RequestUnauthorizedException, LocationUnavailableException {
		HashMap<String, String> params = new HashMap<String, String>();
		return getAPI().get(url, params);
	}

	public static Response get(String url, HashMap<String, String> params) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().get(url, params);
	}

	public static Response get(String url, HashMap<String, String> params, boolean silentFail) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().get(url, params, silentFail);
	}

	/**
	 * This overload alone prints the URL to standard output before forwarding.
	 */
	public static Response get(String url, HashMap<String, String> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
		System.out.println("url :: "+ url);
		return getAPI().get(url, params, asUser, withLocation);
	}

	public static Response post(String url) throws RequestUnauthorizedException, LocationUnavailableException {
		HashMap<String, String> params = new HashMap<String, String>();
		return getAPI().post(url, params);
	}

	public static Response post(String url, HashMap<String, String> params) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().post(url, params);
	}

	public static Response post(String url, HashMap<String, String> params, boolean silentFail) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().post(url, params, silentFail);
	}

	public static Response post(String url, HashMap<String, String> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().post(url, params, asUser, withLocation);
	}

	public static Response postMultipart(String url, HashMap<String, Object> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().postMultipart(url, params, asUser, withLocation);
	}

	public static Response put(String url) throws RequestUnauthorizedException, LocationUnavailableException {
		HashMap<String, String> params = new HashMap<String, String>();
		return getAPI().put(url, params);
	}

	public static Response put(String url, HashMap<String, String> params) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().put(url, params);
	}

	public static Response put(String url, HashMap<String, String> params, boolean silentFail) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().put(url, params, silentFail);
	}

	public static Response put(String url, HashMap<String, String> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().put(url, params, asUser, withLocation);
	}

	public static Response putMultipart(String url, HashMap<String, Object> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().putMultipart(url, params, asUser, withLocation);
	}

	public static Response delete(String url) throws RequestUnauthorizedException, LocationUnavailableException {
		HashMap<String, String> params = new HashMap<String, String>();
		return getAPI().delete(url, params);
	}

	public static Response delete(String url, HashMap<String, String> params) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().delete(url, params);
	}

	public static Response delete(String url, HashMap<String, String> params, boolean silentFail) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().delete(url, params, silentFail);
	}

	public static Response delete(String url, HashMap<String, String> params, boolean asUser, boolean withLocation) throws RequestUnauthorizedException, LocationUnavailableException {
		return getAPI().delete(url, params, asUser, withLocation);
	}

	/**
	 * The RFC 3339 string is parsed in the device's default time zone. toMillis(true) lets Time
	 * work out daylight saving itself instead of trusting its own flag. The millis then go through
	 * a Calendar to produce a Date.
	 */
	public Date parse3339(String rfc) {
		Time time = new Time(TimeZone.getDefault().getID());
		time.parse3339(rfc);
		Calendar calendar = Calendar.getInstance(Locale.US);
		calendar.setTimeInMillis(time.toMillis(true));
		return calendar.getTime();
	}

	/**
	 * Modifies the given object in place and does nothing for null. A key is removed when its
	 * value is JSONObject.NULL or the string "null", because both print as "null". Example:
	 * {"a":null,"b":"null","c":1} becomes {"c":1}. Only top-level keys are checked.
	 */
	public static void filterNullJSONValues(JSONObject json) {
		if (json == null) {
			return;
		}

		try {
			// Iterate over a copy so keys can be removed from the original
			JSONObject jobj = new JSONObject(json.toString());
			Iterator<String> keys = jobj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = json.opt(key);
				if (value == null || value.toString().equals("null")) {
					json.remove(key);
				}
			}
		} catch (JSONException e) {
			// A parse failure is printed and swallowed, leaving the object partly or wholly
			// unfiltered.
			e.printStackTrace();
		}
	}

	/**
	 * Returns null for a null response or for any exception during conversion, so callers must
	 * check for null rather than catch.
	 */
	protected static JSONArray getJSONArrayFromResponse(Response response) {
		JSONArray result = null;
		if (response != null)
			try {
			result = response.toJSONArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * The response is read as a JSON object and reserialized. Null comes back for a null response
	 * or any failure.
	 */
	protected static String getStringFromResponse(Response response) {
		String result = null;
		if (response != null) {
			try {
				result = response.toJSONObject().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;
	}
}
