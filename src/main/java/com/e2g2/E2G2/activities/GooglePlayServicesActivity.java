package com.e2g2.E2G2.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.service.Common;

import java.util.Collections;
import java.util.HashMap;

import utils.Toaster;

/**
 * Base for screens that sign in with Google. Connecting mGoogleApiClient (the Google button of
 * BaseAuthActivity) lets the user pick a Google account, asks the AccountManager for an OAuth
 * token of that account, and hands provider, token and email to login(params). When Play services
 * or the account can't be had, or the user cancels, it ends there without a login.
 */
public abstract class GooglePlayServicesActivity extends BaseActivity implements
		GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String TAG = "GooglePlayServices";
	// Request codes of the connection resolution and of the account chooser.
	private static final int RC_RESOLVE_CONNECTION = 9000;
	private static final int RC_PICK_ACCOUNT = 9001;

	protected GoogleApiClient mGoogleApiClient;
	private boolean mResolvingError = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		buildGoogleApiClient();
	}

	/**
	 * BaseAuthActivity drops the client after a login that is not Facebook or Twitter; it is
	 * built again here, so the Google button works when the user comes back to this screen.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (mGoogleApiClient == null)
			buildGoogleApiClient();
	}

	@Override
	public void onStop() {
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected())
			mGoogleApiClient.disconnect();
		super.onStop();
	}

	private void buildGoogleApiClient() {
		mGoogleApiClient = new GoogleApiClient.Builder(this)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Common.API)
				.build();
	}

	/**
	 * Social login with the params gathered here: provider, token and email.
	 */
	protected abstract void login(HashMap<String, String> params);

	@Override
	public void onConnected(Bundle connectionHint) {
		Intent intent = AccountPicker.newChooseAccountIntent(new AccountPicker.AccountChooserOptions.Builder()
				.setAllowableAccountsTypes(Collections.singletonList("com.google"))
				.build());
		try {
			startActivityForResult(intent, RC_PICK_ACCOUNT);
		} catch (ActivityNotFoundException e) {
			Toaster.showLong(this, "Google sign-in is not available on this device.");
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		Log.i(TAG, "Connection suspended: " + cause);
	}

	/**
	 * A failure with a resolution (sign in to Play services, update them, ...) starts it, and a
	 * RESULT_OK from it connects again. Any other failure ends the Google sign-in.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult result) {
		if (mResolvingError)
			return;
		if (result.hasResolution()) {
			try {
				mResolvingError = true;
				result.startResolutionForResult(this, RC_RESOLVE_CONNECTION);
			} catch (IntentSender.SendIntentException e) {
				// The resolution intent was cancelled; try to connect again.
				mResolvingError = false;
				mGoogleApiClient.connect();
			}
		} else {
			Log.w(TAG, "Connection failed: " + result);
			Toaster.showLong(this, "Google sign-in is not available on this device.");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case RC_RESOLVE_CONNECTION:
			mResolvingError = false;
			if (resultCode == Activity.RESULT_OK && mGoogleApiClient != null
					&& !mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
				mGoogleApiClient.connect();
			break;
		case RC_PICK_ACCOUNT:
			if (resultCode == Activity.RESULT_OK && intent != null)
				requestToken(intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME),
						intent.getStringExtra(AccountManager.KEY_ACCOUNT_TYPE));
			break;
		}
	}

	/**
	 * Asks the AccountManager for an OAuth token of the chosen account; it shows the consent
	 * screen itself when needed. Only a token that comes back leads to login.
	 */
	private void requestToken(final String email, String accountType) {
		if (email == null)
			return;
		Account account = new Account(email, accountType != null ? accountType : "com.google");
		AccountManager.get(this).getAuthToken(account, "oauth2:" + Scopes.EMAIL, null, this,
				new AccountManagerCallback<Bundle>() {
					@Override
					public void run(AccountManagerFuture<Bundle> future) {
						String token = null;
						try {
							token = future.getResult().getString(AccountManager.KEY_AUTHTOKEN);
						} catch (Exception e) {
							// Cancelled, offline or refused by the authenticator.
							e.printStackTrace();
						}
						if (token == null) {
							Toaster.showLong(GooglePlayServicesActivity.this, "Google sign-in failed.");
							return;
						}
						HashMap<String, String> params = new HashMap<String, String>();
						params.put("provider", "google");
						params.put("token", token);
						params.put("email", email);
						login(params);
					}
				}, null);
	}
}
