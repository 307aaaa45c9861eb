package com.e2g2.E2G2.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.fragments.EventFragment;
import com.kbeanie.imagechooser.api.ChosenImages;

public class EventDetailActivity extends BaseActivity {
	public void onImagesChosen(ChosenImages images) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		// BaseActivity clears the saved state, so a recreated activity may have no fragment; added
		// only when there is none, since adding again would duplicate it.
		if (getSupportFragmentManager().findFragmentByTag("fragment_event") == null) {
			Fragment fragment = EventFragment.newInstance(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_event").commit();
		}
	}
}
