package com.e2g2.E2G2.tasks;

import android.content.Context;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

/**
 * Loads one city by id using the given context; a location failure only logs, so the listener
 * receives null, while an unauthorized request reaches the listener as the exception.
 */
public class GetCityTask extends ApiTask {
    private Context mContext;
    protected int id;

    public GetCityTask(Context context, int id, TaskListener listener){
        super(listener);
        this.mContext = context;
        this.id = id;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            this.response = City.findById(id, mContext);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
