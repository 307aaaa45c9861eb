/*
 * Base for fragments that show an item handed to them rather than one fetched by a loader. It
 * keeps its own typed item field, binds views with ButterKnife once the view exists and resets
 * them when the view is destroyed. Both loader callbacks are stubs.
 */
package com.e2g2.E2G2.fragments.simple;

import android.os.Bundle;

import androidx.loader.content.Loader;

import butterknife.ButterKnife;

import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.fragments.ItemFragment;

public abstract class BaseSimpleFragment<T> extends ItemFragment {

    protected T item;

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ButterKnife.reset(this);
    }

    @Override
    protected int getErrorMessage(Exception exception) {
        return 0;
    }

    @Override
    public void onLoadFinished(Loader loader, Object o) {

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Returns no loader, so subclasses have to fill item themselves, for example from
        // arguments.
        return null;
    }

    @Override
    protected BaseActivity getBaseActivity() {
        return (BaseActivity) getActivity();
    }
}
