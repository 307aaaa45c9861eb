/*
 * Backs a ViewPager with one full-size item_image page per Image, showing its medium URL without
 * fade or placeholder. Each page view is tagged with its Image. Tapping a page collects the medium
 * URLs of all items and opens ImageViewActivity at the tapped image's index. Pages are added to
 * and removed from the container directly, and no paging state is saved or restored.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ImagesAdapter extends PagerAdapter
{
	private Context mContext;
	private List<Image> mItems;

	public ImagesAdapter(Context context, List<Image> items, Object listingDetails)
	{
		mContext = context;
		mItems = items;
	}

	@Override
	public int getCount()
	{
		return mItems.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position)
	{
		LayoutInflater mLayoutInflater = LayoutInflater.from(mContext);
		View view = mLayoutInflater.inflate(R.layout.item_image, container, false);
		view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		Image image = getItem(position);

		ImageView imageView = (ImageView) view.findViewById(R.id.image);
		E2G2Application.getPicasso(mContext)
			.load(image.getMedium())
			.error(R.drawable.placeholder_image_list)
			.noFade()
			.noPlaceholder()
			.into(imageView);

		view.setTag(image);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The URL list is rebuilt on each tap, so it follows the current contents of
				// mItems.
				ArrayList<String> urlsList = new ArrayList<>();
				for(Image image : mItems){
					urlsList.add(image.getMedium());
				}
				Image tappedImage = (Image) v.getTag();
				Intent intent = new Intent(mContext, ImageViewActivity.class);
				intent.putStringArrayListExtra("image_urls",urlsList);
				// The index comes from indexOf on the tagged Image. Tapping the third image gives
				// 2, and with duplicate images the first match wins.
				intent.putExtra("selected_position", getItemPosition(tappedImage));
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(intent);
			}
		});

		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object)
	{
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object)
	{
		return view.equals(object);
	}

	@Override
	public void startUpdate(ViewGroup container)
	{
	}

	@Override
	public void finishUpdate(ViewGroup container)
	{
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader)
	{
	}

	@Override
	public Parcelable saveState()
	{
		return null;
	}

	@Override
	public int getItemPosition(Object object) {
		// ViewPager passes the page View here, which is not in mItems. indexOf therefore gives -1,
		// the value of POSITION_UNCHANGED, and pages stay in place after notifyDataSetChanged.
		return mItems.indexOf(object);
	}

	public long getItemId(int position)
	{
		return position;
	}

	public Image getItem(int position) {
		return mItems.get(position);
	}
}
