/*
 * Builds ViewPager pages from the navigation screens of the given City. Each page shows an image,
 * a title, an optional subtitle and a hint whose container is always hidden. Every page is tagged
 * with its NavigationScreen and uses the shared click listener, so the listener can read the
 * tapped screen from the view.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.City;
import com.e2g2.E2G2.model.NavigationScreen;

import java.util.List;

import utils.ViewUtils;

public class LandingItemsAdapter extends PagerAdapter {
	private List<NavigationScreen> data;
	private Context context;
	private View.OnClickListener onClickListener;


	public LandingItemsAdapter(Context context, View.OnClickListener onClickListener, City city, Object object) {
		this.context = context;
		// The list is taken once from the city at construction, so the city must not be null.
		this.data = getNavigationItems(city);
		this.onClickListener = onClickListener;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View layout = inflater.inflate(R.layout.item_landing, container, false);

		NavigationScreen item = data.get(position);

		ImageView iv_navigationImage = (ImageView) layout.findViewById(R.id.iv_navigationImage);
		String imgUrl = item.getImgUrl();
		// Without a URL no image is loaded and the view keeps what the layout gives it.
		if (imgUrl != null) {
			E2G2Application.getPicasso(context)
				.load(imgUrl)
				.fit()
				.centerCrop()
				.into(iv_navigationImage);
		}

		((TextView) layout.findViewById(R.id.tv_navigationTitle)).setText(String.valueOf(item.getTitle()));

		TextView tv_navigationLocation = (TextView) layout.findViewById(R.id.tv_navigationLocation);
		tv_navigationLocation.setText(item.getSubtitle());
		// The title above goes through String.valueOf, so a missing title shows the text null. A
		// null or empty subtitle instead hides its view.
		boolean hide = 	item.getSubtitle() == null ||item.getSubtitle().isEmpty();
		ViewUtils.setGone(tv_navigationLocation,hide);
		((TextView) layout.findViewById(R.id.tv_hint)).setText(item.getHint());
		// The hint text is set, but its container is hidden for every page.
		ViewUtils.setGone(layout.findViewById(R.id.container_hint), true);

		layout.setTag(item);
		layout.setOnClickListener(onClickListener);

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


	private List<NavigationScreen> getNavigationItems(City city) {
		return city.getNavigation_screens();
	}

}
