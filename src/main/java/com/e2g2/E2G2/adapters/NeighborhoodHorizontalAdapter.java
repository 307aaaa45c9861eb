/*
 * Fills a RecyclerView with one logo image per NeighbourhoodAffiliation, using item_neighbourhood
 * rows. Each bound row is tagged with its affiliation and given the one click listener passed to
 * the constructor, so clicks can be traced back to the affiliation. The context is held weakly,
 * and a null data list counts as empty.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.NeighbourhoodAffiliation;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.List;

public class NeighborhoodHorizontalAdapter extends RecyclerView.Adapter<NeighborhoodHorizontalAdapter.ViewHolder> {

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * Found once in the constructor and reused on every bind of this holder.
         */
        private final ImageView image;

        public ViewHolder(View itemView) {
            super(itemView);
            this.image = (ImageView) itemView.findViewById(R.id.iv_image);
        }

        public ImageView getImage() {
            return image;
        }
    }

    private static final String TAG = "LandingHorizontalAdapter";

    private View.OnClickListener mOnClickListener;

    /**
     * Held weakly so the adapter does not keep the context alive. get() returns null once the
     * context has been collected.
     */
    private Reference<Context> mContext;
    /**
     * Held by reference and may be null, which getItemCount treats as no rows.
     */
    private List<NeighbourhoodAffiliation> mDataSet;

    public NeighborhoodHorizontalAdapter(Context context, List<NeighbourhoodAffiliation> mItems, Object activity, View.OnClickListener onClickListener) {
        mContext = new WeakReference<Context>(context);
        mDataSet = mItems;
        this.mOnClickListener = onClickListener;
    }

    @Override
    public NeighborhoodHorizontalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_neighbourhood, parent, false);
        return new NeighborhoodHorizontalAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(NeighborhoodHorizontalAdapter.ViewHolder holder, int position) {
        NeighbourhoodAffiliation affiliation = mDataSet.get(position);
        // An affiliation with a logo loads it by its value, with the placeholder shown while
        // loading and on error. A null logo loads the placeholder drawable directly. Both paths
        // fit the image and use centerInside, so the whole image stays visible.
        if (affiliation.getLogo() != null) {
            E2G2Application.getPicasso(mContext.get())
                    .load(affiliation.getLogo())
                    .error(R.drawable.placeholder_image_list)
                    .placeholder(R.drawable.placeholder_image_list)
                    .fit()
                    .centerInside()
                    .into(holder.getImage());
        } else {
            E2G2Application.getPicasso(mContext.get())
                    .load(R.drawable.placeholder_image_list)
                    .fit()
                    .centerInside()
                    .into(holder.getImage());
        }
        // Set on every bind, even when the listener is null, so each recycled row takes this
        // adapter's current listener.
        holder.itemView.setOnClickListener(mOnClickListener);
        // The tag lets the shared listener find which affiliation was clicked.
        holder.itemView.setTag(affiliation);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows, so onBindViewHolder is never asked for a position in it.
        return mDataSet == null ? 0 : mDataSet.size();
    }

}
