/*
 * Wires the review confirmation layout to ReviewConfirmationFragment: inject looks up four buttons
 * in source and sends each click to the matching handler on the target. reset has nothing to clear
 * because no view is stored in a field.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;

public class ReviewConfirmationFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.ReviewConfirmationFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted description if the id is absent, so every button id
    // here must exist in the inflated layout. DebouncingOnClickListener ignores a second click
    // that arrives in quick succession, so a double tap runs the handler once.
    view = finder.findRequiredView(source, R.id.btn_review_done, "method 'onDoneButtonClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onDoneButtonClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reviewShareFacebook, "method 'onShareFacebookClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onShareFacebookClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reviewShareTwitter, "method 'onShareTwitterClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onShareTwitterClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_reviewShareGoogle, "method 'onShareGoogleClick'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onShareGoogleClick(v);
        }
      });
  }

  @Override public void reset(T target) {
  }
}
