/*
 * Shows the launch screen while the app gets ready, then starts HomeActivity. On creation it sets
 * up Firebase in-app messaging and analytics and checks Google Play services, and it registers for
 * cloud messaging in the background when no registration id is stored. Each onResume checks
 * connectivity and then loads city data. A boolean resource decides the path: either a list of
 * cities is fetched and stored in the application object, or the single configured city is fetched
 * and saved to preferences. Extras from the launching intent are kept in homeActivityBundle and
 * forwarded to HomeActivity, and _active limits the city picker dialog to times when the screen is
 * visible.
 */
package com.e2g2.E2G2.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.adapters.CitiesSpinnerAdapter;
import com.e2g2.E2G2.model.City;
import com.e2g2.E2G2.model.User;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetCitiesTask;
import com.e2g2.E2G2.tasks.GetCityTask;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.inappmessaging.FirebaseInAppMessaging;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class SplashScreenActivity extends Activity {

	private static final String TAG = "SplashScreenActivity";
	/**
	 * True between onStart and onStop. setLocationDialog reads it and only shows its dialog while
	 * it is true.
	 */
	protected boolean _active = false;
    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    GoogleCloudMessaging gcm;
    /**
     * Sender id passed to gcm.register in registerInBackground.
     */
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    String regid;
    /**
     * Passed unchanged to every GetCitiesTask this class starts.
     */
    private int cityOptionCount = 10;
    
    private FirebaseInAppMessaging mInAppMessaging;
	private FirebaseAnalytics mFirebaseAnalytics;

    @Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        mInAppMessaging = FirebaseInAppMessaging.getInstance();
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        // Suppresses the display of in-app messages; nothing in this class turns them back on.
        mInAppMessaging.setMessagesSuppressed(true);
        mFirebaseAnalytics.setAnalyticsCollectionEnabled(true);
		setContentView(R.layout.activity_splash_image);
        // Copied before any other work so that dismissSplashScreen can forward the extras,
        // whichever city branch finishes.
        if(getIntent().getExtras() != null){
            homeActivityBundle = getIntent().getExtras();
        }
        // Check device for Play Services APK.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);
            regid = E2G2Application.getInstance().getRegistrationId();
            Log.d("gcm", "registration_id=" + regid);


            // Registration runs only when no id is stored; a stored id is reused as is.
            if (regid.isEmpty()) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

	@Override
	public void onStart() {
		super.onStart();
		_active = true;
	}

	@Override
	public void onStop() {
		super.onStop();
		_active = false;
	}
	
	/**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        // When services are unavailable, a recoverable error shows the Play dialog and the
        // activity stays open, while any other error finishes the activity. Both cases return
        // false, so cloud messaging setup is skipped.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }
    
    /**
     * Ok closes the activity, and the other button executes the given task, whose listener decides
     * what happens next. If the window is already gone, show throws BadTokenException and the
     * activity finishes instead.
     */
    protected void alertError(String message, final ApiTask api) {
		AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.E2G2_Dialog)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("Sorry")
				.setMessage(message)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SplashScreenActivity.this.finish();
							}
						})
		.setNegativeButton("Choose \u0421ity", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				api.execute();
			}
		})
		.create();
		try {
			alertDialog.show();
		} catch (WindowManager.BadTokenException e) {
			e.printStackTrace();
			finish();
		}
	}
    
    /**
     * Single-button form used for fatal conditions such as having no network, where Ok closes the
     * activity. Unlike the two-argument form, it does not catch BadTokenException.
     */
    protected void alertError(String message) {
		AlertDialog alertDialog = new AlertDialog.Builder(this,R.style.E2G2_Dialog)
				.setIcon(R.drawable.ic_launcher)
				.setTitle("Sorry")
				.setMessage(message)
				.setPositiveButton("Ok",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								SplashScreenActivity.this.finish();
							}
						})
		.create();
		alertDialog.show();
	}
    
	private void registerInBackground() {
        // gcm.register blocks on network I/O, so it runs on a background thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";

                try {
                    // Creates the client if the field is still null, so the task does not depend
                    // on onCreate having set it.
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(SplashScreenActivity.this);
                    }
                    // The backend is notified and the id is persisted only after register
                    // succeeds. An IOException skips both steps, so the next launch finds no
                    // stored id and tries again.
                    regid = gcm.register(SENDER_ID);
                    msg = "Device registered, registration ID=" + regid;

                    sendRegistrationIdToBackend();
                    Log.i(TAG, "GCM reg id :: "+regid);
                    // Persist the regID - no need to register again.
                    E2G2Application.getInstance().storeRegistrationId(regid);
                } catch (IOException ex) {
                    msg = "Error :" + ex.getMessage();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
            }
        }.execute(null, null, null);
    }
	
    /**
     * Any exception from the upload is printed and swallowed, so the caller still goes on to
     * persist the id.
     */
    private void sendRegistrationIdToBackend() {
    	try {
    		User.putRegistrationId();
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    }

    
	/**
	 * Compares build properties against values typical of emulator images, and any single match
	 * returns true. For example, a fingerprint beginning with generic counts as an emulator.
	 */
	public static boolean isEmulator(){
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                || "google_sdk".equals(Build.PRODUCT);
	}

    /**
     * Extras of the launching intent, or null when it had none; set in onCreate.
     */
    Bundle homeActivityBundle;

    @Override
    protected void onResume() {
        super.onResume();

        // With no connection, the fatal alert is shown and no city loading starts; a later resume
        // checks again.
        if (!E2G2Application.getInstance().isNetworkConnected()) {
            alertError("This application requires internet connectivity.");
            return;
        }

        // The location update runs alongside city loading. Its result is only logged, and nothing
        // waits for it.
        E2G2Application.getInstance().updateLocation(new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                Log.d(TAG, "Location updated successfully");
            }
        });

        // Retrieve city request
        if (getResources().getBoolean(R.bool.canChangeCity)) {
            new GetCitiesTask(this, cityOptionCount, new TaskListener() {
                @Override
                public void taskCompleted(Object obj) {
                    ArrayList<City> cities = null;
                    // A result of any other type leaves cities null. That null is still stored and
                    // the flow still moves on to HomeActivity.
                    if (obj instanceof ArrayList<?>) {
                        cities = (ArrayList<City>) obj;
                    }

                    E2G2Application.getInstance().setCities(cities);
                    dismissSplashScreen();
                }
            }).execute();
        }
        else {
            // The city_id string resource must parse as an int, or parseInt throws
            // NumberFormatException here.
            int cityId = Integer.parseInt(getString(R.string.city_id));
            new GetCityTask(this, cityId, new TaskListener() {
                @Override
                public void taskCompleted(Object obj) {
                    City city = null;
                    // Only a City result saves the city and moves on. Any other result leaves the
                    // splash screen showing with no message.
                    if (obj instanceof City) {
                        city = (City) obj;
                        saveCurrentCity(city);
                        dismissSplashScreen();
                    }
                }
            }).execute();
        }
    }



    /**
     * Retry loop for loading cities. A non-empty list opens the picker, and an empty or non-list
     * result starts another GetCitiesTask with retryCount+1. Starting from 0, failures at counts
     * 0, 1 and 2 each retry, and a failure at 3 shows an alert instead. That alert can start one
     * more task, and its result restarts the count at 0.
     */
    public void handleCityLoadTask(Object result, final int retryCount) {
        ArrayList<City> cities = null;
        if (result instanceof ArrayList<?>) {
            cities = (ArrayList<City>) result;
            E2G2Application.getInstance().setCities(cities);
        }

        // The cities are already stored in the application object before the picker opens.
        // Choosing a city continues to HomeActivity, and cancel exits the whole process.
        if (cities != null && cities.size() >= 1) {
            setLocationDialog(cities, R.string.select_city,
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            dismissSplashScreen();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            System.exit(0);
                        }
                    });
        } else {
            if (retryCount >= 3) {
                alertError("E2G2 is not currently available in your area, or you may not have GPS enabled", new GetCitiesTask(this, cityOptionCount, new TaskListener() {

                    @Override
                    public void taskCompleted(Object result) {
                        handleCityLoadTask(result, 0);
                    }
                }));
            }
            else {
                new GetCitiesTask(this, cityOptionCount, new TaskListener() {

                    @Override
                    public void taskCompleted(Object result) {
                        handleCityLoadTask(result, retryCount+1);
                    }
                }).execute();
            }
        }
    }

    /**
     * Starts HomeActivity but does not finish this activity, so the splash screen stays on the
     * back stack.
     */
    private void dismissSplashScreen() {
        Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
        if(homeActivityBundle != null){
            i.putExtras(homeActivityBundle);
        }
        SplashScreenActivity.this.startActivity(i);
    }

    /**
     * When the city is fixed, the configured id is non-zero and that city is in the list, the city
     * is saved and save runs at once with a null dialog and the city's list index. This is why the
     * save listener in handleCityLoadTask checks dialog for null. In every other case control
     * falls through to the picker.
     */
    public void setLocationDialog(final List<City> cities, int title,
                                  final DialogInterface.OnClickListener save, final DialogInterface.OnClickListener cancel) {

        if (!getResources().getBoolean(R.bool.canChangeCity)) {
            // Can't change the city
            // Check for initialCity
            int initCityId = Integer.parseInt(getString(R.string.city_id));
            if (initCityId != 0) {
                for (City city : cities) {
                    if (city.getId() == initCityId) {
                        saveCurrentCity(city);
                        save.onClick(null, cities.indexOf(city));
                        return;
                    }
                }
            }
            // Fall-through to display dialog
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.E2G2_Dialog);
        AlertDialog alertDialog = builder.setIcon(R.drawable.ic_launcher)
                .setTitle(title)
                .setAdapter(new CitiesSpinnerAdapter(this, cities), new DialogInterface.OnClickListener(){

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Picking a row saves that city before handing control to the caller's
                        // listener.
                        saveCurrentCity(cities.get(which));
                        save.onClick(dialog, which);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancel.onClick(dialog, which);
                    }
                }).create();

        // The dialog is always built but is shown only while _active is true. When it is not
        // shown, neither listener ever runs.
        if (_active) {
            alertDialog.show();
        }
    }

    /**
     * Stores the city's id, name, seal url and short url in the application's preferences. commit
     * writes synchronously, so the values are in place before HomeActivity starts.
     */
    protected void saveCurrentCity(City city) {
        SharedPreferences.Editor editor = E2G2Application.getInstance().getPreferences().edit();
        System.out.println("saveCurrentCity :: splash :: "+city.getId());
        editor.putInt("city_id", city.getId());
        editor.putString("city_name", city.getName());
        editor.putString("new_logo", city.getSeal_url());
        editor.putString("city_url", city.getShortUrl());
        editor.commit();
    }
}
