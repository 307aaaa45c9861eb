/*
 * Binds FeedbackFragment's spinner, message field and submit button from an inflated view and
 * links the button to submitFeedback. reset sets those three fields back to null. Each
 * findRequiredView call names the field it fills, for use in its error message.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;

public class FeedbackFragment$$ViewInjector<T extends FeedbackFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sp_regarding, "field 'spRegarding'");
    target.spRegarding = finder.castView(view, R.id.sp_regarding, "field 'spRegarding'");
    view = finder.findRequiredView(source, R.id.et_message, "field 'etMessage'");
    target.etMessage = finder.castView(view, R.id.et_message, "field 'etMessage'");
    view = finder.findRequiredView(source, R.id.btn_submit, "field 'btnSubmit' and method 'submitFeedback'");
    target.btnSubmit = finder.castView(view, R.id.btn_submit, "field 'btnSubmit'");
    // The debouncing listener ignores rapid repeat taps, so a burst of clicks submits only once.
    view.setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          View view) {
          target.submitFeedback();
        }
      });
  }

  @Override public void reset(T target) {
    target.spRegarding = null;
    target.etMessage = null;
    target.btnSubmit = null;
  }
}
