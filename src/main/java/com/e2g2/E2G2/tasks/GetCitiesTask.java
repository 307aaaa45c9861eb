/*
 * Fetches up to limit cities through the stored Android context on a background thread and gives
 * the result to the listener.
 */
package com.e2g2.E2G2.tasks;

import android.content.Context;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetCitiesTask extends ApiTask {
    private Context mContext;
    protected int limit;

    public GetCitiesTask(Context context,int limit, TaskListener listener){
        super(listener);
        this.mContext = context;
        this.limit = limit;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        // A location failure becomes the response, but an unauthorized request is only logged,
        // leaving response null for the listener.
        try {
            this.response = City.find(mContext, 0, limit);
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }
        return null;
    }
}
