package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

/**
 * Loads one event by id; a location failure only logs, so the listener receives null, while an
 * unauthorized request reaches the listener as the exception.
 */
public class GetEventTask extends ApiTask {
    protected int id;

    public GetEventTask(int id, TaskListener listener){
        super(listener);
        this.id = id;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            this.response = Event.findById(this.id);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
