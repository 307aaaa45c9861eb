// Stand-in for Google Maps' CameraUpdate: a camera move, worked out against the map's size when
// applied.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * A bounds update is turned into the bounds' centre and a zoom clamped to 2–21 only when applied,
 * and a view not yet laid out gets a default size where the Maps SDK throws IllegalStateException.
 */
public final class CameraUpdate {
    private final CameraPosition position;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(CameraPosition position, LatLngBounds bounds, int padding) {
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Web Mercator: the zoom at which the bounds fit the view (512 px when not laid out). */
    CameraPosition apply(View view) {
        if (position != null) {
            return position;
        }
        float density = view.getResources().getDisplayMetrics().density;
        int width = view.getWidth() > 0 ? view.getWidth() : 512;
        int height = view.getHeight() > 0 ? view.getHeight() : 512;
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360;
        double latFraction = (mercator(bounds.northeast.latitude) - mercator(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(zoomFor(width - 2 * padding, density, lngFraction),
                zoomFor(height - 2 * padding, density, latFraction));
        LatLng center = new LatLng((bounds.southwest.latitude + bounds.northeast.latitude) / 2,
                (bounds.southwest.longitude + bounds.northeast.longitude) / 2);
        return CameraPosition.fromLatLngZoom(center, (float) Math.max(2, Math.min(21, zoom)));
    }

    private static double mercator(double latitude) {
        double rad = Math.toRadians(latitude);
        return Math.log(Math.tan(Math.PI / 4 + rad / 2));
    }

    private static double zoomFor(int pixels, float density, double fraction) {
        if (fraction <= 0) {
            return 21;
        }
        return Math.log(Math.max(1, pixels) / density / 256 / fraction) / Math.log(2);
    }
}
