package com.e2g2.E2G2.model;

import com.e2g2.E2G2.E2G2Application;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;

import java.io.IOException;

/**
 * Sends text messages through Twilio's Messages resource. The account's base URL comes from the
 * "pref_twilioApiUrl" setting (for Twilio itself,
 * "https://api.twilio.com/2010-04-01/Accounts/<account sid>"); by default it is the backend site
 * plus "/twilio". The call returns at once: OkHttp sends the request on its own thread, and a
 * failure is only logged.
 */
public class TwilioWrapper {

    private static final OkHttpClient httpClient = new OkHttpClient();

    /**
     * Posts the form To=<phone>&Body=<message> to <base>/Messages.json. An empty phone number
     * sends nothing.
     */
    public void sendTextMessage(String phoneNumber, String message) {
        if (phoneNumber == null || phoneNumber.isEmpty()) {
            System.out.println("Twilio debug: No phone number, text message not sent");
            return;
        }
        try {
            Request request = new Request.Builder()
                    .url(getBaseUrl() + "/Messages.json")
                    .post(new FormEncodingBuilder()
                            .add("To", phoneNumber)
                            .add("Body", message == null ? "" : message)
                            .build())
                    .build();
            httpClient.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Request request, IOException e) {
                    System.out.println("Twilio debug: Error: " + e.getMessage());
                }

                @Override
                public void onResponse(com.squareup.okhttp.Response response) throws IOException {
                    if (!response.isSuccessful()) {
                        System.out.println("Twilio debug: Refused with " + response.code());
                    }
                    response.body().close();
                }
            });
        } catch (Exception e) {
            System.out.println("Twilio debug: Error sending a text message: " + e.getMessage());
        }
    }

    private static String getBaseUrl() {
        String site = E2G2Application.getInstance().getAPI().getSite();
        String url = E2G2Application.getInstance().getPreferences().getString("pref_twilioApiUrl", site + "/twilio");
        return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
    }
}
