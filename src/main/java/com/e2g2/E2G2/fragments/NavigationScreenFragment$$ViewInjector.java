/*
 * Binds the content-stacking LinearLayout to mContainer in inject, failing with a message naming
 * mContainer if that view is absent, and nulls the field in reset.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class NavigationScreenFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.NavigationScreenFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.container_content_stacking, "field 'mContainer'");
    target.mContainer = (LinearLayout) finder.castView(view, R.id.container_content_stacking, "field 'mContainer'");
  }

  @Override public void reset(T target) {
    target.mContainer = null;
  }
}
