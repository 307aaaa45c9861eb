/*
 * Shows a two-column, paginated grid of news articles under a full-width header that holds a
 * swipeable highlights pager, and opens an article's details when a card is tapped. onViewCreated
 * either calls refresh to load page 1 or, when restored items exist, rebuilds the adapter from
 * them. refresh and loadMore both request data through getPage, whose wrapping listener keeps any
 * promotionals on the fragment and passes the article list on. objects, nextPage, hasMoreItems and
 * promotionals are shared by these callbacks and go through the instance-state bundle, while view
 * references are cleared and the pending request cancelled in onDestroyView.
 */
package com.e2g2.E2G2.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.e2g2.E2G2.E2G2Application;
import com.e2g2.E2G2.R;
import com.e2g2.E2G2.TaskListener;
import com.e2g2.E2G2.activities.BaseActivity;
import com.e2g2.E2G2.adapters.DealsHighlightsAdapter;
import com.e2g2.E2G2.adapters.NewsHighlightsAdapter;
import com.e2g2.E2G2.adapters.NewsRecyclerAdapter;
import com.e2g2.E2G2.model.CategoriesWrapper;
import com.e2g2.E2G2.model.Highlights;
import com.e2g2.E2G2.model.ListingsWrapper;
import com.e2g2.E2G2.model.NewsArticle;
import com.e2g2.E2G2.model.OffersWrapper;
import com.e2g2.E2G2.model.ResponseWrapper;
import com.e2g2.E2G2.tasks.ApiTask;
import com.e2g2.E2G2.tasks.GetNewsArticlesTask;
import com.e2g2.oauth2.RequestUnauthorizedException;
import com.marshalchen.ultimaterecyclerview.UltimateRecyclerView;

import icepick.Icepick;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import utils.ViewUtils;

/**
 * Serves as the highlight-page click listener (passed as this to both highlights adapters), the
 * grid's load-more listener and the swipe-to-refresh listener.
 */
