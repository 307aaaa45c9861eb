/*
 * Signs the user in on a background thread through the application's user token, using either a
 * username and password or a parameter map. The outcome is saved as the pref_isUserLoggedIn
 * preference. On success the current user is loaded and the registration id is sent, and when the
 * provider is "facebook" the wrapper's new-user handler also runs. onPostExecute hands the success
 * flag to the listener on the UI thread.
 */
package com.e2g2.E2G2.tasks;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.MailchimpWrapper;
import com.e2g2.E2G2.model.User;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class LoginTask extends AsyncTask<String, Integer, Integer> {

    protected TaskListener listener;
    protected Boolean success;

    protected String username;
    protected String password;
    protected HashMap<String,String> params;

    public LoginTask(String username, String password, TaskListener listener) {
        this.listener = listener;
        this.username = username;
        this.password = password;
    }

    public LoginTask(HashMap<String,String> params, TaskListener listener) {
        this.listener = listener;
        this.params = params;
    }

    @Override
    protected Integer doInBackground(String... params) {

        // The map constructor leaves the credentials null and the credentials constructor leaves
        // params null, so a null map selects the username and password request.
        if(this.params == null){
            success = E2G2Application.getInstance().getAPI().getUserToken().requestNewToken(this.username, this.password);
        }else{

            System.out.println("attempting to login from params");

            success = E2G2Application.getInstance().getAPI().getUserToken().requestNewToken(this.params);

            System.out.println("login from params :: "+success);
        }

        SharedPreferences.Editor editor = E2G2Application.getInstance().getPreferences().edit();

        editor.putBoolean("pref_isUserLoggedIn", success);
        // commit writes synchronously, which is acceptable because this runs off the main thread.
        editor.commit();

        if (success) {

            try {

                // Failures in these follow-up calls are only printed, and success stays true.
                User.findCurrentUser(null);
                User.putRegistrationId();

                if(this.params != null){
                    if(this.params.get("provider").equals("facebook")) {
                        new MailchimpWrapper().handleNewFacebookUsers();
                    }
                }else{
                    System.out.println("Not FB user");
                }

            } catch(E2G2Application.LocationUnavailableException e){
                e.printStackTrace();
            } catch(RequestUnauthorizedException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    @Override
    protected void onPostExecute(Integer i) {

        if (listener != null) {
            // Passes the Boolean success, not the null Integer that doInBackground returns.
            listener.taskCompleted(success);
        }
    }
}
