// Stand-in for android-maps-utils' DefaultClusterRenderer: puts one marker per cluster (when
// shouldRenderAsCluster) or per item on the stand-in map, letting subclasses dress the options
// first. Nothing is drawn or animated.
package com.google.maps.android.clustering.view;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.MarkerManager;
import com.google.maps.android.clustering.Cluster;
import com.google.maps.android.clustering.ClusterItem;
import com.google.maps.android.clustering.ClusterManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DefaultClusterRenderer<T extends ClusterItem> {
    private static final int MIN_CLUSTER_SIZE = 4;

    private final MarkerManager.Collection markers;
    private final MarkerManager.Collection clusterMarkers;
    private final Map<Marker, Cluster<T>> markerToCluster = new HashMap<>();
    private final Map<Marker, T> markerToItem = new HashMap<>();

    public DefaultClusterRenderer(Context context, GoogleMap map, ClusterManager<T> clusterManager) {
        markers = clusterManager.getMarkerCollection();
        clusterMarkers = clusterManager.getClusterMarkerCollection();
    }

    public void onClustersChanged(Set<? extends Cluster<T>> clusters) {
        // Each call removes and re-adds every marker at once, whereas the library's renderer works
        // off the calling thread and keeps the markers of clusters that did not change.
        markers.clear();
        clusterMarkers.clear();
        markerToCluster.clear();
        markerToItem.clear();
        for (Cluster<T> cluster : clusters) {
            if (shouldRenderAsCluster(cluster)) {
                MarkerOptions options = new MarkerOptions().position(cluster.getPosition());
                onBeforeClusterRendered(cluster, options);
                markerToCluster.put(clusterMarkers.addMarker(options), cluster);
            } else {
                for (T item : cluster.getItems()) {
                    MarkerOptions options = new MarkerOptions().position(item.getPosition());
                    onBeforeClusterItemRendered(item, options);
                    markerToItem.put(markers.addMarker(options), item);
                }
            }
        }
    }

    public Cluster<T> getCluster(Marker marker) {
        return markerToCluster.get(marker);
    }

    public T getClusterItem(Marker marker) {
        return markerToItem.get(marker);
    }

    protected boolean shouldRenderAsCluster(Cluster<T> cluster) {
        return cluster.getSize() > MIN_CLUSTER_SIZE;
    }

    protected void onBeforeClusterItemRendered(T item, MarkerOptions markerOptions) {
    }

    /**
     * This is empty here, whereas the library's version sets the cluster's count icon on the
     * options.
     */
    protected void onBeforeClusterRendered(Cluster<T> cluster, MarkerOptions markerOptions) {
    }
}
