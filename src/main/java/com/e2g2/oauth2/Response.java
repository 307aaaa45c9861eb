/*
 * Wraps an OkHttp response and turns its body into Gson objects, lists or org.json values, logging
 * the raw text through the debug logger. Every body accessor consumes the underlying stream, so
 * only one of them can be called per response; a second read fails. Status code and reason phrase
 * come straight from the wrapped response.
 */
package com.e2g2.oauth2;

import com.e2g2.E2G2.model.APIModel;
import com.google.gson.JsonSyntaxException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

import utils.Logger;

public class Response<T> {

    /**
     * Public, so callers may read the raw OkHttp response directly; it is the same object that
     * getHttpResponse returns.
     */
    public com.squareup.okhttp.Response response;

    /**
     * Inner response constructor
     *
     * @param response the HTTP response
     */
    public Response(com.squareup.okhttp.Response response) {
        this.response = response;
    }

    /**
     * Parses the response body into an object of the given class.
     */
    public T fromJSONObject(Class<T> typeTokenOfT) throws JsonSyntaxException, IOException {
        // string() reads the whole body into memory and closes it.
        String jsonString = response.body().string();
        Logger.logLongJsonStringIfDebuggable(jsonString);
        return APIModel.GSON.fromJson(jsonString, typeTokenOfT);
    }

    /**
     * Parses the response body into an object of the given type.
     */
    public T fromJSONObject(Type typeTokenOfT) throws JsonSyntaxException, IOException {
        String jsonString = response.body().string();
        Logger.logLongJsonStringIfDebuggable(jsonString);
        return APIModel.GSON.fromJson(jsonString, typeTokenOfT);
    }


    /**
     * typeToken must describe a list type for the result to be a List.
     */
    public List<T> fromJSONArray(Type typeToken) throws Exception {
        String jsonString = response.body().string();
        Logger.logLongJsonStringIfDebuggable(jsonString);
        return APIModel.GSON.fromJson(jsonString, typeToken);
    }

    @Deprecated
    public JSONObject toJSONObject() throws Exception {
        // The whole body is read, and the stream closed, before it is parsed.
        BufferedReader reader = new BufferedReader(
                new InputStreamReader(this.response.body().byteStream(), "UTF-8"));
        JSONObject jsonObj = new JSONObject(new JSONTokener(readBody(reader)));
        Logger.logLongJsonStringIfDebuggable(String.valueOf(jsonObj));
        return jsonObj;

    }

    @Deprecated
    public JSONArray toJSONArray() throws Exception {

        BufferedReader reader = new BufferedReader(
                new InputStreamReader(this.response.body().byteStream(), "UTF-8"));
        JSONArray jsonArray = new JSONArray(new JSONTokener(readBody(reader)));
        Logger.logLongJsonStringIfDebuggable(String.valueOf(jsonArray));
        return jsonArray;
    }

    /**
     * Reads 4096 chars at a time until the end of the stream and closes the reader in finally,
     * even when a read throws.
     */
    private static String readBody(BufferedReader reader) throws IOException {
        try {
            StringBuilder sb = new StringBuilder();
            char[] buf = new char[4096];
            int n;
            while ((n = reader.read(buf)) != -1) {
                sb.append(buf, 0, n);
            }
            return sb.toString();
        } finally {
            reader.close();
        }
    }

    public com.squareup.okhttp.Response getHttpResponse() {
        return this.response;
    }

    public int getHttpStatusCode() {
        return this.response.code();
    }

    public String getHttpReasonPhrase() {
        return this.response.message();
    }

    /**
     * Returns the response's body
     *
     * @return The body of the response
     */
    public String toString() {
        String body;

        try {
            // Reading the body here consumes it, so printing or logging a Response prevents a
            // later parse; an IOException yields an empty string.
            body = this.response.body().string();

        } catch (IOException e) {
            body = "";
            e.printStackTrace();
        }

        return body;
    }

}
