/*
 * Supplies the five city resource tabs, with getItem building a new fragment for each position and
 * the tab names taken from TITLES.
 */
package com.e2g2.E2G2.adapters;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.e2g2.E2G2.fragments.CouncilListFragment;
import com.e2g2.E2G2.fragments.DepartmentsListFragment;
import com.e2g2.E2G2.fragments.EventsListFragment;
import com.e2g2.E2G2.fragments.NewsListFragment;
import com.e2g2.E2G2.tasks.GetNewsArticlesTask;

public class CityResourcesFragmentsAdapter extends FragmentPagerAdapter {

    protected static final String[] TITLES = new String[]{"Council", "Departments", "Alerts", "News", "Events"};

    /**
     * The tab count is fixed at the number of titles, five.
     */
    private int mCount = TITLES.length;

    public CityResourcesFragmentsAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        Fragment ret = null;
        Bundle args = new Bundle();
        switch (position) {
        	case 0: // Council
        		ret = CouncilListFragment.newInstance(null);
        		break;
        	case 1: // Departments
        		ret = DepartmentsListFragment.newInstance(null);
        		break;
        	// The default label shares the Alerts branch, so any position outside 0 to 4 yields an
        	// alerts list built with article_type ALERTS.
        	case 2: // Alerts
        	default:
        		args.putString("article_type", GetNewsArticlesTask.ArticleType.ALERTS.name());
                ret = NewsListFragment.newInstance(args);
                break;
        	case 3: // News
                // News and Events are told apart from Alerts by the isGov flag rather than by an
                // article type.
                args.putBoolean("isGov", true);
        		ret = NewsListFragment.newInstance(args);
        		break;
        	case 4: // Events
                args.putBoolean("isGov", true);
        		ret = EventsListFragment.newInstance(args);
        		break;
        }

        return ret;
    }

    @Override
    public int getCount() {
        return mCount;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The modulo wraps positions past the last title; for example, position 7 gives 7 % 5 = 2,
        // Alerts.
        return TITLES[position % TITLES.length];
    }
}
