package com.e2g2.E2G2.model;

import android.os.AsyncTask;
import android.os.Bundle;

import com.e2g2.E2G2.E2G2Application;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that map the current city to its monday.com board and column ids, and send deal
 * redemption notices to businesses looked up on that board. The API's URL comes from the
 * "pref_mondayApiUrl" setting (for monday.com itself, "https://api.monday.com/v2"); by default it
 * is the backend site plus "/monday".
 */
public class MondayWrapper {
    /**
     * Matches by substring, so any app city name containing "Fountain Valley" or "Lake Forest"
     * becomes that exact key. Anything else becomes "City Unknown", which none of the getters
     * below recognise.
     */
    public static String getCityName() {
        String result = "";
        result = E2G2Application.getInstance().getCityName();

        if (result.contains("Fountain Valley")) {
            result = "Fountain Valley";
        } else if (result.contains("Lake Forest")) {
            result = "Lake Forest";
        } else {
            result = "City Unknown";
        }

        return result;
    }

    /**
     * The keys must equal the strings getCityName returns. An unknown city gets "" back after the
     * printed error.
     */
    public static String getMondayBoardId(String cityName) {
        String result = "";

        if (cityName.equals("Fountain Valley")) {
            result = "329579790";
        } else if (cityName.equals("Lake Forest")) {
            result = "329604913";
        } else {
            System.out.println("Error: City not found in Monday Wrapper");
        }

        return result;
    }

    /**
     * Both cities use the same phone and email column ids. Only the status column differs per
     * board.
     */
    public static String getMondayPhoneID(String cityName) {
        String result = "phone";

        if (cityName.equals("Fountain Valley")) {
            result = "phone";
        } else if (cityName.equals("Lake Forest")) {
            result = "phone";
        } else {
            System.out.println("Error: City not found in Monday Wrapper");
            result = "";
        }

        return result;
    }

    /**
     * The status column id differs per board, so an item's status must be read with its own city's
     * id.
     */
    public static String getMondayStatusColumnId(String cityName) {
        String result = "";

        if (cityName.equals("Fountain Valley")) {
            result = "check9";
        } else if (cityName.equals("Lake Forest")) {
            result = "check0";
        } else {
            System.out.println("Error: City not found in Monday Wrapper");
        }

        return result;
    }

    public static String getMondayEmailId(String cityName) {
        String result = "owner_email6";

        if (cityName.equals("Fountain Valley")) {
            result = "owner_email6";
        } else if (cityName.equals("Lake Forest")) {
            result = "owner_email6";
        } else {
            System.out.println("Error: City not found in Monday Wrapper");
            result = "";
        }

        return result;
    }

    /**
     * This display name goes into the text message body.
     */
    public static String getMobileAppName(String cityName) {
        String result = "";

        if (cityName.equals("Fountain Valley")) {
            result = "Experience FV";
        } else if (cityName.equals("Lake Forest")) {
            result = "Shop and Dine Lake Forest";
        } else {
            System.out.println("Error: City not found in Monday Wrapper");
        }

        return result;
    }

