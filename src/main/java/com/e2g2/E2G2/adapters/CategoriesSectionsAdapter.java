/*
 * Backs a sectioned category list, holding plain rows, featured daily-deal rows and section
 * headers in one list. Header positions are recorded in a sorted set as headers are appended.
 * getItemViewType, isEnabled and getView all test that set, so headers render with the section
 * layout and can't be selected. Items and headers must be added in display order through
 * addSectionHeaderItem and addItems, and both methods notify the list.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Category;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import utils.ViewUtils;

public class CategoriesSectionsAdapter extends BaseAdapter {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_SEPARATOR = 1;

    private WeakReference<Context> weakContext;
    private List<Category> mCategories = new ArrayList<>();

    /**
     * Positions in mCategories that hold headers; entries are only ever added, and setCategories
     * clears the list without clearing this set, so positions match only while the list is
     * appended to.
     */
    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

    public CategoriesSectionsAdapter(Context context) {
        weakContext = new WeakReference<>(context);
    }

    public CategoriesSectionsAdapter(Context context, List<Category> objects) {
        weakContext = new WeakReference<>(context);
        setCategories(objects);
    }

    public void addItems(List<Category> items) {
        this.mCategories.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * A header is a Category built from the title alone, and its index is recorded. Example: a
     * header on an empty list marks 0, addItems of three categories fills 1 to 3, and a second
     * header marks 4.
     */
    public void addSectionHeaderItem(String title) {
        mCategories.add(new Category(title));
        sectionHeader.add(mCategories.size() - 1);
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        return sectionHeader.contains(position) ? TYPE_SEPARATOR : TYPE_ITEM;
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
        return mCategories.get(position).getId();
    }

    /**
     * Every call inflates a fresh layout, ignoring convertView, and picks it per row: a daily_deal
     * key in the params gives the featured image card, any other item gets the title, description
     * and count row, and a header gets the section title.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Category categoryItem = getItem(position);

        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                if (categoryItem.getParams() != null && categoryItem.getParams().containsKey("daily_deal")) {
                    LayoutInflater inflater = LayoutInflater.from(weakContext.get());
                    convertView = inflater.inflate(R.layout.item_category_featured, parent, false);
                    ImageView iv_image = (ImageView) convertView.findViewById(R.id.iv_image);
                    // Featured rows load the medium image, or the featured placeholder when there
                    // is no image.
                    if (categoryItem.getImage()!= null) {
                        E2G2Application.getPicasso(weakContext.get()).load(categoryItem.getImage().getMedium())
                                .fit().centerCrop().noFade()
                                .into(iv_image);
                    } else {
                        E2G2Application.getPicasso(weakContext.get()).load(R.drawable.placeholder_category_featured)
                                .fit().centerCrop().noFade()
                                .into(iv_image);
                    }
                } else {
                    LayoutInflater inflater = LayoutInflater.from(weakContext.get());
                    convertView = inflater.inflate(R.layout.item_category, parent, false);
                    TextView title = (TextView) convertView.findViewById(R.id.title);
                    TextView description = (TextView) convertView.findViewById(R.id.description);
                    TextView count = (TextView) convertView.findViewById(R.id.count);


                    title.setText(categoryItem.isShowAll() ? "View All" : categoryItem.getName());

                    // A null or empty description is set gone, taking no space.
                    ViewUtils.setGone(description, categoryItem.getDescription()!=null && !categoryItem.getDescription().isEmpty() ? false : true);
                    description.setText(categoryItem.getDescription());

                    if (categoryItem.getOffers_count() > 0) {
                        count.setText(String.valueOf(categoryItem.getOffers_count()) + " Deals");
                        count.setVisibility(View.VISIBLE);
                    } else
                        count.setVisibility(View.GONE);
                }
                break;
            case TYPE_SEPARATOR:
                LayoutInflater inflater = LayoutInflater.from(weakContext.get());
                convertView = inflater.inflate(R.layout.item_deal_section, parent, false);
                ((TextView) convertView.findViewById(android.R.id.text1)).setText(categoryItem.getName());
                break;
        }

        return convertView;
    }

    public List<Category> getCategories() {
        return mCategories;
    }

    /**
     * Copies the given list into the existing one without notifying; categories must not be null,
     * because addAll reads it.
     */
    public void setCategories(List<Category> categories) {
        if (mCategories != null) {
            mCategories.clear();
            mCategories.addAll(categories);
        } else {
            mCategories = categories;
        }
    }

    @Override
    public boolean isEnabled(int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_ITEM:
                return true;
            case TYPE_SEPARATOR:
                return false;
            default:
                return true;
        }
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }
}
