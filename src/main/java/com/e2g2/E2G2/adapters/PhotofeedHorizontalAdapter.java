/*
 * Binds photo feed entries into horizontal cards: a rounded background photo, the entry's title as
 * the message, and the poster's first name and small avatar when a user is attached. Clicks go to
 * one shared listener, with the entry stored as the item view's tag. The context is kept through a
 * weak reference and read again for each image load.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.PhotoFeed;
import com.e2g2.E2G2.model.User;
import com.e2g2.views.RoundedTransformation;
import com.meg7.widget.CustomShapeImageView;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class PhotofeedHorizontalAdapter extends RecyclerView.Adapter<PhotofeedHorizontalAdapter.ViewHolder>
{
    private static final String TAG = "LandingHorizontalAdapter";

    private              Reference<Context>     mContext;
    private              List<PhotoFeed>    mDataSet;
    private              View.OnClickListener          mOnClickListener;

    public PhotofeedHorizontalAdapter(Context         context,
                                      List<PhotoFeed> dataSet,
                                      Object          unused,
                                      View.OnClickListener listener)
    {
        mContext = new WeakReference<Context>(context);
        mDataSet = dataSet;
        mOnClickListener = listener;
    }

    /**
     * The fields are package-private so the Butter Knife injector in the same package can assign
     * them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView            ivBackground;
        CustomShapeImageView ivUserImage;
        TextView             tvUserName;
        TextView             tvMessage;

        public ViewHolder(View v) {
            super(v);
            ButterKnife.inject(this, v);
        }
    }

    @Override public ViewHolder onCreateViewHolder(ViewGroup parent,
                                                   int i) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_listing_photofeed,
                        parent, false);
        return new ViewHolder(view);
    }


    @Override public void onBindViewHolder(ViewHolder viewHolder, int position) {

        PhotoFeed item = mDataSet.get(position);

        // The full-size image is rounded with values passed as raw numbers, not converted from dp
        // as the news cards' logo values are, then centre-cropped to fill.
        if (item.getImage() != null)
        {
            E2G2Application.getPicasso(mContext.get())
                           .load(item.getImage().getFull())
                           .error(R.drawable.placeholder_image_list)
                           .placeholder(R.drawable.placeholder_image_list)
                           .transform(new RoundedTransformation(10, 0))
                           .fit().centerCrop()
                           .into(viewHolder.ivBackground);
        }
        else
        {
            // Without an image, the placeholder is loaded through Picasso so that an earlier
            // request on this recycled view is replaced.
            E2G2Application.getPicasso(mContext.get())
                           .load(R.drawable.placeholder_image_list)
                           .fit().centerInside()
                           .into(viewHolder.ivBackground);
        }
        // The click listener reads the PhotoFeed back from this tag.
        viewHolder.itemView.setOnClickListener(mOnClickListener);
        viewHolder.itemView.setTag(item);
        viewHolder.tvMessage.setText(item.getTitle());
        User user = item.getUser();
        if(user == null)
        {
            // Without a user, the name is cleared and the placeholder avatar is shown.
            viewHolder.tvUserName.setText(null);
            E2G2Application.getPicasso(mContext.get())
                           .load(R.drawable.placeholder_user)
                           .fit().centerInside()
                           .into(viewHolder.ivUserImage);
            // Returning here skips the name and avatar code below, which needs a user.
            return;
        }

        viewHolder.tvUserName.setText(user.getFirstName());

        if (user.getAvatar() != null)
        {
            // The small avatar URL loads without fit or fade, so the view's own scaling settings
            // decide how it is drawn.
            E2G2Application.getPicasso(mContext.get())
                           .load(user.getAvatar().getSmall())
                           .noFade()
                           .into(viewHolder.ivUserImage);
        }
        else
        {
            E2G2Application.getPicasso(mContext.get())
                           .load(R.drawable.placeholder_user)
                           .fit().centerInside()
                           .into(viewHolder.ivUserImage);
        }
    }

    /**
     * A null list counts as zero items.
     */
    @Override public int getItemCount() { return mDataSet == null ? 0 : mDataSet.size(); }
}
