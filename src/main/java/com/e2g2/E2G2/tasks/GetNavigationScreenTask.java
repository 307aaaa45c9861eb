/*
 * Loads one navigation screen by id through NavigationScreenNew.findNavigationScreen and stores it
 * in the inherited response field. doInBackground returns null.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.NavigationScreenNew;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetNavigationScreenTask extends ApiTask {
    protected int id;

    public GetNavigationScreenTask(int id,TaskListener listener) {
        super(listener);
        this.id = id;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        try {
            this.response = NavigationScreenNew.findNavigationScreen(id);
        } catch (E2G2Application.LocationUnavailableException | RequestUnauthorizedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
