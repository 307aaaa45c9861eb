/*
 * Binds a photo feed holder's background image, shaped user image, user name and message views by
 * id, and nulls all four fields on reset. The holder's constructor always injects, so every
 * inflated item must contain these four ids.
 */
package com.e2g2.E2G2.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;
import com.meg7.widget.CustomShapeImageView;

// Generated code from Butter Knife. Do not modify!
public class PhotofeedHorizontalAdapter$ViewHolder$$ViewInjector<T extends PhotofeedHorizontalAdapter.ViewHolder> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.iv_background, "field 'ivBackground'");
    target.ivBackground = finder.castView(view, R.id.iv_background, "field 'ivBackground'");
    // The user image id must point to a CustomShapeImageView, the field's type, or castView fails
    // with the quoted field name.
    view = finder.findRequiredView(source, R.id.iv_userImage, "field 'ivUserImage'");
    target.ivUserImage = finder.castView(view, R.id.iv_userImage, "field 'ivUserImage'");
    view = finder.findRequiredView(source, R.id.tv_userName, "field 'tvUserName'");
    target.tvUserName = finder.castView(view, R.id.tv_userName, "field 'tvUserName'");
    view = finder.findRequiredView(source, R.id.tv_message, "field 'tvMessage'");
    target.tvMessage = finder.castView(view, R.id.tv_message, "field 'tvMessage'");
  }

  @Override public void reset(T target) {
    target.ivBackground = null;
    target.ivUserImage = null;
    target.tvUserName = null;
    target.tvMessage = null;
  }
}
