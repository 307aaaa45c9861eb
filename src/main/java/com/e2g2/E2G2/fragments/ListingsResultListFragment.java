/*
 * Shows a paged list of listings below a header that holds a result count and a pager of
 * advertisements or promotional highlights, plus a filter bar. Each page is fetched in getPage,
 * which builds query parameters from the arguments and any active filter values, and then sets the
 * header pager, the filter data and the list rows from the wrapped response. Filter values arrive
 * either from the clear button or from a bus event posted by the filter screen, and both paths go
 * through refresh so the button states match the reload. The fragment registers with the
 * application bus in onCreate and unregisters in onDestroy, and it keeps the header data in the
 * saved state so onViewCreated can rebuild the pager after a view is recreated.
 */
package com.e2g2.E2G2.fragments;

import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.HomeActivity;
import com.e2g2.E2G2.adapters.AdvertisementsAdapter;
import com.e2g2.E2G2.adapters.DealsHighlightsAdapter;
import com.e2g2.E2G2.enums.EHighlightType;
import com.e2g2.E2G2.events.DealsFilterAppliedEvent;
import com.e2g2.E2G2.model.Advertisement;
import com.e2g2.E2G2.model.DiscoverParams;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.ListingsWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.paging.listview.PagingListView;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import utils.ViewUtils;

public class ListingsResultListFragment extends ListingsListFragment implements View.OnClickListener {

    /**
     * Header view added to the list in onCreateView; because the list has a header, list positions
     * are offset by one.
     */
    protected LinearLayout header;

    /**
     * Pager inside the header; it is null between onDestroyView and the next onCreateView, so
     * asynchronous callbacks must check it before use.
     */
    protected ViewPager pager;

    protected TextView tv_count;
    protected String countText;
    /**
     * Last advertisements received from the server; these take precedence over promotionals when
     * choosing the pager adapter.
     */
    protected List<Advertisement> advertisements;
    /**
     * Last promotional highlights received; they are used only when there are no advertisements.
     */
    protected List<Highlights> promotionals;
    /**
     * Filter buttons are looked up in onViewCreated and nulled in onDestroyView, so refresh checks
     * them before use.
     */
    private Button btn_filter;
    private Button btn_filter_clear;

    public static ListingsResultListFragment newInstance(Bundle args) {
        ListingsResultListFragment f = new ListingsResultListFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registering with the bus here pairs with the unregister in onDestroy, so filter events
        // reach this fragment for its whole life and not only while its view exists.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        E2G2Application.BUS().register(this);
        // These keys match the ones written in onSaveInstanceState, so header data survives
        // recreation without a new request.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("promotionals_items")) {
                promotionals = savedInstanceState.getParcelableArrayList("promotionals_items");
            }
            if (savedInstanceState.containsKey("advertisements_items")) {
                advertisements = savedInstanceState.getParcelableArrayList("advertisements_items");
            }
            if (savedInstanceState.containsKey("count_text")) {
                countText = savedInstanceState.getString("count_text");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_listings, container, false);
        PagingListView list = (PagingListView)view.findViewById(android.R.id.list);

