/*
 * Base for filter screens. It turns on an options menu from fragment_filters, injects views, and
 * turns the fragment arguments into the radio button to preselect and the category id.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;

import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public abstract class BaseFiltersFragment extends Fragment {

    protected Bundle args;

    /**
     * args starts as an empty Bundle, so subclasses can add to it without a null check.
     */
    public BaseFiltersFragment() {
        this.args = new Bundle();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_filters, menu);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.inject(this, view);
    }

    /**
     * Returns the radio id to check, or -1 when nothing applies. A known "sort" value wins;
     * otherwise a "free" key selects freebies, and an unknown sort value falls through to that
     * check.
     */
    protected int checkSelectedSorter() {
        if (getArguments() == null) {
            return -1;
        }

        if (getArguments().containsKey("sort")) {
            String sort = getArguments().getString("sort");
            switch (sort) {
                case "distance":
                    return R.id.rb_distance;
                case "price":
                    return R.id.rb_price;
                case "new":
                    return R.id.rb_new_daels;
            }
        }
        if (getArguments().containsKey("free")) {
            return R.id.rb_freebies;
        }
        return -1;
    }

    protected String getCategoryId() {
        // Reads "parent_id", so getArguments() must be non-null here.
        return getArguments().getString("parent_id");
    }
}
