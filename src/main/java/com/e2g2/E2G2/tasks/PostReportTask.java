/*
 * Sends the given report in the background and keeps the send result, or an authorization
 * exception, in the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Report;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class PostReportTask extends ApiTask {

    private Report report;

    public PostReportTask(Report report, TaskListener listener) {
        super(listener);
        this.report = report;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            response = report.send();
        } catch (E2G2Application.LocationUnavailableException e) {
            // A location failure is only printed and leaves response unassigned.
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            response = e;
        }

        return null;
    }
}
