/*
 * Binds ListingsMapFragment's marker list and zoom hint views by id, after the parent injector
 * binds its own fields. findRequiredView makes a missing id an error instead of leaving the field
 * null.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.HorizontalListView;

public class ListingsMapFragment$$ViewInjector<T extends ListingsMapFragment> extends ResultsMapFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    View view;
    view = finder.findRequiredView(source, R.id.lv_markersInfo, "field 'lv_markersInfo'");
    target.lv_markersInfo = (HorizontalListView) finder.castView(view, R.id.lv_markersInfo, "field 'lv_markersInfo'");
    view = finder.findRequiredView(source, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
    target.v_zoomMapHintView = (LinearLayout) finder.castView(view, R.id.v_zoomMapHintView, "field 'v_zoomMapHintView'");
  }

  /**
   * Clears the same two fields after the parent reset, so the fragment keeps no references to
   * views once reset.
   */
  @Override public void reset(T target) {
    super.reset(target);

    target.lv_markersInfo = null;
    target.v_zoomMapHintView = null;
  }
}
