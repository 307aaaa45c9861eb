package com.e2g2.views.paging.listview;

import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Base adapter for a PagingListView: it holds the items of the pages loaded so far and grows as
 * pages arrive. Subclasses supply the row views.
 *
 * @param <T> the item type
 */
public abstract class PagingBaseAdapter<T> extends BaseAdapter {

    protected List<T> items;

    /**
     * The list is kept and appended to; a null list starts empty.
     */
    public PagingBaseAdapter(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
    }

    public List<T> getItems() {
        return items;
    }

    /**
     * Appends a page. A null page adds nothing.
     */
    public void addMoreItems(List<T> newItems) {
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    public void removeAllItems() {
        items.clear();
        notifyDataSetChanged();
    }
}
