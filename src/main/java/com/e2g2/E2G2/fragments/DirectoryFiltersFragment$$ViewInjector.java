/*
 * Extends the filter screen's injector: inject binds the parent's fields first and then
 * buttonsContainer, and reset clears them in the same layered order.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DirectoryFiltersFragment$$ViewInjector<T extends DirectoryFiltersFragment> extends DynamicFiltersFragment$$ViewInjector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    super.inject(finder, target, source);

    // A missing buttons_container id, or a view there that is not a RelativeLayout, raises an
    // exception.
    target.buttonsContainer = (RelativeLayout) finder.castView((View) finder.findRequiredView(source, R.id.buttons_container, "field 'buttonsContainer'"), R.id.buttons_container, "field 'buttonsContainer'");
  }

  @Override public void reset(final T target) {
    super.reset(target);

    target.buttonsContainer = null;
  }
}
