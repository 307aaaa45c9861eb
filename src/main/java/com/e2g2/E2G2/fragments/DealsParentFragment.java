/*
 * Shows a paged list of deals for a category or a "show all" view, under a header that holds a
 * pager of promotions, a sponsor banner, a result count and a title. The newInstance factories
 * write category, parent and show-all keys into the arguments. getPage turns inherited getters and
 * filter state into a request map for Offer.findWithPromotions, and its callback passes the rows
 * to the list and redraws the header from the response. promotionals, banner, countText, titleText
 * and filters survive recreation through onSaveInstanceState and onCreate, and onViewCreated
 * redraws the header from them. A click on the banner, or on any view whose listener is this
 * fragment, opens a screen chosen by handleOnHightlightClick.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.DealsHighlightsAdapter;
import com.e2g2.E2G2.enums.EHighlightType;
import com.e2g2.E2G2.model.Category;
import com.e2g2.E2G2.model.DiscoverParams;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.model.OffersWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.views.paging.listview.PagingListView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.ViewUtils;

public class DealsParentFragment extends DealsListFragment implements OnClickListener {

    /**
     * Promotion highlights shown as pages in the header pager. The field is null until it is
     * restored or loaded, and a response replaces it only when that response has at least one
     * promotion.
     */
    protected List<Highlights> promotionals;

    /**
     * Sponsor highlight drawn in sponsorDeals. Every response overwrites it, including with null.
     */
    protected Highlights banner;

    /**
     * Header title from the last response, saved and restored so onViewCreated can show it before
     * the next page arrives.
     */
    protected String titleText;

    /**
     * Header count text such as "37 Deals", kept for the same reason as titleText.
     */
    protected String countText;

    /**
     * Header views are set in onCreateView and nulled in onDestroyView. The getPage callback tests
     * header for null before touching any of them, so a response that arrives after the view is
     * gone only updates the list rows.
     */
    ViewPager pager;

    ViewGroup sponsorDeals;

    LinearLayout header;

    TextView tv_count;

    TextView tv_categoryName;

    /**
     * Uses the caller's bundle as the arguments as it is, so the caller must supply whatever keys
     * getPage and the filter button read.
     */
    public static DealsParentFragment newInstance(Bundle extras) {
        DealsParentFragment fragment = new DealsParentFragment();
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Stores only "position" and sets none of the category keys.
     */
    public static DealsParentFragment newInstance(int id) {
        DealsParentFragment fragment = new DealsParentFragment();
        Bundle extras = new Bundle();
        extras.putInt("position", id);
        fragment.setArguments(extras);
        return fragment;
    }

    /**
     * Builds arguments for one category. parent_category_id is added only for a child category
     * (parent id above 0) that is not its parent's "show all" entry. For example, id 12 with
     * parent 3 gives category_id "12" and parent_category_id "3", while id 12 with parent 0 gives
     * only category_id. is_has_subcategories is set when the category has children, and is_popular
     * only when its id is 0.
     */
    public static DealsParentFragment newInstance(Category category) {

        DealsParentFragment fragment = new DealsParentFragment();

        Bundle args = new Bundle();

        args.putString("title", category.getName());

        args.putString("category_id", String.valueOf(category.getId()));

        if (category.getParent_id() > 0 && !category.isShowAll()) {
            args.putString("parent_category_id", String.valueOf(category.getParent_id()));
        }

        args.putBoolean("is_show_all", false);

        args.putBoolean("is_has_subcategories", category.getChildrenCount() > 0);

        args.putParcelable("category", category);

        args.putBoolean("is_popular", category.getId() == 0);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Show-all mode. Integer.parseInt throws NumberFormatException for a null or non-numeric
     * parentId, and a value of "0" or below leaves parent_category_id out, so no parent filter is
     * applied.
     */
    public static DealsParentFragment newInstance(String parentId, String categoryName) {

        DealsParentFragment fragment = new DealsParentFragment();

        Bundle args = new Bundle();

        args.putBoolean("is_show_all", true);

        if (Integer.parseInt(parentId) > 0) {
            args.putString("parent_category_id", parentId);
        }

        args.putString("title", categoryName);

        fragment.setArguments(args);

        return fragment;
    }

    /**
     * Registers on the application bus, which onDestroy undoes, then restores header state.
     * onSaveInstanceState writes only non-null values, so each key is read only if present, and an
     * absent key leaves its field null.
     */
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setHasOptionsMenu(true);


        E2G2Application.BUS().register(this);


        if (bundle != null) {

            if (bundle.containsKey("promotionals_items"))
                promotionals = bundle.getParcelableArrayList("promotionals_items");

            if (bundle.containsKey("filters_items"))
                filters = bundle.getParcelableArrayList("filters_items");

            if (bundle.containsKey("banner_item"))
                banner = bundle.getParcelable("banner_item");

            if (bundle.containsKey("count_text"))
                countText = bundle.getString("count_text");

            if (bundle.containsKey("title_text"))
                titleText = bundle.getString("title_text");
        }

    }

    /**
     * Unregisters from the bus that onCreate registered on, so each created instance is removed
     * from the bus exactly once.
     */
    public void onDestroy() {
        E2G2Application.BUS().unregister(this);
        super.onDestroy();
    }

    /**
     * Writes only the values that are set, which is why onCreate tests containsKey. The lists are
     * copied into new ArrayList<Parcelable> instances because putParcelableArrayList takes an
     * ArrayList.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {

        if (outState == null)
            outState = new Bundle();

        if (promotionals != null)
            outState.putParcelableArrayList("promotionals_items", new ArrayList<Parcelable>(promotionals));

        if (filters != null)
            outState.putParcelableArrayList("filters_items", new ArrayList<Parcelable>(filters));

        if (banner != null)
            outState.putParcelable("banner_item", banner);

        if (countText != null)
            outState.putString("count_text", countText);

        if (titleText != null)
            outState.putString("title_text", titleText);

        super.onSaveInstanceState(outState);
    }

    /**
     * Drops the header views after the base teardown. These nulls are what the getPage callback's
     * header check relies on.
     */
    public void onDestroyView() {
        super.onDestroyView();

        pager = null;
        sponsorDeals = null;
        header = null;
        tv_count = null;
        tv_categoryName = null;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_deals_parent, menu);
    }

    /**
     * The map item is consumed and does nothing while a page is loading. Otherwise it hands a copy
     * of the currently loaded offers to DealsMapFragment as results_list, under this screen's
     * title.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int menuId = item.getItemId();
        switch (menuId) {
            case R.id.menu_map:
                if (mListView.isLoading())
                    return true;
                Bundle bundle = new Bundle();
                bundle.putParcelableArrayList("results_list", new ArrayList<Offer>(objects));
                ((HomeActivity) getActivity()).replaceFlipFragment(DealsMapFragment.newInstance(bundle), "fragment_map", getTitle(), true, true);

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    /**
     * The header is inflated on its own and added to the list as a non-selectable header, so it
     * scrolls with the rows and does not count as a selectable item. sponsorDeals sends its clicks
     * to this fragment's onClick.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_deals, container, false);

        PagingListView lv = (PagingListView) v.findViewById(android.R.id.list);

        header = (LinearLayout) View.inflate(getActivity(), R.layout.view_parent_deals_header, null);

        tv_count = (TextView) header.findViewById(R.id.tv_count);

        tv_categoryName = (TextView) header.findViewById(R.id.tv_category_name);

        pager = (ViewPager) header.findViewById(R.id.pager);

        sponsorDeals = (ViewGroup) header.findViewById(R.id.sponsor_deals);
        sponsorDeals.setOnClickListener(this);

        lv.addHeaderView(header, null, false);

        return v;
    }

    /**
     * Redraws the header from restored state. The pager is hidden when promotionals is null or
     * empty. The banner is drawn only when one is set, and its tag lets onClick know which
     * highlight was tapped. Count and title are set only when non-empty, so otherwise the layout's
     * own text remains.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (promotionals != null)
            pager.setAdapter(new DealsHighlightsAdapter(getActivity(), this, promotionals));

        ViewUtils.setGone(pager, promotionals == null || promotionals.isEmpty());

        if (banner != null) {

            ImageView bannerImage = (ImageView) sponsorDeals.findViewById(R.id.bannerImage);

            E2G2Application.getPicasso(getActivity())
                    .load(banner.getImgUrl())
                    .error(R.drawable.xsmall_placeholder)
                    .fit()
                    .centerInside()
                    .into(bannerImage);

            TextView bannerTitle = (TextView) sponsorDeals.findViewById(R.id.title);
            bannerTitle.setVisibility(View.VISIBLE);
            bannerTitle.setText(banner.getName());

            sponsorDeals.setTag(banner);
        }
        ViewUtils.setGone(sponsorDeals, banner == null);

        if (countText != null && !countText.isEmpty())
            tv_count.setText(countText);

        if (titleText != null && !titleText.isEmpty())
            tv_categoryName.setText(titleText);

        // Wires the filter bar. The clear button drops additionalParams and selectedCategory and
        // reloads, and it is visible only while additionalParams is non-empty.
        ViewGroup v_filter = (ViewGroup) view.findViewById(R.id.v_filter);

        checkFiltersSection();

        btn_filter_clear = (Button) v_filter.findViewById(R.id.btn_filter_clear);
        btn_filter_clear.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                additionalParams = null;
                selectedCategory = null;
                refresh();
            }
        });
        ViewUtils.setGone(btn_filter_clear, (additionalParams == null || additionalParams.isEmpty()));

        btn_filter = (Button) v_filter.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // Builds the filter screen's extras in layers. Arguments come first, then
                // category_id is copied as parent_id, then additionalParams overwrite any keys
                // they share, so the active filter values win. The subcategory flag, the last
                // loaded filters and with_offers "true" are added last.
                DynamicFiltersFragment fragment = new DynamicFiltersFragment();
                fragment.setListener(DealsParentFragment.this);

                Bundle extras = new Bundle();

                if (getArguments() != null) {
                    extras.putAll(getArguments());
                }

                if (getArguments() != null && getArguments().containsKey("category_id")) {
                    extras.putString("parent_id", getArguments().getString("category_id"));
                }

                if (additionalParams != null) {
                    extras.putAll(additionalParams);
                }

                extras.putBoolean("show_subcategories_filter", true);

                if (filters != null) {
                    extras.putParcelableArrayList("filters_list", new ArrayList<Parcelable>(filters));
                }

                extras.putString("with_offers", String.valueOf(true));

                fragment.setArguments(extras);

                ((HomeActivity) getActivity()).addFromTopFragment(fragment, "fragment_deals_refine", "Filter", true, true);
            }
        });
        // The selected state marks the filter button while any filter values are active.
        btn_filter.setSelected(!(additionalParams == null || additionalParams.isEmpty()));

    }

    /**
     * Binds one deal row. The holder is created once per inflated row and kept under the
     * R.id.viewHolder tag, so a recycled convertView reuses its looked-up views. When a value is
     * missing, a placeholder resource is loaded in its place, so a recycled row does not keep the
     * previous deal's image.
     */
    protected View getView(Offer item, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = View.inflate(getActivity(), getItemViewId(), null);
            convertView.setTag(R.id.viewHolder, new ViewHolder(convertView));
        }

        final ViewHolder holder = (ViewHolder) convertView.getTag(R.id.viewHolder);

        holder.title.setText(item.getTitle());
        holder.tvBusiness.setText(item.getListing().getDirectoryName());
        final String url = item.getListing().getLogoUrl();
        if (url != null && !url.isEmpty()) {
            E2G2Application.getPicasso(getActivity())
                    .load(url).error(R.drawable.placeholder_image_list).placeholder(R.drawable.placeholder_image_list).fit()
                    .centerInside()
                    .into(holder.ivBusinessLogo);
        } else {
            E2G2Application.getPicasso(getActivity())
                    .load(R.drawable.placeholder_image_list)
                    .into(holder.ivBusinessLogo);
        }
        // The business name is underlined and made tappable. The listing is stored in the view's
        // tag and read back on click, so a recycled row opens the listing it currently shows, not
        // the one from when the listener was created.
        holder.title.setText(item.getTitle());
        Listing listing = item.getListing();
        SpannableString content = new SpannableString(listing.getDirectoryName());
        UnderlineSpan underlineSpan = new UnderlineSpan();
        content.setSpan(underlineSpan, 0, content.length(), 0);
        holder.tvBusiness.setTag(listing);
        holder.tvBusiness.setText(content);
        holder.tvBusiness.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Listing listing = (Listing) v.getTag();
                DealsParentFragment.this.showDetails(listing.getId(), listing.getDirectoryName());
            }
        });
        if (item.getLogo() != null) {
            E2G2Application.getPicasso(getActivity())
                    .load(item.getLogo())
                    .error(R.drawable.placeholder_image_rect)
                    .placeholder(R.drawable.placeholder_image_rect)
                    .tag(this)
                    .fit()
                    .centerCrop()
                    .into(holder.image);
        } else {
            E2G2Application.getPicasso(getActivity())
                    .load(R.drawable.placeholder_image_rect)
                    .into(holder.image);
        }
        // "#.00" always gives two decimals but no forced leading digit, so 12.5 shows as "$12.50"
        // and 0.5 as "$.50". The original price is hidden when it is 0 and is otherwise struck
        // through next to the current price.
        DecimalFormat df = new DecimalFormat("#.00");
        ViewUtils.setGone(holder.tvPriceFrom,item.getOriginalPrice() == 0);

        holder.tvPriceFrom.setText("$" + df.format(item.getOriginalPrice()));
        holder.tvPriceFrom.setPaintFlags(holder.tvPriceFrom.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        holder.tvPriceTo.setText(item.getPrice());
        // A null open state hides the label. Otherwise it shows "Open Now" in the app's green or
        // "Closed" in red.
        ViewUtils.setGone(holder.tvOpen, listing.isOpen() == null);

        if (listing.isOpen() != null) {
            holder.tvOpen.setText(listing.isOpen() ? "Open Now" : "Closed");
            holder.tvOpen.setTextColor(listing.isOpen() ? getResources().getColor(R.color.default_green) : Color.RED);
        }
        // Loads the logo again, with tag(this) and no placeholder. Picasso replaces an earlier
        // request for the same ImageView, so this request is the one that draws when the URL is
        // non-null.
        if (listing.getLogoUrl() != null) {
            E2G2Application.getPicasso(getActivity())
                    .load(listing.getLogoUrl())
                    .error(R.drawable.placeholder_image_list)
                    .fit()
                    .centerInside()
                    .tag(this)
                    .into(holder.ivBusinessLogo);
        }
        // The sponsor marker is shown only for sponsor listings.
        ViewUtils.setGone(holder.containerSponsor, !listing.isSponsor());
        return convertView;
    }

    /**
     * Holds the row's views, which ButterKnife fills by id when the holder is built.
     */
    static class ViewHolder {

        ImageView image;

        ImageView ivBusinessLogo;

        CardView businessLogoContainer;

        TextView tvOpen;

        TextView tvPriceTo;

        TextView tvPriceFrom;

        TextView title;

        FrameLayout containerSponsor;

        TextView tvBusiness;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Receives sponsorDeals clicks. Its tag is the banner highlight set when the banner was drawn,
     * and a null tag makes the handler return without doing anything.
     */
    @Override
    public void onClick(View v) {
        handleOnHightlightClick(v.getTag());
    }

    /*
     * Builds the request parameters and loads one page of offers with promotions
     */
    protected ApiTask getPage(int page, final TaskListener listener) {

        // Each id filter is sent only when it is non-null and not "0". distance, sort and order
        // are copied when they are non-null.
        HashMap<String, String> params = new HashMap<String, String>();

        System.out.println("steven :: DealsParentFragment :: getPage");

        /*************** CATEGORIES **************************************/
        if (getCategoryId() != null && !getCategoryId().equals("0"))
            params.put("category_id", getCategoryId());

        if (getOfferIds() != null && !getOfferIds().equals("0"))
            params.put("offer_ids", getOfferIds());

        if (getLicenseeIds() != null && !getLicenseeIds().equals("0"))
            params.put("licensee_ids", getLicenseeIds());

        if (getParentCategoryId() != null && !getParentCategoryId().equals("0"))
            params.put("parent_category_id", getParentCategoryId());

        if (getParentId() != null && !getParentId().equals("0"))
            params.put("parent_id", getParentId());

        if (getCategoryIds() != null && !getCategoryIds().equals("0"))
            params.put("category_ids", getCategoryIds());

        if (getParentCategoryIds() != null && !getParentCategoryIds().equals("0"))
            params.put("parent_category_ids", getParentCategoryIds());

        /*************** LOCATION **************************************/
        if (getDistance() != null)
            params.put("distance", getDistance());

        if (getSort() != null)
            params.put("sort", getSort());

        if (getOrder() != null)
            params.put("order", getOrder());

        getHighlightId();

        /*************** SORTING **************************************/

        if (!params.containsKey("sort")) {
            // The default sort is updated_at, and desc is added only when no order was given. An
            // order without a sort therefore keeps that order and still gets sort updated_at.
            params.put("sort", "updated_at");
            if (!params.containsKey("order"))
                params.put("order", "desc");
        }

        // Category precedence. A category picked on the filter screen wins. Its "show all" entry
        // sends the parent id as category_id, and a regular pick sends its own id as
        // parent_category_id. Without a pick, a positive category id is also sent as
        // parent_category_id, so category 12 sends both category_id and parent_category_id "12".
        // parseInt throws on a non-numeric id.
        if (selectedCategory != null) {

            if (selectedCategory.isShowAll()) {
                params.put("category_id", String.valueOf(selectedCategory.getParent_id()));
            } else if (selectedCategory.getId() > 0) {
                params.put("parent_category_id", String.valueOf(selectedCategory.getId()));
            }
        } else if (!isShowAll() && getCategoryId() != null) {

            if (Integer.parseInt(getCategoryId()) > 0)
                params.put("parent_category_id", getCategoryId());

        } else if (isShowAll() && getParentCategoryId() != null && Integer.parseInt(getParentCategoryId()) > 0) {
            params.put("parent_category_id", getParentCategoryId());
        }


        /***************  CITY  **************************************/

        params.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));

        if (getSearchQuery() != null)
            params.put("q", getSearchQuery());

        // Assumes the arguments are set, as every newInstance does. The category's own params are
        // merged next, and additionalParams come last, so filter choices override every earlier
        // key. Their values pass through String.valueOf, so a null value is sent as "null".
        if (getArguments().containsKey("category")) {
            Category cat = getArguments().getParcelable("category");
            if (cat.getParams() != null)
                params.putAll(cat.getParams());
        }

        if (additionalParams != null) {

            for (String key : additionalParams.keySet()) {
                params.put(key, String.valueOf(additionalParams.get(key)));
            }
        }


        // Requests pages of 20. A null response returns without calling listener. The rows go to
        // listener before the header check, so the list still updates after the view is destroyed.
        return Offer.findWithPromotions(20, page, params, new TaskListener() {
            @Override
            public void taskCompleted(Object response) {
                if (response == null)
                    return;

                OffersWrapper rList = ((OffersWrapper) response);

                listener.taskCompleted(rList.getResults());

                if (header == null)
                    return;

                filters = rList.getAdditional().getFilters();
                checkFiltersSection();
                long total_results = rList.getResultsCount();

                // For example, 37 results give "37 Deals". The title is "All Deals" unless the
                // active filters carry a title.
                countText = total_results + " Deals";
                tv_count.setText(countText);

                String categoryName = "All Deals";
                if (additionalParams != null && additionalParams.containsKey("title"))
                    categoryName = additionalParams.getString("title");
                titleText = categoryName;
                tv_categoryName.setText(titleText);

                /************     Promotions    ******************************************/

                List<Highlights> promotions = rList.getAdditional().getPromotions();

                // The pager is hidden when the response has no promotions, but promotionals keeps
                // its previous list in that case, and it is replaced only when new ones arrive.
                boolean hasPromotions = !promotions.isEmpty();

                ViewUtils.setGone(pager, !hasPromotions);

                if (hasPromotions) {
                    promotionals = promotions;
                    pager.setAdapter(new DealsHighlightsAdapter(getActivity(), DealsParentFragment.this, promotionals));
                }

                /************     Banner    ******************************************/

                Highlights banner = rList.getAdditional().getBanner();
                // The field takes the response's banner even when it is null. The block is shown
                // only when both the banner and its type are non-null.
                DealsParentFragment.this.banner = banner;

                if (banner != null && banner.getType() != null) {

                    ImageView bannerImage = (ImageView) sponsorDeals.findViewById(R.id.bannerImage);

                    E2G2Application.getPicasso(getActivity())
                            .load(banner.getImgUrl())
                            .error(R.drawable.xsmall_placeholder)
                            .tag(getActivity())
                            .fit()
                            .centerInside()
                            .into(bannerImage);

                    TextView bannerTitle = (TextView) sponsorDeals.findViewById(R.id.title);
                    bannerTitle.setVisibility(View.VISIBLE);
                    bannerTitle.setText(banner.getName());

                    sponsorDeals.setTag(banner);
                    sponsorDeals.setVisibility(View.VISIBLE);

                } else
                    sponsorDeals.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Joins the values with commas and no spaces: [4, 9, 15] gives "4,9,15", and an empty list
     * gives "". Callers pass only non-empty lists.
     */
    private String listToParamsString(List<Integer> list) {

        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < list.size(); i++) {
            sb.append(String.valueOf(list.get(i)));
            if (i < list.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * Opens the screen a highlight points to. It returns early when the tag or the highlight's
     * params are null. The bundle carries the title, a from-tile flag, id lists, sort, distance,
     * order, description and the current city.
     */
    private void handleOnHightlightClick(Object tag) {

        Bundle bundle = new Bundle();
        BaseFragment goToFragment = null;

        if (tag == null)
            return;

        Highlights featuredObject = (Highlights) tag;

        DiscoverParams params = featuredObject.getParams();
        if (params == null)
            return;

        String title = featuredObject.getTitle();

        bundle.putString("title", title);
        bundle.putBoolean("extras_opened_from_tile", true);

        if (featuredObject.getFeaturedType() != EHighlightType.UNKNOWN) {
            switch (featuredObject.getFeaturedType()) {
                case GROUP:
                    // A group is identified by its highlight id, and an individual item by its
                    // linked id sent as licensee_id (a deal screen reads it as _id, set below).
                    bundle.putString("highlight_id", String.valueOf(featuredObject.getParams().getHighlightId()));
                    break;
                case INDIVIDUAL:
                    bundle.putInt("licensee_id", featuredObject.getParams().getLinkedId());
                    break;
            }
        }

        if (params.getCategory_ids() != null && params.getCategory_ids().size() > 0)
            bundle.putString("category_ids", listToParamsString(params.getCategory_ids()));

        if (params.getParent_category_ids() != null && params.getParent_category_ids().size() > 0) {
            bundle.putString("parent_category_ids", listToParamsString(params.getParent_category_ids()));
        }

        if (params.getSort() != null) {
            bundle.putString("sort", params.getSort());
        }

        if (params.getDistance() != null) {
            bundle.putString("distance", params.getDistance());
        }

        if (params.getOrder() != null) {
            bundle.putString("order", params.getOrder());
        }

        if (featuredObject.getDescription() != null)
            bundle.putString("highlight_message", featuredObject.getDescription());

        bundle.putString("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));

        // The destination depends on the highlight type and, for offers and listings, on group or
        // individual. Groups open a result list flagged is_from_search, and single items open a
        // detail screen. News and events open new fragments that are not given the bundle. An
        // unmatched type returns, and so does a null goToFragment, which happens when an offers or
        // listings highlight is neither group nor individual.
        switch (highlightsTypeFromString(featuredObject.getType())) {
            case OFFERS:

                switch (featuredObject.getFeaturedType()) {
                    case GROUP:
                        bundle.putBoolean("is_from_search", true);
                        goToFragment = DealsResultListFragment.newInstance(bundle);
                        break;
                    case INDIVIDUAL:
                        bundle.putInt("_id", featuredObject.getParams().getLinkedId());
                        goToFragment = DealPopularFragment.newInstance(bundle);
                        break;
                }

                break;
            case LISTINGS:

                switch (featuredObject.getFeaturedType()) {
                    case GROUP:
                        bundle.putBoolean("is_from_search", true);
                        goToFragment = ListingsResultListFragment.newInstance(bundle);
                        break;
                    case INDIVIDUAL:
                        goToFragment = ListingFragment.newInstance(bundle);
                        break;
                }

                break;
            case NEWS:
                goToFragment = new NewsListFragment();
                break;
            case EVENTS:
                goToFragment = new EventsListFragment();
                break;
            case OFFER_ITEM:
                bundle.putInt("_id", featuredObject.getParams().getLinkedId());
                goToFragment = DealPopularFragment.newInstance(bundle);
                break;
            case LISTING_ITEM:
                goToFragment = ListingFragment.newInstance(bundle);
                break;
            default:
                return;
        }
        if (goToFragment == null) {
            return;
        }
        ((HomeActivity) getActivity()).replaceFragment(goToFragment, null, title, true, true);
    }

    /**
     * Takes the chosen category out of the returned extras and removes it before passing them on,
     * so the base class receives only the remaining filter values. When no category came back, any
     * earlier pick is cleared.
     */
    @Override
    public void onFiltersSelected(Bundle extras) {

        if (extras != null && extras.containsKey("selectedCategory")) {
            selectedCategory = extras.getParcelable("selectedCategory");
            extras.remove("selectedCategory");
        } else
            selectedCategory = null;

        super.onFiltersSelected(extras);
    }

    /**
     * getView inflates this layout for rows that have no recycled view.
     */
    @Override
    protected int getItemViewId() {
        return R.layout.item_deal_new;
    }
}
