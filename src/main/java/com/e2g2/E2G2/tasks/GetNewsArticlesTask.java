/*
 * Fetches one page of articles within the search distance, with the article kind chosen by
 * articleType. Constructors record the page size, page number, an optional query and an optional
 * map. doInBackground makes sure a map exists, marks it with "latest"="true", and routes the call
 * to the NewsArticle finder for that kind. An unauthorized request is stored in the inherited
 * response field, while a location failure is only logged.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.API;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.oauth2.RequestUnauthorizedException;

import java.util.HashMap;

public class GetNewsArticlesTask extends ApiTask {
    protected int limit;
    protected int page;
    protected String query;
    protected HashMap<String, String> params;
    /**
     * Every constructor except the articleType one keeps this default.
     */
    protected ArticleType articleType = ArticleType.NEWS;

    public GetNewsArticlesTask(int limit, TaskListener listener) {
        this(limit, 1, listener);
    }

    public GetNewsArticlesTask(int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
    }

    public GetNewsArticlesTask(String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    public GetNewsArticlesTask(String query, int limit, int page, HashMap<String, String> params, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = params;
    }

    public GetNewsArticlesTask(String query, int limit, int page, ArticleType articleType, HashMap<String, String> params, TaskListener listener) {
        super(listener);
        this.limit = limit;
        this.page = page;
        this.query = query;
        this.params = params;
        this.articleType = articleType;
    }

    @Override
    protected Integer doInBackground(String... params) {

        // This is recorded before the null check replaces params, so the NEWS branch can tell a
        // caller's map from one created here.
        boolean hadParams = this.params != null;
        if (this.params == null) {
            this.params = new HashMap<String, String>();
        }

        // When the caller supplied a map, this is written into that map itself and overwrites any
        // existing "latest" entry.
        this.params.put("latest", "true");

        try {
            // For example, ("park", 10, 2, listener) sends {latest=true, q=park} to find for page
            // 2. Adding a map {a=b} sends {a=b, latest=true}, and the query is dropped.
            switch (this.articleType) {
                case NEWS: {
                    // Without a caller's map, the query goes in as "q", next to "latest".
                    if (!hadParams && this.query != null && !this.query.equals(""))
                        this.params.put("q", this.query);
                    this.response = NewsArticle.find(API.getSearchDistance(), this.limit, this.page, this.params);
                    break;
                }
                // The JOBS, VOLUNTEER_OPPORTUNITIES and ALERTS branches ignore the query field.
                // Only the map, with "latest" added, reaches their finder.
                case JOBS: {
                    this.response = NewsArticle.findJobs(API.getSearchDistance(), this.limit, this.page, this.params);
                    break;
                }
                case VOLUNTEER_OPPORTUNITIES: {
                    this.response = NewsArticle.findVolunteerOpportunities(API.getSearchDistance(), this.limit, this.page, this.params);
                    break;
                }
                case ALERTS: {
                    this.response = NewsArticle.findAlerts(API.getSearchDistance(), this.limit, this.page, this.params);
                    break;
                }
                default: {

                }
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }

        return null;
    }

    public enum ArticleType {
        NEWS,
        JOBS,
        VOLUNTEER_OPPORTUNITIES,
        ALERTS
    }
}
