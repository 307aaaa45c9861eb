/*
 * Binds the fragment's progress overlay: inject looks up the view with id progress in the source,
 * casts it and stores it in the target's field, and reset nulls that field again.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class ResultsMapFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.ResultsMapFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.progress, "field 'progress'");
    target.progress = finder.castView(view, R.id.progress, "field 'progress'");
  }

  @Override public void reset(T target) {
    target.progress = null;
  }
}
