package com.e2g2.E2G2.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.e2g2.E2G2.R;
import com.e2g2.E2G2.core.CityHighlightsType;
import com.e2g2.E2G2.core.ThrowableLoader;

import utils.ViewUtils;

/**
 * Base for fragments that show one item loaded by a loader. Loader 0 starts on its own with the
 * fragment's arguments; subclasses build the loader in onCreateLoader and read item after calling
 * super.onLoadFinished.
 */
public abstract class ItemFragment<T> extends ShareItemFragment implements LoaderManager.LoaderCallbacks<T> {

    /**
     * The last loaded item. A failed load delivers the loader's initial data instead.
     */
    protected T item;

    /**
     * Also maps the singular "listing" and "offer" that push notifications carry; every other
     * string is mapped as in BaseFragment.
     */
    public static CityHighlightsType highlightsTypeFromString(String highlightTypeString) {
        if ("listing".equalsIgnoreCase(highlightTypeString)) {
            return CityHighlightsType.LISTING_ITEM;
        } else if ("offer".equalsIgnoreCase(highlightTypeString)) {
            return CityHighlightsType.OFFER_ITEM;
        }
        return BaseFragment.highlightsTypeFromString(highlightTypeString);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses that inflate a menu rely on this; ListingFragment turns it off again.
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // initLoader keeps a loader that survived the view (back stack) and delivers its last
        // result again, so the view is filled without a new request.
        if (hasLoader(0, getArguments())) {
            getLoaderManager().initLoader(0, getArguments(), this);
        }
    }

    /**
     * Loads loader 0 again with the fragment's arguments.
     */
    public void refresh() {
        refresh(0, getArguments());
    }

    protected void refresh(int loaderId, Bundle args) {
        if (hasLoader(loaderId, args)) {
            getLoaderManager().restartLoader(loaderId, args, this);
        }
    }

    protected void refreshWithProgress() {
        refreshWithProgress(0);
    }

    protected void refreshWithProgress(int loaderId) {
        setViewShown(false, isResumed());
        refresh(loaderId, getArguments());
    }

    /**
     * BaseSimpleFragment shows an item it was given and returns no loader; LoaderManager throws
     * on a null loader, so nothing is started for it.
     */
    private boolean hasLoader(int loaderId, Bundle args) {
        return getLoaderManager().getLoader(loaderId) != null || onCreateLoader(loaderId, args) != null;
    }

    @Override
    public void onLoadFinished(Loader<T> loader, T data) {
        item = data;
        setViewShown(true, isResumed());

        Exception exception = loader instanceof ThrowableLoader ? ((ThrowableLoader<T>) loader).clearException() : null;
        if (exception != null && getActivity() != null) {
            int message = getErrorMessage(exception);
            if (message != 0) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<T> loader) {
    }

    /**
     * @return the string resource shown for a failed load, or 0 to show nothing
     */
    protected abstract int getErrorMessage(Exception exception);

    /**
     * True while the fragment is attached and has its view, so a late result can still be bound.
     */
    protected boolean isUsable() {
        return getActivity() != null && !isDetached() && getView() != null;
    }

    /**
     * Hides the layout's loading_container when shown, and shows it otherwise. Layouts without one
     * are left as they are.
     */
    protected void setViewShown(boolean shown, boolean animate) {
        View progress = getView() != null ? getView().findViewById(R.id.loading_container) : null;
        // Nothing to do when the progress already is where it should be.
        if (progress == null || (progress.getVisibility() != View.VISIBLE) == shown) {
            return;
        }
        if (animate) {
            progress.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                    shown ? android.R.anim.fade_out : android.R.anim.fade_in));
        }
        ViewUtils.setGone(progress, shown);
    }

    /**
     * Shares nothing by default; item screens with something to post override it.
     */
    @Override
    protected void shareWithFacebook() {
    }
}
