/*
 * Binds the two views of WhatsToEatActivity by id into its package-visible fields, failing with
 * the quoted field description if the source lacks either view; reset nulls both fields so the
 * target no longer holds the views.
 */
package com.e2g2.E2G2.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.e2g2.E2G2.R;

public class WhatsToEatActivity$$ViewInjector<T extends com.e2g2.E2G2.activities.WhatsToEatActivity> implements ButterKnife.Injector<T> {

  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.page_indicator, "field 'pageIndicator'");
    target.pageIndicator = (PagerSlidingTabStrip) finder.castView(view, R.id.page_indicator, "field 'pageIndicator'");
    view = finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
    target.viewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'viewPager'");
  }

  @Override public void reset(T target) {
    target.pageIndicator = null;
    target.viewPager = null;
  }
}
