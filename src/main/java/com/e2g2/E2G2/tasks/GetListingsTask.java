/*
 * Searches listings within the search distance one page at a time, optionally narrowed by a query
 * and a filter map. Every constructor feeds the same single Listing.find call, which receives the
 * query and the map as given, null included. The result or the thrown exception ends up in the
 * inherited response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetListingsTask extends ApiTask {
    protected int limit;
    protected int page;
    protected String query;
    protected HashMap<String, String> params;

    /**
     * Starts at page 1 with no query and no map.
     */
    public GetListingsTask(int limit, TaskListener listener) {
        this(limit, 1, listener);
    }

    public GetListingsTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    public GetListingsTask(String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    public GetListingsTask(String query, int limit, int page, HashMap<String, String> params, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = params;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        try {
            // Unlike the listing-events and offers tasks, the query is passed as its own argument
            // and is never copied into params.
            this.response = Listing.find(API.getSearchDistance(), this.query, this.limit, this.page, this.params);
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }

        return null;
    }
}
