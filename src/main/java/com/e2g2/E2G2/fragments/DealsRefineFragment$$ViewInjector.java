/*
 * Binds the refine screen's ten views by id from source onto the matching fields of a
 * DealsRefineFragment, and clears them again. inject looks up each id in turn, casts the view to
 * the field's widget type and stores it. reset sets every one of those fields back to null. inject
 * must run before the fragment touches these fields, and after reset the fields stay null until
 * the next inject.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DealsRefineFragment$$ViewInjector<T extends DealsRefineFragment> implements ButterKnife.Injector<T> {
  /**
   * Each view is fetched as required, so a layout that lacks any of these ids stops the injection
   * at that view, and the string names the field in the resulting error.
   */
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.rg_refine, "field 'rg_refine'");
    target.rg_refine = (RadioGroup) finder.castView(view, R.id.rg_refine, "field 'rg_refine'");
    view = finder.findRequiredView(source, R.id.actionbar_cancel, "field 'btn_cancel'");
    target.btn_cancel = (FrameLayout) finder.castView(view, R.id.actionbar_cancel, "field 'btn_cancel'");
    view = finder.findRequiredView(source, R.id.actionbar_clear_filter, "field 'btn_clear'");
    target.btn_clear = (FrameLayout) finder.castView(view, R.id.actionbar_clear_filter, "field 'btn_clear'");
    view = finder.findRequiredView(source, R.id.actionbar_done, "field 'btn_done'");
    target.btn_done = (FrameLayout) finder.castView(view, R.id.actionbar_done, "field 'btn_done'");
    view = finder.findRequiredView(source, R.id.sp_categories, "field 'sp_categories'");
    target.sp_categories = (Spinner) finder.castView(view, R.id.sp_categories, "field 'sp_categories'");
    view = finder.findRequiredView(source, R.id.pb_categories, "field 'pb_categories'");
    target.pb_categories = (ProgressBar) finder.castView(view, R.id.pb_categories, "field 'pb_categories'");
    view = finder.findRequiredView(source, R.id.categories_content, "field 'categories_content'");
    target.categories_content = (LinearLayout) finder.castView(view, R.id.categories_content, "field 'categories_content'");
    view = finder.findRequiredView(source, R.id.sp_businessType, "field 'sp_businessType'");
    target.sp_businessType = (Spinner) finder.castView(view, R.id.sp_businessType, "field 'sp_businessType'");
    view = finder.findRequiredView(source, R.id.pb_businessType, "field 'pb_businessType'");
    target.pb_businessType = (ProgressBar) finder.castView(view, R.id.pb_businessType, "field 'pb_businessType'");
    view = finder.findRequiredView(source, R.id.business_type_content, "field 'business_type_content'");
    target.business_type_content = (LinearLayout) finder.castView(view, R.id.business_type_content, "field 'business_type_content'");
  }

  /**
   * Dropping all ten references lets the fragment release a destroyed view hierarchy, so this list
   * must match the fields that inject sets.
   */
  @Override public void reset(T target) {
    target.rg_refine = null;
    target.btn_cancel = null;
    target.btn_clear = null;
    target.btn_done = null;
    target.sp_categories = null;
    target.pb_categories = null;
    target.categories_content = null;
    target.sp_businessType = null;
    target.pb_businessType = null;
    target.business_type_content = null;
  }
}
