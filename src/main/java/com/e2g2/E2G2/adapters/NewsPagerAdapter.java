/*
 * Supplies ViewPager pages for a list of NewsArticle items. Each item_tile_first page shows the
 * article image and title and is tagged with its article. The tag drives getItemPosition: after a
 * data change, each live page is matched to its article's new index, or dropped when the article
 * is gone. No pager state is saved.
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
import com.e2g2.E2G2.model.NewsArticle;

import java.util.List;

public class NewsPagerAdapter extends PagerAdapter {

    private List<NewsArticle> mItems;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    /**
     * The list is held by reference, so changes to it reach the pager only when the pager asks for
     * positions again.
     */
    public NewsPagerAdapter(Context context, List<NewsArticle> items, Object fragment, View.OnClickListener onClickListener) {
        this.mContext = context;
        this.mItems = items;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        View layout = LayoutInflater.from(mContext).inflate(R.layout.item_tile_first, container, false);
        // Forces the page to fill the pager in both directions, whatever size the inflated layout
        // root asked for.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        NewsArticle item = getItem(position);

        ImageView img = (ImageView) layout.findViewById(R.id.image);
        // Placeholder and error both use the list placeholder, and noFade shows the loaded image
        // without the fade-in animation.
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

        // getItemPosition needs this tag to find the page's article after the data changes.
        layout.setTag(item);
        layout.setOnClickListener(mOnClickListener);

        container.addView(layout);
        return layout;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The index comes from the article's equals. For example, an article that moved from index
        // 3 to 1 returns 1 and its page is moved. A removed article gives -1, which becomes
        // POSITION_NONE, so the pager destroys that page.
        int index = mItems.indexOf(((View) object).getTag());
        return index >= 0 ? index : POSITION_NONE;
    }

    public NewsArticle getItem(int position) {
        return mItems.get(position);
    }

    /**
     * The id is the position itself. Nothing else in this adapter uses it.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Page views are their own keys, so this comes down to matching the same view.
        return view.equals(object);
    }

    /**
     * Empty, so nothing extra happens before or after the pager's update pass.
     */
    @Override
    public void finishUpdate(ViewGroup container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    /**
     * Returning null and ignoring restoreState means pages are always rebuilt from mItems.
     */
    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void startUpdate(ViewGroup container) {
    }

}
