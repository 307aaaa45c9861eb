/*
 * Fetches one page of WTE categories in the background by passing the API's search distance, a
 * page size, a page number and optional filter parameters to WTECategories.find. Every constructor
 * funnels into the (limit, page, listener) one. Those without a page start at 1, and those without
 * a map leave params null. The find result, or a caught exception, is left in the inherited
 * response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.WTECategories;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetWTECategoriesTask extends ApiTask {

    protected int limit;
    protected int page;

    protected HashMap<String, String> params;

    public GetWTECategoriesTask(int limit, TaskListener listener) {
        this(limit, 1, listener);
    }

    public GetWTECategoriesTask(int limit, TaskListener listener, HashMap<String, String> params) {
        this(limit, 1, listener);
        this.params = params;
    }

    public GetWTECategoriesTask(int limit, int page,  HashMap<String, String> params, TaskListener listener) {
        this(limit, page, listener);
        this.params = params;
    }

    public GetWTECategoriesTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    @Override
    protected Integer doInBackground(String... params) {

        // The varargs argument shadows the field, so the filter map is read through this.params
        // and the varargs values are ignored.
        try {
            response = WTECategories.find(API.getSearchDistance(), limit, page, this.params);
        } catch  (E2G2Application.LocationUnavailableException e) {
            response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
            response = e;
        }

        return null;
    }
}
