package com.e2g2.E2G2.downloadmanager;

import android.net.Uri;

/**
 * One file to fetch: where from, where to, and who hears about it. Add it to a ThinDownloadManager
 * to start it.
 */
public class DownloadRequest {

    /**
     * Order among waiting requests: a higher priority starts first.
     */
    public enum Priority {
        LOW, NORMAL, HIGH, IMMEDIATE
    }

    private final Uri mUri;
    private Uri mDestinationUri;
    private Priority mPriority = Priority.NORMAL;
    private DownloadStatusListener mListener;
    private int mDownloadId;

    /**
     * @param uri an http or https URL
     */
    public DownloadRequest(Uri uri) {
        if (uri == null) {
            throw new NullPointerException("uri");
        }
        mUri = uri;
    }

    /**
     * The file to write, by its path: "file:///data/x.pdf" and "/data/x.pdf" both write
     * /data/x.pdf. An existing file is overwritten.
     */
    public DownloadRequest setDestinationURI(Uri destinationUri) {
        mDestinationUri = destinationUri;
        return this;
    }

    public DownloadRequest setPriority(Priority priority) {
        mPriority = priority == null ? Priority.NORMAL : priority;
        return this;
    }

    public DownloadRequest setDownloadListener(DownloadStatusListener listener) {
        mListener = listener;
        return this;
    }

    Uri getUri() {
        return mUri;
    }

    Uri getDestinationURI() {
        return mDestinationUri;
    }

    Priority getPriority() {
        return mPriority;
    }

    DownloadStatusListener getDownloadListener() {
        return mListener;
    }

    int getDownloadId() {
        return mDownloadId;
    }

    void setDownloadId(int downloadId) {
        mDownloadId = downloadId;
    }
}
