/*
 * Shows a paged, pull-to-refresh list of items for subclasses that supply the request (getPage)
 * and the row views (getView), and opens detail screens for listings, events, deals and news.
 * refresh loads page 1 and replaces the list, and the paging listener appends later pages as the
 * user scrolls. Both paths share nextPage, hasMoreItems, inLoading and apiTask to keep requests
 * one at a time. A page with fewer than 20 items ends paging. The item list, scroll position, page
 * counter and more-items flag are saved in the instance state and restored in onCreate and
 * onViewCreated. A request that fails as unauthorized leads to a login and then to refresh.
 */
package com.e2g2.E2G2.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.model.CategoriesWrapper;
import com.e2g2.E2G2.model.Filter;
import com.e2g2.E2G2.model.IItem;
import com.e2g2.E2G2.model.Listing;
import com.e2g2.E2G2.model.ListingsWrapper;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.E2G2.model.Offer;
import com.e2g2.E2G2.model.OffersWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.e2g2.views.RippleDrawable;
import com.e2g2.views.paging.listview.PagingBaseAdapter;
import com.e2g2.views.paging.listview.PagingListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import utils.ViewUtils;

public abstract class ItemListFragment<T extends IItem> extends BaseFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, OnFiltersSelectedListener {
    private static final String LOG_TAG = ItemListFragment.class.getSimpleName();

    protected ViewGroup mainContainer;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected PagingListView mListView;
    /**
     * Wraps the same list object as objects when the view is created, so rows and the saved state
     * come from the adapter's items.
     */
    protected ItemListFragment<T>.BasePagingAdapter adapter;
    protected ApiTask apiTask;
    /**
     * Index of the next page to request; refresh sets it to 1 and each page that is applied adds
     * one, so after the first page it is 2.
     */
    protected Integer nextPage = 1;
    protected Integer scrollPosition = 0;
    protected Boolean hasMoreItems = true;
    /**
     * Set while a first-page or next-page request is running; refresh and the paging listener both
     * return early while it is true.
     */
    protected Boolean inLoading = false;
    protected List<T> objects;
    protected View emptyListView;
    protected View signInView;
    /**
     * Filter values from onFiltersSelected; null or empty means no filter, which hides the clear
     * button and deselects the filter button in refresh().
     */
    protected Bundle additionalParams = null;
    protected Button btn_filter;
    protected Button btn_filter_clear;
    protected List<Filter> filters;

    protected LinearLayout progressBarContainer;

