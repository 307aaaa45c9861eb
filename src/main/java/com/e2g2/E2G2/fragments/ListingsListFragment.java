/*
 * Shows listings in a list, building the server query from the fragment's argument Bundle and
 * drawing each row. getPage either hands back a ready "results_list" from the arguments or calls
 * Listing.find with a page size of 20, the search query and the filters. When that request comes
 * back unauthorized, getPage logs in and asks for the same page again. getView picks between two
 * layouts: a header tile for highlighted listings and a regular row that is reused through a
 * ViewHolder. The header view is tagged with its Listing so it is never recycled as a regular row.
 */
package com.e2g2.E2G2.fragments;

import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RoundedTransformation;

import java.util.HashMap;

import utils.ViewUtils;

public class ListingsListFragment extends ItemListFragment<Listing> {
    /**
     * Extra query parameters merged after every argument-based filter in getPage, so a key here
     * overrides a same-named filter. Values go through String.valueOf, so a null value is sent as
     * "null"; the field is ignored while it is null.
     */
    protected Bundle additionalParams = null;

    /**
     * The getters below call getArguments() without a null check, so the Bundle passed here must
     * not be null.
     */
    public static ListingsListFragment newInstance(Bundle args) {
        ListingsListFragment listingsListFragment = new ListingsListFragment();
        listingsListFragment.setArguments(args);
        return listingsListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Each of these getters returns the argument string, or null when the key is missing; getPage
     * sends a parameter only when its getter returns non-null.
     */
    protected String getLicensee_ids(){
        return getArguments().getString("licensee_ids");
    }

    private String getHighlightMessage(){
        return getArguments().getString("highlight_message");
    }

    protected String getHighlightId() {
        return getArguments().getString("highlight_id");
    }

    /**
     * If is not null, We ask to Server all children from Listing with this parent ID.
     * @return If currently exists parent id, then return this, if not return null.
     */
    protected String getParentId(){
        return getArguments().getString("parent_id");
    }

    protected ApiTask getFavoriteListings(TaskListener listener){
        return Listing.findMyListings(listener) ;
    }

    protected String getTitle() {
        // Bundle.getString falls back to the app name both when "title" is absent and when it maps
        // to null.
        return getArguments().getString("title", getString(R.string.app_name));
    }

    protected String getCityId(){
        return  getArguments().getString("city_id");
    }

    protected String getCategoryId(){
        return getArguments().getString("category_id");
    }

    protected String getSort(){
        return getArguments().getString("sort");
    }

    protected String getDistance(){
        return getArguments().getString("distance");
    }

    protected String getOrder(){
        return getArguments().getString("order");
    }

    protected String getIsOpen(){return getArguments().getString("open_now");}

    protected String getWithOffer(){return getArguments().getString("with_offers");}

    protected String getCategoryIds(){
        return getArguments().getString("category_ids");
    }

    protected String getParentCategoryId(){
        return getArguments().getString("parent_category_id");
    }

    protected String getParentCategoryIds(){
        return getArguments().getString("parent_category_ids");
    }

    protected String getSearchQuery(){
        // A missing key gives "" rather than null, so Listing.find gets an empty query by default;
        // a key present with a null value still returns null.
        if (!getArguments().containsKey("query")) return "";
        return getArguments().getString("query");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected ApiTask getPage(final int page, final TaskListener listener) {
        // Preloaded results skip the network: the same list is delivered synchronously for every
        // page number, and the null return means there is no task for the caller to track.
        if (getArguments() != null && getArguments().containsKey("results_list")) {
            listener.taskCompleted(getArguments().getParcelableArrayList("results_list"));
            return null;
        }

        final HashMap<String, String> params = new HashMap<>();
        if (getLicensee_ids() != null) params.put("licensee_ids",
                getLicensee_ids());
        if (getIsOpen() != null) params.put("open_now",getIsOpen());
        if (getWithOffer() != null) params.put("with_offers", getWithOffer());

        if (getCategoryId() != null) params.put("category_id", getCategoryId());
        if (getParentCategoryId() != null) params.put("parent_category_id",getParentCategoryId());
        if (getParentId() != null) params.put("parent_id",getParentId());

        if (getCategoryIds() != null) params.put("category_ids", getCategoryIds());
        if (getParentCategoryIds() != null) params.put("parent_category_ids",getParentCategoryIds());

        if (getDistance() != null) params.put("distance", getDistance());
        if (getSort() != null) params.put("sort", getSort());
        if (getOrder() != null) params.put("order", getOrder());

        if (getHighlightId() != null) params.put("highlight_id",getHighlightId());

        // The argument only decides whether city_id is sent; the value sent is the application's
        // current city id, not the argument string.
        if (getCityId() != null) params.put("city_id",
                String.valueOf(E2G2Application.getInstance().getCityId()));

        // Applied last, so these entries replace any same-named filter set above.
        if (additionalParams != null){
            for (String key : additionalParams.keySet()){
                params.put(key, String.valueOf(additionalParams.get(key)));
            }
        }

        return Listing.find(20, getSearchQuery(), page, params, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {
                // Unauthorized results trigger a login, then the same page is requested again with
                // the original listener. The caller receives the result only through that
                // listener, not through the task returned here. Each further unauthorized result
                // starts another login.
                if (result instanceof RequestUnauthorizedException) {
                    // Once the login task is complete retry to reload the page
                    getBaseActivity().login(new TaskListener() {
                        @Override
                        public void taskCompleted(Object result) {
                            getPage(page, listener);
                        }
                    }, false);
                } else {
                    listener.taskCompleted(result);
                }
            }
        });
    }

    private boolean isOpenedFromTile(){
        return getArguments().getBoolean("extras_opened_from_tile", false);
    }

    @Override
    protected View getView(final Listing listing, View convertView, ViewGroup parent) {
        // Highlighted rows ignore convertView and inflate a fresh header each time, so no recycled
        // state needs resetting in this branch.
        if (listing.isHighlighted()){

            LayoutInflater inflater = LayoutInflater.from(getActivity());
            convertView = inflater.inflate(R.layout.item_tile_list_header, null, false);
            ImageView iv_navigationImage = (ImageView) convertView.findViewById(R.id.iv_navigationImage);
            String imgUrl =listing.getFeaturedImgUrl();

            if (imgUrl != null) {
                E2G2Application.getPicasso(getActivity()).load(imgUrl)
                        .fit()
                        .centerInside()
                        .placeholder(R.drawable.placeholder_image_rect)
                        .error(R.drawable.placeholder_image_rect)
                        .into(iv_navigationImage);
            }

            TextView tv_message = (TextView) convertView.findViewById(R.id.tv_message);
            Listing nextItem = null;
            // The next row decides whether the message appears. With highlighted rows at positions
            // 0 and 1 and a regular row at 2, only the row at 1 shows it. For the last row the
            // lookup throws, the exception is logged, and nextItem stays null, which hides the
            // message.
            try{
                nextItem = adapter.getItem(adapter.getItemPosition(listing)+1);
            }catch (IndexOutOfBoundsException e){
                Log.w("ListingListFragment", e.getLocalizedMessage());
            }
            boolean showMessage = getHighlightMessage()!= null
                                  && !getHighlightMessage().isEmpty()
                                  && nextItem != null
                                  && !nextItem.isHighlighted();

            ViewUtils.setGone(convertView.findViewById(R.id.container_message), !showMessage);

            if (showMessage) {
                tv_message.setText(String.valueOf(getHighlightMessage()));
            }

            TextView tv_navigationTitle = (TextView) convertView.findViewById(R.id.tv_navigationTitle);
            tv_navigationTitle.setText(String.valueOf(listing.getTitle()));
            TextView tv_navigationLocation = (TextView) convertView.findViewById(R.id.tv_navigationLocation);
            tv_navigationLocation.setText(listing.getSubtitle());
            // The location line is removed from the layout when the subtitle is null or empty.
            ViewUtils.setGone(tv_navigationLocation, listing.getSubtitle() == null || listing.getSubtitle().isEmpty());
            // This plain-tag Listing is how the regular branch below recognises a header view and
            // refuses to reuse it.
            convertView.setTag(listing);

            // Header rows handle their own taps here; regular rows are opened through onItemClick.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   showDetails(listing);
                }
            });

