/*
 * Binds the ten views of DealInfoFragment by id and clears them again, using ButterKnife's
 * injector contract. inject finds each view, casts it to the field's type and assigns it, and
 * reset sets every field back to null. The quoted field names appear only in error messages.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DealInfoFragment$$ViewInjector<T extends DealInfoFragment> implements ButterKnife.Injector<T> {
  /**
   * Each lookup is required, so a layout without one of these ids, or with a view of another type,
   * fails when the views are bound instead of when the view is first used.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.iv_icon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'"), R.id.iv_icon, "field 'iv_icon'");
    target.tv_title = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'"), R.id.tv_title, "field 'tv_title'");
    target.tv_body = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_body, "field 'tv_body'"), R.id.tv_body, "field 'tv_body'");
    target.tv_expiresAt = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_expiresAt, "field 'tv_expiresAt'"), R.id.tv_expiresAt, "field 'tv_expiresAt'");
    target.btn_share = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_share, "field 'btn_share'"), R.id.btn_share, "field 'btn_share'");
    target.tv_writeReview = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_writeReview, "field 'tv_writeReview'"), R.id.tv_writeReview, "field 'tv_writeReview'");
    target.btn_remove = (ImageButton) finder.castView((View) finder.findRequiredView(source, R.id.btn_remove, "field 'btn_remove'"), R.id.btn_remove, "field 'btn_remove'");
    target.tv_redeem = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_redeem, "field 'tv_redeem'"), R.id.tv_redeem, "field 'tv_redeem'");
    target.tv_close = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_close, "field 'tv_close'"), R.id.tv_close, "field 'tv_close'");
    // The field name differs from the id "share_container"; the field name is what an error
    // message shows.
    target.shareContainer = (LinearLayout) finder.castView((View) finder.findRequiredView(source, R.id.share_container, "field 'shareContainer'"), R.id.share_container, "field 'shareContainer'");
  }

  /**
   * Clears every field set in inject so the fragment keeps no views after they are destroyed.
   */
  @Override public void reset(T target) {
    target.iv_icon = null;
    target.tv_title = null;
    target.tv_body = null;
    target.tv_expiresAt = null;
    target.btn_share = null;
    target.tv_writeReview = null;
    target.btn_remove = null;
    target.tv_redeem = null;
    target.tv_close = null;
    target.shareContainer = null;
  }
}
