/*
 * Sets a listing's featured state on the server, then copies the state onto the listing and uses
 * the listing as the response.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class PostListingFeatured extends ApiTask {

    protected Listing mListing;
    protected boolean isFeatured;

    public PostListingFeatured(Listing l, boolean isFeatured, TaskListener listener) {
        super(listener);
        mListing = l;
        this.isFeatured = isFeatured;
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {
            // The return value is not checked. Only an exception stops the local flag change, so
            // any call that completes counts as success.
            mListing.updateFeatured(isFeatured);
            mListing.setFeatured(isFeatured);
            response = mListing;
        } catch (RequestUnauthorizedException e) {
            response = e;
            e.printStackTrace();
        }catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        }

        return null;
    }
}
