/*
 * A filter screen whose whole button area acts as the confirm action. Once a business type is
 * chosen, it opens a listings result list with the filter arguments; otherwise it asks the user to
 * pick a category.
 */
package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.activities.HomeActivity;

import utils.Toaster;

public class DirectoryFiltersFragment extends DynamicFiltersFragment {

    RelativeLayout buttonsContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_directory_filters, container, false);

	    initViews(v);
        // The done button loses its own handler and its clickability, so a tap on it is not
        // consumed there and reaches buttonsContainer's listener.
        btn_done.setOnClickListener(null);
        btn_done.setClickable(false);

        buttonsContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 counts as no choice, as does -1 when nothing is selected.
                if (sp_businessType.getSelectedItemPosition() <= 0) {
                    Toaster.showShort(getActivity(), "Please select a category");
                    return;
                }

                ListingsResultListFragment f = new ListingsResultListFragment();
                // The result list hides its filters, the city is carried over, and parent_id is
                // dropped from the outgoing arguments.
                args.putBoolean("hide_filters", true);
                args.putString("city_id", getArguments().getString("city_id"));
                if (getArguments() != null && getArguments().containsKey("parent_id"))
                    args.remove("parent_id");
                f.setArguments(args);

                ((HomeActivity) getActivity()).replaceFragment(f, "fragment_listings_result", args.getString("title"), true, true);
            }
        });

        return v;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears buttonsContainer and the inherited bound views.
        ButterKnife.reset(this);
    }
}