            return convertView;

        } else {
            ViewHolder holder;

            // Check if an existing view is being reused, otherwise inflate the view
            if (convertView == null || convertView.getTag() instanceof Listing) {
                // A view whose plain tag is a Listing has the header layout, not item_listing, so
                // it is replaced instead of reused.
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.item_listing, null);
                holder = new ViewHolder();
                holder.image = (ImageView) convertView.findViewById(R.id.image);
                holder.title = (TextView) convertView.findViewById(R.id.title);
                holder.description = (TextView) convertView.findViewById(R.id.description);
                holder.tv_sponsor = (TextView) convertView.findViewById(R.id.tv_sponsor);
                holder.iv_has_deals = (ImageView) convertView.findViewById(R.id.iv_has_deals);
                holder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
                holder.tv_distance = (TextView) convertView.findViewById(R.id.tv_distance);
                holder.iv_reviewRating = (ImageView) convertView.findViewById(R.id.iv_reviewRating);
                // The holder is stored under a keyed tag, which leaves the plain tag null; the
                // reuse check above depends on that.
                convertView.setTag(R.id.viewHolder, holder);

            } else {

                holder = (ViewHolder) convertView.getTag(R.id.viewHolder);
                // Clearing the bitmap stops a recycled row from showing the previous listing's
                // image while the new one loads.
                holder.image.setImageBitmap(null);

            }
            // If Listing has offers then show ticket icon for purshables deals,
            // otherwise hide these ticket icon
            boolean hasDeals = (listing.getOffers() != null && listing.getOffers().size() > 0);
            holder.iv_has_deals.setVisibility(hasDeals ? View.VISIBLE : View.INVISIBLE);

            if (listing.getDirectoryName() != null)
                holder.title.setText(listing.getDirectoryName());
            else
                holder.title.setText("");

            if (listing.getDescription() != null)
                holder.description.setText(listing.getDescription());
            else
                holder.description.setText("");

            boolean isSponsor = listing.isSponsor();
            // INVISIBLE rather than GONE keeps the row layout the same whether or not the badge
            // shows.
            holder.tv_sponsor.setVisibility((isSponsor) ? View.VISIBLE : View.INVISIBLE);

            String imgUrl = listing.getImgUrl();
            // Both a null URL and an empty URL fall through to the placeholder branch.
            if (imgUrl != null && !imgUrl.isEmpty()) {
                E2G2Application.getPicasso(getActivity()).load(imgUrl)
                        .placeholder(R.drawable.placeholder_image_list)
                        .error(R.drawable.placeholder_image_list)
                        .transform(new RoundedTransformation(16, 16))
                        .into(holder.image);
            } else {
                // Cancelling any pending load for this ImageView stops a request from an earlier
                // binding from overwriting the placeholder.
                E2G2Application.getPicasso(getActivity()).cancelRequest(holder.image);
                holder.image.setImageResource(R.drawable.placeholder_image_list);
            }

            //Show Open Now and close
            ViewUtils.setInvisible(holder.tv_open, listing.isOpen() == null);
            // isOpen() is a three-state Boolean checked for null before unboxing. A null value
            // hides the label, true shows "Open Now" in the brand colour, and false shows "Closed"
            // in red.
            boolean isOpen = listing.isOpen() != null && listing.isOpen();
            holder.tv_open.setText(isOpen ? "Open Now" : "Closed");
            Resources resources = this.getResources();
            holder.tv_open.setTextColor(isOpen ? resources.getColor(R.color.e2g2_brand_color) : Color.parseColor("#fa0623"));
            // The distance label is hidden for every regular row.
            holder.tv_distance.setVisibility(View.INVISIBLE);

            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
       // The adapter position maps straight to the listing; header rows also set their own click
       // listener in getView.
       Listing listing = adapter.getItem(position);
        showDetails(listing);
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_tile_first;
    }

    /**
     * Maps ratings 1 to 5 to the matching heart drawable; any other value, such as 0 or 6, returns
     * -1. Callers must check for -1 before using the result as a resource id.
     */
    protected int getReviewRatingImage(int review_rating){
        int imageId = -1;
        switch (review_rating){
            case 1: imageId = R.drawable.ic_heart_1;
                break;
            case 2: imageId = R.drawable.ic_heart_2;
                break;
            case 3: imageId = R.drawable.ic_heart_3;
                break;
            case 4: imageId = R.drawable.ic_heart_4;
                break;
            case 5: imageId = R.drawable.ic_heart_5;
                break;
            default: imageId=-1;
                break;
        }
        return imageId;
    }

    /**
     * Caches child views of item_listing so findViewById runs only when a row is inflated; getView
     * fills only the fields it binds.
     */
    static class ViewHolder {
        LinearLayout container;
        ImageView image;
        TextView title;
        TextView description;
        TextView tv_sponsor;
        ImageView iv_has_deals;
        TextView tv_open;
        TextView tv_distance;
        ImageView iv_reviewRating;
    }
}
