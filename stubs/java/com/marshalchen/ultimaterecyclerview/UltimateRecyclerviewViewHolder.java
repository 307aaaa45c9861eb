// Working replacement for UltimateRecyclerView's UltimateRecyclerviewViewHolder: a ViewHolder told
// when it is picked up for a drag or let go.
package com.marshalchen.ultimaterecyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UltimateRecyclerviewViewHolder extends RecyclerView.ViewHolder {
    public UltimateRecyclerviewViewHolder(View itemView) {
        super(itemView);
    }

    public void onItemSelected() {
    }

    public void onItemClear() {
    }
}
