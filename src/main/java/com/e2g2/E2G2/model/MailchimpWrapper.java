package com.e2g2.E2G2.model;

import android.os.Bundle;

import com.e2g2.E2G2.E2G2Application;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Adds users to the Mailchimp audience and records deal redemptions on their member records. The
 * audience's base URL comes from the "pref_mailchimpApiUrl" setting (for Mailchimp itself,
 * "https://<dc>.api.mailchimp.com/3.0/lists/<list id>"); by default it is the backend site plus
 * "/mailchimp". Every call returns at once: OkHttp sends the request on its own thread, and a
 * failure is only logged.
 */
public class MailchimpWrapper {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Subscribes the address with its first and last name, e.g. POST <base>/members with
     * {"email_address":"ann@example.com","status":"subscribed","merge_fields":{"FNAME":"Ann","LNAME":"Lee"}}.
     * A null email sends nothing.
     */
    public static void addToMailchimpList(String firstName, String lastName, String email) {
        if (email == null || email.isEmpty()) {
            System.out.println("Mailchimp debug: No email, member not added");
            return;
        }
        try {
            JSONObject mergeFields = new JSONObject();
            mergeFields.put("FNAME", firstName == null ? "" : firstName);
            mergeFields.put("LNAME", lastName == null ? "" : lastName);
            JSONObject member = new JSONObject();
            member.put("email_address", email);
            member.put("status", "subscribed");
            member.put("merge_fields", mergeFields);
            post(getBaseUrl() + "/members", member);
        } catch (Exception e) {
            System.out.println("Mailchimp debug: Error adding a member: " + e.getMessage());
        }
    }

    /**
     * A Facebook login may be the user's first visit, so the signed-in user is added to the
     * audience. Mailchimp refuses an address it already has, which is only logged.
     */
    public void handleNewFacebookUsers() {
        User user = E2G2Application.getInstance().getCurrentUser();
        if (user == null) {
            System.out.println("Mailchimp debug: No current user, member not added");
            return;
        }
        addToMailchimpList(user.getFirstName(), user.getLastName(), user.getEmail());
    }

    /**
     * Records a "redeemed_deal" event on the member with this email, e.g. POST
     * <base>/members/<md5 of the lower-case email>/events with {"name":"redeemed_deal",
     * "properties":{"role":"Business","name":"Coffee deal",...}}. Every dealInfo entry becomes a
     * string property. A null email sends nothing.
     */
    public void createRedeemDealEvent(String email, String role, Bundle dealInfo) {
        if (email == null || email.isEmpty()) {
            System.out.println("Mailchimp debug: No email, event not sent");
            return;
        }
        try {
            JSONObject properties = new JSONObject();
            properties.put("role", role == null ? "" : role);
            if (dealInfo != null) {
                for (String key : dealInfo.keySet()) {
                    properties.put(key, String.valueOf(dealInfo.get(key)));
                }
            }
            JSONObject event = new JSONObject();
            event.put("name", "redeemed_deal");
            event.put("properties", properties);
            post(getBaseUrl() + "/members/" + subscriberHash(email) + "/events", event);
        } catch (Exception e) {
            System.out.println("Mailchimp debug: Error sending an event: " + e.getMessage());
        }
    }

    /**
     * Mailchimp names a member by the MD5 hex digest of the lower-case email.
     */
    private static String subscriberHash(String email) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        byte[] hash = digest.digest(email.trim().toLowerCase(Locale.US).getBytes("UTF-8"));
        return String.format("%032x", new BigInteger(1, hash));
    }

    private static String getBaseUrl() {
        String site = E2G2Application.getInstance().getAPI().getSite();
        String url = E2G2Application.getInstance().getPreferences().getString("pref_mailchimpApiUrl", site + "/mailchimp");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }

    private static void post(String url, JSONObject body) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(JSON, body.toString())).build();
        httpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Request request, IOException e) {
                System.out.println("Mailchimp debug: Error: " + e.getMessage());
            }

            @Override
            public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                if (!response.isSuccessful()) {
                    System.out.println("Mailchimp debug: Refused with " + response.code());
                }
                response.body().close();
            }
        });
    }
}
