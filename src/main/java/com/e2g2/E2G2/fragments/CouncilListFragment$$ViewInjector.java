/*
 * Binds four views of CouncilListFragment by id and clears them again, using ButterKnife's
 * injector contract. inject looks up each view through the finder and casts it, and reset sets the
 * same fields to null.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class CouncilListFragment$$ViewInjector<T extends CouncilListFragment> implements ButterKnife.Injector<T> {
  /**
   * Every lookup is required, so a missing or mistyped view fails with the quoted field name in
   * the message.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    target.content = (LinearLayout) finder.castView((View) finder.findRequiredView(source, android.R.id.content, "field 'content'"), android.R.id.content, "field 'content'");
    target.empty = (TextView) finder.castView((View) finder.findRequiredView(source, android.R.id.empty, "field 'empty'"), android.R.id.empty, "field 'empty'");
    target.progress = (ProgressBar) finder.castView((View) finder.findRequiredView(source, android.R.id.progress, "field 'progress'"), android.R.id.progress, "field 'progress'");
    target.mSwipeRefreshLayout = (SwipeRefreshLayout) finder.castView((View) finder.findRequiredView(source, R.id.refresh, "field 'mSwipeRefreshLayout'"), R.id.refresh, "field 'mSwipeRefreshLayout'");
  }

  /**
   * Called through ButterKnife.reset in onDestroyView so the fragment holds no stale views.
   */
  @Override public void reset(T target) {
    target.content = null;
    target.empty = null;
    target.progress = null;
    target.mSwipeRefreshLayout = null;
  }
}
