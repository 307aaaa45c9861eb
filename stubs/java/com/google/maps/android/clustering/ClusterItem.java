// Stand-in for android-maps-utils' ClusterItem (0.4.x: position only).
package com.google.maps.android.clustering;

import com.google.android.gms.maps.model.LatLng;

public interface ClusterItem {
    LatLng getPosition();
}
