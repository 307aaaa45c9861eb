/*
 * Fills the six view fields of MarkersRecyclerListingsAdapter.ViewHolder by id from the row view
 * and clears them again in reset.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.EllipsizingTextView;

/**
 * Generated code from Butter Knife. Do not modify!
 */
public class MarkersRecyclerListingsAdapter$ViewHolder$$ViewInjector<T extends MarkersRecyclerListingsAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * findRequiredView fails with an error that names the quoted field if the id is not in the
   * layout, and castView converts the found view to that field's type.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.rb_reviewRating, "field 'rbReviewRating'");
    target.rbReviewRating = finder.castView(view, R.id.rb_reviewRating, "field 'rbReviewRating'");
    view = finder.findRequiredView(source, R.id.description, "field 'description'");
    target.description = finder.castView(view, R.id.description, "field 'description'");
    view = finder.findRequiredView(source, R.id.tv_open, "field 'tvOpen'");
    target.tvOpen = finder.castView(view, R.id.tv_open, "field 'tvOpen'");
    view = finder.findRequiredView(source, R.id.tv_sponsor, "field 'tvSponsor'");
    target.tvSponsor = finder.castView(view, R.id.tv_sponsor, "field 'tvSponsor'");
  }

  /**
   * Nulls every bound field so the holder no longer refers to the row's views.
   */
  @Override public void reset(T target) {
    target.image = null;
    target.title = null;
    target.rbReviewRating = null;
    target.description = null;
    target.tvOpen = null;
    target.tvSponsor = null;
  }
}
