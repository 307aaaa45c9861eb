/*
 * Binds a list of offers into horizontal item views, each showing the offer's logo, its listing's
 * title and the offer's own title. The shared click listener goes on every item, with the offer
 * stored as the item view's tag. The context is kept through a weak reference and read again on
 * each bind to reach the image loader.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.Offer;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class OffersHorizontalAdapter extends RecyclerView.Adapter<OffersHorizontalAdapter.ViewHolder>
{
    private static final String                 TAG = "OffersHorizontalAdapter";

    private              Reference<Context>     mContext;
    private              List<Offer>            mDataSet;
    private              View.OnClickListener   mOnClickListener;

    public OffersHorizontalAdapter (Context      context,
                                    List<Offer>  dataSet,
                                    Object       unused,
                                    View.OnClickListener listener)
    {
        // A weak reference lets the context be collected while the adapter still exists, so get()
        // is called each time an image is loaded.
        mContext = new WeakReference<>(context);
        mDataSet = dataSet;
        mOnClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        private final ImageView image;
        private final TextView  title;
        private final TextView  description;

        public ViewHolder(View v)
        {
            super(v);
            // The views are looked up by id once per holder, not again on every bind.
            image = (ImageView) v.findViewById(R.id.iv_image);
            title = (TextView) v.findViewById(R.id.tv_title);
            description = (TextView) v.findViewById(R.id.tv_description);
        }

        public ImageView getImage()       {return image;}
        public TextView  getTitle()       {return title;}
        public TextView  getDescription() {return description;}
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int i)
    {
        View view = LayoutInflater.from(parent.getContext())
                                  .inflate(R.layout.item_offer_horizontal,
                                           parent, false);
        return new ViewHolder(view);
    }


    @Override public void onBindViewHolder(ViewHolder viewHolder, int position)
    {

        Offer item = mDataSet.get(position);
        // With a logo, the placeholder shows while loading and again on error. Without one, the
        // placeholder itself is loaded through Picasso, so any earlier request still aimed at this
        // recycled ImageView is replaced.
        if (item.getLogo() != null)
        {
            E2G2Application.getPicasso(mContext.get())
                           .load(item.getLogo())
                           .error(R.drawable.placeholder_image_list)
                           .placeholder(R.drawable.placeholder_image_list)
                           .fit().centerInside()
                           .into(viewHolder.getImage());
        }
        else
        {
            E2G2Application.getPicasso(mContext.get())
                           .load(R.drawable.placeholder_image_list)
                           .fit().centerInside()
                           .into(viewHolder.getImage());
        }
        // The title line shows the offer's listing title, while the description shows the offer's
        // own title.
        viewHolder.title.setText(item.getListing()
                                     .getTitle());
        viewHolder.description.setText(item.getTitle());
        viewHolder.itemView.setOnClickListener(mOnClickListener);
        // The click listener recovers the offer from this tag.
        viewHolder.itemView.setTag(item);
    }

    /**
     * A null list counts as empty, so no holders are created or bound.
     */
    @Override public int getItemCount() { return mDataSet == null ? 0 : mDataSet.size(); }
}
