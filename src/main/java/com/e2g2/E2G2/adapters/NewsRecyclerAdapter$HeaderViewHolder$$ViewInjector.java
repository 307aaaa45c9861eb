/*
 * Binds a news header holder's pager and count views from its layout through Butter Knife, and
 * clears both fields again on reset.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

// Generated code from Butter Knife. Do not modify!
public class NewsRecyclerAdapter$HeaderViewHolder$$ViewInjector<T extends NewsRecyclerAdapter.HeaderViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // findRequiredView fails with the quoted field description if the id is missing, so any header
    // layout must contain both pager and tv_count.
    view = finder.findRequiredView(source, R.id.pager, "field 'pager'");
    target.pager = finder.castView(view, R.id.pager, "field 'pager'");
    view = finder.findRequiredView(source, R.id.tv_count, "field 'tvCount'");
    target.tvCount = finder.castView(view, R.id.tv_count, "field 'tvCount'");
  }

  @Override public void reset(T target) {
    target.pager = null;
    target.tvCount = null;
  }
}
