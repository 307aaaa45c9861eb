/*
 * Gives the Maps clustering library a fixed position, read through getPosition, alongside a
 * selection flag that stays false until setSelected changes it.
 */
package com.e2g2.E2G2.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.clustering.ClusterItem;

public class E2G2ClusterItem implements ClusterItem {
    private final LatLng mPosition;
    private boolean isSelected;

    public E2G2ClusterItem(double lat, double lng) {
        mPosition = new LatLng(lat, lng);
    }

    @Override
    public LatLng getPosition() {
        return mPosition;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
