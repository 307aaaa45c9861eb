/*
 * Sends the offer's delete request on a background thread and hands the result to the listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class DeleteOfferTask extends ApiTask {
    protected Offer offer;

    public DeleteOfferTask(Offer offer, TaskListener listener){
        super(listener);
        this.offer = offer;
    }

    @Override
    protected Integer doInBackground(String... params) {
        // Only an unauthorized request reaches the listener as an exception; a location failure is
        // logged and the listener gets null.
        try {
            this.response = offer.delete();
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }
        return null;
    }
}
