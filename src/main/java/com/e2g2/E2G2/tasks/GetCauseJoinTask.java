/*
 * Lists cause joins filtered by a join state, with paging and optional query parameters; a flag
 * fixed at construction chooses between findIncomming and find, and the result or the exception
 * goes to the listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.CauseJoin;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetCauseJoinTask extends ApiTask {
    protected int page;
    protected int limit;
    protected String query;
    protected HashMap<String,String> params;
    protected CauseJoin.CauseJoinState state;
    protected boolean isIncomming;


    /**
     * Sets only the state, so limit and page stay 0, params stays null and isIncomming stays
     * false, meaning find is called with those values.
     */
    public GetCauseJoinTask(CauseJoin.CauseJoinState state, TaskListener listener) {
        super(listener);
        this.state = state;
    }

    /**
     * Uses page 1 and find, then attaches the caller's map; the map must be set after this()
     * because the delegated constructor never assigns it.
     */
    public GetCauseJoinTask(int limit, TaskListener listener,  HashMap<String,String> params, CauseJoin.CauseJoinState state){
        this(limit, 1, listener, state, false);
        this.params = params;
    }

    /**
     * The only constructor that can set isIncomming to true; params stays null here.
     */
    public GetCauseJoinTask(int limit, int page, TaskListener listener, CauseJoin.CauseJoinState state, boolean isIncomming) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.state=state;
        this.isIncomming = isIncomming;
    }

    /**
     * Builds params from the query alone: a non-empty query becomes a map holding q, while null or
     * empty leaves params null; isIncomming stays false.
     */
    public GetCauseJoinTask(String query, int limit, int page, TaskListener listener, CauseJoin.CauseJoinState state) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.state=state;
        if (query != null && !query.isEmpty()) {
            this.params = new HashMap<String, String>();
            this.params.put("q", query);
        }
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // The same limit, page, params and state go to either finder; only the flag decides
            // which one runs.
            if(this.isIncomming){
                this.response = CauseJoin.findIncomming(limit, page, this.params, state);
            }else {
                this.response = CauseJoin.find(limit, page, this.params, state);
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            // The location exception is delivered as the response; unauthorized is logged and
            // delivered as the response too.
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
            this.response = e;
        }
        return null;
    }
}
