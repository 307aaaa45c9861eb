/*
 * Fetches one page of departments for the application's city id using the given limit, page and
 * parameter map, and reports the result to the listener.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Department;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetDepartmentsTask extends ApiTask {
    protected int limit;
    protected int page;
    protected HashMap<String, String> params;

    public GetDepartmentsTask(int limit, int page, HashMap<String, String> params, TaskListener listener){
        super(listener);
        this.limit = limit;
        this.page = page;
        this.params = params;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            // The city id is read when the task runs; both failure types become the response, so
            // listeners check for an exception before casting.
            this.response = Department.find(E2G2Application.getInstance().getCityId(), 0, limit, page, params, false);
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }
        return null;
    }
}
