/*
 * Wraps another PagerAdapter so a ViewPager sees an effectively endless run of pages: it reports
 * Integer.MAX_VALUE pages and maps each position onto the wrapped adapter by remainder, while the
 * other calls pass straight through.
 */
package com.e2g2.views;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public class InfinitePagerAdapter extends PagerAdapter {
    private final PagerAdapter adapter;

    public InfinitePagerAdapter(final PagerAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    /**
     * Page count of the wrapped adapter; it must be at least one, because the position mappings
     * divide by it.
     */
    public int getRealCount() {
        return adapter.getCount();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int pos) {
        // Position 7 with three real pages maps to page 1, so pages repeat 0, 1, 2, 0, 1, 2 as the
        // pager advances.
        int realPosition = pos % getRealCount();

        return adapter.instantiateItem(container, realPosition);
    }

    @Override
    public void destroyItem(final ViewGroup container, final int pos, final Object object) {
        int realPosition = pos % getRealCount();

        adapter.destroyItem(container, realPosition, object);
    }

    @Override
    public void finishUpdate(final ViewGroup container) {
        adapter.finishUpdate(container);
    }

    @Override
    public boolean isViewFromObject(final View view, final Object o) {
        return adapter.isViewFromObject(view, o);
    }

    @Override
    public void restoreState(final Parcelable bundle, final ClassLoader classLoader) {
        adapter.restoreState(bundle, classLoader);
    }

    @Override
    public Parcelable saveState() {
        return adapter.saveState();
    }

    @Override
    public void startUpdate(final ViewGroup container) {
        adapter.startUpdate(container);
    }
}
