/*
 * Fetches eatery listings in the background and hands the listings or the thrown exception to the
 * listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetEateriesListingsTask extends ApiTask {
    protected int page;
    protected int limit;
    protected String query;
    protected HashMap<String,String> params;

    /**
     * Assigns the listener field directly instead of through the base constructor; onPostExecute
     * uses the field either way.
     */
    public GetEateriesListingsTask(TaskListener listener){
        this.listener = listener;
    }

    /**
     * Stores limit and page along with the listener, which the base constructor keeps.
     */
    public GetEateriesListingsTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }


    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // Takes no limit, page or query; a location failure or an unauthorized request is
            // delivered as the exception.
            this.response = Listing.findEateries();
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
