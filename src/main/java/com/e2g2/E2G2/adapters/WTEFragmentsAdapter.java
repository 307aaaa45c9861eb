/*
 * Supplies the five tabs of the what-to-eat pager, creating a new fragment with no arguments for
 * each position and naming it from TITLES.
 */
package com.e2g2.E2G2.adapters;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.e2g2.E2G2.fragments.whatstoeat.WTECategoriesFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTEHealthyContainerFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTENewEateriesFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTETodaysDealsFragment;
import com.e2g2.E2G2.fragments.whatstoeat.WTEWhatsNewFragment;

public class WTEFragmentsAdapter extends FragmentPagerAdapter {
    /**
     * Order must match the cases in getItem, since index i titles the page built for position i.
     */
    protected static final String[] TITLES = new String[] { "Categories", "Today's Deals", "What's New", "Healthy", "New Eateries" };

    private int mCount = TITLES.length;

    public WTEFragmentsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        // Position 4, the only value past 3 that getCount allows, falls to the default and builds
        // the new-eateries fragment.
        switch (position) {
            case 0: {
                return WTECategoriesFragment.newInstance(null);
            }
            case 1: {
                return WTETodaysDealsFragment.newInstance(null);
            }
            case 2: {
                return WTEWhatsNewFragment.newInstance(null);
            }
            case 3: {
                return WTEHealthyContainerFragment.newInstance(null);
            }
            default: {
                return WTENewEateriesFragment.newInstance(null);
            }
        }
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo keeps the index in range, though with mCount equal to TITLES.length every
        // valid position already is.
        return TITLES[position % TITLES.length];
    }
}
