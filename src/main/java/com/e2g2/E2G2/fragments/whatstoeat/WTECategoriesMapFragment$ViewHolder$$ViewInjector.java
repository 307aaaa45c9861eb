/*
 * Fills the six view fields of the map fragment's row ViewHolder from a row view, and clears them
 * again. inject looks up each id with findRequiredView, so ButterKnife fails and names the quoted
 * field when the row layout lacks that id. It then casts the found view to the field's declared
 * type. reset sets the same six fields to null, so a holder keeps no view references after it
 * runs.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTECategoriesMapFragment$ViewHolder$$ViewInjector<T extends com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesMapFragment.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.tv_businessName, "field 'tvBusinessName'");
    target.tvBusinessName = finder.castView(view, R.id.tv_businessName, "field 'tvBusinessName'");
    view = finder.findRequiredView(source, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    target.ivBusinessLogo = finder.castView(view, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
    // vpOfferImage is declared as an ImageView in ViewHolder, so castView casts the view found
    // under vp_offerImage to ImageView.
    view = finder.findRequiredView(source, R.id.vp_offerImage, "field 'vpOfferImage'");
    target.vpOfferImage = finder.castView(view, R.id.vp_offerImage, "field 'vpOfferImage'");
    view = finder.findRequiredView(source, R.id.tv_offerName, "field 'tvOfferName'");
    target.tvOfferName = finder.castView(view, R.id.tv_offerName, "field 'tvOfferName'");
    view = finder.findRequiredView(source, R.id.iv_has_deals, "field 'ivHasDeals'");
    target.ivHasDeals = finder.castView(view, R.id.iv_has_deals, "field 'ivHasDeals'");
    view = finder.findRequiredView(source, R.id.iv_priceRating, "field 'ivPriceRating'");
    target.ivPriceRating = finder.castView(view, R.id.iv_priceRating, "field 'ivPriceRating'");
  }

  @Override public void reset(T target) {
    target.tvBusinessName = null;
    target.ivBusinessLogo = null;
    target.vpOfferImage = null;
    target.tvOfferName = null;
    target.ivHasDeals = null;
    target.ivPriceRating = null;
  }
}
