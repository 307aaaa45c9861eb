/*
 * Joins the cause with the given id in the background and stores the join result, or the caught
 * exception, in the inherited response field.
 */
package com.e2g2.E2G2.tasks;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Cause;
import com.e2g2.E2G2.model.CauseJoin;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class JoinCauseTask extends ApiTask {

    private int causeId;
    private CauseJoin mCauseJoin;

    public JoinCauseTask(int causeId, TaskListener listener) {
        super(listener);
        this.causeId = causeId;
    }

    public JoinCauseTask(int causeId, CauseJoin model, TaskListener listener){
        super(listener);
        this.causeId = causeId;
        mCauseJoin = model;
    }
    @Override
    protected Integer doInBackground(String... params) {

        try {
                // A null model, as the two-argument constructor leaves it, picks
                // Cause.join(causeId). Otherwise the model is sent along with the id.
                if(mCauseJoin == null) {
                    response = Cause.join(causeId);
                }
                else{
                    response = Cause.join(causeId, mCauseJoin);
                }

        } catch (RequestUnauthorizedException e) {
            response = e;
        } catch  (E2G2Application.LocationUnavailableException e) {
            response = e;
        }

        return null;
    }
}
