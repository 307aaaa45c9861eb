/*
 * Binds the four TextView fields of a DealShareFragment to the views in its layout, and clears
 * them again. inject looks up each id as a required view, casts it to TextView and stores it in
 * the matching field. reset sets those same fields back to null.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class DealShareFragment$$ViewInjector<T extends DealShareFragment> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // One local is reused for every lookup. Each found view is cast and stored before the next
        // lookup replaces it.
        View view;
        // A required lookup reports the quoted field description if the id cannot be found in the
        // source.
        view = (View) finder.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel'");
        target.tv_cancel = (TextView) finder.castView(view, R.id.tv_cancel, "field 'tv_cancel'");

        view = (View) finder.findRequiredView(source, R.id.tv_share_facebook, "field 'tv_share_facebook'");
        target.tv_share_facebook = (TextView) finder.castView(view, R.id.tv_share_facebook, "field 'tv_share_facebook'");

        view = (View) finder.findRequiredView(source, R.id.tv_share_other, "field 'tv_share_other'");
        target.tv_share_other = (TextView) finder.castView(view, R.id.tv_share_other, "field 'tv_share_other'");

        view = (View) finder.findRequiredView(source, R.id.tv_share_twitter, "field 'tv_share_twitter'");
        target.tv_share_twitter = (TextView) finder.castView(view, R.id.tv_share_twitter, "field 'tv_share_twitter'");
    }

    @Override
    public void reset(T target) {
        // Called when the fragment's view is destroyed, so the fragment holds no references to
        // detached views.
        target.tv_cancel = null;
        target.tv_share_facebook = null;
        target.tv_share_other = null;
        target.tv_share_twitter = null;
    }
}
