/*
 * Binds and clears the one RecyclerView field of PhotofeedsListFragment for ButterKnife. inject
 * looks up android.R.id.list in the source and casts it. reset nulls the field so the fragment
 * drops the view.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

public class PhotofeedsListFragment$$ViewInjector<T extends com.e2g2.E2G2.fragments.PhotofeedsListFragment>
        implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, android.R.id.list,
                "field 'mRecyclerView'");
        target.mRecyclerView = (RecyclerView) finder.castView(view, android.R.id.list,
                "field 'mRecyclerView'");
    }

    @Override
    public void reset(T target) {
        target.mRecyclerView = null;
    }
}
