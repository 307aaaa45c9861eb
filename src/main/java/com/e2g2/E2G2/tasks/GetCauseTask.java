package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Cause;
import com.e2g2.oauth2.RequestUnauthorizedException;

/**
 * Loads one cause by id; a location failure only logs, so the listener gets null, while an
 * unauthorized request reaches the listener as the exception.
 */
public class GetCauseTask extends ApiTask {
    private int causeId;

    public GetCauseTask(int causeId, TaskListener listener){
        super(listener);
        this.causeId = causeId;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            this.response = Cause.findById(this.causeId);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
