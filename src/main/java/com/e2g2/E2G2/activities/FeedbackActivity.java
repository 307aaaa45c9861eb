package com.e2g2.E2G2.activities;

import android.os.Bundle;
import android.view.View;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.fragments.FeedbackFragment;
import com.kbeanie.imagechooser.api.ChosenImages;

/**
 * Hosts FeedbackFragment. The fragment hides its own submit menu and gives its Submit button no
 * listener, so the button is wired here to the fragment's submitFeedback().
 */
public class FeedbackActivity extends BaseActivity {
	public void onImagesChosen(ChosenImages images) {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_container);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}
		// Only when there is none; BaseActivity clears the saved state, so a recreation may not restore it.
		if (getSupportFragmentManager().findFragmentByTag("fragment_feedback") == null) {
			FeedbackFragment fragment = FeedbackFragment.newInstance(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, fragment, "fragment_feedback").commit();
		}
	}

	/**
	 * The fragment's view exists once the activity has started, also after a recreation.
	 */
	@Override
	public void onStart() {
		super.onStart();
		final FeedbackFragment fragment = (FeedbackFragment) getSupportFragmentManager().findFragmentByTag("fragment_feedback");
		View submit = findViewById(R.id.btn_submit);
		if (fragment != null && submit != null) {
			submit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					fragment.submitFeedback();
				}
			});
		}
	}
}
