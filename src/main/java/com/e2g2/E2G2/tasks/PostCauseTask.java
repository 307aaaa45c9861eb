/*
 * Creates the given cause on the server in the background. The create result, or an authorization
 * exception, goes into the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Cause;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class PostCauseTask extends ApiTask {

    private Cause cause;

    public PostCauseTask(Cause cause, TaskListener listener) {
        super(listener);
        this.cause = cause;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            response = cause.create();
        } catch (E2G2Application.LocationUnavailableException e) {
            // Unlike the unauthorized case, a location failure leaves response unassigned.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