        header = (LinearLayout)View.inflate(getActivity(), R.layout.view_parent_listings_header,
                null);
        tv_count = (TextView)header.findViewById(R.id.tv_count);
        pager = (ViewPager)header.findViewById(R.id.pager);
        // The header is passed as not selectable, so tapping it does not reach onItemClick, and
        // every row position is one higher than its adapter index.
        list.addHeaderView(header, null, false);
        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        if (promotionals != null) {
            // The lists are copied into ArrayLists because putParcelableArrayList accepts only
            // ArrayList.
            outState.putParcelableArrayList("promotionals_items",
                    new ArrayList<Highlights>(promotionals));
        }
        if (advertisements != null) {
            outState.putParcelableArrayList("advertisements_items",
                    new ArrayList<Advertisement>(advertisements));
        }
        if (countText != null) {
            outState.putString("count_text", countText);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroyView() {
        // View references are dropped, but the data fields stay so that onViewCreated can rebuild
        // the pager from them.
        super.onDestroyView();
        pager = null;
        header = null;
        tv_count = null;
        btn_filter = null;
        btn_filter_clear = null;

    }

    @Override
    public void onDestroy() {
        E2G2Application.BUS().unregister(this);
        btn_filter_clear = null;
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_listings_result, menu);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.menu_map:
                // While a page is still loading, the tap is consumed without opening the map, so
                // the map never receives a partly loaded result list.
                if (mListView.isLoading()) {
                    return true;
                }
                else {
                    Bundle args = new Bundle();
                    args.putParcelableArrayList("results_list", new ArrayList<>(objects));
                    // The arguments are merged after results_list is put, so a results_list
                    // already in this fragment's arguments replaces the freshly loaded objects.
                    args.putAll(getArguments());
                    ((HomeActivity)getActivity()).replaceFlipFragment(
                            ListingsMapFragment.newInstance(args), "fragment_map",
                            getTitle(), true, true);
                    return true;
                }

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        boolean hasAdvs = advertisements != null && !advertisements.isEmpty();
        Point size = new Point();
        getActivity().getWindowManager().getDefaultDisplay().getSize(size);
        ViewGroup.LayoutParams lp = pager.getLayoutParams();
        // The pager height is set to the display width, for example 1080 pixels tall on a display
        // 1080 pixels wide.
        lp.height = size.x;
        pager.setLayoutParams(lp);

        // The highlights adapter is used only when promotionals exist and there are no
        // advertisements; otherwise the advertisements adapter is created, even with a null list,
        // and the pager is then hidden by the next check.
        if (promotionals != null && !hasAdvs) {
            pager.setAdapter(new DealsHighlightsAdapter(getActivity(), this, promotionals));
        }
        else {
            pager.setAdapter(new AdvertisementsAdapter(getActivity(), this, advertisements));
        }

        boolean hasHighlights = promotionals != null && !promotionals.isEmpty();
        // The pager is hidden when both lists are null or empty.
        ViewUtils.setGone(pager, !hasHighlights && !hasAdvs);
        if (countText != null && !countText.isEmpty()) {
            tv_count.setText(countText);
        }
        ViewGroup vFilter = ((ViewGroup)view.findViewById(R.id.v_filter));
        // Whether the filter bar shows depends on getIsShouldHideFilters.
        vFilter.setVisibility(getIsShouldHideFilters() ? View.GONE : View.VISIBLE);
        checkFiltersSection();

        btn_filter_clear = (Button)vFilter.findViewById(R.id.btn_filter_clear);
        btn_filter_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing drops every extra filter value at once; refresh then hides this button
                // and deselects the filter button before reloading.
                additionalParams = null;
                refresh();
            }
        });
        ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());

        btn_filter = (Button)vFilter.findViewById(R.id.btn_filter);
        btn_filter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                DynamicFiltersFragment f = new DynamicFiltersFragment();
                f.setListener(ListingsResultListFragment.this);
                // The arguments are built in layers: the available filters, then this fragment's
                // arguments, then the active filter values, so an active value replaces an
                // original argument under the same key.
                Bundle args = new Bundle();
                if (filters != null) {
                    args.putParcelableArrayList("filters_list", new ArrayList<>(filters));
                }
                if (getArguments() != null) {
                    args.putAll(getArguments());
                }
                if (additionalParams != null) {
                    args.putAll(additionalParams);
                }

                f.setArguments(args);
                ((HomeActivity)getActivity()).addFromTopFragment(f,
                        "fragment_listings_filters", "Filter", true, true);
            }
        });
        // The filter button shows as selected whenever at least one extra filter value is active.
        btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
    }

    @Subscribe
    public void onDealsFilterAppliedEvent(DealsFilterAppliedEvent event) {
        // The new filter values are stored at once, but the refresh is posted to the UI thread
        // because it changes views and the event may be delivered on another thread.
        additionalParams = event.args;
        getActivity().runOnUiThread(new Runnable() {

            @Override
            public void run() {
                ListingsResultListFragment.this.refresh();
            }
        });
    }

    @Override
    public void refresh() {
        // The button states are updated before the reload so they already show the new filter
        // values while the first page is being fetched.
        ViewUtils.setGone(btn_filter_clear,
                additionalParams == null || additionalParams.isEmpty());
        if (btn_filter != null) {
            btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
        }
        super.refresh();
    }

    @Override
    public void onClick(View v) {
        // Pager pages carry their model object as the view tag: a Highlights opens the screen it
        // points to, and an Advertisement opens its licensee's details.
        if (v.getTag() instanceof Highlights) {
            handleOnHightlightClick(v.getTag());
        }
        if (v.getTag() instanceof Advertisement) {
            Advertisement adv = (Advertisement)v.getTag();
            showDetails(adv.getLicensee());
        }
    }

    @Override
    protected ApiTask getPage(final int page, final TaskListener listener) {
        // A list passed in the arguments, such as the one handed over to the map, is returned
        // directly without a request; null is returned because no task is started.
        if (getArguments() != null && getArguments().containsKey("results_list")) {
            listener.taskCompleted(getArguments().getParcelableArrayList("results_list"));
            return null;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        if (getLicensee_ids() != null) {
            params.put("licensee_ids", getLicensee_ids());
        }
        if (getIsOpen() != null) {
            params.put("open_now", getIsOpen());
        }
        if (getWithOffer() != null) {
            params.put("with_offers", getWithOffer());
        }

        if (getCategoryId() != null) {
            params.put("category_id", getCategoryId());
        }

        if (getParentCategoryId() != null) {
            params.put("parent_category_id", getParentCategoryId());
        }

        // Both this and getParentCategoryId write parent_category_id, so when both are set the
        // getParentId value is sent.
        if (getParentId() != null) {
            params.put("parent_category_id", getParentId());
        }

        if (getCategoryIds() != null) {
            params.put("category_ids", getCategoryIds());
        }

        if (getParentCategoryIds() != null) {
            params.put("parent_category_ids", getParentCategoryIds());
        }

        if (getDistance() != null) {
            params.put("distance", getDistance());
        }

        if (getSort() != null) {
            params.put("sort", getSort());
        }

        if (getOrder() != null) {
            params.put("order", getOrder());
        }

        if (getHighlightId() != null) {
            params.put("highlight_id", getHighlightId());
        }

        if (getCityId() != null) {
            params.put("city_id", String.valueOf(E2G2Application.getInstance().getCityId()));
        }

        // Active filter values are added last, so they replace any parameter above with the same
        // key; each value is turned into text with String.valueOf.
        if (additionalParams != null) {
            for (String key : additionalParams.keySet()) {
                params.put(key, String.valueOf(additionalParams.get(key)));
            }
        }

        // Pages are requested 20 listings at a time, together with the search query and the page
        // number.
        return Listing.find(20, getSearchQuery(), page, params, new TaskListener() {

            @Override
            public void taskCompleted(Object data) {
                if (data instanceof RequestUnauthorizedException) {
                    // On an unauthorized response the user is asked to log in, and the same page
                    // is then requested again with the same listener, so the caller still receives
                    // exactly one result for that page.
                    getBaseActivity().login(new TaskListener() {

                        @Override
                        public void taskCompleted(Object data) {
                            getPage(page, listener);
                        }
                    }, false);

                }
                else if (data instanceof ListingsWrapper) {
                    ListingsWrapper wrapper = (ListingsWrapper)data;
                    List<Advertisement> adverts = wrapper.getAdditional().getAdvertisements();
                    boolean hasAdverts = adverts != null && !adverts.isEmpty();
                    List<Highlights> promotion = wrapper.getAdditional().getPromotions();
                    boolean hasHighlights = !promotion.isEmpty();
                    // Advertisements take precedence: with both lists present only the
                    // advertisements are shown, and promotionals keeps its old value.
                    ViewUtils.setGone(pager, !hasHighlights && !hasAdverts);
                    if (hasAdverts) {
                        advertisements = adverts;
                        // The pager may already be gone if the response arrives after
                        // onDestroyView; the field is still set so the next onViewCreated can show
                        // it.
                        if (pager != null) pager.setAdapter(
                                new AdvertisementsAdapter(getActivity(), ListingsResultListFragment.this,
                                        adverts));
                    }
                    else if (hasHighlights) {
                        promotionals = promotion;
                        if (pager != null) pager.setAdapter(
                                new DealsHighlightsAdapter(getActivity(),
                                        ListingsResultListFragment.this,
                                        promotion));
                    }

                    // The filters for the filter screen come from each response, so the choices on
                    // offer follow the latest page loaded.
                    filters = wrapper.getAdditional().getFilters();
                    checkFiltersSection();
                    listener.taskCompleted(wrapper.getResults());
                }
                else {
                    // Any other result, such as an error, is passed on unchanged for the listener
                    // to handle.
                    listener.taskCompleted(data);
                }

            }
        });
    }

    private void handleOnHightlightClick(Object tag) {
        Bundle arguments = new Bundle();
        BaseFragment fragment = null;
        // A highlight without params cannot be routed, so the tap is ignored.
        if (tag != null) {
            Highlights o = (Highlights)tag;
            DiscoverParams params = o.getParams();
            if (params == null) {
                return;
            }
            String title = o.getTitle();
            arguments.putString("title", title);
            arguments.putBoolean("extras_opened_from_tile", true);

            // A GROUP highlight passes its highlight id so the next list is restricted to it,
            // while an INDIVIDUAL one passes the linked id as licensee_id for a single item
            // screen.
            if (o.getFeaturedType() != EHighlightType.UNKNOWN) {
                switch (o.getFeaturedType()) {
                    case GROUP:
                        arguments.putString("highlight_id",
                                String.valueOf(o.getParams().getHighlightId()));
                        break;
                    case INDIVIDUAL:
                        arguments.putInt("licensee_id", o.getParams().getLinkedId());
                        break;
                }
            }

            // Id lists are sent as comma-separated text and only when they are not empty, so no
            // empty parameter is added.
            if (params.getCategory_ids() != null && params.getCategory_ids().size() > 0) {
                arguments.putString("category_ids", listToParamsString(params.getCategory_ids()));
            }
            if (params.getParent_category_ids() != null && params.getParent_category_ids().size() > 0) {
                arguments.putString("parent_category_ids",
                        listToParamsString(params.getParent_category_ids()));
            }
            if (params.getSort() != null) {
                arguments.putString("sort", params.getSort());
            }
            if (params.getDistance() != null) {
                arguments.putString("distance", params.getDistance());
            }
            if (params.getOrder() != null) {
                arguments.putString("order", params.getOrder());
            }
            if (o.getDescription() != null) {
                arguments.putString("highlight_message", o.getDescription());
            }

            arguments.putString("city_id",
                    String.valueOf(E2G2Application.getInstance().getCityId()));

            // The highlight type and its featured type together choose the screen: listings or
            // offers open either a result list (GROUP) or a single item (INDIVIDUAL), events and
            // news open their own lists without these arguments, and unknown types do nothing.
            switch (highlightsTypeFromString(o.getType())) {
                case LISTINGS:
                    switch (o.getFeaturedType()) {
                        case GROUP:
                            arguments.putBoolean("is_from_search", true);
                            fragment = ListingsResultListFragment.newInstance(arguments);
                            break;
                        case INDIVIDUAL:
                            fragment = ListingFragment.newInstance(arguments);
                            break;
                    }
                    break;
                case OFFERS:
                    switch (o.getFeaturedType()) {
                        case GROUP:
                            arguments.putBoolean("is_from_search", true);
                            fragment = DealsResultListFragment.newInstance(arguments);
                            break;
                        case INDIVIDUAL:
                            fragment = DealPopularFragment.newInstance(arguments);
                            break;
                    }
                    break;
                case EVENTS:
                    fragment = new EventsListFragment();
                    break;
                case NEWS:
                    fragment = new NewsListFragment();
                    break;
                case LISTING_ITEM:
                    fragment = ListingFragment.newInstance(arguments);
                    break;
                case OFFER_ITEM:
                    fragment = DealPopularFragment.newInstance(arguments);
                    break;
                default:
                    return;
            }

            // The fragment stays null when a listings or offers highlight has a featured type
            // other than GROUP or INDIVIDUAL, and nothing is opened in that case.
            if (fragment == null) {
                return;
            }
            ((HomeActivity)getActivity()).replaceFragment(fragment, null, title, true, true);
        }
    }

    /**
     * Joins the ids with commas and no spaces, for example [3, 7, 12] gives "3,7,12"; an empty
     * list gives an empty string.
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

    @Override
    public void onItemClick(AdapterView<?> l, View v, int position, long id) {
        // With the header at position 0, a tap at position 1 opens adapter item 0.
        showDetails(adapter.getItem(position - 1));// -1 because header
    }

}
