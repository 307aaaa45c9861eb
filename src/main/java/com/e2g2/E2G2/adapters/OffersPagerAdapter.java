/*
 * Supplies ViewPager pages, one per offer, each inflated fresh with the offer's image and title
 * and tagged with the offer for the shared click listener. Each page's view is also its key
 * object, which isViewFromObject and destroyItem both rely on.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Offer;

import java.util.List;

public class OffersPagerAdapter extends PagerAdapter
{

    private Context                    mContext;
    private List<Offer>                mItems;
    private View.OnClickListener mOnClickListener;


    public OffersPagerAdapter(Context context,
            List<Offer> items,
            Object object,
            View.OnClickListener listener)
    {
        mContext = context;
        mItems = items;
        mOnClickListener = listener;
    }

    @Override public int getCount() {
        return mItems.size();
    }

    @Override public Object instantiateItem(ViewGroup parent,
            int position) {
        View view;
        view = LayoutInflater.from(mContext)
                             .inflate(R.layout.item_listing_offer,
                                      parent,
                                      false);
        // The layout params are replaced with MATCH_PARENT in both directions, so the page fills
        // the pager.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        Offer offer = getItem(position);

        ImageView logo = (ImageView) view.findViewById(R.id.iv_logo);
        // With no placeholder and no fade, the image appears only once loaded, and the placeholder
        // drawable is used only on error; centerCrop fills the view.
        E2G2Application.getPicasso(mContext)
                       .load(offer.getImgUrl())
                       .error(R.drawable.placeholder_image_list)
                       .fit()
                       .centerCrop()
                       .noFade()
                       .noPlaceholder()
                       .into(logo);

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(offer.getTitle());

        view.setTag(offer);
        view.setOnClickListener(mOnClickListener);

        // The page is added to the parent here, and the same view is returned as its key.
        parent.addView(view);

        return view;
    }

    /**
     * POSITION_NONE marks every page as stale on notifyDataSetChanged, so all pages are destroyed
     * and rebuilt from mItems.
     */
    @Override public int getItemPosition(Object object) { return POSITION_NONE; }

    @Override public boolean isViewFromObject(View view,
            Object o) { return view.equals(o); }

    public long getItemId(int id) { return id; }

    /**
     * No state is saved, so after a restore the pages are rebuilt from the current list.
     */
    @Override public Parcelable saveState() { return null; }

    @Override public void restoreState(Parcelable arg0,
            ClassLoader arg1) {}

    @Override public void startUpdate(ViewGroup view) {}

    @Override public void finishUpdate(ViewGroup view) {}

    @Override public void destroyItem(ViewGroup view,
            int position,
            Object object) {
        view.removeView((View) object);
    }

    public Offer getItem(int position) { return mItems.get(position); }

}
