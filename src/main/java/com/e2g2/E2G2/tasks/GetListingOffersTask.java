/*
 * Fetches one page of offers for a single listing within the search distance. Constructors record
 * the listing id, page size, page number and either a filter map or a query. doInBackground
 * chooses the Listing.findOffers overload by whether a map was given, and stores the result or
 * either thrown exception in the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetListingOffersTask extends ApiTask {
    protected int listingId;
    protected int limit;
    protected int page;
    protected String query;
    protected HashMap<String, String> params;

    /**
     * Page defaults to 1. The map is kept by reference and not copied, so a "q" added in
     * doInBackground is written into the caller's map.
     */
    public GetListingOffersTask(int listingId, int limit, TaskListener listener, HashMap<String, String> params) {
        this(listingId, limit, 1, listener);
        this.params = params;
    }

    public GetListingOffersTask(int listingId, int limit, int page, TaskListener listener) {
        super(listener);
        this.listingId = listingId;
        this.limit = limit;
        this.page = page;
    }

    public GetListingOffersTask(int listingId, String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.listingId = listingId;
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        try {
            // A non-null map selects the map-based overload. A non-empty query is copied into it
            // as "q", which overwrites any existing "q".
            if (this.params != null) {
                if (this.query != null && !this.query.isEmpty()) {
                    this.params.put("q", this.query);
                }

                this.response = Listing.findOffers(this.listingId, API.getSearchDistance(), this.limit, this.page, this.params);
            } else {
                // Without a map, the query goes in as its own argument, even when it is null.
                this.response = Listing.findOffers(this.listingId, API.getSearchDistance(), this.query, this.limit, this.page);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            // An unauthorized request is logged and also stored. A location failure is only
            // stored.
            e.printStackTrace();
            this.response = e;
        }

        return null;
    }
}
