/*
 * Supplies categories to a spinner: the closed spinner shows the selected category name in bold,
 * while drop-down rows show names in the regular typeface. Both view methods reuse convertView and
 * keep a ButterKnife-bound ViewHolder in its tag, so a recycled row skips inflation and view
 * lookup. Item ids are category ids, and getPosition finds a category by id rather than by object
 * equality.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Category;

import java.util.List;

public class WTECategoriesSpinnerAdapter extends ArrayAdapter<Category> {

    private Context mContext;
    /**
     * The same list handed to the superclass; getItem and getCount read it directly.
     */
    private List<Category> mObjects;
    private boolean showCounts;

    public WTECategoriesSpinnerAdapter(Context context, List<Category> categories) {
        super(context, R.layout.list_item, categories);
        mContext = context;
        mObjects = categories;
        showCounts = true;
    }

    public boolean isShowCounts() {
        return showCounts;
    }

    public void setShowCounts(boolean showCounts) {
        this.showCounts = showCounts;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.item_wte_category, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            // A recycled row carries the holder set when it was inflated, since both view methods
            // inflate the same layout and set the tag the same way.
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        holder.title.setText(category.getName());
        holder.title.setTypeface(Typeface.DEFAULT_BOLD);

        return convertView;
    }

    @Override
    public View getDropDownView(final int position, View convertView, final ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater layoutInflater = LayoutInflater.from(mContext);
            convertView = layoutInflater.inflate(R.layout.item_wte_category, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Category category = getItem(position);
        holder.title.setText(category.getName());
        holder.title.setTypeface(Typeface.DEFAULT);

        return convertView;
    }

    @Override
    public Category getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public long getItemId(int position) {
        return mObjects.get(position).getId();
    }

    /**
     * Compares ids across the whole list, so with duplicate ids the last match wins, and an item
     * whose id matches none returns 0, the first position.
     */
    @Override
    public int getPosition(Category item) {
        int pos = 0;
        for (Category category : mObjects) {
            if (category.getId() == item.getId()) {
                pos = mObjects.indexOf(category);
            }
        }
        return pos;
    }

    class ViewHolder {
        TextView title;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
