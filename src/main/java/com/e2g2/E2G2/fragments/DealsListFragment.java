/*
 * Lists offers page by page and draws each one as a deal row. The static factories pack category,
 * show-all and title values into the arguments bundle. The getters read those values back, and
 * getPage turns them into the request parameters passed to Offer.find. getView fills a recycled
 * row through a ViewHolder kept as a view tag, and a row click hands the adapter's Offer to
 * showDealsDetails. When selectedCategory is set, it takes priority over the arguments in choosing
 * the category parameters, and onDestroyView clears it.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Bundle;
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
import com.e2g2.E2G2.model.Category;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.tasks.ApiTask;

import java.util.HashMap;

import utils.ViewUtils;

public class DealsListFragment extends ItemListFragment<Offer> {

    /**
     * Category that overrides the bundle's category values in getPage. Null means the arguments
     * decide.
     */
    protected Category selectedCategory = null;

    /**
     * Uses the caller's bundle as is. The getters call methods on getArguments() without a null
     * check, so args is expected to be non-null and to hold every key they need.
     */
    public static DealsListFragment newInstance(Bundle args) {
        DealsListFragment f = new DealsListFragment();
        f.setArguments(args);
        return f;
    }

    /**
     * Stores only the position, so getPage finds no category values in the arguments and sends
     * city and search parameters only.
     */
    public static DealsListFragment newInstance(int position) {
        DealsListFragment f = new DealsListFragment();
        Bundle args = new Bundle();
        args.putInt("position", position);
        f.setArguments(args);
        return f;
    }

    /**
     * Ids are stored as strings because getPage copies them straight into its string request map.
     * is_has_subcategories later decides whether the id goes out as parent_category_id (the
     * category has children) or as category_id (a leaf).
     */
    public static DealsListFragment newInstance(Category c) {
        DealsListFragment f = new DealsListFragment();
        Bundle args = new Bundle();
        args.putString("title", c.getName());
        args.putString("category_id", String.valueOf(c.getId()));
        args.putString("parent_category_id", String.valueOf(c.getParent_id()));
        args.putBoolean("is_show_all", false);
        args.putBoolean("is_has_subcategories", c.getChildrenCount() > 0);
        f.setArguments(args);
        return f;
    }

    /**
     * Show-all mode stores no category_id, so getPage filters by the parent category only.
     */
    public static DealsListFragment newInstance(String parentCategoryId, String name) {
        DealsListFragment f = new DealsListFragment();
        Bundle args = new Bundle();
        args.putBoolean("is_show_all", true);
        args.putString("parent_category_id", parentCategoryId);
        args.putString("title", name);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The title is set on attach, before the view exists, and falls back to the app name when
        // no title argument was given.
        activity.setTitle(getTitle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_deals, container, false);
    }

    @Override
    public void onDestroyView() {
        // Cleared before the view goes away, so a recreated view starts again from the arguments
        // alone.
        selectedCategory = null;
        super.onDestroyView();
    }

    @Override
    protected ApiTask getPage(int page, TaskListener listener) {
        System.out.println("se debug :: DealsListFragment getPage :: " + page + " :: " + this.selectedCategory + " :: " + additionalParams);

        // Filled in passes, and a later put for the same key replaces an earlier one. The order
        // is: raw argument values, then the category choice, then city and query, and last
        // additionalParams, which override everything. Example: for a category with id 7, parent 3
        // and children, the first pass puts category_id=7 and parent_category_id=3, then the
        // category choice replaces parent_category_id with 7.
        HashMap<String, String> params = new HashMap<>();

        if (getCategoryId() != null)
            params.put("category_id", getCategoryId());

        if (getParentCategoryId() != null)
            params.put("parent_category_id", getParentCategoryId());

        // Writes the same key as the check above, so a parent_id argument replaces
        // parent_category_id.
        if (getParentId() != null)
            params.put("parent_category_id", getParentId());

        if (getCategoryIds() != null)
            params.put("category_ids", getCategoryIds());

        if (getParentCategoryIds() != null)
            params.put("parent_category_ids", getParentCategoryIds());

        if (getDistance() != null)
            params.put("distance", getDistance());

        if (getSort() != null)
            params.put("sort", getSort());

        if (getOrder() != null)
            params.put("order", getOrder());

        if (getHighlightId() != null)
            params.put("highlight_id", getHighlightId());

        if (getOfferIds() != null)
            params.put("offer_ids", getOfferIds());

        if (getLicenseeIds() != null)
            params.put("licensee_ids", getLicenseeIds());



        // Priority order: a selected category, then a single-category bundle, then a show-all
        // bundle. For a selected category in show-all mode, its parent id is sent as category_id;
        // otherwise its own id is sent as parent_category_id.
        if (selectedCategory != null) {

            if (selectedCategory.isShowAll())
                params.put("category_id", String.valueOf(selectedCategory.getParent_id()));
            else
                params.put("parent_category_id", String.valueOf(selectedCategory.getId()));

        } else if (!isShowAll() && getCategoryId() != null) {

            // A category with children is sent as a parent so offers in its subcategories match; a
            // leaf is sent as category_id.
            if (isHasSubcategories())
                params.put("parent_category_id", getCategoryId());
            else
                params.put("category_id", getCategoryId());


        } else if (isShowAll() && getParentCategoryId() != null) {

            params.put("parent_category_id", getParentCategoryId());

        }

        // The city comes from the application instance, not from the city_id argument that
        // getCityId reads.
        params.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));

        // getSearchQuery returns an empty string when the bundle has no query key, so q is
        // normally sent even without a search.
        if (getSearchQuery() != null)
            params.put("q", getSearchQuery());

        if (additionalParams != null) {
            // Each extra value is turned into text with String.valueOf and may replace any key set
            // above.
            for (String key : additionalParams.keySet()) {
                params.put(key, String.valueOf(additionalParams.get(key)));
            }
        }

        return Offer.find(20, page, params, listener);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);

        // mListView comes from the base class. When it is null, the click does nothing beyond the
        // base handling; otherwise the Offer at the clicked position is opened with the is_popular
        // argument, which defaults to false.
        if (mListView != null) {
            Offer offer = (Offer) mListView.getAdapter().getItem(position);
            showDealsDetails(offer, getArguments().getBoolean("is_popular", false));
        }
    }

    @Override
    protected View getView(Offer offer, View convertView, ViewGroup parent) {
        // Rows are recycled. A new view gets a ViewHolder stored under the R.id.viewHolder tag
        // key, and a reused view gets it back from that tag, so every field below must be set
        // again for each offer.
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(getActivity(), R.layout.item_deal, null);

            viewHolder = new ViewHolder();

            viewHolder.image = (ImageView) convertView.findViewById(R.id.image);
            viewHolder.title = (TextView) convertView.findViewById(R.id.title);
            viewHolder.businessName = (TextView) convertView.findViewById(R.id.businessName);
            viewHolder.description = (TextView) convertView.findViewById(R.id.description);
            viewHolder.free = (TextView) convertView.findViewById(R.id.free);
            viewHolder.discountedPrice = (TextView) convertView.findViewById(R.id.discountedPrice);
            viewHolder.originalPrice = (TextView) convertView.findViewById(R.id.originalPrice);
            viewHolder.pricesContainer = (LinearLayout) convertView.findViewById(R.id.pricesContainer);
            viewHolder.iv_priceRating = (ImageView) convertView.findViewById(R.id.iv_priceRating);
            viewHolder.tv_sponsor = (TextView) convertView.findViewById(R.id.tv_sponsor);
            viewHolder.tv_open = (TextView) convertView.findViewById(R.id.tv_open);
            viewHolder.iv_reviewRating = (ImageView) convertView.findViewById(R.id.iv_reviewRating);

            convertView.setTag(R.id.viewHolder, viewHolder);
        }

        viewHolder = (ViewHolder) convertView.getTag(R.id.viewHolder);

        viewHolder.title.setText(offer.getTitle());
        // Stays empty when the offer has no listing, so a recycled row does not keep the previous
        // business name.
        String businessName = "";

        if (offer.getListing() != null) {
            businessName = offer.getListing().getDirectoryName();
        }

        viewHolder.businessName.setText(businessName);

        viewHolder.description.setText(offer.getBody());

        String imageUrl = offer.getListing() != null ? offer.getListing().getLogoUrl() : null;

        // A non-empty logo URL loads with the placeholder shown while loading and on error.
        // Otherwise the placeholder itself is loaded, which also replaces any image left in a
        // recycled row.
        if (imageUrl != null && !imageUrl.isEmpty()) {
            E2G2Application.getPicasso(getActivity()).load(imageUrl).error(R.drawable.placeholder_image_list).placeholder(R.drawable.placeholder_image_list).fit().centerInside().into(viewHolder.image);
        } else {
            E2G2Application.getPicasso(getActivity()).load(R.drawable.placeholder_image_list).into(viewHolder.image);
        }

        // The discount block shows only when both prices are non-zero or a non-blank price string
        // exists. Example: original 0.0 and discounted 5.0 with no price string hides it.
        LinearLayout li = (LinearLayout) convertView.findViewById(R.id.discountContainer);
        ViewUtils.setGone(li,
                !((offer.getOriginalPrice() != 0.0 && offer.getDiscountedPrice() != 0.0) || (offer.getPrice() != null && !offer.getPrice().trim().isEmpty())));


        // Both price texts are cleared first because the row may be recycled. Example: original
        // 20.0 and discounted 15.0 show $20.0 and $15.0; equal prices of 10.0 show only $10.0, in
        // the original field.
        viewHolder.discountedPrice.setText("");
        viewHolder.originalPrice.setText("");
        if (offer.getOriginalPrice() > offer.getDiscountedPrice()) {
            if (offer.getOriginalPrice() != 0.0)
                viewHolder.originalPrice.setText("$" + offer.getOriginalPrice());
            if (offer.getDiscountedPrice() != 0.0) {
                viewHolder.discountedPrice.setText("$" + offer.getDiscountedPrice());
            }
        } else if (offer.getOriginalPrice() > 0) {
            viewHolder.originalPrice.setText("$" + offer.getOriginalPrice());
        }

        // A non-empty price string replaces whatever discounted text was set above.
        if (offer.getPrice() != null && !offer.getPrice().isEmpty()) {
            viewHolder.discountedPrice.setText(offer.getPrice());
        }

        Listing listing = offer.getListing();

        if (listing != null) {
            // The open label is gone when the listing has no open state. A true state shows Open
            // Now and a false one shows Closed, each in its own colour.
            ViewUtils.setGone(viewHolder.tv_open, listing.isOpen() == null);
            boolean open = listing.isOpen() != null && listing.isOpen();
            viewHolder.tv_open.setText(open ? "Open Now" : "Closed");
            final Resources resources = getResources();
            viewHolder.tv_open.setTextColor(resources.getColor(open ? R.color.label_open_now : R.color.label_closed));

            // INVISIBLE keeps the sponsor label's space in the row, unlike GONE. Rows with a
            // listing always hide the price rating image.
            viewHolder.tv_sponsor.setVisibility(listing.isSponsor() ? View.VISIBLE : View.INVISIBLE);
            ViewUtils.setGone(viewHolder.iv_priceRating, true);

        } else {
            ViewUtils.setGone(viewHolder.tv_open, true);
            viewHolder.tv_sponsor.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    protected String getTitle() {
        Bundle extras = getArguments();
        return extras.getString("title", getString(R.string.app_name));
    }

    /**
     * Each string getter reads one key from the arguments and returns null when the key is absent,
     * which getPage treats as not set.
     */
    protected String getCategoryId() {
        Bundle extras = getArguments();
        return extras.getString("category_id");
    }

    protected String getParentCategoryId() {
        Bundle extras = getArguments();
        return extras.getString("parent_category_id");
    }

    protected boolean isFromSearch() {
        Bundle extras = getArguments();
        return extras.getBoolean("is_from_search", false);
    }

    /**
     * Boolean flags default to false when the key is absent.
     */
    protected boolean isShowAll() {
        Bundle extras = getArguments();
        return extras.getBoolean("is_show_all", false);
    }

    protected boolean isHasSubcategories() {
        Bundle extras = getArguments();
        return extras.getBoolean("is_has_subcategories", false);
    }

    protected String getHighlightId() {
        Bundle extras = getArguments();
        return extras.getString("highlight_id");
    }

    protected String getParentId() {
        Bundle extras = getArguments();
        return extras.getString("parent_id");
    }


    protected ApiTask getFavoriteListings(TaskListener listener) {
        return Listing.findMyListings(listener);
    }

    protected String getCityId() {
        Bundle extras = getArguments();
        return extras.getString("city_id");
    }

    protected String getSort() {
        Bundle extras = getArguments();
        return extras.getString("sort");
    }

    protected String getDistance() {
        Bundle extras = getArguments();
        return extras.getString("distance");
    }

    protected String getOrder() {
        Bundle extras = getArguments();
        return extras.getString("order");
    }

    protected String getCategoryIds() {
        Bundle extras = getArguments();
        return extras.getString("category_ids");
    }

    protected String getOfferIds() {
        Bundle extras = getArguments();
        return extras.getString("offer_ids");
    }

    protected String getLicenseeIds() {
        Bundle extras = getArguments();
        return extras.getString("licensee_ids");
    }

    protected String getParentCategoryIds() {
        Bundle extras = getArguments();
        return extras.getString("parent_category_ids");
    }

    /**
     * Unlike the other string getters, returns an empty string rather than null when the query key
     * is missing.
     */
    protected String getSearchQuery() {
        Bundle extras = getArguments();
        if (extras.containsKey("query"))
            return extras.getString("query");
        else
            return "";
    }

    @Override
    protected int getItemViewId() {
        return R.layout.item_deal;
    }


    /**
     * Maps ratings 1, 2 and 3 to ic_price_2, ic_price_3 and ic_price_4. Any other value, including
     * 0 or 4, gives ic_price_1.
     */
    protected int getPriceRatingImage(int rating) {
        int drawable;
        switch (rating) {
            case 1:
                drawable = R.drawable.ic_price_2;
                break;
            case 2:
                drawable = R.drawable.ic_price_3;
                break;
            case 3:
                drawable = R.drawable.ic_price_4;
                break;
            default:
                drawable = R.drawable.ic_price_1;
        }
        return drawable;
    }

    /**
     * Ratings 1 to 5 map to the matching heart image. Anything outside that range, such as 0 or 6,
     * falls back to ic_heart_1.
     */
    protected int getReviewRatingImage(int rating) {
        int drawable;
        switch (rating) {
            case 1:
                drawable = R.drawable.ic_heart_1;
                break;
            case 2:
                drawable = R.drawable.ic_heart_2;
                break;
            case 3:
                drawable = R.drawable.ic_heart_3;
                break;
            case 4:
                drawable = R.drawable.ic_heart_4;
                break;
            case 5:
                drawable = R.drawable.ic_heart_5;
                break;
            default:
                drawable = R.drawable.ic_heart_1;
        }
        return drawable;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById. It is stored as a view tag
     * under R.id.viewHolder.
     */
    public static class ViewHolder {
        public ImageView image;
        public TextView title;
        public TextView subtitle;
        public TextView businessName;
        public TextView description;
        public TextView free;
        public TextView discountedPrice;
        public TextView originalPrice;
        public LinearLayout pricesContainer;
        public ImageView iv_priceRating;
        public TextView tv_sponsor;
        public TextView tv_open;
        public ImageView iv_reviewRating;
    }
}
