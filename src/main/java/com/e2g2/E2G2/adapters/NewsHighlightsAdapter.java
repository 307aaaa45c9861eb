/*
 * Supplies ViewPager pages built from a list of Highlights. Each page shows an image, a title and
 * a default profile icon, and each page is tagged with its item. instantiateItem inflates a new
 * page, adds it to the container and returns the view itself as the page key. isViewFromObject
 * compares views by identity, and destroyItem removes the view. No pager state is saved or
 * restored, so pages are always rebuilt from the list.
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
import com.e2g2.E2G2.model.Highlights;
import com.meg7.widget.CustomShapeImageView;

import java.util.ArrayList;
import java.util.List;

public class NewsHighlightsAdapter extends PagerAdapter {

    private final List<Highlights> dataObjects;

    private Context context;

    private View.OnClickListener onClickListener;

    public NewsHighlightsAdapter(Context context, View.OnClickListener onClickListener, List<Highlights> items) {
        this.context = context;
        // A null list is replaced by an empty one, so getCount returns 0 instead of failing.
        this.dataObjects = items == null ? new ArrayList<Highlights>() : items;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return dataObjects.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without attaching to the container, because the page is added by hand with
        // addView below, as the pager contract requires.
        View view = LayoutInflater.from(context).inflate(R.layout.item_news_hightlight, container, false);

        Highlights item = dataObjects.get(position);

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_image);

        String imageUrl = item.getImgUrl();

        // A page with a URL is cropped to fill the view, and the error drawable appears only if
        // loading fails, with no placeholder meanwhile. A null URL shows the rectangle placeholder
        // using centerInside.
        if (imageUrl != null) {
            E2G2Application.getPicasso(context)
                    .load(imageUrl)
                    .error(R.drawable.placeholder_image_rect)
                    .fit()
                    .centerCrop()
                    .into(imageView);
        } else {
            E2G2Application.getPicasso(context)
                    .load(R.drawable.placeholder_image_rect)
                    .fit()
                    .centerInside()
                    .into(imageView);
        }

        TextView title = (TextView) view.findViewById(R.id.tv_title);
        title.setText(String.valueOf(item.getTitle()));

        CustomShapeImageView userImageView = (CustomShapeImageView) view.findViewById(R.id.iv_userImage);
        // Every page shows the default profile icon, whatever the item holds.
        userImageView.setImageResource(R.drawable.profile_icon_default);

        // With no listener, pages are not given a click handler.
        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }
        // The tag lets the click listener find which Highlights item was tapped.
        view.setTag(item);
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view is its own key, so identity is all that needs checking.
        return view == object;
    }

    @Override
    public Parcelable saveState() {
        // Returning null and ignoring restoreState means nothing about the pages survives
        // recreation.
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
