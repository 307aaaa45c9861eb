package com.e2g2.E2G2.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.kbeanie.imagechooser.api.ChosenImages;

import java.io.File;

/**
 * Shows the photo attached to a city request. Remove finishes with RESULT_REMOVE, which the
 * request form takes as "drop the attachment"; back keeps it.
 */
public class ImagePreviewActivity extends BaseActivity {
	private static final String EXTRAS_IMAGE_PATH = "image_path";
	/** 0x9999, the result code ReportRequestFormFragment checks. */
	public static final int RESULT_REMOVE = 39321;

	public static Intent createIntent(Context ctx, String imagePath) {
		return new Intent(ctx, ImagePreviewActivity.class).putExtra(EXTRAS_IMAGE_PATH, imagePath);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_image_preview);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		String path = getIntent().getStringExtra(EXTRAS_IMAGE_PATH);
		ImageView image = (ImageView) findViewById(R.id.image);
		if (path != null)
			E2G2Application.getPicasso(this).load(new File(path))
					.error(R.drawable.placeholder_image_rect).tag(this).into(image);

		findViewById(R.id.btn_remove).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(RESULT_REMOVE);
				finish();
			}
		});
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
	}
}
