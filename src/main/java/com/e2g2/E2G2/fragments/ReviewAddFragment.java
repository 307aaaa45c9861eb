/*
 * Form screen for reviewing a listing with text, a star rating and attached photos. Photo paths
 * are kept in attachedImages, which survives recreation through the images_key saved-state entry.
 * ImagesAttachedAdapter shows them in a grid, with a remove button on each thumbnail. addPhoto is
 * the override through which the parent class delivers a chosen image path. Posting builds a
 * Review and sends it for the listing_id argument on a background task behind a progress dialog;
 * on success it replaces this screen with the confirmation fragment, passing the review with its
 * listing attached.
 */
package com.e2g2.E2G2.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.ScrollView;
import android.widget.Toast;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.Review;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RippleDrawable;
import com.kbeanie.imagechooser.api.ChosenImages;

import java.util.ArrayList;

import utils.Utility;

public class ReviewAddFragment extends BasePhotoAttachingFragment {
	private static final String TAG = ReviewAddFragment.class.getSimpleName();

	/**
	 * Null args leave the fragment without arguments, but onViewCreated and the post task read
	 * arg_listing and listing_id from them, so callers must supply both.
	 */
	public static ReviewAddFragment newInstance(Bundle args) {
		ReviewAddFragment fragment = new ReviewAddFragment();
		if (args != null) {
			fragment.setArguments(args);
		}
		return fragment;
	}

	private LayoutInflater inflater;
	private ArrayList<String> attachedImages;
	private ImagesAttachedAdapter attachedGridAdapter;
	private ProgressDialog mProgressDialog;

