/*
 * Binds the three views the map fragment uses (the marker list, the zoom hint layout and the map
 * container) from an inflated layout into the fragment's fields, and clears them again. inject
 * looks up each id as a required view and casts it to the field's type, and reset sets the same
 * three fields back to null.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTECategoriesMapFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesMapFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rv_markersInfo, "field 'rvMarkersInfo'");
    target.rvMarkersInfo = finder.castView(view, R.id.rv_markersInfo, "field 'rvMarkersInfo'");
    view = finder.findRequiredView(source, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    target.v_zoomMapHintView = finder.castView(view, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.mapContainer = finder.castView(view, R.id.map_container, "field 'mapContainer'");
  }

  @Override public void reset(T target) {
    target.rvMarkersInfo = null;
    target.v_zoomMapHintView = null;
    target.mapContainer = null;
  }
}
