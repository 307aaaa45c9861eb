/*
 * Fills a grid with category tiles, plus a special "show all" tile for categories flagged
 * isShowAll. getView reuses tiles, so each branch resets background colors, image visibility and
 * title, and the offer-count badge is set for every tile. Context and Picasso are held weakly, so
 * callers must keep both alive while the grid shows.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Category;
import com.squareup.picasso.Picasso;

import java.lang.ref.WeakReference;
import java.util.List;

public class CategoriesGridAdapter extends BaseAdapter {

    private WeakReference<Context> weakContext;
    private WeakReference<Picasso> weakPicasso;
    private List<Category> mCategories;

    public CategoriesGridAdapter(Context context, List<Category> objects, Picasso picasso) {
        weakContext = new WeakReference<>(context);
        weakPicasso = new WeakReference<>(picasso);
        setCategories(objects);
    }

    @Override
    public int getCount() {
        return mCategories.size();
    }

    @Override
    public Category getItem(int position) {
        return mCategories.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from each category's getId.
        return mCategories.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(weakContext.get());
            convertView = inflater.inflate(R.layout.item_category_tile, parent, false);
        }
        Category categoryItem = getItem(position);

        final ImageView ivImage = (ImageView) convertView.findViewById(R.id.image);
        TextView title = (TextView) convertView.findViewById(R.id.title);
        LinearLayout vTitleContainer = (LinearLayout) convertView.findViewById(R.id.v_titleContainer);

    	/* the "show all" tile */
        if (categoryItem.isShowAll()) {
            convertView.setBackgroundColor(weakContext.get().getResources().getColor(R.color.e2g2_brand_color));
            vTitleContainer.setBackgroundColor(weakContext.get().getResources().getColor(R.color.transparent));
            ivImage.setVisibility(View.INVISIBLE);
            title.setText("Show All Deals");
        } else {
            convertView.setBackgroundColor(weakContext.get().getResources().getColor(R.color.lightGray));
            vTitleContainer.setBackgroundColor(weakContext.get().getResources().getColor(R.color.semiTransparent));
            ivImage.setVisibility(View.VISIBLE);

            // A null URL cancels any load still pending for this recycled ImageView before setting
            // the placeholder, so an earlier category's image can't land on this tile.
            if (categoryItem.getImage_url() != null) {
                weakPicasso.get().load(categoryItem.getImage_url())
                        .fit().centerCrop()
                        .error(R.drawable.square_placeholder)
                        .placeholder(R.drawable.square_placeholder).into(ivImage);
            } else {
                weakPicasso.get().cancelRequest(ivImage);
                ivImage.setImageResource(R.drawable.square_placeholder);
            }
            title.setText(categoryItem.getName());
        }

        TextView count = (TextView) convertView.findViewById(R.id.tv_offersCount);

        // Counts of zero or below hide the badge with GONE, so it takes no space.
        if (categoryItem.getOffers_count() > 0) {
            count.setText(String.valueOf(categoryItem.getOffers_count()));
            count.setVisibility(View.VISIBLE);
        } else
            count.setVisibility(View.GONE);

        return convertView;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    /**
     * Stores the list by reference without notifying; callers must call notifyDataSetChanged after
     * replacing it. The list must not be null, since getCount reads its size.
     */
    public void setCategories(List<Category> categories) {
        this.mCategories = categories;
    }
}
