/*
 * Loads one offer by its id through Offer.findById and keeps it in the inherited response field.
 * doInBackground returns null.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetOfferDetails extends ApiTask {
    /**
     * Passed unchanged to Offer.findById. It is not range-checked here.
     */
    protected int offerId;

    public GetOfferDetails(int offerId, TaskListener listener) {
        super(listener);
        this.offerId = offerId;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        // A location failure becomes the response, and so does an unauthorized request.
        try {
            this.response = Offer.findById(offerId);
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }

        return null;
    }
}
