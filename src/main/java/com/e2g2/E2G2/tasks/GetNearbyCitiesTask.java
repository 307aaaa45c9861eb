/*
 * Looks up cities within the search distance through City.find, using the context and page size
 * given at construction. The result or either thrown exception is kept in the inherited response
 * field, and doInBackground returns null.
 */
package com.e2g2.E2G2.tasks;

import android.content.Context;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetNearbyCitiesTask extends ApiTask {
    protected int limit;
    private Context mContext;

    public GetNearbyCitiesTask(Context context, int limit, TaskListener listener) {
        super(listener);
        this.mContext = context;
        this.limit = limit;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        try {
            // Each run asks for page 1 with a new empty map and a true flag, so the page size is
            // the only thing that varies per task.
            this.response = City.find(mContext,
                    API.getSearchDistance(), this.limit, 1, new HashMap<String, String>(), true);
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }

        return null;
    }
}
