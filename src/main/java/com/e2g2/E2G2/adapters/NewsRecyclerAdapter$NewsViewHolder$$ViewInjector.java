/*
 * Fills a news card holder's seven view fields by looking up each id in the inflated card and
 * casting it to that field's type, then nulls every field on reset. It runs only for holders built
 * with injectViews set to true, so the card layout must carry all seven ids.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.EllipsizingTextView;

// Generated code from Butter Knife. Do not modify!
public class NewsRecyclerAdapter$NewsViewHolder$$ViewInjector<T extends NewsRecyclerAdapter.NewsViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // Every lookup is required: a missing id makes findRequiredView fail with the quoted field
    // name, and castView fails the same way if the found view's class does not match the field.
    view = finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'");
    target.ivImage = finder.castView(view, R.id.iv_image, "field 'ivImage'");
    view = finder.findRequiredView(source, R.id.iv_logo, "field 'ivLogo'");
    target.ivLogo = finder.castView(view, R.id.iv_logo, "field 'ivLogo'");
    view = finder.findRequiredView(source, R.id.tv_category, "field 'tvCategory'");
    target.tvCategory = finder.castView(view, R.id.tv_category, "field 'tvCategory'");
    view = finder.findRequiredView(source, R.id.category_container, "field 'categoryContainer'");
    target.categoryContainer = finder.castView(view, R.id.category_container, "field 'categoryContainer'");
    view = finder.findRequiredView(source, R.id.tv_author, "field 'tvAuthor'");
    target.tvAuthor = finder.castView(view, R.id.tv_author, "field 'tvAuthor'");
    view = finder.findRequiredView(source, R.id.tv_title, "field 'tvTitle'");
    target.tvTitle = finder.castView(view, R.id.tv_title, "field 'tvTitle'");
    view = finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = finder.castView(view, R.id.tv_date, "field 'tvDate'");
  }

  /**
   * After reset the holder's fields are all null, so the holder cannot be bound again until inject
   * runs once more.
   */
  @Override public void reset(T target) {
    target.ivImage = null;
    target.ivLogo = null;
    target.tvCategory = null;
    target.categoryContainer = null;
    target.tvAuthor = null;
    target.tvTitle = null;
    target.tvDate = null;
  }
}
