package com.e2g2.E2G2.tasks;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;

import com.e2g2.E2G2.TaskListener;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Turns the first given location into a street address with the device's Geocoder; no backend is
 * involved. The listener gets the address lines joined by ", ", or null when there is no location,
 * no geocoder service or no match.
 */
public class GetAddressTask extends AsyncTask<Location, Integer, String> {
    private Context mContext;
    protected TaskListener listener;

    public GetAddressTask(Context context, TaskListener listener) {
        this.mContext = context;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(Location... locations) {
        if (locations == null || locations.length == 0 || locations[0] == null || mContext == null) {
            return null;
        }
        Location location = locations[0];
        Geocoder geocoder = new Geocoder(mContext, Locale.getDefault());
        List<Address> addresses = null;
        try {
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            // No network or no geocoder service: the listener gets null.
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
            String line = address.getAddressLine(i);
            if (line == null || line.isEmpty()) {
                continue;
            }
            if (text.length() > 0) {
                text.append(", ");
            }
            text.append(line);
        }
        return text.length() > 0 ? text.toString() : null;
    }

    @Override
    protected void onPostExecute(String address) {
        super.onPostExecute(address);
        // No callback once cancelled or without a listener.
        if (listener != null && !isCancelled()) {
            listener.taskCompleted(address);
        }
    }
}
