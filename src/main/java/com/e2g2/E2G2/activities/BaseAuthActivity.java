/*
 * Signs a user in with Facebook, Twitter, the inherited Google API client, or a username and
 * password, and sends the login to the server through LoginTask. Each social flow ends by building
 * a params map with the provider's token and calling login(params), while the password form calls
 * login(username, password). Both login methods share mProgressDialog and, on success, mark the
 * user as logged in in the app preferences. They then either return RESULT_OK to the screen that
 * asked for login or restart the app at HomeActivity. onActivityResult passes every result to both
 * SDKs before it handles its own request codes.
 */
package com.e2g2.E2G2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.andreabaccega.widget.FormEditText;
import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.tasks.LoginTask;
import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import utils.Toaster;

abstract public class BaseAuthActivity extends GooglePlayServicesActivity implements View.OnClickListener {

	/**
	 * Gets the Twitter authorization result through onActivityResult; created in onCreate.
	 */
	protected TwitterAuthClient twitterAuthClient;
	/**
	 * Collects Facebook login results passed in from onActivityResult; it is registered with
	 * LoginManager in onCreate.
	 */
	protected CallbackManager callbackManager;
	public static final String EXTRAS_IS_LOGGED_IN = "is_logged_in";
	/**
	 * Shared by both login methods: a call made while it is showing only dismisses it and starts
	 * no task, and onDestroy dismisses it so it does not outlive the activity.
	 */
	protected ProgressDialog mProgressDialog;
	/**
	 * Tracks tokens from the moment it is constructed until onDestroy stops it.
	 */
	protected AccessTokenTracker accessTokenTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		callbackManager = CallbackManager.Factory.create();

		// Clears any Facebook session left from before, so a Facebook login here begins without a
		// stored session.
		if (LoginManager.getInstance() != null)
			LoginManager.getInstance().logOut();

		LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResult) {

			}

			@Override
			public void onCancel() {
			}

			@Override
			public void onError(FacebookException e) {
			}
		});

		// When the Facebook access token changes, fetch the user's profile and log in with it.
		accessTokenTracker = new AccessTokenTracker() {
			@Override
			protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, final AccessToken currentAccessToken) {
				// Fetches the profile for the new token; the response comes back on this callback,
				// which sends the server login.
				GraphRequest request = GraphRequest.newMeRequest(currentAccessToken, new GraphRequest.GraphJSONObjectCallback() {

					@Override
					public void onCompleted(JSONObject object, GraphResponse response) {

						// A change to no token, as after a logout, also reaches this callback, and
						// then no login is sent.
						if (AccessToken.getCurrentAccessToken() != null) {
							System.out.println("fb user :: " + object);
							final HashMap<String, String> params = new HashMap<String, String>();
							params.put("token", currentAccessToken.getToken());
							params.put("provider", "facebook");

							// If the profile has no email, getString throws, the exception is only
							// printed, and the login still runs without an email entry.
							try {
								params.put("email", String.valueOf(object.getString("email")));
							} catch (JSONException e) {
								e.printStackTrace();
							}

							login(params);
						} else {
							System.out.println("Debug: Null Facebook access token");
						}
					}

				});
				Bundle parameters = new Bundle();
				// Asks the Graph API for only these fields; the email used below is read from this
				// response.
				parameters.putString("fields", "id,name,email");
				request.setParameters(parameters);
				request.executeAsync();
			}

		};

		twitterAuthClient = new TwitterAuthClient();
	}

	@Override
	public void onDestroy() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
		super.onDestroy();
		accessTokenTracker.stopTracking();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Both SDKs see every result first and pick out their own request codes.
		twitterAuthClient.onActivityResult(requestCode, resultCode, intent);
		callbackManager.onActivityResult(requestCode, resultCode, intent);

		// Request codes 5 and 18 close this screen with RESULT_OK when the started activity
		// succeeded; for these codes a non-OK result returns early and skips the super call.
		switch (requestCode) {
		case 5:
		case 18: {
			if (resultCode != Activity.RESULT_OK)
				return;
			setResult(Activity.RESULT_OK);
			finish();
			break;
		}
		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	/**
	 * Asks for an email address and retries login(params) with it; the dialog cannot be dismissed
	 * by back or an outside touch, only by its Cancel button.
	 */
	protected void alertNeedEmail(final HashMap<String, String> params) {

		LayoutInflater inflater = getLayoutInflater();
		View dialogLayout = inflater.inflate(R.layout.dialog_email, null, false);
		final FormEditText et_email = (FormEditText) dialogLayout.findViewById(R.id.et_email);

		final AlertDialog dialog = new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setCancelable(false).setView(dialogLayout)
				.setPositiveButton("Apply", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// implementation is overwritten below.
						// can't dismiss here with mail message still
						// showing
					}
				}).setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				}).create();

		dialog.show();
		// Set after show, when getButton returns the real button. A listener on the button itself
		// replaces the builder's, which would close the dialog even with an invalid address, so
		// the dialog stays open until testValidity passes.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//Dismiss once everything is OK.
				if (et_email.testValidity()) {
					dialog.dismiss();
					params.put("email", String.valueOf(et_email.getText()));
					login(params);
				}
			}
		});

	}

	@Override
	protected void login(final HashMap<String, String> params) {
		// Calling again while the dialog is showing dismisses it and returns without sending
		// anything.
		if (mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
			return;
		}
		mProgressDialog = ProgressDialog.show(this, "Loading", "Please wait ...");
		LoginTask task = new LoginTask(params, new TaskListener() {

			@Override
			public void taskCompleted(Object result) {
				final Boolean success = (Boolean) result;
				mProgressDialog.dismiss();
				if (success == Boolean.TRUE) {

					// Facebook and Twitter logins keep the Google client; any other provider
					// disconnects it and drops the reference.
					switch (params.get("provider")) {
					case "facebook":
					case "twitter":
						break;
					default: {
						if (mGoogleApiClient != null) {
							if (mGoogleApiClient.isConnected())
								mGoogleApiClient.disconnect();
						}
						mGoogleApiClient = null;
					}
					}

					SharedPreferences preference = E2G2Application.getInstance().getPreferences();
					SharedPreferences.Editor editor = preference.edit();
					// Records the login in the shared preferences; commit writes synchronously
					// before the screen changes.
					editor.putBoolean("pref_isUserLoggedIn", true);
					editor.commit();

					// Any of these extras means another screen started this one for a result, so
					// that screen gets RESULT_OK with the original intent back; otherwise the app
					// restarts at HomeActivity in a fresh task.
					if (getIntent().hasExtra("is_login_from_redeem") || getIntent().hasExtra("is_login_from_favourite")
							|| getIntent().hasExtra("is_login_from_review") || getIntent().hasExtra("is_login_from_save")
							|| getIntent().hasExtra("is_login_from_report") || getIntent().hasExtra("is_login_from_photofeed")
							|| getIntent().hasExtra("is_login_from_rsvp")) {
						// Lets parcelable extras in the returned intent be unmarshalled with the
						// app's class loader.
						getIntent().setExtrasClassLoader(getClassLoader());
						setResult(Activity.RESULT_OK, getIntent());
						finish();
					} else {
						// NEW_TASK with CLEAR_TASK removes every activity in the task, including
						// this one, so back does not return to the login screen.
						startActivity(new Intent(BaseAuthActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(
								EXTRAS_IS_LOGGED_IN, true));
					}
				} else {

					// Only Twitter failures ask for an email and retry, since Twitter params start
					// with no email; every other provider shows the failed-login alert.
					if (params.get("provider").equalsIgnoreCase("twitter")) {
						alertNeedEmail(params);
					} else {
						alertFailedLogin();
					}

				}
			}
		});
		task.execute();
	}

	/**
	 * Password login follows the same steps as login(params), but it calls handleLogin first and
	 * shows alertFailedLogin on every failure.
	 */
	protected void login(final String username, final String password) {
		if (mProgressDialog != null && mProgressDialog.isShowing()){
			mProgressDialog.dismiss();
			return;
		}
		mProgressDialog = ProgressDialog.show(this, "Loading", "Please wait ...");
		LoginTask task = new LoginTask(username, password, new TaskListener() {

			@Override
			public void taskCompleted(Object result) {
				final Boolean success = (Boolean) result;
				mProgressDialog.dismiss();
				if (success == Boolean.TRUE) {

					handleLogin(username, password, success);

					SharedPreferences preference = E2G2Application.getInstance().getPreferences();
					SharedPreferences.Editor editor = preference.edit();
					editor.putBoolean("pref_isUserLoggedIn", true);
					editor.commit();
					

					if (getIntent().hasExtra("is_login_from_redeem") || getIntent().hasExtra("is_login_from_favourite")
							|| getIntent().hasExtra("is_login_from_review") || getIntent().hasExtra("is_login_from_save")
							|| getIntent().hasExtra("is_login_from_report") || getIntent().hasExtra("is_login_from_photofeed")
							|| getIntent().hasExtra("is_login_from_rsvp")) {
						getIntent().setExtrasClassLoader(getClassLoader());
						setResult(Activity.RESULT_OK, getIntent());
						finish();
					} else {
						startActivity(new Intent(BaseAuthActivity.this, HomeActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).putExtra(
								EXTRAS_IS_LOGGED_IN, true));
					}
				} else {

					alertFailedLogin();
				}
			}
		});
		task.execute();
	}

	protected void alertFailedLogin() {
		alert("Failed Login", "Your username or password is invalid.", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Twitter returns a token and secret, which the server login gets together; email is put
		// as null so alertNeedEmail can fill it in if the login fails.
		case R.id.btn_twitter: {
			twitterAuthClient.authorize(this, new Callback<TwitterSession>() {
				@Override
				public void success(Result<TwitterSession> result) {
					TwitterAuthToken authToken = result.data.getAuthToken();
					String token = authToken.token;
					String secret = authToken.secret;

					final HashMap<String, String> params = new HashMap<String, String>();
					params.put("token", token);
					params.put("provider", "twitter");
					params.put("secret", secret);
					params.put("email", null);

					login(params);

				}

				@Override
				public void failure(TwitterException exception) {
					Toaster.showLong(BaseAuthActivity.this, exception.getMessage());
				}
			});
			break;
		}

		// The result comes back through onActivityResult to callbackManager; the new access token
		// then reaches accessTokenTracker, which sends the login.
		case R.id.btn_facebook: {

			// start Facebook Login
			LoginManager.getInstance().logInWithReadPermissions(this, Arrays.asList("public_profile", "email"));

			break;
		}
		// Disconnecting first makes connect start a new attempt even when the client is already
		// connected.
		case R.id.btn_googlePlus: {
			if (mGoogleApiClient.isConnected())
				mGoogleApiClient.disconnect();
			mGoogleApiClient.connect();
		}
		}
	}
}
