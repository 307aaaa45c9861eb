package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.City;

import java.util.List;

/**
 * Adapter class to obtain the data to be shown to the user. Will bind a View to the Activity
 */
public class CitiesSpinnerAdapter extends ArrayAdapter<City> {

    private Context mContext;
    private List<City> mObjects;

    /**
     * Constructor of this adapter
     * @param context Current context application
     * @param objects List of City Objects
     */
    public CitiesSpinnerAdapter(Context context, List<City> objects) {

        // The list is kept by reference, and getItem and getCount read it.
        super(context, R.layout.item_spinner_city, objects);
        this.mContext = context;
        this.mObjects = objects;

    }

    /**
     * Closed view and dropdown rows share one layout.
     */
    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {

        // Reused rows have both the text and the icon reset below, so nothing from the previous
        // city remains.
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.item_spinner_city, parent, false);
        }

        City item = getItem(position);

        TextView tvTittle = (TextView) convertView.findViewById(R.id.title);
        tvTittle.setText(item.getName());
        tvTittle.setTextColor(mContext.getResources().getColor(android.R.color.black));

        ImageView iv_icon = (ImageView) convertView.findViewById(R.id.icon);
        // A null or empty seal URL cancels any pending load and sets the placeholder directly.
        if (item.getSeal_url() != null && !item.getSeal_url().isEmpty())
             E2G2Application.getPicasso(mContext).load(item.getSeal_url())
                     .placeholder(R.drawable.square_placeholder)
                     .error(R.drawable.square_placeholder).into(iv_icon);
        else {
            E2G2Application.getPicasso(mContext).cancelRequest(iv_icon);
            iv_icon.setImageResource(R.drawable.square_placeholder);
        }
        return convertView;
    }

    @Override
    public View getView(int position, View convertView,
                        ViewGroup parent) {
        // The closed spinner looks the same as a dropdown row.
        return getDropDownView(position, convertView, parent);
    }

    @Override
    public City getItem(int position) {
        return mObjects.get(position);
    }

    @Override
    public int getCount() {
        return mObjects.size();
    }

    @Override
    public long getItemId(int position) {
        // The row id is the city id.
        return mObjects.get(position).getId();
    }
}
