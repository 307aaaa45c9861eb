/*
 * Backs a list of image thumbnails: getView inflates a row, loads the image's square URL through
 * the shared Picasso instance, and tags the row with its Image. A tap reads that tag back and
 * opens ImageViewActivity with every image's medium URL and the tapped image's index.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.ImageViewActivity;
import com.e2g2.E2G2.model.Image;

import java.util.ArrayList;
import java.util.List;

public class ReviewImagesAdapter extends BaseAdapter {

	private Context mContext;
	private List<Image> mItems;
	private Object mTag;
	
	public ReviewImagesAdapter(Context context, List<Image> items, Object tag) {
		mContext = context;
		mItems = items;
		mTag = tag;
	}

	@Override
	public int getCount() {
		return mItems.size();
	}

	@Override
	public Image getItem(int position) {
		return mItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return mItems.get(position).getId();
	}
	
	protected int getItemPosition(Image image) {
		return mItems.indexOf(image);
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = LayoutInflater.from(mContext).inflate(R.layout.item_image_review, parent, false);
		Image item = getItem(position);
		ImageView imageView = (ImageView) convertView.findViewById(R.id.image);
		// Tagging each request with mTag lets the caller pause or cancel all of this adapter's
		// loads together through Picasso.
		E2G2Application.getPicasso(mContext).load(item.getSquare()).error(R.drawable.placeholder_image_list).noFade().noPlaceholder().tag(mTag).into(imageView);
		
		convertView.setTag(item);
		convertView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				
				// URLs are added in list order, so the index from getItemPosition, found with
				// equals, points at the tapped image.
				ArrayList<String> imageUrls = new ArrayList<String>();
				for (Image i : mItems) {
					imageUrls.add(i.getMedium());
				}
				Image selectedImage = (Image) view.getTag();
				
				Intent intent = new Intent(mContext, ImageViewActivity.class);
				intent.putStringArrayListExtra("image_urls", imageUrls);
				intent.putExtra("selected_position", getItemPosition(selectedImage));
				// Starting an activity from a Context that is not an Activity requires this flag.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				mContext.startActivity(intent);
			}
		});
		
		return convertView;
	}

}
