package com.e2g2.E2G2.fragments;

import com.e2g2.E2G2.model.Category;

/**
 * Notifies the listener which category was selected.
 */
public interface OnCategorySelectedListener {
    public void onCategorySelected(Category category);
}
