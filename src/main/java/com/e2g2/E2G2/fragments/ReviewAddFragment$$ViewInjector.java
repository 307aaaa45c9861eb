/*
 * Binds the review form's views into ReviewAddFragment: each field is looked up by id in the
 * source, cast and assigned. The post and add-image buttons also get click listeners that call
 * onPostButtonClick and onAddImageButtonClick. The container is the window's content root,
 * android.R.id.content, rather than a layout id. reset clears every bound field so the views can
 * be released when the fragment's view is destroyed.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.e2g2.E2G2.R;

public class ReviewAddFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.ReviewAddFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.attached_images_grid, "field 'attachedGrid'");
    target.attachedGrid = finder.castView(view, R.id.attached_images_grid, "field 'attachedGrid'");
    view = finder.findRequiredView(source, R.id.review_photos_container, "field 'reviewPhotosContainer'");
    target.reviewPhotosContainer = finder.castView(view, R.id.review_photos_container, "field 'reviewPhotosContainer'");
    view = finder.findRequiredView(source, R.id.et_review, "field 'et_review'");
    target.et_review = finder.castView(view, R.id.et_review, "field 'et_review'");
    view = finder.findRequiredView(source, R.id.rb_review, "field 'rb_review'");
    target.rb_review = finder.castView(view, R.id.rb_review, "field 'rb_review'");
    // The post button is both stored and wired; DebouncingOnClickListener ignores repeated clicks
    // that arrive in quick succession, so a double tap starts only one post.
    view = finder.findRequiredView(source, R.id.btn_review_post, "field 'btnReviewPost' and method 'onPostButtonClick'");
    target.btnReviewPost = finder.castView(view, R.id.btn_review_post, "field 'btnReviewPost'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onPostButtonClick(v);
        }
      });
    // The add-image button follows the same pattern, forwarding debounced clicks to
    // onAddImageButtonClick.
    view = finder.findRequiredView(source, R.id.btn_review_image, "field 'btnReviewImage' and method 'onAddImageButtonClick'");
    target.btnReviewImage = finder.castView(view, R.id.btn_review_image, "field 'btnReviewImage'");
    ((View) view).setOnClickListener(
      new DebouncingOnClickListener() {
        @Override public void doClick(
          android.view.View v
        ) {
          target.onAddImageButtonClick(v);
        }
      });
    view = finder.findRequiredView(source, R.id.iv_review_logo, "field 'ivReviewLogo'");
    target.ivReviewLogo = finder.castView(view, R.id.iv_review_logo, "field 'ivReviewLogo'");
    // The content root is looked up within the source like any other id and cast to the field's
    // ScrollView type.
    view = finder.findRequiredView(source, android.R.id.content, "field 'container'");
    target.container = finder.castView(view, android.R.id.content, "field 'container'");
  }

  /**
   * Must clear the same eight fields that inject sets; the fragment calls this from onDestroyView.
   */
  @Override public void reset(T target) {
    target.attachedGrid = null;
    target.reviewPhotosContainer = null;
    target.et_review = null;
    target.rb_review = null;
    target.btnReviewPost = null;
    target.btnReviewImage = null;
    target.ivReviewLogo = null;
    target.container = null;
  }
}
