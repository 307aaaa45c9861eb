/*
 * Binds the filter fragment's view fields to widgets in an inflated layout, and clears them again.
 * inject looks up each id in the source through the Finder and casts it to the field's type.
 * Required lookups pass a description for the error raised when the view is missing. The three
 * optional ones (tv_count, count_container, btn_done) pass null, so a layout without them leaves
 * those fields null. reset nulls the same thirteen fields, so the fragment keeps no views after
 * its view is destroyed.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

/**
 * The type parameter lets one injector serve DynamicFiltersFragment and any subclass of it.
 */
public class DynamicFiltersFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.DynamicFiltersFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.sp_categories, "field 'sp_categories'");
    target.sp_categories = finder.castView(view, R.id.sp_categories, "field 'sp_categories'");
    view = finder.findRequiredView(source, R.id.pb_categories, "field 'pb_categories'");
    target.pb_categories = finder.castView(view, R.id.pb_categories, "field 'pb_categories'");
    view = finder.findRequiredView(source, R.id.categories_container, "field 'categories_container'");
    target.categories_container = finder.castView(view, R.id.categories_container, "field 'categories_container'");
    view = finder.findRequiredView(source, R.id.categories_content, "field 'categories_content'");
    target.categories_content = finder.castView(view, R.id.categories_content, "field 'categories_content'");
    view = finder.findRequiredView(source, R.id.sp_businessType, "field 'sp_businessType'");
    target.sp_businessType = finder.castView(view, R.id.sp_businessType, "field 'sp_businessType'");
    view = finder.findRequiredView(source, R.id.pb_businessType, "field 'pb_businessType'");
    target.pb_businessType = finder.castView(view, R.id.pb_businessType, "field 'pb_businessType'");
    view = finder.findRequiredView(source, R.id.business_type_container, "field 'business_type_container'");
    target.business_type_container = finder.castView(view, R.id.business_type_container, "field 'business_type_container'");
    view = finder.findRequiredView(source, R.id.business_type_content, "field 'business_type_content'");
    target.business_type_content = finder.castView(view, R.id.business_type_content, "field 'business_type_content'");
    // Optional lookup: a layout without tv_count leaves the field null, and onCategorySelected
    // checks for that before writing the count.
    view = finder.findOptionalView(source, R.id.tv_count, null);
    target.tv_count = finder.castView(view, R.id.tv_count, "field 'tv_count'");
    view = finder.findOptionalView(source, R.id.count_container, null);
    target.count_container = finder.castView(view, R.id.count_container, "field 'count_container'");
    // Here the field name and the resource id differ: btn_cancel is bound to actionbar_cancel, and
    // btn_done to actionbar_done.
    view = finder.findRequiredView(source, R.id.actionbar_cancel, "field 'btn_cancel'");
    target.btn_cancel = finder.castView(view, R.id.actionbar_cancel, "field 'btn_cancel'");
    view = finder.findOptionalView(source, R.id.actionbar_done, null);
    target.btn_done = finder.castView(view, R.id.actionbar_done, "field 'btn_done'");
    view = finder.findRequiredView(source, R.id.spinners_container, "field 'spinners_container'");
    target.spinners_container = finder.castView(view, R.id.spinners_container, "field 'spinners_container'");
  }

  /**
   * Called through ButterKnife.reset from the fragment's onDestroyView; it nulls every field that
   * inject assigned.
   */
  @Override public void reset(T target) {
    target.sp_categories = null;
    target.pb_categories = null;
    target.categories_container = null;
    target.categories_content = null;
    target.sp_businessType = null;
    target.pb_businessType = null;
    target.business_type_container = null;
    target.business_type_content = null;
    target.tv_count = null;
    target.count_container = null;
    target.btn_cancel = null;
    target.btn_done = null;
    target.spinners_container = null;
  }
}
