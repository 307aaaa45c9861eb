/*
 * Fetches one page of offers within the search distance. Constructors fill in the page size, the
 * page number, and either a query or a filter map, plus a promotions flag. With a map,
 * doInBackground calls findWithPromotions or the map form of find, depending on the flag. Without
 * a map, it calls the query form of find. A location failure is stored in the inherited response
 * field, while an unauthorized request is only logged.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetOffersTask extends ApiTask {
    protected int limit;
    protected int page;
    protected String query;
    protected HashMap<String, String> params;
    /**
     * Defaults to false, is set only by the five-argument constructor, and is read only when
     * params is non-null.
     */
    protected boolean withPromotions;

    public GetOffersTask(int limit, TaskListener listener) {
        this(limit, 1, listener);
    }

    public GetOffersTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    /**
     * Page defaults to 1. The map is kept by reference, so a "q" written in doInBackground would
     * land in the caller's map.
     */
    public GetOffersTask(int limit, TaskListener listener, HashMap<String, String> params) {
        this(limit, 1, listener);
        this.params = params;
    }

    public GetOffersTask(int limit, int page, HashMap<String, String> params, TaskListener listener) {
        this(limit, page, listener);
        this.params = params;
    }

    /**
     * This constructor leaves params null, so the task takes the query form of Offer.find.
     */
    public GetOffersTask(String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    public GetOffersTask(int limit, int page, HashMap<String, String> params, boolean withPromotions, TaskListener listener) {
        this(limit, page, listener);
        this.params = params;
        this.withPromotions = withPromotions;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        try {
            if (this.params != null) {
                // A non-empty query overwrites any "q" already present in the map.
                if (this.query != null && !this.query.isEmpty()) {
                    this.params.put("q", this.query);
                }
                if (this.withPromotions) {
                    this.response = Offer.findWithPromotions(API.getSearchDistance(), this.limit, this.page, this.params);
                } else {
                    this.response = Offer.find(API.getSearchDistance(), this.limit, this.page, this.params);
                }

            } else {
                this.response = Offer.find(API.getSearchDistance(), this.query, this.limit, this.page);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            // This is only logged, so response stays unset, unlike after a location failure.
            e.printStackTrace();
        }

        return null;
    }
}
