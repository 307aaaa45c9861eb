/*
 * Renders Listing rows for a RecyclerView using the same item_info_listing layout and the same
 * field rules as the list-view adapter. onCreateViewHolder inflates a row, and the ViewHolder
 * constructor binds its views through ButterKnife. onBindViewHolder fills those views from the
 * Listing at that position and tags the row with that Listing. It also attaches one shared click
 * listener, which can read the clicked Listing back from the view's tag. The marker maps are the
 * caller's own objects, held by reference.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.E2G2ClusterItem;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.views.EllipsizingTextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.ViewUtils;

public class MarkersRecyclerListingsAdapter extends RecyclerView.Adapter<MarkersRecyclerListingsAdapter.ViewHolder> {

    protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
    protected Map<E2G2ClusterItem, Listing> markerListingMap = new HashMap<>();
    /**
     * One listener shared by every row. Rows bound before setOnClickListener is called get it only
     * when they are bound again.
     */
    private View.OnClickListener mOnClickListener;

    /**
     * Each annotated field is filled by the injector from the row view. Every id must exist in
     * item_info_listing, or injection fails.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @InjectView(R.id.image)
        ImageView image;
        @InjectView(R.id.title)
        TextView title;
        @InjectView(R.id.description)
        EllipsizingTextView description;
        @InjectView(R.id.rb_reviewRating)
        RatingBar rbReviewRating;
        @InjectView(R.id.tv_open)
        TextView tvOpen;
        @InjectView(R.id.tv_sponsor)
        TextView tvSponsor;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.inject(this, view);
        }

    }

    /**
     * Indexed directly by position, so positions must be below the list's current size.
     */
    private List<Listing> items;
    private Context context;

    public MarkersRecyclerListingsAdapter(Context context, List<Listing> items, Map<E2G2ClusterItem, Boolean> markerIsClicked, Map<E2G2ClusterItem, Listing> markerListingMap) {
        this.items = items;
        this.context = context;
        this.markerListingMap = markerListingMap;
        this.markerIsClicked = markerIsClicked;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public Listing getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is just the position, so it does not follow a Listing when the list changes.
        return i;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_info_listing, parent, false);
        // View binding happens once here through the holder's constructor; onBindViewHolder only
        // sets content.
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        //getting offer for the given element
        Listing listingItem = getItem(position);

        holder.title.setText(listingItem.getTitle());
        holder.description.setText(listingItem.getDescription());

        E2G2Application.getPicasso(context)
                .load(listingItem.getLogoUrl())
                .placeholder(R.drawable.xsmall_placeholder)
                .error(R.drawable.xsmall_placeholder)
                .fit()
                .into(holder.image);

        // Indicator mode keeps the rating bar display-only.
        holder.rbReviewRating.setRating((float) listingItem.getAverageRating());
        holder.rbReviewRating.setIsIndicator(true);
        ViewUtils.setGone(holder.tvOpen, listingItem.isOpen() == null);
        // A null open state hides the label and counts as closed. For example, true gives "Open"
        // in label_open_now, while false or null gives "Closed" in label_closed.
        boolean showOpen = listingItem.isOpen() == null ? false : listingItem.isOpen();
        holder.tvOpen.setText(showOpen ? "Open" : "Closed");
        holder.tvOpen.setTextColor(context.getResources().getColor(showOpen ? R.color.label_open_now : R.color.label_closed));
        // INVISIBLE rather than GONE keeps the row height and alignment the same whether or not
        // the badge shows.
        holder.tvSponsor.setVisibility(listingItem.isSponsor() ? View.VISIBLE : View.INVISIBLE);
        // The tag carries the bound Listing, so the click listener can tell which item was tapped.
        holder.itemView.setTag(listingItem);

        // With no listener set, the row is left as it is, so a recycled row keeps any listener it
        // already had.
        if (mOnClickListener != null) {
            holder.itemView.setOnClickListener(mOnClickListener);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

}
