/*
 * Saves the given offer in the background and stores the save result, or an authorization
 * exception, in the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class SaveOfferTask extends ApiTask {

    protected Offer offer;

    public SaveOfferTask(Offer o, TaskListener listener) {
        super(listener);
        offer = o;
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {

            response = offer.save();

        } catch (E2G2Application.LocationUnavailableException e) {
            // A location failure is only printed and leaves response unassigned.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
                    response = e;
        }

        return null;
    }
}
