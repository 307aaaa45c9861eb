/*
 * Pages advertisements in a ViewPager, one inflated card per ad. instantiateItem builds each card
 * from the ad's image, licensee logo, title and subtitle, tags it with the ad and adds it to the
 * container. The card itself is the page key, which isViewFromObject compares by identity and
 * destroyItem removes. No page state is saved or restored.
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
import com.e2g2.E2G2.model.Advertisement;
import com.e2g2.E2G2.model.Image;

import java.util.ArrayList;
import java.util.List;

import utils.ViewUtils;

public class AdvertisementsAdapter extends PagerAdapter {

    private final List<Advertisement> dataObjects;
    private Context context;
    private View.OnClickListener onClickListener;

    /**
     * Constructor of this View adapter
     *
     * @param objects List of advertisements
     */
    public AdvertisementsAdapter(Context context, View.OnClickListener onClickListener, List<Advertisement> objects) {
        this.context = context;
        // A null list becomes an empty one, so getCount returns 0 instead of failing; a non-null
        // list is kept by reference.
        this.dataObjects = objects == null ? new ArrayList<Advertisement>() : objects;
        this.onClickListener = onClickListener;
    }

    @Override
    public int getCount() {
        return dataObjects.size();
    }


    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_advertisement, container, false);


        Advertisement dto = dataObjects.get(position);
        ImageView ivImage = (ImageView) view.findViewById(R.id.iv_navigationImage);
        Image image = dto.getImage();
        // Without an image or a medium URL the placeholder is loaded centered inside; a failed
        // remote load also falls back to the placeholder.
        if (image != null && image.getMedium() != null) {
            E2G2Application.getPicasso(context).load(image.getMedium())
                    .error(R.drawable.placeholder_image_rect)
                    .fit().centerCrop()
                    .into(ivImage);
        } else {
            E2G2Application.getPicasso(context).load(R.drawable.placeholder_image_rect)
                    .fit().centerInside()
                    .into(ivImage);
        }

        ImageView ivLogo = (ImageView) view.findViewById(R.id.iv_businessLogo);
        // getLicensee must not return null for any ad; only the logo URL may be null, which shows
        // the placeholder.
        String logoUrl = dto.getLicensee().getLogoUrl();
        if (logoUrl != null) {
            E2G2Application.getPicasso(context).load(logoUrl)
                    .error(R.drawable.placeholder_image_rect)
                    .fit().centerCrop()
                    .into(ivLogo);
        } else {
            E2G2Application.getPicasso(context).load(R.drawable.placeholder_image_rect)
                    .fit().centerInside()
                    .into(ivLogo);
        }

        TextView tvSubtitle = (TextView) view.findViewById(R.id.tv_navigationTitle);
        // Concatenating with an empty string turns a null subtitle or title into the text "null".
        tvSubtitle.setText("" + dto.getSubtitle());

        TextView tvTitle = (TextView) view.findViewById(R.id.tv_navigationLocation);
        tvTitle.setText("" + dto.getTitle());

        // The hint area is hidden on every card.
        ViewUtils.setGone(view.findViewById(R.id.container_hint), true);

        if (onClickListener != null) {
            view.setOnClickListener(onClickListener);
        }

        // The tag carries the ad so the shared click listener can tell through getTag which card
        // was clicked.
        view.setTag(dto);
        container.addView(view);
        return view;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        return null;
    }
}
