/*
 * Loads the user's favourite cities through City.findMyCities, using the context supplied at
 * construction. The list, or either thrown exception, is stored in the inherited response field,
 * and doInBackground returns null.
 */
package com.e2g2.E2G2.tasks;

import android.content.Context;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.City;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetMyFavoriteCities extends ApiTask{
    /**
     * Held until the task runs, because the lookup needs it.
     */
    private Context mContext;

    public GetMyFavoriteCities(Context context, TaskListener listener) {
        super(listener);
        this.mContext = context;
    }

    @Override
    protected Integer doInBackground(String... strings) {
        try {
            this.response = City.findMyCities(mContext);
        } catch (RequestUnauthorizedException e) {
            this.response = e;
        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        }

        return null;
    }
}
