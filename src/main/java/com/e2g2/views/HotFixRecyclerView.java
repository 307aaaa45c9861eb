/*
 * A RecyclerView whose stopScroll, onMeasure and addFocusables call the RecyclerView versions and
 * discard any NullPointerException they throw, returning normally; every other exception still
 * propagates.
 */
package com.e2g2.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class HotFixRecyclerView extends RecyclerView {

    public HotFixRecyclerView(final Context context) {
        super(context);
    }

    public HotFixRecyclerView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public HotFixRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void stopScroll() {
        try {
            super.stopScroll();
        } catch (NullPointerException nullPointerException) {
        }

    }

    @Override
    protected void onMeasure(final int widthSpec, final int heightSpec) {
        try {
            super.onMeasure(widthSpec, heightSpec);
        } catch (NullPointerException nullPointerException) {
        }

    }

    @Override
    public void addFocusables(final ArrayList<View> views, final int direction, final int focusableMode) {

        // When the exception is discarded, the call returns with whatever the superclass did
        // before throwing, so the list may already hold some of the views it added.
        try {
            super.addFocusables(views, direction, focusableMode);
        } catch (NullPointerException nullPointerException) {
        }

    }
}
