package com.e2g2.E2G2.core;

import android.content.Context;
import android.util.Log;

import androidx.loader.content.AsyncTaskLoader;

/**
 * Loader that catches whatever loadData() throws. The exception is kept for getException() and the
 * initial data is delivered instead, so the screen still gets a result.
 *
 * @param <D> the type of the loaded data
 */
public abstract class ThrowableLoader<D> extends AsyncTaskLoader<D> {

    private static final String TAG = "ThrowableLoader";

    private final D initialData;

    private D data;

    private Exception exception;

    /**
     * @param context     any context; the loader keeps only the application context
     * @param initialData delivered when loadData() throws; may be null
     */
    public ThrowableLoader(Context context, D initialData) {
        super(context);
        this.initialData = initialData;
    }

    @Override
    public D loadInBackground() {
        exception = null;
        try {
            return loadData();
        } catch (Exception e) {
            Log.d(TAG, "Exception loading data", e);
            exception = e;
            return initialData;
        }
    }

    /**
     * Runs on a background thread.
     *
     * @return the data to deliver
     * @throws Exception any failure; it is kept for getException() and initialData is delivered
     */
    public abstract D loadData() throws Exception;

    /**
     * @return the exception thrown by the last load, or null
     */
    public Exception getException() {
        return exception;
    }

    /**
     * Clears the stored exception.
     *
     * @return the exception that was stored, or null
     */
    public Exception clearException() {
        final Exception throwable = exception;
        exception = null;
        return throwable;
    }

    @Override
    public void deliverResult(D result) {
        if (isReset()) {
            return;
        }
        // The last result is cached, so a restart delivers it again without reloading.
        data = result;
        if (isStarted()) {
            super.deliverResult(result);
        }
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        }
        if (takeContentChanged() || data == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        data = null;
    }
}
