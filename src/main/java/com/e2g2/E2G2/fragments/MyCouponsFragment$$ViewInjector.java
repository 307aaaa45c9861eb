/*
 * Copies the coupon screen's views from an inflated layout into a MyCouponsFragment's fields, and
 * later clears them. inject looks up each id with findRequiredView, which fails with a message
 * naming the field when the view is absent. It then casts the view to the field's declared type
 * with castView. reset nulls the same nine fields. The fragment runs inject from onViewCreated and
 * reset from onDestroyView, so these fields hold views only between those two callbacks.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.views.HotFixRecyclerView;

public class MyCouponsFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.MyCouponsFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.tv_name, "field 'tv_name'");
    target.tv_name = (TextView) finder.castView(view, R.id.tv_name, "field 'tv_name'");
    view = (View) finder.findRequiredView(source, R.id.iv_icon, "field 'iv_icon'");
    target.iv_icon = (ImageView) finder.castView(view, R.id.iv_icon, "field 'iv_icon'");
    view = (View) finder.findRequiredView(source, R.id.rv_savedCoupons, "field 'rv_savedCoupons'");
    target.rv_savedCoupons = (HotFixRecyclerView) finder.castView(view, R.id.rv_savedCoupons, "field 'rv_savedCoupons'");
    view = (View) finder.findRequiredView(source, R.id.empty_savedCoupons, "field 'empty_savedCoupons'");
    // The empty-state placeholders are typed as plain View, so they are assigned without a
    // castView step.
    target.empty_savedCoupons = view;
    view = (View) finder.findRequiredView(source, R.id.rv_redeemedCoupons, "field 'rv_redeemedCoupons'");
    target.rv_redeemedCoupons = (HotFixRecyclerView) finder.castView(view, R.id.rv_redeemedCoupons, "field 'rv_redeemedCoupons'");
    view = (View) finder.findRequiredView(source, R.id.empty_redeemedCoupons, "field 'empty_redeemedCoupons'");
    target.empty_redeemedCoupons = view;
    view = (View) finder.findRequiredView(source, R.id.rv_missedCoupons, "field 'rv_missedCoupons'");
    target.rv_missedCoupons = (HotFixRecyclerView) finder.castView(view, R.id.rv_missedCoupons, "field 'rv_missedCoupons'");
    view = (View) finder.findRequiredView(source, R.id.empty_missedCoupons, "field 'empty_missedCoupons'");
    target.empty_missedCoupons = view;
    // The layout id differs from the field name. The description string names the field, so a
    // lookup or cast failure points at tv_offers_redeemed_title.
    view = (View) finder.findRequiredView(source, R.id.tv_offersRedeemedTitle, "field 'tv_offers_redeemed_title'");
    target.tv_offers_redeemed_title = (TextView) finder.castView(view, R.id.tv_offersRedeemedTitle, "field 'tv_offers_redeemed_title'");
  }

  /**
   * Must null every field that inject sets, so the fragment keeps no reference to a destroyed view
   * hierarchy.
   */
  @Override public void reset(T target) {
    target.tv_name = null;
    target.iv_icon = null;
    target.rv_savedCoupons = null;
    target.empty_savedCoupons = null;
    target.rv_redeemedCoupons = null;
    target.empty_redeemedCoupons = null;
    target.rv_missedCoupons = null;
    target.empty_missedCoupons = null;
    target.tv_offers_redeemed_title = null;
  }
}
