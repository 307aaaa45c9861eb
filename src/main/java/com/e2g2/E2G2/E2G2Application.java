/*
 * Holds process-wide state for the app and hands it out through the static getInstance, which is
 * set in onCreate and is null before it. Most getters read the default SharedPreferences on each
 * call, while the current user, the API, the cities, the trackers and the last location are cached
 * in fields after first use. Location comes from two sources that share lastLocation:
 * initLocation's listener overwrites it on every update, and getLocation replaces it with a newer
 * provider fix. Picasso and the event bus are static lazy singletons behind synchronized getters.
 */
package com.e2g2.E2G2;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.WindowManager;

import com.e2g2.E2G2.model.APIModel;
import com.e2g2.E2G2.model.City;
import com.e2g2.E2G2.model.User;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.squareup.otto.Bus;
import com.squareup.otto.ThreadEnforcer;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;

import utils.LocationUtils;

/**
 * Application singleton: preferences, the current city and user, the API, location, the Picasso
 * instance and the event bus.
 */
public class E2G2Application extends Application {

    /**
     * Assigned in onCreate; static code such as API.getSearchDistance reaches the preferences
     * through it.
     */
    private static E2G2Application instance;
    private static Bus bus;
    private static Picasso picasso;

    public enum TrackerName {
        APP_TRACKER
    }

    /**
     * One tracker per TrackerName, built on the first getTracker call for that name.
     */
    private final HashMap<TrackerName, Tracker> trackers = new HashMap<TrackerName, Tracker>();

    public User currentUser;
    private List<City> cities;
    private API api;
    /**
     * Written by getLocation and by the listener from initLocation; it is kept when a provider has
     * no fix, so getLocation can still answer with the last one.
     */
    private Location lastLocation;
    private boolean referralCodeChanged;

    public static class LocationUnavailableException extends Exception {
    }

    public static E2G2Application getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        FirebaseApp.initializeApp(this);
        // Installs the Picasso singleton at startup, before any screen asks Picasso for an
        // instance.
        getPicasso(this);
    }

    public SharedPreferences getPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    public int getCityId() {
        // 0 when no city has been chosen yet.
        return getPreferences().getInt("city_id", 0);
    }

    public String getCityName() {
        return getPreferences().getString("city_name", "");
    }

    public String getCityLogo() {
        return getPreferences().getString("new_logo", null);
    }

    public List<City> getCities() {
        return cities;
    }

    public void setCities(List<City> cities) {
        this.cities = cities;
    }

    public User getCurrentUser() {
        // The user is parsed from its stored JSON only once; later calls return the cached object
        // until setCurrentUser replaces it.
        if (currentUser == null && getPreferences().contains("curr_user_json"))
            currentUser = APIModel.GSON.fromJson(getPreferences().getString("curr_user_json", null), User.class);
        return currentUser;
    }

    public void setCurrentUser(User user) {
        currentUser = user;
        SharedPreferences.Editor editor = getPreferences().edit();
        if (user == null)
            editor.remove("curr_user_json");
        else
            editor.putString("curr_user_json", APIModel.GSON.toJson(user));
        // commit writes synchronously, so the stored JSON matches currentUser when this returns.
        editor.commit();
    }

    /**
     * The backend's address comes from the pref_clientApiUrl setting, else from R.string.api_url.
     */
    public synchronized API getAPI() {
        // The address is read only when the API is first built; since api is kept, a later change
        // of pref_clientApiUrl is not picked up by it.
        if (api == null)
            api = new API(getPreferences().getString("pref_clientApiUrl", getString(R.string.api_url)));
        return api;
    }

    public String getRegistrationId() {
        return getPreferences().getString("registration_id", "");
    }

    public void storeRegistrationId(String regId) {
        getPreferences().edit().putString("registration_id", regId).commit();
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo gives null, so the answer is false.
        return info != null && info.isConnected();
    }

    /**
     * Takes the newest fix the device has and hands it (or null) to the listener, once, on the
     * main thread.
     */
    public void updateLocation(final TaskListener listener) {
        // Posting to the main looper makes the callback run later even when called from the main
        // thread, and a failed lookup hands the listener null instead of an exception.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Location location = null;
                try {
                    location = getLocation();
                } catch (LocationUnavailableException e) {
                    e.printStackTrace();
                }
                if (listener != null)
                    listener.taskCompleted(location);
            }
        });
    }

    /**
     * The newest known fix; none when the GPS setting is off or no provider has one.
     */
    public Location getLocation() throws LocationUnavailableException {
        // The include_location setting defaults to true, so location is used until the user turns
        // it off.
        if (!getPreferences().getBoolean("include_location", true))
            throw new LocationUnavailableException();
        try {
            Location latest = LocationUtils.getLatestLocation(this);
            // A fix replaces the cached one only if it is at least as new. Example: with a cached
            // time of 1000 ms, a latest fix at 900 ms keeps the cached one, while 1000 ms or more
            // takes over.
            if (latest != null && (lastLocation == null || latest.getTime() >= lastLocation.getTime()))
                lastLocation = latest;
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        if (lastLocation == null)
            throw new LocationUnavailableException();
        return lastLocation;
    }

    /**
     * Starts location updates once the location permission is granted.
     */
    public void initLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        LocationListener listener = new LocationListener() {
            public void onLocationChanged(Location location) {
                // Overwrites the cache without comparing times, unlike getLocation.
                lastLocation = location;
            }

            public void onStatusChanged(String provider, int status, Bundle extras) {
            }

            public void onProviderEnabled(String provider) {
            }

            public void onProviderDisabled(String provider) {
            }
        };
        for (String provider : locationManager.getProviders(true)) {
            try {
                // Each enabled provider reports at most every 60000 ms and after a move of 100
                // metres, on the main thread, into the same listener.
                locationManager.requestLocationUpdates(provider, 60000, 100, listener, Looper.getMainLooper());
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    public int getDetailsTextSize() {
        return getPreferences().getInt("text_size", 16);
    }

    public boolean getCityOnly() {
        return getPreferences().getBoolean("city_only", false);
    }

    public void setReferralCodeChanged(boolean changed) {
        referralCodeChanged = changed;
    }

    public Point getScreenSize() {
        Point size = new Point();
        ((WindowManager) getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size;
    }

    public synchronized Tracker getTracker(TrackerName trackerId) {
        // Every tracker name uses the same tracking id from R.string.ga_trackingId.
        if (!trackers.containsKey(trackerId))
            trackers.put(trackerId, GoogleAnalytics.getInstance(this).newTracker(getString(R.string.ga_trackingId)));
        return trackers.get(trackerId);
    }

    /**
     * The one Picasso instance; it is also Picasso's singleton, so Picasso.get() answers with it.
     */
    public static synchronized Picasso getPicasso(Context context) {
        if (picasso == null) {
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
            Picasso.setSingletonInstance(picasso);
        }
        return picasso;
    }

    /**
     * Posts come from the main thread and from Timer threads, so any thread may post.
     */
    public static synchronized Bus BUS() {
        if (bus == null)
            bus = new Bus(ThreadEnforcer.ANY);
        return bus;
    }
}
