/*
 * Binds WTECategoriesFragment's layout views to its fields and wires the map button, then unbinds
 * them. inject looks up each view by resource id through the ButterKnife Finder, casts it to the
 * field's type and stores it on the target. findRequiredView fails when an id is absent, so the
 * fragment layout must contain all seven ids. reset clears the same fields after the view is gone.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;
import com.e2g2.views.NoDefaultSpinner;

public class WTECategoriesFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesFragment> implements ButterKnife.Injector<T> {
  /**
   * Lookups run in field order; each description string is used only in the error raised when that
   * view is missing or has the wrong type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sp_category_1, "field 'spCategory1'");
    target.spCategory1 = (NoDefaultSpinner) finder.castView(view, R.id.sp_category_1, "field 'spCategory1'");
    view = finder.findRequiredView(source, R.id.sp_category_2, "field 'spCategory2'");
    target.spCategory2 = (NoDefaultSpinner) finder.castView(view, R.id.sp_category_2, "field 'spCategory2'");
    view = finder.findRequiredView(source, R.id.tv_nearby, "field 'tvNearby'");
    target.tvNearby = (TextView) finder.castView(view, R.id.tv_nearby, "field 'tvNearby'");
    // The description names both the field and the click method, so an error for a missing btn_map
    // mentions both uses of that view.
    view = finder.findRequiredView(source, R.id.btn_map, "field 'btnMap' and method 'onMapButtonClick'");
    target.btnMap = (ImageButton) finder.castView(view, R.id.btn_map, "field 'btnMap'");
    // The listener goes on the found view itself, so it is attached even though btnMap is set from
    // the cast result; a burst of rapid taps reaches onMapButtonClick once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View p0
        ) {
          target.onMapButtonClick();
        }
      });
    view = finder.findRequiredView(source, R.id.rv_markersInfo, "field 'rvMarkersInfo'");
    target.rvMarkersInfo = (RecyclerView) finder.castView(view, R.id.rv_markersInfo, "field 'rvMarkersInfo'");
    view = finder.findRequiredView(source, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    target.v_zoomMapHintView = (LinearLayout) finder.castView(view, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    view = finder.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.mapContainer = (FrameLayout) finder.castView(view, R.id.map_container, "field 'mapContainer'");
  }

  /**
   * Nulls every field inject filled; the click listener stays on the view, which is discarded with
   * it.
   */
  @Override public void reset(T target) {
    target.spCategory1 = null;
    target.spCategory2 = null;
    target.tvNearby = null;
    target.btnMap = null;
    target.rvMarkersInfo = null;
    target.v_zoomMapHintView = null;
    target.mapContainer = null;
  }
}
