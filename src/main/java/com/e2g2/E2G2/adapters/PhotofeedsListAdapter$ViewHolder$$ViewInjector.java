/*
 * Binds the views of one photofeed list row to the fields of a PhotofeedsListAdapter.ViewHolder,
 * and later clears them. The ViewHolder constructor calls ButterKnife.inject(this, view), which
 * runs inject here with the row view as source. Each of the 24 fields is looked up by resource id
 * and then cast to its declared widget type. reset undoes inject by nulling the same fields. The
 * adapter's onBindViewHolder reads these fields to fill in the image, user, date, rating counts
 * and click listeners.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.meg7.widget.CustomShapeImageView;

/**
 * The generic bound lets one injector serve ViewHolder or any subclass of it, because only fields
 * declared on ViewHolder are written.
 */
public class PhotofeedsListAdapter$ViewHolder$$ViewInjector<T extends PhotofeedsListAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  /**
   * Each field takes two steps: findRequiredView fails if the id is absent from source, and
   * castView fails if the view found is not the field's type. The quoted field name is the
   * description ButterKnife puts in that error, so a layout change that drops or retypes a view
   * fails here when the holder is built.
   */
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = (View) finder.findRequiredView(source, R.id.iv_background, "field 'ivBackground'");
    target.ivBackground = (ImageView) finder.castView(view, R.id.iv_background, "field 'ivBackground'");
    view = (View) finder.findRequiredView(source, R.id.iv_userImage, "field 'ivUserImage'");
    // item_photofeed must declare this id with the library's custom shape view class, or this cast
    // fails.
    target.ivUserImage = (CustomShapeImageView) finder.castView(view, R.id.iv_userImage, "field 'ivUserImage'");
    view = (View) finder.findRequiredView(source, R.id.tv_userName, "field 'tvUserName'");
    target.tvUserName = (TextView) finder.castView(view, R.id.tv_userName, "field 'tvUserName'");
    view = (View) finder.findRequiredView(source, R.id.tv_date, "field 'tvDate'");
    target.tvDate = (TextView) finder.castView(view, R.id.tv_date, "field 'tvDate'");
    view = (View) finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
    target.tvMessage = (TextView) finder.castView(view, R.id.tv_message, "field 'tvMessage'");
    view = (View) finder.findRequiredView(source, R.id.btn_share, "field 'btnShare'");
    target.btnShare = (ImageButton) finder.castView(view, R.id.btn_share, "field 'btnShare'");
    // The share button and its frame are bound separately, and onBindViewHolder sets the listener
    // and tags only on btnShare.
    view = (View) finder.findRequiredView(source, R.id.btn_share_container, "field 'btnShareContainer'");
    target.btnShareContainer = (FrameLayout) finder.castView(view, R.id.btn_share_container, "field 'btnShareContainer'");
    // The four reactions omg, lol, loveit and props each bind an icon, a label and a count.
    // onBindViewHolder sets each count to 0, then overwrites it with the counter of any rating of
    // type omg, lol, love_it or props.
    view = (View) finder.findRequiredView(source, R.id.ic_photofeed_omg, "field 'icPhotofeedOmg'");
    target.icPhotofeedOmg = (ImageView) finder.castView(view, R.id.ic_photofeed_omg, "field 'icPhotofeedOmg'");
    view = (View) finder.findRequiredView(source, R.id.tv_photofeed_omg, "field 'tvPhotofeedOmg'");
    target.tvPhotofeedOmg = (TextView) finder.castView(view, R.id.tv_photofeed_omg, "field 'tvPhotofeedOmg'");
    view = (View) finder.findRequiredView(source, R.id.tv_count_omg, "field 'tvCountOmg'");
    target.tvCountOmg = (TextView) finder.castView(view, R.id.tv_count_omg, "field 'tvCountOmg'");
    view = (View) finder.findRequiredView(source, R.id.ic_photofeed_lol, "field 'icPhotofeedLol'");
    target.icPhotofeedLol = (ImageView) finder.castView(view, R.id.ic_photofeed_lol, "field 'icPhotofeedLol'");
    view = (View) finder.findRequiredView(source, R.id.tv_photofeed_lol, "field 'tvPhotofeedLol'");
    target.tvPhotofeedLol = (TextView) finder.castView(view, R.id.tv_photofeed_lol, "field 'tvPhotofeedLol'");
    view = (View) finder.findRequiredView(source, R.id.tv_count_lol, "field 'tvCountLol'");
    target.tvCountLol = (TextView) finder.castView(view, R.id.tv_count_lol, "field 'tvCountLol'");
    view = (View) finder.findRequiredView(source, R.id.ic_photofeed_loveit, "field 'icPhotofeedLoveit'");
    target.icPhotofeedLoveit = (ImageView) finder.castView(view, R.id.ic_photofeed_loveit, "field 'icPhotofeedLoveit'");
    view = (View) finder.findRequiredView(source, R.id.tv_photofeed_loveit, "field 'tvPhotofeedLoveit'");
    target.tvPhotofeedLoveit = (TextView) finder.castView(view, R.id.tv_photofeed_loveit, "field 'tvPhotofeedLoveit'");
    view = (View) finder.findRequiredView(source, R.id.tv_count_loveit, "field 'tvCountLoveit'");
    target.tvCountLoveit = (TextView) finder.castView(view, R.id.tv_count_loveit, "field 'tvCountLoveit'");
    view = (View) finder.findRequiredView(source, R.id.ic_photofeed_props, "field 'icPhotofeedProps'");
    target.icPhotofeedProps = (ImageView) finder.castView(view, R.id.ic_photofeed_props, "field 'icPhotofeedProps'");
    view = (View) finder.findRequiredView(source, R.id.tv_photofeed_props, "field 'tvPhotofeedProps'");
    target.tvPhotofeedProps = (TextView) finder.castView(view, R.id.tv_photofeed_props, "field 'tvPhotofeedProps'");
    view = (View) finder.findRequiredView(source, R.id.tv_count_props, "field 'tvCountProps'");
    target.tvCountProps = (TextView) finder.castView(view, R.id.tv_count_props, "field 'tvCountProps'");
    // These four containers are the reaction click targets; onBindViewHolder gives each the shared
    // listener and tags it with the row's PhotoFeed.
    view = (View) finder.findRequiredView(source, R.id.container_lol, "field 'containerLOL'");
    target.containerLOL = (LinearLayout) finder.castView(view, R.id.container_lol, "field 'containerLOL'");
    view = (View) finder.findRequiredView(source, R.id.container_loveit, "field 'containerLOVEIT'");
    target.containerLOVEIT = (LinearLayout) finder.castView(view, R.id.container_loveit, "field 'containerLOVEIT'");
    view = (View) finder.findRequiredView(source, R.id.container_omg, "field 'containerOMG'");
    target.containerOMG = (LinearLayout) finder.castView(view, R.id.container_omg, "field 'containerOMG'");
    view = (View) finder.findRequiredView(source, R.id.container_props, "field 'containerPROPS'");
    target.containerPROPS = (LinearLayout) finder.castView(view, R.id.container_props, "field 'containerPROPS'");
    // The overflow menu button, which onBindViewHolder wires to a listener that offers the report
    // action.
    view = (View) finder.findRequiredView(source, R.id.pf_menu, "field 'pf_menu'");
    target.pf_menu = (ImageButton) finder.castView(view, R.id.pf_menu, "field 'pf_menu'");
  }

  /**
   * Nulls exactly the fields that inject assigned, so any field added to inject needs a matching
   * line here.
   */
  @Override public void reset(T target) {
    target.ivBackground = null;
    target.ivUserImage = null;
    target.tvUserName = null;
    target.tvDate = null;
    target.tvMessage = null;
    target.btnShare = null;
    target.btnShareContainer = null;
    target.icPhotofeedOmg = null;
    target.tvPhotofeedOmg = null;
    target.tvCountOmg = null;
    target.icPhotofeedLol = null;
    target.tvPhotofeedLol = null;
    target.tvCountLol = null;
    target.icPhotofeedLoveit = null;
    target.tvPhotofeedLoveit = null;
    target.tvCountLoveit = null;
    target.icPhotofeedProps = null;
    target.tvPhotofeedProps = null;
    target.tvCountProps = null;
    target.containerLOL = null;
    target.containerLOVEIT = null;
    target.containerOMG = null;
    target.containerPROPS = null;
    target.pf_menu = null;
  }
}
