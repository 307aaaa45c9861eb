/*
 * Redeems an offer in the background in one of two ways, chosen by attendance. With a positive
 * attendance, the offer is redeemed with the attendance and cash total, and that result is kept as
 * it is. Otherwise the plain redeem result is parsed into an Offer on HTTP 200. Authorization and
 * location exceptions become the response.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.oauth2.Response;

public class RedeemOfferTask extends ApiTask {

    protected Offer offer = null;

    /**
     * Zero, the default left by the two-argument constructor, selects the plain redeem path.
     */
    protected int attendance = 0;
    protected float cash_total = 0;

    public RedeemOfferTask(Offer offer, TaskListener listener) {
        super(listener);
        this.offer = offer;
    }

    public RedeemOfferTask(Offer offer, int attendance, float cash_total, TaskListener listener) {
        super(listener);
        this.offer = offer;
        this.attendance = attendance;
        this.cash_total = cash_total;
    }

    @Override
    protected Integer doInBackground(String... params) {

        try {

            // For example, attendance 3 with cash 12.5 calls redeem(3, 12.5f), while attendance 0
            // or below calls redeem().
            if(this.attendance > 0){

                this.response = this.offer.redeem(this.attendance, this.cash_total);

            }else{

                this.response = this.offer.redeem();

                if (this.response != null) {

                    Response r = (Response) this.response;

                    try {
                        // If the server refuses (e.g. 422 for an expired deal) or parsing fails,
                        // the raw Response stays as the result.
                        if (r.getHttpStatusCode() == 200)
                            this.response = r.fromJSONObject(Offer.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        } catch (RequestUnauthorizedException e) {

            this.response = e;

        } catch (E2G2Application.LocationUnavailableException e) {
            this.response = e;
        }

        return null;
    }
}
