/*
 * Shows categories in a spinner. The closed spinner shows only the selected name, in bold brand
 * color. Each dropdown row shows the name in black with a count: offers when the adapter is built
 * for deals, listings otherwise. Both views reuse rows through a ViewHolder stored in the row's
 * tag, and every lookup goes to the list passed at construction, which is also handed to
 * ArrayAdapter.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Category;

import java.util.List;

import utils.ViewUtils;

public class CategoriesSpinnerAdapter extends ArrayAdapter<Category> {

    public int selectedIndex;
    private boolean isDeals;
    private boolean showCounts;
    static class ViewHolder {
        public TextView title;
        public TextView count;
    }
    private List<Category> mObjects;
    private Context mContext;
    private int viewAllCount;

    public CategoriesSpinnerAdapter(Context context, List<Category> cats, boolean deals) {

        super(context, R.layout.spinner_list_item, cats);
        this.mContext = context;
        this.mObjects = cats;
        this.isDeals = deals;
        this.showCounts = true;

    }

    /**
     * Same as the other constructor, and also stores viewAllCount.
     */
    public CategoriesSpinnerAdapter(Context context, List<Category> cats, boolean deals, int viewAllCount) {
        super(context, R.layout.spinner_list_item, cats);
        this.mContext = context;
        this.mObjects = cats;
        this.isDeals = deals;
        this.viewAllCount = viewAllCount;
        this.showCounts = true;

    }

    public boolean isShowCounts() {
        return showCounts;
    }

    public void setShowCounts(boolean showCounts) {
        this.showCounts = showCounts;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // The holder is created with a new row and kept in its tag, so a reused row skips the
        // findViewById calls.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.spinner_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Category cat = getItem(position);
        holder.title.setText(cat.getName());
        holder.title.setTextColor(mContext.getResources().getColor(R.color.e2g2_brand_color));
        holder.title.setTypeface(Typeface.DEFAULT_BOLD);
        // INVISIBLE hides the count in the closed spinner while keeping its space.
        holder.count.setVisibility(View.INVISIBLE);
        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.spinner_list_item, parent, false);
            holder = new ViewHolder();
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.count = (TextView) convertView.findViewById(R.id.count);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Category cat = getItem(position);
        holder.title.setText(cat.getName());
        holder.title.setTextColor(mContext.getResources().getColor(android.R.color.black));
        holder.count.setText(Integer.toString(isDeals ? cat.getOffers_count() : cat.getListingCount()));
        // With showCounts on, the count hides when the shown number is 0; with it off, it hides
        // whenever the offer count is 0, whichever number was set. Example: isDeals false, 5
        // listings, 0 offers and showCounts off gives the text 5, hidden.
        boolean isInvisible = false;
        if (showCounts) {
            isInvisible = (isDeals ? cat.getOffers_count() == 0 : cat.getListingCount() == 0);
        } else {
            isInvisible = cat.getOffers_count() == 0;
        }
        ViewUtils.setInvisible(holder.count, isInvisible);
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

    @Override
    public int getPosition(Category item) {
        // Matches by id rather than by object; when no category has the item's id the result is 0,
        // the first row. The item must not be null.
        int position = 0;
        for (Category cat : mObjects) {
            if (cat.getId() == item.getId()) {
                position = mObjects.indexOf(cat);
            }
        }
        return position;
    }


}
