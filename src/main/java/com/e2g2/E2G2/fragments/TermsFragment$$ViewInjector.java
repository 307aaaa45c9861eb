/*
 * Binds TermsFragment's views from source: the terms text view, the content group under
 * android.R.id.content and the progress bar under android.R.id.progress. It also binds the accept
 * and decline buttons, whose debounced clicks call onTermsAccepted and onTermsDeclined. Each
 * lookup is required, so a missing id fails with the quoted description.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;

public class TermsFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.TermsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_terms_body, "field 'tv_terms_body'");
    // castView assigns straight into package-private fields of the target, which is why
    // TermsFragment keeps them non-private and in this package.
    target.tv_terms_body = finder.castView(view, R.id.tv_terms_body, "field 'tv_terms_body'");
    view = finder.findRequiredView(source, R.id.btn_terms_accept, "field 'btn_terms_accept' and method 'onTermsAccepted'");
    target.btn_terms_accept = finder.castView(view, R.id.btn_terms_accept, "field 'btn_terms_accept'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onTermsAccepted(v);
        }
      });
    view = finder.findRequiredView(source, R.id.btn_terms_decline, "field 'btn_terms_decline' and method 'onTermsDeclined'");
    target.btn_terms_decline = finder.castView(view, R.id.btn_terms_decline, "field 'btn_terms_decline'");
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onTermsDeclined(v);
        }
      });
    view = finder.findRequiredView(source, android.R.id.content, "field 'vg_content'");
    target.vg_content = finder.castView(view, android.R.id.content, "field 'vg_content'");
    view = finder.findRequiredView(source, android.R.id.progress, "field 'progressBar'");
    target.progressBar = finder.castView(view, android.R.id.progress, "field 'progressBar'");
  }

  /**
   * Clears all five bound fields so the target holds no view references after reset.
   */
  @Override public void reset(T target) {
    target.tv_terms_body = null;
    target.btn_terms_accept = null;
    target.btn_terms_decline = null;
    target.vg_content = null;
    target.progressBar = null;
  }
}
