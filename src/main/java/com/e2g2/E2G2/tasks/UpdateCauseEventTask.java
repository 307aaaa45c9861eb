/*
 * Updates an existing event under the cause with the given id and stores the result, or an
 * authorization exception, in the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class UpdateCauseEventTask extends ApiTask {

    private Event event;
    private int causeId;

    public UpdateCauseEventTask(Event event, int id, TaskListener listener) {
        super(listener);
        this.event = event;
        causeId = id;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            response = event.updateCauseEvent(causeId);
        } catch (E2G2Application.LocationUnavailableException e) {
            // A location failure is only printed and leaves response unassigned.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
