/*
 * Shows city resources as swipeable pages under a tab strip: the layout is inflated, ButterKnife
 * fills the two view fields, the fragment adapter is set on the pager, and only then is the strip
 * linked to it.
 */
package com.e2g2.E2G2.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.adapters.CityResourcesFragmentsAdapter;
import com.kbeanie.imagechooser.api.ChosenImages;

public class CityResourcesActivity extends BaseActivity {

	CityResourcesFragmentsAdapter mAdapter;

	/**
	 * Package-private so the generated injector in this package can assign these fields.
	 */
	PagerSlidingTabStrip pageIndicator;
	ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whats_to_eat);
		ButterKnife.inject(this);

		mAdapter = new CityResourcesFragmentsAdapter(getSupportFragmentManager());
		viewPager.setAdapter(mAdapter);

		// The strip takes its tabs from the pager's adapter, so this call must come after
		// setAdapter.
		pageIndicator.setViewPager(viewPager);

	}

	@Override
	public void onImagesChosen(ChosenImages images) {

	}

}
