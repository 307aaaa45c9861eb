/*
 * Loads a single listing, either by referral code or by numeric id, and stores it in the inherited
 * response field. doInBackground returns null. Either kind of failure is only logged, which leaves
 * response unset.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class GetListingTask extends ApiTask {
    protected int id;
    protected String referralCode;

    public GetListingTask(int id, TaskListener listener) {
        super(listener);
        this.id = id;
    }

    public GetListingTask(String referralCode, TaskListener listener) {
        super(listener);
        this.referralCode = referralCode;
    }

    @Override
    protected Integer doInBackground(String... strings) {

        try {
            // A non-empty referral code takes precedence. Otherwise the id is used, and it is
            // still 0 when the referral-code constructor received a null or empty code.
            if (this.referralCode != null && !this.referralCode.isEmpty()) {
                this.response = Listing.findByReferralCode(this.referralCode);
            } else {
                this.response = Listing.findById(this.id);
            }

        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        } catch (RequestUnauthorizedException e) {
            e.printStackTrace();
        }

        return null;
    }
}
