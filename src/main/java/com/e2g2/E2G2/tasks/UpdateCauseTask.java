/*
 * Calls update on the given cause in the background. The update result, or an authorization
 * exception, becomes the response.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Cause;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class UpdateCauseTask extends ApiTask {

    private Cause cause;

    public UpdateCauseTask(Cause cause, TaskListener listener) {
        super(listener);
        this.cause = cause;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            response = cause.update();
        } catch (E2G2Application.LocationUnavailableException e) {
            // Location failures are only printed, and response stays unassigned in that case.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
