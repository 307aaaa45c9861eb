/*
 * Fills the icon and title fields of a HealthyCategoriesAdapter row holder from the platform ids
 * android.R.id.icon and android.R.id.title in the source view, and reset clears both again.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

public class HealthyCategoriesAdapter$ViewHolder$$ViewInjector<T extends HealthyCategoriesAdapter.ViewHolder> implements ButterKnife.Injector<T> {
	@Override public void inject(ButterKnife.Finder finder, T target, Object source) {
		View view;
		// findRequiredView fails with an exception naming the field when the view lacks this id.
		view = finder.findRequiredView(source, android.R.id.icon, "field 'icon'");
		target.icon = (ImageView) finder.castView(view, android.R.id.icon, "field 'icon'");
		view = finder.findRequiredView(source, android.R.id.title, "field 'title'");
		target.title = (TextView) finder.castView(view, android.R.id.title, "field 'title'");
	}

	@Override public void reset(T target) {
		target.icon = null;
		target.title = null;
	}
}
