/*
 * Fills item_info_deal rows for a list of Offer objects in an AdapterView. Each new row creates a
 * ViewHolder of looked-up views and stores it under the R.id.viewHolder tag. Every getView call
 * then sets the title, business name, body, image, price block, review hearts, open label and
 * sponsor label from the offer and its Listing. Two marker maps come from the caller and are kept
 * as shared references, and two helpers map integer ratings to drawables.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.E2G2ClusterItem;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.Offer;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.ViewUtils;

public class MarkersDealsAdapter extends BaseAdapter {
	/**
	 * These initial maps are replaced in the constructor by the caller's instances, so changes
	 * made by either side are seen by both.
	 */
	protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
	protected Map<E2G2ClusterItem, Offer> markerOfferMap = new HashMap<>();
	private List<Offer> items;
	private Context context;

	public MarkersDealsAdapter(Context context, List<Offer> items, Map<E2G2ClusterItem, Boolean> markerIsClicked, Map<E2G2ClusterItem, Offer> markerOfferMap) {
		this.items = items;
		this.context = context;
		this.markerOfferMap = markerOfferMap;
		this.markerIsClicked = markerIsClicked;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Offer getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row instead of on every bind.
	 */
	public static class ViewHolder {
		public TextView subtitle;
		public ImageView image;
		public TextView title;
		public TextView discountedPrice, originalPrice;
		public TextView description;
		public TextView free;
		public LinearLayout pricesContainer;
		public ImageView iv_priceRating;
		public TextView tv_sponsor;
		public TextView tv_open;
		public ImageView iv_reviewRating;
		public TextView businessName;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_info_deal, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.description = (TextView) convertView.findViewById(R.id.description);
			viewHolder.free = (TextView) convertView.findViewById(R.id.free);
			viewHolder.discountedPrice = (TextView) convertView.findViewById(R.id.discountedPrice);
			viewHolder.originalPrice = (TextView) convertView.findViewById(R.id.originalPrice);
			// Strike-through is added once when the row is created and stays on the reused view
			// for later binds.
			viewHolder.originalPrice.setPaintFlags(viewHolder.originalPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			viewHolder.pricesContainer = (LinearLayout) convertView.findViewById(R.id.pricesContainer);
			viewHolder.iv_priceRating = (ImageView) convertView.findViewById(R.id.iv_priceRating);
			viewHolder.tv_sponsor = (TextView) convertView.findViewById(R.id.tv_sponsor);
			viewHolder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
			viewHolder.iv_reviewRating = (ImageView) convertView.findViewById(R.id.iv_reviewRating);
			viewHolder.businessName = (TextView) convertView.findViewById(R.id.businessName);
			// Stored under a key so the plain view tag stays free for other use.
			convertView.setTag(R.id.viewHolder, viewHolder);
		}

		Offer item = getItem(index);

		ViewHolder holder = (ViewHolder) convertView.getTag(R.id.viewHolder);

		if (holder != null) {
			holder.title.setText(item.getTitle());
		}

		// An offer without a listing shows an empty business name.
		String restaurantName = item.getListing() != null ? item.getListing().getDirectoryName() : "";
		holder.businessName.setText(restaurantName);
		holder.description.setText(item.getBody());
		String imgUrl = item.getImgUrl();
		// A null or empty URL cancels any pending load for this reused ImageView and shows the
		// square placeholder, so an earlier offer's picture cannot appear.
		if (imgUrl != null && !imgUrl.isEmpty()) {
			E2G2Application.getPicasso(context)
				.load(imgUrl)
				.error(R.drawable.xsmall_placeholder)
				.placeholder(R.drawable.square_placeholder)
				.fit()
				.centerCrop()
				.into(holder.image);
		} else {
			E2G2Application.getPicasso(context).cancelRequest(holder.image);
			holder.image.setImageResource(R.drawable.square_placeholder);
		}

		// The discount container is hidden for every offer.
		ViewUtils.setGone(convertView.findViewById(R.id.discountContainer),true);

		// A larger original price shows both prices; for example 20 and 15 set both texts. A zero
		// price leaves its view empty.
		if (item.getOriginalPrice() > item.getDiscountedPrice()) {
			holder.pricesContainer.setVisibility(View.VISIBLE);
			holder.free.setVisibility(View.GONE);
			holder.originalPrice.setText("");
			holder.discountedPrice.setText("");
			if ( item.getOriginalPrice() != 0 ) {
				holder.originalPrice.setText("$" + item.getOriginalPrice());
			}

			if ( item.getDiscountedPrice() != 0) {
				holder.discountedPrice.setText("$" + item.getDiscountedPrice());
			}
		} else if (item.getOriginalPrice()  > 0.0) {
			holder.pricesContainer.setVisibility(View.VISIBLE);
			holder.free.setVisibility(View.GONE);
			holder.discountedPrice.setText("");
			holder.originalPrice.setText("$" + item.getOriginalPrice());
		} else {
			holder.pricesContainer.setVisibility(View.GONE);
			holder.free.setVisibility(View.VISIBLE);
		}

		Listing listing = item.getListing();
		if (listing != null) {
			// The average is truncated before picking the image, so 3.7 gives 3 and ic_heart_3.
			// The view is hidden only at exactly 0.0, so 0.5 still shows ic_heart_1.
			holder.iv_reviewRating.setImageResource(getReviewRatingImage((int) listing.getAverageRating()));
			ViewUtils.setGone(holder.iv_reviewRating, listing.getAverageRating() == 0.0);
			// A null open state hides the label. Otherwise it reads Open Now or Closed with the
			// matching color.
			ViewUtils.setGone(holder.tv_open, listing.isOpen() == null);

			boolean isOpen = listing.isOpen()!= null && listing.isOpen();
			holder.tv_open.setText(isOpen ? "Open Now" : "Closed");
			Resources resources = context.getResources();
			holder.tv_open.setTextColor(resources.getColor(isOpen ? R.color.label_open_now : R.color.label_closed));

			// INVISIBLE hides the sponsor label while keeping its space in the layout.
			holder.tv_sponsor.setVisibility(listing.isSponsor() ? View.VISIBLE : View.INVISIBLE);
		} else {
			ViewUtils.setGone(holder.iv_reviewRating, true);
			ViewUtils.setGone(holder.tv_open, true);
			holder.tv_sponsor.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Maps 1, 2 and 3 to ic_price_2, ic_price_3 and ic_price_4. Any other value, including 0 or 4,
	 * gives ic_price_1.
	 */
	protected int getPriceRatingImage(int rating) {
		int resId;

		switch (rating) {
			case 1:
				resId = R.drawable.ic_price_2;
				break;
			case 2:
				resId = R.drawable.ic_price_3;
				break;
			case 3:
				resId = R.drawable.ic_price_4;
				break;
			default:
				resId = R.drawable.ic_price_1;
				break;
		}

		return resId;
	}

	/**
	 * Ratings 1 to 5 pick the matching heart drawable. Anything else, such as 0 or 6, falls to
	 * ic_heart_1.
	 */
	protected int getReviewRatingImage(int rating) {
		int resId;

		switch (rating) {
			case 5:
				resId = R.drawable.ic_heart_5;
				break;
			case 4:
				resId = R.drawable.ic_heart_4;
				break;
			case 3:
				resId = R.drawable.ic_heart_3;
				break;
			case 2:
				resId = R.drawable.ic_heart_2;
				break;
			case 1:
			default:
				resId = R.drawable.ic_heart_1;
				break;
		}

		return resId;
	}
}
