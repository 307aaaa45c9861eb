/*
 * Loads the photo at the given path with its orientation corrected, shows it beside the listing's
 * name and address, and posts it with the caption through PostPhotoFeedTask. The task's result
 * decides what follows. An unauthorized error opens the login screen, and a successful login posts
 * again. A List ends the screen with RESULT_OK, and anything else shows an error. A progress
 * dialog covers the post and blocks a second submit while it is showing.
 */
package com.e2g2.E2G2.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.PhotoFeed;
import com.e2g2.E2G2.tasks.PostPhotoFeedTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.kbeanie.imagechooser.api.ChosenImages;

import java.io.File;
import java.util.List;

import utils.ImageUtilities;

/**
 * Posts a photo with a caption to a listing's photo feed. Extras: args_name, args_address,
 * args_image_path and listing_id. Finishes with RESULT_OK once the photo is posted.
 */
public class NewPhotoFeedActivity extends BaseActivity {
	/** Request code of the login screen when the post comes back unauthorized. */
	private static final int REQUEST_LOGIN = 9;

	/**
	 * Decoded once in onCreate and reused by every submit, including the retry after login.
	 */
	private Bitmap mBitmap;
	private EditText mCaption;
	private ProgressDialog mProgressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_photo_feed);
		if (getSupportActionBar() != null) {
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		}

		((TextView) findViewById(R.id.tv_name)).setText(getIntent().getStringExtra("args_name"));
		((TextView) findViewById(R.id.tv_address)).setText(getIntent().getStringExtra("args_address"));
		mCaption = (EditText) findViewById(R.id.et_caption);

		String path = getIntent().getStringExtra("args_image_path");
		try {
			// A null path makes new File throw, which the catch below handles like an unreadable
			// image.
			mBitmap = ImageUtilities.getCorrectlyOrientedImage(this, Uri.fromFile(new File(path)));
		} catch (Exception e) {
			// No path, or not an image: nothing to post.
			e.printStackTrace();
			alert("Error", "The photo could not be opened.", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					finish();
				}
			});
			// Returning here leaves the submit button without a listener, so a screen that failed
			// to load its photo can post nothing.
			return;
		}
		((ImageView) findViewById(R.id.image)).setImageBitmap(mBitmap);

		findViewById(R.id.btn_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit();
			}
		});
	}

	private void submit() {
		// Ignores taps while a post is running, so one tap sends one photo.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			return;
		PhotoFeed photoFeed = new PhotoFeed();
		photoFeed.setTitle(mCaption.getText().toString());
		mProgressDialog = ProgressDialog.show(this, "Loading", getString(R.string.please_wait_));
		// listing_id falls back to 0 when the extra is missing.
		new PostPhotoFeedTask(photoFeed, getIntent().getIntExtra("listing_id", 0), mBitmap, new TaskListener() {
			@Override
			public void taskCompleted(Object result) {
				// Once the screen is finishing, the result is dropped and the dialog is left to
				// onDestroy.
				if (isFinishing())
					return;
				mProgressDialog.dismiss();
				if (result instanceof RequestUnauthorizedException) {
					// After a successful login onActivityResult posts again.
					Intent intent = new Intent(NewPhotoFeedActivity.this, LoginActivity.class);
					intent.putExtra("is_login_from_photofeed", true);
					startActivityForResult(intent, REQUEST_LOGIN);
				} else if (result instanceof List) {
					setResult(RESULT_OK);
					finish();
				} else {
					alert("Error", "An error occurred, please try again later.");
				}
			}
		}).execute();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK login retries; a cancelled login leaves the form as it was.
		if (requestCode == REQUEST_LOGIN && resultCode == Activity.RESULT_OK)
			submit();
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when the activity is destroyed would outlive its window, so it is
		// closed first.
		if (mProgressDialog != null && mProgressDialog.isShowing())
			mProgressDialog.dismiss();
		super.onDestroy();
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
	}
}
