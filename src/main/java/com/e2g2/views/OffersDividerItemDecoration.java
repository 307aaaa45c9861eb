package com.e2g2.views;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Space between the cards of a horizontal offers row: 8dp before the first card and after every
 * card.
 */
public class OffersDividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int SPACE_DP = 8;

    private final int mSpace;

    public OffersDividerItemDecoration(Context context) {
        mSpace = Math.round(SPACE_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(position == 0 ? mSpace : 0, 0, mSpace, 0);
    }
}
