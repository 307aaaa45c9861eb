// Stand-in for android-maps-utils' ClusterManager (0.4.x, camera-change era): groups the items
// lying within 100dp of each other at the map's zoom, as the library's default algorithm does, and
// has its renderer put them on the stand-in map. Clustering runs at once on the calling thread.
package com.google.maps.android.clustering;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.view.DefaultClusterRenderer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ClusterManager<T extends ClusterItem> implements GoogleMap.OnCameraChangeListener,
        GoogleMap.OnMarkerClickListener {
    private static final int MAX_DISTANCE_DP = 100;

    private final GoogleMap map;
    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final List<T> items = new ArrayList<>();
    private DefaultClusterRenderer<T> renderer;
    private CameraPosition previousCameraPosition;
    private OnClusterClickListener<T> onClusterClickListener;
    private OnClusterItemClickListener<T> onClusterItemClickListener;

    public ClusterManager(Context context, GoogleMap map) {
        this.map = map;
        MarkerManager markerManager = new MarkerManager(map);
        markers = markerManager.newCollection();
        clusterMarkers = markerManager.newCollection();
        renderer = new DefaultClusterRenderer<>(context, map, this);
    }

    public MarkerManager.Collection getMarkerCollection() {
        return markers;
    }

    public MarkerManager.Collection getClusterMarkerCollection() {
        return clusterMarkers;
    }

    /**
     * This only swaps the renderer, whereas the library's setRenderer also clears both marker
     * collections, detaches the old renderer and clusters again.
     */
    public void setRenderer(DefaultClusterRenderer<T> renderer) {
        this.renderer = renderer;
    }

    public void addItem(T item) {
        items.add(item);
    }

    public void addItems(Collection<T> newItems) {
        items.addAll(newItems);
    }

    public void clearItems() {
        items.clear();
    }

    public void cluster() {
        // The span follows the library's default algorithm, except that the zoom is used as is;
        // the library first cuts it to a whole level, so at zoom 10.7 it would use 10.
        double halfSpan = MAX_DISTANCE_DP / Math.pow(2, map.getCameraPosition().zoom) / 256 / 2;
        Set<Cluster<T>> clusters = new LinkedHashSet<>();
        List<T> left = new ArrayList<>(items);
        while (!left.isEmpty()) {
            T candidate = left.get(0);
            double[] c = point(candidate.getPosition());
            List<T> members = new ArrayList<>();
            for (T item : left) {
                double[] p = point(item.getPosition());
                if (Math.abs(p[0] - c[0]) <= halfSpan && Math.abs(p[1] - c[1]) <= halfSpan) {
                    members.add(item);
                }
            }
            // Items taken here stay in this cluster, whereas the library's algorithm moves an item
            // to a later candidate that lies nearer to it.
            left.removeAll(members);
            clusters.add(new StaticCluster<>(candidate.getPosition(), members));
        }
        renderer.onClustersChanged(clusters);
    }

    /** Re-clusters when the zoom changed, as the 0.4.x library does. */
    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        CameraPosition position = map.getCameraPosition();
        if (previousCameraPosition != null && previousCameraPosition.zoom == position.zoom) {
            return;
        }
        previousCameraPosition = position;
        cluster();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> cluster = renderer.getCluster(marker);
        if (cluster != null) {
            return onClusterClickListener != null && onClusterClickListener.onClusterClick(cluster);
        }
        T item = renderer.getClusterItem(marker);
        if (item != null) {
            return onClusterItemClickListener != null && onClusterItemClickListener.onClusterItemClick(item);
        }
        return false;
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        onClusterClickListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        onClusterItemClickListener = listener;
    }

    /** Web Mercator position in [0, 1] x [0, 1]. */
    private static double[] point(LatLng latLng) {
        double x = latLng.longitude / 360 + 0.5;
        double sin = Math.sin(Math.toRadians(latLng.latitude));
        double y = 0.5 * Math.log((1 + sin) / (1 - sin)) / -(2 * Math.PI) + 0.5;
        return new double[]{x, y};
    }

    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final class StaticCluster<T extends ClusterItem> implements Cluster<T> {
        private final LatLng center;
        private final List<T> members;

        StaticCluster(LatLng center, List<T> members) {
            this.center = center;
            this.members = members;
        }

        @Override
        public LatLng getPosition() {
            return center;
        }

        @Override
        public Collection<T> getItems() {
            return members;
        }

        @Override
        public int getSize() {
            return members.size();
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof StaticCluster && ((StaticCluster<?>) o).center.equals(center)
                    && ((StaticCluster<?>) o).members.equals(members);
        }

        @Override
        public int hashCode() {
            return center.hashCode() + members.hashCode();
        }
    }
}
