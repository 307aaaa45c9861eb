/*
 * Rows come from DrawerItem values handed to ArrayAdapter, which holds the list and answers
 * getCount and getItem. getView fills item_drawer with the item's title and icon, and getItemId
 * returns the item's menu id, so the position never serves as the row id.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.R;

import java.util.List;

/**
 * The drawer's menu rows: an icon and a title each. HomeActivity switches on the clicked row's id.
 */
public class DrawerAdapter extends ArrayAdapter<DrawerAdapter.DrawerItem> {

    /**
     * One drawer row.
     */
    public static class DrawerItem {
        /** A menu id such as R.id.menu_settings. */
        public final int id;
        public final String title;
        /** A drawable resource, or 0 for none. */
        public final int iconRes;

        public DrawerItem(int id, String title, int iconRes) {
            this.id = id;
            this.title = title;
            this.iconRes = iconRes;
        }
    }

    private Context mContext;

    public DrawerAdapter(Context context, List<DrawerItem> items) {
        super(context, R.layout.item_drawer, items);
        mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflation happens only when there is no recycled row, and the new view is not
            // attached to parent because the list view adds it itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_drawer, parent, false);
        }
        DrawerItem item = getItem(position);

        TextView title = (TextView) convertView.findViewById(R.id.title);
        title.setText(item.title);

        ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
        // A recycled row may still show an earlier item's icon, so an item with 0 clears the image
        // instead of leaving the old one.
        if (item.iconRes != 0) {
            icon.setImageResource(item.iconRes);
        } else {
            icon.setImageDrawable(null);
        }
        return convertView;
    }

    @Override
    public long getItemId(int position) {
        // A click listener's id argument is therefore the DrawerItem.id, not the position.
        return getItem(position).id;
    }
}
