/*
 * Binds the department row's image, title, description and open-state views onto a ViewHolder by
 * resource id, and reset clears those four fields again.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.EllipsizingTextView;

public class DepartmentsListFragment$ViewHolder$$ViewInjector<T extends DepartmentsListFragment.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView throws an exception naming the field when the layout lacks the id, and
   * castView does the same when the view has another type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    target.image = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.image, "field 'image'"), R.id.image, "field 'image'");
    target.title = (EllipsizingTextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'title'"), R.id.title, "field 'title'");
    target.description = (EllipsizingTextView) finder.castView((View) finder.findRequiredView(source, R.id.description, "field 'description'"), R.id.description, "field 'description'");
    target.tvOpen = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_open, "field 'tvOpen'"), R.id.tv_open, "field 'tvOpen'");
  }

  @Override public void reset(final T target) {
    target.image = null;
    target.title = null;
    target.description = null;
    target.tvOpen = null;
  }
}
