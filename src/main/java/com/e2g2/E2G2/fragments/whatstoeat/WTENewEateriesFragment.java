/*
 * Loads the city's new eateries in one request and binds each Listing to a recycled row. getPage
 * fetches the whole list on page 1 and answers every later page with null. getView fills a row
 * through its ViewHolder, loads the logo and first image with Picasso, and works out the user's
 * distance. onItemClick hands the tapped Listing to showDetails. The user's location is read again
 * for each row that is bound, and a failed lookup only hides that row's distance.
 */
package com.e2g2.E2G2.fragments.whatstoeat;

import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.fragments.ItemListFragment;
import com.e2g2.E2G2.model.Address;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.RoundedTransformation;
import com.google.android.gms.maps.model.LatLng;
import com.google.maps.android.SphericalUtil;

import java.text.NumberFormat;

import utils.ViewUtils;

/**
 * The city's newly opened places to eat, in rows like WTECategoriesFragment. A tap opens the
 * listing.
 */
public class WTENewEateriesFragment extends ItemListFragment<Listing> {

    /**
     * Holds the row's views. They are found once when the row is inflated, then kept as the row's
     * tag so a recycled row skips the lookups.
     */
    static class ViewHolder {
        TextView tvBusinessName;
        ImageView ivBusinessLogo;
        ImageView vpOfferImage;
        TextView tvOfferName;
        TextView tvDistance;
        ImageView ivHasDeals;
        ImageView ivPriceRating;

        ViewHolder(View view) {
            tvBusinessName = (TextView) view.findViewById(R.id.tv_businessName);
            ivBusinessLogo = (ImageView) view.findViewById(R.id.iv_businessLogo);
            vpOfferImage = (ImageView) view.findViewById(R.id.vp_offerImage);
            tvOfferName = (TextView) view.findViewById(R.id.tv_offerName);
            tvDistance = (TextView) view.findViewById(R.id.tv_distance);
            ivHasDeals = (ImageView) view.findViewById(R.id.iv_has_deals);
            ivPriceRating = (ImageView) view.findViewById(R.id.iv_priceRating);
        }
    }

    /**
     * A null args bundle leaves the fragment with no arguments set.
     */
    public static WTENewEateriesFragment newInstance(Bundle args) {
        WTENewEateriesFragment fragment = new WTENewEateriesFragment();
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mListView.setDividerHeight(0);
    }

    @Override
    protected int getItemViewId() {
        // Rows reuse the today's deals row layout, which is where the price rating and has-deals
        // views come from.
        return R.layout.item_pager_todays_deals;
    }

    @Override
    protected View getView(Listing listing, View v, ViewGroup parent) {
        ViewHolder holder;
        // A null v means there is no row to recycle, so one is inflated and given a new holder;
        // otherwise the holder stored on the row is reused.
        if (v == null) {
            v = LayoutInflater.from(getActivity()).inflate(getItemViewId(), parent, false);
            holder = new ViewHolder(v);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }

        // The logo is fitted inside its view and rounded; the main image below is cropped to fill
        // its view instead.
        E2G2Application.getPicasso(getActivity()).load(listing.getLogoUrl())
                .fit()
                .centerInside()
                .transform(new RoundedTransformation(10, 0))
                .into(holder.ivBusinessLogo);

        // Only the first image's big square is used; with no images the URL stays null.
        String imageUrl = null;
        if (listing.getImages() != null && listing.getImages().size() > 0) {
            imageUrl = listing.getImages().get(0).getBigSquare();
        }
        E2G2Application.getPicasso(getActivity()).load(imageUrl)
                .transform(new RoundedTransformation(12, 0))
                .fit()
                .centerCrop()
                .into(holder.vpOfferImage);

        holder.tvBusinessName.setText(listing.getDirectoryName());
        // Recycled rows keep the previous text, so it is cleared when there is no category.
        if (listing.getCategories() != null && !listing.getCategories().isEmpty()) {
            holder.tvOfferName.setText(listing.getCategories().get(0).getName());
        } else {
            holder.tvOfferName.setText(null);
        }

        // The price rating is hidden for every eatery.
        ViewUtils.setGone(holder.ivPriceRating, true);
        // The deals badge shows only when the listing has at least one offer.
        ViewUtils.setGone(holder.ivHasDeals, listing.getOffers() == null || listing.getOffers().isEmpty());

        // Distance in miles from the user, hidden when either end is unknown.
        Location location = null;
        // A missing location is not treated as an error here: location stays null, which hides the
        // distance below.
        try {
            location = E2G2Application.getInstance().getLocation();
        } catch (E2G2Application.LocationUnavailableException e) {
            e.printStackTrace();
        }
        Address address = listing.getAddress();
        if (address != null && location != null) {
            // computeDistanceBetween gives metres, and the factor turns them into miles: 2500 m
            // times 0.00062137119 is about 1.553.
            double distance = SphericalUtil.computeDistanceBetween(new LatLng(location.getLatitude(), location.getLongitude()),
                    new LatLng(address.getLatitude(), address.getLongitude())) * 0.00062137119;
            // Numbers use the default locale with at most one decimal, so 1.553 prints as "1.6
            // Miles away".
            NumberFormat nf = NumberFormat.getNumberInstance();
            nf.setMaximumFractionDigits(1);
            holder.tvDistance.setText(nf.format(distance) + " Miles away");
        }
        // The view is hidden after any text is set, so a recycled row whose distance is now
        // unknown does not show the old value.
        ViewUtils.setGone(holder.tvDistance, address == null || location == null);

        return v;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // The Listing at the tapped position in the list adapter is passed to showDetails.
        showDetails(adapter.getItem(position));
    }

    @Override
    protected ApiTask getPage(int page, final TaskListener listener) {
        // The endpoint has no pages: page 1 holds every eatery, and later pages end the list.
        if (page > 1) {
            listener.taskCompleted(null);
            return null;
        }
        // The request takes only the callback, so no page or page size is sent.
        return Listing.findEateriesListings(new TaskListener() {
            @Override
            public void taskCompleted(Object data) {
                // Without a location the user is asked for one; the callback does nothing when
                // they answer, so no reload follows.
                if (data instanceof E2G2Application.LocationUnavailableException) {
                    getBaseActivity().alertLocationRequired(new TaskListener() {
                        @Override
                        public void taskCompleted(Object result) {
                        }
                    });
                }
                // Any answer other than a ListingsListWrapper, including the location exception,
                // reaches the list as null.
                listener.taskCompleted(data instanceof Listing.ListingsListWrapper
                        ? ((Listing.ListingsListWrapper) data).licensees : null);
            }
        });
    }
}
