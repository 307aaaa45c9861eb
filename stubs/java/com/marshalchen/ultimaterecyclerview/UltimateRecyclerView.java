// Working replacement for UltimateRecyclerView (0.3.x API): a FrameLayout holding a
// SwipeRefreshLayout (mSwipeRefreshLayout) around a RecyclerView (mRecyclerView). When load-more is
// enabled and the last row comes into view, the OnLoadMoreListener is called once, and again only
// after the adapter's data changed or refreshing was switched off.
package com.marshalchen.ultimaterecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class UltimateRecyclerView extends FrameLayout {
    public SwipeRefreshLayout mSwipeRefreshLayout;
    public RecyclerView mRecyclerView;

    private OnLoadMoreListener onLoadMoreListener;
    private boolean loadMoreEnabled;
    private boolean loadingMore;

    private final RecyclerView.AdapterDataObserver dataObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            loadingMore = false;
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            loadingMore = false;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            loadingMore = false;
        }
    };

    public UltimateRecyclerView(Context context) {
        super(context);
        init(context);
    }

    public UltimateRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mSwipeRefreshLayout = new SwipeRefreshLayout(context);
        mSwipeRefreshLayout.setEnabled(false);
        mRecyclerView = new RecyclerView(context);
        mSwipeRefreshLayout.addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(mSwipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                checkLoadMore();
            }
        });
    }

    private void checkLoadMore() {
        RecyclerView.LayoutManager layoutManager = mRecyclerView.getLayoutManager();
        RecyclerView.Adapter<?> adapter = mRecyclerView.getAdapter();
        if (!loadMoreEnabled || loadingMore || onLoadMoreListener == null || layoutManager == null
                || adapter == null || adapter.getItemCount() == 0) {
            return;
        }
        int lastVisible;
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            View last = layoutManager.getChildAt(layoutManager.getChildCount() - 1);
            lastVisible = last == null ? RecyclerView.NO_POSITION : layoutManager.getPosition(last);
        }
        if (lastVisible >= adapter.getItemCount() - 1) {
            loadingMore = true;
            onLoadMoreListener.loadMore(adapter.getItemCount(), lastVisible);
        }
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setAdapter(UltimateViewAdapter adapter) {
        RecyclerView.Adapter<?> old = mRecyclerView.getAdapter();
        if (old != null) {
            old.unregisterAdapterDataObserver(dataObserver);
        }
        mRecyclerView.setAdapter(adapter);
        if (adapter != null) {
            adapter.registerAdapterDataObserver(dataObserver);
        }
        loadingMore = false;
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        mRecyclerView.setHasFixedSize(hasFixedSize);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    /**
     * This only turns on the callback, whereas the library also adds a loading footer at the
     * list's end, which this stub never shows.
     */
    public void enableLoadmore() {
        loadMoreEnabled = true;
        loadingMore = false;
    }

    public void disableLoadmore() {
        loadMoreEnabled = false;
    }

    public void setDefaultOnRefreshListener(SwipeRefreshLayout.OnRefreshListener listener) {
        mSwipeRefreshLayout.setEnabled(true);
        mSwipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setRefreshing(boolean refreshing) {
        mSwipeRefreshLayout.setRefreshing(refreshing);
        if (!refreshing) {
            loadingMore = false;
        }
    }

    /** How far the list has scrolled, in pixels. */
    public int getCurrentScrollY() {
        return mRecyclerView.computeVerticalScrollOffset();
    }

    /** Scrolls the list (not this frame) to the offset getCurrentScrollY reported. */
    @Override
    public void setScrollY(int value) {
        if (mRecyclerView == null) {
            super.setScrollY(value);
            return;
        }
        mRecyclerView.scrollBy(0, value - getCurrentScrollY());
    }

    public interface OnLoadMoreListener {
        void loadMore(int itemsCount, int maxLastVisiblePosition);
    }

    /**
     * This is a plain RelativeLayout here, whereas the library's wrapper also clips itself by an
     * offset for the parallax header.
     */
    public static class CustomRelativeWrapper extends RelativeLayout {
        public CustomRelativeWrapper(Context context) {
            super(context);
        }
    }
}
