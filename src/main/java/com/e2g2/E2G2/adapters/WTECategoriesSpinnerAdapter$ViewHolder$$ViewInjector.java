/*
 * Binds the spinner ViewHolder's title field to the view with id title, failing with the quoted
 * field description if it is absent, and sets the field back to null on reset.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTECategoriesSpinnerAdapter$ViewHolder$$ViewInjector<T extends WTECategoriesSpinnerAdapter.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.title, "field 'title'");
        target.title = finder.castView(view, R.id.title, "field 'title'");
    }

    @Override
    public void reset(T target) {
        target.title = null;
    }
}
