/*
 * Binds CityResourcesActivity's pageIndicator and viewPager fields to the views with the
 * page_indicator and view_pager ids when ButterKnife.inject runs, and reset sets both back to
 * null. findRequiredView fails if either id is missing from the layout, and castView checks each
 * view's type.
 */
package com.e2g2.E2G2.activities;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.e2g2.E2G2.R;

public class CityResourcesActivity$$ViewInjector<T extends CityResourcesActivity> implements ButterKnife.Injector<T> {

    @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = (View) finder.findRequiredView(source, R.id.page_indicator, "field 'pageIndicator'");
        target.pageIndicator = (PagerSlidingTabStrip) finder.castView(view, R.id.page_indicator, "field 'pageIndicator'");
        view = (View) finder.findRequiredView(source, R.id.view_pager, "field 'viewPager'");
        target.viewPager = (ViewPager) finder.castView(view, R.id.view_pager, "field 'viewPager'");
    }

    @Override public void reset(T target) {
        target.pageIndicator = null;
        target.viewPager = null;
    }
}
