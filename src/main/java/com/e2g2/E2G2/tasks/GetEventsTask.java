/*
 * Fetches a page of events within the app's search distance, either by text query or by a
 * parameter map, and passes the result to the listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetEventsTask extends ApiTask {
    protected int page;
    protected int limit;
    protected String query;
    protected HashMap<String,String> params;

    /**
     * Starts at page 1 with no query and no map, so the query finder runs with a null query.
     */
    public GetEventsTask(int limit, TaskListener listener){
        this(limit, 1, listener);
    }

    public GetEventsTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.params = null;
    }

    /**
     * Clears params so the query drives the search.
     */
    public GetEventsTask(String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = null;
    }

    /**
     * Clears query so that the map alone drives the search.
     */
    public GetEventsTask(int limit, int page, HashMap<String,String> params, TaskListener listener){
        super(listener);
        this.limit = limit;
        this.page = page;
        this.params = params;
        this.query = null;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // A null map selects the query-taking finder, where query may itself be null; the
            // varargs argument is never consulted.
            if(this.params == null) {
                this.response = Event.find(API.getSearchDistance(), query, limit, page);
            }else {
                this.response = Event.find(API.getSearchDistance(), limit, page, this.params);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
