package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetNewsArticleTask extends ApiTask {
    protected int id;

    public GetNewsArticleTask(int id, TaskListener listener) {
        super(listener);
        this.id = id;
    }

    @Override
    protected Integer doInBackground(String... params) {

        // Both failures are only logged, so this call leaves response unset and the listener gets
        // no exception object.
        try {
            this.response = NewsArticle.findById(this.id);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
