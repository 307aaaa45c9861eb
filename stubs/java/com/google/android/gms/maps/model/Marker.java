// Stand-in for Google Maps' Marker: a marker kept in the stand-in map's memory (nothing is drawn).
package com.google.android.gms.maps.model;

import java.util.Collection;

public final class Marker {
    private final Collection<Marker> owner;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;

    /** Made by the stand-in GoogleMap; owner is the map's marker list that remove() leaves. */
    public Marker(MarkerOptions options, Collection<Marker> owner) {
        this.owner = owner;
        this.position = options.getPosition();
        this.title = options.getTitle();
        this.snippet = options.getSnippet();
        this.icon = options.getIcon();
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public void remove() {
        owner.remove(this);
    }
}
