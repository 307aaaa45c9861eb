/*
 * Builds one ViewPager page per Review, each showing a blurred copy of the listing's map image
 * behind the reviewer's avatar, name, text, star rating and, when there are any, a grid of review
 * photos. instantiateItem inflates and fills a page, adds it to the pager and returns the page
 * view itself as its key, which isViewFromObject and destroyItem rely on. Every page is tagged
 * with its Review and shares one click listener, so the listener can read the clicked review from
 * the view tag. getItemPosition uses the same tag to find the page again after the list changes.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.Review;
import com.e2g2.views.RoundedTransformation;
import com.e2g2.views.StackBlurTransformation;

import java.util.List;

import utils.ViewUtils;

public class ReviewsPagerAdapter extends PagerAdapter {

    private Context mContext;
    private List<Review> mItems;
    /**
     * Passed as the Picasso request tag on every image load here and to ReviewImagesAdapter, so
     * the caller can pause or cancel all of these loads as a group.
     */
    private Object mTag;
    private View.OnClickListener mOnClickListener;
    private Listing mListing;

    public ReviewsPagerAdapter(Context context, List<Review> items, Listing listing, Object tag, View.OnClickListener onClickListener) {
        mContext = context;
        mItems = items;
        mTag = tag;
        mOnClickListener = onClickListener;
        mListing = listing;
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
        // Inflated with attachToRoot false so the page gets layout params from the pager without
        // being attached yet; the explicit addView below does the adding, as instantiateItem must.
        View v = inflater.inflate(R.layout.item_listing_review, collection, false);
        Review review = getItem(position);
        ImageView background = ((ImageView) v.findViewById(R.id.iv_background));
        // Every page uses the same listing map image as its background, blurred with radius 5 and
        // cropped to fill.
        E2G2Application.getPicasso(mContext)
                .load(mListing.getMapImage().getMedium())
                .error(R.drawable.placeholder_image_list)
                .fit()
                .centerCrop()
                .transform(new StackBlurTransformation(5)).noFade().noPlaceholder()
                .tag(mTag)
                .into(background);
        ImageView icon = ((ImageView) v.findViewById(R.id.iv_icon));
        // With no avatar no load is started, and the icon keeps whatever the layout gives it.
        if (review.getUserAvatar() != null) {
            E2G2Application.getPicasso(mContext)
                    .load(review.getUserAvatar().getSquare())
                    .error(R.drawable.placeholder_image_list)
                    .transform(new RoundedTransformation(20, 0))
                    .fit().centerInside().noFade().noPlaceholder()
                    .tag(mTag)
                    .into(icon);
        }
        ((TextView) v.findViewById(R.id.tv_title)).setText(review.getUserName());
        ((TextView) v.findViewById(R.id.tv_body)).setText(review.getBody());
        ((RatingBar) v.findViewById(R.id.rb_reviewRating)).setRating(review.getRating());
        final GridView glPhotos = (GridView) v.findViewById(R.id.gl_photos);
        // Null and empty image lists are treated alike: the grid's visibility is set from
        // hasImages and no adapter is created for it.
        boolean hasImages = review.getImages() != null && !review.getImages().isEmpty();
        ViewUtils.setGone(glPhotos, !hasImages);
        if (hasImages) {
            glPhotos.setAdapter(new ReviewImagesAdapter(mContext, review.getImages(), mTag));
        }
        v.setTag(review);
        v.setOnClickListener(mOnClickListener);
        collection.addView(v);
        return v;
    }

    @Override
    public int getItemPosition(Object object) {
        // The tag is the Review set in instantiateItem and indexOf matches with equals;
        // POSITION_NONE for a review no longer in the list makes the pager destroy that page on
        // notifyDataSetChanged.
        int index = mItems.indexOf(((View) object).getTag());
        return index >= 0 ? index : POSITION_NONE;
    }

    public Review getItem(int position) {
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
}
