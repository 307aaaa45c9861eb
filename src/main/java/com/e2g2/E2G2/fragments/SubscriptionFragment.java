/*
 * Shows the subscription screen and, when the deal button bound in onViewCreated is tapped,
 * redeems the Offer passed under the "offer" argument. A cancelable progress dialog covers the
 * redeem ApiTask. The task's result leads to a success alert, a login followed by a retry, or an
 * error alert, each through the hosting BaseActivity.
 */
package com.e2g2.E2G2.fragments;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;

public class SubscriptionFragment extends Fragment {

    public SubscriptionFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_subscription, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        ButterKnife.inject(this, view);
    }

    public void handleGetTheDeal(final View view) {
    	final ProgressDialog progressDialog = ProgressDialog.show(getActivity(), "Redeeming", "Please wait ....");
		progressDialog.setCancelable(true);
    	
    	// The listener sorts results by type: an Offer means success, and a
    	// RequestUnauthorizedException starts a login whose completion calls handleGetTheDeal
    	// again with a fresh dialog and task. Anything else, null included, shows the generic
    	// error.
    	final ApiTask redeemOfferTask = ((Offer) getArguments().getParcelable("offer")).redeem(new TaskListener() {

			@Override
			public void taskCompleted(Object result) {
				progressDialog.dismiss();
				
				if (result instanceof Offer) {
					getBaseActivity().alert("Redeemed", "You have successfully redeemed this offer.");
				} else if (result instanceof RequestUnauthorizedException){
					getBaseActivity().login(new TaskListener() {
	
						@Override
						public void taskCompleted(Object result) {
							handleGetTheDeal(view);
						}
					}, false);
				} else {
					getBaseActivity().alert("Error", "An error occurred, please try again later.");
				}
			}
    	});
		
		progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
	
			@Override
			public void onCancel(DialogInterface dialog) {
				// Cancelling the dialog cancels the task with interruption only if it is neither
				// finished nor already cancelled.
				if (redeemOfferTask.getStatus() != AsyncTask.Status.FINISHED && !redeemOfferTask.isCancelled()) {
					redeemOfferTask.cancel(true);
				}
			}
		});
    }

    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
