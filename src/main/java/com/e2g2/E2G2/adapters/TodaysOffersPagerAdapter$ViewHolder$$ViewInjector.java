/*
 * Binds the five ViewHolder fields of a today's-offers page to their views by resource id, and
 * clears them again. inject finds each view in source and casts it to the field's type; reset sets
 * all five fields back to null so the holder stops referencing the page views. ButterKnife.inject
 * in the ViewHolder constructor is what runs inject.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class TodaysOffersPagerAdapter$ViewHolder$$ViewInjector<T extends TodaysOffersPagerAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each lookup is required, so a layout lacking one of these ids fails here with the quoted
        // field description instead of leaving a null field.
        view = finder.findRequiredView(source, R.id.tv_businessName, "field 'tvBusinessName'");
        target.tvBusinessName = finder.castView(view, R.id.tv_businessName, "field 'tvBusinessName'");
        view = finder.findRequiredView(source, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
        target.ivBusinessLogo = finder.castView(view, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
        view = finder.findRequiredView(source, R.id.vp_offerImage, "field 'vpOfferImage'");
        target.vpOfferImage = finder.castView(view, R.id.vp_offerImage, "field 'vpOfferImage'");
        view = finder.findRequiredView(source, R.id.tv_offerName, "field 'tvOfferName'");
        target.tvOfferName = finder.castView(view, R.id.tv_offerName, "field 'tvOfferName'");
        view = finder.findRequiredView(source, R.id.tv_distance, "field 'tvDistance'");
        target.tvDistance = finder.castView(view, R.id.tv_distance, "field 'tvDistance'");
    }

    @Override
    public void reset(T target) {
        target.tvBusinessName = null;
        target.ivBusinessLogo = null;
        target.vpOfferImage = null;
        target.tvOfferName = null;
        target.tvDistance = null;
    }
}
