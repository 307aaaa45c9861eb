package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Highlights;

import java.util.ArrayList;
import java.util.List;

/**
 * Promotional highlights in the header pager of the deals, listings, events and news lists: one
 * page per highlight, tagged with it for the click listener.
 */
public class DealsHighlightsAdapter extends PagerAdapter {
	private Context context;
	private final List<Highlights> dataObjects;
	private View.OnClickListener onClickListener;

	public DealsHighlightsAdapter(Context context, View.OnClickListener onClickListener, List<Highlights> highlightsList) {
		this.context = context;
		// A null list becomes empty, so the pager shows no pages.
		this.dataObjects = highlightsList==null? new ArrayList<Highlights>():highlightsList;
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return dataObjects.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.item_listing_highlight, container, false);

		Highlights item = dataObjects.get(position);

		ImageView iv_navigationImage = (ImageView) layout.findViewById(R.id.iv_navigationImage);
		String imgUrl = item.getImgUrl();
		// With a URL, the placeholder shows only on error. Without one, the placeholder itself is
		// loaded, centered instead of cropped.
		if (imgUrl != null) {
			E2G2Application.getPicasso(context)
				.load(imgUrl)
				.error(R.drawable.placeholder_image_rect)
				.fit()
				.centerCrop()
				.into(iv_navigationImage);
		} else {
			E2G2Application.getPicasso(context)
				.load(R.drawable.placeholder_image_rect)
				.fit()
				.centerInside()
				.into(iv_navigationImage);
		}

		((TextView) layout.findViewById(R.id.tv_navigationTitle)).setText(String.valueOf(item.getTitle()));

		// With a null listener, no listener is attached to the page.
		if (onClickListener != null) {
			layout.setOnClickListener(onClickListener);
		}
		// The tag lets the listener get the Highlights for the page.
		layout.setTag(item);

		container.addView(layout);

		return layout;
	}

	@Override
	public boolean isViewFromObject(View view, Object o) {
		return view == o;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	/**
	 * No pager state is saved; pages are rebuilt from dataObjects.
	 */
	@Override
	public Parcelable saveState() {
		return null;
	}

}
