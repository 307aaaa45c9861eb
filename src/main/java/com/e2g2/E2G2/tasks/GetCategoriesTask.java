/*
 * Fetches one page of categories within the app's search distance, optionally narrowed by a query
 * and a map of extra parameters, and hands the result to the listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Category;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetCategoriesTask extends ApiTask {
    protected int page;
    protected int limit;
    protected String query;
    protected HashMap<String,String> params;

    /**
     * Defaults to page 1 with no query and no extra parameters, so both are sent as null.
     */
    public GetCategoriesTask(int limit, TaskListener listener){
        this(limit, 1, listener);
    }

    public GetCategoriesTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    public GetCategoriesTask(String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    /**
     * The map is stored as given and sent with the request unchanged.
     */
    public GetCategoriesTask(String query, int limit, int page, HashMap<String, String> params, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = params;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            // The params varargs argument of this method is ignored; the field set at construction
            // is what gets sent.
            this.response = Category.find(API.getSearchDistance(), query, limit, page, this.params);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
