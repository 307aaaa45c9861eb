/*
 * Loads the current user in the background, also giving the listener to findCurrentUser, and then
 * delivers whatever that call returns.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.User;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetCurrentUserTask extends ApiTask {

    public GetCurrentUserTask(TaskListener listener){
        super(listener);
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // Both exceptions are only logged, so on failure the listener receives null.
        try {
            this.response = User.findCurrentUser(this.listener);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
