// Stand-in for android-maps-utils' MarkerManager: named groups of markers on one map.
package com.google.maps.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Unlike the library's MarkerManager, this stub implements no map listeners, so it routes no
 * marker clicks to its collections.
 */
public class MarkerManager {
    private final GoogleMap map;

    public MarkerManager(GoogleMap map) {
        this.map = map;
    }

    public Collection newCollection() {
        return new Collection();
    }

    public class Collection {
        private final List<Marker> markers = new ArrayList<>();

        public Marker addMarker(MarkerOptions options) {
            Marker marker = map.addMarker(options);
            markers.add(marker);
            return marker;
        }

        public void clear() {
            for (Marker marker : markers) {
                marker.remove();
            }
            markers.clear();
        }

        public java.util.Collection<Marker> getMarkers() {
            return java.util.Collections.unmodifiableList(markers);
        }
    }
}
