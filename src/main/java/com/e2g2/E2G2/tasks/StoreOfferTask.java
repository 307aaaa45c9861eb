/*
 * Stores an offer on the server. On HTTP 200 it swaps the raw reply for an Offer parsed from the
 * body, and other statuses keep the raw Response. Authorization and location exceptions become the
 * response.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

public class StoreOfferTask extends ApiTask {

    protected Offer offer = null;

    public StoreOfferTask(Offer offer, TaskListener listener) {
        super(listener);
        this.offer = offer;
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {

            this.response = this.offer.store();

            // A null result skips parsing and stays null in response.
            if (this.response != null) {

                Response r = (Response) this.response;

                try {
                    // If the server refuses (e.g. 422 for an expired deal) or parsing fails, the
                    // raw Response remains the result.
                    if (r.getHttpStatusCode() == 200)
                        this.response = r.fromJSONObject(Offer.class);
                } catch (Exception e) {
                    // Parse errors are printed and swallowed, so the caller receives the unparsed
                    // Response rather than an exception.
                    e.printStackTrace();
                }
            }


        } catch (RequestUnauthorizedException e) {

            this.response = e;

        } catch (E2G2Application.LocationUnavailableException e) {

            this.response = e;
        }

        return null;
    }
}
