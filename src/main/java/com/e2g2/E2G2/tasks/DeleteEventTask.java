/*
 * Deletes one event off the main thread, passing the cause id given at construction to the delete
 * call, and reports the result to the listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class DeleteEventTask extends ApiTask {
    protected Event event;
    protected int causeId;

    public DeleteEventTask(Event event, int causeId, TaskListener listener){
        super(listener);
        this.event = event;
        this.causeId = causeId;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // A location failure leaves response null after logging; an unauthorized request becomes
        // the response, so listeners must check the type before casting.
        try {
            this.response = event.delete(causeId);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }
        return null;
    }
}
