/*
 * Shows news articles as cards in an UltimateRecyclerView, binding each card's image, title,
 * author, relative date, optional badge and optional licensee logo. The article list passed in is
 * held as given, and insert, remove, clear, swap and the drag and dismiss callbacks all edit that
 * same list through the base adapter's helpers. When the base class has a custom header view,
 * positions shift by one before an article is read. Each card's root view carries its article as a
 * tag, so the one shared click listener can tell which article was tapped.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Image;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.views.EllipsizingTextView;
import com.e2g2.views.RoundedTransformation;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerviewViewHolder;
import com.marshalchen.ultimaterecyclerview.UltimateViewAdapter;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import utils.Utility;
import utils.ViewUtils;

public class NewsRecyclerAdapter extends UltimateViewAdapter<NewsRecyclerAdapter.NewsViewHolder>
{
    private static final int                          TYPE_FOOTER = Integer.MIN_VALUE + 1;
    private static final int                          TYPE_HEADER = Integer.MIN_VALUE;
    private static final int                          TYPE_ITEM   = 1;
    private              View.OnClickListener         mOnClickListener;
    private              Context                      mContext;
    private              List<NewsArticle>            mItems;
    private static final AtomicInteger                sNextGeneratedId      = new AtomicInteger(1);

    public NewsRecyclerAdapter(Context context,
            List<NewsArticle> items,
            View.OnClickListener listener)
    {
        super();
        mContext = context;
        mItems = items;
        mOnClickListener = listener;
    }

    /**
     * Generate a value suitable for use in {@link View#setId(int)}.
     * This value will not collide with ID values generated at build time by aapt for R.id.
     *
     * @return a generated ID value
     */
    protected static int generateViewId()
    {
        if (Build.VERSION.SDK_INT < 17)
        {
            // The loop retries until compareAndSet wins, so two threads never receive the same id.
            // For example, reading 0x00FFFFFF gives newValue 0x01000000, which is over the limit,
            // so the counter resets to 1 and the call returns 0x00FFFFFF.
            for (; ; )
            {
                final int result = sNextGeneratedId.get();
                // aapt-generated IDs have the high byte nonzero; clamp to the range under that.
                int newValue = result + 1;
                if (newValue > 0x00FFFFFF) { newValue = 1; }
                // Roll over to 1, not 0.
                if (sNextGeneratedId.compareAndSet(result, newValue)) { return result; }
            }
        }
        else { return View.generateViewId(); }
    }

    @Override public void onBindViewHolder(NewsViewHolder holder,
            int position) {
        // With customHeaderView set, position 0 is the header, so position 3 reads article index
        // 2; getItem gives null for an index outside the list, and binding stops there.
        NewsArticle newsArticle = getItem(customHeaderView != null ? position - 1 : position);
        if (newsArticle == null) { return; }
        String imageUrl = null;
        // Only the first image's medium URL is used; a null or empty URL falls back to the
        // placeholder drawable, the same as when there are no images.
        if (newsArticle.getImages() != null && newsArticle.getImages().size() > 0)
        {
            Image firstImage = newsArticle.getImages().get(0);
            if (firstImage.getMedium() != null && !firstImage.getMedium().isEmpty())
            {
                imageUrl = firstImage.getMedium();
            }
        }

        if (imageUrl != null)
        {
            E2G2Application.getPicasso(mContext)
                           .load(imageUrl)
                           .placeholder(R.drawable.placeholder_image_list)
                           .error(R.drawable.placeholder_image_list)
                           .fit().centerInside()
                           .into(holder.ivImage);
        }
        else
        {
            E2G2Application.getPicasso(mContext)
                           .load(R.drawable.placeholder_image_list)
                           .into(holder.ivImage);
        }
        holder.tvTitle.setText(newsArticle.getTitle());

        holder.tvAuthor.setText("By: " + newsArticle.getAuthor().trim());
        holder.tvDate.setText("Posted: " + DateUtils.getRelativeTimeSpanString(mContext,
                newsArticle.getDateMillis()));

        // The container's visibility follows whether a badge exists; its text and colour are set
        // below only when one does.
        ViewUtils.setGone(holder.categoryContainer, newsArticle.getBadge() == null);

        if (newsArticle.getBadge() != null)
        {
            holder.tvCategory.setText(newsArticle.getBadge().getTitle());
            // The badge colour must be a string Color.parseColor accepts, such as "#FF8800"; any
            // other value throws IllegalArgumentException.
            holder.categoryContainer.setBackgroundColor(Color.parseColor(newsArticle.getBadge()
                                                                                    .getColor()));
        }

        // The click listener reads the article back from the clicked view's tag.
        holder.itemView.setTag(newsArticle);
        holder.itemView.setOnClickListener(mOnClickListener);

        if (newsArticle.getLicensee() != null)
        {
            // A 12 dp corner radius and a 1 dp margin are converted to pixels for the screen's
            // density.
            int radius = Utility.convertDpToPixels(mContext, 12);
            int margin = Utility.convertDpToPixels(mContext, 1);
            E2G2Application.getPicasso(mContext)
                           .load(newsArticle.getLicensee().getLogoUrl())
                           .transform(new RoundedTransformation(radius, margin))
                           .fit().centerCrop()
                           .into(holder.ivLogo);
        }
        else
        {
            // Cancelling first stops a logo request, started when this recycled holder showed
            // another article, from landing after the logo is cleared.
            E2G2Application.getPicasso(mContext).cancelRequest(holder.ivLogo);
            holder.ivLogo.setImageDrawable(null);
        }
    }

    @Override public int getAdapterItemCount() { return mItems.size(); }

    /**
     * Holders made here skip Butter Knife injection, so their view fields stay null.
     */
    @Override public NewsViewHolder getViewHolder(View view) { return new NewsViewHolder(view,
            false); }

    @Override public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        // attachToRoot is false because RecyclerView adds the item view itself; the parent is
        // passed only so the card's layout params resolve.
        View view = LayoutInflater.from(viewGroup.getContext())
                                  .inflate(R.layout.item_news_card, viewGroup, false);

        return new NewsViewHolder(view, true);
    }

    /**
     * Every position reports header id 0, and the header create and bind methods below do nothing.
     */
    @Override public long generateHeaderId(int position) { return 0; }

    @Override public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {
        return null;
    }

    @Override public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder,
            int position) {}

    /**
     * These helpers edit mItems, which is the list the caller passed in, so the caller's list
     * changes too.
     */
    public void insert(NewsArticle item,
            int position) { insert(mItems, item, position); }

    public void remove(int position) { remove(mItems, position); }

    public void clear() { clear(mItems); }

    @Override public void toggleSelection(int pos) { super.toggleSelection(pos); }

    @Override public void setSelected(int pos) { super.setSelected(pos); }

    @Override public void clearSelection(int pos) { super.clearSelection(pos); }

    public void swapPositions(int from,
            int to) { swapPositions(mItems, from, to); }

    /**
     * The list is swapped before the base class handles the move, so the data already matches the
     * new order when the display updates.
     */
    @Override public void onItemMove(int fromPosition,
            int toPosition) {
        swapPositions(fromPosition, toPosition);
        super.onItemMove(fromPosition, toPosition);
    }

    @Override public void onItemDismiss(int position) {
        remove(position);
        super.onItemDismiss(position);
    }

    public void setOnDragStartListener(OnStartDragListener dragLlistener) {
        mDragStartListener = dragLlistener;
    }

    /**
     * With 5 articles, positions 0 to 4 return an article, while -1 or 5 return null instead of
     * throwing.
     */
    public NewsArticle getItem(int position) {
        if (position >= mItems.size() || position < 0) { return null; }
        else { return mItems.get(position); }
    }

    // Provide a reference to the views for each data item
    // Complex data items may need more than one view per item, and
    // you provide access to all the views for a data item in a view holder
    public class NewsViewHolder extends UltimateRecyclerviewViewHolder
    {
        ImageView         ivImage;
        ImageView         ivLogo;
        TextView          tvCategory;
        FrameLayout       categoryContainer;
        TextView          tvAuthor;
        EllipsizingTextView tvTitle;
        TextView          tvDate;

        public NewsViewHolder(View v,
                boolean injectViews)
        {
            super(v);
            if (injectViews)
            {
                ButterKnife.inject(this, v);
            }
        }

        /**
         * Selected cards turn light grey; onItemClear below sets colour 0, which is fully
         * transparent.
         */
        @Override public void onItemSelected() { itemView.setBackgroundColor(Color.LTGRAY); }

        @Override public void onItemClear() { itemView.setBackgroundColor(0); }
    }

    public class HeaderViewHolder extends UltimateRecyclerviewViewHolder
    {
        ViewPager pager;
        TextView  tvCount;

        /**
         * This always injects, so the header layout must contain the pager and tv_count views.
         */
        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }
    }
}
