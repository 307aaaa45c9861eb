/*
 * Fetches one page of causes the user has joined within the app's search distance, off the calling
 * thread. The constructors fix the page size, the page number and an optional filter map.
 * doInBackground passes these to Cause.findJoined, keeps the result or the thrown exception in the
 * inherited response field, and returns null.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Cause;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetJoinedCausesTask extends ApiTask {
    protected int limit;
    protected int page;
    protected String query;
    protected HashMap<String, String> params;

    public GetJoinedCausesTask(int limit, TaskListener listener) {
        this(limit, 1, listener);
    }

    /**
     * Page defaults to 1, and the map is kept by reference and not copied. Other constructors
     * leave params null, except that the query one sends a non-empty query as "q".
     */
    public GetJoinedCausesTask(int limit, TaskListener listener, HashMap<String, String> params) {
        this(limit, 1, listener);
        this.params = params;
    }

    public GetJoinedCausesTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    /**
     * A null or empty query leaves params null. Otherwise a new map holding only "q" is built, and
     * the query field itself is not read again.
     */
    public GetJoinedCausesTask(String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        if (query != null && !query.isEmpty()) {
            this.params = new HashMap<String, String>();
            this.params.put("q", query);
        }
    }

    @Override
    protected Integer doInBackground(String... strings) {

        try {
            this.response = Cause.findJoined(API.getSearchDistance(), limit, page, params);
        } catch (E2G2Application.LocationUnavailableException e) {
            // Either exception is stored in place of a result, so whoever reads response must
            // check its type before using it.
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
            this.response = e;
        }

        return null;
    }
}
