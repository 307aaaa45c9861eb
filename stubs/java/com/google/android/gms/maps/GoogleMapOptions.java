// Stand-in for Google Maps' GoogleMapOptions: the flags are kept, nothing is drawn.
package com.google.android.gms.maps;

/**
 * Has no getters, unlike the SDK class, and SupportMapFragment.newInstance ignores these options.
 */
public final class GoogleMapOptions {
    private boolean compassEnabled = true;
    private boolean mapToolbarEnabled = true;
    private boolean zoomControlsEnabled = true;

    public GoogleMapOptions compassEnabled(boolean enabled) {
        compassEnabled = enabled;
        return this;
    }

    public GoogleMapOptions mapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
        return this;
    }

    public GoogleMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }
}
