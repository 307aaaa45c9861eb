/*
 * Click listener that keeps the ListingFragment given to its constructor and has an empty onClick
 * body.
 */
package com.e2g2.E2G2.fragments;

import android.view.View;

class ListingFragmentClickListener implements View.OnClickListener {
    private final ListingFragment fragment;
    ListingFragmentClickListener(ListingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

    }
}
