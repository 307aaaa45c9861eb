/*
 * Fetches one page of causes within the app's search distance, either with a caller-supplied
 * parameter map or with a plain text query, and delivers the result or the exception to the
 * listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Cause;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetCausesTask extends ApiTask {
    protected int page;
    protected int limit;
    protected String query;
    protected HashMap<String,String> params;

    public GetCausesTask(int limit, TaskListener listener){
        this(limit, 1, listener);
    }

    /**
     * The caller's map is kept by reference, and doInBackground may add to it, so the caller sees
     * any change.
     */
    public GetCausesTask(int limit, TaskListener listener, HashMap<String,String> params){
        this(limit, 1, listener);
        this.params = params;
    }


    /**
     * No query or map is set, so the request goes to the query-taking finder with a null query.
     */
    public GetCausesTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    public GetCausesTask(String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // A non-null map selects the finder that takes a map; otherwise the query, which may
            // be null, goes to the finder taking a string.
            if(this.params != null ){
                // Writes the query into the caller's map under q, replacing any q entry already
                // there.
                if(query != null && !query.isEmpty()){
                    this.params.put("q", query);
                }
                this.response = Cause.find(API.getSearchDistance(), limit, page, this.params);
            }else {
                this.response = Cause.find(API.getSearchDistance(), query, limit, page);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            // A location failure reaches the listener as the exception, and so does unauthorized.
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
