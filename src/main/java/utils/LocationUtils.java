/*
 * Looks up the newest location the device already has cached and turns a location into an address.
 * getLatestLocation asks for the best enabled provider at low accuracy, then compares that
 * provider's last fix with the GPS, network and passive fixes. getLatest keeps whichever fix has
 * the newer timestamp. getAddress reverse-geocodes a location into its first match. No new fix is
 * ever requested.
 */
package utils;

import android.content.Context;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

public class LocationUtils {

    /**
     * Returns the non-null argument when the other is null, or null when both are. On equal times
     * a is kept; for example, with a.time = b.time = 1000, a is returned.
     */
    private static Location getLatest(Location a, Location b) {
        if (a == null)
            return b;
        if (b == null)
            return a;
        return b.getTime() > a.getTime() ? b : a;
    }

    public static Location getLatestLocation(Context context) {
        LocationManager locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_LOW);
        // Because enabledOnly is true, this returns null when no matching provider is enabled.
        String locationProvider = locationManager.getBestProvider(criteria, true);
        Location lastKnownLocation = locationProvider != null ? locationManager.getLastKnownLocation(locationProvider) : null;
        lastKnownLocation = getLatest(lastKnownLocation, locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
        lastKnownLocation = getLatest(lastKnownLocation, locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
        lastKnownLocation = getLatest(lastKnownLocation, locationManager.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER));
        return lastKnownLocation;
    }

    public static Address getAddress(Context context, Location location) {
        if (location == null)
            return null;
        Geocoder geocoder = new Geocoder(context);
        List<Address> addresses;
        try {
            // Asks for at most one result, since only the first is used.
            addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        } catch (IOException e) {
            // A geocoding I/O failure is reported the same way as having no match: as null.
            return null;
        }
        if (addresses == null || addresses.isEmpty())
            return null;
        return addresses.get(0);
    }
}
