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

        // A location failure is only logged and leaves response unset; an unauthorized request is
        // passed on to the listener as the response.
        try {
            this.response = NewsArticle.findById(this.id);
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }

        return null;
    }
}
