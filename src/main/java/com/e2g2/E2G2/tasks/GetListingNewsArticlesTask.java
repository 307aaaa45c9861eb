/*
 * Holds the arguments for a paged lookup of a listing's news articles: the listing id, the page
 * size, the page number and either a filter map or a query. The fields are protected, so
 * subclasses can read them.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.TaskListener;

import java.util.HashMap;

public class GetListingNewsArticlesTask extends ApiTask {
    protected int listingId;
    protected int limit;
    protected int page;
    protected String query;
    protected HashMap<String, String> params;

    /**
     * Page defaults to 1, the map is stored by reference, and query stays null.
     */
    public GetListingNewsArticlesTask(int listingId, int limit, TaskListener listener, HashMap<String, String> params) {
        this(listingId, limit, 1, listener);
        this.params = params;
    }

    public GetListingNewsArticlesTask(int listingId, int limit, int page, TaskListener listener) {
        super(listener);
        this.listingId = listingId;
        this.limit = limit;
        this.page = page;
    }

    public GetListingNewsArticlesTask(int listingId, String query, int limit, int page, TaskListener listener) {
        super(listener);
        this.listingId = listingId;
        this.limit = limit;
        this.page = page;
        this.query = query;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        return null;
    }
}