	GridView attachedGrid;
	LinearLayout reviewPhotosContainer;
	EditText et_review;
	RatingBar rb_review;
	Button btnReviewPost;
	ImageView btnReviewImage;
	ImageView ivReviewLogo;
	ScrollView container;


	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The paths are saved so a rotation keeps the attached photos; onCreate restores them from
		// the same key.
		outState.putStringArrayList("images_key", this.attachedImages);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null && savedInstanceState.containsKey("images_key")) {
			this.attachedImages = savedInstanceState.getStringArrayList("images_key");
		}
	}

	@Override
	protected void addPhoto(String imagePath) {
		// Requires onViewCreated to have run, since the list, the adapter and the photo container
		// are created or bound there.
		attachedImages.add(imagePath);
		attachedGridAdapter.notifyDataSetChanged();
		if (reviewPhotosContainer.getVisibility() == View.GONE) {
			reviewPhotosContainer.setVisibility(View.VISIBLE);
		}
	}

	private void removePhoto(Integer position) {
		try {
			// intValue() makes this remove(int), which removes by index; remove(Integer) would
			// instead search for an equal element.
			attachedImages.remove(position.intValue());
			attachedGridAdapter.notifyDataSetChanged();
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
		}
		// The photo strip is hidden once the last image is removed; addPhoto shows it again.
		if (attachedImages == null || attachedImages.size() == 0) {
			reviewPhotosContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_review_add, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		ButterKnife.inject(this, view);
		// On every layout pass the scroll view jumps to its bottom, posted so it runs after
		// layout; the null checks cover callbacks that arrive after reset has cleared container.
		container.getViewTreeObserver().addOnGlobalLayoutListener(new
																			ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (container == null)
					return;
				container.post(new Runnable() {
					@Override
					public void run() {
						/** scroll to the bottom of the form **/
						if (container != null)
							container.fullScroll(View.FOCUS_DOWN);
					}
				});

			}
		});
		// Kept for the adapter, which inflates grid cells with it.
		inflater = LayoutInflater.from(getActivity());
		// A new list is created only when onCreate restored none, so restored photos stay
		// attached.
		if (attachedImages == null) {
			attachedImages = new ArrayList<>();
		}
		attachedGridAdapter = new ImagesAttachedAdapter(getActivity());
		attachedGrid.setAdapter(attachedGridAdapter);

		RippleDrawable.createRipple(btnReviewImage, R.color.e2g2_brand_color);
		RippleDrawable.createRipple(btnReviewPost, R.color.e2g2_brand_color);

		/** Populate image logo **/
		Listing listing = getArguments().getParcelable("arg_listing");
		// Loads the listing logo through the app's Picasso instance, fitted and centred inside the
		// image view; this requires the arg_listing argument.
		E2G2Application.getPicasso(getActivity()).load(listing.getLogoUrl()).fit()
				.centerInside().into(ivReviewLogo);
	}

	public void onPostButtonClick(View v) {
		// Focus is cleared and the keyboard hidden before the progress dialog appears.
		et_review.clearFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context
				.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_review.getWindowToken(), 0);

		Review review = new Review();
		review.setBody(et_review.getText().toString());
		// RatingBar returns a float, which is rounded to a whole star: 3.5 becomes 4.
		review.setRating(Math.round(rb_review.getRating()));

		/** add images **/
		review.setImages_attributes(attachedImages);

		new AsyncTask<Review, Void, Review>() {
			@Override
			protected void onPreExecute() {
				// A dialog left over from an earlier post is dismissed so that only one is on
				// screen.
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = ProgressDialog.show(getActivity(), null, getString(R.string
						.please_wait_));
				mProgressDialog.show();
			}

			@Override
			protected Review doInBackground(Review... params) {
				Review r = params[0];
				try {
					// Runs off the main thread; an unauthorised request calls login(4) and, like
					// any other failure, yields null.
					return r.send(getArguments().getInt("listing_id"));
				} catch (RequestUnauthorizedException e) {
					login(4);
				} catch (Exception e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			protected void onPostExecute(Review review) {
				if (mProgressDialog != null) {
					mProgressDialog.dismiss();
				}
				mProgressDialog = null;
				// On failure, or once the fragment has left its activity, only the dialog is closed; on
				// success the listing is attached and the confirmation screen replaces this one.
				if (review != null && getActivity() != null) {
					/** take the listing and send to confirmation **/
					review.setListing((Listing) getArguments().getParcelable("arg_listing"));
					Bundle b = new Bundle();
					b.putParcelable("arg_review", review);
					((BaseActivity) getActivity()).replaceFragment(ReviewConfirmationFragment
									.newInstance(b),
							"fragment_review_confirm", "Confirmation", false, true);
				}
			}
		}.execute(review);
	}

	public void onAddImageButtonClick(View v) {
		selectImage();
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		ButterKnife.reset(this);
	}

	/**
	 * Grid adapter that reads the outer attachedImages list directly, so calling
	 * notifyDataSetChanged after each change is what keeps the grid in sync.
	 */
	private class ImagesAttachedAdapter extends BaseAdapter {

		private Context mContext;

		public ImagesAttachedAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return attachedImages.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		// show a thumbnail with a remove button for each attached image
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;

			if (view == null) {
				// Recycled cells are reused; only a new cell is inflated, and without a parent.
				view = inflater.inflate(R.layout.report_attached_image, null);
			}

			ImageView imageView;
			imageView = (ImageView) view.findViewById(R.id.attached_image);
			String image_url = attachedImages.get(position);
			// Thumbnails are decoded to about 88dp square; a decoding error is shown in a toast
			// and the cell keeps its previous image.
			int imageSize = Utility.convertDpToPixels(getActivity(), 88);
			try {
				imageView.setImageBitmap(this.decodeBitmap(image_url, imageSize, imageSize));
			} catch (Exception io) {
				io.printStackTrace();
				Toast.makeText(mContext, io.getLocalizedMessage(), Toast.LENGTH_LONG).show();
			}

			Button btn = (Button) view.findViewById(R.id.btn_remove_attached_image);
			// The tag carries the cell's position to the click handler and is refreshed every time
			// the cell is bound again.
			btn.setTag(position);
			btn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Integer imageId = (Integer) v.getTag();
					removePhoto(imageId);
				}
			});
			return view;
		}

		/**
		 * Decodes in two passes: the first reads only the dimensions to choose a sample size for w
		 * by h, then the file is decoded downsampled and rotated to match its EXIF orientation.
		 */
		private Bitmap decodeBitmap(String path, int w, int h) throws Exception {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opt);

			// Calculate inSampleSize
			opt.inSampleSize = Utility.calculateInSampleSize(opt, w, h);

			// Decode bitmap with inSampleSize set
			opt.inJustDecodeBounds = false;
			opt.inPurgeable = true;

			ExifInterface exif = new ExifInterface(path);
			// A missing tag defaults to 1, the normal orientation, which leaves degrees at 0 and
			// the matrix rotating by nothing.
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
			Matrix matrix = new Matrix();
			int degrees = 0;
			if (orientation == ExifInterface.ORIENTATION_ROTATE_90) {
				degrees = 90;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) {
				degrees = 180;
			} else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) {
				degrees = 270;
			}
			matrix.postRotate(degrees);

			Bitmap bm = BitmapFactory.decodeFile(path, opt);
			// The rotation is applied while copying into a new filtered bitmap; a 90 degree tag
			// turns a 400x300 decode into 300x400.
			return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
		}
	}
}
