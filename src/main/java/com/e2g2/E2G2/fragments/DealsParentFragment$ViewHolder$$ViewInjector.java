/*
 * Binds the nine view fields of the deals list row holder to the views with matching ids in a row
 * view, and clears them again. inject looks each view up through the ButterKnife finder and casts
 * it to the field's type, while reset sets every field back to null. The holder's constructor
 * calls ButterKnife.inject with itself and the row view, and that call is how these assignments
 * happen.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DealsParentFragment$ViewHolder$$ViewInjector<T extends DealsParentFragment.ViewHolder> implements ButterKnife.Injector<T> {
    /**
     * findRequiredView fails when source holds no view with the id, and the quoted text names the
     * field in that error. castView then casts to the target field's type, so a layout that puts a
     * different view type at one of these ids fails here when the row is bound, not later when the
     * field is used.
     */
    @Override public void inject(ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.image, "field 'image'");
        target.image = finder.castView(view, R.id.image, "field 'image'");
        view = finder.findRequiredView(source, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
        target.ivBusinessLogo = finder.castView(view, R.id.iv_businessLogo, "field 'ivBusinessLogo'");
        view = finder.findRequiredView(source, R.id.businessLogoContainer, "field 'businessLogoContainer'");
        target.businessLogoContainer = finder.castView(view, R.id.businessLogoContainer, "field 'businessLogoContainer'");
        view = finder.findRequiredView(source, R.id.tv_open, "field 'tvOpen'");
        target.tvOpen = finder.castView(view, R.id.tv_open, "field 'tvOpen'");
        view = finder.findRequiredView(source, R.id.tv_price_to, "field 'tvPriceTo'");
        target.tvPriceTo = finder.castView(view, R.id.tv_price_to, "field 'tvPriceTo'");
        view = finder.findRequiredView(source, R.id.tv_price_from, "field 'tvPriceFrom'");
        target.tvPriceFrom = finder.castView(view, R.id.tv_price_from, "field 'tvPriceFrom'");
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
        view = finder.findRequiredView(source, R.id.container_sponsor, "field 'containerSponsor'");
        target.containerSponsor = finder.castView(view, R.id.container_sponsor, "field 'containerSponsor'");
        view = finder.findRequiredView(source, R.id.tv_business, "field 'tvBusiness'");
        target.tvBusiness = finder.castView(view, R.id.tv_business, "field 'tvBusiness'");
    }

    /**
     * Nulls the same nine fields that inject assigns. A field added to inject needs a matching
     * line here, or the holder keeps a reference to that view after reset.
     */
    @Override public void reset(T target) {
        target.image = null;
        target.ivBusinessLogo = null;
        target.businessLogoContainer = null;
        target.tvOpen = null;
        target.tvPriceTo = null;
        target.tvPriceFrom = null;
        target.title = null;
        target.containerSponsor = null;
        target.tvBusiness = null;
    }
}
