package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.astuetz.PagerSlidingTabStrip;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.adapters.CityResourcesFragmentsAdapter;

/**
 * City resources inside HomeActivity: the same tabs as CityResourcesActivity (council,
 * departments, alerts, news, events) in a tab strip over a pager.
 */
public class CityResourcesFragment extends BaseFragment {

    /**
     * A null args bundle leaves the fragment with no arguments set.
     */
    public static CityResourcesFragment newInstance(Bundle args) {
        CityResourcesFragment fragment = new CityResourcesFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_whats_to_eat, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ViewPager viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // The pages are child fragments, so they go when this fragment goes.
        viewPager.setAdapter(new CityResourcesFragmentsAdapter(getChildFragmentManager()));

        // Set after the adapter, since the strip builds its tabs from the pager's adapter.
        ((PagerSlidingTabStrip) view.findViewById(R.id.page_indicator)).setViewPager(viewPager);
    }
}
