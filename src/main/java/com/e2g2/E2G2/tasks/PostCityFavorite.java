/*
 * Toggles a city's favorite state on the server. It calls favorite or unfavorite according to the
 * city's current flag, then flips the flag and stores the city as the response.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class PostCityFavorite extends ApiTask {

    protected City city;

    public  PostCityFavorite(City city, TaskListener listener) {

        super(listener);
        this.city = city;
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {

            // The local flag changes only after the server call returns without throwing. A thrown
            // exception skips the flip, and response is set only in the unauthorized case.
            if (city.isFavorite()) {
                city.unfavorite();
                city.setFavorite(false);
            } else {
                city.favorite();
                city.setFavorite(true);
            }

            response = city;

        } catch (E2G2Application.LocationUnavailableException e) {

            e.printStackTrace();

        } catch (RequestUnauthorizedException e) {

            response = e;
        }

        return null;
    }
}
