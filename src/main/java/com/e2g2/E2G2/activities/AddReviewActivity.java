package com.e2g2.E2G2.activities;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.fragments.ReviewAddFragment;
import com.kbeanie.imagechooser.api.ChosenImages;

public class AddReviewActivity extends BaseActivity {
	public void onImagesChosen(ChosenImages images) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		// BaseActivity clears the saved state, so a recreated activity may have no fragment; add it
		// only when there is none, since adding again would put a second copy on top.
		if (getSupportFragmentManager().findFragmentByTag("fragment_review_add") == null) {
			Fragment fragment = ReviewAddFragment.newInstance(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_review_add").commit();
		}
	}
}
