/*
 * Builds one healthy-food fragment per title, passing the matching subcategory id under
 * "subtype_id", or no id for the "All" page.
 */
package com.e2g2.E2G2.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.e2g2.E2G2.fragments.whatstoeat.WTEHealthyFragment;
import com.e2g2.E2G2.model.WTESubcategory;

import java.util.List;

public class WTEHealthyFragmentsAdapter extends FragmentPagerAdapter {
    private String[] TITLES;

    private int mCount;
    private List<WTESubcategory> mWteSubcategories;

    public WTEHealthyFragmentsAdapter(String[] titles, List<WTESubcategory> wteSubcategories, FragmentManager fm) {
        super(fm);
        TITLES = titles;
        mCount = TITLES.length;
        mWteSubcategories = wteSubcategories;
    }

    @Override
    public Fragment getItem(int position) {
        Bundle bundle = new Bundle();
        // Titles other than "All" read subcategory position - 1, so "All" is expected first: with
        // three titles starting with All, position 2 passes the id of subcategory index 1. The
        // match ignores case.
        if (!TITLES[position].equalsIgnoreCase("All")) {
            bundle.putString("subtype_id", String.valueOf(mWteSubcategories.get(position - 1).id));
        }
        return WTEHealthyFragment.newInstance(bundle);
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position % TITLES.length];
    }
}
