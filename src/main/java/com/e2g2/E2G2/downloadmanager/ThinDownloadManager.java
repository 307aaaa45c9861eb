/*
 * add gives each request an id and queues a DownloadTask on a fixed-size pool whose waiting queue
 * orders tasks through compareTo. Each task checks the destination, follows redirects by hand,
 * streams the body into a ".part" file beside the destination, checks the received length against
 * Content-Length and renames the file into place. Every listener call is posted through a Handler
 * on the main looper, and a request without a listener still downloads but reports nothing.
 */
package com.e2g2.E2G2.downloadmanager;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Downloads files with HTTP GET on its own worker threads and writes each one to its request's
 * destination path. The request's listener hears about progress, completion and failure on the
 * main thread, so it may touch views.
 *
 * Failures that are not an HTTP status report these codes: 1001 the file can't be written, 1004
 * the connection or the transfer failed, 1005 too many redirects, 1006 the URL or the destination
 * is not usable.
 */
public class ThinDownloadManager {

    /**
     * These codes lie above the HTTP status range, so a listener can tell them apart from a server
     * status passed through unchanged.
     */
    private static final int ERROR_FILE_ERROR = 1001;
    private static final int ERROR_HTTP_DATA_ERROR = 1004;
    private static final int ERROR_TOO_MANY_REDIRECTS = 1005;
    private static final int ERROR_MALFORMED_URI = 1006;

    /**
     * The redirect count is raised before this check, so five redirects are followed and a sixth
     * fails with 1005.
     */
    private static final int MAX_REDIRECTS = 5;
    /**
     * Used for both connecting and reading on every hop; a timeout is an IOException and so is
     * reported as 1004.
     */
    private static final int TIMEOUT_MS = 20000;
    private static final int BUFFER_SIZE = 8192;

    private final ThreadPoolExecutor mExecutor;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final AtomicInteger mNextId = new AtomicInteger(1);
    /**
     * Kept apart from the id, it breaks ties between equal priorities so that they run in the
     * order they were added.
     */
    private final AtomicInteger mSequence = new AtomicInteger();

