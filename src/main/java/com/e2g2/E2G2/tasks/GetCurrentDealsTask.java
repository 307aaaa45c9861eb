/*
 * Fetches one page of current deals for the application's city id and passes the deals or the
 * thrown exception to the listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.CurrentDeal;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetCurrentDealsTask extends ApiTask {
    protected int page;
    protected int limit;
    protected String query;
    protected HashMap<String,String> params;

    /**
     * Sets the listener field directly instead of calling the listener constructor of the base
     * class; limit and page stay 0.
     */
    public GetCurrentDealsTask(TaskListener listener){
        this.listener = listener;
    }

    public GetCurrentDealsTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }


    @Override
    protected Integer doInBackground(String... params) {
        try {
            // A limit of zero or less falls back to 20, so a task built with the listener-only
            // constructor, whose limit is 0, requests 20 deals; the city id is read when the task
            // runs.
            this.response = CurrentDeal.findCurrentDeals(E2G2Application.getInstance().getCityId(), 0, limit > 0 ? limit : 20, page, this.params, true);
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
