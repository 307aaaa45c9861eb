package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.e2g2.E2G2.model.RequestCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * Spinner of request categories showing each category's name. getItem returns the RequestCategory
 * itself, so the spinner's selected item can be cast back.
 */
public class RequestCategoriesAdapter extends ArrayAdapter<RequestCategory> {

    /**
     * The list is kept by reference; a null list shows no rows.
     */
    public RequestCategoriesAdapter(Context context, List<RequestCategory> objects) {
        super(context, android.R.layout.simple_spinner_item,
                objects == null ? new ArrayList<RequestCategory>() : objects);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindName(position, super.getView(position, convertView, parent));
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return bindName(position, super.getDropDownView(position, convertView, parent));
    }

    /**
     * RequestCategory has no toString(), so the row text ArrayAdapter set is replaced with the
     * name.
     */
    private View bindName(int position, View view) {
        ((TextView) view).setText(getItem(position).getName());
        return view;
    }

    @Override
    public long getItemId(int position) {
        // The row id is the category id.
        return getItem(position).getId();
    }
}
