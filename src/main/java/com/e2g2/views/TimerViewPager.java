package com.e2g2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that can turn its pages by itself: once setShouldChangePagesAutomatically(true) and
 * startAutoScrolling() are called, it moves to the next page every 6 seconds and back to the first
 * after the last. A touch restarts the wait. It pauses while detached from its window.
 */
public class TimerViewPager extends ViewPager {

    /** Same interval as the landing pager. */
    private static final long INTERVAL_MS = 6000;

    private boolean mShouldChangePagesAutomatically;
    private boolean mAutoScrolling;

    private final Runnable mNextPage = new Runnable() {
        @Override
        public void run() {
            PagerAdapter adapter = getAdapter();
            if (adapter != null && adapter.getCount() > 1) {
                setCurrentItem((getCurrentItem() + 1) % adapter.getCount(), true);
            }
            schedule();
        }
    };

    public TimerViewPager(Context context) {
        super(context);
    }

    public TimerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Whether startAutoScrolling() may turn pages. Turning it off stops a running timer.
     */
    public void setShouldChangePagesAutomatically(boolean shouldChangePagesAutomatically) {
        mShouldChangePagesAutomatically = shouldChangePagesAutomatically;
        if (!shouldChangePagesAutomatically) {
            mAutoScrolling = false;
            removeCallbacks(mNextPage);
        }
    }

    /**
     * Starts turning pages, if allowed. Calling it again only restarts the wait.
     */
    public void startAutoScrolling() {
        if (!mShouldChangePagesAutomatically) {
            return;
        }
        mAutoScrolling = true;
        schedule();
    }

    private void schedule() {
        removeCallbacks(mNextPage);
        if (mAutoScrolling) {
            postDelayed(mNextPage, INTERVAL_MS);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The user is turning pages: wait a full interval after the touch.
        if (mAutoScrolling && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            schedule();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        schedule();
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mNextPage);
        super.onDetachedFromWindow();
    }
}
