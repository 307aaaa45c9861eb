package com.e2g2.E2G2.core;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;

/**
 * Loads the advertisement of a section ("events", "news", "eat") into the screen under root, run
 * as execute(section, unused).
 *
 * The backend has no advertisement finder per section and no layout has an ad slot, so there is
 * nothing to fetch or show yet and the task finishes without touching root. Advertisements that do
 * exist come with the listings results (AdditionalWrapper) and are shown by AdvertisementsAdapter.
 */
public class AdLoader extends AsyncTask<String, Void, Void> {

    /**
     * root may be null (getView() after the view is gone); neither argument is kept.
     */
    public AdLoader(View root, Context context) {
    }

    @Override
    protected Void doInBackground(String... params) {
        return null;
    }
}
