/*
 * Binds the nine views of RedemptionCodeFragment for ButterKnife. inject looks up each id in the
 * source, casts it to TextView or ImageView and stores it in the matching field. reset nulls the
 * same fields.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class RedemptionCodeFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.RedemptionCodeFragment>
        implements ButterKnife.Injector<T> {
    /**
     * Every lookup is required, so the layout must contain all nine ids. A missing id or a view of
     * the wrong type makes injection fail, with the field named in the message.
     */
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        // One local is reused for every lookup, and each result is cast and stored before the next
        // lookup overwrites it.
        View view;
        view = finder.findRequiredView(source, R.id.tv_redemptionCode,
                "field 'tv_redemptionCode'");
        target.tv_redemptionCode = (TextView) finder.castView(view,
                R.id.tv_redemptionCode, "field 'tv_redemptionCode'");
        view = finder.findRequiredView(source, R.id.tv_businessName,
                "field 'tv_businessName'");
        target.tv_businessName = (TextView) finder.castView(view, R.id.tv_businessName,
                "field 'tv_businessName'");
        view = finder.findRequiredView(source, R.id.tv_title, "field 'tv_title'");
        target.tv_title = (TextView) finder.castView(view, R.id.tv_title, "field 'tv_title'");
        view = finder.findRequiredView(source, R.id.tv_terms, "field 'tv_terms'");
        target.tv_terms = (TextView) finder.castView(view, R.id.tv_terms, "field 'tv_terms'");
        view = finder.findRequiredView(source, R.id.tv_terms_label, "field 'tv_terms_label'");
        target.tv_terms_label = (TextView) finder.castView(view, R.id.tv_terms_label, "field 'tv_terms_label'");
        view = finder.findRequiredView(source, R.id.tv_description,
                "field 'tv_description'");
        target.tv_description = (TextView) finder.castView(view, R.id.tv_description,
                "field 'tv_description'");
        view = finder.findRequiredView(source, R.id.tv_done, "field 'tv_done'");
        target.tv_done = (TextView) finder.castView(view, R.id.tv_done, "field 'tv_done'");
        view = finder.findRequiredView(source, R.id.tv_expires, "field 'tv_expires'");
        target.tv_expires = (TextView) finder.castView(view, R.id.tv_expires, "field 'tv_expires'");
        view = finder.findRequiredView(source, R.id.iv_logo, "field 'iv_logo'");
        target.iv_logo = (ImageView) finder.castView(view, R.id.iv_logo, "field 'iv_logo'");
    }

    /**
     * Releases every view that inject bound, so the fragment keeps no reference to a destroyed
     * view hierarchy. It runs through ButterKnife.reset in onDestroyView.
     */
    @Override
    public void reset(T target) {
        target.tv_redemptionCode = null;
        target.tv_businessName = null;
        target.tv_title = null;
        target.tv_terms = null;
        target.tv_terms_label = null;
        target.tv_description = null;
        target.tv_done = null;
        target.tv_expires = null;
        target.iv_logo = null;
    }
}