    /**
     * @param threadPoolSize how many downloads may run at once (at least 1)
     */
    public ThinDownloadManager(int threadPoolSize) {
        // A size of 0 or below becomes 1, because ThreadPoolExecutor rejects a maximum pool size
        // below 1.
        int size = Math.max(1, threadPoolSize);
        // Daemon threads, so a pending download never keeps the process from ending.
        ThreadFactory threadFactory = new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "ThinDownloadManager-" + mCount.getAndIncrement());
                thread.setDaemon(true);
                return thread;
            }
        };
        // Waiting downloads are taken by priority, then in the order they were added.
        mExecutor = new ThreadPoolExecutor(size, size, 30, TimeUnit.SECONDS,
                new PriorityBlockingQueue<Runnable>(), threadFactory);
        // Idle workers end after 30 seconds, so a manager with nothing to do holds no threads; the
        // next add starts one again.
        mExecutor.allowCoreThreadTimeOut(true);
    }

    /**
     * Queues the request.
     *
     * @return the id that the listener's callbacks carry
     */
    public int add(DownloadRequest request) {
        // The id is stored on the request before queuing, because the callbacks read it back from
        // the request.
        int id = mNextId.getAndIncrement();
        request.setDownloadId(id);
        // If a worker slot is free the task starts at once; only when every worker is busy does it
        // wait in the priority queue.
        mExecutor.execute(new DownloadTask(request, mSequence.getAndIncrement()));
        return id;
    }

    /**
     * PriorityBlockingQueue orders its elements by natural order, so every task given to this
     * executor must be comparable.
     */
    private class DownloadTask implements Runnable, Comparable<DownloadTask> {
        private final DownloadRequest mRequest;
        private final int mOrder;
        private int mLastProgress = -1;

        DownloadTask(DownloadRequest request, int order) {
            mRequest = request;
            mOrder = order;
        }

        @Override
        public int compareTo(DownloadTask other) {
            // Reversed ordinals put the higher priority first: a HIGH task (2) against a NORMAL
            // one (1) gives 1 - 2 = -1, so it sorts ahead; equal priorities fall back to the add
            // order.
            int byPriority = other.mRequest.getPriority().ordinal() - mRequest.getPriority().ordinal();
            return byPriority != 0 ? byPriority : mOrder - other.mOrder;
        }

        @Override
        public void run() {
            Uri destination = mRequest.getDestinationURI();
            // Only the path of the destination is used; a missing or empty path fails with 1006
            // before any network access.
            String path = destination == null ? null : destination.getPath();
            if (path == null || path.isEmpty()) {
                postFailed(ERROR_MALFORMED_URI, "No destination for " + mRequest.getUri());
                return;
            }

            URL url;
            try {
                // MalformedURLException is an IOException, so a URL that can't be parsed is
                // reported as 1006.
                url = new URL(mRequest.getUri().toString());
            } catch (IOException e) {
                postFailed(ERROR_MALFORMED_URI, e.getMessage());
                return;
            }

            HttpURLConnection connection = null;
            try {
                int redirects = 0;
                while (true) {
                    connection = (HttpURLConnection) url.openConnection();
                    // Turning off automatic redirects sends every hop back through this loop,
                    // where it is counted.
                    connection.setInstanceFollowRedirects(false);
                    connection.setConnectTimeout(TIMEOUT_MS);
                    connection.setReadTimeout(TIMEOUT_MS);
                    connection.setRequestMethod("GET");
                    int code = connection.getResponseCode();
                    if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP
                            || code == HttpURLConnection.HTTP_SEE_OTHER || code == 307 || code == 308) {
                        // Followed by hand, because HttpURLConnection won't go from http to https.
                        String location = connection.getHeaderField("Location");
                        // Setting the field to null keeps the finally block from disconnecting
                        // this connection a second time.
                        connection.disconnect();
                        connection = null;
                        if (location == null) {
                            postFailed(code, "Redirect without a location");
                            return;
                        }
                        if (++redirects > MAX_REDIRECTS) {
                            postFailed(ERROR_TOO_MANY_REDIRECTS, "Too many redirects");
                            return;
                        }
                        // A relative Location such as "/files/a.pdf" is resolved against the URL
                        // that sent it.
                        url = new URL(url, location);
                        continue;
                    }
                    if (code != HttpURLConnection.HTTP_OK) {
                        // Any other status, 204 or 206 included, becomes the error code.
                        postFailed(code, "HTTP " + code + " " + connection.getResponseMessage());
                        return;
                    }
                    break;
                }

                long total = -1;
                // A missing or non-numeric header leaves total at -1, which turns off both the
                // percentage and the final length check.
                String length = connection.getHeaderField("Content-Length");
                if (length != null) {
                    try {
                        total = Long.parseLong(length.trim());
                    } catch (NumberFormatException ignored) {
                    }
                }

                File file = new File(path);
                File parent = file.getParentFile();
                if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
                    postFailed(ERROR_FILE_ERROR, "Can't create " + parent);
                    return;
                }
                // Written next to the destination first, so a failed download leaves no partial file
                // under the final name.
                File temp = new File(path + ".part");

                InputStream in = connection.getInputStream();
                long downloaded = 0;
                try {
                    OutputStream out;
                    try {
                        out = new FileOutputStream(temp);
                    } catch (IOException e) {
                        postFailed(ERROR_FILE_ERROR, e.getMessage());
                        return;
                    }
                    try {
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int read;
                        postProgress(total, 0);
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            downloaded += read;
                            postProgress(total, downloaded);
                        }
                    } finally {
                        out.close();
                    }
                } finally {
                    in.close();
                }

                // With a known length, a short body such as 900 of 1000 bytes removes the temp
                // file and fails with 1004; with an unknown length whatever arrived is kept.
                if (total >= 0 && downloaded != total) {
                    temp.delete();
                    postFailed(ERROR_HTTP_DATA_ERROR, "Got " + downloaded + " of " + total + " bytes");
                    return;
                }
                // An existing file is replaced.
                if ((file.exists() && !file.delete()) || !temp.renameTo(file)) {
                    // The temp file is removed here, and if the old file was deleted but the
                    // rename failed, neither file remains.
                    temp.delete();
                    postFailed(ERROR_FILE_ERROR, "Can't write " + file);
                    return;
                }
                postComplete();
            } catch (IOException e) {
                // Connection, read and write failures end here as 1004, and String.valueOf turns a
                // null message into the text "null".
                postFailed(ERROR_HTTP_DATA_ERROR, String.valueOf(e.getMessage()));
            } finally {
                if (connection != null) {
                    // This runs on every exit, early returns included, so a connection that is
                    // still held gets released.
                    connection.disconnect();
                }
            }
        }

        /**
         * Posted only when the percentage changes, so the main thread isn't flooded.
         */
        private void postProgress(final long total, final long downloaded) {
            // For 250000 of 1000000 bytes this gives 25, and the multiplication stays in long so
            // that large files don't overflow; an unknown or zero total keeps the value at 0, so
            // only the first call posts.
            final int progress = total > 0 ? (int) (downloaded * 100 / total) : 0;
            if (progress == mLastProgress) {
                return;
            }
            mLastProgress = progress;
            final DownloadStatusListener listener = mRequest.getDownloadListener();
            if (listener == null) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(mRequest.getDownloadId(), total, downloaded, progress);
                }
            });
        }

        private void postComplete() {
            final DownloadStatusListener listener = mRequest.getDownloadListener();
            if (listener == null) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadComplete(mRequest.getDownloadId());
                }
            });
        }

        private void postFailed(final int errorCode, final String errorMessage) {
            final DownloadStatusListener listener = mRequest.getDownloadListener();
            if (listener == null) {
                return;
            }
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onDownloadFailed(mRequest.getDownloadId(), errorCode, errorMessage);
                }
            });
        }
    }
}
