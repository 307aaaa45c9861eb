/*
 * Calls the offer's deleteRedeemed request in the background and, when the server answers HTTP
 * 200, replaces the raw Response with an Offer parsed from its JSON body before the listener sees
 * it.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

public class DeleteRedeemedOfferTask extends ApiTask {
    protected Offer offer = null;

    public DeleteRedeemedOfferTask(Offer offer, TaskListener listener){
        super(listener);
        this.offer = offer;
    }

    @Override
    protected Integer doInBackground(String... params) {
        try {
            this.response = offer.deleteRedeemed();
            // A null Response skips parsing, so the listener receives null.
            if(this.response != null){
                try {
                    // If the server refuses or parsing throws, the raw Response stays as the
                    // result, so listeners must handle both types.
                    if (((Response) this.response).getHttpStatusCode() == 200)
                        this.response = ((Response) this.response).fromJSONObject(Offer.class);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        } catch (RequestUnauthorizedException | E2G2Application.LocationUnavailableException e) {
            this.response = e;
        }
        return null;
    }
}
