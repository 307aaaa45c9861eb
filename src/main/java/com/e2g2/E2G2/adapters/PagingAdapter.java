package com.e2g2.E2G2.adapters;

import android.content.Context;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import java.util.List;

public class PagingAdapter<T> extends ArrayAdapter<T> {
    /**
     * The initializer runs before the constructor body, which then sets this to false.
     */
    protected boolean loading = true;
    protected boolean end = false;

    public PagingAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        loading = false;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Callback for loading more data
     * @param listener {@link ScrollListener} to be passed as a callback
     * @param page Index of page requested
     */
    protected void loadPage(int page, ScrollListener<T> listener) {}

    /**
     * Callback for when scrolled to bottom and more data is to be
     * requested.
     */
    protected void onLoading(){}

    /**
     * Callback for when when more data is loaded or if loading
     * finished without additional data.
     */
    protected void onDoneLoading(){}

    /**
     * Implementation of {@link android.widget.AbsListView.OnScrollListener} to
     * implement pagination like behavior, loading more data when reaching bottom
     */
    public static class ScrollListener<T> implements AbsListView.OnScrollListener {
        /** The current page retrieved */
        public int currentPage = 1;
        /**
         * More data is requested once two or fewer items remain below the last visible one.
         */
        private int visibleThreshold = 2;
        private PagingAdapter<T> adapter;

        public ScrollListener(PagingAdapter<T> adapter){
            this.adapter = adapter;
        }

        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Example: first=10, visible=5, total=17 gives last=15 and remaining=2. Since 2 <= 2,
            // the next page is requested.
            int lastInScreen = firstVisibleItem + visibleItemCount;
            int itemsRemaining = totalItemCount - lastInScreen;
            int itemsThreshold = visibleThreshold;
            // Does nothing when every item fits on screen.
            if(totalItemCount != visibleItemCount) {
                if (!adapter.loading && totalItemCount >= itemsThreshold && itemsRemaining <= itemsThreshold) {
                    // not loading/busy
                    if (!adapter.end) {
                        // last index/page not loaded/requested
                        adapter.onLoading();
                        // currentPage only advances in doneLoading. The loading flag blocks
                        // further requests until doneLoading or noMoreResults clears it.
                        adapter.loadPage(currentPage + 1, this);
                        adapter.loading = true;
                    }

                }
            }
        }

        /**
         * Call to indicate an additional page of data was returned successfully.
         */
        public void doneLoading(){
            adapter.onDoneLoading();
            adapter.loading = false;
            // Counts only successfully loaded pages. noMoreResults leaves the page number
            // unchanged.
            currentPage++;
        }

        /**
         * Call to indicate that there are no more pages to load
         */
        public void noMoreResults(){
            adapter.onDoneLoading();
            // Once set, onScroll never requests another page.
            adapter.end = true;
            adapter.loading = false;
        }

        /**
         * Get the <b>current</b> page
         * @return the index of the last page retrieved
         */
        public int getCurrentPage(){
            return currentPage;
        }
    }
}
