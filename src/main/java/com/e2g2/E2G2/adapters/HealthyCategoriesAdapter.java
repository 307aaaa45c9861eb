/*
 * Shows WTESubcategory items as RecyclerView rows with the item name and, when the item has one,
 * its image loaded through the app's Picasso instance. The adapter keeps one selected index. A row
 * tap stores the tapped position and rebinds every row so only that row is marked selected. It
 * then passes the row view, tagged with its item, to the optional click listener.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.WTESubcategory;

import java.util.List;

import utils.ViewUtils;

public class HealthyCategoriesAdapter extends RecyclerView.Adapter<HealthyCategoriesAdapter.ViewHolder> {
	private Context context;
	private List<WTESubcategory> items;
	private View.OnClickListener mOnClickListener;
	/**
	 * Position of the row drawn as selected. It starts at the first row and is not checked against
	 * the list size.
	 */
	private int selectedIndex = 0;

	public HealthyCategoriesAdapter(Context context, List<WTESubcategory> items, View.OnClickListener onClickListener) {
		this.items = items;
		this.context = context;
		this.mOnClickListener = onClickListener;
	}

    @Override
    public int getItemCount() {
        return items.size();
    }

	public WTESubcategory getItem(int i) {
		return items.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public HealthyCategoriesAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wte_subcategory, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(HealthyCategoriesAdapter.ViewHolder holder, final int position) {
		final WTESubcategory item = getItem(position);
		holder.title.setText(item.name);
		ViewUtils.setGone(holder.icon, item.image == null);
		if (item.image != null) {
			E2G2Application.getPicasso(context).load(item.image.getFull()).fit().centerInside().into(holder.icon);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// position is the value captured at bind time. notifyDataSetChanged then rebinds
				// all rows so the previously selected row loses its selected state.
				selectedIndex = position;
				notifyDataSetChanged();

				if (mOnClickListener != null) {
					mOnClickListener.onClick(v);
				}
			}
		});
		holder.itemView.setSelected(position == selectedIndex);
		// The tag lets the outside listener read the tapped WTESubcategory from the view it
		// receives.
		holder.itemView.setTag(item);
	}

	public void setOnClickListener(View.OnClickListener onClickListener) {
		this.mOnClickListener = onClickListener;
	}

	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectedIndex(int selectedIndex) {
		// Only stores the index; rows show it when they are next bound.
		this.selectedIndex = selectedIndex;
	}

	static class ViewHolder extends RecyclerView.ViewHolder {
		ImageView icon;
		TextView title;

		public ViewHolder(View v) {
			super(v);
			ButterKnife.inject(this, v);
		}
	}
}
