// Stand-in for Google Maps' UiSettings: the flags are kept, nothing is drawn.
package com.google.android.gms.maps;

public final class UiSettings {
    private boolean indoorLevelPickerEnabled = true;
    private boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setIndoorLevelPickerEnabled(boolean enabled) {
        indoorLevelPickerEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
