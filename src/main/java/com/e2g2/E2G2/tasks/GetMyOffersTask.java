/*
 * Loads one page of the user's own offers, filtered by an optional query that is passed straight
 * to Offer.findMyOffers. An unauthorized request is stored in the inherited response field. A
 * location failure is only logged.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetMyOffersTask extends ApiTask {
    protected int limit;
    protected int page;
    protected String query;

    /**
     * Arguments arrive as limit, query, page, unlike the query-first order of the other tasks'
     * query constructors.
     */
    public GetMyOffersTask(int limit, String query, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            this.response = Offer.findMyOffers(this.query, this.limit, this.page);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }

        return null;
    }
}
