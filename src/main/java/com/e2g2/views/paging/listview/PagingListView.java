package com.e2g2.views.paging.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.List;

/**
 * A ListView that asks for the next page when the user reaches its last row. Set a Pagingable and
 * tell it whether more pages exist; it calls onLoadMoreItems() only while not loading
 * (setIsLoading) and while more pages exist. onFinishLoading appends a page to its
 * PagingBaseAdapter.
 *
 * A non-selectable footer shows a progress bar while a further page loads, so getAdapter() is a
 * HeaderViewListAdapter around the adapter that was set.
 */
public class PagingListView extends ListView {

    /**
     * Loads the next page, then reports it with onFinishLoading.
     */
    public interface Pagingable {
        void onLoadMoreItems();
    }

    private boolean isLoading;
    private boolean hasMoreItems;
    private Pagingable pagingableListener;
    private OnScrollListener onScrollListener;
    private FrameLayout loadingView;
    private ProgressBar loadingProgress;

    public PagingListView(Context context) {
        super(context);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PagingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        isLoading = false;
        loadingView = new FrameLayout(getContext());
        loadingProgress = new ProgressBar(getContext());
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        loadingProgress.setPadding(padding, padding, padding, padding);
        loadingView.addView(loadingProgress, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        addFooterView(loadingView, null, false);
        updateLoadingView();

        super.setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (onScrollListener != null) {
                    onScrollListener.onScrollStateChanged(view, scrollState);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (onScrollListener != null) {
                    onScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
                }
                // The last row (the footer) is on screen.
                int lastVisibleItem = firstVisibleItem + visibleItemCount;
                if (totalItemCount > 0 && lastVisibleItem >= totalItemCount) {
                    loadMoreIfPossible();
                }
            }
        });
    }

    private void loadMoreIfPossible() {
        // Nothing to append to before the first page has arrived; refreshing loads that one.
        ListAdapter adapter = getPagingAdapter();
        if (isLoading || !hasMoreItems || pagingableListener == null || adapter == null || adapter.isEmpty()) {
            return;
        }
        // The listener marks the load with setIsLoading(true) once it starts one; until then a
        // later scroll may ask again (for example when the screen was not resumed yet).
        pagingableListener.onLoadMoreItems();
    }

    /**
     * A listener set here still gets every scroll event; paging listens alongside it.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        onScrollListener = listener;
    }

    public void setPagingableListener(Pagingable pagingableListener) {
        this.pagingableListener = pagingableListener;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setIsLoading(boolean isLoading) {
        this.isLoading = isLoading;
        updateLoadingView();
    }

    public void setHasMoreItems(boolean hasMoreItems) {
        this.hasMoreItems = hasMoreItems;
        updateLoadingView();
    }

    /**
     * Appends newItems (null or empty adds nothing) to the PagingBaseAdapter, records whether more
     * pages exist and ends the loading state.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void onFinishLoading(boolean hasMoreItems, List<? extends Object> newItems) {
        this.hasMoreItems = hasMoreItems;
        this.isLoading = false;
        ListAdapter adapter = getPagingAdapter();
        if (newItems != null && !newItems.isEmpty() && adapter instanceof PagingBaseAdapter) {
            ((PagingBaseAdapter) adapter).addMoreItems(newItems);
        }
        updateLoadingView();
    }

    /**
     * The adapter that was set, without the HeaderViewListAdapter that headers and the footer add.
     */
    private ListAdapter getPagingAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    /**
     * The progress shows only while a further page loads below existing rows.
     */
    private void updateLoadingView() {
        ListAdapter adapter = getPagingAdapter();
        boolean show = isLoading && hasMoreItems && adapter != null && !adapter.isEmpty();
        loadingProgress.setVisibility(show ? View.VISIBLE : View.GONE);
    }
}
