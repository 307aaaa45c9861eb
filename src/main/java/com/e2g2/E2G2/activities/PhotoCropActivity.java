package com.e2g2.E2G2.activities;

import android.os.Bundle;
import androidx.fragment.app.FragmentManager;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.fragments.PhotoCropFragment;
import com.kbeanie.imagechooser.api.ChosenImages;

public class PhotoCropActivity extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_container);

		// BaseActivity clears the saved state, so a recreation may not restore the crop fragment.
		// It is added only when there is none, since adding it again would stack a second copy.
		if (getSupportFragmentManager().findFragmentByTag("fragment_photo_crop") == null) {
			FragmentManager fragmentManager = getSupportFragmentManager();

			// The activity's extras are handed to the fragment as its arguments.
			fragmentManager.beginTransaction()
					.add(R.id.fragment_container, PhotoCropFragment.newInstance(getIntent().getExtras()),
							"fragment_photo_crop")
					.commit();
		}
	}

	@Override
	public void onImagesChosen(ChosenImages images) {

	}
}
