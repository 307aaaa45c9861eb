/*
 * Loads the user's favourite listings through Listing.findFavouriteListings, which takes no
 * arguments. An unauthorized request is stored as the response. A location failure is only logged
 * and leaves response unset. doInBackground returns null.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetMyFavoriteListingsTask extends ApiTask {
    public GetMyFavoriteListingsTask(TaskListener listener) {
        super(listener);
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {
            this.response = Listing.findFavouriteListings();
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        }

        return null;
    }
}
