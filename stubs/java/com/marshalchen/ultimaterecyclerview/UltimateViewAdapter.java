// Working replacement for UltimateRecyclerView's UltimateViewAdapter (0.3.x API): a
// RecyclerView.Adapter whose custom header view, when set, is row 0 ahead of the adapter items;
// helpers edit the backing list and notify the matching rows.
package com.marshalchen.ultimaterecyclerview;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.Collections;
import java.util.List;

public abstract class UltimateViewAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    protected static final int VIEW_TYPE_NORMAL = 0;
    protected static final int VIEW_TYPE_HEADER = 1;

    protected UltimateRecyclerView.CustomRelativeWrapper customHeaderView = null;
    protected OnStartDragListener mDragStartListener = null;

    public abstract VH getViewHolder(View view);

    public abstract VH onCreateViewHolder(ViewGroup parent);

    public abstract int getAdapterItemCount();

    public abstract long generateHeaderId(int position);

    public abstract RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent);

    public abstract void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_HEADER && customHeaderView != null) {
            return getViewHolder(customHeaderView);
        }
        return onCreateViewHolder(parent);
    }

    @Override
    public int getItemCount() {
        // Unlike the library adapter, which can also add a load-more footer row after the items,
        // this count holds only the adapter items and the optional header.
        return getAdapterItemCount() + (customHeaderView != null ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 && customHeaderView != null ? VIEW_TYPE_HEADER : VIEW_TYPE_NORMAL;
    }

    public void setCustomHeaderView(UltimateRecyclerView.CustomRelativeWrapper customHeaderView) {
        this.customHeaderView = customHeaderView;
    }

    public UltimateRecyclerView.CustomRelativeWrapper getCustomHeaderView() {
        return customHeaderView;
    }

    /** Adds object at list index position and notifies its row (one lower with a header). */
    public <T> void insert(List<T> list, T object, int position) {
        list.add(position, object);
        notifyItemInserted(customHeaderView != null ? position + 1 : position);
    }

    /** Removes the item at adapter row position. */
    public void remove(List<?> list, int position) {
        int index = customHeaderView != null ? position - 1 : position;
        if (index >= 0 && index < list.size()) {
            list.remove(index);
            notifyItemRemoved(position);
        }
    }

    public void clear(List<?> list) {
        int size = list.size();
        list.clear();
        notifyItemRangeRemoved(customHeaderView != null ? 1 : 0, size);
    }

    /** Swaps the items at adapter rows from and to. */
    public <T> void swapPositions(List<T> list, int from, int to) {
        int offset = customHeaderView != null ? 1 : 0;
        if (from - offset >= 0 && to - offset >= 0 && from - offset < list.size() && to - offset < list.size()) {
            Collections.swap(list, from - offset, to - offset);
        }
    }

    /**
     * The selection calls in this stub only redraw the row, while the library adapter also keeps a
     * record of which rows are selected.
     */
    public void toggleSelection(int pos) {
        notifyItemChanged(pos);
    }

    public void setSelected(int pos) {
        notifyItemChanged(pos);
    }

    public void clearSelection(int pos) {
        notifyItemChanged(pos);
    }

    public void onItemMove(int fromPosition, int toPosition) {
        notifyItemMoved(fromPosition, toPosition);
    }

    public void onItemDismiss(int position) {
        notifyDataSetChanged();
    }

    public interface OnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }
}
