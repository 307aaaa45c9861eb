/*
 * Binds the views of the profile layout onto a UserProfileFragment and clears them again,
 * following ButterKnife's Injector contract. inject looks up each id in the source with
 * findRequiredView, which throws with the quoted field description if the id is absent. Only the
 * TextView and ImageView fields go through castView; the button fields are typed as View.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class UserProfileFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.UserProfileFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = finder.findRequiredView(source, R.id.btn_signIn, "field 'btn_signIn'");
    // The button fields are declared as plain View, so the found view is assigned without a cast.
    target.btn_signIn = view;
    view = finder.findRequiredView(source, R.id.btn_settings, "field 'btn_settings'");
    target.btn_settings = view;
    view = finder.findRequiredView(source, R.id.btn_logout, "field 'btn_logout'");
    target.btn_logout = view;
    view = finder.findRequiredView(source, R.id.btn_signUp, "field 'btn_signUp'");
    target.btn_signUp = view;
    view = finder.findRequiredView(source, R.id.btn_myCoupons, "field 'btn_myCoupons'");
    target.btn_myCoupons = view;
    view = finder.findRequiredView(source, R.id.btn_myReviews, "field 'btn_myReviews'");
    target.btn_myReviews = view;
    view = finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
  }

  /**
   * Nulls the same eight fields that inject assigns, so the fragment keeps no references to a
   * discarded view hierarchy.
   */
  @Override public void reset(T target) {
    target.tv_name = null;
    target.btn_signIn = null;
    target.btn_settings = null;
    target.btn_logout = null;
    target.btn_signUp = null;
    target.btn_myCoupons = null;
    target.btn_myReviews = null;
    target.iv_icon = null;
  }
}