    // Send a notification to the partnered business that one of their deals was redeemed (as a text or email)
    public static void sendBusinessRedemptionMessage(final String businessName, final Bundle dealInfo) {
        // An AsyncTask instance can run only once, so a new one is built for each redemption.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>(){
            // Do the task in the background (network requests on the main thread are not allowed)
            protected Void doInBackground(Void... params){
                BufferedReader reader = null;
                HttpURLConnection connection = null;

                try {
                    // The city is read when the task runs in the background, not when
                    // sendBusinessRedemptionMessage is called.
                    String cityName = getCityName();
                    String boardId = MondayWrapper.getMondayBoardId(cityName);
                    URL url = new URL(E2G2Application.getInstance().getPreferences().getString("pref_mondayApiUrl",
                            E2G2Application.getInstance().getAPI().getSite() + "/monday"));
                    connection = (HttpURLConnection) url.openConnection();
                    connection.setRequestMethod("POST");

                    connection.setRequestProperty("Authorization", "YOUR_MONDAY_API_TOKEN");
                    connection.setRequestProperty("Content-Type", "application/json");

                    // Escape the business name so it stays a single GraphQL string inside the JSON body
                    String safeName = businessName == null ? null
                            : businessName.replace("\\", "\\\\\\\\").replace("\"", "\\\\\\\"");

                    // GraphQL query
                    // Specify the board (which depends on the city) and the column to search by; here we search by the business's name
                    String jsonInputString = "{\"query\": \"{items_by_column_values(board_id:" + boardId + ", column_id:\\\"name\\\", column_value:\\\"" + safeName + "\\\"){name column_values{id text}}}" + "\"}";

                    // The body carries safeName, escaped for both layers: a name Joe"s is written
                    // as Joe\\\"s, JSON decodes that to Joe\"s, and GraphQL decodes it to Joe"s. A
                    // backslash is written as four and ends up as one.
                    connection.setDoOutput(true);
                    DataOutputStream wr = new DataOutputStream(connection.getOutputStream());
                    wr.write(jsonInputString.getBytes("UTF-8"));
                    wr.flush();
                    wr.close();

                    // This blocks until the status line arrives. Only after that can it be decided
                    // which stream holds the body.
                    int status = connection.getResponseCode();

                    // Any 2xx status is read from the input stream, everything else from the error stream
                    if(200 <= status && status <= 299) {
                        reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(connection.getErrorStream()));
                    }

                    // Save query results into a String and then convert to JSON
                    String line;
                    // readLine drops line breaks, which is harmless for JSON since the lines are
                    // simply joined.
                    String response = new String();

                    while ((line = reader.readLine()) != null) {
                        response += line;
                    }

                    // A response without a "data" object or an "items_by_column_values" array
                    // throws JSONException. The catch below handles it, so nothing is sent.
                    JSONObject json = new JSONObject(response);
                    json = json.getJSONObject("data");
                    JSONArray jsonArray = json.getJSONArray("items_by_column_values");

                    // Get the business information that is needed for notifications
                    // But also make sure the business even exists and is in the monday.com board
                    String phoneNumber = "";
                    String email = "";
                    // This default is never used. It is overwritten before either send is checked.
                    Boolean OptInStatus = true;

                    // Quick summary on the nested if statements (from highest scope to lowest)
                    // Make sure businessName (String) is valid: if yes,
                    // Make sure businessPhone (String) is valid: if yes,
                    // then, send a text message
                    // get mobileAppName, sendTextMessage to send the text message
                    // Make sure businessEmail (String) is valid: if yes,
                    // then, send an email
                    // same idea here

                    // Get the business name (used to verify the business is in the monday.com board) and make sure it is not empty
                    if ( !getBusinessName(jsonArray).isEmpty() ) {
                        // Get the business phone number, opt in status and email
                        phoneNumber = getBusinessPhone(jsonArray, cityName);
                        OptInStatus = getBusinessOptInStatus(jsonArray, cityName);
                        email = getBusinessEmail(jsonArray, cityName);

                        // Text and email are decided independently, so either, both or neither may
                        // go out. Both require the business not to be opted out.
                        if ( !phoneNumber.isEmpty() && OptInStatus ) {
                            System.out.println("Monday.com debug: Success, send a text message");

                            String mobileAppName = getMobileAppName(cityName);

                            // Send a text to the business phone number
                            TwilioWrapper tw = new TwilioWrapper();

                            // If the deal has a name, format the message so everyone knows what deal was redeemed
                            String dealName = dealInfo.getString("name");
                            String message = "Congrats! Your deal was redeemed by a user on the "+ mobileAppName +" app";

                            if (dealName != null) {
                                message = "Congrats! Your deal: \"" + dealName + "\" was redeemed by a user on the "+ mobileAppName +" app";
                            }

                            tw.sendTextMessage( phoneNumber, message );
                        } else {
                            System.out.println("Monday.com debug: Text message not sent");
                        }

                        if ( !email.isEmpty() && OptInStatus ) {
                            System.out.println("Monday.com debug: Success, send an email");

                            // Send an email to the business
                            MailchimpWrapper mw = new MailchimpWrapper();
                            mw.createRedeemDealEvent(email, "Business", dealInfo);
                        } else {
                            System.out.println("Monday.com debug: Email not sent");
                        }
                    }
                } catch(Exception ex) {
                    System.out.println("Monday.com debug: Error");
                } finally {
                    // reader is only assigned after the response code is read, so an earlier
                    // failure leaves it null.
                    if (reader != null) {
                        try { reader.close(); } catch(IOException e) { e.printStackTrace(); }
                    }

                    if(connection != null) {
                        connection.disconnect();
                    }
                }

                return null;
            }
        };

        task.execute(null, null, null);
    }

    // Get the business name (used to verify the business is in the monday.com board) and make sure it is not empty
    public static String getBusinessName(JSONArray jsonArray) throws JSONException {
        String result = "";


        // Only the first matching item is used. Other items on the board with the same name are
        // ignored.
        if (jsonArray.length() > 0) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // Name is the name of the board item;
            result = jsonObject.get("name").toString();
        } else {
            System.out.println("Monday.com debug: Business not found");
        }

        return result;
    }

    // Get the business phone number and make sure it is not empty
    public static String getBusinessPhone(JSONArray jsonArray, String cityName) throws JSONException {
        // With an unknown city the column id is "", so normally no column matches and "" is
        // returned.
        String result = "";
        // Phone number is one of the column values of the board item, we can get it by the column ID
        String phoneId = getMondayPhoneID(cityName);

        // Only the first item is read. If several columns carry the phone id, the last one's text
        // wins.
        if (jsonArray.length() > 0 ) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // column_values is an array of every column for a given row
            JSONArray items_column_values = jsonObject.getJSONArray("column_values");
            // Loop through every column in the array
            for (int i = 0; i < items_column_values.length(); i++) {
                // For each column, check if its id == id for phone number
                if (items_column_values.getJSONObject(i).get("id").equals(phoneId)) {
                    // If yes, then its text is the phone number
                    result = items_column_values.getJSONObject(i).get("text").toString();
                }
            }
        }

        if (result.isEmpty()) {
            System.out.println("Monday.com debug: Phone number not found");
        }

        return result;
    }

    // Get the business opt in status
    public static Boolean getBusinessOptInStatus(JSONArray jsonArray, String cityName) throws JSONException {
        // We will return this boolean variable at the end
        Boolean optInStatus = true;
        // Status is a String showing whether they have opted out of notifications or not
        String status = "";

        // Any non-empty status text counts as opted out, whatever it says. A missing status
        // column, or an unknown city, counts as opted in.
        String statusId = getMondayStatusColumnId(cityName);

        if (jsonArray.length() > 0 ) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);

            JSONArray items_column_values = jsonObject.getJSONArray("column_values");
            // Loop through every column in the array
            for (int i = 0; i < items_column_values.length(); i++) {
                // For each column, check if its id == id for the status column
                if (items_column_values.getJSONObject(i).get("id").equals(statusId)) {
                    // If yes, then its text is the status
                    status = items_column_values.getJSONObject(i).get("text").toString();
                }
            }
        }

        // The status text will be empty if the business has not opted out of notifications
        if (status.isEmpty()) {
            optInStatus = true;
        } else {
            System.out.println("Monday.com debug: Business is opted out, cannot send a deal SMS alert");
            optInStatus = false;
        }

        return optInStatus;
    }

    // Get the business email and make sure it is not empty
    public static String getBusinessEmail(JSONArray jsonArray, String cityName) throws JSONException {
        String result = "";
        // Email is one of the column values of the board item, we can get it by the column ID
        String emailId = getMondayEmailId(cityName);

        // Same lookup as the phone: first item only, and the last column with a matching id wins.
        if (jsonArray.length() > 0 ) {
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            // column_values is an array of every column for a given row
            JSONArray items_column_values = jsonObject.getJSONArray("column_values");
            // Loop through every column in the array
            for (int i = 0; i < items_column_values.length(); i++) {
                // For each column, check if its id == id for email
                if (items_column_values.getJSONObject(i).get("id").equals(emailId)) {
                    // If yes, then its text is the email
                    result = items_column_values.getJSONObject(i).get("text").toString();

                }
            }
        }

        if (result.isEmpty()) {
            System.out.println("Monday.com debug: Email not found");
        }

        return result;
    }

}
