/*
 * Serves as the ViewPager's PagerAdapter for a list of events. The pager calls instantiateItem for
 * each page it needs: it inflates a tile, loads the event image through the application's Picasso,
 * fills the title, tags the view and adds it to the container. The view itself is returned as the
 * page key, so isViewFromObject compares by identity and destroyItem removes it.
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
import com.e2g2.E2G2.model.Event;

import java.util.List;

/**
 * One full-size tile per Event of a listing. Each tile is tagged with its event for the click
 * listener.
 */
public class EventsPagerAdapter extends PagerAdapter {

    private List<Event> mItems;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    /**
     * items must not be null. The third argument is ignored.
     */
    public EventsPagerAdapter(Context context, List<Event> items, Object fragment, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mItems = items;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_tile_first, container, false);
        // Replaces the size the layout declares, so each tile fills the whole page.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Event item = mItems.get(position);

        ImageView img = (ImageView) layout.findViewById(R.id.image);
        // fit() waits until the image view is measured; the placeholder shows until then, and also
        // if the load fails.
        E2G2Application.getPicasso(mContext)
                .load(item.getImgUrl())
                .error(R.drawable.placeholder_image_list)
                .placeholder(R.drawable.placeholder_image_list)
                .fit()
                .centerCrop()
                .noFade()
                .into(img);

        TextView title = (TextView) layout.findViewById(R.id.title);
        title.setText(item.getTitle());

        // The shared listener reads the Event back from the clicked view's tag.
        layout.setTag(item);
        layout.setOnClickListener(mOnClickListener);

        // PagerAdapter leaves adding the page view to the container to instantiateItem.
        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * No pager state is saved; pages are rebuilt from the events.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

}
