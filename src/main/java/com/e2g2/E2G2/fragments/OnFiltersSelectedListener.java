package com.e2g2.E2G2.fragments;

import android.os.Bundle;

/**
 * Notifies the listener which filters were applied, as request params.
 */
public interface OnFiltersSelectedListener {
    public void onFiltersSelected(Bundle filters);
}
