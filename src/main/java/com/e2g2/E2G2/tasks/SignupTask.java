/*
 * Saves the given User on the server in the background. The save result, or an authorization
 * exception, becomes the response.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.User;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class SignupTask extends ApiTask {

    private User user;

    public SignupTask(User user, TaskListener listener) {
        super(listener);
        this.user = user;
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {
            response = user.save();
        } catch (E2G2Application.LocationUnavailableException e) {
            // Location failures are only printed, and response is not assigned.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
