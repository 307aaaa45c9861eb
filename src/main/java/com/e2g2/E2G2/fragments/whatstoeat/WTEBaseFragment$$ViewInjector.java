/*
 * Binds the top and bottom banner frames of WTEBaseFragment to its fields, and later clears them.
 * inject requires both ids to exist under the source, and reset nulls both fields so the fragment
 * drops the views in onDestroyView.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTEBaseFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTEBaseFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.v_topBanner, "field 'vTopBanner'");
    target.vTopBanner = finder.castView(view, R.id.v_topBanner, "field 'vTopBanner'");
    view = finder.findRequiredView(source, R.id.v_bottomBanner, "field 'vBottomBanner'");
    target.vBottomBanner = finder.castView(view, R.id.v_bottomBanner, "field 'vBottomBanner'");
  }

  @Override public void reset(T target) {
    target.vTopBanner = null;
    target.vBottomBanner = null;
  }
}
