package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.CauseCategory;
import com.e2g2.oauth2.RequestUnauthorizedException;

/**
 * Loads all cause categories; a location failure only logs, so the listener receives null, while
 * an unauthorized request reaches the listener as the exception.
 */
public class GetCauseCategoriesTask extends ApiTask {

    public GetCauseCategoriesTask(TaskListener listener){
        super(listener);
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            this.response = CauseCategory.findAll();
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
