package com.e2g2.E2G2.downloadmanager;

/**
 * Progress and outcome of a DownloadRequest. ThinDownloadManager calls every method on the main
 * thread.
 */
public interface DownloadStatusListener {

    void onDownloadComplete(int id);

    /**
     * @param errorCode the HTTP status for an HTTP error, otherwise one of ThinDownloadManager's
     *                  ERROR_ codes
     */
    void onDownloadFailed(int id, int errorCode, String errorMessage);

    /**
     * @param totalBytes -1 when the server sends no length
     * @param progress   0 to 100; 0 while the total is unknown
     */
    void onProgress(int id, long totalBytes, long downloadedBytes, int progress);
}
