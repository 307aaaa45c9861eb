/*
 * Builds one ViewPager page per Offer showing the business logo and name, the offer image and
 * title, and the distance in miles from the device's current location to the business. Each page's
 * views come from a ViewHolder bound by ButterKnife. The page view itself is returned as the pager
 * key, tagged with its Offer and given the shared click listener. getItemPosition uses that tag to
 * relocate or drop pages after the list changes.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Address;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.views.RoundedTransformation;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.text.NumberFormat;
import java.util.List;

import utils.ViewUtils;

public class TodaysOffersPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Offer> mItems;
    private View.OnClickListener mOnClickListener;

    public TodaysOffersPagerAdapter(Context context, List<Offer> items, Object tag, View.OnClickListener onClickListener) {
        mContext = context;
        mItems = items;
        mOnClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view.equals(object);
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View v = inflater.inflate(R.layout.item_pager_todays_deals, collection, false);
        // Replaces the params from inflation so the page fills the pager in both directions.
        v.setLayoutParams(new ViewGroup.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT));
        ViewHolder holder = new ViewHolder(v);

        Offer offer = getItem(position);
        E2G2Application.getPicasso(mContext)
                .load(offer.getListing().getLogoUrl())
                .fit()
                .into(holder.ivBusinessLogo);
        String logo = offer.getLogo();
        E2G2Application.getPicasso(mContext)
                .load(logo)
                .transform(new RoundedTransformation(12,0))
                .fit().centerCrop()
                .into(holder.vpOfferImage);
        holder.tvBusinessName.setText(offer.getListing().getDirectoryName());
        holder.tvOfferName.setText(offer.getTitle());

        // getLocation can throw LocationUnavailableException; the catch hides the distance instead
        // of letting the page fail to build.
        try {
            Address address = offer.getListing().getAddress();
            // With no address the distance view is neither filled nor shown or hidden here, so it
            // keeps its layout state.
            if (address != null) {
                Location location = E2G2Application.getInstance().getLocation();
                if (location != null) {
                    // computeDistanceBetween gives the great-circle distance in meters between the
                    // device and the business coordinates.
                    double distanceTo = SphericalUtil.computeDistanceBetween(new LatLng(location.getLatitude(), location.getLongitude()),
                        new LatLng(address.getLatitude(), address.getLongitude()));

                    NumberFormat format = NumberFormat.getNumberInstance();
                    format.setMaximumFractionDigits(1);
                    // 0.00062137119 converts meters to miles and the format keeps at most one
                    // decimal, e.g. 2500 m gives 1.5534 miles, shown as "1.6 Miles away" in the
                    // default locale's number style.
                    holder.tvDistance.setText(format.format(distanceTo * 0.00062137119) + " Miles away");
                    ViewUtils.setGone(holder.tvDistance, false);
                } else {
                    ViewUtils.setGone(holder.tvDistance, true);
                }
            }
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
            ViewUtils.setGone(holder.tvDistance, true);
        }

        v.setTag(offer);
        v.setOnClickListener(mOnClickListener);
        collection.addView(v);
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // The tag is the Offer set in instantiateItem; an offer no longer in the list yields
        // POSITION_NONE, so the pager removes its page on notifyDataSetChanged.
        int index = mItems.indexOf(((View) object).getTag());
        return index >= 0 ? index : POSITION_NONE;
    }

    public Offer getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void startUpdate(ViewGroup container) {

    }

    @Override
    public void finishUpdate(ViewGroup container) {

    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Nothing is saved, so restoreState has nothing to read back.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    /**
     * Holds the five page views; the constructor fills them through ButterKnife.inject, which runs
     * the matching view injector.
     */
    static class ViewHolder {

        TextView tvBusinessName;

        ImageView ivBusinessLogo;

        ImageView vpOfferImage;

        TextView tvOfferName;

        TextView tvDistance;

        ViewHolder(View v) {
            ButterKnife.inject(this, v);
        }
    }
}
