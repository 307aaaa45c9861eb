/*
 * Rejects one cause join by its id on a background thread and passes the server's result to the
 * listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.CauseJoin;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class CauseJoinRejectTask extends ApiTask {
    private CauseJoin causeJoin;

    public CauseJoinRejectTask(CauseJoin causeJoin, TaskListener listener) {
        super(listener);
        this.causeJoin = causeJoin;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // After a location failure only a stack trace is printed and response stays null; an
        // unauthorized request becomes the response, so listeners must check its type.
        try {
            this.response = CauseJoin.reject(causeJoin.getId());
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }
        return null;
    }
}
