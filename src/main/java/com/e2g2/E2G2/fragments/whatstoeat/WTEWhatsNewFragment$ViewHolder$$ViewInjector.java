/*
 * Binds one list item's image, name text and name container to a WTEWhatsNewFragment.ViewHolder,
 * and clears those references again. inject looks up each id in the source through the Finder and
 * casts it to the field's type. The quoted field name is used in the error text if an id is
 * missing or has the wrong type. reset sets all three fields back to null.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.R;

public class WTEWhatsNewFragment$ViewHolder$$ViewInjector<T extends WTEWhatsNewFragment.ViewHolder> implements ButterKnife.Injector<T> {
    @Override
    public void inject(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup is a find followed by a cast, so a missing id and a wrong view type are both
        // reported against the same field name.
        target.ivImage = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.iv_image, "field 'ivImage'"), R.id.iv_image, "field 'ivImage'");
        target.tvName = (TextView) finder.castView((View) finder.findRequiredView(source, R.id.tv_name, "field 'tvName'"), R.id.tv_name, "field 'tvName'");
        target.nameContainer = (FrameLayout) finder.castView((View) finder.findRequiredView(source, R.id.nameContainer, "field 'nameContainer'"), R.id.nameContainer, "field 'nameContainer'");
    }

    @Override
    public void reset(T target) {
        // Nulling the fields drops the holder's references to the item views.
        target.ivImage = null;
        target.tvName = null;
        target.nameContainer = null;
    }
}
