/*
 * Feeds a RecyclerView with one item_landing_simple row per Highlights entry, showing its name and
 * the medium URL of its first image cropped to fit. The click listener is supplied after
 * construction through setOnClickListener and applied at each bind. Each row is tagged with its
 * Highlights so the listener can tell which entry was tapped. The Context is held through a weak
 * reference and read at each bind to get the Picasso instance.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.Image;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Basic adapter implementation for the Recyclerview
 */
public class LandingHorizontalAdapter extends RecyclerView.Adapter<LandingHorizontalAdapter.ViewHolder> {
	private static final String TAG = LandingHorizontalAdapter.class.getSimpleName();

	private List<Highlights> mDataSet;
	private Reference<Context> mContext;
	private View.OnClickListener mOnClickListener;

	public LandingHorizontalAdapter(Context context, List<Highlights> dataSet, Object highlights) {
		mContext = new WeakReference<>(context);
		mDataSet = dataSet;
	}

	/**
	 * ViewHolder class to hold the image and name views of the landing items
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {
		private final TextView title;
		private final ImageView image;

		public ViewHolder(View v) {
			super(v);
			title = (TextView) v.findViewById(R.id.landing_item_text);
			image = (ImageView) v.findViewById(R.id.landing_item_background);
		}

		public TextView getTitle() {
			return title;
		}

		public ImageView getImage() {
			return image;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_landing_simple, viewGroup, false);
		return new ViewHolder(v);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		Highlights simpleListing = mDataSet.get(position);
		holder.getTitle().setText(simpleListing.getName());

		List<Image> imgs = simpleListing.getImages();
		// With no list, an empty list or a null first image, any pending load for this recycled
		// ImageView is cancelled and its drawable cleared, so an image from an earlier row cannot
		// show up.
		if (imgs == null || imgs.isEmpty() || imgs.get(0) == null) {
			E2G2Application.getPicasso(mContext.get()).cancelRequest(holder.getImage());
			holder.image.setImageDrawable(null);
		} else {
			String imgUrl = imgs.get(0).getMedium();
			E2G2Application.getPicasso(mContext.get())
				.load(imgUrl)
				.fit()
				.centerCrop()
				.into(holder.getImage());
		}

		// A listener set after rows were bound reaches them only when they are rebound. A null
		// listener clears the previous one.
		holder.itemView.setOnClickListener(mOnClickListener);
		holder.itemView.setTag(simpleListing);
	}

	@Override
	public int getItemCount() {
		if (mDataSet == null) return 0;
		return mDataSet.size();
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}
}
