/*
 * Holds the paging settings for one cause's events; a non-empty query is turned into a params map
 * under the key q, and doInBackground uses the finder that takes a map only when that map exists.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Event;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

/**
 * Pages events of one cause; a location failure or an unauthorized request reaches the listener
 * as the exception.
 */
public class GetCauseEvents extends ApiTask {
    protected int page;
    protected int limit;
    protected int causeId;
    protected String query;
    protected HashMap<String,String> params;

    public GetCauseEvents(int causeId,int limit, TaskListener listener){
        // Starts at page 1 with no query, so params stays null and the request goes to the finder
        // without a map.
        this(causeId, limit, 1, listener);
        this.params = this.params;
    }

    /**
     * Leaves query and params null, which selects the finder without a map.
     */
    public GetCauseEvents(int causeId, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.causeId = causeId;
    }

    public GetCauseEvents(int causeId, String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.causeId = causeId;
        // A null or empty query leaves params null; for example, query "park" yields the map
        // {q=park}.
        if (query != null && !query.isEmpty()) {
            this.params = new HashMap<String, String>();
            this.params.put("q", query);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // The field params, not the varargs argument with the same name, decides which
            // overload runs.
            this.response = this.params == null ? Event.findCauseEvents(this.causeId, 0, limit, page)
                    : Event.findCauseEvents(this.causeId, 0, limit, page, this.params);
        } catch (E2G2Application.LocationUnavailableException e) {
            // The listener receives the location exception itself, as it does for an unauthorized
            // request.
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
