/*
 * Shows a tabbed pager of WTEFragmentsAdapter pages, with the tab strip following the pager's
 * current page.
 */
package com.e2g2.E2G2.activities;

import android.os.Bundle;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.astuetz.PagerSlidingTabStrip;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.adapters.WTEFragmentsAdapter;
import com.kbeanie.imagechooser.api.ChosenImages;

public class WhatsToEatActivity extends BaseActivity {

    @InjectView(R.id.page_indicator)
    PagerSlidingTabStrip pageIndicator;

    @InjectView(R.id.view_pager)
    ViewPager viewPager;

    WTEFragmentsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_whats_to_eat);

        // Injection must follow setContentView, since pageIndicator and viewPager are looked up in
        // the inflated layout.
        ButterKnife.inject(this);

        mAdapter = new WTEFragmentsAdapter(getSupportFragmentManager());
        viewPager.setAdapter(mAdapter);

        viewPager.setOffscreenPageLimit(0);
        // The tab strip builds its tabs from the pager's adapter, so the adapter is set first.
        pageIndicator.setViewPager(viewPager);
    }

    @Override
    public void onImagesChosen(ChosenImages images) {

    }
}
