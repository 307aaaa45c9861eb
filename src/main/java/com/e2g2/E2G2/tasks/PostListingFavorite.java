/*
 * Sets a listing's favorite state on the server. When the server answers 200, it copies that state
 * onto the listing and makes the listing the response.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

public class PostListingFavorite extends ApiTask {

    protected Listing mListing;
    protected boolean isFavorite;

    public PostListingFavorite(Listing l, boolean isFavorite, TaskListener listener) {
        super(listener);
        mListing = l;
        this.isFavorite = isFavorite;
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {

           Response r = mListing.updateFavorite(isFavorite);

            // A null reply or any other status leaves response unassigned here, so the later check
            // skips the local update.
            if(r != null && r.getHttpStatusCode() == 200){
                response = mListing;
            }
        }
        catch (RequestUnauthorizedException e) {
            response = e;
            e.printStackTrace();
        }catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        }

        // This is also false when response holds an exception, so the flag changes only after a
        // 200 reply.
        if (response instanceof Listing) {

            ((Listing)response).setFavorite(isFavorite);

        }

        return null;
    }
}