    public BaseActivity getBaseActivity() {
        return (BaseActivity) super.getActivity();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 18 is the one the sign-in button passes to login, so its result comes back
        // here; the list is reloaded whether or not sign-in succeeded.
        switch (requestCode) {
            case 18:
                if (resultCode == Activity.RESULT_OK) {
                    if (signInView != null) {
                        signInView.setVisibility(View.GONE);
                    }
                }
                refresh();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("state_items")) {
                objects = savedInstanceState.getParcelableArrayList("state_items");
            }
            scrollPosition = savedInstanceState.getInt("state_scroll_position", 0);
            nextPage = savedInstanceState.getInt("state_current_page", 1);
            hasMoreItems = savedInstanceState.getBoolean("state_has_more_items");
        }
        // Items passed in the arguments take priority over any saved ones.
        if (getArguments() != null && getArguments().containsKey("state_items")) {
            objects = getArguments().getParcelableArrayList("state_items");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // A null bundle is replaced by a new one, so the lines below and the super call always get
        // a bundle.
        if (outState == null) {
            outState = new Bundle();
        }

        if (adapter != null && adapter.getItems() != null) {
            // Copied into a new ArrayList because putParcelableArrayList needs an ArrayList,
            // whatever list type the adapter holds.
            outState.putParcelableArrayList("state_items", new ArrayList<>(adapter.getItems()));
        }

        if (mListView != null) {
            // Restored through setSelection in onViewCreated.
            outState.putInt("state_scroll_position", mListView.getFirstVisiblePosition());
        }

        outState.putBoolean("state_has_more_items", hasMoreItems);
        outState.putInt("state_current_page", nextPage);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Repeats the restore from onCreate, so the view is set up from the saved bundle even when
        // onCreate got none.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("state_items")) {
                objects = savedInstanceState.getParcelableArrayList("state_items");
            }
            scrollPosition = savedInstanceState.getInt("state_scroll_position", 0);
            nextPage = savedInstanceState.getInt("state_current_page", 1);
            hasMoreItems = savedInstanceState.getBoolean("state_has_more_items");
        }
        mListView = (PagingListView) view.findViewById(android.R.id.list);

        if (objects == null) {
            objects = new ArrayList<>();
        }

        // The adapter keeps this same objects list; with no saved items it starts as an empty
        // list, never null.
        adapter = new BasePagingAdapter(this, objects);

        mListView.setAdapter(adapter);

        mListView.setSelection(scrollPosition);

        mainContainer = (ViewGroup) view.findViewById(R.id.main_container);

        emptyListView = getEmptyView();

        mListView.setEmptyView(emptyListView);

        // create the sign in view
        signInView = getSignInView();

        // Carries the restored flag to the list, so a list whose last page was already loaded does
        // not ask for more.
        mListView.setHasMoreItems(hasMoreItems);

        mListView.setPagingableListener(new PagingListView.Pagingable() {
            @Override
            public void onLoadMoreItems() {
                // Only one load may run at a time, and only while resumed. inLoading is set once a
                // request is about to start.
                if (!isResumed() || inLoading) {
                    return;
                }

                // apiTask is also checked, because a request whose result was not applied keeps
                // its task and blocks a second request.
                if (hasMoreItems) {
                    if (apiTask != null) {
                        return;
                    }
                    inLoading = true;

                    mListView.setIsLoading(true);

                    // Captured so the callback checks the page it asked for, even if nextPage has
                    // changed by then.
                    final int currPage = nextPage;

                    apiTask = getPage(currPage, new TaskListener() {
                        @Override
                        public void taskCompleted(Object result) {
                            // On an unauthorized result, inLoading and apiTask are reset first so
                            // a reload can start, then login runs; a null login result shows the
                            // sign-in view, any other hides it and reloads from page 1.
                            if (result instanceof RequestUnauthorizedException) {
                                inLoading = false;
                                apiTask = null;
                                getBaseActivity().login(new TaskListener() {
                                    @Override
                                    public void taskCompleted(Object result) {
                                        if (result == null) {
                                            ViewUtils.setGone(signInView, false);
                                        } else {
                                            ViewUtils.setGone(signInView, true);
                                            refresh();
                                        }
                                    }
                                }, false);
                            } else {
                                mSwipeRefreshLayout.setRefreshing(false);
                                // only handle a page that has not been added yet
                                if (currPage != 1
                                        && currPage + 1 != nextPage) {
                                    ArrayList<T> newItems = result instanceof ArrayList ? (ArrayList<T>) result : null;

                                    inLoading = false;

                                    // A missing result or fewer than 20 items marks the last page;
                                    // 20 or more keeps paging on.
                                    if (newItems == null || newItems.size() < 20) {
                                        mListView.setIsLoading(false);
                                        mListView.setHasMoreItems(false);
                                        adapter.addMoreItems(newItems);
                                        hasMoreItems = false;
                                        nextPage = nextPage + 1;
                                        apiTask = null;
                                    } else {
                                        mListView.setIsLoading(false);
                                        mListView.setHasMoreItems(true);
                                        adapter.addMoreItems(newItems);
                                        nextPage = nextPage + 1;
                                        apiTask = null;
                                    }
                                }
                            }

                        }
                    });

                }

            }
        });

        progressBarContainer = (LinearLayout) view.findViewById(R.id.loading_container);

        mListView.setOnItemClickListener(this);

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.refresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.refresh1, R.color.refresh2, R.color.refresh3, R.color.refresh4);

        mSwipeRefreshLayout.setOnRefreshListener(this);

        // A list restored with items while the back stack is not empty is shown without a reload;
        // otherwise page 1 is requested.
        if (objects != null && !objects.isEmpty() && getActivity().getSupportFragmentManager().getBackStackEntryCount() != 0) {
            showProgressBar(false);
        } else {
            refresh();
        }
    }


    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (mListView != null) {
            mListView.setIsLoading(false);
        }
        mListView = null;
        mSwipeRefreshLayout = null;
        emptyListView = null;
        // Any unfinished request is cancelled and inLoading cleared, so the recreated view can
        // start a new load.
        if (apiTask != null && (apiTask.getStatus() == AsyncTask.Status.RUNNING || !apiTask.isCancelled())) {
            apiTask.cancel(true);
        }
        inLoading = false;
        apiTask = null;
        btn_filter = null;
        btn_filter_clear = null;

        signInView = null;
        progressBarContainer = null;
    }

    protected void showProgressBar(boolean show) {
        // The empty view stays hidden while loading and whenever the adapter has rows, so it shows
        // only after a load ends with none.
        ViewUtils.setGone(emptyListView, (show || adapter.getCount() > 0));

        if(progressBarContainer == null) {
            return;
        }
        progressBarContainer.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (mListView != null && mListView.isLoading()) {
            mListView.setIsLoading(false);
        }
    }

    /**
     * Updates the filter buttons from additionalParams before reloading without a listener, so
     * swipe-to-refresh, the sign-in result and filter changes all reload from page 1.
     */
    public void refresh() {
        if (btn_filter_clear != null) {
            ViewUtils.setGone(btn_filter_clear, additionalParams == null || additionalParams.isEmpty());
        }
        if (btn_filter != null) {
            btn_filter.setSelected(additionalParams != null && !additionalParams.isEmpty());
        }
        refresh(null);
    }

    protected void refresh(final TaskListener<Object> listener) {
        System.out.println("se debug :: final params in ItemListFragment :: " + additionalParams + " :: " + mListView + " :: " + inLoading);
        // Returns without doing anything when the view is gone or any load is running, so a swipe
        // during a load does nothing.
        if (mListView == null || inLoading) {
            return;
        }
        inLoading = true;
        mListView.setIsLoading(true);

        // Rows are cleared and nextPage reset to 1 before the request, so the list shows only the
        // new results.
        adapter.removeAllItems();

        showProgressBar(true);

        nextPage = 1;
        apiTask = getPage(nextPage, new TaskListener() {
            @Override
            public void taskCompleted(Object result) {

                // The caller's listener is called only for results other than unauthorized, and
                // only then is the sign-in view changed; without a listener the sign-in view is
                // left as it is.
                if(listener != null) {
                    if(result instanceof RequestUnauthorizedException) {
                        signInView.setVisibility(View.VISIBLE);
                    } else {
                        signInView.setVisibility(View.GONE);
                        listener.taskCompleted(result);
                    }
                }
                mSwipeRefreshLayout.setRefreshing(false);

                //we have categories wrapper here
                if (result instanceof CategoriesWrapper) {
                    result = ((CategoriesWrapper) result).getResults();
                }

                if (result instanceof OffersWrapper) {
                    filters = ((OffersWrapper) result).getAdditional().getFilters();
                    result = ((OffersWrapper) result).getResults();
                    checkFiltersSection();
                }

                if(result instanceof ListingsWrapper) {
                    filters = ((ListingsWrapper) result).getAdditional().getFilters();
                    result = ((ListingsWrapper) result).getResults();
                    checkFiltersSection();
                }

                // Any result that is not a collection, such as an error object, is treated as no
                // items.
                if (!(result instanceof Collection)) {
                    result = null;
                }

                // For example 20 items keep paging on, while 7 items, or none, end it.
                if (result == null || ((Collection) result).size() < 20) {
                    hasMoreItems = false;
                    mListView.onFinishLoading(false, (List<T>) result);
                } else {
                    hasMoreItems = true;
                    mListView.onFinishLoading(true, (List<T>) result);
                }
                showProgressBar(false);

                inLoading = false;
                // With no result it returns before nextPage moves, so nextPage stays 1.
                if (result == null) {
                    return;
                }

                // objects becomes a new list of the page-1 items; the adapter's own list is not
                // replaced here.
                objects = new ArrayList<T>((Collection) result);

                nextPage = nextPage + 1;

                apiTask = null;

            }
        });
    }

    public  ItemListFragment<T>.BasePagingAdapter getListAdapter() {
        return adapter;
    }

    /**
     * Returns no task here; refresh, the paging listener and loadPage store whatever task this
     * returns in apiTask and wait for its listener.
     */
    protected ApiTask getPage(int page, TaskListener taskListener) {
        return null;
    }

    @Override
    public void onRefresh() {
        refresh();
    }

    /**
     * Serves rows from the items list kept by PagingBaseAdapter and builds each row with the
     * fragment's getView.
     */
    public class BasePagingAdapter extends PagingBaseAdapter<T> {

        public BasePagingAdapter(ItemListFragment<T> fragment, List<T> items) {
            super(items);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public T getItem(int location) {
            return items.get(location);
        }

        /**
         * Returns -1 when the item is not in the list, as List.indexOf does.
         */
        public int getItemPosition(T item) {
            return items.indexOf(item);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {
            return ItemListFragment.this.getView(getItem(position), contentView, parent);
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < items.size();
        }

    }

    /**
     * Reuses a view with id android.R.id.empty from the layout if there is one, otherwise inflates
     * one and adds it to the fragment's root; returns null before the fragment has a view.
     */
    protected View getEmptyView() {
        if (getView() == null) {
            return null;
        }
        boolean newView = false;
        View emptyView = getView().findViewById(android.R.id.empty);

        if (emptyView == null) {
            emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.view_empty, mainContainer, false);
            newView = true;
        }

        TextView tv_empty = (TextView) emptyView.findViewById(R.id.tv_empty);
        tv_empty.setText(getEmptyMessage());

        AppCompatButton btnRefresh = ((AppCompatButton) emptyView.findViewById(R.id.btn_refresh));
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls refresh(null) directly, so the filter buttons are not updated from this
                // button.
                refresh(null);
            }
        });

        // Hidden at first; showProgressBar shows it only when a finished load leaves the list
        // empty.
        emptyView.setVisibility(View.GONE);

        if (newView) {
            ((ViewGroup) getView()).addView(emptyView);
        }

        return emptyView;
    }

    protected abstract int getItemViewId();

    protected abstract View getView(T item, View contentView, ViewGroup parent);

    /**
     * Reuses view_signIn from the layout if there is one, otherwise inflates the sign-in view,
     * adds it hidden to the fragment's root and wires its button.
     */
    protected View getSignInView() {
        if(getView() != null && getView().findViewById(R.id.view_signIn) != null) {
            return getView().findViewById(R.id.view_signIn);
        }
        View signInView = LayoutInflater.from(getActivity()).inflate(R.layout.view_need_signin, mainContainer, false);

        View btnSignIn = signInView.findViewById(R.id.btn_signIn);

        btnSignIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Uses the request code that onActivityResult handles, so a finished sign-in
                // reloads the list.
                login(18);
            }
        });

        RippleDrawable.createRipple(btnSignIn, getResources().getColor(R.color.material_orange));

        signInView.setVisibility(View.GONE);

        ((ViewGroup) getView()).addView(signInView);

        return signInView;
    }

    protected int getEmptyMessage() {
        SharedPreferences preferences = E2G2Application.getInstance().getPreferences();
        // Shows the nearby message when the include_location preference is on, otherwise the
        // general empty message.
        if (preferences.getBoolean("include_location", false)) {
            return R.string.empty_list_nearby;
        }
        return R.string.empty_list_message;
    }

    @Override
    protected void showDetails(Listing item) {
        if (item == null) {
            return;
        }
        Bundle arguments = new Bundle();
        // The listing's id is passed under licensee_id, and its directory name is used both as the
        // argument title and as the screen title.
        arguments.putParcelable("arg_listing", item);
        arguments.putInt("licensee_id", item.getId());
        arguments.putString("title", item.getDirectoryName());
        this.getBaseActivity().replaceFragment(ListingFragment.newInstance(arguments), "fragment_listing_details", item.getDirectoryName(), true, true);
    }

    @Override
    protected void showEventDetails(int id, String title) {
        Bundle arguments = new Bundle();
        arguments.putInt("event_id", id);
        this.getBaseActivity().replaceFragment(EventFragment.newInstance(arguments), "fragment_event_details", title, true, true);
    }

    protected void showDealsDetails(Offer item, boolean isPopular) {
        if (item == null) {
            return;
        }
        Bundle arguments = new Bundle();
        arguments.putParcelable("offer", item);
        arguments.putInt("_id", item.getId());
        arguments.putString("title", item.getTitle());
        Listing listing = item.getListing();

        // A share message is added only when the offer has a listing; address and website lines
        // are included only when present.
        if (listing != null) {
            String messageAddress = "";
            String messageAddress2 = "";
            if (listing.getAddress() != null) {
                messageAddress = "\n" + item.getListing().getAddress().getAddress1() + " " + item.getListing().getAddress().getAddress2();
            }
            if (listing.getWebsiteUrl() != null) {
                messageAddress2 = "\n" + listing.getWebsiteUrl();
            }

            arguments.putString("share_message", "Check Out This Deal: " + item.getTitle() + "\n" + item.getListing().getTitle() + "\n" + messageAddress + "\n" + messageAddress2);
        }

        getBaseActivity().replaceFragment(DealPopularFragment.newInstance(arguments), "fragment_offer_details", "Deal Details", true, true);

    }

    protected void showNewsDetails(NewsArticle item) {
        Bundle arguments = new Bundle();
        arguments.putInt("news_id", item.getId());
        arguments.putParcelable("article", item);
        getBaseActivity().replaceFragment(NewsFragment.newInstance(arguments), "fragment_news_details", item.getTitle(), true, true);
    }

    protected void showListingsList(Bundle arguments, String title) {
        getBaseActivity().replaceFragment(ListingsResultListFragment.newInstance(arguments), "fragment_listings", title, true, true);
    }

    protected void showCategoriesList(Bundle arguments, String title) {
        getBaseActivity().replaceFragment(DirectoryFragment.newInstance(arguments), "fragment_categories", title, true, true);
    }

    /**
     * Requests one page on its own, without touching inLoading, nextPage or hasMoreItems.
     */
    public void loadPage(int pageIndex) {
        apiTask = getPage(pageIndex, new TaskListener() {
            @Override
            public void taskCompleted(Object data) {

                if (data == null) {
                    mListView.onFinishLoading(false, null);
                    showProgressBar(false);
                    return;
                }

                // Location unavailable shows a location alert and closes the activity once it is
                // dismissed; unauthorized shows a login and then reloads.
                if (data instanceof E2G2Application.LocationUnavailableException) {
                    getBaseActivity().alertLocationRequired(new TaskListener() {
                        @Override
                        public void taskCompleted(Object result) {
                            getBaseActivity().finish();
                        }
                    });

                } else if (data instanceof RequestUnauthorizedException) {
                    getBaseActivity().login(new TaskListener() {
                        @Override
                        public void taskCompleted(Object data) {
                            refresh();
                        }
                    }, true);
                } else {
                    try {

                        ArrayList<T> items = (ArrayList<T>) data;

                        // Only a full page of exactly 20 items is passed to the list as loaded
                        // with more to come; any other count ends paging and adds nothing.
                        if (items != null && items.size() > 0 && items.size() == 20) {
                            mListView.onFinishLoading(true, items);
                        } else {
                            mListView.onFinishLoading(false, null);
                        }
                    } catch (Exception ex) {
                        Log.w("BaseAdapter:loadPage:", ex.getLocalizedMessage(), ex);
                    } finally {
                        showProgressBar(false);
                    }
                }
            }
        });
    }

    @Override
    public void onFiltersSelected(Bundle b) {
        // Stored before refresh so refresh updates the filter buttons from the new values.
        additionalParams = b;
        refresh();
    }

    protected void checkFiltersSection() {
        if(getView() == null) {
            return;
        }
        ViewGroup v_filter = (ViewGroup) getView().findViewById(R.id.v_filter);
        if(v_filter == null) {
            return;
        }

        // Hides the filter section when there are no filters or the arguments ask to hide it, and
        // shows it otherwise.
        ViewUtils.setGone(v_filter, filters == null || filters.isEmpty() || getIsShouldHideFilters());
    }

    protected Boolean getIsShouldHideFilters() {
        // Hides filters when either hide_filters or extras_opened_from_tile is set in the
        // arguments, both defaulting to false.
        return getArguments().getBoolean("hide_filters", false) ||  getArguments().getBoolean("extras_opened_from_tile", false);
    }

    protected long getItemId(int position) {
        return position;
    }
}
