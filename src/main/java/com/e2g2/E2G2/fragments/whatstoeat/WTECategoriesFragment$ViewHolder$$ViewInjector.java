/*
 * Fills the seven view fields of a WTECategoriesFragment.ViewHolder from one inflated list row.
 * The ViewHolder constructor triggers inject, passing the row view as the source that the Finder
 * searches. Every lookup is required and cast, so the row layout returned by getItemViewId must
 * contain each id with a matching widget type. reset sets the same fields back to null.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTECategoriesFragment$ViewHolder$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesFragment.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each view is looked up in the row, not in the whole screen, so identical ids in other rows do
   * not clash.
   */
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_businessName, "field 'tvBusinessName'");
    target.tvBusinessName = (TextView) finder.castView(view, R.id.tv_businessName, "field 'tvBusinessName'");
    view = finder.findRequiredView(source, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    target.ivBusinessLogo = (ImageView) finder.castView(view, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    // Despite its prefix, vp_offerImage is cast to ImageView, so that id must be an ImageView in
    // the row layout or castView fails.
    view = finder.findRequiredView(source, R.id.vp_offerImage, "field 'vpOfferImage'");
    target.vpOfferImage = (ImageView) finder.castView(view, R.id.vp_offerImage, "field 'vpOfferImage'");
    view = finder.findRequiredView(source, R.id.tv_offerName, "field 'tvOfferName'");
    target.tvOfferName = (TextView) finder.castView(view, R.id.tv_offerName, "field 'tvOfferName'");
    view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
    target.tvDistance = (TextView) finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    view = finder.findRequiredView(source, R.id.iv_has_deals, "field 'ivHasDeals'");
    target.ivHasDeals = (ImageView) finder.castView(view, R.id.iv_has_deals, "field 'ivHasDeals'");
    view = finder.findRequiredView(source, R.id.iv_priceRating, "field 'ivPriceRating'");
    target.ivPriceRating = (ImageView) finder.castView(view, R.id.iv_priceRating, "field 'ivPriceRating'");
  }

  /**
   * Clears the holder's view fields; it does not touch the row view or its tag.
   */
  @Override public void reset(T target) {
    target.tvBusinessName = null;
    target.ivBusinessLogo = null;
    target.vpOfferImage = null;
    target.tvOfferName = null;
    target.tvDistance = null;
    target.ivHasDeals = null;
    target.ivPriceRating = null;
  }
}
