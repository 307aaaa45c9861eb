/*
 * Renders each Listing in the supplied list as an item_info_listing row for a list view, showing
 * its title, description, logo, a read-only average-rating bar, an open or closed label and a
 * sponsor badge. getView recycles rows: it inflates a layout and caches its child views in a
 * ViewHolder tag only when no old row is passed in, and otherwise reuses the cached views. The two
 * marker maps are the caller's own map objects, held by reference, so the caller and the adapter
 * share them.
 */
package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.model.E2G2ClusterItem;
import com.e2g2.E2G2.model.Listing;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import utils.ViewUtils;

public class MarkersListingAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty map with the caller's map, so the initial HashMap is
     * never used.
     */
    protected Map<E2G2ClusterItem, Boolean> markerIsClicked = new HashMap<>();
    protected Map<E2G2ClusterItem, Listing> markerListingMap = new HashMap<>();

    /**
     * Caches the row's child views after one lookup, so a recycled row can skip findViewById on
     * every getView call.
     */
    class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView description;
        public RatingBar rb_reviewRating;
        public TextView tv_open;
        public TextView tv_sponsor;
    }

    /**
     * Held by reference and indexed directly by getCount and getItem, so any position passed in
     * must be below the list's current size.
     */
    private List<Listing> items;
    private Context context;

    public MarkersListingAdapter(Context context, List<Listing> items, Map<E2G2ClusterItem, Boolean> markerIsClicked, Map<E2G2ClusterItem, Listing> markerListingMap) {
        this.items = items;
        this.context = context;
        this.markerListingMap = markerListingMap;
        this.markerIsClicked =  markerIsClicked;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Listing getItem(int i) {
        return items.get(i);
    }

    /**
     * The id is just the position, so it follows the row's place in the list rather than the
     * Listing it shows.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View itemView, ViewGroup parent) {
        ViewHolder viewHolder;

        // A null view means there is no old row to reuse, so a new one is inflated and its views
        // are looked up once.
        if (itemView == null) {
            itemView = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.item_info_listing, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.image = (ImageView) itemView.findViewById(R.id.image);
            viewHolder.title = (TextView) itemView.findViewById(R.id.title);
            viewHolder.description = (TextView) itemView.findViewById(R.id.description);
            viewHolder.rb_reviewRating = (RatingBar) itemView.findViewById(R.id.rb_reviewRating);
            viewHolder.tv_open = (TextView) itemView.findViewById(R.id.tv_open);
            viewHolder.tv_sponsor = (TextView) itemView.findViewById(R.id.tv_sponsor);
            // Stored under the R.id.viewHolder key, which leaves the view's plain tag free.
            itemView.setTag(R.id.viewHolder, viewHolder);
        } else {
            // Works only for views built by the branch above, because only those carry a
            // ViewHolder under this key.
            viewHolder = (ViewHolder) itemView.getTag(R.id.viewHolder);
        }

        //getting offer for the given element
        Listing listingItem = getItem(i);

        viewHolder.title.setText(listingItem.getTitle());
        viewHolder.description.setText(listingItem.getDescription());
        for (E2G2ClusterItem offerMarker : markerListingMap.keySet()) {
            Listing offer = markerListingMap.get(offerMarker);
            if (offer.getId() == listingItem.getId()) {
                break;
            }
        }

        // The placeholder shows while the logo loads and stays if loading fails, and fit() scales
        // the image to the ImageView's measured size.
        E2G2Application.getPicasso(context)
                .load(listingItem.getLogoUrl())
                .placeholder(R.drawable.xsmall_placeholder)
                .error(R.drawable.xsmall_placeholder)
                .fit()
                .into(viewHolder.image);

        viewHolder.rb_reviewRating.setRating((float) listingItem.getAverageRating());
        // Indicator mode makes the bar display-only, so users cannot change the rating by touching
        // it.
        viewHolder.rb_reviewRating.setIsIndicator(true);
        // The label is hidden when the open state is unknown (null) and shown when it is true or
        // false.
        ViewUtils.setGone(viewHolder.tv_open, listingItem.isOpen() == null);
        // A null open state counts as closed, so a recycled row still gets fixed text and colour.
        // For example, null gives a hidden label, false gives "Closed" in label_closed, and true
        // gives "Open" in label_open_now.
        boolean showOpen = listingItem.isOpen() == null ? false : listingItem.isOpen();
        viewHolder.tv_open.setText(showOpen ? "Open" : "Closed");
        viewHolder.tv_open.setTextColor(context.getResources().getColor(showOpen ? R.color.label_open_now : R.color.label_closed));
        // INVISIBLE keeps the badge's space, so the row layout does not shift between sponsored
        // and unsponsored listings.
        viewHolder.tv_sponsor.setVisibility(listingItem.isSponsor() ? View.VISIBLE : View.INVISIBLE);
        return itemView;
    }

}
