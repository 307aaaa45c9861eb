/*
 * Shows a list of image URLs as swipeable full-screen pages, each an ImageView that the pager
 * adapter makes on demand and the shared Picasso instance loads. The list and the start page come
 * from the intent. The start page is clamped into the list's range before the pager is positioned.
 */
package com.e2g2.E2G2.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.kbeanie.imagechooser.api.ChosenImages;

import java.util.ArrayList;

/**
 * Full-screen viewer: one page per URL of the "image_urls" extra, opened at "selected_position".
 * Callers pass -1 when they can't find the tapped image, which opens the first one. Back closes.
 */
public class ImageViewActivity extends BaseActivity {

	private ArrayList<String> mImageUrls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		setContentView(R.layout.activity_image_view);

		mImageUrls = getIntent().getStringArrayListExtra("image_urls");
		// A missing extra gives an empty pager rather than a null list in getCount.
		if (mImageUrls == null)
			mImageUrls = new ArrayList<String>();
		int position = getIntent().getIntExtra("selected_position", 0);
		// Clamps into 0..size-1. Examples: -1 becomes 0, 5 with 3 URLs becomes 2, and with no URLs
		// the result is max(0, -1), which is 0.
		position = Math.max(0, Math.min(position, mImageUrls.size() - 1));

		ViewPager pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return mImageUrls.size();
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				ImageView imageView = new ImageView(ImageViewActivity.this);
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				String url = mImageUrls.get(position);
				// Picasso refuses an empty path; such a page shows the placeholder.
				if (TextUtils.isEmpty(url))
					imageView.setImageResource(R.drawable.placeholder_image_rect);
				else
					E2G2Application.getPicasso(ImageViewActivity.this).load(url)
							.error(R.drawable.placeholder_image_rect).tag(ImageViewActivity.this).into(imageView);
				// Pages are added at full size; destroyItem removes the same view, and
				// isViewFromObject works because the page key returned here is the view itself.
				container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
				return imageView;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}
		});
		// Set after the adapter, since the pager has no pages to move to before that.
		pager.setCurrentItem(position);
	}

	@Override
	public void onImagesChosen(ChosenImages images) {
	}
}