public class NewsRecyclerFragment extends BaseFragment
        implements View.OnClickListener, UltimateRecyclerView.OnLoadMoreListener, SwipeRefreshLayout.OnRefreshListener {

    /**
     * Stays null until createAdapter runs; refresh checks it to decide between building the
     * adapter from objects or inserting into the existing one.
     */
    protected NewsRecyclerAdapter mAdapter;
    protected UltimateRecyclerView mRecyclerView;
    protected GridLayoutManager mLayoutManager;
    protected LinearLayout mProgressBarContainer;
    /**
     * Handed to the adapter in createAdapter; refresh adds to it only before an adapter exists,
     * and later pages are inserted through the adapter instead.
     */
    protected List<NewsArticle> objects = new ArrayList<NewsArticle>();
    protected ViewPager pager;
    protected LinearLayout header;
    protected TextView tv_count;
    /**
     * Highlights from the last response whose promotionals list was non-empty; while null or empty
     * the pager is hidden.
     */
    protected List<Highlights> promotionals;

    //Pagination
    protected Integer nextPage = 1;
    /**
     * Vertical offset read from getCurrentScrollY on save and reapplied in a posted runnable after
     * the adapter is rebuilt from restored items.
     */
    protected Integer scrollPosition = 0;
    /**
     * Becomes false once a page returns fewer than 20 articles or nothing, after which loadMore
     * only disables load-more.
     */
    protected Boolean hasMoreItems = true;
    /**
     * Replaced in onCreate from the article_type argument and passed to NewsArticle.find for every
     * page request.
     */
    private GetNewsArticlesTask.ArticleType articleType = GetNewsArticlesTask.ArticleType.NEWS;
    /**
     * Holds only the most recent request, so only that one is cancelled in onDestroyView.
     */
    protected ApiTask apiTask;

    /**
     * Callback received when a item is clicked.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Each card carries its NewsArticle as the view tag, so the clicked view maps straight
            // to the article to open.
            NewsArticle article = (NewsArticle) view.getTag();
            showNewsDetails(article);
        }
    };

    public static NewsRecyclerFragment newInstance(Bundle args)
    {

        NewsRecyclerFragment fragment = new NewsRecyclerFragment();
        // Without arguments the fragment loads NEWS articles and sends no extra query parameters.
        if (args != null) {
            fragment.setArguments(args);
        }
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Icepick.restoreInstanceState(this, savedInstanceState);

        if (getArguments() != null && getArguments().containsKey("article_type")) {
            // Enum.valueOf throws IllegalArgumentException when the string names no ArticleType
            // constant and NullPointerException when it is null.
            articleType = GetNewsArticlesTask.ArticleType.valueOf(getArguments().getString("article_type"));
        }
        // Only the NEWS type contributes items to the options menu.
        setHasOptionsMenu(articleType == GetNewsArticlesTask.ArticleType.NEWS);


        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("promotionals_items")) {
                promotionals = savedInstanceState.getParcelableArrayList("promotionals_items");
            }
            if (savedInstanceState.containsKey("state_items")) {
                objects = savedInstanceState.getParcelableArrayList("state_items");
            }

            // Missing keys fall back to offset 0 and page 1, while a missing has-more flag reads
            // as false.
            scrollPosition = savedInstanceState.getInt("state_scroll_position", 0);
            nextPage = savedInstanceState.getInt("state_current_page", 1);
            hasMoreItems = savedInstanceState.getBoolean("state_has_more_items");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState == null) {
            outState = new Bundle();
        }
        if (objects != null) {
            // Copied into an ArrayList because putParcelableArrayList accepts only that type.
            outState.putParcelableArrayList("state_items", new ArrayList<>(objects));
        }
        if (promotionals != null) {
            outState.putParcelableArrayList("promotionals_items", new ArrayList<>(promotionals));
        }
        if (mRecyclerView != null) {
            // The offset and the has-more flag are written only while the recycler view exists,
            // since the offset is read from it.
            outState.putInt("state_scroll_position", mRecyclerView.getCurrentScrollY());
            outState.putBoolean("state_has_more_items", hasMoreItems);
        }

        outState.putInt("state_current_page", nextPage);
        super.onSaveInstanceState(outState);
        Icepick.saveInstanceState(this, outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_recycler, container, false);
        mRecyclerView = (UltimateRecyclerView) view.findViewById(android.R.id.list);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        System.out.println("jordan :: viewcreated :: new recycle fragment");
        //update previous stored items if any
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("state_items")) {
                objects = savedInstanceState.getParcelableArrayList("state_items");
            }
            scrollPosition = savedInstanceState.getInt("state_scroll_position", 0);
            nextPage = savedInstanceState.getInt("state_current_page", 1);
            hasMoreItems = savedInstanceState.getBoolean("state_has_more_items");
        }
        //setup the recycler view
        LinearLayout header = (LinearLayout) View.inflate(getActivity(),
                R.layout.view_parent_listings_header, null);

        // This header is inflated only to look up pager and count views; createAdapter inflates
        // its own header and reassigns pager and tv_count.
        pager = (ViewPager) header.findViewById(R.id.pager);
        tv_count = (TextView) header.findViewById(R.id.tv_count);
        if (promotionals != null)
            pager.setAdapter(new DealsHighlightsAdapter(getActivity(),this,promotionals ));
        // The pager is hidden whenever promotionals are null or empty.
        boolean showHighlights = promotionals != null && !promotionals.isEmpty();
        ViewUtils.setGone(pager, !showHighlights);

        // Hide category filter
        ViewGroup mFilterContainer = (ViewGroup) view.findViewById(R.id.v_filter);
        // The category filter container is always hidden in this list.
        ViewUtils.setGone(mFilterContainer, true);

        // Two columns; the span lookup below lets the header at position 0 take both columns.
        mLayoutManager = new GridLayoutManager(getActivity(), 2);
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // mAdapter is read here, and the adapter is only attached to the recycler view
                // inside createAdapter, so it is set whenever the grid lays out items.
                return (position == 0 && mAdapter.getCustomHeaderView() != null) ? 2 : 1;
            }

            @Override
            public int getSpanIndex(int position, int spanCount) {
                // For example, with 2 columns and the header, position 3 gives index 0 and position
                // 4 gives index 1.
                if (mAdapter.getCustomHeaderView() != null) {
                    // Positions after the header are shifted by one so the first article starts in
                    // column 0.
                    return position == 0 ? 0 : (position - 1) % spanCount;
                }
                return position % spanCount;
            }
        });
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setOnLoadMoreListener(this);
        mRecyclerView.setDefaultOnRefreshListener(this);
        mRecyclerView.setHasFixedSize(false);

        mProgressBarContainer = (LinearLayout) view.findViewById(R.id.loading_container);
        //is no any previous state then refresh the list
        if(objects.isEmpty()) {
            refresh(null);
        }
        else {
            createAdapter();
            // Posting defers the scroll until the recycler view has laid out the new adapter; the
            // null check covers the view being destroyed before the runnable runs.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    if (mRecyclerView != null)
                        mRecyclerView.setScrollY(scrollPosition);
                }
            });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Base page view
        pager = null;
        header = null;
        tv_count = null;
        // The pending request is cancelled here because the listeners for both refresh and
        // loadMore dereference mRecyclerView, which is cleared just below.
        if (apiTask != null && (apiTask.getStatus() == AsyncTask.Status.RUNNING || !apiTask.isCancelled())) {
            apiTask.cancel(true);
        }
        mProgressBarContainer = null;
        mRecyclerView = null;
    }

    protected void createAdapter() {
        // When the fragment is detached, this returns without building anything, leaving mAdapter
        // null.
        if (getActivity() == null) {
            return;
        }

        //setup the recycler view
        mAdapter = new NewsRecyclerAdapter(getActivity(), objects, mOnItemClickListener);
        LinearLayout header = (LinearLayout) View.inflate(getActivity(),
                R.layout.view_parent_listings_header, null);

        pager = (ViewPager) header.findViewById(R.id.pager);
        tv_count = (TextView) header.findViewById(R.id.tv_count);
        if (promotionals != null)
            pager.setAdapter(new NewsHighlightsAdapter(getActivity(),this,promotionals ));
        boolean showHighlights = promotionals != null && !promotionals.isEmpty();
        ViewUtils.setGone(pager, !showHighlights);
        // Wrapping the header and setting it as the adapter's custom header is what makes
        // getCustomHeaderView non-null, which the span lookup relies on.
        final UltimateRecyclerView.CustomRelativeWrapper headerWrapper = new UltimateRecyclerView.CustomRelativeWrapper(getActivity());
        headerWrapper.addView(header);
        mAdapter.setCustomHeaderView(headerWrapper);

        mRecyclerView.setAdapter(mAdapter);
        // Load-more is switched on every time an adapter is built; loadMore and refresh switch it
        // off once a short or empty page arrives.
        mRecyclerView.enableLoadmore();
    }

    /**
     * Builds a request for one page of 20 articles filtered by the current city and the fragment
     * arguments, and wraps the caller's listener so promotionals are taken off the response before
     * the caller sees it.
     */
    protected ApiTask getPage(int pageNumber, TaskListener listener) {
        String cityId = "city_id=" + E2G2Application.getInstance().getCityId();
        HashMap<String, String> optionalParametrs = new HashMap<>();

        Bundle extraArguments = getArguments();
        if (extraArguments != null) {
            Set<String> keys = extraArguments.keySet();
            for (String key : keys) {
                // Every argument becomes a query parameter: query is sent as q, isGov is replaced
                // by a fixed parent_category_id, and every other key, article_type included, is
                // sent as String.valueOf of its value, so an Integer 5 becomes "5".
                if ("query".equals(key)) {
                    optionalParametrs.put("q", extraArguments.getString("query"));
                } else if("isGov".equals(key)) {
                    optionalParametrs.put("parent_category_id", "1084"); //Government category
                } else {
                    optionalParametrs.put(key, String.valueOf(extraArguments.get(key)));
                }
            }
        }

        TaskListener listenerReceivingPromotionals = new TaskListener() {
            @Override
            public void taskCompleted(final Object data) {
                // A ResponseWrapper is reduced to its results; any other object, such as a
                // RequestUnauthorizedException, reaches the caller unchanged. An empty
                // promotionals list keeps the highlights already stored.
                if (data instanceof ResponseWrapper) {
                    ResponseWrapper responseWrapper = (ResponseWrapper) data;
                    List<Highlights> promotionals = responseWrapper.getPromotionals();
                    if (!promotionals.isEmpty()) {
                        NewsRecyclerFragment.this.promotionals = promotionals;
                    }
                    listener.taskCompleted(responseWrapper.getResults());
                } else {
                    listener.taskCompleted(data);
                }
            }
        };
        // 20 is the page size; refresh and loadMore both treat a result shorter than 20 as the
        // last page.
        return NewsArticle.find(20, cityId, pageNumber, articleType, optionalParametrs, listenerReceivingPromotionals);
    }

    @Override
    public void onClick(View view) {
        // Highlight pages carry their Highlights as the view tag, which is handed to
        // handleOnHighlightClick.
        final Highlights highlights = (Highlights) view.getTag();
         handleOnHighlightClick(highlights);
    }

    protected void showNewsDetails(NewsArticle item) {
        Bundle arguments = new Bundle();
        // The detail fragment receives both the article id and the article itself as a Parcelable.
        arguments.putInt("news_id", item.getId());
        arguments.putParcelable("article", item);
        ((BaseActivity) getActivity()).replaceFragment(NewsFragment.newInstance(arguments), "fragment_news_details", item.getTitle(), true, true);
    }

    @Override
    public void loadMore(int itemsCount, int maxLastPosition) {
        // Requests nextPage and appends each article at the end of the adapter. Example: a full
        // page of 20 moves nextPage from 2 to 3, while a page of 7 sets hasMoreItems to false and
        // turns load-more off.
        if (hasMoreItems) {

            //Fetching page
            apiTask = getPage(nextPage, new TaskListener() {
                @Override
                public void taskCompleted(Object object) {

                    // Unauthorized responses are dropped without changing the list, the page
                    // counter or the refresh indicator.
                    if (object instanceof RequestUnauthorizedException) {
                        return;
                    }

                    //notifying recyclerview
                    mRecyclerView.setRefreshing(false);

                    if (nextPage == 1) {
                        return;
                    }

                    ArrayList<NewsArticle> results = (ArrayList<NewsArticle>)object;
                    if (results != null) {
                        for (NewsArticle item : results) {
                            mAdapter.insert(item, mAdapter.getAdapterItemCount());
                        }
                    }
                    if (results == null || results.size() < 20) {
                        hasMoreItems = false;
                        mRecyclerView.disableLoadmore();
                    } else {
                        nextPage++;
                    }

                }
            });
        }
        else
        {
            mRecyclerView.disableLoadmore();
        }
    }


    @Override
    public void onRefresh() {
        // Swipe-to-refresh shows both the refresh indicator and the progress container before
        // reloading from page 1.
        mRecyclerView.setRefreshing(true);
        showProgressBar(true);
        refresh(null);
    }
    /**
     * Clears the adapter and reloads from page 1; the optional listener gets the raw result unless
     * it is a RequestUnauthorizedException. Returns at once when there is no view.
     */
    protected void refresh(final TaskListener<Object> listener) {
        if (mRecyclerView == null) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.clear();
        }
        // The full progress container is shown only when nothing is displayed yet.
        if (objects == null || objects.isEmpty()) {
            showProgressBar(true);
        }
        nextPage = 1;
        apiTask = getPage(nextPage, new TaskListener() {
            @Override
            public void taskCompleted(Object object) {

                if (listener != null && !(object instanceof RequestUnauthorizedException)) {
                    listener.taskCompleted(object);
                }
                mRecyclerView.mSwipeRefreshLayout.setRefreshing(false);
                if (object instanceof RequestUnauthorizedException) {
                    showProgressBar(false);
                    return;
                }

                // Wrapper types are reduced to their result collections so the size checks below
                // apply to the list itself.
                if (object instanceof CategoriesWrapper) {
                    object = ((CategoriesWrapper) object).getResults();
                }
                if (object instanceof OffersWrapper) {
                    object = ((OffersWrapper) object).getResults();
                }
                if (object instanceof ListingsWrapper) {
                    object = ((ListingsWrapper) object).getResults();
                }

                // A first page of under 20 items ends pagination; a full page re-enables load-more
                // on an existing adapter, while a new adapter enables it in createAdapter.
                if (object == null || ((Collection) object).size() < 20) {
                    hasMoreItems = false;
                    mRecyclerView.setRefreshing(false);
                } else {
                    hasMoreItems = true;
                    if (mAdapter != null) {
                        mRecyclerView.enableLoadmore();
                    }
                }

                if(object != null && ((Collection)object).size() > 0)
                {
                    // The first non-empty load fills objects and builds the adapter; later
                    // refreshes refill the cleared adapter by insertion.
                    if (mAdapter == null) {
                        objects.addAll((List) object);
                        createAdapter();
                    } else {
                        List<NewsArticle> articles = (List<NewsArticle>)object;
                        for (NewsArticle item : articles) {
                            mAdapter.insert(item, mAdapter.getAdapterItemCount());
                        }
                    }
                }
                // getPage's wrapping listener may have just replaced promotionals, so the pager's
                // visibility and adapter are recomputed after every refresh.
                boolean showHighlights = promotionals != null && !promotionals.isEmpty();
                ViewUtils.setGone(pager, !showHighlights);
                if (showHighlights) {
                    pager.setAdapter(new NewsHighlightsAdapter(getActivity(),NewsRecyclerFragment.this,promotionals));
                }
                showProgressBar(false);

                if (object == null) return;
                // Example: after page 1 arrives, nextPage goes from 1 to 2, so the next loadMore
                // asks for page 2; a null result leaves it at 1.
                nextPage += 1;
            }
        });
    }

    protected void showProgressBar (boolean show) {
        // Once onDestroyView has cleared the container reference, this call does nothing.
        if (mProgressBarContainer == null) {
            return;
        }
        mProgressBarContainer.setVisibility(show? View.VISIBLE : View.GONE);
    }
}
