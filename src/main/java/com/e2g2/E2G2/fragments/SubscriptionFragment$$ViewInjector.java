/*
 * Binds the subscription layout's deal button so that a tap calls handleGetTheDeal on the target.
 * findRequiredView fails with the quoted description if the button is missing, and reset has no
 * fields to clear.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;

public class SubscriptionFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.SubscriptionFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.btn_getDeal, "method 'handleGetTheDeal'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.handleGetTheDeal(v);
        }
      });
  }

  @Override public void reset(T target) {
  }
}
