package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.RequestCategory;
import com.e2g2.oauth2.RequestUnauthorizedException;

/**
 * Loads all request categories; a location failure is only logged and the listener receives null,
 * while an unauthorized request reaches the listener as the exception.
 */
public class GetCityRequestCategoriesTask extends ApiTask {

    public GetCityRequestCategoriesTask(TaskListener listener){
        super(listener);
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            this.response = RequestCategory.findAll();
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
