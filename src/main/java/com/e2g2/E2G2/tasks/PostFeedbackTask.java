/*
 * Sends the given feedback in the background and keeps the send result, or an authorization
 * exception, in the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Feedback;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class PostFeedbackTask extends ApiTask {

    private Feedback feedback;

    public PostFeedbackTask(Feedback feedback, TaskListener listener) {
        super(listener);
        this.feedback = feedback;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            response = feedback.send();
        } catch (E2G2Application.LocationUnavailableException e) {
            // A location failure is only printed and leaves response unassigned.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
